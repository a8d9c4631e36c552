/*
 * Runs the home screen: a two-column grid menu filtered by the stored employee profile and
 * location, plus a chain of network calls made at startup. When the view is created, the layout is
 * dimmed and disabled while the server is asked whether the conduct code blocks the user. If it
 * does, a non-cancellable dialog leads to ConductCodeActivity. Otherwise a survey is fetched and
 * each question gets a dialog. The answers build up in one shared JSON array and are posted once
 * every question has one, after which ADM and OPE profiles may get a notification dialog that
 * opens a link. Shared preferences supply the token, profile and location and hold the
 * "code_conduct" flag, and EventBus events toggle a loading state while the fragment is started.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.MainMenuAdapter;
import biz.renteto.myhd.apis.APIClient_SeveralPorts;
import biz.renteto.myhd.models.MainMenuItem;
import biz.renteto.myhd.models.MessageEventHome;
import biz.renteto.myhd.pojo.MassiveNotifications;
import biz.renteto.myhd.pojo.QuizAnswer;
import biz.renteto.myhd.pojo.QuizQuestion;
import biz.renteto.myhd.pojo.QuizQuestionItem;
import biz.renteto.myhd.utils.MiscellaneousTools;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private String msg = "";
    private CharSequence[] myList = { "Tea", "Coffee", "Almonds-Milk" };
    /**
     * Option ids ticked in the open multiple-choice dialog, kept as text; the Next handler copies
     * them into an answer and clears the list, so it only ever holds one question's selections.
     */
    private ArrayList<String> selList = new ArrayList<>();
    private ArrayList<AlertDialog> alertDialogArrayList = new ArrayList<>();
    private int finalIndex1;
    private int tempIndex;
    /**
     * Set to 0 or 1 in onCreateView from the stored profile, the location and a number built from
     * today's date; the rule is in that block.
     */
    private int si_no = 0;

    /**
     * Body posted by sendQuiz: "id_encuesta" is set when a survey arrives, and sendQuiz adds
     * "respuestas" just before posting.
     */
    private JSONObject paramObject;
    /**
     * One JSON object per answered question, appended by the dialog buttons; its length is
     * compared with the question count to decide when the survey is posted.
     */
    private JSONArray paramObjectAnswers;
    /**
     * Last survey returned by getQuiz; the answer handlers read its question count from here.
     */
    private QuizQuestion quizQuestion;
    /**
     * Notification from getMassiveNotifications, read by showOrganizationalClimateSurveys for its
     * title, message and link.
     */
    private MassiveNotifications massive_notifications;

    /**
     * Counter that prepareItems uses to decide whether the area-and-shift item stays; it is reset
     * before each count.
     */
    private Short areaShift = 0;

    private RecyclerView recyclerView;
    private MainMenuAdapter adapter;
    /**
     * Backing list shared with the adapter; prepareItems fills it and then calls
     * notifyDataSetChanged.
     */
    private List<MainMenuItem> albumList;

    private ProgressBar progressBar;
    /**
     * Menu titles from resources, matched by index to colorList and to the covers array in
     * prepareItems.
     */
    private String[] requestForLetterItems;

    private APIInterface apiInterface;
    /**
     * One client per port; index 1 serves getQuiz, while the other calls go through apiInterface.
     */
    private APIInterface[] apiInterface_SeveralPorts;

    /**
     * Host activity, cast in onAttach; almost every method uses it as the context, and onAttach
     * runs before onCreateView, so it is set by then.
     */
    private FragmentActivity myContext;

    private SharedPreferences sharedPreferences;
    private View topView;
    private Button createListSampleButton;
    private  Button createListTransferButton;
    private int[] colorList;

    /**
     * Block message from the conduct-code response, shown in the blocking dialog.
     */
    private String blockMenssage;

    private String[] allowesLocationsShiftArea;

    /**
     * Root of the inflated layout, kept so the network callbacks and
     * addSharedPreferenceCodeConduct can reach it after onCreateView returns.
     */
    View rootViews;

    /**
     * Inflates the layout, works out si_no, builds the API clients and the grid, then starts the
     * conduct-code check and fills the menu. The check is asynchronous, so prepareItems runs while
     * that request is still pending.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        FragmentActivity activity = getActivity();
        // Makes the activity ignore the orientation sensor while this screen is built.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Must be assigned before addSharedPreferenceCodeConduct below, which sets the alpha of
        // rootViews.
        rootViews = rootView;
        // Depends on myContext having been set in onAttach.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);


        Date date = Calendar.getInstance().getTime();
        int dateNowCmp;
        // Joins three date fields as decimal text with no padding: the year minus 1900, the
        // zero-based month, then the day of the month. For example, fields 124, 2 and 9 give the
        // text "12429" and so the number 12429.
        String cmpDate =(Integer.toString(date.getYear())+Integer.toString(date.getMonth())+Integer.toString(date.getDate()));
        dateNowCmp = Integer.parseInt(cmpDate);
        String employeeProfileCmp=sharedPreferences.getString("employeeProfile", "");
        // "ETO" is compared exactly as stored, while the other three codes are upper-cased first,
        // so "owe" matches but "eto" does not; ROA, NOV and HOP also need dateNowCmp to reach
        // their thresholds.
        Boolean employeeLocationCmp=sharedPreferences.getString("employeeLocation", "").equals("ETO");
        Boolean employeeOwe=sharedPreferences.getString("employeeLocation", "").toUpperCase().equals("OWE");
        Boolean employeeRoa=sharedPreferences.getString("employeeLocation", "").toUpperCase().equals("ROA") && dateNowCmp >= 11901;
        Boolean employeeNov=sharedPreferences.getString("employeeLocation", "").toUpperCase().equals("NOV") && dateNowCmp >= 11902;
        Boolean employeeHop=sharedPreferences.getString("employeeLocation", "").toUpperCase().equals("HOP") && dateNowCmp >= 119014;

        // si_no is 0 only for an ADM profile whose location passes one of the checks above; every
        // other case, including a missing profile read as "", gives 1.
        if(employeeProfileCmp.equals("ADM") && (employeeLocationCmp || employeeOwe || employeeRoa || employeeNov || employeeHop)){
            si_no = 0;
        }else {
            si_no = 1;
        }

        // creates api interface using retrofit builder object
        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);
        // se instancian las apis con diferentes puertos
        apiInterface_SeveralPorts = new APIInterface[2];
        // getClient is called once per index, and each call's returned array supplies the client
        // for that slot.
        apiInterface_SeveralPorts[0] = APIClient_SeveralPorts.getClient(getContext())[0].create(APIInterface.class);
        apiInterface_SeveralPorts[1] = APIClient_SeveralPorts.getClient(getContext())[1].create(APIInterface.class);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progressBarHome);

        // Context.getColor needs API 23, so older devices keep the spinner's default tint.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);

        // Hidden until retrieveCodeConduct shows it; the adapter receives the same instance below.
        progressBar.setVisibility(View.GONE);
        albumList = new ArrayList<>();
        adapter = new MainMenuAdapter(getContext(), albumList,progressBar);

        // 2 columns
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        recyclerView.setAdapter(adapter);

        //se instancia el json que contiene las respuestas de la encuesta
        paramObject = new JSONObject();
        paramObjectAnswers = new JSONArray();

        // Sets "code_conduct" to "Y" and dims the root to 70% while the check runs; the response
        // and failure handlers put the alpha back to 1.0.
        addSharedPreferenceCodeConduct(true, 0.7f);
        retrieveCodeConduct(rootView);

        prepareItems();

        return  rootView;
    }

    /**
     * Disables every leaf view under the grid and the home layout, shows the spinner and asks the
     * server whether the conduct code blocks this user. A 200 response whose code is "200" and
     * that carries a block message keeps the flag and opens the blocking dialog. Any other 200
     * response, a non-200 response or a failure clears the flag and goes on to getQuiz. The home
     * layout and the grid are enabled again on every response.
     */
    private void retrieveCodeConduct(View rootViews){

        // ************ SE DESACTIVAN TODOS LOS ELEMENTOS VISUALES ************
        enableObjectsLayoutVG(false, (ViewGroup) rootViews.findViewById(R.id.recycler_view));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) rootViews.findViewById(R.id.recycler_view));
        enableObjectsLayoutVG(false, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));


        // show loading progress
        progressBar.setVisibility(View.VISIBLE);

        String token = PreferenceManager.getDefaultSharedPreferences(myContext.getApplicationContext()).getString("token", "");
        // A one-element array, because a local used inside the anonymous callback must be
        // effectively final, yet the callback needs to replace the object.
        final JSONObject[] jsonObject = {new JSONObject()};

        apiInterface.retrieveConductCodePDFBase64(token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                progressBar.setVisibility(View.GONE);

                if(response.body() != null)
                {
                    Log.v("get query Conduct", response.body().toString());
                }else{
                    Log.v("get query Conduct", "Error recover Conduct code query");
                }


                // Re-enabled before any parsing, so the screen becomes usable whatever the body
                // contains.
                enableObjectsLayoutVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                enableObjectsLayoutVG(true, (ViewGroup) rootViews.findViewById(R.id.recycler_view));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) rootViews.findViewById(R.id.recycler_view));

                if (response.code() == 200) {

                    // JSONObject.wrap turns a Map body into a JSONObject; the cast expects the
                    // body to be such a map.
                    jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                    try {

                        // The code is cut at its first '.', so "200.0" becomes "200" and still
                        // matches the check below.
                        String codigo = jsonObject[0].getString("codigo").substring(0, jsonObject[0].getString("codigo").indexOf("."));
                        blockMenssage = jsonObject[0].getString("mensaje_bloqueo");


                        // A block applies only when the code is "200" and the message is present
                        // and is not the text "null" in any letter case.
                        if(codigo.equals("200") && (blockMenssage != null && !blockMenssage.toUpperCase().equals("NULL"))){
                            // Keeps "Y", restores full alpha, and does not call getQuiz, so the
                            // survey is not requested while the conduct-code dialog is up.
                            addSharedPreferenceCodeConduct(true, 1.0f);
                            showMessageCodeConduct(blockMenssage);
                        }else
                        {
                            // With no block, the flag is removed and the survey chain starts.
                            addSharedPreferenceCodeConduct(false,1.0f);
                            getQuiz();
                            progressBar.setVisibility(View.GONE);

                            enableObjectsLayoutVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 status is handled like "no block": the flag is cleared, the layout
                    // is enabled and the survey is requested.
                    addSharedPreferenceCodeConduct(false, 1.0f);
                    progressBar.setVisibility(View.GONE);

                    enableObjectsLayoutVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));

                    getQuiz();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed request also counts as "no block", so the screen is never left dimmed
                // and disabled by a network error.
                addSharedPreferenceCodeConduct(false, 1.0f);
                enableObjectsLayoutVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) rootViews.findViewById(R.id.home_fragment_layout));
                Log.v("getDocument", String.valueOf(t.getMessage()));

                progressBar.setVisibility(View.GONE);
                call.cancel();
                getQuiz();
            }
        });
    }

    /**
     * Shows the conduct-code message in a dialog that cannot be cancelled. From API 23 it uses a
     * themed context wrapper; below that it uses the activity context with a dialog style.
     */
    private void showMessageCodeConduct(String messageCode)
    {
        // From API 23 a themed context wrapper supplies the dialog style; below that the style is
        // passed to the builder directly.
        final AlertDialog alertDialog;
        if (Build.VERSION.SDK_INT >= 23) {
            alertDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }

        alertDialog.setTitle(myContext.getResources().getString(R.string.title_activity_conduct_code));
        alertDialog.setMessage(messageCode);
        // Not cancellable, so the only way out is the button that opens ConductCodeActivity.
        alertDialog.setCancelable(false);
        // setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, myContext.getString(R.string.continuar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("onClick: ", "ok");

                dialog.dismiss();

                //Open activity the reviews the conduct code
                Intent intent = new Intent(myContext, ConductCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);;
                intent.putExtra("title", myContext.getResources().getString(R.string.title_activity_conduct_code));
                Bundle bundles=new Bundle();
                bundles.putSerializable("nameClass",MainActivity.class);
                intent.putExtra("nameClass",MainActivity.class);
                startActivity(intent);

            }
        });

        alertDialog.show();

    }

    /**
     * Writes "Y" under "code_conduct" when valiteState is true and removes the key otherwise, then
     * sets the root view's alpha to the second argument: 0.7 while the check is pending and 1.0
     * after it. apply updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void addSharedPreferenceCodeConduct(Boolean valiteState, Float dialophaState){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(myContext).edit();
        if(valiteState){
            editor.putString("code_conduct", "Y");
        }else{
            editor.remove("code_conduct");
        }

        rootViews.setAlpha(dialophaState);
        editor.apply();
    }

    /**
     * Fetches the survey through the second-port client. A 200 body with at least one question
     * stores the survey id and opens the question dialogs. A 200 response with no body or no
     * questions, or a failure, goes on to getMassiveNotifications for ADM and OPE profiles only. A
     * non-200 response ends the chain here.
     */
    private void getQuiz(){
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");
        apiInterface_SeveralPorts[1].getQuiz(token).enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if(response.code() == 200) {
                    if(response.body() != null) {
                        Log.v("quizQuestion Answer", response.body().toString());
                        quizQuestion = response.body();
                        if(quizQuestion != null && quizQuestion.encuesta_admin_pregunta_list.length > 0)
                        {
                            try {
                                // The id is stored before the dialogs open, so the later post
                                // carries it; a JSONException from put skips showing the
                                // questions.
                                paramObject.put("id_encuesta",quizQuestion.getId());
                                showQuiz();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Log.v("response code", "" + response.code());
                            SharedPreferences sharedPreferencesQuiz = PreferenceManager.getDefaultSharedPreferences(myContext);
                            // Only ADM and OPE profiles go on to the notification request; other
                            // profiles stop here.
                            if (sharedPreferencesQuiz.getString("employeeProfile", "").equals("ADM") || sharedPreferencesQuiz.getString("employeeProfile", "").equals("OPE"))
                            {
                                getMassiveNotifications();
                            }
                        }
                    }else{
                        SharedPreferences sharedPreferencesQuiz = PreferenceManager.getDefaultSharedPreferences(myContext);
                        if (sharedPreferencesQuiz.getString("employeeProfile", "").equals("ADM") || sharedPreferencesQuiz.getString("employeeProfile", "").equals("OPE"))
                        {
                            getMassiveNotifications();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {
                Log.v("response code", "fail");
                call.cancel();
                SharedPreferences sharedPreferencesQuiz = PreferenceManager.getDefaultSharedPreferences(myContext);
                if (sharedPreferencesQuiz.getString("employeeProfile", "").equals("ADM") || sharedPreferencesQuiz.getString("employeeProfile", "").equals("OPE"))
                {
                    getMassiveNotifications();
                }
            }
        });
    }

    /**
     * Puts the collected answers under "respuestas" and posts the whole object as a string. The
     * answer handlers call this once the answer count equals the question count. After a 200
     * response or a failure, ADM and OPE profiles go on to getMassiveNotifications; any other
     * status ends the chain.
     */
    private void sendQuiz(){
        try {
            // put replaces any earlier "respuestas" value with the current array.
            paramObject.put("respuestas",paramObjectAnswers);
            Log.v("crap", paramObject.toString());
            String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");
            apiInterface.postQuiz(token,paramObject.toString()).enqueue(new Callback<QuizAnswer>() {
                @Override
                public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                    if (response.code() == 200) {
                        Log.v("quizPost respuesta", response.body().toString());
                        SharedPreferences sharedPreferencesQuiz = PreferenceManager.getDefaultSharedPreferences(myContext);
                        if (sharedPreferencesQuiz.getString("employeeProfile", "").equals("ADM") || sharedPreferencesQuiz.getString("employeeProfile", "").equals("OPE"))
                        {
                            getMassiveNotifications();
                        }
                    }
                }

                @Override
                public void onFailure(Call<QuizAnswer> call, Throwable t) {
                    call.cancel();
                    SharedPreferences sharedPreferencesQuiz = PreferenceManager.getDefaultSharedPreferences(myContext);
                    if (sharedPreferencesQuiz.getString("employeeProfile", "").equals("ADM") || sharedPreferencesQuiz.getString("employeeProfile", "").equals("OPE"))
                    {
                        getMassiveNotifications();
                    }
                }
            });
        } catch (JSONException e) {
            Log.v("crap", "error");
            e.printStackTrace();
        }
    }


    /**
     * Walks the questions from last to first. Each dialog shown later sits above the earlier ones,
     * so question 0 is on top and the user answers in list order. MULTIPLE and BINARIA questions
     * get a dialog; any other type gets none and adds no answer.
     */
    private void showQuiz(){

        for(int i =quizQuestion.encuesta_admin_pregunta_list.length-1; i >= 0; i--)
        {
            if(quizQuestion.encuesta_admin_pregunta_list[i].tipo_pregunta.equals("MULTIPLE")){
                createMultipleQuestion(quizQuestion.encuesta_admin_pregunta_list[i], i);
            }else{
                if(quizQuestion.encuesta_admin_pregunta_list[i].tipo_pregunta.equals("BINARIA")){
                    createSimpleQuestion(quizQuestion.encuesta_admin_pregunta_list[i], i);
                }
            }
        }
    }


    /**
     * Two-button dialog for a BINARIA question. The positive button shows and records option 0 and
     * the negative button option 1, so the question needs at least two options. Each click appends
     * {"id_pregunta": the option's question id, "opciones": [the option id]} to
     * paramObjectAnswers. The click that makes the answer count equal the question count calls
     * sendQuiz. index1 is only logged.
     */
    public void createSimpleQuestion(final QuizQuestionItem questionItem, final int index1) {
        new AlertDialog.Builder(myContext, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 23) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme));

        } else {
            builder = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme);
        }

        builder.setTitle(questionItem.getTitulo_pregunta());
        // Not cancellable, so the dialog closes only through one of the two answer buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(questionItem.encuesta_opciones_pregunta_list[0].getTitulo_opcion(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonObject.put("id_pregunta",questionItem.encuesta_opciones_pregunta_list[0].getId_encuesta_admin_pregunta());
                            jsonArray.put(questionItem.encuesta_opciones_pregunta_list[0].getId());
                            jsonObject.put("opciones",jsonArray);
                            paramObjectAnswers.put(jsonObject);
                            Log.v("mini crap", jsonObject.toString());
                            Log.v("neg finalIndex1",index1 + "");
                            Log.v("length", (quizQuestion.encuesta_admin_pregunta_list.length-1) + "");

                            // With 3 questions, the third appended answer makes 3 == 3 and
                            // triggers sendQuiz once; earlier clicks only log the running count.
                            if (quizQuestion.encuesta_admin_pregunta_list.length == paramObjectAnswers.length())
                            {
                                sendQuiz();
                            }
                            else{
                                Log.v("paramObjectAnswers", myContext.getText(R.string.HaveBeenAnswered).toString() +" "+paramObjectAnswers.length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton(questionItem.encuesta_opciones_pregunta_list[1].getTitulo_opcion(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonObject.put("id_pregunta",questionItem.encuesta_opciones_pregunta_list[1].getId_encuesta_admin_pregunta());
                            jsonArray.put(questionItem.encuesta_opciones_pregunta_list[1].getId());
                            jsonObject.put("opciones",jsonArray);
                            paramObjectAnswers.put(jsonObject);
                            Log.v("mini crap", jsonObject.toString());
                            Log.v("neg finalIndex1",finalIndex1 + "");
                            Log.v("length", (quizQuestion.encuesta_admin_pregunta_list.length-1) + "");

                            if (quizQuestion.encuesta_admin_pregunta_list.length == paramObjectAnswers.length())
                            {
                                sendQuiz();
                            }
                            else{
                                Log.v("paramObjectAnswers", myContext.getText(R.string.HaveBeenAnswered).toString() +" "+paramObjectAnswers.length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


        builder.show();
    }

    /**
     * Multiple-choice dialog with one checkbox per option; ticking adds an option id to selList
     * and unticking removes it. Next with nothing ticked shows a toast and opens a fresh copy of
     * the dialog, because the button has already dismissed this one. Otherwise Next records
     * {"id_pregunta": the question id, "opciones": [the ticked ids]}, clears selList and calls
     * sendQuiz when every question has an answer.
     */
    private void createMultipleQuestion(final QuizQuestionItem questionItem, final int index1) {

        final List<CharSequence> listItems = new ArrayList<>();
        final List<Object> listItemsAnswers = new ArrayList<>();


        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 23) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme_SurverAdmin));
        } else {
            builder = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme_SurverAdmin);
        }

        // A non-focusable, multi-line EditText is used as the title so long question text can wrap
        // over several lines.
        EditText customTitle = new EditText(myContext);
        customTitle.setTextSize(13);
        customTitle.setFocusable(false);
        customTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        customTitle.setSingleLine(false);
        customTitle.setText(questionItem.getTitulo_pregunta());

        builder.setCustomTitle(customTitle);
        builder.setCancelable(false);


        // Two lists built in the same option order, titles (each followed by "\n") and ids, so the
        // row index `which` in the listener maps straight to its id.
        for(int i = 0; i<questionItem.getEncuesta_opciones_pregunta_list().length;i++)
        {
            listItems.add(questionItem.getEncuesta_opciones_pregunta_list()[i].getTitulo_opcion()+"\n");
        }

        for(int i = 0; i<questionItem.getEncuesta_opciones_pregunta_list().length;i++)
        {
            listItemsAnswers.add(questionItem.getEncuesta_opciones_pregunta_list()[i].getId());
        }


        Boolean[] checkedItems = new Boolean[questionItem.getEncuesta_opciones_pregunta_list().length];

        final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
        // Every box starts unticked, including in a copy reopened after an empty Next.
        final boolean[] checkedItemsBooleans = new boolean[items.length];

        builder.setMultiChoiceItems(items, checkedItemsBooleans, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked)
                {
                    if (!selList.contains(listItemsAnswers.get(which)))
                        selList.add(listItemsAnswers.get(which).toString());
                }else{
                    // Removed by the text form of the id, the same form in which it was added.
                    selList.remove(listItemsAnswers.get(which).toString());
                }
            }
        });

        builder.setPositiveButton(getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selList.size()==0)
                {
                    Toast.makeText(myContext, getText(R.string.SelectLeastOneOption).toString() , Toast.LENGTH_LONG).show();
                    // selList is empty here, so the new dialog's unticked boxes and the list
                    // match.
                    createMultipleQuestion(questionItem,index1);
                }
                else
                {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id_pregunta",questionItem.getId());
                        List<String> tempList = new ArrayList<>();
                        tempList.addAll(selList);
                        for (String list : selList)
                        {
                            jsonArray.put(list);
                        }
                        jsonObject.put("opciones",jsonArray);
                        paramObjectAnswers.put(jsonObject);
                        // Cleared so the next multiple-choice question starts with no selections
                        // carried over.
                        selList.clear();
                        Log.v("mini crap", jsonObject.toString());
                        if (quizQuestion.encuesta_admin_pregunta_list.length == paramObjectAnswers.length())
                        {
                            sendQuiz();
                        }
                        else{
                            Log.v("paramObjectAnswers", myContext.getText(R.string.HaveBeenAnswered).toString() +" "+paramObjectAnswers.length());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        builder.show();
    }


    /**
     * Asks for a massive notification. On a 200 response whose body has an id and a non-empty
     * link, it shows the survey dialog. The request is enqueued from a Runnable on the host
     * activity's UI thread and is skipped when the fragment has no activity. Failures are dropped
     * without any message.
     */
    private void getMassiveNotifications(){
        final String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    apiInterface.retrieveMassiveNotificationss(token).enqueue(new Callback<MassiveNotifications>() {
                        @Override
                        public void onResponse(Call<MassiveNotifications> call, Response<MassiveNotifications> response) {
                            if(response.code() == 200) {
                                Log.v("quizQuestion respuesta", Objects.requireNonNull(response.body()).toString());
                                massive_notifications = response.body();
                                if(massive_notifications != null){
                                    if(massive_notifications.getId() != null && massive_notifications.getLiga() != null && !massive_notifications.getLiga().isEmpty())
                                        showOrganizationalClimateSurveys();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<MassiveNotifications> call, Throwable t) {
                            call.cancel();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a non-cancellable dialog whose title and message come from the notification, with
     * string resources used when they are null. The positive button opens the link in an outside
     * viewer if MiscellaneousTools.isValid accepts it and shows a warning otherwise. The negative
     * button only closes the dialog.
     */
    private void showOrganizationalClimateSurveys(){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 23) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogThemeUpperCaseLowerCase));
        } else {
            builder = new AlertDialog.Builder(myContext, R.style.AlertDialogThemeUpperCaseLowerCase);
        }

        if(massive_notifications.getTitulo() != null)
            builder.setTitle(massive_notifications.getTitulo());
        else
            builder.setTitle(getString(R.string.titleSurveyClimate));

        builder.setMessage((massive_notifications.getMensaje() != null)?massive_notifications.getMensaje():getString(R.string.messageSurveyClimate));
        builder.setCancelable(false);

        //quiere responderme href acciones boton
        builder.setPositiveButton(R.string.txtBtnSurvey, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Log.d("onClick: ", "ok");
                if(massive_notifications.getLiga() != null && MiscellaneousTools.isValid(massive_notifications.getLiga())) {
                    // ACTION_VIEW with the parsed URI lets the system pick a handler app; NEW_TASK
                    // is added because the activity is started from a plain context call.
                    Intent i = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse(massive_notifications.getLiga()));
                    myContext.startActivity(i);
                }else{
                    MyHdAlertDialog.showAlertDialog(myContext,myContext.getResources().getString(R.string.Attention),myContext.getResources().getString(R.string.urlWarningWrong));
                }
            }
        });

        builder.setNegativeButton(R.string.txtContinueMyHD, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                Log.d("onClick: ", "ok");
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Makes the root view focusable in touch mode and gives it focus so it receives key events,
     * then swallows the release of the back key while it has focus. Every other key, and the press
     * of back itself, returns false and is handled as usual. Nothing is set up when the fragment
     * has no view.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getView() == null)
            return;

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the release event is consumed; returning true stops it from reaching the
                // activity's back handling.
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        Log.v("Log", "back cancelado");
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(final Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; myContext is
        // set before super.onAttach.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    public void onClickCalled(String data) {

    }

    /**
     * Builds the main menu items visible to the current employee
     */
    private void prepareItems() {
        // Icons matched by index to the titles and colors; the title array must not have more than
        // these 10 entries, or covers[i] goes out of bounds.
        int[] covers = new int[]{
                R.mipmap.actualizacion_datos,
                R.mipmap.solicitud_de_equipo,
                R.mipmap.vacantes,
                R.mipmap.printable_forms,
                R.mipmap.formatos_prellenados,
                R.mipmap. vacaciones,
                R.mipmap.training_advance,
                R.mipmap.flex_location,
                R.mipmap.tax_forms,
                R.mipmap.area_and_shift_preference
        };

        requestForLetterItems = getResources().getStringArray(R.array.main_menu_array);
        colorList = getResources().getIntArray(R.array.main_menu_color_array);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read only for the log line below.
        String tag = (sharedPref.getString("employeeSyndicate",""));
        Log.v("tag", tag);

        MainMenuItem item;
        // Each title is added first and, if a rule excludes it, removed straight away, so size() -
        // 1 is always the item just added. The index i passed to MainMenuItem stays the resource
        // position even after earlier removals.
        for (int i = 0; i < requestForLetterItems.length; i++) {
                item = new MainMenuItem(requestForLetterItems[i],colorList[i], covers[i], i);
                 albumList.add(item);

            // Vacations stays only when "employeeActivo_vacations" is stored and is not "0".
            if(requestForLetterItems[i].toLowerCase().equals("vacations")){
                String employeeActivo = sharedPref.getString("employeeActivo_vacations","");
                if(employeeActivo.equals("0") || employeeActivo.isEmpty()){
                    albumList.remove(albumList.size() - 1);
                }
            }

            // Trace: areaShift becomes 1. For an OPE profile whose location is ETO or OWE, the
            // loop body does not depend on its element, so a non-empty allowed-locations array
            // adds exactly one, giving 2, and the item stays. Every other case leaves 1 and
            // removes it.
            if(requestForLetterItems[i].toLowerCase().equals("area and shift requests")){
                // areaShift is a field, so it is reset here before each count.
                areaShift = 0;
                areaShift++;
                allowesLocationsShiftArea = getResources().getStringArray(R.array.array_allowed_locations_area_shift) ;
                if(sharedPref.getString("employeeProfile", "").toUpperCase().equals("OPE"))
                {
                    for (String s : allowesLocationsShiftArea) {
                        if (sharedPref.getString("employeeLocation", "").equals("ETO") || sharedPref.getString("employeeLocation", "").equals("OWE")) {
                            areaShift++;
                            break;
                        }
                    }
                }
                if(areaShift.compareTo((short) 2) != 0){
                    albumList.remove(albumList.size() - 1);
                }
            }
        }

        // For any profile other than ADM, the first item titled "Flex Location" (letter case
        // ignored) is removed; break stops after that single removal.
        if(!sharedPref.getString("employeeProfile", "").equals("ADM")) {
            for (int i = 0; i < albumList.size(); i++) {
                if (albumList.get(i).getTitle().toUpperCase().equals("Flex Location".toUpperCase())) {
                    albumList.remove(i);
                    break;
                }
            }
        }

        // One refresh after all additions and removals.
        adapter.notifyDataSetChanged();
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of grid columns, gap in pixels, and whether the outer edges also get a gap.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the gap between neighbouring columns. With spanCount 2, spacing 16 and
         * includeEdge, column 0 gets left 16 and right 8 and column 1 gets left 8 and right 16, so
         * the edges are 16 and the middle gap is 8 + 8 = 16. Without edges, column 0 gets 0 and 8
         * and column 1 gets 8 and 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // In edge mode only the first row gets a top gap and every row gets a bottom gap;
                // in the other mode every row except the first gets a top gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Scales by the display density and rounds, e.g. 8dp at density 2.0 gives 16px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    @Override
    public void onClick(View view) {

    }

    // Called on the main thread when a MessageEventHome is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventHome event) {
        // true dims nothing but disables the grid, the root and every leaf of the activity's home
        // layout and shows the spinner; false enables the leaves again and hides the spinner.
        if(event.getShow()){

            recyclerView.setEnabled(false);
            rootViews.setEnabled(false);

            // Looks the layout up through the activity, not rootViews, so it needs the fragment's
            // layout to be attached to the activity's view tree.
            enableObjectsLayoutVG(false,(ViewGroup) myContext.findViewById(R.id.home_fragment_layout));
            enableObjectsLayoutCoordinatorVG(false,(ViewGroup) myContext.findViewById(R.id.home_fragment_layout));
            progressBar.setVisibility(View.VISIBLE);
        }else{
            enableObjectsLayoutVG(true,(ViewGroup) myContext.findViewById(R.id.home_fragment_layout));
            enableObjectsLayoutCoordinatorVG(true,(ViewGroup) myContext.findViewById(R.id.home_fragment_layout));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not delivered; onMessageEvent is the subscriber method that register
        // requires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Walks the tree depth first and sets enabled and activated only on leaf views; ViewGroups
     * keep their own state. disableKeyboardVirtual runs once for every group visited, nested ones
     * included.
     */
    private void enableObjectsLayoutVG(boolean status, ViewGroup layout) {
        disableKeyboardVirtual(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup)
                enableObjectsLayoutVG(status, (ViewGroup) child);
            else{
                child.setEnabled(status);
                child.setActivated(status);
            }
        }
    }

    /**
     * Same traversal and leaf updates as enableObjectsLayoutVG; callers run both on the same
     * layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean status, ViewGroup layout) {
        disableKeyboardVirtual(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup)
                enableObjectsLayoutCoordinatorVG(status, (ViewGroup) child);
            else{
                child.setEnabled(status);
                child.setActivated(status);
            }
        }
    }
    /**
     * hides the virtual keyboard when disabling, shows it again when enabling
     */
    private void disableKeyboardVirtual(boolean status){

        // Clears the focused view's focus and, when enabling, requests it again. Disabling then
        // hides the soft keyboard for that view's window and enabling asks the input method to
        // show it. With no focused view, nothing happens to the keyboard.
        View mView=myContext.getCurrentFocus();
        View viewTxt =null;
        if (mView != null) {
            mView.clearFocus();
            if(status){
                mView.requestFocus();
            }
            viewTxt = mView;
        }
        InputMethodManager m = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(viewTxt != null && !status){
            m.hideSoftInputFromWindow(viewTxt.getWindowToken(), 0);
        }else{

            if(viewTxt != null && status)
                m.showSoftInputFromInputMethod(viewTxt.getWindowToken(),InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Shows the details of one vacancy passed in the starting Intent and lets the user apply to it.
 * onCreate copies the extras into fields, fills the views and wires the apply view. With no
 * hdrJobBid, a click opens the comment box directly; otherwise validatePendingRequested first asks
 * the server and, when its "codigo" starts with "200", opens a comment box. Each comment box
 * stores its EditText in the shared comments field, which saveInformationApplyOpenPosition reads
 * when it builds the JSON body it posts with the stored token. Replies are judged first by HTTP
 * status and then by the first three characters of "codigo", and each outcome ends in an alert
 * dialog or a toast.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.Vacancies;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.gson.Gson;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacanciesDetailActivity extends AppCompatActivity {


    private TextView titleTv;
    private TextView subtitleTv;
    private TextView dateTv;
    private TextView messageTv, texEndDate;
    private TextView requirementsTv;
    private View topView;
    private TextView txtVacancyName;
    private TextView vacantesAplicar;
    /**
     * Values copied from the Intent extras in onCreate; hdrJobBid being null or not picks the
     * toolbar title and which dialog path the apply click and the validation reply take.
     */
    private String title,date,subtitle,message,requirements,requsitionNumber,hdrJobBid;
    private String titleVcancy;
    /**
     * Colour int from the "topColor" extra; Bundle.getInt gives 0 when the key is absent.
     */
    private int topColor;
    APIInterface apiInterface;
    Activity activity;
    private ProgressBar progressBar;
    /**
     * The Serializable "arregloX" extra; most later steps read it without a null check, so the
     * starting Intent has to carry it.
     */
    private Vacancies vacancies;
    private String typeOfContract;
    private String titulo;
    /**
     * Text of txtOpenAcept with the literal word "vacancy" replaced by the vacancy title.
     */
    private String repleceAcept;
    /**
     * EditText of whichever comment dialog was built last; null until one is built, in which case
     * saveInformationApplyOpenPosition sends an empty comment.
     */
    private EditText comments;
    private String texMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacancies_detail);

        Toolbar topToolbar = findViewById(R.id.toolbar);


        // Retrofit service built once per activity and shared by both network methods below.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar= findViewById(R.id.progressBar1);

        // Get the Intent that started this activity and extract the string
        Bundle extras = getIntent().getExtras();


        // Later steps call methods on vacancies, requirements, date and message, so these extras
        // have to be present for onCreate to finish.
        if (extras != null) {
            vacancies = (Vacancies) extras.getSerializable("arregloX");
            title = extras.getString("title");
            date = extras.getString("date");
            titleVcancy = extras.getString("title");
            subtitle = extras.getString("subtitle");
            message = extras.getString("message");

            typeOfContract = extras.getString("typeOfContract");
            requirements = extras.getString("requirements");
            topColor = extras.getInt("topColor");
            requsitionNumber = extras.getString("requisitionNumber");
            hdrJobBid = extras.getString("hdrJobBid");

            title = getString(R.string.txtMainLocation);
            if (hdrJobBid == null) {
                title = getString(R.string.txtMainLocation);
            }
        }




        // Toolbar title depends on the mode: the vacancies title when hdrJobBid is null, the
        // job-bid title otherwise.
        if(hdrJobBid == null){
            topToolbar.setTitle(getString(R.string.title_activity_vacancies));
        }else{
            topToolbar.setTitle(getString(R.string.title_sub_home_area_and_shift_job_bid));
        }

        setSupportActionBar(topToolbar);
        // setSupportActionBar was just called with the toolbar, so the action bar exists here; the
        // up arrow leads to onSupportNavigateUp.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        titleTv = findViewById(R.id.vacancies_detail_title);
        subtitleTv = findViewById(R.id.vacancies_detail_subtitle);
        dateTv = findViewById(R.id.vacancies_detail_date);
        messageTv = findViewById(R.id.vacancies_detail_body);
        requirementsTv = findViewById(R.id.vacancies_detail_requirements);
        topView = findViewById(R.id.topView);
        txtVacancyName = findViewById(R.id.txtVacancyName);
        texEndDate = findViewById(R.id.texEndDate);
        vacantesAplicar = findViewById(R.id.vacantesAplicar);
        // The apply view starts hidden.
        vacantesAplicar.setVisibility(View.GONE);


        if (vacancies != null) {
            if (vacancies.getAplica_request().equals(1)) {
                vacantesAplicar.setVisibility(View.VISIBLE);
                vacantesAplicar.setVisibility(View.GONE);
            } else {
                vacantesAplicar.setVisibility(View.GONE);
            }
        }


        titleTv.setText(title);
        // A null or empty contract type both fall back to the contentTypeOfContract string.
        if (typeOfContract != null && typeOfContract.length() == 0) {
            typeOfContract = getString(R.string.contentTypeOfContract);
        } else if (typeOfContract == null) {
            typeOfContract = getString(R.string.contentTypeOfContract);
        }

        dateTv.setText(vacancies.getTipo_contrato());

        // Only an empty requirements string hides its view; this method sets no text on it.
        if (requirements.length() == 0) {
            requirementsTv.setVisibility(View.GONE);
        }

        // The date extra is shown when non-empty, otherwise the vacio string.
        if (!date.isEmpty() && date.length() != 0) {
            texEndDate.setText(date);
        } else {
            texEndDate.setText(R.string.vacio);
        }


        texEndDate.setText(" ");
        // The end date from the vacancy object replaces whatever was set above when it is
        // non-null.
        if ( vacancies.getFecha_fin()!=null) {
            texEndDate.setText(vacancies.getFecha_fin());
        }


        subtitleTv.setText(subtitle);

        message.replace("/<(?:.|\n)*?>/gm", " ");

        // Newlines become spaces so the body reads as one paragraph, e.g. "a\nb" shows as "a b";
        // an empty message leaves the layout's own text.
        if(!message.equals("")) {
            texMessage= message.replace('\n', ' ');
            messageTv.setText(texMessage);

        }

        topView.setBackgroundColor(topColor);
        // Header joins the requisition number and the title, e.g. "1234" and "Cashier" give "1234
        // - Cashier".
        txtVacancyName.setText(requsitionNumber+" - "+titleVcancy);


        // The click branches on hdrJobBid: null goes straight to the comment box, otherwise a
        // server check runs first.
        vacantesAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(hdrJobBid == null){
                    showEnterBoxComments(vacancies);
                }else{
                    validatePendingRequested(vacancies);
                }


            }
        });

        // Hidden after setup because no request is in flight yet; the network methods show it
        // again while they wait.
        progressBar.setVisibility(View.GONE);
    }




    @Override
    public boolean onSupportNavigateUp() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing VacanciesActivity below this one
        // instead of stacking a new one, handing it the title, colour and hdrJobBid.
        Intent intent = new Intent(this, VacanciesActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", title);
        intent.putExtra("topColor", topColor);
        intent.putExtra("hdrJobBid",hdrJobBid);
        startActivity(intent);
        finish();
        onBackPressed();
        return false;
    }


    /**
     * Builds a non-cancelable dialog around a new 200-character EditText stored in comments. Send
     * dismisses it and posts the application at once; Cancel dismisses it and also finishes this
     * screen. On Android M and later the theme is applied with a ContextThemeWrapper, on older
     * versions through the builder's theme argument.
     */
    public void showEnterBoxComments(final Vacancies itemPosition) {
        AlertDialog dialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        }

        comments = new EditText(VacanciesDetailActivity.this);
        /*
         * EditText Configuration
         * */
        int maxLength = 200;
        // LengthFilter caps input at 200 characters; longer pasted text is cut to the first 200.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        comments.setFilters(fArray); //aqui se asigna el tamaño maximo

        comments.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        comments.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // mutate() gives this EditText its own background drawable state, so the tint does not
        // spread to other views sharing it.
        comments.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.tab_indicator_text), PorterDuff.Mode.SRC_ATOP);
        comments.setTextColor(getResources().getColor(R.color.black));

        /*
         * Alert Dialog Configuration
         * */

        dialog.setView(comments);
        dialog.setTitle(getString(R.string.writeCommentOpenPositions));
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.BtnSend), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();
                // The comment text is read from the comments field when the request body is built,
                // right after the dialog closes.
                saveInformationApplyOpenPosition(itemPosition);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("onClick: ", "cancel");
                dialog.dismiss();
                // Cancel here leaves the detail screen as well, unlike the cancel of
                // showEnterBoxComments2, which only closes its dialog.
                finish();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }//fin showEnterBoxComments

    /**
     * Posts the application: builds a JSON body from the vacancies field plus the typed comment,
     * shows the progress bar, sends it with the saved token and turns the reply into a dialog or
     * toast. The itemPosition argument is not what supplies the values; they come from the
     * vacancies field set in onCreate.
     */
    private void saveInformationApplyOpenPosition(final Vacancies itemPosition) {

        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("requisition_number",  vacancies.getRequisition_number());
            requestBody.put("country_code", vacancies.getCountry_code());
            requestBody.put("location_id", vacancies.getLocation_id());
            requestBody.put("is_bid",vacancies.getIs_bid());
            // comments is null when no comment dialog was built before this call, so an empty
            // comment is sent instead.
            if (comments!= null ) {
                requestBody.put("comments", comments.getText().toString());
            } else {
                requestBody.put("comments", "");
            }
            requestBody.put("requisition_id", vacancies.getRequisitionId());
            requestBody.put("title", vacancies.getTitle());
            requestBody.put("location", vacancies.getLocation());
            vacancies.getInterna_description().replace("/<(?:.|\n)*?>/gm", " ");
            requestBody.put("interna_description", vacancies.getInterna_description().replace("/<(?:.|\n)*?>/gm", "") );
            requestBody.put("sbu", vacancies.getSbu());
            requestBody.put("department", vacancies.getDepartment());
            requestBody.put("email_reclutador", vacancies.getEmailReclutador());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown until onResponse or onFailure hides it.
        progressBar.setVisibility(View.VISIBLE);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Token is read from default SharedPreferences under "token"; when absent an empty string
        // is sent.
        String strAccessToken = sharedPref.getString("token", "");


        // The body travels as the string form of the JSONObject.
        Call<Object> call = apiInterface.saveApplyOpenPositions(strAccessToken, requestBody.toString());
        // Retrofit on Android delivers these callbacks on the main thread, so the runOnUiThread
        // calls below post work to that same thread.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                progressBar.setVisibility(View.GONE);

                if (response != null) {
                    // Only HTTP 200 is parsed; any other status shows the code as title and the
                    // status message, via showAlertDialogWithFinish.
                    if (response.code() == 200) {
                        Log.d("Send Attach Documents", response.toString());
                        Gson gson = new Gson();

                        // The body arrives as a generic Object, so Gson serialises it back to text
                        // to build a JSONObject that the string lookups below can read.
                        String jsonInString = gson.toJson(response.body());

                        try {
                            final JSONObject jsonObject = new JSONObject(jsonInString);

                            // The first three characters of "codigo" decide the outcome: "200 OK"
                            // or "5.0..." take the success branch, "400..." takes the warning. A
                            // missing "codigo" throws JSONException, caught below with no dialog;
                            // a value shorter than three characters makes substring throw, which
                            // is not caught.
                            if (!jsonObject.getString("codigo").substring(0, 3).equals("200") && !jsonObject.getString("codigo").substring(0, 3).equals("5.0")) {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Uses "resultado" when present and not null,
                                            // otherwise the default not-applied message.
                                            String resultMessage = (!jsonObject.isNull("resultado")) ?  jsonObject.getString("resultado") : getString(R.string.notApplyOpenPositionSuccess);

                                            MyHdAlertDialog.showAlertDialogWithFinishOpenPositions(VacanciesDetailActivity.this, getString(R.string.warning), resultMessage);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // String.format fills the txtOpenAcept placeholder with
                                        // the vacancy title; the dialog's Accept returns to a
                                        // fresh VacanciesActivity.
                                        if(hdrJobBid == null){
                                            titulo = getResources().getString(R.string.txtOpenAcept);
                                            String.format(titulo, vacancies.getTitle());
                                            repleceAcept=titulo.replace("vacancy", vacancies.getTitle());
                                            showAlertDialoOpenPositiongWithFinish(VacanciesDetailActivity.this, getString(R.string.Information), String.format(getResources().getString(R.string.txtOpenAcept), vacancies.getTitle()));
                                        }else{
                                            titulo = getString(R.string.txtOpenAcept);
                                            repleceAcept=titulo.replace("vacancy", vacancies.getTitle());
                                            showAlertDialoOpenPositiongWithFinish(VacanciesDetailActivity.this, getString(R.string.Information), String.format(getResources().getString(R.string.txtOpenAcept), vacancies.getTitle()));
                                        }

                                    }
                                });





                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }  else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs for any HTTP status other than 200.
                                MyHdAlertDialog.showAlertDialogWithFinish(VacanciesDetailActivity.this, Integer.toString(response.code()), response.message());

                            }
                        });

                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport failures show the generic request_error toast and leave the user on
                // this screen.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Asks the server whether the user may apply, using only the saved token. A "codigo" starting
     * with "200" opens a comment box chosen by hdrJobBid; any other code shows "resultado" in a
     * dialog from showAlertDialogWithRefresh. A non-200 HTTP status and a failed call are reported
     * as in saveInformationApplyOpenPosition.
     */
    private void validatePendingRequested(final Vacancies itemPosition) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        progressBar.setVisibility(View.VISIBLE);
        String strAccessToken = mPrefs.getString("token", "");
        Call<Object> call = apiInterface.validRequestVacantes(strAccessToken);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {
                progressBar.setVisibility(View.GONE);

                if (response != null) {
                    if (response.code() == 200) {
                        Log.d("valid pending request", response.toString());
                        Gson gson = new Gson();

                        String jsonInString = gson.toJson(response.body());


                        try {
                            final JSONObject jsonObject = new JSONObject(jsonInString);
                            if (jsonObject.getString("codigo").substring(0, 3).equals("200")) {
                                // The bar stays visible while the comment box is open;
                                // saveInformationApplyOpenPosition hides it when its own reply or
                                // failure arrives.
                                progressBar.setVisibility(View.VISIBLE);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // A null hdrJobBid leads to the two-step box (comment,
                                        // then confirmation); otherwise the comment box posts
                                        // straight away.
                                        if(hdrJobBid == null){
                                            showEnterBoxComments2(itemPosition);
                                        }else{
                                            showEnterBoxComments(itemPosition);
                                        }


                                    }
                                });
                            } else {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // "resultado" is read inside the runnable; if it is
                                            // missing, the JSONException is printed and no dialog
                                            // appears.
                                            MyHdAlertDialog.showAlertDialogWithRefresh(VacanciesDetailActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(VacanciesDetailActivity.this, Integer.toString(response.code()), response.message());

                            }
                        });
                    }
                } else {
                    // A null response gets the same toast as a transport failure.
                    Log.d("valid request pending", "response null");
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });




    }




    /**
     * Shows a non-cancelable success dialog whose message is parsed with Html.fromHtml, so markup
     * in the string resource renders as styled text. Accept starts VacanciesActivity with the
     * clear-top and clear-task flags. Nothing in this method finishes this activity itself.
     */
    public void showAlertDialoOpenPositiongWithFinish(final Context context, String title, String msg) {
        TextView txtMessage = new TextView(this);
        txtMessage.setText(Html.fromHtml(msg));
        txtMessage.setPadding(10, 10, 10, 10);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setTextSize(16);
        // Black text set explicitly so the message stays readable whatever DialogTheme sets.
        txtMessage.setTextColor(Color.parseColor("#000000"));
        android.app.AlertDialog alertDialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alertDialog = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme)).create();
        } else {
            alertDialog = new android.app.AlertDialog.Builder(context, R.style.DialogTheme).create();
        }
        alertDialog.setCancelable(false);    //  No se cierra cuando aprietan atras
        alertDialog.setTitle(title);
        alertDialog.setView(txtMessage);
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, context.getString(R.string.Accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the passed context rather than this, so the caller decides which context
                // starts the activity.
                Intent intent = new Intent(context, VacanciesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        alertDialog.show();
    }





    /**
     * Same 200-character comment box as showEnterBoxComments, but Send does not post. It builds
     * the confirmation text and opens showAlertDialog_OnlyValidacion2, whose Accept does the post.
     * Cancel only closes the dialog and keeps this screen open.
     */
    public void showEnterBoxComments2(final Vacancies itemPosition) {
        AlertDialog dialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme)).create();
        } else {
            dialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        }

        comments = new EditText(VacanciesDetailActivity.this);
        /*
         * EditText Configuration
         * */
        int maxLength = 200;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        comments.setFilters(fArray); //aqui se asigna el tamaño maximo
        comments.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        comments.setImeOptions(EditorInfo.IME_ACTION_DONE);
        comments.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.tab_indicator_text), PorterDuff.Mode.SRC_ATOP);
        comments.setTextColor(getResources().getColor(R.color.black));
        /*
         * Alert Dialog Configuration
         * */
        dialog.setView(comments);
        dialog.setTitle(getString(R.string.writeCommentOpenPositions));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.BtnSend), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("onClick: ", "ok");
                dialog.dismiss();

                titulo = getString(R.string.txtOpenAcept);
                // Plain text replacement: with title "Cashier", each literal "vacancy" in the
                // txtOpenAcept string becomes "Cashier"; if the string lacks that word it is shown
                // unchanged.
                repleceAcept=titulo.replace("vacancy", vacancies.getTitle());
                showAlertDialog_OnlyValidacion2(VacanciesDetailActivity.this, getString(R.string.Information), repleceAcept, itemPosition );
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("onClick: ", "cancel");
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }//fin showEnterBoxComments2



    /**
     * Confirmation step of the two-step flow: shows msg with setMessage and a single Accept button
     * that posts the application. The dialog keeps the default cancelable setting, so back closes
     * it without posting.
     */
    public void showAlertDialog_OnlyValidacion2(final Context context, String title, String msg, final Vacancies itemPosition) {
        TextView txtMessage = new TextView(this);
        txtMessage.setText(msg);
        txtMessage.setPadding(10, 10, 10, 10);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setTextSize(16);
        txtMessage.setTextColor(Color.parseColor("#000000"));
        new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme)).create();
        android.app.AlertDialog alert;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alert = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme)).create();
        } else {
            alert = new android.app.AlertDialog.Builder(context, R.style.DialogTheme).create();
        }
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE, context.getString(R.string.Accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Posts using the comments field, which still points at the EditText of the
                // dismissed comment box, so the typed comment is sent.
                saveInformationApplyOpenPosition(itemPosition);
                Log.d("onClick: ", "ok");
                dialog.dismiss();
            }
        });
        alert.show();
    }

}

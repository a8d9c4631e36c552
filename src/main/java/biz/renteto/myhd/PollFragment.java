/*
 * Runs a one-question satisfaction poll: the user taps one of three radio buttons, and a good or
 * indifferent answer at once hides the poll, shows a thank-you text and posts the result. A bad
 * answer first opens a non-cancelable multi-choice dialog of app sections, then a comment dialog
 * that rejects blank input, and only then hides the poll and posts. The answer code, the checked
 * section labels and the comment live in fields that these dialog callbacks fill one after
 * another. sendPollInfo reads all three when updateLayout finally calls it. onCreateView must have
 * run before any click, since it binds the views and the API client.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renteto.myhd.adapters.PollAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollFragment extends Fragment implements View.OnClickListener {

    private TextView titleTextView, mTextView;
    private FragmentActivity myContext;
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;
    /**
     * satisfaction holds the API code ("BUENA", "INDIFERENTE" or "MALA") set by onClick; comment
     * is filled only on the bad-answer path, from the comment dialog.
     */
    private String satisfaction = "", comment = "";
    private RadioButton rb1, rb2, rb3;
    /**
     * Labels checked in the sections dialog, kept in the order they were checked and without
     * duplicates; sendPollInfo translates them into API module names.
     */
    private ArrayList<String> selList = new ArrayList<>();
    /**
     * Kept as a field so the positive button can show the same dialog again when nothing was
     * checked.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alert;
    private Button reportButton;
    private ProgressBar progressBar;
    private PollAdapter adapter;
    private EditText reportText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The poll screen is locked to portrait while this fragment builds its view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Layout
        View view = inflater.inflate(R.layout.poll_fragment, container, false);

        myContext = getActivity();

        ArrayList<String> cols = new ArrayList();
        cols.add(getText(R.string.Good).toString().toUpperCase());
        cols.add(getText(R.string.Indifferent).toString().toUpperCase());
        cols.add(getText(R.string.Bad).toString().toUpperCase());

        apiInterface = APIClient.getClient(myContext).create(APIInterface.class);
        // Default preferences are read later for "employeeProfile", which decides how many
        // sections the dialog offers.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext.getBaseContext());

        // Ligamos y asociamos todos los elementos del layout.
        titleTextView = view.findViewById(R.id.poll_title);

        mTextView = view.findViewById(R.id.poll_thanks);

        rb1 = view.findViewById(R.id.Good);

        // Labels are upper-cased here, and onClick compares the tapped label against the
        // upper-cased Bad string, so both must stay in the same case.
        rb1.setText(getText(R.string.Good).toString().toUpperCase());

        rb2 = view.findViewById(R.id.Indifferent);

        rb2.setText(getText(R.string.Indifferent).toString().toUpperCase());

        rb3 = view.findViewById(R.id.Bad);

        rb3.setText(getText(R.string.Bad).toString().toUpperCase());

        // All three buttons share the fragment as listener; onClick tells them apart by view id.
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);

        return view;

    }

    /**
     * Used on the good/indifferent path, where there is nothing to collect before sending.
     */
    private void removeItemsAndUpdateLayout() {
        updateLayout();
    }

    // limpia el texto
    private void removeItems() {
        mTextView.setText("");
    }

    private void updateLayout() {

        // Hides the question and its options so the poll cannot be answered twice, then shows the
        // thanks text before the request is even sent.
        titleTextView.setVisibility(View.GONE);
        rb1.setVisibility(View.GONE);
        rb2.setVisibility(View.GONE);
        rb3.setVisibility(View.GONE);
        mTextView.setText(myContext.getText(R.string.ThanksSupport));
        mTextView.setVisibility(View.VISIBLE);

        // Peticion a la API. Mandamos la encuesta llenada y las secciones que se seleccionaron
        sendPollInfo();

    }

    private void sendPollInfo() {

        JSONObject pollInfo = new JSONObject();
        try {

            // The stored code is upper-cased in place before being written under "satisfaccion";
            // the codes set in onClick are already upper case, so "MALA" stays "MALA".
            pollInfo.put("satisfaccion", satisfaction = satisfaction.toUpperCase());
            // Only a bad answer carries the section list and the comment.
            if (satisfaction.equals("MALA")) {
                // anadir inputs seleccionados a array
                JSONArray ss = new JSONArray();
                for (int i = 0; i < selList.size(); i++) {

                    // Maps each displayed label to the name the API expects; a label without a
                    // case adds nothing. For example, checking "Safety Shoes" then "Open
                    // Positions" gives ["ZapatosSeguridad", "Vacantes"], in that order.
                    switch (selList.get(i)) {

                        case "Personal Information":
                            ss.put("ActualizacionDatos");
                            break;
                        case "Informational Documents":
                            ss.put("Documentos");
                            break;
                        case "Printable Forms":
                            ss.put("Formatos");
                            break;
                        case "Open Positions":
                            ss.put("Vacantes");
                            break;
                        case "Notification Center":
                            ss.put("Notificaciones");
                            break;
                        case "Safety Shoes":
                            ss.put("ZapatosSeguridad");
                            break;
                        case "Prescription Safety Glassess":
                            ss.put("AnteojosSeguridad");
                            break;
                        case "Application(s)":
                            ss.put("Vacaciones");
                            break;

                    }

                }

                pollInfo.put("lista_modulos", ss);
                pollInfo.put("comentario", comment);

            } else {
                // Android's org.json drops a key whose value is put as null, so these two fields
                // do not appear in the body for good or indifferent answers.
                pollInfo.put("lista_modulos", null);
                pollInfo.put("comentario", null);
            }

            Log.v("crap", pollInfo.toString());
            // The session token is read from default preferences and falls back to "" when none is
            // stored; it is the first argument of the poll call.
            String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");
            // The request runs asynchronously and its outcome is never shown to the user; the
            // thank-you text is already on screen.
            apiInterface.poll(token, pollInfo.toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Only a 200 response is logged; any other status is ignored.
                    if (response.code() == 200) {
                        Log.v("quizPost Answer", response.body().toString());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                }
            });

        } catch (JSONException e) {
            Log.v("crap", "error");
            e.printStackTrace();
        }

    }

    private void showOptionsToSelect() {

        // On Marshmallow and later the dialog style is applied through a themed context; on older
        // versions the theme id goes straight to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme));
        } else {
            builder = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme);
        }

        CharSequence[] myListChar = {"Personal Information", "Informational Documents",
                "Printable Forms", "Open Positions", "Notification Center", "Safety Shoes",
                "Prescription Safety Glassess", "Application(s)"};

        // Employees whose stored profile is "OPE" get seven sections, without "Application(s)".
        if (sharedPreferences.getString("employeeProfile", "").equals("OPE")) {
            myListChar = new CharSequence[]{"Personal Information", "Informational Documents",
                    "Printable Forms", "Open Positions", "Notification Center", "Safety Shoes",
                    "Prescription Safety Glassess"};
        }

        // A fresh boolean array, so every option starts unchecked.
        final boolean[] myListCharB = new boolean[myListChar.length];

        final CharSequence[] finalMyListChar = myListChar;

        // Checking adds the label unless it is already present, and unchecking removes it, so
        // selList mirrors the checked boxes.
        builder.setMultiChoiceItems(myListChar, myListCharB, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    if (!selList.contains(finalMyListChar[which]))
                        selList.add(finalMyListChar[which].toString());
                } else if (selList.contains(finalMyListChar[which])) {
                    // Else, if the item is already in the array, remove it
                    selList.remove(finalMyListChar[which].toString());
                }
            }
        });

        // The user cannot back out of the sections dialog; the only way on is the positive button.
        builder.setCancelable(false);

        builder.setTitle(myContext.getText(R.string.BadApplications));

        builder.setPositiveButton(myContext.getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With nothing checked, a toast asks for one option and the same builder is shown
                // again; with at least one, the flow moves to the comment dialog.
                if (selList.size() == 0) {
                    // Si no hay nada seleccionado, se muestran de nuevo las opciones
                    Toast.makeText(myContext, R.string.select_one_option, Toast.LENGTH_LONG).show();
                    builder.show();
                } else {
                    removeItems();
                    addComment(false);
                }

            }

        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * wasEmpty is true when this is called again after a blank comment, and only then adds the
     * reminder toast. Each call builds a new dialog.
     */
    private void addComment(Boolean wasEmpty) {

        if (wasEmpty) {
            Toast.makeText(myContext, R.string.write_comment, Toast.LENGTH_LONG).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alert = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alert = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
        }

        final EditText edittext = new EditText(new ContextThemeWrapper(myContext, R.style.DialogTheme));

        alert.setTitle(myContext.getText(R.string.write_comment));

        alert.setCancelable(false);

        alert.setView(edittext);

        alert.setButton(Dialog.BUTTON_POSITIVE, myContext.getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Text that is exactly "" or exactly " " reopens the comment dialog; any other
                // text is saved as the comment and triggers the layout change and the request.
                if (edittext.getText().toString().equals("") || edittext.getText().toString().equals(" ")) {
                    addComment(true);
                } else {
                    comment = edittext.getText().toString();
                    updateLayout();
                }
            }
        });
        alert.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the release of the back key, so back does not pass on while this
                // view has focus; the key press and every other key return false.
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a FragmentActivity, or this cast throws.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        String satisfactionShow = "";
        // Each case ends with satisfaction holding the fixed API code and satisfactionShow holding
        // the label that was tapped.
        switch (view.getId()) {
            case R.id.Good:
                satisfaction = rb1.getText().toString();
                satisfaction = "BUENA";
                satisfactionShow = rb1.getText().toString();
                break;
            case R.id.Indifferent:
                satisfaction = rb1.getText().toString();
                satisfaction = "INDIFERENTE";
                satisfactionShow = rb2.getText().toString();
                break;
            case R.id.Bad:
                satisfaction = rb1.getText().toString();
                satisfaction = "MALA";
                satisfactionShow = rb3.getText().toString();
                break;
        }

        // Only the Bad button's label equals the upper-cased Bad string set at creation, so only
        // that tap opens the sections dialog; every other tap posts straight away.
        if (satisfactionShow.equals(myContext.getText(R.string.Bad).toString().toUpperCase())) {
            showOptionsToSelect();
        } else {
            removeItemsAndUpdateLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

}

/*
 * Drives PIN recovery through the employee's security questions and then sets a new PIN. onCreate
 * locks the screen and calls recoverYourQuestion, which loads the questions for the stored
 * employeeNumber into the spinner. Picking a question unlocks the answer field, and typing into it
 * reveals the FAB, which calls validAnswerTyped. A "200" verdict opens showRecoveryDialogo, then
 * updateNewPIN, then getEmployeeInfo, which saves the credentials and goes to LoginActivity. Every
 * step shares the alertDialog and newPin fields and the recursive enable/disable helpers, and each
 * network reply re-enables the UI or leaves the screen.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.Question;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the parallel question lists, the dialog currently shown and the new-PIN fields between
 * separate asynchronous callbacks, so each step reads state that an earlier callback left behind.
 */
@SuppressWarnings("ALL")
public class RecoverPinActivity extends AppCompatActivity {

    /**
     * Built once in onCreate and used for all four requests: question list, answer check, PIN
     * update and employee lookup.
     */
    APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private FloatingActionButton fab;
    private EditText edtQuestion;
    private Spinner spinnerQuestions;
    ArrayAdapter<String> adapterSpinner;
    /**
     * Set to the activity itself and used as the themed base for every dialog and for inflating
     * the PIN layout.
     */
    private Activity myContext;
    /**
     * Holds the body of the last successful question request and is read only to fill the two
     * lists below.
     */
    private Question[] allQuestion;
    private Button resetPIN;
    /**
     * arrayQuestions has a placeholder at index 0 but arrayIdQuestion does not, so spinner
     * position p matches id index p-1. For example, position 2 maps to arrayIdQuestion.get(1).
     */
    private ArrayList<String> arrayQuestions,arrayIdQuestion;
    private SharedPreferences.Editor editor;
    private ProgressBar progressBar;
    /**
     * Bound from the dialog layout each time showRecoveryDialogo runs, then read after that dialog
     * is dismissed, by updateNewPIN and by the success dialog's Next button.
     */
    private EditText newPin, retypeNewPin;
    /**
     * One field shared by every dialog. Each builder overwrites it, and the button callbacks
     * dismiss whichever dialog the field holds at that moment.
     */
    AlertDialog alertDialog;

    /**
     * Every control starts locked. Only a 200 reply to the question request in recoverYourQuestion
     * unlocks the layout trees.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_pin);
        myContext = this;
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The answer field stays disabled and not touch-focusable until a real question is
        // selected and the questions have loaded.
        edtQuestion = (EditText) findViewById(R.id.TxtAnswerQuestionSelected);
        edtQuestion.clearFocus();
        edtQuestion.setEnabled(false);
        edtQuestion.setFocusableInTouchMode (false);
        resetPIN = (Button)findViewById(R.id.resetPIN);
        // Starts disabled. Later enableObjectsLayoutVG(true) calls enable every non-group view in
        // the layout trees they walk.
        resetPIN.setEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBarRecoverPin);
        // Context.getColor exists only from API 23. On older devices the progress bar keeps its
        // default tint.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Hidden and disabled until the answer field has text. The text watcher below is what
        // toggles it.
        fab = (FloatingActionButton) findViewById(R.id.fabRecoverPin);
        fab.setEnabled(false);
        fab.setVisibility(View.GONE);
        spinnerQuestions = (Spinner) findViewById(R.id.spinnQuestion);
        spinnerQuestions.setFocusable(true);
        spinnerQuestions.requestFocus();
        // Position 0 is the placeholder. A real question enables the answer field and requests the
        // keyboard; the placeholder hides the keyboard and clears any answer.
        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtQuestion.setEnabled(false);
                edtQuestion.clearFocus();
                if(position>0){
                    spinnerQuestions.setNextFocusDownId(R.id.TxtAnswerQuestionSelected);

                    edtQuestion.setEnabled(true);
                    edtQuestion.requestFocus();
                    disableKeyboardVirtual(true);
                }else{
                    disableKeyboardVirtual(false);
                    // Clearing the text fires onTextChanged with an empty string, which hides the
                    // FAB again.
                    edtQuestion.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        edtQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The FAB is reset to hidden on every change and shown again only when the text is
                // non-empty. Deleting the last character therefore hides it.
                String text1 = s.toString();
                fab.setVisibility(View.GONE);
                fab.setEnabled(false);
                if ( text1.length() > 0) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //deshabilitamos objetos en la vista y barra de navegación
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
        //Se deshabilitan la barras de navegacion de la app [down, back, home]
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
        // Both layout trees were just disabled and stay that way until this request answers 200.
        recoverYourQuestion();

        // Shows the progress bar and locks the layouts. validAnswerTyped locks them again before
        // it sends its request.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);

                //Deshabilitamos objetos de la vista
                enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));

                validAnswerTyped();
            }
        });

        // Opens ResetPinActivity without finishing this screen, so back navigation returns here.
        resetPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myContext.getApplicationContext(), ResetPinActivity.class);
                startActivity(i);
            }
        });

        //Add Toolbar configuration
        Toolbar toolbar = findViewById(R.id.toolbarRecoverPin);
        // setSupportActionBar must run first. Otherwise getSupportActionBar returns null and
        // requireNonNull throws.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);   //Set the back button at left

    }

    /**
     * Fetches the security questions for the stored employee number. The reply decides whether the
     * user stays here, is sent to set a PIN (406), to PreLoginActivity (other codes) or to
     * LoginActivity (network failure).
     */
    private void recoverYourQuestion(){

        // Falls back to an empty string when no employee number is stored, and that value is still
        // sent.
        final String personNumber = sharedPreferences.getString("employeeNumber", "");
        Call<Question[]> call2 = apiInterface.getPreguntasByPersonNumber(personNumber);
        call2.enqueue(new Callback<Question[]>() {

            @Override
            public void onResponse(@NonNull Call<Question[]> call, @NonNull Response<Question[]> response) {

                // Hidden for every reply code, before the code is checked.
                progressBar.setVisibility(View.GONE);
                if(response.code() == 200) {
                    Log.v("getQuestion answers", Arrays.toString(response.body()));
                    allQuestion = response.body();

                    arrayQuestions = new ArrayList<>();
                    arrayIdQuestion = new ArrayList<>();
                    // The placeholder at index 0 is what shifts spinner positions one ahead of
                    // arrayIdQuestion indices.
                    arrayQuestions.add("-- Select question --");

                    for (Question qA : allQuestion) {
                        arrayQuestions.add(qA.getPregunta());
                        arrayIdQuestion.add(qA.getId());
                    }
                    //Poblamos el spinner para seleccionar la pregunta
                    adapterSpinner = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, arrayQuestions);
                    // simple_spinner_item shows the closed spinner, and this resource styles the
                    // open drop-down list.
                    adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerQuestions.setAdapter(adapterSpinner);
                    // Starting on the placeholder means no question id is chosen until the user
                    // picks one. The lines below then make the answer field touch-focusable and
                    // unlock both layout trees.
                    spinnerQuestions.setSelection(0);

                    //Permitimos edición del cuadro de texto
                    edtQuestion.setFocusableInTouchMode(true);
                    //Se habilitan objetos para interactuar en la vista
                    enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                    //Se habilitan las barras de navegacion de la app [down, back, home]
                    enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.Lyt_RecoverPin));

                }
                else if(response.code() == 406){

                    // From API 23 the dialog takes its theme from a ContextThemeWrapper. Below
                    // that, the theme id goes straight to the builder. Every dialog in this class
                    // repeats this choice.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        alertDialog = new AlertDialog.Builder(
                                new android.view.ContextThemeWrapper(myContext, R.style.DialogTheme))
                                .create();
                    } else {
                        alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                    }
                    alertDialog.setTitle(getText(R.string.Attention));
                    alertDialog.setMessage(getText(R.string.AblePIN));
                    // Back and outside taps do not close it, so OK is the only way out.
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            editor = sharedPreferences.edit();
                            editor.putString("employeeNumber", personNumber);
                            editor.apply();
                            finish();
                            Intent i = new Intent(getBaseContext(), NewUpdatePinActivity.class);
                            startActivity(i);

                        }
                    });
                    alertDialog.show();
                }
                else{

                    // Finishes before starting PreLoginActivity so this screen is not left on the
                    // back stack.
                    finish();
                    Intent i = new Intent(getBaseContext(), PreLoginActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Question[]> call, @NonNull Throwable t) {
                Toast.makeText(RecoverPinActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                finish();
                Intent i = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Sends the chosen question id and the typed answer for checking. The reply's "codigo" field
     * picks the next step: the new-PIN dialog, a retry notice or the 406 redirect.
     */
    private void validAnswerTyped(){

        //Deshabilitamos objetos de la vista
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));

        // Read again here rather than kept from recoverYourQuestion, so it reflects the current
        // stored value.
        final String personNumber = sharedPreferences.getString("employeeNumber", "");
        //Request Body de valida respuesta
        final JSONObject jsonObject[] = new JSONObject[1];
        // A one-element array lets the callback replace the object through a final reference; it
        // is later reused to hold the parsed reply.
        jsonObject[0] = new JSONObject();
        String requestBody="";
        try {
            jsonObject[0].put("person_number", personNumber);
            // Position 0 would give index -1. The FAB only appears after text is typed, text can
            // only be typed after a real question is picked, and returning to the placeholder
            // clears the text.
            jsonObject[0].put("id_pregunta", arrayIdQuestion.get(spinnerQuestions.getSelectedItemPosition()-1));
            // The answer is upper-cased with the default locale before sending, so the case the
            // user types does not matter to the request.
            jsonObject[0].put("respuesta", edtQuestion.getText().toString().toUpperCase());
            requestBody = jsonObject[0].toString();

        } catch (JSONException e) {
            // If a put fails, requestBody stays the empty string and is still sent below.
            e.printStackTrace();
        }

        // The body is sent as a raw JSON string built above, not as an object.
        Call<Object> call_valRespuesta = apiInterface.validaRespuesta(requestBody);
        call_valRespuesta.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                progressBar.setVisibility(View.GONE);
                Log.v("validRespuesta answers", String.valueOf(response.code()));
                if(response.code()==200){
                    // The cast expects the deserialized body to be a Map, which wrap turns into a
                    // JSONObject.
                    jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                    try {
                        // All three keys must be present. A missing one throws JSONException,
                        // which the catch below reports with a toast.
                        String statusCodeRespuesta = jsonObject[0].getString("codigo");
                        String token = jsonObject[0].getString("token");
                        String respuesta = jsonObject[0].getString("respuesta");
                        //Only the first three characters are the status code
                        if(statusCodeRespuesta.length()>3)
                            statusCodeRespuesta = statusCodeRespuesta.substring(0,3);

                        // Only the first three characters count, so "200 OK" becomes "200". Any
                        // code other than "200" or "401" matches no case, and the layouts stay
                        // disabled.
                        switch (statusCodeRespuesta){
                            case "200"://Permitir el cambio de PIN
                                // The token from this reply is the credential for the PIN update
                                // and the employee lookup.
                                showRecoveryDialogo(token,personNumber);
                                break;
                            case "401"://Indicar si desea reintentar
                                progressBar.setVisibility(View.GONE);
                                if (android.os.Build.VERSION.SDK_INT >= 23) {
                                    alertDialog = new AlertDialog.Builder(
                                            new android.view.ContextThemeWrapper(myContext, R.style.DialogTheme))
                                            .create();
                                } else {
                                    alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                }
                                alertDialog.setTitle(getText(R.string.Attention));
                                // Shows the server's own "respuesta" text rather than a local
                                // string.
                                alertDialog.setMessage(respuesta);
                                alertDialog.setCancelable(false);

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        // After OK the answer is cleared and both trees are
                                        // re-enabled, so the user can retry with the same or
                                        // another question.
                                        edtQuestion.setText("");
                                        edtQuestion.requestFocus();
                                        edtQuestion.setEnabled(true);
                                        enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                                        enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                                    }
                                });
                                alertDialog.show();
                                break;
                        }
                    } catch (JSONException e) {
                        // The parse error is printed and shown in a toast, and the layouts are not
                        // re-enabled on this path.
                        e.printStackTrace();
                        Toast.makeText(RecoverPinActivity.this, e.getMessage()+"  2131886526", Toast.LENGTH_LONG).show();
                    }

                }else{
                    // Same notice as the 406 in recoverYourQuestion, but here this screen is not
                    // finished before NewUpdatePinActivity starts.
                    if(response.code() == 406){

                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            alertDialog = new AlertDialog.Builder(
                                    new android.view.ContextThemeWrapper(myContext, R.style.DialogTheme))
                                    .create();
                        } else {
                            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                        }
                        alertDialog.setTitle(getText(R.string.Attention));
                        alertDialog.setMessage(getText(R.string.AblePIN));
                        alertDialog.setCancelable(false);

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                editor = sharedPreferences.edit();
                                editor.putString("employeeNumber", personNumber);
                                editor.apply();

                                Intent i = new Intent(getBaseContext(), NewUpdatePinActivity.class);
                                startActivity(i);

                            }
                        });
                        alertDialog.show();

                    }else{
                        // Any other HTTP code re-enables the form for another try.
                        Toast.makeText(RecoverPinActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                        enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                        call.cancel();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                // On a network failure the form is unlocked again so the user can resubmit.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RecoverPinActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                call.cancel();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog for entering the new PIN twice. It closes only when both
     * entries are non-empty and equal, and then hands off to updateNewPIN.
     */
    private void showRecoveryDialogo(final String token, final String personNumber) {

        //Disable objects on the view and navigation bar
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));

        // Inflated without a parent. The dialog takes ownership of the view through setView below.
        final View message = LayoutInflater.from(myContext)
                .inflate(R.layout.alert_dialog_update_recovery_pin, null);

        //Show alert dialog and all logic of update PIN
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alertDialog = new AlertDialog.Builder(
                    new android.view.ContextThemeWrapper(myContext, R.style.DialogTheme))
                    .create();
        } else {
            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
        }
        alertDialog.setTitle(getText(R.string.TextRecoveryPin));
        // A bare newline puts a blank line between the title and the custom view.
        alertDialog.setMessage("\n");
        alertDialog.setCancelable(false);
        newPin = (EditText) message.findViewById(R.id.TxtNewPIN);
        retypeNewPin = (EditText) message.findViewById(R.id.TxtRepeatNewPIN);

        // Lives inside the dialog and is shown just before the dialog is dismissed.
        final ProgressBar proBarUpdPin = (ProgressBar) message.findViewById(R.id.progressBarUpdatePin);
        proBarUpdPin.setVisibility(View.GONE);

        // A blank or mismatched entry clears both fields, refocuses the first one and keeps the
        // dialog open. A matching pair goes on to the update.
        final DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //Disable objects on the view and navigation bar
                enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                //Validate there is no PIN blank
                if (newPin.getText().toString().length() <= 0
                        || retypeNewPin.getText().toString().length() <= 0
                        || !newPin.getText().toString().equals(retypeNewPin.getText().toString())) {

                    newPin.setText("");
                    newPin.requestFocus();
                    retypeNewPin.setText("");
                    //Enable objects on the view and navigation bar
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                } else {

                    // The token is stored before the update request, so it is saved even if that
                    // request fails.
                    editor = sharedPreferences.edit();
                    editor.putString("token", token);
                    editor.apply();

                    //show progress bar popUp for update
                    proBarUpdPin.setVisibility(View.VISIBLE);
                    // The update call after this receives the activity's progressBar, not the
                    // dialog's, so its callback hides the activity bar.
                    alertDialog.dismiss();
                    //Make the new pin update
                    updateNewPIN(token, progressBar);
                }
            }
        };
        // The PIN dialog's positive button starts out with saveListener.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.SaveNewPin).toString(), saveListener);
        alertDialog.setView(message);
        alertDialog.show();
        // getButton returns null until show() has run. Replacing the button's view listener stops
        // the default auto-dismiss, so only the explicit dismiss in saveListener closes the
        // dialog.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Sends the new PIN to the update endpoint with the recovery token. A reply whose "resultado"
     * is "OK" leads to the success dialog and then to getEmployeeInfo.
     */
    private void updateNewPIN(final String token, final ProgressBar progBarUpdPin){

        //Disable objects on the view and navigation bar
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));

        JSONObject jsonObject[] = new JSONObject[1];
        jsonObject[0] = new JSONObject();

        try {
            // The PIN is the only body field. The token travels as a separate argument to update.
            jsonObject[0].put("pin", newPin.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same token that saveListener just stored.
        Call<Object> call_updPin = apiInterface.update(token,jsonObject[0].toString());
        call_updPin.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                // This is the bar passed in by the caller, hidden for every HTTP reply.
                progBarUpdPin.setVisibility(View.GONE);

                // On 200 the layouts stay locked while the success dialog decides what happens
                // next.
                if (response.code() == 200) {
                    //Disable objects on the view and navigation bar
                    enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                    enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                    Log.v("update New PIN", response.body().toString());

                    jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                    try {
                        // The comparison is exact and case-sensitive. Any other value shows
                        // NoRecord and unlocks the screen.
                        if (jsonObject[0].getString("resultado").equals("OK")) {

                            //Show alert dialog - Success
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                alertDialog = new AlertDialog.Builder(
                                        new android.view.ContextThemeWrapper(myContext, R.style.DialogTheme))
                                        .create();
                            } else {
                                alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                            }
                            alertDialog.setTitle(getText(R.string.Information));
                            alertDialog.setMessage("\n" + getText(R.string.MsgUpdSuccess).toString());
                            alertDialog.setCancelable(false);

                            // Next uses the token and the PIN still held in the dismissed dialog's
                            // newPin field.
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();
                                    //Get employee information
                                    getEmployeeInfo(token, newPin.getText().toString());
                                }
                            });
                            alertDialog.show();

                        } else {
                            // The PIN dialog is already gone, so the user has to answer again
                            // through the FAB to get a new token.
                            Toast.makeText(getApplicationContext(), R.string.NoRecord, Toast.LENGTH_LONG).show();
                            enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RecoverPinActivity.this, e.getMessage()+"  2131886526", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A non-200 update reply unlocks the screen after the toast.
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                }

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.Activity_LytRecoverPin));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.Lyt_RecoverPin));
                call.cancel();
            }
        });
    }

    private void getEmployeeInfo(final String token, final String pwd){

        progressBar.setVisibility(View.VISIBLE);

        // Only the reply code is checked. The employee body is used just for logging.
        Call<Employee> call2 = apiInterface.employee(token);
        call2.enqueue(new Callback<Employee>() {
            @Override
            public void onResponse(@NonNull Call<Employee> call, @NonNull Response<Employee> response) {

                // Re-enables the direct children of the main layout for any reply.
                setInteractionViews(true);
                if(response.code() == 200) {

                    Intent i = new Intent(getBaseContext(), LoginActivity.class);
                    // CLEAR_TOP with NEW_TASK clears activities above LoginActivity in the task;
                    // the finish just below also closes this screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Objects.requireNonNull(response.body());
                    Log.v("employeeCall", response.body().toString());
                    editor = sharedPreferences.edit();
                    // The "automatic" flag, the token and the new PIN as "pwd" are saved before
                    // LoginActivity opens.
                    editor.putString("automatic","yes");
                    editor.putString("token", token);
                    editor.putString("pwd", pwd);
                    editor.apply();
                    progressBar.setVisibility(View.VISIBLE);
                    finish();
                    startActivity(i);

                }else{
                    // On this path the progress bar shown at the start stays visible.
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Employee> call, @NonNull Throwable t) {
                // A failure hides the bar and unlocks the children so the user stays on this
                // screen.
                progressBar.setVisibility(View.GONE);
                setInteractionViews(true);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void setInteractionViews(Boolean state){
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.Activity_LytRecoverPin);
        // Walks one level only and touches just the enabled state, unlike the recursive helpers
        // below.
        for(int i = 0; i < relativeLayout.getChildCount(); i++) {
            View child = relativeLayout.getChildAt(i);
            child.setEnabled(state);
        }
    }

    //Enable or disable all objects in the layout tree
    private void enableObjectsLayoutVG(boolean state, ViewGroup layout){
        // The keyboard is toggled once per call, so once for every nested ViewGroup too. Only leaf
        // views change state; groups themselves keep their enabled flag.
        disableKeyboardVirtual(state);
        for(int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Recursion reaches views at any depth. For example, a button inside a nested layout
            // is disabled too.
            if ( child instanceof ViewGroup) {
                enableObjectsLayoutVG(state, (ViewGroup) child);
            } else {
                child.setEnabled(state);
                child.setActivated(state);
            }
        }
    }

    //Enable or disable all objects in the coordinator layout tree
    private void enableObjectsLayoutCoordinatorVG(boolean state, ViewGroup layout){
        // Same walk as enableObjectsLayoutVG. It is called on the coordinator root so the toolbar
        // and FAB tree are covered.
        disableKeyboardVirtual(state);
        for(int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if ( child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(state, (ViewGroup) child);
            } else {
                child.setEnabled(state);
                child.setActivated(state);
            }
        }
    }

    //Enable or disable all objects on relative layout
    private void enableObjectsLayout(boolean state, RelativeLayout layout){
        // Covers direct children only, and also sets focusability, which the recursive versions
        // leave alone.
        disableKeyboardVirtual(state);
        for(int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(state);
            child.setActivated(state);
            child.setFocusable(state);
        }
    }

    //Enable or disable all objects on coordinator layout
    private void enableObjectsLayoutCoordinator(boolean state, CoordinatorLayout layout){
        // The CoordinatorLayout version of enableObjectsLayout, with the same one-level walk and
        // focusability change.
        disableKeyboardVirtual(state);
        for(int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(state);
            child.setActivated(state);
            child.setFocusable(state);
        }
    }

    //Show or hide virtual keyboard
    private void disableKeyboardVirtual(boolean Action){
        // Does nothing to the keyboard when no view has focus. With Action true, focus is cleared
        // and requested again before the keyboard is asked for.
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (Action)
                view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // false hides the keyboard for the focused window, and true asks the input method to show
        // it.
        if ( view != null && !Action) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if ( view != null  &&  Action) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), 1);
        }
    }

    //Action on back btn pressed of back arrow on the toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up arrow only finishes this screen. Other menu items go to the default
            // handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

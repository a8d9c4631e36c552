/*
 * Sends a PIN to the server in one of two modes, picked once in onCreate from the stored session
 * token. With no token it loads the security questions through loadQuestions, and the request
 * carries the PIN, the stored employee number, the chosen question's id and the uppercased answer,
 * sent to save. With a token the question layout is hidden and only the PIN goes to
 * updateNoQuestion along with the token. onClick validates the form and sendPin posts it. A 200
 * reply leads, through a dialog, to the next screen. loadQuestions is static so ResetPinActivity
 * can fill its own spinner with it.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.Question;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PIN for the employee number stored in the preferences (ShowAll_EmployeeNumber and
 * RecoverPinActivity store it before opening this screen). Without a session it is the first PIN:
 * the PIN twice plus a security question and its answer, sent with save. With a session token the
 * PIN is only changed, through updateNoQuestion. The form follows UpdatePinFragment's.
 */
public class NewUpdatePinActivity extends AppCompatActivity implements View.OnClickListener {

    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private Spinner spinnerQuestions;
    private EditText txtAnswer, txtPIN, txtPINrel;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * Question ids in the order the server sent them. Spinner position p maps to index p - 1,
     * because position 0 is the placeholder entry and has no id.
     */
    private ArrayList<String> arrayIdQuestion = new ArrayList<>();
    /**
     * Read once in onCreate and never changed. An empty string (also the default when the key is
     * missing) selects the first-PIN mode everywhere below.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_update_pin);
        Toolbar toolbar = findViewById(R.id.toolbarNewPin);
        setSupportActionBar(toolbar);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        token = sharedPreferences.getString("token", "");

        progressBar = findViewById(R.id.progressBarNewPin);
        spinnerQuestions = findViewById(R.id.spinnQuestionNewPin);
        txtAnswer = findViewById(R.id.TxtAnswerNewPin);
        txtPIN = findViewById(R.id.TxtPIN_NewPin);
        txtPINrel = findViewById(R.id.TxtRepeatPIN_NewPin);
        fab = findViewById(R.id.fabNewPin);
        fab.setOnClickListener(this);

        // Only the first-PIN mode needs questions. The other branch hides the question block and
        // the spinner stays empty, which onClick tolerates because questionMissing is false when a
        // token exists.
        if (token.isEmpty()) {
            loadQuestions(this, apiInterface, spinnerQuestions, arrayIdQuestion, progressBar, fab);
        } else {
            findViewById(R.id.LytQuestionNewPin).setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fills spinner with the security questions of preguntaReset after a "-- Select question --"
     * entry, keeps their ids in ids (in the same order) and enables button once they are in.
     */
    static void loadQuestions(final AppCompatActivity activity, APIInterface api, final Spinner spinner,
                              final ArrayList<String> ids, final ProgressBar progressBar, final View button) {
        // The button stays disabled until the questions arrive. On a non-200 reply or a failure it
        // is never re-enabled, so the form cannot be sent without a question list to pick from.
        button.setEnabled(false);
        api.getPreguntaReset().enqueue(new Callback<Question[]>() {
            @Override
            public void onResponse(@NonNull Call<Question[]> call, @NonNull Response<Question[]> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    ArrayList<String> arrayQuestions = new ArrayList<>();
                    // The placeholder takes position 0 and adds no id, keeping the two lists
                    // offset by exactly one. For example, picking position 3 later reads
                    // ids.get(2).
                    arrayQuestions.add("-- Select question --");
                    for (Question q : response.body()) {
                        arrayQuestions.add(q.getPregunta());
                        // ids is appended to, not replaced, so each caller passes its own list,
                        // filled once per screen.
                        ids.add(q.getId());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.getBaseContext(), android.R.layout.simple_spinner_item, arrayQuestions);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    button.setEnabled(true);
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Question[]> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // Cancelling the failed call just marks it done; the user must reopen the screen
                // to retry loading.
                call.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabNewPin) {
            // getSelectedItemPosition is 0 for the placeholder and -1 when nothing is selectable,
            // so <= 0 catches both. The check applies only without a token, since the question
            // block is hidden otherwise.
            boolean questionMissing = token.isEmpty()
                    && (spinnerQuestions.getSelectedItemPosition() <= 0 || txtAnswer.getText().toString().trim().length() == 0);
            // The PIN fields are not trimmed, so spaces count as characters here and in the match
            // test below.
            if (txtPIN.getText().toString().length() == 0 || txtPINrel.getText().toString().length() == 0 || questionMissing) {
                showAlertDialog(getText(R.string.MissinData).toString(), null);
            } else if (!txtPIN.getText().toString().equals(txtPINrel.getText().toString())) {
                // After a mismatch both fields are cleared and focus returns to the first one, so
                // the PIN must be typed twice again.
                txtPIN.setText("");
                txtPINrel.setText("");
                txtPIN.requestFocus();
                showAlertDialog(getText(R.string.NotMatch).toString(), null);
            } else {
                sendPin();
            }
        }
    }

    private void sendPin() {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the request is in flight to stop a second submission.
        // Both callbacks turn it back on.
        fab.setEnabled(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pin", txtPIN.getText().toString());
            if (token.isEmpty()) {
                // The employee number was stored by an earlier screen; if it is missing, an empty
                // string is sent.
                jsonObject.put("num_empleado", sharedPreferences.getString("employeeNumber", ""));
                // onClick has already ensured a position of at least 1, so p - 1 is a valid index
                // into the id list.
                jsonObject.put("id_pregunta", arrayIdQuestion.get(spinnerQuestions.getSelectedItemPosition() - 1));
                // toUpperCase uses the default locale. ResetPinActivity sends its answer the same
                // way, so the two must stay in step for a reset answer to match the saved one.
                jsonObject.put("respuesta", txtAnswer.getText().toString().toUpperCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token chooses both the endpoint and the body shape built above: save gets the full
        // JSON, and updateNoQuestion gets the token plus a body holding only pin.
        Call<Object> call = token.isEmpty() ? apiInterface.save(jsonObject.toString())
                : apiInterface.updateNoQuestion(token, jsonObject.toString());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                fab.setEnabled(true);
                if (response.code() == 200) {
                    Log.v("PIN saved", String.valueOf(response.body()));
                    showAlertDialog(getText(R.string.PINsaved).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A first PIN goes on to the login; a changed one back to the home screen.
                            Intent intent = new Intent(getBaseContext(), token.isEmpty() ? PreLoginActivity.class : MainActivity.class);
                            // CLEAR_TOP removes any activities above the target if it is already
                            // in the task, so Back does not return to this form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(intent);
                        }
                    });
                } else if (response.code() == 406) {
                    showAlertDialog(getText(R.string.PinAlready).toString(), null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                fab.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void showAlertDialog(String message, DialogInterface.OnClickListener onOk) {
        // The dialog cannot be dismissed by Back or by tapping outside, so the button is the only
        // way out. With a listener the button reads Next and runs it; with null it reads Ok and
        // just closes the dialog.
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle(getText(R.string.Attention))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(onOk == null ? getText(R.string.Ok) : getText(R.string.Next), onOk)
                .show();
    }
}

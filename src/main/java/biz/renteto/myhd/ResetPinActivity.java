/*
 * Lets an employee answer a security question to have the stored employee number's PIN reset. The
 * question spinner and its id list are filled by NewUpdatePinActivity.loadQuestions, which keeps
 * the reset button disabled until they load. onClick checks that a question is picked and an
 * answer typed, then posts the employee number, the question id and the uppercased answer to
 * resetingPin. A success dialog sends the user to PreLoginActivity; otherwise the server's text or
 * a generic error is shown as a toast.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resets the PIN of the stored employee number: a security question from preguntaReset and its
 * answer, sent with resetingPin. Afterwards the employee sets a new PIN from the pre-login screen.
 */
public class ResetPinActivity extends AppCompatActivity implements View.OnClickListener {

    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private Spinner spinnerQuestions;
    private EditText txtAnswer;
    private ProgressBar progressBar;
    private Button btnReset;
    /**
     * Filled by loadQuestions with ids offset by one from the spinner positions, because of the
     * placeholder at position 0.
     */
    private ArrayList<String> arrayIdQuestion = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        Toolbar toolbar = findViewById(R.id.toolbarResetPin);
        setSupportActionBar(toolbar);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        progressBar = findViewById(R.id.progressBarResetPin);
        spinnerQuestions = findViewById(R.id.spinnQuestionResetPin);
        txtAnswer = findViewById(R.id.TxtAnswerResetPin);
        btnReset = findViewById(R.id.btnResetPin);
        btnReset.setOnClickListener(this);
        // Shares the static loader so both screens build the same placeholder entry and the same
        // position-to-id mapping.
        NewUpdatePinActivity.loadQuestions(this, apiInterface, spinnerQuestions, arrayIdQuestion, progressBar, btnReset);
    }

    @Override
    public void onClick(View view) {
        // A position <= 0 covers both the placeholder and no selection at all. The answer is
        // trimmed only for this check; the untrimmed text is what gets sent.
        if (spinnerQuestions.getSelectedItemPosition() <= 0 || txtAnswer.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.MissinData, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num_empleado", sharedPreferences.getString("employeeNumber", ""));
            // The check above guarantees position >= 1. For example, position 1 maps to the first
            // id.
            jsonObject.put("id_pregunta", arrayIdQuestion.get(spinnerQuestions.getSelectedItemPosition() - 1));
            // Uppercased with the default locale, matching how NewUpdatePinActivity sends the
            // answer when the PIN is first saved.
            jsonObject.put("respuesta", txtAnswer.getText().toString().toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.resetingPin(jsonObject.toString()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                // A 200 HTTP status only means the call went through. The actual outcome is the
                // codigo field inside the body, checked next.
                if (response.code() == 200) {
                    // JSONObject.wrap turns a map body into a JSONObject. The cast relies on the
                    // body being a JSON object, not an array or a scalar.
                    JSONObject answer = (JSONObject) JSONObject.wrap(response.body());
                    // optString returns an empty string when codigo is absent, which falls through
                    // to the else branch. Only the exact text "200" counts as success.
                    if ("200".equals(answer.optString("codigo"))) {
                        new AlertDialog.Builder(ResetPinActivity.this, R.style.DialogTheme)
                                .setTitle(getText(R.string.Information))
                                .setMessage(getText(R.string.PinWasReset))
                                .setCancelable(false)
                                .setPositiveButton(getText(R.string.Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getBaseContext(), PreLoginActivity.class);
                                        // Together with finish, CLEAR_TOP stops Back from
                                        // returning to the reset form once the PIN is cleared.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        finish();
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else {
                        // The server's own respuesta text explains the rejection. It is empty if
                        // that field is missing.
                        Toast.makeText(getApplicationContext(), answer.optString("respuesta"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
}

/*
 * Lets the user prove their identity by answering a security question fetched from the server. A
 * question is requested as soon as the screen is created and again whenever the reload button is
 * tapped, and the latest one is kept in the question field. The continue button reads that field,
 * packs the question id, the upper-cased answer and the stored employee number into JSON, and
 * sends it to validAnswer. If the reply carries a token, the token is handed to
 * ChangePasswordActivity under the "token" extra.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.Answer;
import biz.renteto.myhd.pojo.Question;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmIdentityActivity extends AppCompatActivity implements View.OnClickListener {

    APIInterface apiInterface;
    Button reloadQuestionButton;
    Button continueButton;
    EditText answerText;
    TextView questionText;
    /**
     * Holds the question from the last successful fetch and stays null until the first one
     * arrives. The continue handler reads its id, so answers always refer to the question
     * currently shown.
     */
    Question question;
    /**
     * Default preferences, read for "employeeNumber" only when an answer is sent; a missing entry
     * is sent as an empty string.
     */
    SharedPreferences sharedPreferences;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_identity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created before confirmIdentity is called at the end of onCreate, which needs it for the
        // first request.
        this.apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = findViewById(R.id.progressBar);
        // Context.getColor(int) exists from API 23 (M) onward, so older devices keep the default
        // progress tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    getColor(R.color.colorBluePrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }

        this.answerText = findViewById(R.id.answer_confirm_identity);
        this.questionText = findViewById(R.id.question_confirm_identity);

        this.reloadQuestionButton = findViewById(R.id.reload_question_confirm_identity);
        this.reloadQuestionButton.setOnClickListener(this);
        this.continueButton = findViewById(R.id.continue_confirm_identity);
        this.continueButton.setOnClickListener(this);

        // Preferences must be ready before any click can read the employee number; the first
        // question is requested right after.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        confirmIdentity();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_question_confirm_identity: {
                confirmIdentity();
                break;
            }
            case R.id.continue_confirm_identity: {
                // Stops an answer from being sent before any question has loaded, for example when
                // the first fetch failed.
                if (this.question == null) {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    break;
                }
                JSONObject jsonObject = new JSONObject();
                String employeeNumber = sharedPreferences.getString("employeeNumber", "");
                try {
                    jsonObject.put("id_pregunta", this.question.getId());
                    // The answer is upper-cased before sending, so typing "abc" sends "ABC".
                    jsonObject.put("respuesta", answerText.getText().toString().toUpperCase());
                    jsonObject.put("n_empleado", employeeNumber);
                    // The spinner is shown only once the JSON was built; both callbacks of
                    // validAnswer hide it again.
                    progressBar.setVisibility(View.VISIBLE);
                    validAnswer(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Function made to retrieve a question in order to validate the user identity.
     */
    private void confirmIdentity() {
        // The request is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so views are updated directly.
        apiInterface.getQuestionToConfirmIdentity().enqueue(new Callback<Question>() {

            @Override
            public void onResponse(Call<Question> call, Response<Question> response) {
                progressBar.setVisibility(View.GONE);
                // Only status 200 counts as success; any other code shows a generic error and
                // leaves the previous question and its id in place.
                if (response.code() == 200) {
                    Log.v("auth confirmIdentity", response.body().toString());
                    question = response.body();
                    questionText.setText(question.getPregunta());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Question> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Function made to send an answer in order to validate the user identity.
     *
     * @param data: JSON Object with an employee number and an answer required to validate
     *              the user identity.
     */
    private void validAnswer(String data) {
        Call<Answer> call = apiInterface.validateIdentity(data);

        call.enqueue(new Callback<Answer>() {
            @Override
            public void onResponse(Call<Answer> call, Response<Answer> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Log.v("auth confirmIdentity", response.body().toString());
                    Answer answer = response.body();
                    // A 200 reply without a token is treated like a wrong answer and shows the
                    // same message as a non-200 reply.
                    if (answer.getToken() != null ){
                        Intent intent = new Intent(ConfirmIdentityActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("token", answer.getToken());
                        // This screen is not finished, so it stays on the back stack under the
                        // password screen.
                        startActivity(intent);
                    } else{
                        Toast.makeText(getApplicationContext(), R.string.valid_answer, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), R.string.valid_answer, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Answer> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

}

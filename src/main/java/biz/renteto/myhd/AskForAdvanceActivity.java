/*
 * Requests a salary advance for the logged-in employee. On a tap of send, the amount text goes
 * under "monto" together with the session token from the default preferences. While the call is
 * running, the progress bar shows and the button is disabled. A 200 answer whose resultado is "OK"
 * opens a dialog that closes the screen. Any other resultado is shown as the reason, and every
 * other outcome shows the generic request error.
 */
package biz.renteto.myhd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.QuizAnswer;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks for a salary advance: the amount goes to anticipos, which answers "OK" or why not. */
public class AskForAdvanceActivity extends AppCompatActivity {

    private APIInterface apiInterface;
    private EditText amount;
    private Button send;
    private ProgressBar progressBar;
    private View topView;
    private int topColor;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_advance);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }

        Toolbar toolbar = findViewById(R.id.toolbarAskForAdvance);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        topView = findViewById(R.id.topViewAskForAdvance);
        topView.setBackgroundColor(topColor);
        progressBar = findViewById(R.id.progressBarAskForAdvance);
        // This stays hidden until a request is sent.
        progressBar.setVisibility(View.GONE);
        amount = findViewById(R.id.et_ask_for_advance_amount);
        send = findViewById(R.id.btn_ask_for_advance_send);

        // One service instance per screen, on the server chosen in the settings.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForAdvance();
            }
        });
    }

    private void askForAdvance() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // If no session is stored, the token is "" and the request is still sent with it.
        String token = sharedPreferences.getString("token", "");
        JSONObject data = new JSONObject();
        try {
            // The amount goes out as the text exactly as typed, with no check here; an empty field
            // sends "monto": "".
            data.put("monto", amount.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button prevents a second request while one is pending; both callbacks
        // enable it again.
        send.setEnabled(false);
        apiInterface.askForAdvance(token, data.toString()).enqueue(new Callback<QuizAnswer>() {
            @Override
            public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                progressBar.setVisibility(View.GONE);
                send.setEnabled(true);
                // resultado is checked for null before equals, so a 200 with an empty body or no
                // resultado falls to the generic error.
                if (response.code() == 200 && response.body() != null && response.body().getResultado() != null) {
                    if (response.body().getResultado().equals("OK")) {
                        MyHdAlertDialog.showAlertDialogWithFinish(AskForAdvanceActivity.this, getString(R.string.SuccessFull), getString(R.string.advance_requested));
                    } else {
                        // Any resultado other than "OK" is the server's own text, shown as the
                        // reason for the refusal.
                        Toast.makeText(getApplicationContext(), response.body().getResultado(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<QuizAnswer> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                send.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // The failed call is cancelled once the user has been told.
                call.cancel();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen in the same way as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

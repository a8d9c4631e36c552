/*
 * Logs in to the vacations service with the employee's stored ids and login token, then uses the
 * returned token to load balances and history. The calls are chained: loginVacations stores
 * employeeVacationsToken in the shared preferences and only then calls getBalance, which reads it
 * back as a Bearer header. A successful balance response fills the two balance labels and the
 * history list, and shows the received-requests button for coordinators. The formatted balance
 * texts are kept in fields so the my-requests screen can be opened with them. Four buttons share
 * one onClick that opens the other vacations screens, passing the header colour to three of them.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.VacationsAdapter;
import biz.renteto.myhd.pojo.LoginVacations;
import biz.renteto.myhd.pojo.Vacations;
import biz.renteto.myhd.pojo.VacationsBalances;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vacations tile: logs in to the vacations service, keeps its token as employeeVacationsToken for
 * the vacations screens, shows the balances and the history, and opens the requests screens.
 */
public class VacationsActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private APIInterfaceVacations apiInterfaceVacations;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView balanceVacations;
    private TextView balanceGPS;
    private Button receivedButton;
    private View topView;
    private String title;
    private int topColor;
    /**
     * Start empty, so the my-requests screen gets "" if it is opened before the balances load or
     * after a failed load.
     */
    private String balanceVacationsText = "";
    private String balanceGPSText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacations);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Without extras the title is null and topColor is 0, a transparent header.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The token client keeps the server for the getClient calls of the other vacations screens
        apiInterfaceVacations = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);

        progressBar = findViewById(R.id.progressBar);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        topView = findViewById(R.id.topView);
        topView.setBackgroundColor(topColor);
        balanceVacations = findViewById(R.id.vacations_balance);
        balanceGPS = findViewById(R.id.vacations_balance_gps);
        receivedButton = findViewById(R.id.vacations_received_btn);
        // All four buttons route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.vacations_my_requests_btn).setOnClickListener(this);
        findViewById(R.id.vacations_request_period_btn).setOnClickListener(this);
        findViewById(R.id.vacations_request_range_btn).setOnClickListener(this);
        receivedButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view_vacations);
        // No adapter is set here; the list stays empty until getBalance succeeds with a non-null
        // history.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        loginVacations();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.vacations_my_requests_btn:
                intent = new Intent(this, VacationsGetRequestsActivity.class);
                intent.putExtra("topColor", topColor);
                // These are the texts cached when the balances last loaded, or "" if they never
                // did.
                intent.putExtra("balanceVacations", balanceVacationsText);
                intent.putExtra("balanceGPS", balanceGPSText);
                startActivity(intent);
                break;
            case R.id.vacations_request_period_btn:
                intent = new Intent(this, VacationsRequestPeriodActivity.class);
                intent.putExtra("topColor", topColor);
                startActivity(intent);
                break;
            case R.id.vacations_request_range_btn:
                // "0" for both dates: a free range from tomorrow on
                intent = new Intent(this, VacationsRequestPeriodOnRangeActivity.class);
                intent.putExtra("initialDate", "0");
                intent.putExtra("finalDate", "0");
                intent.putExtra("topColor", topColor);
                startActivity(intent);
                break;
            case R.id.vacations_received_btn:
                // Unlike the other three screens, this one gets no topColor extra.
                startActivity(new Intent(this, VacationsReceivedActivity.class));
                break;
        }
    }

    private void loginVacations() {
        // Hidden on every ending path: a login error or failure, or any balance response or
        // failure. After a successful login it stays visible through getBalance.
        progressBar.setVisibility(View.VISIBLE);
        // The app login token is sent as-is here, with no "Bearer " prefix, unlike the vacations
        // token in getBalance.
        String token = sharedPreferences.getString("token", "");
        JSONObject params = new JSONObject();
        // If a put fails, the exception is only logged and the request still goes out with
        // whatever fields were added.
        try {
            params.put("personId", sharedPreferences.getString("employeePersonID", ""));
            params.put("employeeNumber", sharedPreferences.getString("employeeNumber", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<LoginVacations> call = apiInterfaceVacations.loginVacations(token, params.toString());
        call.enqueue(new Callback<LoginVacations>() {
            @Override
            public void onResponse(Call<LoginVacations> call, Response<LoginVacations> response) {
                // Both checks are needed: a 200 with an empty body also shows the error toast and
                // does not go on to load balances.
                if (response.code() == 200 && response.body() != null) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the read in getBalance, called next, already sees the new token.
                    sharedPreferences.edit().putString("employeeVacationsToken", response.body().token).apply();
                    getBalance();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginVacations> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void getBalance() {
        // With no stored vacations token, this becomes just "Bearer ".
        String authorization = "Bearer " + sharedPreferences.getString("employeeVacationsToken", "");
        String personID = sharedPreferences.getString("employeePersonID", "");

        Call<Vacations> call = apiInterfaceVacations.balance(authorization, personID);
        call.enqueue(new Callback<Vacations>() {
            @Override
            public void onResponse(Call<Vacations> call, Response<Vacations> response) {
                // Hidden first, so the spinner stops whatever the response turns out to be.
                progressBar.setVisibility(View.GONE);
                // Boolean.TRUE.equals treats a null status like false: for example, a 200 response
                // whose status is null shows the error toast.
                if (response.code() == 200 && response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    Vacations vacations = response.body();
                    VacationsBalances saldos = vacations.getSaldos();
                    balanceVacationsText = getString(R.string.vacations_balance, saldos.getSaldosVacaciones(), saldos.getDiasVacaciones());
                    balanceVacations.setText(balanceVacationsText);
                    // When there is no GPS balance, the text is reset to "" so the my-requests
                    // screen does not get a stale value from an earlier load.
                    if (Boolean.TRUE.equals(saldos.getTienePgs())) {
                        balanceGPSText = getString(R.string.vacations_balance_gps, saldos.getPgs(), saldos.getDiasPgs());
                        balanceGPS.setVisibility(View.VISIBLE);
                    } else {
                        balanceGPSText = "";
                        balanceGPS.setVisibility(View.GONE);
                    }
                    balanceGPS.setText(balanceGPSText);

                    // With a null history, the list keeps whatever adapter it had before, or none.
                    if (vacations.getHistorial() != null) {
                        recyclerView.setAdapter(new VacationsAdapter(getApplicationContext(), vacations.getHistorial(), topColor));
                    }
                    // A null coordinator flag hides the button, just as false does.
                    receivedButton.setVisibility(Boolean.TRUE.equals(vacations.getCoordinador()) ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Vacations> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
}

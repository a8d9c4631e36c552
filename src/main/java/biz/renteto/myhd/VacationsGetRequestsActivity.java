/*
 * Shows the current employee's vacation requests in a vertical list, under a header whose color
 * and two balance labels come from the launching intent. onCreate sets up the toolbar, the
 * progress spinner, the views and the layout manager, then calls getRequest. getRequest reads the
 * bearer token and person ID from the default shared preferences and sends an asynchronous
 * getAllRequests call through the token client. On a 200 reply the returned solicitudes array goes
 * to a VacationsGetRequestAdapter on the RecyclerView. Any other code, or a network failure, shows
 * a request_error toast instead.
 */
package biz.renteto.myhd;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.VacationsGetRequestAdapter;
import biz.renteto.myhd.pojo.VacationsGetRequests;
import biz.renteto.myhd.pojo.VacationsGetRequestsItem;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsGetRequestsActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private TextView balanceVacations;
    private TextView balanceGPS;
    private View vacationsView;
    private View topView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private VacationsGetRequestAdapter adapter;

    private APIInterfaceVacations apiInterfaceVacations;
    /**
     * Header color taken from the "topColor" extra and also passed to every adapter built here; it
     * stays 0 when the intent carries no extras.
     */
    private int topColor;
    private String balanceVacationsText;
    private String balanceGPSText;
    /**
     * Holds the array from the latest 200 reply and is replaced each time a request succeeds.
     */
    private VacationsGetRequestsItem[] vacationsRecordItems;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacations_get_requests);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Built once here and reused by both request methods, so it must be assigned before
        // getRequest runs at the end of onCreate.
        apiInterfaceVacations = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);

        // ProgressBar Loader
        progressBar = findViewById(R.id.progressBar);
        // Context.getColor(int) exists only from API 23 (M), so on older devices the spinner keeps
        // its default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        balanceVacations = findViewById(R.id.middle_view_balance_vacations_get_requests);
        balanceGPS = findViewById(R.id.middle_view_balance_gps_get_requests);
        vacationsView = findViewById(R.id.middle_view_get_requests);
        recyclerView = findViewById(R.id.recycler_view_vacations_get_requests);
        topView = findViewById(R.id.topView);

        // Check for intent bundle
        Bundle extras = getIntent().getExtras();
        // Without extras the balance labels keep their layout text and topColor stays 0, which
        // setBackgroundColor draws as a fully transparent header.
        if (extras != null) {
            // get stored data
            topColor = extras.getInt("topColor");
            balanceVacationsText = extras.getString("balanceVacations");
            balanceGPSText = extras.getString("balanceGPS");

            // Sets the page view
            balanceVacations.setText(balanceVacationsText);
            balanceGPS.setText(balanceGPSText);
        }

        // Check if the employee is administrator or normal user
        if (sharedPreferences.getString("employeeProfile", "").equals("ADM")) {
            // Administrator profile
            vacationsView.setVisibility(View.VISIBLE);
        } else {
            // Normal user profile
            vacationsView.setVisibility(View.VISIBLE);
        }

        // Sets the page view
        topView.setBackgroundColor(topColor);
        // Tells RecyclerView that adapter changes never resize the view itself, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Runs last, so every view field and the layout manager are already assigned by the time
        // the callback touches them.
        getRequest();
    }

    /**
     * Loads all requests for the stored person ID and fills the list; the token and person ID are
     * read fresh from preferences on every call.
     */
    private void getRequest() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String authorization = "Bearer " + sharedPreferences.getString("employeeVacationsToken", "");
        String personID = sharedPreferences.getString("employeePersonID", "");

        // Call getAllRequests
        Call<VacationsGetRequests> call = apiInterfaceVacations.getAllRequests(authorization, personID);

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks can update views directly.
        call.enqueue(new Callback<VacationsGetRequests>() {
            @Override
            public void onResponse(Call<VacationsGetRequests> call, Response<VacationsGetRequests> response) {
                // Only an exact 200 counts as success, so other 2xx codes such as 201 or 204 fall
                // through to the error toast.
                if (response.code() == 200) {
                    VacationsGetRequests vacationsGetRequests = response.body();
                    Log.v("record respuesta", response.body().toString());
                    Log.v("record respuesta", response.body().getStatus().toString());
                    Log.v("record respuesta", response.body().getSolicitudes().toString());

                    // Assigns information of vacationsRecordItems with the data that is stored in a vacationsGetRequestsItems
                    vacationsRecordItems = vacationsGetRequests.getSolicitudes();
                    // Call RecyclerView
                    recyclerView.setAdapter(new VacationsGetRequestAdapter(getApplicationContext(), vacationsRecordItems, topColor, new VacationsGetRequestAdapter.OnItemClickListener() {
                        // The listener body is empty, so tapping a row triggers no action in this
                        // screen.
                        @Override
                        public void onItemClick(VacationsGetRequestsItem vacationsGetRequestsItem) {
                        }
                    }));
                    // The spinner is hidden in both the 200 branch and the error branch, so it
                    // disappears whenever a response arrives.
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Error message
                    Toast.makeText(getApplicationContext(), R.string.request_error,
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VacationsGetRequests> call, Throwable t) {
                // Error message
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Sends the same getAllRequests call as getRequest, but first shows a debug toast. On success
     * it builds the adapter with the three-argument constructor, without a click listener, and
     * keeps it in the adapter field.
     */
    private void getRequestAgain() {
        Toast.makeText(getApplicationContext(), "Again getRequestAgain", Toast.LENGTH_LONG).show();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String authorization = "Bearer " + sharedPreferences.getString("employeeVacationsToken", "");
        String personID = sharedPreferences.getString("employeePersonID", "");

        Call<VacationsGetRequests> call = apiInterfaceVacations.getAllRequests(authorization, personID);
        call.enqueue(new Callback<VacationsGetRequests>() {

            @Override
            public void onResponse(Call<VacationsGetRequests> call, Response<VacationsGetRequests> response) {
                if (response.code() == 200) {
                    VacationsGetRequests vacationsGetRequests = response.body();
                    Log.v("record respuesta", response.body().toString());
                    Log.v("record respuesta", response.body().getStatus().toString());
                    Log.v("record respuesta", response.body().getSolicitudes().toString());

                    // Assigns information of vacationsRecordItems with the data that is stored in a vacationsGetRequestsItems
                    vacationsRecordItems = vacationsGetRequests.getSolicitudes();
                    // Call RecyclerView
                    adapter = new VacationsGetRequestAdapter(getApplicationContext(), vacationsRecordItems, topColor);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Error message
                    Toast.makeText(getApplicationContext(), R.string.request_error,
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VacationsGetRequests> call, Throwable t) {
                // Error message
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
}

/*
 * Shows the vacation periods returned for the current employee, under a header tinted with the
 * color passed in the intent. onCreate sets up the toolbar, the spinner, the header and the list,
 * then calls requestPeriods. requestPeriods enqueues the periods call on the token client with the
 * stored bearer token and person ID. A 200 reply with a non-empty periodos array fills a
 * VacationsRequestPeriodAdapter, while a null or zero-length array shows a short
 * vacations_request_period_none toast. Other codes and network failures show request_error, and
 * the spinner is hidden in all of these outcomes.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.VacationsRequestPeriodAdapter;
import biz.renteto.myhd.pojo.VacationsPeriod;
import biz.renteto.myhd.pojo.VacationsPeriodItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsRequestPeriodActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private View topView;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private VacationsRequestPeriodAdapter adapter;
    private APIInterfaceVacations apiInterfaceVacations;

    private int topColor;
    private ProgressBar progressBar;

    private VacationsPeriodItem[] vacationsPeriodItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacations_request_period);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed on the line above, so no
        // null check is made.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        apiInterfaceVacations = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);

        // ProgressBar loader
        progressBar = findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary),
                    PorterDuff.Mode.SRC_IN);
        }

        recyclerView = findViewById(R.id.recycler_view_vacations_request_period);
        topView = findViewById(R.id.topView);

        // Check for intent bundle
        Bundle extras = getIntent().getExtras();
        // Without extras, topColor stays at its default 0 and the header below is drawn
        // transparent.
        if (extras != null) {
            topColor = extras.getInt("topColor");
        }

        // Sets the page view
        topView.setBackgroundColor(topColor);
        // Lets RecyclerView skip resizing itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the layout manager is set, so the adapter assigned in the callback can lay
        // out rows right away.
        requestPeriods();
    }

    /**
     * Fetches the periods for the stored person ID; the credentials are read from the default
     * preferences on each call, not from the field set in onCreate.
     */
    private void requestPeriods() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String authorization = "Bearer " + sharedPreferences.getString("employeeVacationsToken", "");
        String personID = sharedPreferences.getString("employeePersonID", "");

        Call<VacationsPeriod> call = apiInterfaceVacations.periods(authorization, personID);

        call.enqueue(new Callback<VacationsPeriod>() {

            @Override
            public void onResponse(Call<VacationsPeriod> call, Response<VacationsPeriod> response) {
                if (response.code() == 200) {
                    VacationsPeriod vacationsPeriod = response.body();
                    Log.v("periods respuesta", response.body().toString());

                    // Assigns information of vacationsPeriodItems with the data that is stored in a vacationsPeriodItems
                    vacationsPeriodItems = vacationsPeriod.getPeriodos();
                    // A null array and a zero-length array both end in the same "no periods"
                    // toast, and only a non-empty array replaces the adapter.
                    if (vacationsPeriodItems != null) {
                        if (vacationsPeriodItems.length == 0) {
                            // This toast is tied to the activity context, while the error toasts
                            // use the application context.
                            Toast.makeText(VacationsRequestPeriodActivity.this, R.string.vacations_request_period_none,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            adapter = new VacationsRequestPeriodAdapter(getApplicationContext(), vacationsPeriodItems, topColor);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(VacationsRequestPeriodActivity.this, R.string.vacations_request_period_none,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Placed after the null and empty checks, so the spinner is hidden whichever
                    // of the three 200 paths ran.
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Error message
                    Toast.makeText(getApplicationContext(), R.string.request_error,
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<VacationsPeriod> call, Throwable t) {
                // Hiding the spinner first means a failed call also ends the loading state before
                // the error toast appears.
                progressBar.setVisibility(View.GONE);

                // Error message
                Toast.makeText(getApplicationContext(), R.string.request_error,
                        Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
}

/*
 * Lists vacation requests fetched from the recordAdmin endpoint. onCreate sets up the toolbar, the
 * spinner and a RecyclerView with a linear layout manager, then calls requestAdminRecord.
 * requestAdminRecord reads the token and person ID from the default preferences and enqueues
 * recordAdmin on the client built by getClient(). A 200 reply with a non-null solicitudes array
 * becomes a VacationsAdminAdapter. A null array shows the NoRecord toast, and any other code or
 * failure shows request_error.
 */
package biz.renteto.myhd;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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
import biz.renteto.myhd.adapters.VacationsAdminAdapter;
import biz.renteto.myhd.pojo.VacationsGetRequests;
import biz.renteto.myhd.pojo.VacationsGetRequestsItem;
import biz.renteto.myhd.pojo.VacationsRecordItem;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsReceivedActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView balanceVacations;
    private TextView balanceGPS;
    private View vacationsView;
    private View receivedView;
    private View topView;

    private Button receivedButton;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private VacationsAdapter adapter;

    private VacationsAdminAdapter adapterAdmin;
    private VacationsRecordItem[] vacationsRecordItems;

    private APIInterfaceVacations apiInterfaceTokenVacations;
    private APIInterfaceVacations apiInterfaceVacations;
    private String employeeProfile;
    private int topColor;
    private ProgressBar progressBar;
    /**
     * Array taken from the latest 200 reply of recordAdmin; it is null when the reply carried no
     * solicitudes.
     */
    private VacationsGetRequestsItem[] vacationsRecordAdminItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacations_received);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        apiInterfaceTokenVacations = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);
        // recordAdmin goes through this client from getClient(), so the bearer header is added by
        // hand in requestAdminRecord.
        apiInterfaceVacations = APIClientVacations.getClient().create(APIInterfaceVacations.class);

        // ProgressBar loader
        progressBar = findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary),
                    PorterDuff.Mode.SRC_IN);
        }

        // Unlike the other vacation screens, this one reads no intent extras and does not color a
        // header view.
        recyclerView = findViewById(R.id.recycler_view_vacations_received);

        // If you're sure that each row is the same height,
        // electing a layout manager of this type will increase performance.
        recyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Called last, after the layout manager is attached, so the adapter set in the callback
        // has a layout manager to lay out its rows.
        requestAdminRecord();
    }

    private void requestAdminRecord() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String authorization = "Bearer " + sharedPreferences.getString("employeeVacationsToken", "");
        String personID = sharedPreferences.getString("employeePersonID", "");

        //Call recordAdmin
        Call<VacationsGetRequests> call = apiInterfaceVacations.recordAdmin(authorization,
                personID);
        call.enqueue(new Callback<VacationsGetRequests>() {
            @Override
            public void onResponse(Call<VacationsGetRequests> call, Response<VacationsGetRequests> response) {
                if (response.code() == 200) {
                    // A 200 reply with no body throws a NullPointerException here rather than at a
                    // later dereference.
                    VacationsGetRequests vacationsGetRequests = Objects.requireNonNull(response.body());
                    Log.v("record respuesta", vacationsGetRequests.toString());
                    // Assigns information of vacationsRecordAdminItems with the data that is stored in a vacationsGetRequestsItems
                    vacationsRecordAdminItems = vacationsGetRequests.getSolicitudes();
                    // Verify that there are records
                    if (vacationsRecordAdminItems != null) {
                        // Call VacationsAdminAdapter
                        adapterAdmin = new VacationsAdminAdapter(VacationsReceivedActivity.this, vacationsRecordAdminItems, topColor);
                        recyclerView.setAdapter(adapterAdmin);
                    } else {
                        // The NoRecord string resource is resolved through getText and converted
                        // to a plain String for the toast.
                        Toast.makeText(getApplicationContext(), getText(R.string.NoRecord).toString(),
                                Toast.LENGTH_LONG).show();
                    }
                    // The spinner is hidden after both the adapter path and the NoRecord path of a
                    // 200 reply.
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Error message
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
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

/*
 * Lists the current employee's receipts, fetched with the stored token, in a RecyclerView, with a
 * header view tinted by the "topColor" extra. onCreate creates an empty list and its adapter, and
 * the request callback refills that same list in place and notifies the adapter. onActivityResult
 * reloads the list when request code 100 returns with result code 0.
 */
package biz.renteto.myhd;

import android.content.Intent;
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

import biz.renteto.myhd.adapters.EmployeeReciptAdapter;
import biz.renteto.myhd.pojo.EmployeeRecipt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeReciptActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EmployeeReciptAdapter adapter;
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;
    /**
     * Created empty in onCreate and never replaced, only cleared and refilled, so the adapter
     * keeps a valid reference.
     */
    private List<EmployeeRecipt> employeeRecipts;
    /**
     * Nothing in the shown code assigns or reads this list.
     */
    private List<String> input;

    private String title;
    /**
     * getInt returns 0 when the extra is missing, and a color of 0 is fully transparent, so the
     * header and adapter then get no visible tint.
     */
    private int topColor;

    private ProgressBar progressBar;
    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_recipt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        apiInterface = APIClient.getClient(this).create(APIInterface.class);


        recyclerView = findViewById(R.id.recycler_view_employee_recipt);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        topView = (View)findViewById(R.id.topView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        if (Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }


        employeeRecipts = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            topColor = bundle.getInt("topColor");
        }
        // The request starts before the adapter is set. Retrofit delivers the callback later on
        // the main thread, by which point adapter has been assigned.
        getEmployeeReceipts(sharedPreferences.getString("token", ""));
        // Receives the same topColor as the header so that the list items match it.
        adapter = new EmployeeReciptAdapter(getBaseContext(), employeeRecipts, topColor);
        recyclerView.setAdapter(adapter);
        topView.setBackgroundColor(topColor);
    }

    private void getEmployeeReceipts(String token) {

        Call<EmployeeRecipt[]> call = apiInterface.getReceiptList(token);
        call.enqueue(new Callback<EmployeeRecipt[]>() {
            @Override
            public void onResponse(Call<EmployeeRecipt[]> call, Response<EmployeeRecipt[]> response) {

                progressBar.setVisibility(View.GONE);

                if (response.code() == 200 && response.body() != null) {

                    progressBar.setVisibility(View.GONE);
                    // Clearing first keeps a reload from appending duplicates of the receipts
                    // already shown.
                    employeeRecipts.clear();
                    employeeRecipts.addAll(Arrays.asList(response.body()));
                    // Needed because the adapter holds this same list and would not see the change
                    // otherwise.
                    adapter.notifyDataSetChanged();

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<EmployeeRecipt[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // The spinner is hidden on failure as well, so it never keeps spinning after an
                // error.
                call.cancel();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("requestCode", requestCode+"");
        Log.v("resultCode", resultCode+"");

        // 0 is Activity.RESULT_CANCELED, so only a return from request 100 with that result code
        // triggers the reload with a fresh token read.
        if(requestCode == 100 && resultCode == 0){
            getEmployeeReceipts(sharedPreferences.getString("token", ""));
        }
    }
}

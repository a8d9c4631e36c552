/*
 * Lists the receipt checks for the year, month and liquidacion values passed in through the intent
 * extras. onCreate reads the extras, colors the top view and sets up a vertical list. It then
 * builds a JSON filter from those three values and requests the checks with the stored token. The
 * returned array is handed to EmployeeReceiptChecksAdapter together with the same top color. A
 * non-200 status or a failed call hides the progress bar and shows an error toast.
 */
package biz.renteto.myhd;

import android.graphics.PorterDuff;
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

import biz.renteto.myhd.adapters.EmployeeReceiptChecksAdapter;
import biz.renteto.myhd.pojo.Checks;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeReceiptChecksActivity extends AppCompatActivity {

    private View topView;
    /**
     * Bundle.getInt returns 0 when "topColor" is missing, and 0 is a fully transparent ARGB value.
     */
    private int topColor;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private APIInterface apiInterface;
    private Checks[] checks;
    private List<String> input;
    private ProgressBar progressBar;
    private EmployeeReceiptChecksAdapter adapter;
    private String anio;
    private String mes;
    private String liquidacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe_receipt_checks);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topView = findViewById(R.id.topView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topColor = bundle.getInt("topColor");
            anio = bundle.getString("anio");
            mes = bundle.getString("mes");
            liquidacion = bundle.getString("liquidacion");
        }

        // If there are no extras at all, topColor is still 0 here.
        topView.setBackgroundColor(topColor);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_employee_receipt_checks);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // getColor(int) on Context exists only from API 23, so older versions keep the default
            // spinner color.
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN); //android 6
        }

        // setHasFixedSize lets the list skip relayout when the adapter contents change, as long as
        // its own size does not.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        try {
            JSONObject jsonBody = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing extra is left out of
            // the filter instead of being sent as null.
            jsonBody.put("anio", this.anio);
            jsonBody.put("mes", this.mes);
            jsonBody.put("liquidacion", this.liquidacion);

            // The request is made only after the body is built. If building it throws, only a log
            // line is written and no request is sent.
            getChecks(jsonBody.toString());
        } catch (Exception e) {
            Log.e("error", "forming json at EmployeReceiptChecksActivity");
        }
    }

    private void getChecks(String filters){
        // The token defaults to an empty string when none has been stored.
        String token= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token","");

        Call<Checks[]> checksCall = apiInterface.getEmployeeReceiptsChecks(token, filters);

        checksCall.enqueue(new Callback<Checks[]>() {
            @Override
            public void onResponse(Call<Checks[]> call, Response<Checks[]> response) {
                if (response.code() == 200) {
                    // Arrays.toString prints "null" for a missing body, so this log line cannot
                    // throw.
                    Log.v("checksCall respuesta", Arrays.toString(response.body()));
                    // A 200 with an empty body gives null here, which is shown as an empty list.
                    checks = response.body();
                    if (checks == null) {
                        checks = new Checks[0];
                    }
                    progressBar.setVisibility(View.GONE);
                    // Arrays.asList wraps the array in a fixed-size list, and the adapter receives
                    // topColor so the rows can use the header's color.
                    adapter = new EmployeeReceiptChecksAdapter(getApplicationContext(), Arrays.asList(checks), topColor);
                    recyclerView.setAdapter(adapter);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Checks[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // Cancelling the failed call marks it as cancelled. The screen does not retry.
                call.cancel();
            }
        });
    }
}

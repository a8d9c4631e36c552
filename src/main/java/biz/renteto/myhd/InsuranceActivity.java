/*
 * Manages the user's insurance beneficiaries. onCreate loads the list from the server into
 * beneficiaries and an InsuranceAdapter, the floating button opens
 * InsuranceAddBeneficiarieActivity with request code 90, and onActivityResult appends the person
 * it returns. The save menu item checks that the integer percentages add up to exactly 100,
 * serialises the list to a JSON array and posts it. A 200 reply shows a non-cancelable notice
 * whose OK closes the screen. beneficiaries is the one list shared by the adapter, the add path
 * and the save path, and every request sends the token from default SharedPreferences.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.InsuranceAdapter;
import biz.renteto.myhd.pojo.InsuranceBeneficiary;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsuranceActivity extends AppCompatActivity {
    /**
     * Working list shown by the adapter. A successful load replaces it wholesale and
     * onActivityResult appends to it, so it must be the same instance the adapter holds for
     * notifyDataSetChanged to show additions.
     */
    private List<InsuranceBeneficiary> beneficiaries;
    private List<InsuranceBeneficiary> beneficiariesCopy;
    private APIInterface apiInterface;
    private FloatingActionButton fab;
    private View fabFrame;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private InsuranceAdapter adapter;
    private String option;
    private String title;
    /**
     * Header background color, also passed to every adapter; it stays 0 when the extra is absent
     * or no extras were sent.
     */
    private int topColor;
    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        beneficiaries = new ArrayList<>();
        beneficiariesCopy = new ArrayList<>();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At three entries adding is refused, so with two the form still opens and a third
                // is accepted; the count includes local additions that have not been saved yet.
                if (beneficiaries.size() >= 3) {
                    Toast.makeText(InsuranceActivity.this, "No se pueden agregar mas de 3 beneficiarios", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(InsuranceActivity.this, InsuranceAddBeneficiarieActivity.class);
                    // 90 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 90);
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Context.getColor(int) needs API 23, so older devices keep the default spinner tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_insurances);
        topView = (View) findViewById(R.id.topView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Bundle extras = getIntent().getExtras();

        // Without extras, option, title and topColor keep their defaults, and the header gets
        // color 0.
        if (extras != null) {
            option = extras.getString("option");
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);
        try {
            progressBar.setVisibility(View.VISIBLE);
            // The call only enqueues; the results, including the adapter, arrive in the callback.
            getBeneficiares();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Loads the saved beneficiaries; every outcome, failure included, ends by installing an
     * adapter over the current list.
     */
    private void getBeneficiares() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String token = pref.getString("token", "");

        Call<InsuranceBeneficiary[]> call = apiInterface.beneficiaries(token);
        call.enqueue(new Callback<InsuranceBeneficiary[]>() {
            @Override
            public void onResponse(Call<InsuranceBeneficiary[]> call, Response<InsuranceBeneficiary[]> response) {

                progressBar.setVisibility(View.GONE);

                if (response.code() == 200 && response.body() != null) {
                    Log.v("beneficiares respuesta", Arrays.toString(response.body()));

                    // A 200 with an empty body goes to the last branch. The copy list is filled
                    // with the same element objects, not separate copies.
                    beneficiaries = new ArrayList<InsuranceBeneficiary>(Arrays.asList(response.body()));
                    beneficiariesCopy = new ArrayList<InsuranceBeneficiary>(Arrays.asList(response.body()));

                    progressBar.setVisibility(View.GONE);
                    adapter = new InsuranceAdapter(InsuranceActivity.this, beneficiaries, topColor);
                    recyclerView.setAdapter(adapter);
                } else if (response.code() == 204) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(InsuranceActivity.this, "No hay beneficiarios", Toast.LENGTH_LONG).show();
                    adapter = new InsuranceAdapter(InsuranceActivity.this, beneficiaries, topColor);
                    recyclerView.setAdapter(adapter);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(InsuranceActivity.this, "No hay beneficiarios", Toast.LENGTH_LONG).show();
                    adapter = new InsuranceAdapter(InsuranceActivity.this, beneficiaries, topColor);
                    recyclerView.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<InsuranceBeneficiary[]> call, Throwable t) {

                progressBar.setVisibility(View.GONE);
                
                adapter = new InsuranceAdapter(InsuranceActivity.this, beneficiaries, topColor);
                recyclerView.setAdapter(adapter);
                Toast.makeText(InsuranceActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_insurance, menu);
        return true;
    }

    /**
     * Only menu_insurance_save is handled. It returns true once the post is enqueued, and false
     * when validation or serialisation fails; every other item also returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_insurance_save) {
            // Percentages are stored as strings and parsed here, so each must be an integer. For
            // example, 50, 30 and 20 sum to 100 and pass, while 60 and 30 give 90 and show
            // insurance_sum_error. An empty list sums to 0, so saving needs at least one
            // beneficiary.
            int porcentajeTotal = 0;
            for (int i = 0; i < beneficiaries.size(); i++) {
                porcentajeTotal = porcentajeTotal + Integer.valueOf(beneficiaries.get(i)
                        .getPercentage());
            }
            if (porcentajeTotal == 100) {
                try {
                    JSONArray beneficiarios = new JSONArray();
                    // Each beneficiary becomes one object with the server's field names;
                    // percentage is sent as the string the model holds, not as the parsed number.
                    for (int i = 0; i < beneficiaries.size(); i++) {
                        Integer percentageInt = Integer.valueOf(beneficiaries.get(i).getPercentage());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("first_name", beneficiaries.get(i).getFirst_name());
                        jsonObject.put("maternal_last_name", beneficiaries.get(i).getMaternal_last_name());
                        jsonObject.put("paternal_last_name", beneficiaries.get(i).getPaternal_last_name());
                        jsonObject.put("relationship", beneficiaries.get(i).getRelationship());
                        jsonObject.put("percentage", (beneficiaries.get(i).getPercentage()));
                        jsonObject.put("address", (beneficiaries.get(i).getAddress()));
                        jsonObject.put("type_number_document", (beneficiaries.get(i).getType_number_document()));
                        jsonObject.put("position", (beneficiaries.get(i).getPosition()));
                        Log.v("test josnObject",(beneficiaries.get(i).getAddress())+(beneficiaries.get(i).getType_number_document())+(beneficiaries.get(i).getPosition()));

                        beneficiarios.put(jsonObject);
                    }
                    // The spinner stays visible until the callback of postBeneficiares hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    postBeneficiares(beneficiarios.toString());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                Toast.makeText(InsuranceActivity.this, R.string.insurance_sum_error, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return false;
    }

    /**
     * Posts the serialised array; only status 200 counts as saved.
     */
    private void postBeneficiares(String beneficiarios) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String token = pref.getString("token", "");

        Call<Object> call = apiInterface.beneficiariesPost(token, beneficiarios);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                progressBar.setVisibility(View.GONE);

                if (response.code() == 200) {
                    Log.v("postBeneficiares resp", response.toString());
                    progressBar.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceActivity.this);
                    // The dialog cannot be dismissed with back or an outside tap, so OK is the
                    // only way out, and it closes the activity.
                    builder.setCancelable(false);
                    builder.setTitle("Aviso");
                    builder.setMessage(R.string.update_insurance);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InsuranceActivity.this.finish();
                        }
                    });
                    builder.show();

                } else {
                    // Any non-200 status leaves the screen and the local list unchanged, so saving
                    // can be retried.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(InsuranceActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                Log.v("onFailure respuesta", t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(InsuranceActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the add form with RESULT_OK are taken, and data is expected to carry
        // extras then; cancelling the form changes nothing.
        if (requestCode == 90 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String firstLastName = extras.getString("firstLastName");
            String secondLastName = extras.getString("secondLastName");
            String firstName = extras.getString("firstName");
            String middleName = extras.getString("middleName");
            String percentaje = extras.getString("percentaje");
            String relationship = extras.getString("relationship");
            String position = extras.getString("position");
            String address = extras.getString("address");
            String typeNumberDocument = extras.getString("typeNumberDocument");

            Log.v("test", position+address+typeNumberDocument);

            // Arguments go in the constructor's order, with address before position, unlike the
            // order in which the extras were read above.
            InsuranceBeneficiary beneficiaryTest = new InsuranceBeneficiary(
                    firstLastName,
                    secondLastName,
                    firstName,
                    percentaje,
                    relationship,
                    address,
                    position,
                    typeNumberDocument);

            // Added locally only; the server receives it at the next successful save.
            beneficiaries.add(beneficiaryTest);
            // adapter is null if neither the request callback nor onFailure has run yet; it is
            // then created over the current list.
            if (adapter == null) {
                adapter = new InsuranceAdapter(InsuranceActivity.this, beneficiaries, topColor);
                recyclerView.setAdapter(adapter);
            } else {
                // Every adapter is built over the current beneficiaries list, and a load replaces
                // both together, so a full refresh shows the new row.
                adapter.notifyDataSetChanged();
            }

        }
    }
}

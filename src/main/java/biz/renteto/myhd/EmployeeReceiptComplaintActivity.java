/*
 * Shows the complaint reasons for one receipt, whose id arrives as the "idReceipt" extra, and
 * submits the reasons the user marked. onCreate logs a "Reclamos" module visit through sendLog and
 * loads the reasons with getComplaints. The fab then builds jsonRoot from every reason whose
 * cantidad is set and is not "No". confirmComplaint and askForAdvance show two dialogs in turn
 * before postComplaints sends jsonRoot with the "con_anticipo" flag, and a successful post ends in
 * sendBack. The complaints list and jsonRoot are shared between the fab handler, the dialogs and
 * the network callbacks, so submitting depends on getComplaints having already filled complaints.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.EmployeeReceiptComplaintAdapter;
import biz.renteto.myhd.pojo.EmployeeReciptComplaint;
import biz.renteto.myhd.pojo.QuizAnswer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeReceiptComplaintActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EmployeeReceiptComplaintAdapter adapter;
    /**
     * Stays null until getComplaints gets a 200 response with a body; the fab handler and
     * confirmComplaint both iterate it.
     */
    private List<EmployeeReciptComplaint> complaints;
    private APIInterface apiInterface;
    /**
     * Request body built by the fab handler and completed by askForAdvance. It is recreated on
     * every fab press, so a "con_anticipo" value from an earlier, cancelled attempt does not carry
     * over.
     */
    private JSONObject jsonRoot;

    /**
     * Null when the activity is started without extras; it is sent as "id_nomina" both on each
     * item and on the root object.
     */
    private String idReceipt;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_receipt_complaint);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            idReceipt = bundle.getString("idReceipt");
        }


        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Starts from an empty object each time, so reasons deselected since the last
                    // press are not resent.
                    jsonRoot = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < complaints.size(); i++) {
                        // Selection rule, kept identical in confirmComplaint: cantidad must be
                        // non-null, non-empty and not "No". For example, with reasons holding
                        // "Si", "3", "No" and "", only the first two are sent.
                        if(complaints.get(i).getCantidad() != null && !complaints.get(i).getCantidad().isEmpty() && !complaints.get(i).getCantidad().equals("No")){
                            Log.v("cantidad ", complaints.get(i).getCantidad());
                            Log.v("codigo ", complaints.get(i).getCodigo());
                            Log.v("idReceipt ", idReceipt);
                            try {
                                JSONObject item = new JSONObject();
                                // "Si" marks a reason that carries no hours, so it is sent as
                                // horas "0"; any other value, such as "3", is sent as the hours
                                // text unchanged.
                                if (complaints.get(i).getCantidad().equals("Si")) {
                                    item.put("horas", "0");
                                } else {
                                    item.put("horas", complaints.get(i).getCantidad());
                                }
                                item.put("id_nomina", idReceipt);
                                item.put("motivo", complaints.get(i).getCodigo());
                                Log.v("SDF", item.toString());
                                jsonArray.put(item);
                            } catch (Exception e) {
                                Log.v("error", e.getMessage());
                            }
                        }
                    }
                    // Nothing selected means no dialog and no request, only a toast.
                    if (jsonArray.length() > 0) {
                        Log.v("jsonArray", jsonArray.toString());
                        jsonRoot.put("id_nomina", idReceipt);
                        jsonRoot.put("lst_reclamo", jsonArray);

                        confirmComplaint();

                    } else {
                        Toast.makeText(EmployeeReceiptComplaintActivity.this, "Favor de indicar un motivo de reclamo", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Log.v("error", e.getMessage());
                }

            }
        });

        // Not null here because setSupportActionBar was called with the toolbar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        recyclerView = findViewById(R.id.recycler_view_employee_complaint);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Fire-and-forget usage log; a missing token is sent as an empty string, and any failure
        // only reaches logcat.
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String token = preferences.getString("token", "");
            JSONObject paramObject = new JSONObject();
            paramObject.put("modulo", "Reclamos");
            Log.v("paramObject",paramObject.toString());
            sendLog(token,paramObject.toString());
        } catch (Exception e){
            Log.e("error Log",e.getMessage());
        }


        try {
            // Shown before the request; every branch of the getComplaints callback hides it again.
            progressBar.setVisibility(ProgressBar.VISIBLE);
            Log.v("getComplaints","getComplaints");
            getComplaints();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }


    }

    /**
     * Lists the selected reasons as one "codigo: cantidad" line each, for example "HE: 3" and
     * "FALTA: Si" on two lines. Because it repeats the fab's filter, the dialog shows exactly what
     * jsonRoot holds. "No" only dismisses the dialog and leaves jsonRoot built but unsent. "Si"
     * moves on to askForAdvance.
     */
    private void confirmComplaint() {

        StringBuilder cad = new StringBuilder();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¿Confirma el reclamo?");

        for (int i = 0; i < complaints.size(); i++) {
            if(complaints.get(i).getCantidad() != null && !complaints.get(i).getCantidad().isEmpty() && !complaints.get(i).getCantidad().equals("No")){
                Log.v("cantidad ", complaints.get(i).getCantidad());
                Log.v("codigo ", complaints.get(i).getCodigo());
                Log.v("idReceipt ", idReceipt);
                cad.append(complaints.get(i).getCodigo());
                cad.append(": ");
                cad.append(complaints.get(i).getCantidad());
                cad.append("\n");
            }
        }

        builder.setMessage(cad.toString());
        builder.setCancelable(false);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                askForAdvance();

            }
        });
        builder.show();

    }

    /**
     * Second, non-cancelable step that forces a choice. "No" adds con_anticipo "0" and "Si" adds
     * "1"; either one then shows the spinner and posts jsonRoot as a string.
     */
    private void askForAdvance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("¿Deseas anticipo por ajuste?");
        builder.setCancelable(false);


        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    jsonRoot.put("con_anticipo", "0");
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    postComplaints(jsonRoot.toString());

                } catch (Exception e) {
                    Log.v("error", e.getMessage());
                }
            }
        });

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                    jsonRoot.put("con_anticipo", "1");
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    postComplaints(jsonRoot.toString());

                } catch (Exception e) {
                    Log.v("error", e.getMessage());
                }
            }
        });
        builder.show();
    }

    /**
     * Loads the reason list with the stored token, replaces complaints and attaches a new adapter
     * on success. Every failure path hides the spinner and shows request_error.
     */
    private void getComplaints() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("token", "");


        Call<EmployeeReciptComplaint[]> call = apiInterface.getComplaintList(token);
        call.enqueue(new Callback<EmployeeReciptComplaint[]>() {
            @Override
            public void onResponse(Call<EmployeeReciptComplaint[]> call, Response<EmployeeReciptComplaint[]> response) {

                if (response.code() == 200) {

                    progressBar.setVisibility(View.GONE);

                    if (response.body() != null) {
                        Log.v("getComplaints", response.body().toString());

                        // Copied into an ArrayList because the list from Arrays.asList is
                        // fixed-size, and the syndicate branch below calls clear() on it.
                        complaints = new ArrayList<EmployeeReciptComplaint>(Arrays.asList(response.body()));

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EmployeeReceiptComplaintActivity.this);
                        String syndicateId = preferences.getString("employeeSyndicate","");
                        // For employees of this syndicate only reasons whose descripcion contains
                        // "Horas extras" remain. Every other employee sees the full list.
                        if(syndicateId.equals("MET_SIND_ASIMRA")) {
                            // this syndicate may only claim overtime
                            List<EmployeeReciptComplaint> temp = new ArrayList<>();

                            for (EmployeeReciptComplaint recipt : complaints) {
                                if (recipt.getDescripcion().contains("Horas extras")) {
                                    temp.add(recipt);
                                }
                            }
                            // Filters in place so that the field and the adapter share the same
                            // list object.
                            complaints.clear();
                            complaints.addAll(temp);
                            adapter = new EmployeeReceiptComplaintAdapter(EmployeeReceiptComplaintActivity.this, complaints);
                        }else {
                            adapter = new EmployeeReceiptComplaintAdapter(EmployeeReceiptComplaintActivity.this, complaints);
                        }
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A 200 response with no body has already hidden the spinner above, so
                        // only the toast is needed here.
                        Log.v("getComplaints", "empty body");
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<EmployeeReciptComplaint[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * The parameter shadows the complaints field and holds the JSON text of jsonRoot. Success
     * needs both HTTP 200 and a resultado of "OK"; any other resultado shows request_error and
     * keeps the user on this screen.
     */
    private void postComplaints(String complaints) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("token", "");


        Call<QuizAnswer> call = apiInterface.postComplaints(token, complaints);
        call.enqueue(new Callback<QuizAnswer>() {
            @Override
            public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {

                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().getResultado().equals("OK")) {
                        Log.v("postComplaints", response.body().toString());
                        // Only a confirmed "OK" leads to the success dialog and the return to
                        // MainActivity.
                        sendBack();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<QuizAnswer> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-cancelable success dialog. Its OK button starts MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an existing MainActivity
     * instance, this one included.
     */
    private void sendBack() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setTitle(R.string.update_send);
        builder.setCancelable(false);
        builder.setMessage(R.string.update_successful);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
        });

        builder.show();
    }

    /**
     * The response is ignored and a failure only cancels the call, so logging never affects the
     * screen.
     */
    private void sendLog(String token, String jsonObject){
        Call<Object> call = apiInterface.sendLog(token,jsonObject);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                call.cancel();
            }
        });
    }

}

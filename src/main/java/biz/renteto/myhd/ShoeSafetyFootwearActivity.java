/*
 * Runs the safety-shoe request flow as a chain of server calls and activity results.
 * getPendingRequest decides the start: a pending request jumps straight to CaptureSignature with
 * request code 99, and an open state shows the plant (a spinner for NOV). A button press runs
 * validBussinesRules, which either opens CaptureSignature with code 90 or reveals a justification
 * field. onActivityResult reads the signature, asks for confirmation, and calls sendRequest or
 * sendRequestUpdate. Both of these report through voucherCallback. The string fields carry state
 * between these steps: idFactory, codigo, codigoResponse, firmabase64 and id_solicitud. Any
 * cancelled or finished path ends in backToSafety.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Safety shoes voucher, the twin of PrescriptionSafetyGlassesActivity: a pending request ("204")
 * is signed again in CaptureSignature and updated; otherwise NOV picks the plant, the business
 * rules are checked ("200" sign, "401" write a justification, "403" blocked), the signed request is
 * sent and RequestShoeSafetyDetailActivity shows the voucher PDF.
 */
public class ShoeSafetyFootwearActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;
    private AlertDialog alertDialog;
    private TextView txtMsgExcuse, txtMsgFactory;
    private EditText excuse;
    private Spinner planta;
    private FloatingActionButton fab;
    private ProgressBar progressBar;
    /**
     * Always this activity. It is kept in a field so the anonymous callbacks can build intents and
     * dialogs without naming the outer class.
     */
    private Activity myContext;

    /**
     * idFactory is the plant code sent to the server. codigo is the last status read from a reply.
     * codigoResponse is "401" only after a justification was requested, or whatever
     * CaptureSignature returns. firmabase64 and id_solicitud come from the signature step or the
     * server.
     */
    private String idFactory, firmabase64, codigoResponse, codigo, id_solicitud;
    private ArrayList<String> itemsPlant = new ArrayList<>();
    /**
     * Parallel to itemsPlant. Index i of the spinner maps to itemsPlantHM.get(i), and index 0
     * holds an empty map for the placeholder.
     */
    private ArrayList<HashMap<String, String>> itemsPlantHM = new ArrayList<>();
    /**
     * Set on the first edit of the justification field and never reset. The button then sends the
     * request directly once codigoResponse is "401".
     */
    private boolean fSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoe_safety_footwear);
        Toolbar toolbar = findViewById(R.id.toolbarShoeSafetyFootwear);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myContext = this;

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        txtMsgFactory = findViewById(R.id.txtMsgFactoryShoe);
        planta = findViewById(R.id.spinn_ShoeSafetyFootwear_aSelectFactory);
        txtMsgExcuse = findViewById(R.id.labeltxtMensajeExcuseShoe);
        excuse = findViewById(R.id.ShowSafety_ExcuseShoe);
        progressBar = findViewById(R.id.progressBarShoeSafetyFootwear);
        fab = findViewById(R.id.fabSaveShoeSafetyFootwear);

        // The employee's own location, used as the plant unless it is NOV, in which case the
        // spinner replaces it.
        idFactory = sharedPreferences.getString("employeeLocation", "");
        txtMsgFactory.setVisibility(View.GONE);
        planta.setVisibility(View.GONE);
        txtMsgExcuse.setVisibility(View.GONE);
        excuse.setVisibility(View.GONE);
        // The form stays hidden and the button disabled until getPendingRequest reports that a new
        // request is possible.
        fab.setEnabled(false);

        planta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "--- Select Factory ---" placeholder
                if (i > 0) {
                    // With the placeholder at index 0 skipped, a pick at position 2 reads the code
                    // stored in itemsPlantHM.get(2).
                    idFactory = itemsPlantHM.get(i).get("codigo");
                }
                fab.setEnabled(i > 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before either call, so a second tap cannot start a duplicate validation
                // or submission while one is running.
                fab.setEnabled(false);
                // After a "401" the request goes out with the justification and no signature
                if (fSave && "401".equals(codigoResponse)) {
                    sendRequest();
                } else {
                    validBussinesRules();
                }
            }
        });

        excuse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text change, including deleting everything, marks the justification as
                // touched. Only a non-empty field enables sending.
                fSave = true;
                fab.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Runs before any user action. Its reply decides whether the form is shown at all.
        getPendingRequest();
    }

    /** "204" resumes the pending request at the signature, "200" sets up the form, "403" blocks. */
    private void getPendingRequest() {
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getPendingRequest(sharedPreferences.getString("token", "")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    JSONObject jsonObject = (JSONObject) JSONObject.wrap(response.body());
                    try {
                        // The reply code may arrive as a decimal such as "200.0", so it is
                        // normalised before the string switch.
                        codigo = getValueCodigo(jsonObject.getString("codigo"));
                        switch (codigo) {
                            // A pending request skips the plant step entirely and goes to the
                            // signature with code 99, carrying its id.
                            case "204":
                                id_solicitud = getValueCodigo(jsonObject.getString("id_solicitud"));
                                askSignature(jsonObject.getString("msj_vigencia"), 99);
                                break;
                            case "200":
                                txtMsgFactory.setVisibility(View.VISIBLE);
                                // Only NOV employees choose a plant. Everyone else is shown their
                                // stored plant and can continue at once.
                                if (idFactory.equals("NOV")) {
                                    getFactories();
                                } else {
                                    txtMsgFactory.setText(getString(R.string.shoe_plant, idFactory));
                                    fab.setEnabled(true);
                                }
                                break;
                            // Any code other than these three leaves the form hidden and the
                            // button disabled.
                            case "403":
                                showMessage(getText(R.string.Attention), jsonObject.getString("resultado"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ShoeSafetyFootwearActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /** Loads the plants into the factory spinner, with a placeholder at index 0. */
    private void getFactories() {
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getAllPlants(sharedPreferences.getString("token", "")).enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // Both lists are cleared together, so a reload cannot leave them misaligned or
                    // duplicated.
                    itemsPlant.clear();
                    itemsPlantHM.clear();
                    itemsPlant.add("--- Select Factory ---");
                    // The empty map at index 0 keeps positions aligned with the placeholder text
                    // in itemsPlant.
                    itemsPlantHM.add(new HashMap<String, String>());
                    for (Object item : response.body()) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(item);
                        try {
                            HashMap<String, String> option = new HashMap<>();
                            option.put("codigo", jsonObject.getString("codigo"));
                            itemsPlant.add(jsonObject.getString("descripcion"));
                            itemsPlantHM.add(option);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, itemsPlant);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    planta.setAdapter(adapter);
                    planta.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /** "200" and "204" go to the signature, "401" asks for a written justification, "403" blocks. */
    private void validBussinesRules() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the plant: the NOV choice or the stored location.
            jsonObject.put("planta", idFactory);
            apiInterface.validBussinesRules(sharedPreferences.getString("token", ""), jsonObject.toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        JSONObject answer = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            codigo = getValueCodigo(answer.getString("codigo"));
                            switch (codigo) {
                                case "200":
                                case "204":
                                    // Locking the spinner keeps the plant fixed for the rest of
                                    // the flow, since idFactory is sent again with the request.
                                    planta.setEnabled(false);
                                    id_solicitud = getValueCodigo(answer.getString("id_solicitud"));
                                    // codigo "204" here picks request code 99 (update the pending
                                    // request), and "200" picks 90 (a new request). For example,
                                    // "204.0" normalises to "204" and so gives 99.
                                    askSignature(answer.getString("msj_vigencia"), codigo.equals("204") ? 99 : 90);
                                    break;
                                case "401":
                                    // Remembered so that the next button press sends directly, and
                                    // so voucherCallback shows the approval message instead of a
                                    // voucher.
                                    codigoResponse = codigo;
                                    planta.setEnabled(false);
                                    // The server's resultado text becomes the prompt above the
                                    // justification field. The button stays disabled until
                                    // something is typed.
                                    txtMsgExcuse.setText(answer.getString("resultado"));
                                    txtMsgExcuse.setVisibility(View.VISIBLE);
                                    excuse.setVisibility(View.VISIBLE);
                                    excuse.requestFocus();
                                    break;
                                case "403":
                                    showMessage(getText(R.string.Attention), answer.getString("resultado"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShoeSafetyFootwearActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Only HTTP and network errors re-enable the button. The branches above
                        // leave it disabled because they move the flow on.
                        fab.setEnabled(true);
                        Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    fab.setEnabled(true);
                    Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show();
        }
    }

    /** Request code 90 signs a new request, 99 the pending request id_solicitud. */
    private void askSignature(String msjVigencia, int requestCode) {
        Intent intent = new Intent(myContext, CaptureSignature.class);
        intent.putExtra("resultado", msjVigencia);
        intent.putExtra("idFactory", idFactory);
        intent.putExtra("codigo", codigo);
        // Both code extras carry the same value, and both message extras carry msjVigencia. They
        // come back as codigoResponse and msgResultado in onActivityResult.
        intent.putExtra("codigoResponse", codigo);
        intent.putExtra("msgResultado", msjVigencia);
        // "S" marks this flow as shoes for the shared CaptureSignature screen.
        intent.putExtra("ShoesOrGlasses", "S");
        intent.putExtra("tipo_servicio", "");
        // Only the update path (99) needs the existing request id.
        if (requestCode == 99) {
            intent.putExtra("id_solicitud", id_solicitud);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the signature, abandons the flow
        // and returns to the safety screen.
        if (resultCode != Activity.RESULT_OK) {
            backToSafety();
            return;
        }
        // For HOP the detail screen confirms the signed request and sends it
        if ("HOP".equals(data.getStringExtra("idFactory"))) {
            finish();
            startActivity(new Intent(myContext, RequestPrescriptionSafetyGlassesDetailActivity.class).putExtras(data));
            return;
        }
        Bundle extras = data.getExtras();
        // These overwrite the values set before signing, so from here on the reply's
        // codigoResponse decides the message shown in voucherCallback.
        codigoResponse = extras.getString("codigoResponse");
        firmabase64 = extras.getString("firmabase64");
        id_solicitud = extras.getString("id_solicitud");
        // Non-cancelable, so the user must answer Yes to send or No to abandon.
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        alertDialog.setTitle(getText(R.string.Information));
        alertDialog.setMessage(extras.getString("msgResultado") + "\n" + getText(R.string.MessagePrintRquest).toString() + "\n");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The request code of the signature call decides the endpoint: 99 updates the
                // pending request, and anything else (90) creates a new one.
                if (requestCode == 99) {
                    sendRequestUpdate();
                } else {
                    sendRequest();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                backToSafety();
            }
        });
        alertDialog.show();
    }

    /** A new request: signed, or with the justification after a "401". */
    private void sendRequest() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            // On the justification path no signature has been captured, so firmabase64 is null and
            // org.json's put with a null value leaves firma out of the body.
            jsonObject.put("firma", firmabase64);
            // After a signature the justification field was never shown, so an empty string is
            // sent.
            jsonObject.put("justificacion", excuse.getText().toString());
            jsonObject.put("tipo_calzado", "");
            jsonObject.put("planta", idFactory);
            // sendRequest and sendRequestUpdate share voucherCallback, so both follow the same
            // outcome rules.
            apiInterface.sendRequestShoes(sharedPreferences.getString("token", ""), jsonObject.toString()).enqueue(voucherCallback());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show();
        }
    }

    /** Signs the pending request id_solicitud again. */
    private void sendRequestUpdate() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firma", firmabase64);
            // id_solicitud here is the value returned by CaptureSignature in onActivityResult.
            jsonObject.put("id", id_solicitud);
            apiInterface.sendRequestShoeUpdate(sharedPreferences.getString("token", ""), jsonObject.toString()).enqueue(voucherCallback());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_LONG).show();
        }
    }

    /** "200" with a PDF opens the voucher; after a "401" the request awaits approval. */
    private Callback<Object> voucherCallback() {
        return new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    JSONObject answer = (JSONObject) JSONObject.wrap(response.body());
                    try {
                        String res_codigo = getValueCodigo(answer.getString("codigo"));
                        String res = answer.getString("resultado");
                        // Checked before the voucher branch, so a justified request never opens
                        // the detail screen even when resultado is long.
                        if (res_codigo.equals("200") && "401".equals(codigoResponse)) {
                            showMessage(getText(R.string.Information), getText(R.string.JusticationMessageFinalWS).toString());
                        } else if (res_codigo.equals("200") && res.length() > 2) {
                            finish();
                            Intent intent = new Intent(myContext, RequestShoeSafetyDetailActivity.class);
                            intent.putExtra("firmabase64", res);
                            intent.putExtra("idFactory", idFactory);
                            startActivity(intent);
                        } else {
                            // Any other combination shows the code and the server text, and the
                            // Next button returns to the safety screen.
                            showMessage(getText(R.string.Information), getText(R.string.ServerWrogAnswer).toString() + " : " + res_codigo + "\n" + res);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ShoeSafetyFootwearActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ShoeSafetyFootwearActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        };
    }

    /** A message whose Next button returns to UpdateDataSafetyActivity. */
    private void showMessage(CharSequence title, String message) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        alertDialog.setTitle(title);
        // Non-cancelable, so every blocking or final message ends in backToSafety.
        alertDialog.setMessage(message + "\n");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                backToSafety();
            }
        });
        alertDialog.show();
    }

    private void backToSafety() {
        // finish comes first, and CLEAR_TOP stops Back from reopening this activity once
        // UpdateDataSafetyActivity is shown.
        finish();
        Intent intent = new Intent(myContext, UpdateDataSafetyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Drops the decimal part of numeric codes such as "200.0"
    private String getValueCodigo(String codigoIO) {
        // A null or "null" code is returned unchanged. "200.0" has its dot at index 3 and becomes
        // "200". The check iDecimal > 0 leaves a string that starts with a dot untouched.
        if (codigoIO != null && !codigoIO.equals("null")) {
            int iDecimal = codigoIO.indexOf(".");
            if (iDecimal > 0)
                codigoIO = codigoIO.substring(0, iDecimal);
        }
        return codigoIO;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes the screen. Unlike backToSafety, it does not restart
        // UpdateDataSafetyActivity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

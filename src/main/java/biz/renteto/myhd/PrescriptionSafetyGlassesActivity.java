/*
 * Runs the prescription safety glasses request screen: the user picks a plant and a glasses type,
 * the server checks whether a request is allowed, the user signs on CaptureSignature, and the
 * signed request (or a written justification) is submitted. onCreate picks the starting path from
 * the stored employeeLocation: "NOV" loads the plant list first, and any other value loads the
 * glasses types for that plant straight away. Before a network call the whole form is disabled,
 * and the callback turns it back on where the user can go on. The server's normalized codigo
 * decides the next step: 200 or 204 lead to signing, 401 asks for a justification, and 403 ends on
 * UpdateDataSafetyActivity. The fields idFactory, idGlasses, codigoResponse, firmabase64 and
 * id_solicitud carry state from the spinners and from onActivityResult into the submit calls.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the toolbar as the support action bar, so its up arrow reaches onOptionsItemSelected, which
 * finishes the screen.
 */
public class PrescriptionSafetyGlassesActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;
    private AlertDialog alertDialog;
    private TextView txtMsgExcuse, txtMsgFactory;
    private EditText employeeNumber, employeeName, dateHire, dept, teamMember, fiveSteps, damageDescription,
            createBy, createDate, modifiedBy, modifiedDate, status, excuse;
    private Spinner planta;
    private Spinner typeGlasses;
    /**
     * fab is the one action button in use. Its icon and enabled state switch between a next mode
     * (run the business-rule check) and a save mode (submit), and fSave records which mode the
     * next click takes.
     */
    private FloatingActionButton fab, fabSave;
    private ProgressBar progressBar;

    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * State shared across the network callbacks. idFactory and idGlasses go into every request
     * body. codigo holds the latest normalized code from the pending-request or business-rule
     * call. codigoResponse selects the branch taken by the submit callbacks. firmabase64,
     * msgResultado and id_solicitud are filled from the signature screen's result.
     */
    private String factoryDesc, glassesDesc, idFactory, firmabase64, msgResultado, codigoResponse, codigo, code, id_solicitud, idGlasses;

    /**
     * Raw arrays from getAllPlants and getGlassesType. Each element is wrapped into a JSONObject
     * to read codigo and descripcion.
     */
    private Object[] itemsFactories, itemsGlasses;
    private ArrayList<String> itemsPlant = new ArrayList<>(), itemsBootsType = new ArrayList<>();
    /**
     * Kept in step with itemsPlant: entry i holds the codigo and descripcion shown on spinner row
     * i. Row 0 is the placeholder, so the selection listener can read the map at the same index.
     */
    private ArrayList<HashMap<String, String>> itemsPlantHM = new ArrayList<>();

    /**
     * Holds this activity so the anonymous callbacks below can use it as the Activity context for
     * dialogs and intents.
     */
    private Activity myContext;
    private TextView labelTxtGlassesType;

    private ArrayList<String> itemsGlassesType = new ArrayList<>();
    /**
     * Kept in step with itemsGlassesType the same way itemsPlantHM is with itemsPlant, with the
     * placeholder at index 0.
     */
    private ArrayList<HashMap<String, String>> itemsGlassesTypeHM = new ArrayList<>();
    /**
     * When false, a FAB click runs getInformationPrescriptionSafetyGlasses. When true, it takes
     * the submit path. Choosing a type resets it to false, and any edit to the excuse sets it to
     * true through validFillFields.
     */
    private boolean fSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_safety_glasses);
        Toolbar toolbar = findViewById(R.id.toolbarPrescriptionSafetyGlasses);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the action bar that requireNonNull
        // checks, so the up arrow can be turned on.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myContext = this;

        // One Retrofit service is made here and used by every call in the class. Each call passes
        // the "token" preference as its first argument.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        txtMsgFactory = findViewById(R.id.txtMsgFactoryGlasses);
        planta = findViewById(R.id.spinn_PrescriptionSafetyGlasses_aSelectFactory);
        txtMsgExcuse  = findViewById(R.id.labeltxtMensajeExcuseGlasses);
        excuse = findViewById(R.id.ShowSafety_ExcuseGlasses);

        labelTxtGlassesType = findViewById(R.id.labelTextGlasses);
        typeGlasses = findViewById(R.id.spinn_PrescriptionSafetyGlasses_aSelecTypeGlasses);
        progressBar = findViewById(R.id.progressBarPrescriptionSafetyGlasses);

        // Context.getColor(int) exists only from API 23, so older devices keep the default
        // progress tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);

        fab = findViewById(R.id.fabSavePrescriptionSafetyGlasses);

        // Starts with the plant, excuse and type rows hidden. They reappear only once a list has
        // loaded or a server code asks for them.
        enableORdisableObjects(false);

        // The plant code defaults to the stored employee location. For "OWE" the description is
        // set to "OWENS" so that validFillFields' OWE check has a value to compare.
        idFactory = sharedPreferences.getString("employeeLocation", "");
        if(idFactory.equals("OWE")) {
            factoryDesc = "OWENS";
        }

        // "NOV" users must pick a plant first. The excuse and type rows stay hidden until a plant
        // is chosen, and getFactories fills the plant spinner.
        if(sharedPreferences.getString("employeeLocation", "").equals("NOV")) {
            txtMsgExcuse.setVisibility(View.GONE);
            excuse.setVisibility(View.GONE);
            excuse.setEnabled(false);

            labelTxtGlassesType.setVisibility(View.GONE);
            typeGlasses.setEnabled(false);
            typeGlasses.setVisibility(View.GONE);
            getFactories();
        }else {
            enableORdisableObjects(false);
            // For every other location the type list is requested for the stored plant code. When
            // it arrives, showHideFactoryGlassess(true, 'G') shows the type spinner and keeps the
            // plant row hidden.
            getGlassesTypes();
        }

        // The FAB is dimmed on every plant change and only turned back on for a real plant.
        // Picking the placeholder also hides the type row again.
        planta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fab.setImageResource(R.mipmap.next_disabled);
                fab.setEnabled(false);
                fab.setAlpha((float) 0.2);

                // Position 0 is the placeholder. For rows ["--- Select Factory ---", "Plant A"],
                // choosing 1 reads itemsPlantHM.get(1) and sets idFactory to Plant A's codigo.
                if (i > 0) {
                    idFactory = itemsPlantHM.get(i).get("codigo");
                    factoryDesc = itemsPlantHM.get(i).get("descripcion");
                    fab.setImageResource(R.mipmap.next);
                    fab.setEnabled(true);
                    fab.setAlpha(1.0f);
                    fab.setVisibility(View.VISIBLE);


                    labelTxtGlassesType.setVisibility(View.VISIBLE);
                    typeGlasses.setEnabled(true);
                    typeGlasses.setVisibility(View.VISIBLE);
                    // Reloads glasses types for the new idFactory. When they arrive,
                    // showHideFactoryGlassess 'G' hides the plant row, so the plant cannot be
                    // changed after that.
                    getGlassesTypes();

                }else{
                   labelTxtGlassesType.setVisibility(View.GONE);
                   typeGlasses.setEnabled(false);
                   typeGlasses.setVisibility(View.GONE);

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Records the chosen type code for the business-rule and submit bodies. The FAB is enabled
        // only for a real type, not the placeholder at index 0.
        typeGlasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fab.setImageResource(R.mipmap.next_disabled);
                fab.setEnabled(false);
                fab.setAlpha((float) 0.2);
                // Clearing fSave on each type change makes the next FAB click run validation again
                // instead of submitting.
                fSave = false;
                if (i > 0) {
                    idGlasses = itemsGlassesTypeHM.get(i).get("codigo");
                    glassesDesc = itemsGlassesTypeHM.get(i).get("descripcion");
                    fab.setImageResource(R.mipmap.next);
                    fab.setEnabled(true);
                    fab.setAlpha(1.0f);
                    fSave = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both root layouts are disabled while a request is in flight, so no further
                // clicks or spinner changes reach the handlers.
                enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                progressBar.setVisibility(View.VISIBLE);
                // In save mode only a stored codigoResponse of "401" (justification required)
                // submits from here. For any other value, nothing more runs in this branch.
                if(fSave){
                    fab.setImageResource(R.mipmap.guardar_gray);
                    if(codigoResponse != null && codigoResponse.equals("401")){
                        sendRequest();
                    }
                }else {
                    fab.setImageResource(R.mipmap.next_disabled);
                    // In next mode the selected plant and type are sent to the business-rule
                    // check, whose code decides between signing, justification or refusal.
                    getInformationPrescriptionSafetyGlasses();
                }
            }
        });

        excuse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke in the justification re-evaluates whether the FAB may be pressed,
                // and also sets fSave to true.
                validFillFields();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The FAB starts dimmed and disabled; only a spinner selection or a valid justification
        // turns it on.
        fab.setEnabled(false);
        fab.setAlpha((float) 0.2);
    }

    /**
     * Asks the server for the user's pending glasses request and routes on its code. 204 resumes
     * signing of an existing request, 200 sets the form up for a new one, and 403 shows the server
     * message and leaves. Other codes leave the form enabled with no further action.
     */
    private void getPendingRequest() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        progressBar.setVisibility(View.VISIBLE);
        // A one-element array lets the anonymous callback replace the JSONObject while the
        // reference itself stays final.
        final JSONObject[] jsonObject = {new JSONObject()};
        apiInterface.getPendingRequestGlasses(sharedPreferences.getString("token", "")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    Log.v("GetPendingRequest All", response.body().toString());
                } else {
                    Log.v("ERROR GetPendingRequest", String.valueOf(response.code()));
                }
                if (response.code() == 200) {
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    try {
                        // The cast needs the response body to be a Map, which JSONObject.wrap
                        // turns into a JSONObject.
                        jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                        codigo = jsonObject[0].getString("codigo");
                        // Normalizing lets the string switch below match, for example "204.0"
                        // becomes "204".
                        codigo = getValueCodigo(codigo);
                        String msgR = jsonObject[0].getString("resultado");
                        String idRequest = jsonObject[0].getString("id_solicitud");
                        idRequest = getValueCodigo(idRequest);
                        code = codigo;
                        switch (codigo) {
                            case "204":
                                Intent intent = new Intent(getBaseContext(), CaptureSignature.class);
                                intent.putExtra("resultado", msgR);
                                intent.putExtra("idFactory", idFactory);
                                intent.putExtra("id_solicitud", idRequest);
                                // The plant sent to the signature screen comes from the "location"
                                // preference, with a fallback to "employeeLocation" when that is
                                // empty.
                                String idFac = sharedPreferences.getString("location", "");
                                if(idFac.isEmpty()){
                                    idFac  = sharedPreferences.getString("employeeLocation", "");
                                }
                                // The second "idFactory" extra replaces the first. The choice
                                // comes out as idFactory whenever idFactory is non-null, since
                                // when the two are equal either gives the same value. For example,
                                // idFactory "NOV" with idFac "OWE" sends "NOV", and a null
                                // idFactory sends idFac.
                                intent.putExtra("idFactory", idFactory != null && idFac != null && !idFac.equals(idFactory) ? idFactory : idFac);
                                intent.putExtra("codigo", codigo);
                                // codigoResponse gets the same code, so the case 99 branch in
                                // onActivityResult can read both back from the returned extras.
                                intent.putExtra("codigoResponse", codigo);
                                intent.putExtra("msgResultado", jsonObject[0].getString("msj_vigencia"));
                                intent.putExtra("ShoesOrGlasses", "G");
                                intent.putExtra("tipo_servicio", "");
                                // Request code 99 routes the signature result to the update branch
                                // in onActivityResult, which resubmits against id_solicitud
                                // through sendRequestUpdate.
                                startActivityForResult(intent, 99);
                                break;
                            case "200":
                                // For a new request the plant is read again from the preferences:
                                // employeeLocation first, then location if that is empty.
                                idFactory = sharedPreferences.getString("employeeLocation", "");
                                if (idFactory.isEmpty()) {
                                    idFactory = sharedPreferences.getString("location", "");
                                }
                                // If neither preference is "NOV", the plant is fixed, so only the
                                // type spinner is shown. If either is "NOV", the plant list is
                                // shown first and the type row stays hidden.
                                if (!sharedPreferences.getString("employeeLocation", "").equals("NOV")
                                        && !sharedPreferences.getString("location", "").equals("NOV")) {
                                    enableORdisableObjects(false);
                                    labelTxtGlassesType.setVisibility(View.VISIBLE);
                                    typeGlasses.setEnabled(true);
                                    typeGlasses.setVisibility(View.VISIBLE);
                                    txtMsgFactory.setVisibility(View.GONE);
                                    planta.setEnabled(false);
                                    planta.setVisibility(View.GONE);
                                    getGlassesTypes();
                                } else {
                                    txtMsgExcuse.setVisibility(View.GONE);
                                    excuse.setVisibility(View.GONE);
                                    excuse.setEnabled(false);
                                    labelTxtGlassesType.setVisibility(View.GONE);
                                    typeGlasses.setEnabled(false);
                                    typeGlasses.setVisibility(View.GONE);
                                    getFactories();
                                    txtMsgFactory.setVisibility(View.VISIBLE);
                                    planta.setEnabled(true);
                                    planta.setVisibility(View.VISIBLE);
                                    fab.setEnabled(false);
                                }
                                break;
                            case "403":
                                progressBar.setVisibility(View.GONE);
                                // A refusal dialog that cannot be cancelled. Its only button
                                // closes this screen and opens UpdateDataSafetyActivity.
                                alertDialog = new AlertDialog.Builder(myContext).create();
                                alertDialog.setTitle(getText(R.string.Attention));
                                alertDialog.setMessage(msgR + "\n");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                call.cancel();
            }
        });
    }

    /**
     * Decides whether the FAB may be pressed after the justification changes. For plant "OWE" a
     * type must be chosen, and either the code is "401" with a non-empty justification or the code
     * is "200". For other plants a non-empty justification is enough.
     */
    private void validFillFields() {
            // fSave is set before any check, so after any edit the next enabled click takes the
            // submit path in the FAB handler.
            fSave = true;
            if(idFactory.equals("OWE")){
                // Under the outer check idFactory is "OWE", so this condition holds and the
                // branches below decide.
                if(idFactory.toUpperCase().equals("OWE") || factoryDesc.toUpperCase().equals("OWENS")){
                    // Example: type row 2 selected, justification "lost", codigo "401" gives an
                    // enabled FAB with the next icon. With codigo "200" and an empty
                    // justification, the second branch enables it.
                    if (typeGlasses.getSelectedItemPosition() > 0 && excuse.getText().toString().length() > 0 && codigo.equals("401")) {
                        fab.setEnabled(true);
                        fab.setVisibility(View.VISIBLE);
                        fab.setImageResource(R.mipmap.next);
                        fSave = true;
                    }
                    else if(typeGlasses.getSelectedItemPosition() > 0 && codigo.equals("200")){
                        fab.setEnabled(true);
                        fab.setImageResource(R.mipmap.next);
                    }
                    else {
                        fab.setEnabled(false);
                        fab.setImageResource(R.mipmap.next_disabled);
                    }
                }
            }else{
                // Outside "OWE" only the justification text counts. Any non-empty text shows the
                // save icon, and clearing it disables the FAB again.
                if (excuse.getText().toString().length() > 0) {
                    fab.setEnabled(true);
                    fab.setVisibility(View.VISIBLE);
                    fab.setImageResource(R.mipmap.save);
                    fSave = true;
                }
                else {
                    fab.setEnabled(false);
                    fab.setImageResource(R.mipmap.next_disabled);
                }
            }
    }

    /**
     * Shows or hides the plant, justification and type rows as one block. Only the type spinner's
     * enabled flag is changed along with visibility.
     */
    private void enableORdisableObjects(boolean valid) {
        if(valid) {
            txtMsgFactory.setVisibility(View.VISIBLE);
            planta.setVisibility(View.VISIBLE);
            txtMsgExcuse.setVisibility(View.VISIBLE);
            excuse.setVisibility(View.VISIBLE);

            labelTxtGlassesType.setVisibility(View.VISIBLE);
            typeGlasses.setVisibility(View.VISIBLE);
            typeGlasses.setEnabled(true);
        }
        else {
            txtMsgFactory.setVisibility(View.GONE);
            planta.setVisibility(View.GONE);
            txtMsgExcuse.setVisibility(View.GONE);
            excuse.setVisibility(View.GONE);

            labelTxtGlassesType.setVisibility(View.GONE);
            typeGlasses.setVisibility(View.GONE);
            typeGlasses.setEnabled(false);
        }
    }

    /**
     * Switches the form into justification mode: the excuse field is shown, enabled and focused,
     * and the type row is hidden. The plant row is hidden unless the plant is "OWE". Passing false
     * changes nothing.
     */
    private void enableORdisableObjectsSAME(boolean valid) {

        if(valid) {
            if (!idFactory.equals("OWE")) {
                txtMsgFactory.setEnabled(!valid);
                txtMsgFactory.setVisibility(View.GONE);
                planta.setVisibility(View.GONE);
                planta.setEnabled(!valid);
            }

            txtMsgExcuse.setVisibility(View.VISIBLE);
            excuse.setVisibility(View.VISIBLE);
            excuse.setEnabled(valid);
            excuse.requestFocus();

            labelTxtGlassesType.setVisibility(View.GONE);
            typeGlasses.setVisibility(View.GONE);
            typeGlasses.setEnabled(false);
        }
    }
    /**
     * Reveals one row after a list loads: 'F' for the plant spinner, 'G' for the type spinner.
     * Despite the parameter name, true enables the spinner being shown. Any other opcion does
     * nothing.
     */
    private void showHideFactoryGlassess(boolean disable, char opcion){
         if(opcion == 'F'){
             txtMsgFactory.setVisibility(View.VISIBLE);
             planta.setEnabled(disable);
             planta.setVisibility(View.VISIBLE);
        }
        if(opcion == 'G'){
            txtMsgFactory.setEnabled(!disable);
            txtMsgFactory.setVisibility(View.VISIBLE);
            planta.setVisibility(View.VISIBLE);
            planta.setEnabled(!disable);

            // The last visibility written wins, so under 'G' the plant row always ends hidden with
            // its enabled flag set to !disable, whatever idFactory holds.
            txtMsgFactory.setEnabled(!disable);
            txtMsgFactory.setVisibility(View.GONE);
            planta.setVisibility(View.GONE);
            planta.setEnabled(!disable);

            if (!idFactory.equals("OWE")) {
                txtMsgFactory.setEnabled(!disable);
                txtMsgFactory.setVisibility(View.GONE);
                planta.setVisibility(View.GONE);
                planta.setEnabled(!disable);
            }
            labelTxtGlassesType.setVisibility(View.VISIBLE);
            typeGlasses.setEnabled(disable);
            typeGlasses.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the chosen plant and glasses type to the business-rule endpoint and acts on the
     * returned code. The progress bar was already shown by the FAB click that calls this method.
     */
    private void getInformationPrescriptionSafetyGlasses() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        final JSONObject[] jsonObject = {new JSONObject()};
        try {
            // The body is {"planta": idFactory, "tipo_servicio": idGlasses}, both set by the
            // spinner listeners or by onCreate's defaults.
            jsonObject[0].put("planta", idFactory);
            jsonObject[0].put("tipo_servicio", idGlasses);

            apiInterface.validBussinesRulesGlasses(sharedPreferences.getString("token", ""), jsonObject[0].toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        Log.v("BussinesRules answers", response.body().toString());
                    } else {
                        Log.v("ERROR BussinesRules", String.valueOf(response.code()));
                    }
                    if (response.code() == 200) {
                        jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            codigo = jsonObject[0].getString("codigo");
                            codigo = getValueCodigo(codigo);
                            String msgR = jsonObject[0].getString("resultado");
                            String msjVigencia = "";
                            int iCodigo = 0;
                            // Maps the normalized code to an action group: 200 and 204 to 1
                            // (sign), 401 to 2 (justify), 403 to 3 (refuse). Any other code stays
                            // 0, which does nothing, and the form stays disabled.
                            switch (codigo) {
                                case "200":
                                    iCodigo = 1;
                                    break;
                                case "204":
                                    iCodigo = 1;
                                    break;
                                case "401":
                                    iCodigo = 2;
                                    break;
                                case "403":
                                    iCodigo = 3;
                                    break;
                            }

                            switch (iCodigo) {
                                case 0:
                                    break;
                                // The rules allow a request, so the plant row is hidden and
                                // CaptureSignature is opened with the validity message, plant,
                                // codes and glasses type.
                                case 1:
                                    msjVigencia = jsonObject[0].getString("msj_vigencia");
                                    planta.setEnabled(false);
                                    planta.setVisibility(View.GONE);
                                    Intent intent = new Intent(myContext, CaptureSignature.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("resultado", msjVigencia);
                                    intent.putExtra("idFactory", idFactory);
                                    String idFac = sharedPreferences.getString("location", "");
                                    if(idFac.isEmpty()){
                                        idFac  = sharedPreferences.getString("employeeLocation", "");
                                    }
                                    // As in getPendingRequest, the later "idFactory" extra wins
                                    // and comes out as idFactory unless idFac is null. For
                                    // example, location "" with employeeLocation "NOV" and
                                    // idFactory "OWE" sends "OWE".
                                    intent.putExtra("idFactory", idFac != null && !idFac.equals(idFactory) ? idFactory : idFac);
                                    intent.putExtra("codigo", codigo);
                                    intent.putExtra("codigoResponse", codigo);

                                    intent.putExtra("msgResultado", msjVigencia);
                                    // Within group 1 the code is always 200 or 204, so this reads
                                    // msj_vigencia again and writes the same value to
                                    // "msgResultado".
                                    if(codigo.equals("200") || codigo.equals("204")) {
                                        msjVigencia = jsonObject[0].getString("msj_vigencia");
                                        intent.putExtra("msgResultado", msjVigencia);
                                    }
                                    intent.putExtra("ShoesOrGlasses", "G");
                                    intent.putExtra("tipo_servicio", idGlasses);
                                    // 90 routes the result to the new-request branch of
                                    // onActivityResult. 204 switches to 99 and also sends the
                                    // existing id_solicitud, so the result leads to
                                    // sendRequestUpdate.
                                    int iOpcion = 90;
                                    if(codigo.equals("204")){
                                        iOpcion = 99;
                                        id_solicitud = jsonObject[0].getString("id_solicitud");
                                        id_solicitud = getValueCodigo(id_solicitud);
                                        intent.putExtra("id_solicitud", id_solicitud);
                                    }
                                    startActivityForResult(intent, iOpcion);

                                    break;
                                case 2:
                                    // Storing "401" here is what lets a later FAB click in save
                                    // mode call sendRequest.
                                    codigoResponse = codigo;

                                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                                    // The FAB stays disabled with the grey save icon until
                                    // validFillFields sees a justification.
                                    fab.setImageResource(R.mipmap.guardar_gray);
                                    fab.setEnabled(false);

                                    if (!idFactory.equals("OWE")) {
                                        txtMsgFactory.setEnabled(false);
                                        txtMsgFactory.setVisibility(View.GONE);
                                        planta.setVisibility(View.GONE);
                                        planta.setEnabled(false);
                                    }

                                    enableORdisableObjectsSAME(true);
                                    // The server's resultado text becomes the label above the
                                    // justification field, telling the user what to explain.
                                    txtMsgExcuse.setText(msgR);
                                    break;
                                case 3:
                                    progressBar.setVisibility(View.GONE);
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                    // On API 23+ the dialog is themed through a
                                    // ContextThemeWrapper; older versions pass the theme to the
                                    // builder. The builder created on the line above is replaced
                                    // in both cases.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                    }
                                    alertDialog.setTitle(getText(R.string.Attention));
                                    alertDialog.setMessage(msgR + "\n");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                            PrescriptionSafetyGlassesActivity.this.finish();
                                            Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    });
                                    alertDialog.show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads all plants into the plant spinner, with a placeholder row first, and then shows the
     * plant row. On a non-200 answer only a toast is shown.
     */
    public void getFactories() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        progressBar.setVisibility(View.VISIBLE);
        PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        apiInterface.getAllPlants(sharedPreferences.getString("token", "")).enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    itemsPlant.clear();
                    itemsPlantHM.clear();
                    Log.v("getAllFactory answers", Arrays.toString(response.body()));
                    itemsFactories = response.body();
                    // The placeholder map has an empty codigo and no "descripcion" key. The
                    // listener never reads it, because it ignores position 0.
                    itemsPlant.add("--- Select Factory ---");
                    HashMap<String, String> optionFirst = new HashMap<>();
                    optionFirst.put("codigo", "");
                    optionFirst.put("--- Select Factory ---", "");
                    itemsPlantHM.add(optionFirst);
                    // Both puts run before either add, so an element missing codigo or descripcion
                    // throws before anything is added. It is dropped from both lists, and rows
                    // stay aligned with itemsPlantHM.
                    for (Object Item : itemsFactories) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(Item);
                        try {
                            HashMap<String, String> option = new HashMap<>();
                            option.put("codigo", jsonObject.getString("codigo"));
                            option.put("descripcion", jsonObject.getString("descripcion"));
                            itemsPlant.add(jsonObject.getString("descripcion"));
                            itemsPlantHM.add(option);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, itemsPlant);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    planta.setAdapter(adapter);
                    fab.setEnabled(false);

                    // With 'F' and true the plant spinner is shown and enabled. The FAB stays off
                    // until a real plant is picked.
                    showHideFactoryGlassess(true, 'F');
                } else {
                    Toast.makeText(getBaseContext(), "2131886526 onResponse", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(getBaseContext(), "2131886526 onFailure", Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                call.cancel();
            }
        });
    }

    /**
     * Loads the glasses types offered for the current idFactory into the type spinner, with a
     * placeholder row first. The type row is then shown and the plant row hidden.
     */
    private void getGlassesTypes() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        progressBar.setVisibility(View.VISIBLE);
        // idFactory is passed as the plant filter, so it must already hold the stored location or
        // the plant picked in the spinner.
        apiInterface.getGlassesType(sharedPreferences.getString("token", ""), idFactory).enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    itemsGlassesType.clear();
                    itemsGlassesTypeHM.clear();
                    Log.v("getAll Glasse Type", Arrays.toString(response.body()));
                    itemsGlasses = response.body();
                    itemsGlassesType.add("--- Select Glasses ---");
                    HashMap<String, String> optionFirst = new HashMap<>();
                    optionFirst.put("codigo", "");
                    optionFirst.put("--- Select Glasses ---", "");
                    itemsGlassesTypeHM.add(optionFirst);
                    // As in getFactories, an element missing either key throws before any add, so
                    // it is skipped and the two lists stay index-aligned.
                    for (Object Item : itemsGlasses) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(Item);
                        try {
                            HashMap<String, String> option = new HashMap<>();
                            option.put("codigo", jsonObject.getString("codigo"));
                            option.put("descripcion", jsonObject.getString("descripcion"));
                            itemsGlassesType.add(jsonObject.getString("descripcion"));
                            itemsGlassesTypeHM.add(option);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, itemsGlassesType);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    typeGlasses.setAdapter(adapter);
                    fab.setEnabled(false);
                    // 'G' with true shows and enables the type spinner and hides the plant row, so
                    // the plant is fixed from here on.
                    showHideFactoryGlassess(true, 'G');
                } else {
                    // On a non-200 answer the FAB is disabled and greyed and a toast is shown. The
                    // form layouts are not turned back on in this branch.
                    progressBar.setVisibility(View.GONE);
                    fab.setEnabled(false);
                    fab.setImageResource(R.mipmap.next_disabled);
                    Toast.makeText(getBaseContext(), getText(R.string.request_error).toString() + " onResponse", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(getBaseContext(), getText(R.string.request_error).toString() + " onFailure", Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                call.cancel();
            }
        });
    }





    /**
     * Submits the signature, justification, plant and glasses type to the PDF endpoint, whose body
     * is read as plain text instead of JSON.
     */
    private void sendRequestPDF64() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));

        typeGlasses.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);


        final JSONObject[] jsonObject = {new JSONObject()};

        try {
            // firmabase64 is whatever the signature screen returned through onActivityResult. An
            // empty justification is sent as "" rather than left out.
            jsonObject[0].put("firma", firmabase64);

            if(excuse.getText().toString().length() > 0)
                jsonObject[0].put("justificacion", excuse.getText().toString());
            else
                jsonObject[0].put("justificacion", "");

            jsonObject[0].put("planta", idFactory);
            jsonObject[0].put("tipo_servicio", idGlasses);


            apiInterface.sendRequestGlassesPDF64(sharedPreferences.getString("token", ""), jsonObject[0].toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));

                    if (response.code() == 200) {
                        Log.v("requesShoe answer", response.body());
                        try {
                            // The response carries no code, so this stays unset
                            String res_codigo = null;
                            String res = response.body();



                            // A body longer than two characters with a stored codigoResponse of
                            // "200" closes this screen and opens the detail screen, with the
                            // returned text as its "firmabase64" extra.
                            if (res.length() > 2 && response.code() == 200) {
                                if(codigoResponse.equals("200")) {
                                    PrescriptionSafetyGlassesActivity.this.finish();
                                    Intent intent = new Intent(myContext, RequestPrescriptionSafetyGlassesDetailActivity.class);
                                    intent.putExtra("firmabase64", res);
                                    intent.putExtra("idFactory", idFactory);
                                    startActivity(intent);
                                }
                            }
                            if (codigoResponse.equals("401") && res_codigo.equals("200")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage(msgResultado + "\n" + getText(R.string.MessageApprovalCode).toString() + " : " + res_codigo);
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            }
                            if (!res_codigo.equals("200")) {
                                alertDialog = new AlertDialog.Builder(myContext).create();
                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage("\n" + getText(R.string.ServerWrogAnswer).toString() + " : " + res_codigo + "\n");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PrescriptionSafetyGlassesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Submits a new signed request with the signature, justification, plant and glasses type. It
     * is called from the FAB in justification mode and from the "Yes" button after signing
     * (request code 90).
     */
    private void sendRequest() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        typeGlasses.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        final JSONObject[] jsonObject = {new JSONObject()};
        try {
            // All four values come from fields: firmabase64 from the signature result, the
            // justification from the excuse field, and idFactory and idGlasses from the spinners
            // or from the signature result's extras.
            jsonObject[0].put("firma", firmabase64);
            if(excuse.getText().toString().length() > 0)
                jsonObject[0].put("justificacion", excuse.getText().toString());
            else
                jsonObject[0].put("justificacion", "");

            jsonObject[0].put("planta", idFactory);
            jsonObject[0].put("tipo_servicio", idGlasses);
            apiInterface.sendRequestGlasses(sharedPreferences.getString("token", ""), jsonObject[0].toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));

                    if (response.code() == 200) {
                        Log.v("requesShoe answer", response.body().toString());
                        jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            String res_codigo = jsonObject[0].getString("codigo");
                            // The server code is normalized before comparison, so a "200.0" answer
                            // counts as "200".
                            res_codigo = getValueCodigo(res_codigo);
                            String res = jsonObject[0].getString("resultado");

                            // Example: codigoResponse "200", server codigo 200 and a resultado
                            // longer than two characters. The screen closes and the detail screen
                            // gets resultado as "firmabase64".
                            if (jsonObject[0].getString("resultado").length() > 2 && res_codigo.equals("200")) {
                                if(codigoResponse.equals("200")) {
                                    PrescriptionSafetyGlassesActivity.this.finish();
                                    Intent intent = new Intent(myContext, RequestPrescriptionSafetyGlassesDetailActivity.class);
                                    intent.putExtra("firmabase64", res);
                                    intent.putExtra("idFactory", idFactory);
                                    startActivity(intent);
                                }
                            }
                            // A justified request (codigoResponse "401") accepted by the server
                            // ends with an information dialog instead of the detail screen. Its
                            // button goes to UpdateDataSafetyActivity.
                            if (codigoResponse.equals("401") && res_codigo.equals("200")) {
                                alertDialog = new AlertDialog.Builder(myContext).create();
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                }
                                else {
                                    alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                }
                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage("\n" + getText(R.string.JusticationMessageFinalWS).toString() + " \n");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            }
                            // Any code other than 200 shows it in a dialog that cannot be
                            // cancelled, then leaves for UpdateDataSafetyActivity.
                            if (!res_codigo.equals("200")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage("\n" + getText(R.string.ServerWrogAnswer).toString() + " : " + res_codigo + "\n");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PrescriptionSafetyGlassesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-sends the signature for a request that already exists (code 204), identified by
     * id_solicitud, instead of creating a new one.
     */
    private void sendRequestUpdate() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        typeGlasses.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        final JSONObject[] jsonObject = {new JSONObject()};
        try {
            jsonObject[0].put("firma", firmabase64);
            // id_solicitud comes from the case 99 branch of onActivityResult, which must run
            // before this method.
            jsonObject[0].put("id", id_solicitud);

            apiInterface.sendRequestGlassesUpdate(sharedPreferences.getString("token", ""), jsonObject[0].toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    if (response.code() == 200) {
                        Log.v("requesShoeUpdate answer", response.body().toString());
                        jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                        try {
                            String res_codigo = jsonObject[0].getString("codigo");
                            res_codigo = getValueCodigo(res_codigo);
                            String res = jsonObject[0].getString("resultado");

                            // On success the detail screen is opened on a cleared task with
                            // resultado as "firmabase64". When the code is 200 but resultado has
                            // two characters or fewer, neither branch runs and the form simply
                            // comes back enabled.
                            if (jsonObject[0].getString("resultado").length() > 2 && res_codigo.equals("200")) {
                                PrescriptionSafetyGlassesActivity.this.finish();
                                Intent intent = new Intent(PrescriptionSafetyGlassesActivity.this, RequestPrescriptionSafetyGlassesDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("firmabase64", res);
                                intent.putExtra("idFactory", idFactory);
                                startActivity(intent);
                                PrescriptionSafetyGlassesActivity.this.finish();
                            } else if (!res_codigo.equals("200")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(PrescriptionSafetyGlassesActivity.this.myContext, R.style.DialogTheme)).create();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(PrescriptionSafetyGlassesActivity.this.myContext, R.style.DialogTheme)).create();
                                }
                                else {
                                    alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                                }

                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage("\n" + getText(R.string.ServerWrogAnswer).toString() + " : " + res_codigo + "\n");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        PrescriptionSafetyGlassesActivity.this.finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
                            call.cancel();
                        }
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PrescriptionSafetyGlassesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PrescriptionSafetyGlassesActivity.this, e.getMessage() + "  2131886526", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the return from CaptureSignature. Request code 90 leads to a new request through
     * sendRequest, and 99 to an update of an existing one through sendRequestUpdate. A cancel on
     * either leaves for UpdateDataSafetyActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For HOP the detail screen confirms the signed request and sends it
        if (resultCode == Activity.RESULT_OK && "HOP".equals(data.getStringExtra("idFactory"))) {
            finish();
            startActivity(new Intent(myContext, RequestPrescriptionSafetyGlassesDetailActivity.class).putExtras(data));
            return;
        }
        // The form is disabled before the switch. Only the dialogs and requests that follow move
        // the flow on.
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prescription_safety_glasses));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_prescription_safety_glasses));
        switch (requestCode) {
            case 90:
                if (resultCode == Activity.RESULT_OK) {
                    txtMsgExcuse.setVisibility(View.GONE);
                    txtMsgFactory.setVisibility(View.GONE);

                    // The returned extras replace the plant, codes, message, signature and glasses
                    // type held before signing. sendRequest reads these fields, so they must be
                    // set before "Yes" is pressed.
                    Bundle extras = data.getExtras();
                    idFactory = extras.getString("idFactory");
                    codigo = extras.getString("codigo");
                    codigoResponse = extras.getString("codigoResponse");
                    msgResultado = extras.getString("msgResultado");
                    firmabase64 = extras.getString("firmabase64");
                    idGlasses = extras.getString("tipo_servicio");
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                    }
                    alertDialog.setTitle(getText(R.string.Information));
                    alertDialog.setMessage(extras.getString("msgResultado") + "\n" + getText(R.string.MessagePrintRquest).toString() + "\n");
                    alertDialog.setCancelable(false);
                    // "Yes" submits through sendRequest. "No" closes this screen without
                    // submitting and opens UpdateDataSafetyActivity.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            sendRequest();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            PrescriptionSafetyGlassesActivity.this.finish();
                            Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                    Intent intent = new Intent(myContext, UpdateDataSafetyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 99:
                // data.getExtras() is read before the result code is checked, and a cancelled
                // return may carry no Intent.
                Bundle extras = data != null ? data.getExtras() : null;
                if (resultCode == Activity.RESULT_OK) {
                    Object codigoInfo = extras.getString("codigo");
                    // Only a returned codigo of "204" opens the update dialog; an OK result with
                    // another code shows nothing.
                    if(codigoInfo.equals("204")) {
                        idFactory = extras.getString("idFactory");
                        codigo = extras.getString("codigo");
                        codigoResponse = extras.getString("codigoResponse");
                        msgResultado = extras.getString("msgResultado");
                        firmabase64 = extras.getString("firmabase64");
                        // id_solicitud must be set here, because sendRequestUpdate sends it as
                        // "id".
                        id_solicitud= extras.getString("id_solicitud");

                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                        }
                        alertDialog.setTitle(getText(R.string.Information));
                        alertDialog.setMessage(extras.getString("msgResultado") + "\n \n" + getText(R.string.MessagePrintRquest).toString() + "\n");
                        alertDialog.setCancelable(false);
                        // "Yes" re-sends the signature for the existing request. "No" leaves for
                        // UpdateDataSafetyActivity without sending.
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                sendRequestUpdate();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                PrescriptionSafetyGlassesActivity.this.finish();
                                Intent intent = new Intent(getBaseContext(), UpdateDataSafetyActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialog.show();
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel during re-signing also closes this screen and opens
                    // UpdateDataSafetyActivity, here without extra intent flags.
                    PrescriptionSafetyGlassesActivity.this.finish();
                    startActivity(new Intent(myContext, UpdateDataSafetyActivity.class));
                }
                break;
        }
    }

    // Drops the decimal part of numeric codes such as "200.0"
    private String getValueCodigo(String codigoIO) {
        // Example: "204.0" has its dot at index 3 and becomes "204". "204" has no dot and is
        // returned unchanged. A leading dot gives index 0, which fails the > 0 test, so ".5" is
        // kept. null and "null" are returned as they are.
        if (codigoIO != null && !codigoIO.equals("null")) {
            int iDecimal = codigoIO.indexOf(".");
            if (iDecimal > 0)
                codigoIO = codigoIO.substring(0, iDecimal);
        }
        return codigoIO;
    }


    /**
     * Walks the view tree depth-first and sets enabled and activated on every leaf view. The
     * ViewGroups themselves are left as they are. Each nested group repeats the keyboard handling,
     * because the recursion goes through this method.
     */
    private void enableObjectsLayoutVG(boolean valid, ViewGroup layout) {
        disableKeyboardVirtual(valid);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup)
                enableObjectsLayoutVG(valid, (ViewGroup) child);
            else{
                child.setEnabled(valid);
                child.setActivated(valid);
            }
        }
    }
    /**
     * Same walk as enableObjectsLayoutVG. Callers pair the two, one for each root layout id.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean valid, ViewGroup layout) {
        disableKeyboardVirtual(valid);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup)
                enableObjectsLayoutCoordinatorVG(valid, (ViewGroup) child);
            else{
                child.setEnabled(valid);
                child.setActivated(valid);
            }
        }
    }
    /**
     * Clears focus from the focused view and, when enabling, asks for it again. The soft keyboard
     * is hidden when disabling and an implicit show is requested when enabling. Without a focused
     * view nothing happens.
     */
    private void disableKeyboardVirtual(boolean valid) {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if(valid == true) {
                view.requestFocus();
            }
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view != null && valid == false){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        else if(view != null && valid == true){
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow only finishes this screen. Other menu items go to the superclass.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

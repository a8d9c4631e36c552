/*
 * Loads an employee's stored address and shows it read-only, then lets the user edit it through a
 * street field and four chained spinners (state, county, town or city, zip code) and send it to
 * the server. onCreate starts a chain of requests: getInformationEmployee fetches the address,
 * getInformationState fetches the state catalog, and setStateCountyCityZipCode fills the spinners
 * with the saved values. Tapping the edit button sets flagSave. From then on, each spinner
 * selection stores the chosen entry's code and loads the next level's catalog, and
 * saveInformationAddress decides after every change whether the save button is usable. Confirming
 * the save dialog posts the codes as JSON through savePersonalInformationADDRESS, and any reply
 * whose "resultado" field can be read leads back to UpdateDataActivity. Each catalog is kept as
 * two parallel lists whose index 0 is a placeholder, so a spinner position is also the index of
 * its entry's data.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.pojo.Address_New;
import biz.renteto.myhd.pojo.CatalogCommons;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State lives in instance fields shared by the spinner listeners, the button handlers and the
 * Retrofit callbacks. On Android, Retrofit delivers enqueue callbacks on the main thread, so these
 * fields are read and written from a single thread.
 */
public class UpdateAddressDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Spinner spinnerSelectState, spinnerSelectCounty, spinnerSelectTownOrCity,
            spinnerSelectZipCode;
    private EditText etStreetNumberAddress, etApartmentNumber, etCity,
            etState, etCountry;
    /**
     * Built once in onCreate. Every request below passes it the token read from the default
     * SharedPreferences.
     */
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private FloatingActionButton fbSaved, fb;
    private Activity mContext;
    private Activity myContext;
    private ProgressBar progressBar;

    /**
     * Set from the getAddress response. Its state, county and town values are copied into stateUS,
     * countyUS and townOrCityUS, and its four values feed the read-only display.
     */
    private Address_New infoAddress; // INFORMACION DIRECCION

    /**
     * These four values are sent as state_us, county, town_or_city and postal_code. Until the edit
     * button is pressed, the first three hold the values from the address response and zipCodeUS
     * is still null. During editing, each one is overwritten with the "codigo" of the entry picked
     * in its spinner.
     */
    private String stateUS, countyUS, townOrCityUS, zipCodeUS;
    private AlertDialog alertDialog;

    /**
     * Raw catalog arrays from the last successful response at each level. Each one is replaced
     * whole on every load, together with its description and map lists.
     */
    private CatalogCommons[] infoStates;
    private CatalogCommons[] infoCounty;
    private CatalogCommons[] infoCityHall;
    private CatalogCommons[] infoZipCode;

    private Bitmap imageBitmap = null;
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * IMAGE_CAPTURE and SELECT_PICTURE are the request codes onActivityResult checks to tell a
     * camera result from a gallery result.
     */
    private int IMAGE_CAPTURE = 2;
    private int SELECT_PICTURE = 3;
    /**
     * The camera output file. onRequestPermissionsResult creates it as temp.jpg, and
     * onActivityResult locates it again by that name.
     */
    private File file;

    // FECHA
    private static final String DOS_PUNTOS = ":";
    private static final String BARRA = "/";
    private static final String CERO = "0";
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    private String stateCode, countyCode, townOrCityCode;

    // FOTO
    private ImageButton camera;
    private Bitmap bitmap;
    /**
     * The last picked or captured image after scaling, encoded as base64. Only onActivityResult
     * writes it.
     */
    private String base64Image;

    /**
     * Each catalog level uses two lists. The description list feeds the spinner adapter, and the
     * map list holds codigo, descripcion, id and tipo for the same index. Both start with a
     * placeholder at index 0 whose map holds only an empty "id", so spinner position p always
     * reads map p, and the listeners read "codigo" only when p > 0. Example: a reply with states A
     * and B gives descriptions [placeholder, A, B], and picking B at position 2 reads B's code
     * from infoStateHM.get(2).
     */
    private ArrayList<HashMap<String, String>> infoStateHM = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> infoCountyDescription  = new ArrayList<String>();
    private ArrayList<HashMap<String,String>> infoCountyHM  = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> infoCityHallDescription = new ArrayList<String>();
    private ArrayList<HashMap<String,String>> infoCityHallHM  = new ArrayList<HashMap<String, String>>();
    /**
     * This list has two roles. getInformationEmployee fills it with the four saved address values
     * for the read-only display, and getInformationZipCode later replaces it with the zip catalog
     * descriptions.
     */
    private ArrayList<String> infoZipCodeDescription = new ArrayList<String>();
    private ArrayList<HashMap<String,String>> infoZipCodeHM  = new ArrayList<HashMap<String, String>>();

    private boolean flagState       = true;
    private boolean flagTown        = true;
    /**
     * False while the saved address is shown read-only, and set true only by the edit button;
     * nothing in this class sets it back. Every spinner listener checks it, so programmatic
     * selections made while building the display do not load catalogs or enable saving.
     */
    private boolean flagSave = false;

    private int contador;

    /**
     * Descriptions shown in the state spinner, with the placeholder text at index 0.
     * assignValuesState searches these descriptions for the saved state.
     */
    private ArrayList<String> infoStateDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_address);
        toolbar = findViewById(R.id.toolbarAddress);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes getSupportActionBar non-null, and requireNonNull
        // turns an unexpected null into an immediate exception instead of a later one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true); // AGREGAR EL BOTON DE REGRESAR
        toolbar.setEnabled(true);
        toolbar.setActivated(true);
        contador = 0;
        // Every address, catalog and save call in this activity goes through this interface.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Both fields point to this activity. mContext is the base for the themed dialogs, and
        // myContext is where disableKeyboardVirtual looks up the focused view.
        UpdateAddressDetailActivity.this.mContext = UpdateAddressDetailActivity.this;
        UpdateAddressDetailActivity.this.myContext = UpdateAddressDetailActivity.this;

        etStreetNumberAddress = (EditText) findViewById(R.id.Personal_Information_aStreetAddress);
        // The street field starts non-focusable so the read-only view cannot be typed into. The
        // edit button makes it focusable again.
        etStreetNumberAddress.setFocusable(false);
        etStreetNumberAddress.setFocusableInTouchMode(false);
        spinnerSelectState = (Spinner) findViewById(R.id.spinn_PerInf_aSelectState);
        spinnerSelectCounty = (Spinner) findViewById(R.id.spinn_PerInf_aSelectCounty);
        spinnerSelectTownOrCity = (Spinner) findViewById(R.id.spinn_PerInf_aSelectTownOrCity);
        spinnerSelectZipCode = (Spinner) findViewById(R.id.spinn_PerInf_aSelectZipCode);

        fb = (FloatingActionButton) findViewById(R.id.fabInformationPersonalAddress);
        // Both buttons start hidden. fb appears once the state catalog loads, and fbSaved appears
        // once editing starts.
        fb.setVisibility(View.GONE);
        fbSaved = (FloatingActionButton) findViewById(R.id.fabInformationPersonalAddressSaved);
        fbSaved.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBarAddress);
        // Context.getColor(int) exists from API 23, hence the check. Older devices keep the
        // default tint on the progress bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        for(int i=0; i<100 ; i++){
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs for both user and programmatic selection changes, and does nothing while flagSave
        // is false. Selecting the placeholder at position 0 empties the three dependent spinners;
        // with no adapter their selected position is invalid, so saveInformationAddress keeps the
        // save button disabled. Selecting a real state stores its code in stateUS and loads that
        // state's counties.
        spinnerSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    if (flagSave) {
                        spinnerSelectCounty.setAdapter(null);
                        spinnerSelectTownOrCity.setAdapter(null);
                        spinnerSelectZipCode.setAdapter(null);
                        saveInformationAddress();
                    }
                }
                else{
                    if(flagSave){
                        spinnerSelectCounty.setEnabled(true);
                        contador++;
                        String StateCode = infoStateHM.get(position).get("codigo");
                        stateUS = infoStateHM.get(position).get("codigo");
                        // Counties arrive asynchronously, so the saveInformationAddress call below
                        // still sees the old county selection. When the new list is installed,
                        // getInformationCounty resets the county spinner to 0 and disables fbSaved
                        // again.
                        getInformationCounty(StateCode);
                        saveInformationAddress();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A county at position > 0 stores its code in countyUS and loads its towns. Position 0,
        // including the reset to 0 made when a new county list is installed, empties the town and
        // zip spinners so that an earlier deeper choice cannot stay selected.
        spinnerSelectCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && flagSave) {
                    spinnerSelectTownOrCity.setEnabled(true);
                    countyUS = infoCountyHM.get(position).get("codigo");
                    String CountyCode = infoCountyHM.get(position).get("codigo");
                    getInformationCityHall(CountyCode);
                    saveInformationAddress();
                } else {
                    if (flagSave) {
                        spinnerSelectTownOrCity.setAdapter(null);
                        spinnerSelectZipCode.setAdapter(null);
                        saveInformationAddress();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Follows the same pattern one level down: a real town stores townOrCityUS and loads its
        // zip codes, while the placeholder empties the zip spinner and hides the progress bar.
        spinnerSelectTownOrCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && flagSave) {
                    contador++;
                    townOrCityUS = infoCityHallHM.get(position).get("codigo");
                    getInformationZipCode(infoCityHallHM.get(position).get("codigo"));
                    saveInformationAddress();
                } else {
                    if (flagSave) {
                        spinnerSelectTownOrCity.setSelection(0);
                        spinnerSelectZipCode.setAdapter(null);
                        saveInformationAddress();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Button state depends only on the selected positions, not on zipCodeUS, so re-checking
        // before storing the code gives the same result. zipCodeUS is read only when the save
        // request is built.
        spinnerSelectZipCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveInformationAddress();
                if (position > 0 && flagSave) {
                    spinnerSelectZipCode.setEnabled(true);
                    zipCodeUS = infoZipCodeHM.get(position).get("codigo");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Starts edit mode. The recursive enable helpers set enabled only on leaf views, and
        // Spinner is a ViewGroup, so the state and town spinners are enabled directly here. The
        // county and zip spinners are enabled later, when their catalogs load.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                spinnerSelectState.setEnabled(true);
                spinnerSelectTownOrCity.setEnabled(true);

                disableKeyboardVirtual(true);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                // Set before the reset below, so that the selection events it causes pass the
                // flagSave checks in the listeners.
                flagSave=true;
                etStreetNumberAddress.setFocusable(true);
                etStreetNumberAddress.setFocusableInTouchMode(true);
                etStreetNumberAddress.requestFocus();

                // Forces a fresh choice from the top: state goes back to the placeholder and the
                // three dependent spinners lose their adapters, so the saved values disappear from
                // view and every level must be chosen again.
                spinnerSelectState.setSelection(0);
                spinnerSelectCounty.setAdapter(null);
                spinnerSelectTownOrCity.setAdapter(null);
                spinnerSelectZipCode.setAdapter(null);

                fb.setVisibility(View.GONE);
                // Mostrar o Visualizar el fab de save
                fbSaved.setVisibility(View.VISIBLE);
                fbSaved.setImageResource(R.mipmap.save);
                // The save button is shown dimmed and disabled until saveInformationAddress finds
                // every field filled.
                fbSaved.setAlpha(0.2f);
                fbSaved.setEnabled(false);
            }
        });

        fbSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so only Yes or No closes it.
                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                alertDialog.setTitle(getText(R.string.UpdateConfirmation));
                alertDialog.setCancelable(false);
                // getSelectedItem returns null on a spinner with no adapter or no selection. This
                // message therefore relies on fbSaved being clickable only after
                // saveInformationAddress has seen a position > 0 in all four spinners.
                alertDialog.setMessage("\n" + getText(R.string.ReviewUpdate) + "\n\n" +
                        getText(R.string.StreetAddress) + ":" + etStreetNumberAddress.getText().toString() + "\n" +
                        getText(R.string.State).toString() + ":" + spinnerSelectState.getSelectedItem().toString() + "\n" +
                        getText(R.string.County).toString() + ":" + spinnerSelectCounty.getSelectedItem().toString() + "\n" +
                        getText(R.string.TownOrCity).toString() + ":" + spinnerSelectTownOrCity.getSelectedItem().toString() + "\n" +
                        getText(R.string.ZipCode).toString() + ":" + spinnerSelectZipCode.getSelectedItem().toString());
                // The spinners and fbSaved are disabled before the request is sent, so the user
                // cannot change values or submit again while the request is pending.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, UpdateAddressDetailActivity.this.getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        progressBar.setVisibility(View.VISIBLE);
                        spinnerSelectState.setEnabled(false);
                        spinnerSelectCounty.setEnabled(false);
                        spinnerSelectTownOrCity.setEnabled(false);
                        spinnerSelectZipCode.setEnabled(false);
                        fbSaved.setEnabled(false);
                        savePersonalInformationADDRESS();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, UpdateAddressDetailActivity.this.getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // Re-checks the save button on every edit, so clearing the street disables saving. It also
        // fires when getInformationEmployee sets the saved street; at that point flagSave is
        // false, so it only disables fbSaved.
        etStreetNumberAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {}
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
                String   value  = s.toString();
                contador++;
                saveInformationAddress();
            }
            @Override
            public void afterTextChanged (Editable s)
            {}
        });

        // Starts the load chain. The two disable calls below run before any response arrives,
        // because the callbacks are queued to the main thread and run only after onCreate returns.
        getInformationEmployee();
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
    }

    /**
     * Sends the edited address. The form is disabled and the progress bar shown first; on an error
     * response or a failed call the form is enabled again, and on a readable reply a dialog leads
     * to UpdateDataActivity.
     */
    private void savePersonalInformationADDRESS(){
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        spinnerSelectState.setEnabled(false);
        spinnerSelectTownOrCity.setEnabled(false);
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string is sent when no token is stored; the server's answer decides what
        // happens next.
        String token = sharedPreferences.getString("token", "");
        // One-element arrays act as effectively final holders that the anonymous callback can
        // write into. dataAddress[0] first carries the JSON request body and is then overwritten
        // with the server's "resultado".
        String[] dataAddress = new String[1];
        String[] res = new String[1];
        // org.json's put with a null value removes the key, so a level whose code was never set is
        // left out of the body instead of being sent as null.
        JSONObject parametersInicio = new JSONObject();
        try {
            parametersInicio.put("number_and_street", etStreetNumberAddress.getText().toString());
            // county, postal_code, state_us and town_or_city carry the catalog codes stored by the
            // spinner listeners, not the descriptions shown in the spinners.
            parametersInicio.put("county", countyUS);
            parametersInicio.put("postal_code", zipCodeUS);
            parametersInicio.put("state_us", stateUS);
            parametersInicio.put("town_or_city", townOrCityUS);
            dataAddress[0] = parametersInicio.toString();

            apiInterface.saveAddress(token, dataAddress[0]).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Only status 200 counts as a response to parse; any other code, including
                    // other 2xx codes, goes to the error branch.
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject();
                        Log.v("saveAddress Answer", response.body().toString());
                        Object respuesta = response.body();
                        try {
                            // JSONObject.wrap converts the deserialized body into org.json form.
                            // getString throws JSONException when "resultado" is missing, and that
                            // exception is handled by the catch below without showing a dialog.
                            jsonObject = (JSONObject) JSONObject.wrap(response.body());
                            dataAddress[0] = jsonObject.getString("resultado");
                            res[0] = jsonObject.getString("resultado");
                            // "OK" shows the success dialog, and any other value shows the
                            // information dialog. Both dialogs have a single button that leads to
                            // the same place.
                            if (dataAddress[0].equals("OK")) {
                                // ALERT DIALOG PERSONALIZADO
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Attention));
                                alertDialog.setMessage("\n" + getText(R.string.update_successful).toString());
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, UpdateAddressDetailActivity.this.getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        // After finishing this activity, CLEAR_TOP together with
                                        // SINGLE_TOP brings an existing UpdateDataActivity in the
                                        // task to the front: activities above it are removed, and
                                        // it receives the intent in onNewIntent instead of a new
                                        // instance being created.
                                        finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            } else if (!dataAddress[0].equals("OK")) {
                                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                                alertDialog.setTitle(getText(R.string.Information));
                                alertDialog.setMessage("\n" + getText(R.string.UpdateAddressSuccess).toString());
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, UpdateAddressDetailActivity.this.getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        showHideProgressBar(false);
                        // Gives the form back so the user can retry without re-entering anything.
                        enableFormAfterSaveError();
                    }
                    // Runs after every branch above, so the progress bar is hidden whatever the
                    // outcome.
                    showHideProgressBar(false);
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                    showHideProgressBar(false);
                    // Also re-enables the toolbar's leaf views so the user can navigate away after
                    // a failed call.
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarAddress));
                    enableFormAfterSaveError();
                }
            });

        } catch (JSONException e) {
            // Reached only if building the body fails, in which case no request is sent.
            e.printStackTrace();
            Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
            showHideProgressBar(false);
        }
    }

    /**
     * Restores edit mode after a failed save. The four spinners are enabled one by one because the
     * recursive helpers skip ViewGroups. Calling saveInformationAddress with flagSave still true
     * re-enables fbSaved when all fields are still filled.
     */
    private void enableFormAfterSaveError() {
        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        spinnerSelectState.setEnabled(true);
        spinnerSelectCounty.setEnabled(true);
        spinnerSelectTownOrCity.setEnabled(true);
        spinnerSelectZipCode.setEnabled(true);
        saveInformationAddress();
    }

    /**
     * First link of the load chain. It disables the form, fetches the saved address and, on
     * success, copies the values into fields before requesting the state catalog.
     */
    private void getInformationEmployee() {
        disableKeyboardVirtual(false);
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        apiInterface.getAddress(token).enqueue(new Callback<Address_New>() {
            @Override
            public void onResponse(Call<Address_New> call, Response<Address_New> response) {
                if (response.code() == 200) {
                    Log.v("getAddress Answer", response.body().toString());
                    infoAddress = response.body(); // OBTIENE INFORMACION DE LA DIRECCION
                    // setText fires the TextWatcher synchronously; flagSave is still false, so the
                    // watcher only disables fbSaved.
                    etStreetNumberAddress.setText(infoAddress.getNumber_and_street());
                    // Only three of the four request values are taken from the address; zipCodeUS
                    // stays null until a zip code is picked during editing.
                    stateUS = infoAddress.getState_us();
                    countyUS = infoAddress.getCounty();
                    townOrCityUS = infoAddress.getTown_or_city();

                    Object respuesta = response.body();
                    // Builds a four-item list in fixed order: 0 state, 1 county, 2 town, 3 postal
                    // code. setStateCountyCityZipCode selects indexes 1, 2 and 3 of this list in
                    // the county, town and zip spinners.
                    infoZipCodeDescription = new ArrayList<>();
                    infoZipCodeDescription.add(infoAddress.getState_us());
                    infoZipCodeDescription.add(infoAddress.getCounty());
                    infoZipCodeDescription.add(infoAddress.getTown_or_city());
                    infoZipCodeDescription.add(infoAddress.getPostal_code());
                    contador = 0;
                    // States are requested only after the address has arrived, because
                    // setStateCountyCityZipCode needs both the saved values and the state list.
                    getInformationState();
                } else {
                    // The form stays disabled after the load fails. Enabling the toolbar's leaf
                    // views leaves the user a way to navigate back.
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarAddress));
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                }
            }
            @Override
            public void onFailure(Call<Address_New> call, Throwable t) {
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarAddress));
                Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                showHideProgressBar(false);
            }
        });
    }

    /**
     * Shows the saved address without any per-level catalog. The state spinner is matched by text
     * against the real state list, and the other three spinners share one adapter over the four
     * saved values, each selecting its own index. Example: a saved address with state X, county Y,
     * town Z and postal code 12345 gives [X, Y, Z, 12345], so the county spinner shows Y (index
     * 1), the town spinner Z (index 2) and the zip spinner 12345 (index 3).
     */
    private void setStateCountyCityZipCode() {
        // PASAMOS LA INFORMACION A LOS SPINNER
        ArrayAdapter<String> dataa = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, infoZipCodeDescription);
        dataa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Must run after getInformationState has installed the state adapter, because
        // assignValuesState searches that spinner's items.
        assignValuesState();
        spinnerSelectCounty.setAdapter(dataa);
        spinnerSelectCounty.setSelection(1);
        spinnerSelectTownOrCity.setAdapter(dataa);
        spinnerSelectTownOrCity.setSelection(2);
        spinnerSelectZipCode.setAdapter(dataa);
        spinnerSelectZipCode.setSelection(3);
    }

    /**
     * Loads the state catalog into the state spinner, then lays the saved address over the
     * spinners. The form is disabled while the request is pending.
     */
    private void getInformationState() {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        showHideProgressBar(true);
        disableKeyboardVirtual(false);
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        apiInterface.getStates(token).enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                // The form is re-enabled before the status is checked, so it becomes usable again
                // even when the response is not 200.
                disableKeyboardVirtual(false);
                showHideProgressBar(false);
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                if (response.code() == 200) {
                    infoStateDescription = new ArrayList<String>();
                    infoStateHM = new ArrayList<HashMap<String, String>>();
                    Log.v("getState Answer", Arrays.toString(response.body()));
                    infoStates = response.body();
                    Object respuesta = response.body();
                    // The placeholder at index 0 pairs with the map holding only an empty "id"
                    // added just below, keeping the two lists aligned.
                    infoStateDescription.add("--- Select Option ---");
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("id", "");
                    infoStateHM.add(hm);
                    for (int i = 0; i < infoStates.length; i++) {
                        infoStateDescription.add(infoStates[i].getDescripcion());
                        hm = new HashMap<String, String>();
                        hm.put("codigo", infoStates[i].getCodigo());
                        hm.put("descripcion", infoStates[i].getDescripcion());
                        hm.put("id", infoStates[i].getId());
                        hm.put("tipo", infoStates[i].getTipo());
                        infoStateHM.add(hm);
                    }

                    ArrayAdapter<String> dataa = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, infoStateDescription);
                    dataa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSelectState.setAdapter(dataa);
                    spinnerSelectState.setSelection(0);
                    // The spinners are disabled individually, because the enable helper called
                    // above skips them, so the saved address stays read-only until the edit button
                    // is tapped.
                    spinnerSelectState.setEnabled(false);
                    spinnerSelectCounty.setEnabled(false);
                    spinnerSelectTownOrCity.setEnabled(false);
                    spinnerSelectZipCode.setEnabled(false);
                    // The edit button becomes available only once a state list has loaded.
                    fb.setEnabled(true);
                    fb.setVisibility(View.VISIBLE);
                    setStateCountyCityZipCode();
                } else {
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                showHideProgressBar(false);
            }
        });
    }

    /**
     * Requests the list for the code passed in; the state listener passes the selected state's
     * code. On success, the county spinner gets a fresh list starting at the placeholder.
     */
    private void getInformationCounty(String countyCode) {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        apiInterface.getCounty(token, countyCode).enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                    showHideProgressBar(false);
                    infoCountyDescription = new ArrayList<String>();
                    infoCountyHM = new ArrayList<HashMap<String, String>>();
                    Log.v("getCounty Answer", Arrays.toString(response.body()));
                    infoCounty = response.body();
                    Object respuesta = response.body();
                    infoCountyDescription.add(" --- Select Option --- ");
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm = new HashMap<String, String>();
                    hm.put("id", "");
                    infoCountyHM.add(hm);
                    for (int i = 0; i < infoCounty.length; i++) {
                        infoCountyDescription.add(infoCounty[i].getDescripcion());
                        hm = new HashMap<String, String>();
                        hm.put("codigo", infoCounty[i].getCodigo());
                        hm.put("descripcion", infoCounty[i].getDescripcion());
                        hm.put("id", infoCounty[i].getId());
                        hm.put("tipo", infoCounty[i].getTipo());
                        infoCountyHM.add(hm);
                    }
                    ArrayAdapter<String> dataa = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, infoCountyDescription);
                    dataa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSelectCounty.setAdapter(dataa);
                    // Resetting to the placeholder fires the county listener, which empties the
                    // town and zip spinners under the new state.
                    spinnerSelectCounty.setSelection(0);
                    spinnerSelectCounty.setEnabled(true);
                    spinnerSelectCounty.setVisibility(View.VISIBLE);

                    // A new county list means the address is incomplete again, so saving is
                    // blocked until every level is chosen.
                    fbSaved.setEnabled(false);
                    fbSaved.setAlpha(0.2f);
                } else {
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                showHideProgressBar(false);
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
            }
        });
    }

    /**
     * Loads the towns for the county code passed in by the county listener and installs them in
     * the town spinner, starting at the placeholder.
     */
    private void getInformationCityHall(String cityHallCode) {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        apiInterface.getCityHall(token, cityHallCode).enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                // Like getInformationState, this re-enables the form before checking the status
                // code.
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                showHideProgressBar(false);
                if (response.code() == 200) {
                    infoCityHallDescription = new ArrayList<String>();
                    infoCityHallHM = new ArrayList<HashMap<String, String>>();
                    Log.v("getCityHall Answer", Arrays.toString(response.body()));
                    infoCityHall = response.body();
                    Object respuesta = response.body();
                    infoCityHallDescription.add(" --- Select Option --- ");
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm = new HashMap<String, String>();
                    hm.put("id", "");
                    infoCityHallHM.add(hm);
                    for (int i = 0; i < infoCityHall.length; i++) {
                        infoCityHallDescription.add(infoCityHall[i].getDescripcion());
                        hm = new HashMap<String, String>();
                        hm.put("id", infoCityHall[i].getId());
                        hm.put("descripcion", infoCityHall[i].getDescripcion());
                        hm.put("tipo", infoCityHall[i].getTipo());
                        hm.put("codigo", infoCityHall[i].getCodigo());
                        infoCityHallHM.add(hm);
                    }
                    ArrayAdapter<String> dataa = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, infoCityHallDescription);
                    dataa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSelectTownOrCity.setAdapter(dataa);
                    // The placeholder selection fires the town listener, which empties the zip
                    // spinner.
                    spinnerSelectTownOrCity.setSelection(0);
                    spinnerSelectTownOrCity.setEnabled(true);
                    fbSaved.setEnabled(false);
                    fbSaved.setAlpha(0.2f);
                } else {
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                showHideProgressBar(false);
            }
        });
    }

    /**
     * Loads the zip codes for the town code passed in by the town listener and installs them in
     * the zip spinner.
     */
    private void getInformationZipCode(String townOrCityCode) {
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
        showHideProgressBar(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        apiInterface.getZipCode(token, townOrCityCode).enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                showHideProgressBar(false);
                if (response.code() == 200) {
                    // A new list object is assigned here rather than the old one being changed, so
                    // the adapter built from the saved values in setStateCountyCityZipCode keeps
                    // its own list.
                    infoZipCodeDescription = new ArrayList<String>();
                    infoZipCodeHM = new ArrayList<HashMap<String, String>>();
                    Log.v("getCityHall Answer", Arrays.toString(response.body()));
                    infoZipCode = response.body();
                    Object respuesta = response.body();
                    infoZipCodeDescription.add(" --- Select Option --- ");
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm = new HashMap<String, String>();
                    hm.put("id", "");
                    infoZipCodeHM.add(hm);
                    for (int i = 0; i < infoZipCode.length; i++) {
                        infoZipCodeDescription.add(infoZipCode[i].getDescripcion());
                        hm = new HashMap<String, String>();
                        hm.put("codigo", infoZipCode[i].getCodigo());
                        hm.put("descripcion", infoZipCode[i].getDescripcion());
                        hm.put("id", infoZipCode[i].getId());
                        hm.put("tipo", infoZipCode[i].getTipo());
                        infoZipCodeHM.add(hm);
                    }
                    ArrayAdapter<String> dataa = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, infoZipCodeDescription);
                    dataa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSelectZipCode.setAdapter(dataa);
                    // Starting at the placeholder keeps the save button disabled, through the zip
                    // listener, until a real zip code is picked.
                    spinnerSelectZipCode.setSelection(0);
                    spinnerSelectZipCode.setEnabled(true);
                } else {
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.id_contentPersonalInformationAddress));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.id_activityPersonalInformationAddress));
                showHideProgressBar(false);
            }
        });
    }

    private void assignValuesState_City(){
        for (int i = 0; i < spinnerSelectState.getCount(); i++) {
            String item = spinnerSelectState.getItemAtPosition(i).toString();
            if (stateUS.equals(item)) {
                spinnerSelectState.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < spinnerSelectTownOrCity.getCount(); i++) {
            String item = spinnerSelectTownOrCity.getItemAtPosition(i).toString();
            if (townOrCityUS.equals(item)) {
                spinnerSelectTownOrCity.setSelection(i);
                fb.setVisibility(View.VISIBLE);
                fb.setEnabled(true);
                showHideProgressBar(false);
                break;
            }
        }

    }

    private void assignValuesCity() {
        boolean conmutador = false;
        for (int i = 0; i < spinnerSelectTownOrCity.getCount(); i++) {
            String item = spinnerSelectTownOrCity.getItemAtPosition(i).toString();
            if (townOrCityUS.equals(item)) {
                spinnerSelectTownOrCity.setSelection(i);
                fb.setVisibility(View.VISIBLE);
                fb.setEnabled(true);
                showHideProgressBar(false);
                conmutador = true;
                break;
            }
        }
        if (!conmutador) {
            Toast.makeText(this, R.string.ErrorIntegrity, Toast.LENGTH_LONG).show();
            fb.setVisibility(View.VISIBLE);
            fb.setEnabled(true);
            showHideProgressBar(false);
            spinnerSelectTownOrCity.setSelection(0);
        }
        showHideProgressBar(false);
    }

    /**
     * Linear search by exact text: stateUS is compared with each description, and the first match
     * wins. Example: with stateUS "B" and items [placeholder, A, B], position 2 is selected; with
     * no match, the placeholder at 0 is selected. equals is called on stateUS, so a null saved
     * state throws NullPointerException.
     */
    private void assignValuesState() {
        boolean conmutador = false;
        for (int i = 0; i < spinnerSelectState.getCount(); i++) {
            String item = spinnerSelectState.getItemAtPosition(i).toString();
            if (stateUS.equals(item)) {
                spinnerSelectState.setSelection(i);
                conmutador = true;
                break;
            }
        }
        if (!conmutador) {
            spinnerSelectState.setSelection(0);
        }
    }

    /**
     * Walks the view tree depth-first and calls setEnabled and setActivated only on leaf views.
     * ViewGroups, including Spinner, are recursed into but not changed themselves.
     * disableKeyboardVirtual runs once for every group visited.
     */
    private void enableObjectsLayoutVG (boolean enable, ViewGroup vg){
        disableKeyboardVirtual(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(enable, (ViewGroup) child);
            } else {
                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }
    }

    /**
     * Same traversal as enableObjectsLayoutVG; the two differ only in name and in which root each
     * caller passes.
     */
    private void enableObjectsLayoutCoordinatorVG (boolean enable, ViewGroup vg){
        disableKeyboardVirtual(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(enable, (ViewGroup) child);
            } else {
                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }
    }

    /**
     * Acts only when a view has focus. With enable false, it clears that focus and hides the soft
     * keyboard; with enable true, it clears the focus, requests it again and asks for the keyboard
     * with the focused view's window token. With no focused view, nothing happens.
     */
    private void disableKeyboardVirtual(boolean enable){
        View viewKeyboardVirtual = UpdateAddressDetailActivity.this.myContext.getCurrentFocus();
        if (viewKeyboardVirtual != null) {
            viewKeyboardVirtual.clearFocus();
            if (enable)
                viewKeyboardVirtual.requestFocus();
        }
        InputMethodManager inputKeyboardVirtual = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(viewKeyboardVirtual != null && !enable)
            inputKeyboardVirtual.hideSoftInputFromWindow(viewKeyboardVirtual.getWindowToken(), 0);
        else if (viewKeyboardVirtual != null && enable)
            inputKeyboardVirtual.showSoftInputFromInputMethod(viewKeyboardVirtual.getWindowToken(),1);
    }

    /**
     * GONE, rather than INVISIBLE, also frees the layout space the bar occupies. Repeated calls
     * with the same value have no further effect.
     */
    private void showHideProgressBar(boolean enable) {
        progressBar.setEnabled(enable);
        if (enable)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Has three outcomes. In edit mode with a non-empty street and positions > 0 in all four
     * spinners, the save button is shown at full opacity and enabled. In edit mode with any field
     * missing, it is shown dimmed at 0.2 and disabled. Outside edit mode, it is only disabled and
     * its visibility is left as it is. Example: street "12 Main" with state at 3, county at 2 and
     * town at 0 takes the second branch. An empty spinner reports an invalid position, which is
     * not > 0.
     */
    private void saveInformationAddress(){
        if(etStreetNumberAddress.getText().toString().length()>0 && spinnerSelectState.getSelectedItemPosition()>0 && spinnerSelectCounty.getSelectedItemPosition()>0 &&
                        spinnerSelectTownOrCity.getSelectedItemPosition()>0 && spinnerSelectZipCode.getSelectedItemPosition()>0 && flagSave){
            fbSaved.setImageResource(R.mipmap.save);
            fbSaved.setEnabled(true);
            fbSaved.setAlpha(1.0f);
            fbSaved.setVisibility(View.VISIBLE);
        }else if(flagSave){
            fbSaved.setVisibility(View.VISIBLE);
            fbSaved.setImageResource(R.mipmap.save);
            fbSaved.setAlpha(0.2f);
            fbSaved.setEnabled(false);
        }else
            fbSaved.setEnabled(false);
    }

    // OBTENER LA FECHA
    private void obtenerFecha() {
        DatePickerDialog recogerFecha = new DatePickerDialog(getApplicationContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                String.valueOf(dayOfMonth);
                String.valueOf(month + 1);
            }
            //Estos valores deben ir en ese orden
            //Para que la fecha se establezca en el field
            //Al abrir el datepickerdialog
        }, anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * The option index passed to the click handler follows the order of the options array: 0 takes
     * a photo, 1 opens the gallery.
     */
    private void addPicture() {
        String title = getText(R.string.SelectedOption).toString();
        CharSequence[] options = {"Foto", "Galeria"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int option) {
                switch (option) {
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The camera is launched from onRequestPermissionsResult once this request with code 1 is
     * answered, not from here.
     */
    public void takeAPicture() {
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public void getImageFromGallery(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Selecione imagen"),SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result so a bitmap from an earlier pick is not reused.
        bitmap = null;
        BitmapHelper bitmapHelper = new BitmapHelper();
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {
            // Scans the external storage root for an entry named temp.jpg, the name
            // onRequestPermissionsResult gave the camera as its output file.
            file = new File(Environment.getExternalStorageDirectory().toString());
            for (File temp : file.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if (!file.exists()) {
                Toast.makeText(getBaseContext(),"Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            // The full image is decoded and shown as a circle. A separate copy is produced by
            // BitmapAdaptado with 600 and 400 as the size arguments, and that copy is what gets
            // encoded into base64Image.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));
            Bitmap bitmapAdaptado = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(),600, 400);
            // requireNonNull fails at this point if the helper returns null, instead of failing
            // later inside the encoder.
            Objects.requireNonNull(bitmapAdaptado);
            base64Image = BitmapAdaptado.getStringBase64(bitmapAdaptado);
            return;
        }
        // DEL DIRECTORIO GALERY
        if(resultCode == RESULT_OK  && requestCode == SELECT_PICTURE){
            // For a gallery pick, the content URI arrives in the result intent's data and is read
            // through the ContentResolver.
            Uri path = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));
                Bitmap bitmapAdaptado = BitmapAdaptado.getBitmapAdaptadoDesdeUri(path, this,600, 400);
                Objects.requireNonNull(bitmapAdaptado);
                base64Image = BitmapAdaptado.getStringBase64(bitmapAdaptado);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which belongs to CAMERA, the first permission
                // requested in takeAPicture.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes to the location given in EXTRA_OUTPUT. FileProvider
                    // turns the file into a content URI the camera app can open, and the authority
                    // string must match a provider declared in the app manifest.
                    file = new File(Environment.getExternalStorageDirectory(),"temp.jpg");

                    Uri photoURI = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // onActivityResult recognizes this launch by IMAGE_CAPTURE and then reads
                    // temp.jpg back.
                    startActivityForResult(intent, IMAGE_CAPTURE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateAddressDetailActivity.this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
            case 2: {
                break;
            }
            default:
                return;
        }
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        } else {
            Toast.makeText(UpdateAddressDetailActivity.this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

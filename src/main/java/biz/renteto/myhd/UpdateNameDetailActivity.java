/*
 * Lets an employee view and then change their stored name, suffix and identity document type,
 * attaching a photo of the supporting document, and sends the change to the server. onCreate fills
 * the name fields from shared preferences, locks the form and starts two asynchronous catalog
 * requests whose results fill the document-type and suffix spinners; only the suffix response
 * reveals the floating button. The first tap on that button unlocks the form and sets flagSave;
 * later taps run validFieldsRequired and, after a confirmation dialog, saveChangesName posts the
 * JSON body. The photo arrives through onActivityResult, either from a camera capture started
 * after the permission callback or from a picker, and is held as base64Image until the save.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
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
 * Acts as the click listener for the camera image button only; the floating button, spinners and
 * dialogs use their own anonymous listeners.
 */
public class UpdateNameDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The same object as this, kept in a field so anonymous listeners can build dialogs, intents
     * and focus lookups against the activity.
     */
    private Activity mContext;
    private String title;
    private int topColor;
    private FloatingActionButton fab;
    private ProgressBar progressBar;

    /**
     * Request codes for startActivityForResult; onActivityResult tells camera output (2) from
     * picker output (3) by them, and the permission request in takeAPicture uses 1, so none of the
     * three collide.
     */
    private int IMAGE_CAPTURE = 2;
    private int SELECT_PICTURE = 3;

    private ImageButton camera;
    private EditText etFirsName,etMiddleName;
    private EditText etLastName,etFecha;
    /**
     * Base64 text of the scaled upload copy of the chosen picture; it stays null until
     * onActivityResult succeeds, and validFieldsRequired refuses to enable saving while it is
     * null.
     */
    private String base64Image;
    /**
     * Shared between onRequestPermissionsResult, which points it at temp.jpg for the camera to
     * write into, and onActivityResult, which reuses it to locate, read and delete that file.
     */
    private File file;
    private APIInterface apiInterface;
    private Spinner spDocumentsType, spSuffix;
    private AlertDialog alertDialog;

    /**
     * Read when the activity object is constructed, so the date picker opens on that day; the
     * month value is zero-based as Calendar returns it.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    /**
     * suffixList holds the labels shown in the spinner and suffixArrayHM the code/description
     * pairs at the same positions; both get a placeholder at index 0, so a spinner position
     * indexes either list directly.
     */
    private CatalogCommons[] suffixArray;
    private ArrayList<String> suffixList = new ArrayList<>();
    private ArrayList<HashMap<String,String>> suffixArrayHM = new ArrayList<>();
    /**
     * suffix starts as the raw value stored under employeeSuffix and is replaced by a catalog code
     * only when a non-placeholder entry is selected.
     */
    private String suffix = "", suffixDes = "";

    /**
     * Same parallel layout as the suffix lists; document_code stays empty while the placeholder is
     * selected, which validFieldsRequired treats as a missing document.
     */
    private CatalogCommons[] documentArray;
    private ArrayList<String> documentsList = new ArrayList<>();
    private ArrayList<HashMap<String,String>> documentsArrayHM = new ArrayList<>();
    private String document_code = "";
    private String document_desc = "";

    private SharedPreferences sharedPreferences;
    /**
     * False while the screen is read-only; the first floating button tap sets it true and nothing
     * here resets it, after which button taps try to save and document changes revalidate.
     */
    private boolean flagSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_name);
        mContext = this;
        // Retrofit service shared by the two catalog requests and the save request.
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar mActionBarToolbar = findViewById(R.id.toolbarName);
        setSupportActionBar(mActionBarToolbar);
        // requireNonNull makes a missing action bar fail here immediately rather than at a later
        // call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            title = extras.getString("title");
            topColor=extras.getInt("topColor");
        }

        //Show Progressbar
        progressBar = findViewById(R.id.progressBarName);
        // Context.getColor(int) exists only from API 23, hence the version check; older devices
        // keep the default bar tint.
        if(Build.VERSION.SDK_INT>=23){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        for (int i=0; i<1; i++) progressBar.setVisibility(View.VISIBLE);
        // The bar ends up hidden after these lines; it is shown again while a save request is
        // running.
        progressBar.setVisibility(View.GONE);
        if(Build.VERSION.SDK_INT>=23){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        camera =  findViewById(R.id.update_data_name_camera);
        camera.setOnClickListener(this);

        etFirsName = findViewById(R.id.Personal_Information_firtsName);
        etMiddleName = findViewById(R.id.Personal_Information_midleName);
        etLastName = findViewById(R.id.Personal_Information_lastName);

        //Documents Type Spinner
        spDocumentsType = findViewById(R.id.spinnDocumentType);
        spDocumentsType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The description is copied even for the placeholder, so choosing position 0
                // leaves an empty description and a cleared code. Positions match documentsArrayHM
                // because both lists are filled in parallel: with a two-entry catalog, position 2
                // reads the second catalog entry.
                document_desc = documentsArrayHM.get(i).get("description");
                document_code = "";
                if (i>0) {
                    document_desc = documentsArrayHM.get(i).get("description");
                    document_code = documentsArrayHM.get(i).get("code");
                }

                // Revalidates only in edit mode; the programmatic selection made when the catalog
                // loads happens while flagSave is still false.
                if (flagSave)
                    validFieldsRequired();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // SUFFIX TYPE
        spSuffix = findViewById(R.id.spinnSuffix);
        spSuffix.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and leaves suffix and suffixDes untouched, so the
                // value loaded from preferences survives when nothing is picked.
                if (i>0){
                    suffixDes = suffixArrayHM.get(i).get("description");
                    suffix = suffixArrayHM.get(i).get("code");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fab = findViewById(R.id.fabInformationPersonalName);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once in edit mode the button opens the confirmation only if every required field
                // passes; otherwise validFieldsRequired has already dimmed and disabled it.
                if (flagSave){
                    if (validFieldsRequired()) {

                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                        alertDialog.setTitle(getText(R.string.UpdateConfirmation));
                        alertDialog.setCancelable(false);
                        // Summarises the values about to be sent; suffixDes is empty unless a
                        // non-placeholder suffix was selected at some point.
                        alertDialog.setMessage("\n" + getText(R.string.ReviewUpdate) + "\n\n" +
                                getText(R.string.FirstName) + ":" + etFirsName.getText().toString() + "\n" +
                                getText(R.string.MidleName).toString() + ":" + etMiddleName.getText().toString() + "\n" +
                                getText(R.string.LastName).toString() + ":" + etLastName.getText().toString() + "\n" +
                                getText(R.string.Suffix).toString() + ":" + suffixDes + "\n" +
                                getText(R.string.DocumentType).toString() + ":" + document_desc);
                       alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        // The spinners and the button are locked before the
                                        // request so the values cannot change, and the form cannot
                                        // be submitted again, while the call is in flight.
                                        progressBar.setVisibility(View.VISIBLE);
                                        spDocumentsType.setEnabled(false);
                                        spSuffix.setEnabled(false);
                                        fab.setEnabled(false);
                                        saveChangesName();
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }else {
                    // ACTIVAR LA OPCION PERMITIR EDITAR
                    enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.content_personal_information_name));
                    enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.activity_personal_information_name));
                    spDocumentsType.setEnabled(true);
                    spSuffix.setEnabled(true);
                    fab.setImageResource(R.mipmap.save);
                    fab.setAlpha((float) 0.2);
                    flagSave = true;

                }
            }
        });

        // The fields are filled before the text watchers are attached below, so loading the stored
        // values does not run validation or touch the button.
        etFirsName.setText(sharedPreferences.getString("employeeFirstName",""));
        etMiddleName.setText(sharedPreferences.getString("employeeMiddleName",""));
        etLastName.setText(sharedPreferences.getString("employeeLastName",""));
        suffix = sharedPreferences.getString("employeeSuffix","");

        // The screen starts read-only with the floating button hidden and disabled;
        // getAllSuffixType reveals it once the suffix catalog has arrived with entries.
        enableObjectsLayoutVG(false,(ViewGroup) findViewById(R.id.content_personal_information_name));
        enableObjectsLayoutCoordinatorVG(false,(ViewGroup) findViewById(R.id.activity_personal_information_name));
        fab.setEnabled(false);
        fab.setVisibility(View.INVISIBLE);
        // Until the suffix catalog loads, tapping a name field cannot focus it.
        disabledFocusTouch(false);

        // GET  DOCUMENTS TYPE
        getDocumentsType();
        // GET SUFFIX TYPE
        getAllSuffixType();

        // Every text change in any of the three name fields re-runs validation, so the save button
        // tracks the form as the user types.
        etFirsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validFieldsRequired();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMiddleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validFieldsRequired();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validFieldsRequired();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Requests the DOCUMENTOS catalog filtered by the NOMBRE attribute, using the token stored in
     * preferences, and fills the document spinner when the asynchronous reply arrives.
     */
    private void getDocumentsType() {
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, "DOCUMENTOS", "NOMBRE");

        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(@NonNull Call<CatalogCommons[]> call, @NonNull Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getDocument answers", Arrays.toString(response.body()));
                    documentArray = response.body();
                    // An empty catalog leaves the spinner without an adapter, so its selected
                    // position is never above 0 and validation cannot pass.
                    if (documentArray.length>0){
                        documentsArrayHM.clear();
                        documentsList.clear();
                        // The placeholder pair with empty code and description is added first so
                        // that spinner position 0 maps to it.
                        HashMap<String,String> documentTmp = new HashMap<>();
                        documentTmp.put("code","");
                        documentTmp.put("description","");
                        documentsArrayHM.add(documentTmp);
                        documentsList = new ArrayList<>();
                        documentsList.add("--- Select option ---");

                        for (CatalogCommons documentTmpCat : documentArray) {
                            HashMap<String, String> suffix_hm = new HashMap<>();
                            suffix_hm.put("code", documentTmpCat.getCodigo());
                            suffix_hm.put("description", documentTmpCat.getDescripcion());
                            documentsArrayHM.add(suffix_hm);
                            documentsList.add(documentTmpCat.getDescripcion());
                        }
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, documentsList);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spDocumentsType.setAdapter(adapter2);
                        // Selecting the placeholder fires the listener, which clears
                        // document_code; the spinner then stays disabled until edit mode is
                        // entered.
                        spDocumentsType.setSelection(0);
                        spDocumentsType.setEnabled(false);
                    }

                } else {
                    // A non-200 reply only shows an error and hides the bar; the spinner keeps
                    // whatever it had.
                    Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CatalogCommons[]> call, @NonNull Throwable t) {
                // On a network failure the user only sees the error toast; the document spinner
                // remains unfilled.
                Intent intentDocument = new Intent(mContext, UpdateDataActivity.class);
                intentDocument.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Dims and disables the button first, then re-enables it at full opacity only when first and
     * last name are non-empty, a non-placeholder document with a non-empty code is selected and a
     * picture has been encoded. Middle name and suffix are optional. The returned verdict lets the
     * button handler decide whether to show the confirmation.
     */
    private  boolean validFieldsRequired() {
        fab.setImageResource(R.mipmap.save);
        fab.setAlpha((float) 0.2);
        fab.setEnabled(false);
        if (etFirsName.getText().toString().length()>0 &&
                etLastName.getText().toString().length()>0 &&
                camera != null &&
                document_code.length()>0 &&
                base64Image != null &&
                spDocumentsType.getSelectedItemPosition()>0) {
            fab.setImageResource(R.mipmap.save);
            fab.setEnabled(true);
            fab.setAlpha((float) 1.0);
            return true;
        }
        return false;
    }

    /**
     * Locks the form, builds the JSON body and posts it through saveName. resultHolder is a
     * one-element array so the anonymous callback can write into a local that Java requires to be
     * effectively final.
     */
    private void saveChangesName(){
        final String[] resultHolder = new String[1];
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.content_personal_information_name));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.activity_personal_information_name));
        progressBar.setVisibility(View.VISIBLE);
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        JSONObject jsonSaveName = new JSONObject();
        // The body carries the document code, the base64 picture under file_name, the three name
        // fields and the current suffix value.
        try {
            jsonSaveName.put("document_code", document_code);
            jsonSaveName.put("file_name", base64Image);
            jsonSaveName.put("first_name", etFirsName.getText().toString());
            jsonSaveName.put("last_name", etLastName.getText().toString());
            jsonSaveName.put("middle_name", etMiddleName.getText().toString());
            jsonSaveName.put("suffix", suffix);
            resultHolder[0] = jsonSaveName.toString();

            Call<Object> callUpdateName = apiInterface.saveName(token, resultHolder[0]);

            callUpdateName.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    // A non-200 code goes to the error branch below; a 200 reply is processed only
                    // when it carries a body.
                    if (response.code() != 200 || response.body() != null) {
                        Log.v("Save or Update Name",String.valueOf(response.body()));
                        if (response.code() == 200) {
                            String result;
                            JSONObject jsonRes = new JSONObject();
                            try {
                                // The body arrives as a generic Object; wrapping it as a
                                // JSONObject lets resultado and codigo be read, and a missing key
                                // raises JSONException, handled below by reopening the form.
                                jsonRes = (JSONObject) JSONObject.wrap(response.body());
                                resultHolder[0] = jsonRes.getString("resultado").toUpperCase();
                                result = jsonRes.getString("codigo");
                                // codigo is compared by its text before the first dot, so a value
                                // such as 200.0 becomes 200.
                                result = result.substring(0,result.indexOf("."));
                                // Success needs resultado to be exactly OK and the trimmed code to
                                // be 200; anything else shows an error and unlocks the form for
                                // another try.
                                if (jsonRes.getString("resultado").equals("OK") && result.equals("200")) {
                                    progressBar.setVisibility(View.GONE);
                                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                                    alertDialog.setTitle(getText(R.string.Attention));
                                    alertDialog.setMessage(getText(R.string.MessageFullWhenSaveUpdate).toString());
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                            if (response.code() == 200) {
                                                // Leaves this screen and brings UpdateDataActivity
                                                // forward; FLAG_ACTIVITY_CLEAR_TOP removes any
                                                // activities above an existing instance of it.
                                                finish();
                                                Intent intent = new Intent(mContext, UpdateDataActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                fab.setEnabled(true);
                                                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.Content_LytContactEmergency));
                                                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.Activity_LytContactEmergency));
                                            }
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                                    unlockForm();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                                unlockForm();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            unlockForm();
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                    // Besides unlocking the form, the failure path re-enables the toolbar's child
                    // views.
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarName));
                    unlockForm();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores edit mode after a failed save and re-runs validation so the button reflects the
     * fields, which still hold what the user entered.
     */
    private void unlockForm() {
        progressBar.setVisibility(View.GONE);
        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.content_personal_information_name));
        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_personal_information_name));
        spDocumentsType.setEnabled(true);
        spSuffix.setEnabled(true);
        validFieldsRequired();
    }

    /**
     * Loads the SUFIJO catalog; on a non-empty result it fills the suffix spinner, tries to
     * preselect the stored suffix and only then makes the floating button visible and usable, so
     * editing cannot start before this catalog is present.
     */
    private void getAllSuffixType() {
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, "SUFIJO");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(@NonNull Call<CatalogCommons[]> call, @NonNull Response<CatalogCommons[]> response) {
                // The toolbar children are re-enabled whatever the response code.
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.toolbarName));
                if (response.code() == 200) {
                    Log.v("getSuffix answers", Arrays.toString(response.body()));
                    suffixArray = response.body();
                    if (suffixArray.length>0){
                        suffixArrayHM.clear();
                        suffixList.clear();
                        HashMap<String,String> suffixTmp = new HashMap<>();
                        suffixTmp.put("code","");
                        suffixTmp.put("description","");
                        suffixArrayHM.add(suffixTmp);
                        suffixList = new ArrayList<>();
                        suffixList.add("--- Select option ---");

                        for (CatalogCommons suffixTmpCat : suffixArray) {
                            HashMap<String, String> suffix_hm = new HashMap<>();
                            suffix_hm.put("code", suffixTmpCat.getCodigo());
                            suffix_hm.put("description", suffixTmpCat.getDescripcion());
                            suffixArrayHM.add(suffix_hm);
                            suffixList.add(suffixTmpCat.getDescripcion());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, suffixList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spSuffix.setAdapter(adapter);

                        // Compares the displayed descriptions with the stored employeeSuffix
                        // string; a match selects that row, which fires the listener and replaces
                        // suffix with its code. Without a match the placeholder stays selected and
                        // suffix keeps the stored value.
                        for(int i = 0; i< spSuffix.getAdapter().getCount(); i++){
                            if (spSuffix.getAdapter().getItem(i).equals(suffix)) {
                                spSuffix.setSelection(i);
                                break;
                            }
                        }

                        // The spinner stays read-only until the first floating button tap, while
                        // the name fields become touch-focusable again from here on.
                        spSuffix.setEnabled(false);
                        disabledFocusTouch(true);
                        fab.setVisibility(View.VISIBLE);
                        fab.setEnabled(true);
                    }
                } else {
                    Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(@NonNull Call<CatalogCommons[]> call, @NonNull Throwable t) {
                Toast.makeText(UpdateNameDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    /**
     * Opens a date picker on the stored day and writes the choice into etFecha as MM/DD/YYYY. The
     * picker month is zero-based, hence month + 1; for example month 2 with day 5 is written as
     * 03/05 followed by the year.
     */
    private void obtenerFecha(){
        DatePickerDialog recogerFecha = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                final int mesActual = month +1;
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):String.valueOf(mesActual);
                etFecha.setText(mesFormateado + BARRA + diaFormateado + BARRA + year);
            }
        } ,anio, mes, dia);
        recogerFecha.show();
    }

    /**
     * Padding digit and separators used when formatting the chosen date.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS =":";

    /**
     * Only the camera image button routes here; it offers a choice between taking a photo and
     * picking an existing image.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_data_name_camera)
            addPicture();
    }

    /**
     * Dialog item 0 starts the camera path and item 1 the picker path; cancelling the dialog
     * starts neither.
     */
    private void addPicture() {
        String title = getText(R.string.SelectedOption).toString();
        CharSequence[] options = {"Photo","Gallery"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Does not open the camera itself: the camera intent is started in onRequestPermissionsResult
     * once request 1 has been answered.
     */
    public void takeAPicture() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * setAction replaces the initial capture action with ACTION_GET_CONTENT, so the chooser lists
     * apps that return an image as a content URI, handled under SELECT_PICTURE.
     */
    public void getImageFromGallery() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.SelectImage).toString()),SELECT_PICTURE);
    }

    private Bitmap imageBitmap = null;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Bitmap bitmap = null;
        BitmapHelper bitmapHelper = new BitmapHelper();
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {
            // Finds temp.jpg, the file the camera was told to write to, by scanning the external
            // storage root; if it is absent, file still points at the directory and the isFile
            // check below reports the error.
            file = new File(Environment.getExternalStorageDirectory().toString());
            File[] listed = file.listFiles();
            for (File temp : listed != null ? listed : new File[0]) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if (!file.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Convertir el bitmap en una imagen circular y la almaceno en imageView de la galeria
            bitmap = bitmapHelper.getCircleBitmap(bitmap);
            camera.setImageBitmap(bitmap);

            bitmap = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400);
            // requireNonNull makes a failed decode throw here instead of storing a missing image.
            base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(bitmap));
            // Delete temporal image
            file.delete();
            validFieldsRequired();

        }else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            // getData gives the content URI the picker returned; an IOException while reading it
            // leaves base64Image and the preview unchanged.
            Uri selectedImageUri = imageReturnedIntent.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                // Convertir el bitmap en una imagen circular y la almaceno en imageView de la galeria
                bitmap = bitmapHelper.getCircleBitmap(bitmap);
                camera.setImageBitmap(bitmap);
                // Compress image
                bitmap = BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImageUri, this, 600, 400);
                base64Image = BitmapAdaptado.getStringBase64(Objects.requireNonNull(bitmap));
                validFieldsRequired();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file = new File(Environment.getExternalStorageDirectory(), "temp.jpg"); // temporal image
                    Uri fileUri = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, IMAGE_CAPTURE);
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }case 2:
                break;
            default:
                return;
        }
        // Reached only for request codes 1 and 2, since every other code returns from the default
        // branch above.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks the view tree depth-first and sets enabled and activated on leaf views only, leaving
     * the ViewGroups themselves unchanged; disableKeyboardVirtual runs again at every level of
     * recursion.
     */
    private void enableObjectsLayoutVG(boolean status, ViewGroup layout) {
        disableKeyboardVirtual(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(status, (ViewGroup) child);
            } else {
                child.setEnabled(status);
                child.setActivated(status);
            }
        }
    }

    /**
     * Performs the same walk as enableObjectsLayoutVG; callers apply it to the outer coordinator
     * layout and to the toolbar.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean status, ViewGroup layout) {
        disableKeyboardVirtual(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(status, (ViewGroup) child);
            } else {
                child.setEnabled(status);
                child.setActivated(status);
            }
        }
    }

    /**
     * Clears the current focus; when status is true it requests focus back and asks for the soft
     * keyboard, when false it hides the keyboard. If no view has focus, nothing happens.
     */
    private void disableKeyboardVirtual(boolean status){
        View view = mContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (status)
                view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view!=null && !status) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if (view != null && status){
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Controls whether touching a name field can focus it; with false the fields cannot be typed
     * into by touch.
     */
    private void disabledFocusTouch(boolean status) {
        etFirsName.setFocusableInTouchMode(status);
        etMiddleName.setFocusableInTouchMode(status);
        etLastName.setFocusableInTouchMode(status);
    }



}

/*
 * Loads the signed-in user's home and mobile phone numbers from the server, shows them read-only,
 * lets the user unlock and edit them, checks them and posts them back. It also starts a signature
 * capture screen and turns a camera or gallery photo into a base64 string. onCreate wires the
 * views and listeners and calls getInformationPhoneNumber, whose callback fills the fields and
 * shows the edit button. The edit button sets flagInit, after which every text or spinner change
 * runs validDataRequired to show or hide the save button. Save runs validBeforeSavedPhoneNumber,
 * then a confirmation dialog, then saveData_PhoneNumber. The handlers share primaryContact,
 * flagInit, flagValid and the single alertDialog field, which each dialog step replaces.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePhoneNumberDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Retrofit service built in onCreate from APIClient; getInformationPhoneNumber and
     * saveData_PhoneNumber send their calls through it.
     */
    private APIInterface apiInterface;
    private EditText etAreaCodeHome, etPrimaryPhone, etAreaCodeMobile, etSecondaryPhone;
    private ProgressBar progressBar;
    /**
     * fb is the edit button, shown only after a successful load; fbSaved is the save button, which
     * validDataRequired shows or hides.
     */
    private FloatingActionButton fb, fbSaved;
    private AlertDialog alertDialog;
    private Spinner spinnerSelectPrimaryContact;
    /**
     * Spinner rows: index 0 is a placeholder, 1 maps to the code "H1" and 2 maps to "HM" in the
     * item listener.
     */
    private ArrayList<String> infoPrimaryContact;
    Toolbar toolbar;
    /**
     * Holds "H1", "HM" or, while row 0 is selected, the placeholder text itself; it is filled from
     * the server's "primary" value and sent back under the same key on save.
     */
    private  String primaryContact;

    /**
     * Cleared on every activity result and set again only after a successful camera capture.
     */
    private Bitmap bitmap;
    private Bitmap imageBitmap = null;
    private File file;
    /**
     * Prefix used by obtenerFecha to zero-pad one-digit months and days.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS = ":";

    //ESTABLECEMOS LA FECHA ACTUAL
    public final Calendar c = Calendar.getInstance();

    //VARIABLES PARA OBTENER LA FECHA
    final int mes = c.get(Calendar.MONTH);
    /**
     * mes, dia and anio are read from c once, when the activity object is built, and seed the date
     * picker; mes is zero-based as Calendar returns it.
     */
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    /**
     * Stays false until the edit button is pressed; validDataRequired and the save handler both
     * require it, so a loaded but unlocked form can never be saved.
     */
    private boolean flagInit = false;
    private Activity myContext;
    /**
     * Written only by validBeforeSavedPhoneNumber and read right after it in the save handler.
     */
    private boolean flagValid;
    /**
     * Shares the value 1 with PICK_IMAGE_REQUEST; onActivityResult checks this constant first, so
     * any activity result with code 1 is handled as a signature result.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    private Button getSignature;
    /**
     * Last image picked by camera or gallery, as the string BitmapAdaptado.getStringBase64
     * returns.
     */
    private String base64Image;

    //FROM CAMERA
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * IMAGE_CAPTURE tags the camera intent started after permission is granted; SELECT_PICTURE
     * tags the gallery chooser.
     */
    private int IMAGE_CAPTURE = 2;
    private int SELECT_PICTURE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_phone_number);
        toolbar = (Toolbar) findViewById(R.id.toolbarPhoneNumber);
        setSupportActionBar(toolbar);
        // requireNonNull throws NullPointerException if the layout's toolbar did not produce an
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        myContext = this;

        // APIClient gets this activity as context; all later requests depend on this field being
        // set here.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //SIGNATURE
        this.getSignature = findViewById(R.id.signature);
        this.getSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePhoneNumberDetailActivity.this, CaptureSignature.class);
                // The result returns to onActivityResult under SIGNATURE_ACTIVITY, where a
                // "status" extra equal to "done" brings a toast.
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });


        //INICIALIZAR TODOS LOS CAMPOS
        progressBar = (ProgressBar) findViewById(R.id.progressBarPhoneNumber);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Tinting the spinner drawable with getColor(int) needs API 23, which is why it sits
            // behind the version check.
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        for (int i = 0; i < 100; i++) {
            progressBar.setVisibility(View.VISIBLE);
        }
        etAreaCodeHome = (EditText) findViewById(R.id.Personal_Information_HomeAreaCode);
        etPrimaryPhone = (EditText) findViewById(R.id.Personal_Information_primaryPhone);
        etAreaCodeMobile = (EditText) findViewById(R.id.Personal_Information_MobileAreaCode);
        etSecondaryPhone = (EditText) findViewById(R.id.Personal_Information_secondaryPhone);

        fb = (FloatingActionButton) findViewById(R.id.fabPersonalInformacionPhoneNumber);
        fbSaved = (FloatingActionButton) findViewById(R.id.fabInformationPersonalPhoneNumberSaved);
        // The save button starts hidden; only validDataRequired makes it visible again.
        fbSaved.setVisibility(View.GONE);

        spinnerSelectPrimaryContact = (Spinner) findViewById(R.id.spinn_PerInf_aSelecPrimaryContact);

        //DESHABILITAN LA EDICION DE TODOS LOS CAMPOS
        etAreaCodeHome.setFocusableInTouchMode(false);
        etAreaCodeHome.setFocusable(false);
        etPrimaryPhone.setFocusableInTouchMode(false);
        etPrimaryPhone.setFocusable(false);
        etAreaCodeMobile.setFocusableInTouchMode(false);
        etAreaCodeMobile.setFocusable(false);
        etSecondaryPhone.setFocusableInTouchMode(false);
        etSecondaryPhone.setFocusable(false);
        fb.setFocusableInTouchMode(false);
        fb.setFocusable(false);
        fb.setVisibility(View.GONE);
        fbSaved.setFocusableInTouchMode(false);
        fbSaved.setFocusable(false);
        spinnerSelectPrimaryContact.setFocusable(false);
        spinnerSelectPrimaryContact.setEnabled(false);


        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //HABILITAR TODOS LOS CAMPOS PARA ACTUALIZAR
                etAreaCodeHome.setFocusableInTouchMode(true);
                etAreaCodeHome.setFocusable(true);
                etPrimaryPhone.setFocusableInTouchMode(true);
                etPrimaryPhone.setFocusable(true);
                etAreaCodeMobile.setFocusableInTouchMode(true);
                etAreaCodeMobile.setFocusable(true);
                etSecondaryPhone.setFocusableInTouchMode(true);
                etSecondaryPhone.setFocusable(true);
                fb.setFocusableInTouchMode(true);
                fb.setFocusable(true);
                fbSaved.setFocusable(true);

                spinnerSelectPrimaryContact.setEnabled(true);
                spinnerSelectPrimaryContact.setFocusable(true);
                spinnerSelectPrimaryContact.requestFocus();
                spinnerSelectPrimaryContact.setClickable(true);

                // Both walks also call disableKeyboardVirtual(true), which moves focus and asks
                // for the soft keyboard; focus is then moved to the home area code.
                enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.content_personal_information_PhoneNumber));
                enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.activity_personal_information_PhoneNumber));

                etAreaCodeHome.requestFocus();
                // From now on validDataRequired may show the save button.
                flagInit = true;
                // Gray icon until validDataRequired swaps in the save icon when the required data
                // is present.
                fbSaved.setImageResource(R.mipmap.guardar_gray);
            }
        });

        fbSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ANTES DE GUARDAR
                validBeforeSavedPhoneNumber();
                if(flagValid && flagInit){
                    // The dialog is themed from myContext and kept in alertDialog so the button
                    // handlers can dismiss it.
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                    alertDialog.setTitle(getText(R.string.UpdateConfirmation));
                    alertDialog.setCancelable(false);
                    // Lists the values exactly as typed, with the spinner's display text (HOME or
                    // MOBILE), not the H1 or HM code that is sent.
                    alertDialog.setMessage("\n"+getText(R.string.ReviewUpdate)+
                            "\n\n" +getText(R.string.AreaCode)+":"+etAreaCodeHome.getText().toString()+
                            "\n" +getText(R.string.Home).toString() +":"+etPrimaryPhone.getText().toString()+
                            "\n" +getText(R.string.AreaCode).toString()+":"+ etAreaCodeMobile.getText().toString()+
                            "\n" +getText(R.string.Mobile).toString()+":"+etSecondaryPhone.getText().toString()+
                            "\n" +getText(R.string.PrimaryContact).toString()+":"+spinnerSelectPrimaryContact.getSelectedItem().toString()
                    );
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            // The request starts only after the user confirms; No just closes the
                            // dialog and leaves the form editable.
                            saveData_PhoneNumber();
                        }
                    });

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                        }
                    });

                    alertDialog.show();
                }
            }
        });

        spinnerSelectPrimaryContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the spinner gains focus it is marked focusable and asked for focus again.
                if(hasFocus){
                    spinnerSelectPrimaryContact.setFocusable(true);
                    spinnerSelectPrimaryContact.requestFocus();
                }
            }
        });

        spinnerSelectPrimaryContact.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text is stored first, so row 0 leaves primaryContact holding the
                // placeholder text; rows 1 and 2 replace it with the codes the server uses.
                String result = spinnerSelectPrimaryContact.getSelectedItem().toString();
                primaryContact = result;
                if(position==1){
                    primaryContact="H1";
                }
                if(position==2){
                    primaryContact="HM";
                }
                // A change of row can show or hide the save button just as typing does.
                validDataRequired();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Spinner Drop down elements
        infoPrimaryContact = new ArrayList<String>();
        // Row order matters: the item listener and getInformationPhoneNumber both map by index (1
        // to H1, 2 to HM).
        infoPrimaryContact.add("--- Select option ---");
        infoPrimaryContact.add("HOME");
        infoPrimaryContact.add("MOBILE");

        // ADAPTADOR Spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item, infoPrimaryContact);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //ATTACHING DATA ADAPTER TO SPINNER
        spinnerSelectPrimaryContact.setAdapter(dataAdapter);
        // Selecting row 0 makes the item listener fire once the view is laid out, so
        // primaryContact is not null by the time the form can be saved.
        spinnerSelectPrimaryContact.setSelection(0);
        // Hidden here, but getInformationPhoneNumber shows it again at once while the request
        // runs.
        progressBar.setVisibility(View.GONE);

        // The call is asynchronous, so the text watchers added below are already in place when the
        // response fills the fields; with flagInit still false, validDataRequired then only ever
        // hides the save button.
        getInformationPhoneNumber();
        etAreaCodeHome.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Like the other three watchers, it recomputes save-button visibility on
                        // every keystroke; valor is read but plays no part.
                        String valor = etAreaCodeHome.getText().toString();

                    validDataRequired();
                }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPrimaryPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validDataRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAreaCodeMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validDataRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSecondaryPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validDataRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enables and activates the toolbar after set-up.
        toolbar.setEnabled(true);
        toolbar.setActivated(true);

    }



    /**
     * Decides flagValid for the save handler and, when it is false, shows one dialog listing every
     * message found.
     */
    private void validBeforeSavedPhoneNumber() {
        // Home pair rule: a home number counts as complete when it has exactly 7 digits and its
        // area code exactly 3.
        if((etPrimaryPhone.getText().toString().length()>=1) && flagInit) /*Alguno de los dos*/{
            if (etPrimaryPhone.getText().toString().length() ==7 &&
                    etAreaCodeHome.getText().toString().length() ==3){
                        flagValid = true;
                   }else{
                        flagValid = false;
                   }

            }
        // The same 7 plus 3 rule for the mobile pair.
        if((etSecondaryPhone.getText().toString().length()>=1) && flagInit) /*Alguno de los dos*/{

            if (etSecondaryPhone.getText().toString().length() ==7 &&
                    etAreaCodeMobile.getText().toString().length() ==3){
                flagValid = true;
            }else{
                flagValid = false;
            }

        }
        // flagValid is set true here, so the outcome rests on the primary-contact checks that
        // follow.
        flagValid = true;

        //MOSTRAR ALERTA
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        alertDialog.setTitle(getText(R.string.Attention));
        // Messages are appended one per line; a check focuses its field only when validador is
        // still empty, so focus lands on the first problem found, except the area-code checks,
        // which always take focus.
        String validador ="";

        // Home as primary: the home area code needs at least 3 characters and the home number at
        // least 7. Example: area "55" and number "1234567" give flagValid false, one AreaCode3
        // line and focus on the home area code.
        if(primaryContact.equals("H1")){
            if(etAreaCodeHome.getText().toString().length()<3)
            {   flagValid = false;
                validador="\n"+ getText(R.string.AreaCode3).toString();
                etAreaCodeHome.requestFocus();
            }

            if(etPrimaryPhone.getText().toString().length() <7)
            { flagValid = false;
                if(validador.length()==0){etPrimaryPhone.requestFocus(); }
                validador = validador + "\n" +getText(R.string.PhoneGeneral7).toString();
            }

            // A complete mobile pair adds the PrimaryContactNoMismach line but does not clear
            // flagValid, so by itself it never blocks the save or opens the dialog.
            if(etSecondaryPhone.getText().toString().length() ==7 &&
                    etAreaCodeMobile.getText().toString().length() ==3) {
                validador = validador + "\n" +getText(R.string.PrimaryContactNoMismach).toString();
            }

            // The mobile pair is optional here, but once either of its fields has text both must
            // meet the 3 and 7 minimums.
            if(etAreaCodeMobile.getText().toString().length()>0 || etSecondaryPhone.getText().toString().length()>0){
                if(etAreaCodeMobile.getText().toString().length()<3)
                {   flagValid = false;
                    validador = validador + "\n" +getText(R.string.AreaCode3).toString();
                    etAreaCodeMobile.requestFocus();
                }

                if(etSecondaryPhone.getText().toString().length() <7)
                {
                    flagValid = false;
                    if(validador.length()==0){etSecondaryPhone.requestFocus();}
                    validador = validador + "\n" +getText(R.string.PhoneGeneral7).toString();
                }

            }
        }else if(primaryContact.equals("HM")){
            if(etAreaCodeMobile.getText().toString().length()<3)
            {   flagValid = false;
                // Assigns rather than appends; it is the first check in this branch, so nothing
                // has been collected yet.
                validador="\n" +getText(R.string.AreaCode3).toString();
                etAreaCodeMobile.requestFocus();
            }

            if(etSecondaryPhone.getText().toString().length() <7)
            { flagValid = false;
                if(validador.length()==0){etSecondaryPhone.requestFocus();}
                validador = validador + "\n" +getText(R.string.PhoneGeneral7).toString();
            }

            if(etAreaCodeHome.getText().toString().length()>0 || etPrimaryPhone.getText().toString().length()>0){
                if(etAreaCodeHome.getText().toString().length()<3)
                {   flagValid = false;
                    validador = validador + "\n" +getText(R.string.AreaCode3).toString();
                    etAreaCodeHome.requestFocus();
                }

                if(etPrimaryPhone.getText().toString().length() <7)
                {
                    flagValid = false;
                    if(validador.length()==0){etPrimaryPhone.requestFocus();}
                    validador = validador + "\n" +getText(R.string.PhoneGeneral7).toString();
                }
            }
        }



        // The dialog is built on every call but shown only when a check failed.
        alertDialog.setMessage(validador);
        if(!flagValid) {
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Fetches the stored numbers with the token from default shared preferences (key "token",
     * empty string if absent) while the form is disabled and the progress bar shows.
     */
    private void getInformationPhoneNumber() {

        enableObjectsLayoutVG(false,(ViewGroup) findViewById(R.id.content_personal_information_PhoneNumber));
        enableObjectsLayoutCoordinatorVG(false,(ViewGroup) findViewById(R.id.activity_personal_information_PhoneNumber));
        showHideProgressBar(true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        apiInterface.getPhoneNumber(token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only status 200 fills the form; any other code re-enables the toolbar's children
                // and shows an error toast.
                if(response.code() == 200){
                    Log.v("getPhoneNumber Answer", response.body().toString());
                    JSONObject result = new JSONObject();
                    try {
                        // JSONObject.wrap turns a Map body into a JSONObject. If getString finds a
                        // key missing it throws JSONException, the catch only logs it, and the
                        // edit button stays hidden.
                        result = (JSONObject) JSONObject.wrap(response.body());
                        etAreaCodeHome.setText(result.getString("area_code_home"));
                        etPrimaryPhone.setText(result.getString("phone_home"));
                        etAreaCodeMobile.setText(result.getString("area_code_cel"));
                        etSecondaryPhone.setText(result.getString("phone_cel"));
                        // setSelection below fires the item listener, which maps the index back to
                        // the same H1 or HM code; any other value leaves the spinner on its
                        // current row.
                        primaryContact = (result.getString("primary"));

                        if(primaryContact.equals("H1")){
                            spinnerSelectPrimaryContact.setSelection(1);
                        }
                        if(primaryContact.equals("HM")){
                         spinnerSelectPrimaryContact.setSelection(2);
                        }

                        // The edit button appears only after every field loaded, which is why it
                        // was hidden in onCreate.
                        fb.requestFocus();
                        fb.setEnabled(true);
                        fb.setFocusable(true);
                        fb.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    response.body();
                }else {
                    // Here and in onFailure only the toolbar's views are re-enabled; the content
                    // stays disabled and no edit button appears.
                    enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.toolbarPhoneNumber));
                    Toast.makeText(UpdatePhoneNumberDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(UpdatePhoneNumberDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                showHideProgressBar(false);
                enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.toolbarPhoneNumber));
            }
        });

    }


    /**
     * Disables the whole form, posts the five values as one JSON string and, on success, leaves
     * for UpdateDataActivity.
     */
    private void saveData_PhoneNumber() {
        enableObjectsLayoutVG(false,(ViewGroup) findViewById(R.id.content_personal_information_PhoneNumber));
        enableObjectsLayoutCoordinatorVG(false,(ViewGroup) findViewById(R.id.activity_personal_information_PhoneNumber));
        showHideProgressBar(true);
        spinnerSelectPrimaryContact.setEnabled(false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");
        JSONObject jsonDataPhoneNumber = new JSONObject();
        // A one-element array lets the anonymous callback reuse the variable, since Java lambdas
        // and inner classes can only capture effectively final locals; it first carries the
        // request JSON, then the server's "resultado".
        String [] dataAddress =new String[1];
        try {
            // Keys match those read in getInformationPhoneNumber, so a saved value loads back into
            // the same field.
            jsonDataPhoneNumber.put("primary", primaryContact);
            jsonDataPhoneNumber.put("phone_cel", etSecondaryPhone.getText().toString());
            jsonDataPhoneNumber.put("phone_home", etPrimaryPhone.getText().toString());
            jsonDataPhoneNumber.put("area_code_home", etAreaCodeHome.getText().toString());
            jsonDataPhoneNumber.put("area_code_cel", etAreaCodeMobile.getText().toString());
            dataAddress[0] = jsonDataPhoneNumber.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The token is read the same way as when loading.
        apiInterface.savePhoneNumber(token,dataAddress[0]).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if(response.code()==200){
                    Log.v("savePhoneNumber Answer", response.body().toString());
                    JSONObject result = new JSONObject();
                    try {
                        result = (JSONObject) JSONObject.wrap(response.body());
                        // Upper-casing makes "ok" and "Ok" count as success too; getString throws
                        // JSONException if "resultado" is missing, and the catch only logs it.
                        dataAddress[0] = result.getString("resultado").toUpperCase();
                        if(dataAddress[0].equals("OK")){
                            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                            alertDialog.setTitle(getText(R.string.Attention));
                            alertDialog.setMessage("\n"+getText(R.string.update_successful).toString());
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    finish();
                                    Intent intWithdrawal = new Intent(getBaseContext(),UpdateDataActivity.class);
                                    // CLEAR_TOP with NEW_TASK starts UpdateDataActivity from a
                                    // non-activity context and removes activities above an
                                    // existing instance; this screen also calls finish.
                                    intWithdrawal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intWithdrawal);
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }else {
                            // A 200 reply without OK hides the progress bar but leaves the form
                            // disabled.
                            Toast.makeText(UpdatePhoneNumberDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                            showHideProgressBar(false);
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    // For a non-200 status the form and spinner are re-enabled so the user can
                    // retry; onFailure re-enables only the toolbar.
                    Toast.makeText(UpdatePhoneNumberDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    showHideProgressBar(false);
                    enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.content_personal_information_PhoneNumber));
                    enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.activity_personal_information_PhoneNumber));
                    spinnerSelectPrimaryContact.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(UpdatePhoneNumberDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
                showHideProgressBar(false);
                enableObjectsLayoutCoordinatorVG(true,(ViewGroup) findViewById(R.id.toolbarPhoneNumber));
            }
        });
    }
    /**
     * Shows the save button only when at least one pair has both fields non-empty, a real spinner
     * row is chosen and flagInit is true. Example: home area "555", home number "1", spinner HOME
     * and editing unlocked show it; with spinner row 0 it is hidden.
     */
    private void validDataRequired(){
        if ((etAreaCodeHome.getText().toString().length() >0 && etPrimaryPhone.getText().toString().length() >0 ) /*Alguno de los dos*/||
                ((etAreaCodeMobile.getText().toString().length() >0 && etSecondaryPhone.getText().toString().length()>0))){
            if (spinnerSelectPrimaryContact.getSelectedItemPosition()>0) {
                // If flagInit is false the button is left as it was, which after onCreate means
                // hidden.
                if(flagInit) {
                    fbSaved.setImageResource(R.mipmap.save);
                    fbSaved.setEnabled(true);
                    fbSaved.setVisibility(View.VISIBLE);
                }
            } else {
                fbSaved.setEnabled(false);
                fbSaved.setVisibility(View.GONE);
            }
        }else {
            fbSaved.setEnabled(false);
            fbSaved.setVisibility(View.GONE);
        }
    }
    private void showHideProgressBar(boolean enabled) {
        // setEnabled has no visible effect on the bar; visibility is what shows or hides it.
        progressBar.setEnabled(enabled);
        if (enabled){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Depth-first walk: only leaf views are enabled or disabled and activated or deactivated; the
     * nested ViewGroups themselves are not changed. The keyboard helper runs once per group
     * visited.
     */
    private void enableObjectsLayoutVG(boolean enabled, ViewGroup vg){
        disableKeyboardVirtual(enabled);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(enabled, (ViewGroup)child);
            }else{
                child.setEnabled(enabled);
                child.setActivated(enabled);
            }
        }
    }
    /**
     * Same walk as enableObjectsLayoutVG; callers use it for the outer coordinator layout and for
     * the toolbar.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enabled, ViewGroup vg) {
        disableKeyboardVirtual(enabled);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(enabled, (ViewGroup) child);
            } else {
                child.setEnabled(enabled);
                child.setActivated(enabled);
            }
        }
    }
    /**
     * Clears the current focus, then requests it again when enabling. On disable the soft keyboard
     * is hidden; on enable showSoftInputFromInputMethod is called with the focused window's token.
     * Nothing happens when no view has focus.
     */
    private void disableKeyboardVirtual(boolean enabled)
    {
        View view = myContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (enabled){
                view.requestFocus();
            }
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && !enabled) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else {
            if(view != null && enabled) {
                imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
    /**
     * Builds a date picker from the application context, seeded with anio, mes and dia from when
     * the activity was created.
     */
    private void obtenerFecha(){
        DatePickerDialog recogerFecha = new DatePickerDialog(getApplicationContext(), new DatePickerDialog.OnDateSetListener() {
            // Example: month 0 and day 5 become mesActual 1, then "01" and "05"; month 10 and day
            // 23 become "11" and "23".
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                //Esta variable lo que realiza es aumentar en uno el mes ya que comienza desde 0 = enero
                final int mesActual = month + 1;
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10)? CERO + mesActual:String.valueOf(mesActual);
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
            }
            //Estos valores deben ir en ese orden
        },anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();
    }
    @Override
    public void onClick(View v) {
        // Only a click on the view with id update_data_name_camera reaches addPicture; other ids
        // do nothing.
        if (v.getId() == R.id.update_data_name_camera){
            addPicture();
        }


    }

    private void addPicture() {
        String selecOp= getText(R.string.SelectedOption).toString();

        // The index of the chosen item picks the action: 0 is the camera, 1 is the gallery.
        final CharSequence[] items={"Foto","Galeria"};
        AlertDialog.Builder builder=new  AlertDialog.Builder(this);
        builder.setTitle(selecOp);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:{
                        takeAPicture();
                        break;
                    }
                    case 1:{
                        getImageFromGallery();
                        break;
                    }
                }
            }
        });
        AlertDialog alert=builder.create();
        alert.setCancelable(true);
        alert.show();

    }

    /**
     * The camera is not opened here; onRequestPermissionsResult opens it under request code 1, and
     * only if the first permission, CAMERA, is granted.
     */
    public void takeAPicture() {
        String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, PICK_IMAGE_REQUEST);
    }


    public void getImageFromGallery() {
        Intent getImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getImage.setType("image/*");
        getImage.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getImage, "Selecione imagen"), SELECT_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, so only a successful camera capture leaves a bitmap.
        bitmap = null;
        BitmapHelper helper = new BitmapHelper();

        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // A signature result is read from the extras only when it came back with
                // RESULT_OK.
                Bundle bundle = data.getExtras();
                String status  = bundle.getString("status");
                if (status.equalsIgnoreCase("done")){

                    Toast toast = Toast.makeText(this, "Signature capture successful!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 105, 50);
                    toast.show();
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE ){
            //tomar foto

            file = new File(Environment.getExternalStorageDirectory().toString());
            // Lists the external storage root and takes the entry named temp.jpg, the file the
            // camera intent was told to write in onRequestPermissionsResult.
            for (File temp : file.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                // The path with 600 and 400 goes to BitmapAdaptado; requireNonNull throws
                // NullPointerException if it returns null, before base64Image is changed.
                Bitmap bitmapAdaptado = BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(),600,400);
                Objects.requireNonNull(bitmapAdaptado);
                base64Image = BitmapAdaptado.getStringBase64(bitmapAdaptado);
            } else {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE ){
            //foto de galeria
            Uri path = data.getData();
            try {
                // The same 600 and 400 values are used for the gallery Uri; an IOException is only
                // logged and base64Image keeps its old value.
                MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                Bitmap bitmapAdaptado = BitmapAdaptado.getBitmapAdaptadoDesdeUri(path, this,600,400);
                Objects.requireNonNull(bitmapAdaptado);
                base64Image = BitmapAdaptado.getStringBase64(bitmapAdaptado);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches PICK_IMAGE_REQUEST from takeAPicture; only grantResults[0] (CAMERA) is
            // checked before starting the camera.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output file is temp.jpg in the external storage root, exposed through
                    // FileProvider under the given authority, and it is also stored in file; the
                    // IMAGE_CAPTURE branch of onActivityResult searches for this name.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file = new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, IMAGE_CAPTURE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
            case 2: {
                break;
            }
            // Any code other than 1 or 2 returns here and skips the grant check below.
            default:
                return;
        }
        // Reached after case 1 or 2; an empty or denied result shows the permission-failed toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        } else {
            Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs the entry screen where a user enters an employee number or email and sends it to a
 * pre-authentication endpoint, then branches on the returned code. A "200" stores the employee's
 * profile in the default SharedPreferences and opens LoginActivity. A "204" for an "OPE" employee,
 * or the recovery button, opens a dialog that loads a plant catalogue into a spinner and collects
 * name, birth date and plant, then posts them to look up matching employee numbers for
 * ShowAll_EmployeeNumber. Activity fields such as flagSend, positionPlant and the saved texts
 * carry input across rebuilds of that dialog. Every network call is an asynchronous Retrofit
 * callback that hides the progress bar and re-enables views on each outcome.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.EmployeeNumbers;
import biz.renteto.myhd.pojo.Login;
import biz.renteto.myhd.pojo.PreLogin;
import biz.renteto.myhd.pojo.VersionApp;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreLoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * userET takes either an email or an employee number; the other three edit texts are rebound
     * each time getAllFactories inflates a new recovery dialog, so they always point at the latest
     * dialog's views.
     */
    private EditText userET, lastNameET, firstNameET, birthDayET;
    private Button enterBtn, enterBtnRecoveryEmpNum;
    private TextView versionNumber, nameEmployeeEncrypted, msgSutitleHeader;
    private APIInterface apiInterface;
    private APIInterfaceVacations apiInterfaceTokenVacations;
    /**
     * Starts true, so preLogin proceeds until checkVersionApp records an outdated or unreachable
     * version check.
     */
    private Boolean versionIsAtDate = true;
    /**
     * itemsPlant holds the descriptions shown in the spinner and itemsPlantHM holds matching
     * code/description maps; getFactories fills both in one loop, so index i in each refers to the
     * same plant and a spinner position indexes itemsPlantHM.
     */
    private ArrayList<String> itemsPlant = new ArrayList<>();
    /**
     * Receives person numbers appended by getEmployeeNumber on each successful lookup.
     */
    private ArrayList<String> itemsEmpNumber = new ArrayList<>();
    private ArrayList<HashMap<String, String>> itemsPlantHM = new ArrayList<>();
    /**
     * Raw response bodies of the catalogue and employee-number calls, kept only while their rows
     * are being read.
     */
    private Object[] itemsFactories, itemsEmployeeNumber;
    private Spinner plantSpinner;
    /**
     * idFactorie holds the selected plant's code; lastName, firstName and birthDay keep text from
     * the last Send press so a rebuilt dialog can refill its fields.
     */
    private String idFactorie, lastName, firstName, birthDay; // fecha_n
    private JSONObject idFact;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Several methods reassign this one field, and button listeners read it when they run, so they
     * act on whichever dialog is stored at that moment.
     */
    AlertDialog alertDialog;
    private View viewGlobal;
    private ProgressBar progressBar;
    private Activity myContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String nameFullVersion = "";
    private LayoutInflater inflaterGlobal;
    /**
     * Captured when the activity object is created; mes is Calendar's zero-based month, which is
     * what DatePickerDialog expects, so the picker opens on that day.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    private static final String CERO = "0";
    private static final String BARRA = "/";
    /**
     * positionPlant remembers the spinner selection so getFactories and the flagSend rebuild can
     * restore it; resetArraListSeverals sets it back to 0.
     */
    private int positionPlant, veces = 0;
    /**
     * Set true when Send is pressed with a missing field, which makes the next getAllFactories
     * refill the fields and spinner from saved values.
     */
    private boolean flagSend;
    /**
     * A value of "YES" makes getAllFactories build the recovery variant with a title and the
     * employee's name; any other value builds the no-PIN variant. nameEmpEncrypt is the name from
     * the last pre-auth response.
     */
    private String msgRecoverOrNotHavePIN = "YES", nameEmpEncrypt = "";
    private ArrayList<EmployeeNumbers> listaEmployeeNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_login);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        myContext = this;

        // Both Retrofit clients are built from this activity's context.
        apiInterfaceTokenVacations = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        // Inicializando el componente y funcionalidad de autentificación
        userET = (EditText) findViewById(R.id.et_pre_login_user);
        enterBtn = (Button) findViewById(R.id.btn_pre_login_enter);
        enterBtnRecoveryEmpNum = (Button) findViewById(R.id.btn_pre_login_RecoveryPIN);
        enterBtnRecoveryEmpNum.setText(getText(R.string.RecoveryEmployeeNumber));
        versionNumber = (TextView) findViewById(R.id.version_pre_login_metalsa);
        // The version label joins two string resources with a space between them.
        nameFullVersion = getText(R.string.AppVersion).toString() + " " + getText(R.string.app_versionNumber).toString();
        versionNumber.setText(nameFullVersion);

        // The activity itself is the enter button's listener; onClick dispatches on the view id.
        enterBtn.setOnClickListener(this);

        // Inicializando el componente ProgressBar que funcionara para la espera que se da antes de cargar la siguiente vista
        progressBar = findViewById(R.id.progressBar);

        // Añadir color a la capa del progressBar para android 6.0 promedio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor exists only from API 23, so older devices keep the default drawable
            // colour.
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorWhiteSexternary), PorterDuff.Mode.SRC_IN);
        }

        progressBar.setVisibility(View.GONE);

        // Views start enabled; preLogin disables them and each pre-auth callback enables them
        // again.
        setInteractionViews(true);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The same default preferences store holds the session token and the employee fields
        // written in makePreLogin.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        enterBtnRecoveryEmpNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes getAllFactories build the no-PIN variant, without the
                // subtitle and name.
                msgRecoverOrNotHavePIN = "";
                progressBar.setVisibility(View.VISIBLE);
                getAllFactories();
            }
        });

        // Listener de eventos para el teclado (presiona 'Enter' para ejecutar el evento)
        userET.setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacting only to ACTION_DOWN means one Enter press sends one pre-login, not a
                // second one on key release; returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    preLogin();
                    return true;
                }

                return false;
            }
        });
    }


    // Verifica si la versión de la aplicación concuerda con la versión requerida por el servidor
    private void checkVersionApp(String version) {

        // Every outcome ends in versionValidated: only an HTTP 200 whose resultado is "true"
        // counts as current, while any other status, a non-"true" result or a network failure
        // marks the app outdated.
        Call<VersionApp> call = apiInterface.checkVersionApp(version);

        call.enqueue(new Callback<VersionApp>() {

            @Override
            public void onResponse(Call<VersionApp> call, Response<VersionApp> response) {
                progressBar.setVisibility(View.GONE);

                if (response.code() == 200) {

                    // An HTTP 200 is assumed to carry a body; body() is dereferenced without a
                    // null check.
                    Log.v("preAuth respuesta", response.body().toString());

                    if (response.body().getResultado().equals("true")) {

                        versionIsAtDate = true;

                        versionValidated();

                    } else {

                        Toast.makeText(getApplicationContext(), R.string.new_version, Toast.LENGTH_LONG).show();

                        versionIsAtDate = false;

                        versionValidated();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), R.string.new_version, Toast.LENGTH_LONG).show();

                    versionIsAtDate = false;

                    versionValidated();
                }
            }

            @Override
            public void onFailure(Call<VersionApp> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                setInteractionViews(true);

                versionIsAtDate = false;

                versionValidated();

                // Alerta de conexión fallida
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    // Verifica si el token de la sesión es válido
    private void validToken(String autorization) {

        // The server's own codigo field is a string, so an HTTP 200 can still carry a non-"200"
        // code, in which case its respuesta text is shown.
        Call<Login> call = apiInterface.validToken(autorization);

        call.enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressBar.setVisibility(View.GONE);

                setInteractionViews(true);

                if (response.code() == 200) {

                    Log.v("preAuth respuesta", response.body().toString());

                    if (response.body().codigo.equals("200")) {

                        Intent intent = new Intent(getBaseContext(), MainActivity.class);

                        startActivity(intent);

                    } else {

                        Toast.makeText(getApplicationContext(), response.body().respuesta, Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(getApplicationContext(), R.string.TimeOut, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                setInteractionViews(true);

                Toast.makeText(getApplicationContext(), R.string.TimeOut, Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    // Devuelve el estado sobre la versión de la app
    private void versionValidated() {

        // A current app with a non-empty stored token goes straight to MainActivity; with no token
        // the user stays here to sign in.
        if (versionIsAtDate) {

            String autorizaiton = sharedPreferences.getString("token", "");

            if (!autorizaiton.equals("")) {

                startActivity(new Intent(getBaseContext(), MainActivity.class));

            } else {

                setInteractionViews(true);
            }

        } else {

            setInteractionViews(true);

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            // The market: scheme needs an installed store app; when none handles it,
            // ActivityNotFoundException triggers the web store address instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    // Método para autenticar al operador
    private void makePreLogin(String json) {

        // The body is the JSON text built by preLogin, sent as a single string.
        Call<PreLogin> call = apiInterface.preAuth(json);

        call.enqueue(new Callback<PreLogin>() {

            @Override
            public void onResponse(Call<PreLogin> call, Response<PreLogin> response) {
                progressBar.setVisibility(View.GONE);

                setInteractionViews(true);

                if (response.code() == 200) {

                    Log.v("preAuth answers", response.body().toString());

                    // Stored before branching so the recovery dialog can show this name when
                    // preferences hold no saved full name.
                    nameEmpEncrypt = response.body().nombre;

                    // Here msgRecoverOrNotHavePIN is still "YES" from preLogin, so pressing OK
                    // opens the recovery dialog variant that shows the title and employee name.
                    if (response.body().codigo.equals("204") && response.body().tipo_empleado.equals("OPE")) {

                        final String numEmpleado = response.body().num_empleado; // Obtenemos el número de empleado, que sera el user

                        // On API 23 and above the builder gets a context wrapped in DialogTheme;
                        // below that the theme id goes to the builder directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                        }

                        alertDialog.setTitle(getText(R.string.Attention));
                        alertDialog.setMessage(getText(R.string.AblePIN));
                        // Not cancelable, so the user must press OK to leave it.
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                progressBar.setVisibility(View.VISIBLE);
                                getAllFactories();
                            }
                        });

                        alertDialog.show();

                    } else if (response.body().codigo.equals("200")) {

                        // Guardo los datos del empleado para posteriormente trabajar con ellos.
                        editor = sharedPreferences.edit();
                        // These four keys are what later screens and getAllFactories read;
                        // employeeFullName feeds the recovery dialog's name line.
                        editor.putString("employeeNumber", response.body().num_empleado);
                        editor.putString("employeeMail", response.body().email);
                        editor.putString("employeeProfile", response.body().tipo_empleado);
                        editor.putString("employeeFullName", response.body().nombre);
                        // apply writes asynchronously, so the values are visible in memory right
                        // away even before the disk write ends.
                        editor.apply();

                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);

                        startActivity(intent);
                    } else if (response.body().codigo.equals("406")) {
                        progressBar.setVisibility(View.GONE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
                        }

                        alertDialog.setTitle(getText(R.string.Attention));
                        alertDialog.setMessage("\n \n" + getText(R.string.ExistResetPIN));
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    } else {

                        // Any other server code shows the server's respuesta text as is.
                        Toast.makeText(getApplicationContext(), response.body().respuesta, Toast.LENGTH_LONG).show();

                    }

                } else {

                    // Covers HTTP statuses other than 200, where the body is not read.
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PreLogin> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                setInteractionViews(true);

                // Alerta de conexión fallida
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    // Método que envia los datos del operador al método makePreLogin
    public void preLogin() {
        if (versionIsAtDate) {

            try {
                JSONObject jsonObjSend = new JSONObject();

                String is_email = userET.getText().toString();

                boolean result = is_email.contains("@");

                if (result) {
                    jsonObjSend.put("email", userET.getText().toString());
                    jsonObjSend.put("num_empleado", "");
                    jsonObjSend.put("tadi", "");
                } else {
                    jsonObjSend.put("email", "");
                    jsonObjSend.put("num_empleado", userET.getText().toString());
                    jsonObjSend.put("tadi", "");
                }

                // Reset so that a "204" reply opens the recovery dialog with title and name,
                // whatever the recovery button set earlier.
                msgRecoverOrNotHavePIN = "YES";

                Log.v("SDF", jsonObjSend.toString());

                progressBar.setVisibility(View.VISIBLE);

                // Views stay disabled until a makePreLogin callback enables them again.
                setInteractionViews(false);

                makePreLogin(jsonObjSend.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // While versionIsAtDate is false no request is sent; the user is pointed to the store
            // instead.
            Toast.makeText(getApplicationContext(), getText(R.string.NewVersionApp).toString(), Toast.LENGTH_LONG).show();

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Only the enter button is registered with this listener, so other ids fall through doing
        // nothing.
        switch (v.getId()) {

            case R.id.btn_pre_login_enter:

                preLogin();

                break;
        }
    }

    // Método para activar y desactivar los componentes en la vista (Escucha en esta actividad los objetos)
    private void setInteractionViews(Boolean isEnabled) {

        // Only the direct children of activity_prelogin are toggled; views nested deeper keep
        // their state, unlike enableObjectsLayoutVG, which recurses.
        RelativeLayout actividad = findViewById(R.id.activity_prelogin);

        View child;

        for (int i = 0; i < actividad.getChildCount(); i++) {

            child = actividad.getChildAt(i);

            child.setEnabled(isEnabled);
        }
    }

    // Recuperar número de empleado sin PIN
    private void getAllFactories() {

        // Each call inflates a fresh dialog view and builds a new dialog, so a rebuild after a
        // failed Send shows new widgets that are refilled from saved fields.
        LayoutInflater inflater = LayoutInflater.from(myContext);

        inflaterGlobal = inflater;

        View vista = inflater.inflate(R.layout.alert_dialog_recovery_employee_number, null);

        viewGlobal = vista;

        msgSutitleHeader = vista.findViewById(R.id.Subtitle_Header);

        nameEmployeeEncrypted = vista.findViewById(R.id.name_EmployeeEncrypted);

        // This plain dialog is replaced at once by the themed one built below.
        alertDialog = new AlertDialog.Builder(myContext).create();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(myContext, R.style.MyAlertDialogTheme).create();
        }

        // The name comes from the saved employeeFullName when it is non-empty, else from the last
        // pre-auth name; the flag is then cleared so a later rebuild shows the no-PIN variant.
        if(msgRecoverOrNotHavePIN.equals("YES")){
            alertDialog.setTitle(getText(R.string.TitleRecoverEmployee));
            msgSutitleHeader.setVisibility(View.VISIBLE);
            nameEmployeeEncrypted.setVisibility(View.VISIBLE);
            if(sharedPreferences.getString("employeeFullName", "") == null || sharedPreferences.getString("employeeFullName", "").equals("")){
                nameEmployeeEncrypted.setText(nameEmpEncrypt);
            }else{
                nameEmployeeEncrypted.setText(sharedPreferences.getString("employeeFullName", ""));
            }
            msgRecoverOrNotHavePIN = "";
        }else {
            alertDialog.setTitle(getText(R.string.TextRecoveryEmpNum));
            msgSutitleHeader.setVisibility(View.GONE);
            nameEmployeeEncrypted.setVisibility(View.GONE);
        }

        alertDialog.setCancelable(false);
        plantSpinner = vista.findViewById(R.id.alert_dialog_recover_EmpNum);
        lastNameET = vista.findViewById(R.id.alert_dialog_lastName);
        firstNameET = vista.findViewById(R.id.alert_dialog_firstName);
        birthDayET = vista.findViewById(R.id.alert_dialog_birtDay);

        // The catalogue is fetched only when the list is empty; resetArraListSeverals empties it
        // after Send or Cancel, so the next dialog fetches again, while a validation rebuild
        // reuses the loaded list.
        if (itemsPlant.size() == 0) getFactories();

        firstNameET.requestFocus();

        // Each call restores one saved value and moves focus onward; the last call decides where
        // focus ends, after firstNameET got it above.
        if (flagSend) {
            validFieldsNotEmpty(lastNameET, lastName, firstNameET, birthDayET);
            validFieldsNotEmpty(firstNameET, firstName, lastNameET, birthDayET);
            validFieldsNotEmpty(birthDayET, birthDay, lastNameET, firstNameET);
            setPositionSpinner(positionPlant, plantSpinner, android.R.layout.simple_spinner_item, itemsPlant);
        }

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The position indexes itemsPlantHM because both lists were filled in the same
                // order by getFactories.
                positionPlant = position;

                HashMap<String, String> itemsPlnatXXX = new HashMap<>();
                itemsPlnatXXX = itemsPlantHM.get(position);

                // The selected row's code replaces whatever getFactories stored in idFactorie.
                idFactorie = itemsPlnatXXX.get("codigo");

                // Añadir al idFact el elemento del codigo seleccionado
                // Creando el Objeto de la localidad
                JSONObject jsonObjLocalidad = new JSONObject();
                try {
                    jsonObjLocalidad.put("codigo", idFactorie);
                    idFact = jsonObjLocalidad;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(myContext, adapterView.getSelectedItem().toString() + " obm", Toast.LENGTH_LONG).show();
            }
        });

        // The date is picked through obtenerFecha, which writes MM/dd/yyyy text into this field.
        birthDayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.alert_dialog_birtDay:
                        obtenerFecha();
                        break;
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Send).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                msgRecoverOrNotHavePIN = "";
                lastName = lastNameET.getText().toString();
                firstName = firstNameET.getText().toString();
                birthDay = birthDayET.getText().toString();

                // All four values must be non-empty; the nested checks below repeat those tests,
                // so inside this branch each of them passes.
                if (idFactorie != null && idFactorie.length() > 0 && lastName.length() > 0 && firstName.length() > 0 && birthDay.length() > 0) {
                    JSONObject jsonObjSend = new JSONObject();
                    try {
                        if (lastName.length() > 0) {

                            jsonObjSend.put("apellido", lastName);
                            if (birthDay.length() > 0) {

                                String fechaBirth = "";
                                // Converts the picker's MM/dd/yyyy text by fixed offsets:
                                // "03/07/1990" becomes "03|07|1990". Indices 0-2, 3-5 and 6-10
                                // assume the exact ten-character shape written by obtenerFecha;
                                // typed or shorter text throws StringIndexOutOfBoundsException,
                                // which the catch below also handles.
                                fechaBirth = birthDayET.getText().toString().substring(0,2) + "|";
                                fechaBirth = fechaBirth + birthDayET.getText().toString().substring(3,5) + "|";
                                fechaBirth = fechaBirth + birthDayET.getText().toString().substring(6,10);

                                jsonObjSend.put("fecha_n", "" + fechaBirth);

                                if (idFactorie.length() > 0) {

                                    jsonObjSend.put("localidad", idFactorie);

                                    if (firstName.length() > 0) {

                                        jsonObjSend.put("nombre", firstName);

                                        // The birth date was built with "|" separators and swapped
                                        // to "/" only after serialising, so the slashes reach the
                                        // server as literal characters in the sent text, as in
                                        // "03/07/1990".
                                        String send = jsonObjSend.toString();

                                        send = send.replace("|","/");

                                        // The dialog is dismissed before posting, and the reset
                                        // afterwards clears the plant list and spinner so the next
                                        // recovery dialog reloads the catalogue.
                                        alertDialog.dismiss();

                                        getEmployeeNumber(send);

                                        resetArraListSeverals();

                                    }
                                }
                            }
                        }

                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        // A bad date string or JSON error shows a retry toast and rebuilds the
                        // dialog; saved values refill it only if flagSend was set by an earlier
                        // failed Send.
                        e.printStackTrace();

                        Toast.makeText(myContext, getText(R.string.Retry).toString(), Toast.LENGTH_SHORT).show();
                        getAllFactories();
                    }
                } else {
                    // Missing input closes this dialog, saves the typed text and sets flagSend, so
                    // the rebuilt dialog refills the fields and reselects positionPlant.
                    alertDialog.dismiss();

                    Toast.makeText(myContext, R.string.trouble_report_validate_info, Toast.LENGTH_SHORT).show();

                    flagSend = true;

                    lastName = lastNameET.getText().toString();
                    firstName = firstNameET.getText().toString();
                    birthDay = birthDayET.getText().toString();

                    getAllFactories();
                }
            }
        });

        // Cancel clears plant list, position, saved texts and flagSend, so the next dialog starts
        // empty and refetches the catalogue.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetArraListSeverals();
                alertDialog.dismiss();
            }
        });

        // The view is attached only after every listener and button is set up.
        alertDialog.setView(vista);
        alertDialog.show();
    }


    private void getFactories() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);

        String token = preferences.getString("token", "");

        // Requests the catalogue under the key "LOCALIDAD_USA"; each row needs codigo and
        // descripcion.
        Call<Object[]> call = apiInterface.getCatalogoByClave("LOCALIDAD_USA");

        call.enqueue(new Callback<Object[]>() {

            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {

                progressBar.setVisibility(View.GONE);

                if (response.code() == 200) {

                    // Both lists are cleared before refilling so repeated responses never
                    // duplicate plants.
                    itemsPlant.clear();
                    itemsPlantHM.clear();

                    Log.v("getAllFactories answers", Arrays.toString(response.body()));

                    itemsFactories = response.body();

                    if (itemsFactories.length > 0) {

                        for (Object o : itemsFactories) {

                            // JSONObject.wrap turns a Map element into a JSONObject, and the cast
                            // expects every element to become one.
                            JSONObject row = (JSONObject) JSONObject.wrap(o);

                            try {

                                HashMap<String, String> itemsPlantHMaux = new HashMap<>();

                                // Both getString calls run before either list is appended, so a
                                // row missing either key is skipped in both lists and their
                                // indexes stay aligned.
                                itemsPlantHMaux.put("codigo", row.getString("codigo"));
                                itemsPlantHMaux.put("descripcion", row.getString("descripcion"));

                                itemsPlant.add(row.getString("descripcion"));
                                itemsPlantHM.add(itemsPlantHMaux);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is rebuilt and positionPlant reselected, so a rebuilt dialog
                        // shows the earlier choice.
                        setPositionSpinner(positionPlant, plantSpinner, android.R.layout.simple_spinner_item, itemsPlant);

                        if (positionPlant > 0) {
                            // Here idFactorie takes the map's text form, such as "{codigo=...,
                            // descripcion=...}"; onItemSelected stores the bare code when it runs.
                            idFactorie = itemsPlantHM.get(positionPlant).toString();
                        }else{
                            idFactorie = itemsPlantHM.get(0).toString();
                        }
                    }

                } else {

                    Toast.makeText(myContext, "2131886526 onResponse", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {

                Log.d("Error", String.valueOf(t.getMessage()));

                Toast.makeText(myContext, "2131886526 onFailure", Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    public void setPositionSpinner(int positionSelector, Spinner spinner, int user_location, ArrayList<String> listAux) {

        // A new adapter is built over listAux on each call and positionSelector is applied to it,
        // so the position must lie within the list.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(myContext, android.R.layout.simple_spinner_item, listAux);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setSelection(positionSelector);

    }

    private void obtenerFecha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme).create();
        }

        // The picker opens on today's date; onDateSet adds one to the zero-based month and pads
        // day and month, so 3 July 1990 (month 6) becomes "07/03/1990", the ten-character shape
        // the Send handler slices.
        DatePickerDialog recogerFecha = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override

            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                //Esta variable lo que realiza es aumentar en uno el mes ya que comienza desde cero // Enero 0, Febrero 1...
                final int mesActual = month + 1;
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10) ? CERO + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10) ? CERO + String.valueOf(mesActual) : String.valueOf(mesActual);
                //Muestro la fecha con el formato deseado
                birthDayET.setText(mesFormateado + BARRA + diaFormateado + BARRA + year);

            }
            //Estos valores deben ir en el orden inverso, para que se muestren correctamente en el
            //DatePicker(ao, mes, día), ya que si se envían en el formato (día, mes, año), el DatePicker
            //interpreta que el "7" que le envíemos, es el año, y hay una incosistencia de datos.
        }, anio, mes, dia);

//Muestro el widget
        recogerFecha.show();

    }

    // Este método es para resetear/limpiar las variables o arrayList de la activity
    public void resetArraListSeverals() {
        // Limpiar arrayList
        itemsPlant = new ArrayList<>();
        // itemsPlant was just replaced by a new list; itemsPlantHM is left as is because
        // getFactories clears both before its next fill.
        positionPlant = 0;
        idFactorie = "";
        itemsPlant.clear();
        // plantSpinner must already be bound by getAllFactories; the dialog buttons are the
        // callers in this code.
        plantSpinner.setAdapter(null);
        birthDay = "";
        firstName = "";
        lastName = "";
        flagSend = false;
    }

    public void validFieldsNotEmpty(EditText campo, String value, EditText campoSiguiente, EditText campoMasSiguiente) {

        // With a value, the field is refilled and focus moves to campoSiguiente if it is empty,
        // else to campoMasSiguiente; with no value, focus stays on campo. Example: saved last name
        // "Lopez" and an empty first-name field move focus to first name.
        if (value != null && value.length() > 0) {
            campo.setText(value);

            if (campoSiguiente != null && campoSiguiente.getText().toString().length() > 0) {
                campoMasSiguiente.requestFocus();
            } else {
                campoSiguiente.requestFocus();
            }
        } else {
            campo.requestFocus();
        }

    }


    private void getEmployeeNumber(String strObj) {
        // Views are disabled recursively under two root ids that differ only in case; every
        // outcome below turns them on again.
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_prelogin));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.activity_preLogin));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);

        String token = preferences.getString("token", "");

        Call<Object[]> call = apiInterface.getNoEmpleado(strObj);

        call.enqueue(new Callback<Object[]>() {

            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {

                progressBar.setVisibility(View.GONE);

                // With a non-200 status or a failure, the layouts are turned back on in that
                // branch.
                if (response.code() == 200) {

                    Log.v("Employee numbers answer", Arrays.toString(response.body()));

                    listaEmployeeNumbers = new ArrayList<EmployeeNumbers>();

                    itemsEmployeeNumber = response.body();

                    if (itemsEmployeeNumber.length > 0) {

                        // Re-enabled before the rows are parsed, since this branch leads on to the
                        // next screen.
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prelogin));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_preLogin));

                        for (Object o : itemsEmployeeNumber) {

                            // Each row must give person_number, nombre, apellido, localidad and
                            // fecha_n; a missing key drops that row from listaEmployeeNumbers.
                            JSONObject row = (JSONObject) JSONObject.wrap(o);

                            try {
                                // Llenamos la lista con los números de empleado encontrados.
                                itemsEmpNumber.add(row.getString("person_number"));
                                EmployeeNumbers dataTemp = new EmployeeNumbers();

                                dataTemp.setPerson_number(row.getString("person_number"));
                                dataTemp.setNombre(row.getString("nombre"));
                                dataTemp.setApellido(row.getString("apellido"));
                                dataTemp.setLocalidad(row.getString("localidad"));
                                dataTemp.setFecha_n(row.getString("fecha_n"));
                                listaEmployeeNumbers.add(dataTemp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (itemsEmployeeNumber.length > 0) {

                            Intent intent = new Intent(getBaseContext(), ShowAll_EmployeeNumber.class);

                            Bundle extras = new Bundle();

                            // putParcelableArrayList needs EmployeeNumbers to be Parcelable; the
                            // whole list goes to ShowAll_EmployeeNumber under the key "array".
                            extras.putParcelableArrayList("array", listaEmployeeNumbers);

                            // ID top color
                            extras.putInt("topColor", 675746);

                            intent.putExtras(extras);

                            startActivity(intent);

                            progressBar.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();
                        }

                    } else {

                        // An empty result shows a no-data message, restores the views and returns
                        // focus to the user field.
                        Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();

                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prelogin));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_preLogin));

                        userET.requestFocus();
                    }

                } else {

                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prelogin));
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_preLogin));

                    Toast.makeText(myContext, "2131886526 ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {

                Log.d("Error", String.valueOf(t.getMessage()));

                progressBar.setVisibility(View.GONE);

                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_prelogin));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_preLogin));

                Toast.makeText(myContext, "2131886526 ", Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    /**
     * Walks the tree depth first and sets enabled and activated only on leaf views; ViewGroups
     * themselves are not changed. disableKeyboardVirtual runs once per group visited, including
     * nested ones.
     */
    private void enableObjectsLayoutVG(boolean estado, ViewGroup TODO_ID) {
        disableKeyboardVirtual(estado);
        for (int i = 0; i < TODO_ID.getChildCount(); i++) {
            View child = TODO_ID.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(estado, (ViewGroup) child);
            } else {
                child.setEnabled(estado);
                child.setActivated(estado);
            }
        }
    }

    /**
     * Same walk as enableObjectsLayoutVG, used for the second root layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean estado, ViewGroup TODO_ID) {
        disableKeyboardVirtual(estado);
        for (int i = 0; i < TODO_ID.getChildCount(); i++) {
            View child = TODO_ID.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(estado, (ViewGroup) child);
            } else {
                child.setEnabled(estado);
                child.setActivated(estado);
            }
        }
    }

    private void disableKeyboardVirtual(boolean estado) {

        // The focused view is cleared; when enabling it takes focus back and the input method is
        // asked to show, and when disabling the soft keyboard is hidden through that view's window
        // token. With no focused view nothing happens.
        View view = myContext.getCurrentFocus();

        if (view != null) {
            view.clearFocus();
            if (estado) view.requestFocus();
        }

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && estado == false) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && estado == true) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

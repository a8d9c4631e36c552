/*
 * Authenticates an employee whose identity is already held in default shared preferences. It sends
 * the PIN or password and the Firebase device token as JSON to the auth endpoint, then fetches the
 * employee record with the token that comes back. onCreate shapes the secret field from the stored
 * profile code and may start a login at once when the "automatic" preference is set. The Enter
 * button, the keyboard Enter key and both automatic paths build the same JSON body and call
 * makeLogin, which stores the token and chains to getEmployeeInfo; that call copies the profile
 * into preferences and opens MainActivity. Two PIN links cover the form with a WebView, and the
 * back key brings the form back while flagRelativeLayoutLogin is true.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.Login;
import biz.renteto.myhd.utils.keyboardHider;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc: Provides the necessary interfaces to authenticate an employee
 */

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The user field only displays the stored full name and stays disabled; passwordET holds a PIN
     * or a password depending on the stored profile code.
     */
    EditText userET, passwordET;
    Button enterBtn, forgotBtn, recoverPIN;

    /**
     * Default shared preferences are the one store for the profile fields, the auth token and the
     * automatic-login keys that this class reads and writes.
     */
    SharedPreferences sharedPreferences;
    /**
     * Reassigned from sharedPreferences.edit() before each batch of writes; a batch is persisted
     * only when apply() is called on it.
     */
    SharedPreferences.Editor editor;
    /**
     * Built in onCreate from APIClient and used for both the auth call and the employee call.
     */
    APIInterface apiInterface;

    /**
     * Shown while a request or WebView page is in progress and hidden again by the response and
     * failure callbacks.
     */
    ProgressBar progressBar;
    /**
     * Holds the reset and set PIN links; onCreate makes it visible only for the "OPE" profile.
     */
    private LinearLayout lytNIPOptions;

    /**
     * Assigned to this in onCreate and used for resource lookups.
     */
    private Activity mContext;

    /**
     * Root layout; the Enter button disables it during a request and makeLogin re-enables it in
     * both callbacks. onTouchEvent hides the keyboard only while it is enabled.
     */
    private ConstraintLayout relativeLayoutMaster;
    //Authentication PIN
    private TextView resetNIP, setNIP;
    /**
     * Assigned only when a PIN link is tapped, just before flagRelativeLayoutLogin becomes true,
     * so onKeyDown can make it visible again.
     */
    private ConstraintLayout relativeLayoutLogins;
    /**
     * True while the WebView covers the login form; the back key then restores the form instead of
     * finishing.
     */
    private Boolean flagRelativeLayoutLogin = false;
    private RelativeLayout relativeLayoutLogin;

    /**
     * Wires the views, adapts the secret field to the stored profile, updates the security
     * provider and may start a login immediately. The profile is checked twice: an exact "ADM"
     * gives a free-text password field and hides the forgot and recover buttons, while any other
     * value limits input to 4 digits. A case-insensitive "OPE" match then adds the NIP hint and
     * the PIN links, so "ope" gets the 4-digit limit from the first check and the links from the
     * second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        this.userET = (EditText) findViewById(R.id.et_login_user);
        this.passwordET = (EditText) findViewById(R.id.et_login_password);
        this.enterBtn = (Button) findViewById(R.id.btn_login_enter);
        this.enterBtn.setOnClickListener(this);
        this.forgotBtn = (Button) findViewById(R.id.btn_login_forgot);
        this.forgotBtn.setOnClickListener(this);

        this.recoverPIN = (Button) findViewById(R.id.btn_login_RecoveryPIN);
        this.recoverPIN.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorWhiteSexternary), PorterDuff.Mode.SRC_IN);
        }

        progressBar.setVisibility(View.GONE);

        String myString = sharedPreferences.getString("employeeProfile", "");

        // Default is a masked numeric field with a PIN hint; the "ADM" branch below replaces the
        // hint, the input type and the filter.
        passwordET.setHint("4 Digits " + getText(R.string.Pin).toString());
        passwordET.getInputType();
        passwordET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The match is exact and case-sensitive, unlike the "OPE" check further down.
        if (Objects.requireNonNull(myString).equals("ADM")) {
            this.forgotBtn.setVisibility(View.GONE);
            passwordET.setHint(R.string.Password);
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            this.recoverPIN.setEnabled(false);
            this.recoverPIN.setVisibility(View.GONE);
        } else {
            // A LengthFilter of 4 rejects any fifth character, so at most four digits can be
            // typed.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(4);
            passwordET.setFilters(filterArray);
        }

        // The login identity comes from preferences; the field only shows the name and is disabled
        // so it cannot be edited.
        String emplyoyeeName = sharedPreferences.getString("employeeFullName", "");
        this.userET.setText(emplyoyeeName);
        this.userET.setEnabled(false);

        this.lytNIPOptions = (LinearLayout) findViewById(R.id.lyt_nip_options);
        this.lytNIPOptions.setVisibility(View.GONE);
        mContext = this;

        myString = sharedPreferences.getString("employeeProfile", "");
        // Case-insensitive check; it sets a signed numeric input type, re-applies the 4-character
        // filter and shows the PIN links.
        if (myString.toUpperCase().equals("OPE")) {
            this.forgotBtn.setVisibility(View.GONE);
            passwordET.setHint(mContext.getResources().getString(R.string.txtNIP));
            passwordET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(4);
            passwordET.setFilters(filterArray);
            this.lytNIPOptions.setVisibility(View.VISIBLE);
        }

        this.resetNIP = (TextView) findViewById(R.id.tv_reset_pin);
        this.resetNIP.setOnClickListener(this);

        this.setNIP = (TextView) findViewById(R.id.tv_ulr_set_reset_pin);
        this.setNIP.setOnClickListener(this);

        // Root view that setInteractionViews and the recursive enabling helpers walk through.
        this.relativeLayoutMaster = (ConstraintLayout) findViewById(R.id.activity_login);
        this.relativeLayoutMaster.setEnabled(true);

        this.relativeLayoutMaster.setActivated(true);

        //Security TLS
        try {
            // Updates the device security provider through Google Play services; both failure
            // types are only logged, and startup continues with the existing provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Log.v("error", e.toString());
            Log.v("error", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Log.v("error", e.toString());
            Log.v("error", e.getMessage());
        }

        //Automatic login with the stored password
        if (sharedPreferences.contains("automatic") && Objects.equals(sharedPreferences.getString("automatic", ""), "yes")) {
            passwordET.setText(sharedPreferences.getString("pwd", ""));
            automaticLogin();
        }

        // A "Y" flag takes makeLogin2 instead, which removes "automatic", "pwd" and "token" before
        // sending, so the stored value is sent once.
        if (sharedPreferences.contains("automatic")) {
            myString = sharedPreferences.getString("automatic", "");
            Objects.requireNonNull(myString);
            if (myString.equals("Y")) {
                passwordET.setText(sharedPreferences.getString("pwd", ""));
                makeLogin2();
            }
        }

        // Lets the keyboard submit the form without tapping the Enter button.
        this.passwordET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // 23 and 66 are KeyEvent.KEYCODE_DPAD_CENTER and KEYCODE_ENTER; only
                        // ACTION_DOWN is handled, so one press sends one request, and returning
                        // true consumes the key.
                        case 23:
                        case 66:
                            quickLyLogi();
                            return true;
                    }

                }

                return false;
            }
        });
    }

    /**
     * Second login step: fetches the employee record with the token from makeLogin. On HTTP 200 it
     * copies the profile into preferences, replacing null or empty extras with fixed defaults,
     * then starts MainActivity. Any other code or a failure re-enables the form and shows a toast.
     */
    private void getEmployeeInfo(final String token) {
        Call<Employee> call = this.apiInterface.employee(token);
        call.enqueue(new Callback<Employee>() {
            @Override
            public void onResponse(Call<Employee> call, Response<Employee> response) {

                // Runs for every response code, so the form is usable again even on error; userET
                // is disabled again because setInteractionViews(true) enabled it.
                progressBar.setVisibility(View.GONE);
                setInteractionViews(true);
                userET.setEnabled(false);

                if (response.code() == 200) {

                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    // requireNonNull throws if a 200 response carries no body.
                    Log.v("employeeCall", Objects.requireNonNull(response.body()).toString());

                    editor = sharedPreferences.edit();
                    editor.putString("employeeFirstName", response.body().getFirst_name());
                    editor.putString("employeeMiddleName", response.body().getMiddle_name());
                    editor.putString("employeeLastName", response.body().getLast_name());
                    editor.putString("employeeNumber", response.body().getN_empleado());
                    editor.putString("employeeMail", response.body().getE_mail());
                    editor.putString("employeeProfile", response.body().getId_perfil());
                    editor.putString("employeePersonID", response.body().getPerson_id());
                    editor.putString("employeePicture", response.body().getFotobase64());
                    editor.putString("employeeLocation", response.body().getLocation());
                    // Without an extras object, advance, position and area become "" and the
                    // syndicate key gets the literal string "null".
                    if (response.body().getAtributos_extras() == null) {
                        editor.putString("employeeSalaryAdvance", "");
                        editor.putString("employeeSyndicate", "null");
                        editor.putString("employeePosition", "");
                        editor.putString("employeeArea", "");
                    } else {
                        // Each field is checked separately: a null or "" advance becomes "", a
                        // null or "" syndicate becomes "null", and position and area are copied as
                        // returned.
                        if (response.body().getAtributos_extras().getmSaldoAnticipo() == null || response.body().getAtributos_extras().getmSaldoAnticipo().equals("")) {
                            editor.putString("employeeSalaryAdvance", "");
                        } else {
                            editor.putString("employeeSalaryAdvance", response.body().getAtributos_extras().getmSaldoAnticipo());
                        }
                        if (response.body().getAtributos_extras().getmCodigoSindicato() == null || response.body().getAtributos_extras().getmCodigoSindicato().equals("")) {
                            editor.putString("employeeSyndicate", "null");
                        } else {
                            editor.putString("employeeSyndicate", response.body().getAtributos_extras().getmCodigoSindicato());
                        }
                        editor.putString("employeePosition", response.body().getAtributos_extras().getPuesto());
                        editor.putString("employeeArea", response.body().getAtributos_extras().getAreaTrabajo());
                    }
                    editor.putString("employeeSuffix", response.body().getSuffix());
                    editor.putString("employeeActivo_vacations", response.body().getActivo_vacation());
                    // The PIN links append this stored country to their URL.
                    editor.putString("employeeCountry", "US");
                    // apply() writes to disk asynchronously, but the in-memory preferences already
                    // return the new values to the reads below.
                    editor.apply();

                    // Only the "yes" automatic path clears the flag and finishes this activity,
                    // removing it from the back stack before MainActivity starts.
                    if (sharedPreferences.getString("automatic", "").equals("yes")) {
                        editor = sharedPreferences.edit();
                        editor.remove("automatic");
                        editor.apply();
                        finish();
                    }

                    startActivity(intent);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Employee> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                setInteractionViews(true);

                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                // Cancels the failed call; the form has already been re-enabled for another
                // attempt.
                call.cancel();
            }
        });
    }

    /**
     * First login step: posts the JSON string to the auth endpoint. It succeeds only when the HTTP
     * code is 200 and the body's codigo is "200"; then the token is stored and getEmployeeInfo
     * continues with the progress bar still visible. A 200 reply with another codigo shows the
     * server's respuesta text instead.
     */
    private void makeLogin(String params) {
        Call<Login> call = this.apiInterface.auth(params);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {


                if (response.code() == 200) {
                    if (response.body().codigo.equals("200")) {
                        Log.v("auth respuesta", response.body().respuesta);
                        Log.v("auth token", response.body().toString());

                        editor = sharedPreferences.edit();
                        // The token is saved before the employee call, so automaticLogin can fall
                        // back to it on a later launch.
                        editor.putString("token", response.body().token);
                        editor.apply();
                        getEmployeeInfo(response.body().token);
                    } else {

                        Toast.makeText(getApplicationContext(), response.body().respuesta, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        setInteractionViews(true);
                        userET.setEnabled(false);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_LONG).show();
                    setInteractionViews(true);
                    userET.setEnabled(false);
                }
                //Re-enable base view
                relativeLayoutMaster.setEnabled(true);
                relativeLayoutMaster.setActivated(true);
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Both helpers walk the same root recursively, enabling and activating every leaf
                // view and bringing the keyboard back to the focused field.
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_login));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.activity_login));

                relativeLayoutMaster.setEnabled(true);
                relativeLayoutMaster.setActivated(true);

                progressBar.setVisibility(View.GONE);
                setInteractionViews(true);
                userET.setEnabled(false);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    /**
     * Handles the Enter, forgot, recover-PIN and both PIN-link views. The link array is chosen
     * first from enviromentServer: "0" picks linksAuthenticationPIN and any other value picks the
     * test array. The set-PIN link reads index 0 and the reset link reads index 1.
     */
    @Override
    public void onClick(View v) {
        String[] myUrlPIN;

        if (mContext.getString(R.string.enviromentServer).toUpperCase().trim().equals("0")) {
            myUrlPIN = mContext.getResources().getStringArray(R.array.linksAuthenticationPIN);
        } else {
            myUrlPIN = mContext.getResources().getStringArray(R.array.linksAuthenticationPINtest);
        }

        switch (v.getId()) {

            case R.id.btn_login_enter:
                try {
                    // The root stays disabled while a request runs; makeLogin re-enables it in
                    // both callbacks.
                    relativeLayoutMaster.setEnabled(false);
                    relativeLayoutMaster.setActivated(false);

                    // An empty field never reaches the network; the toast names NIP for "OPE" and
                    // password otherwise, and the root is re-enabled at once.
                    if (passwordET.getText().toString().length() > 0) {

                        // getToken can return null before registration has finished; an empty
                        // string is sent then.
                        String regId = FirebaseInstanceId.getInstance().getToken();
                        if (regId != null) {
                            Log.d("firebase token", regId);
                        } else {
                            regId = "";
                        }
                        // Same body shape as makeLogin2, automaticLogin and quickLyLogi: the
                        // secret goes under "password" for "ADM" and under "pin" otherwise. With
                        // profile "OPE" and input 1234 the body has "pin":"1234" and
                        // "tipo_empleado":"OPE".
                        JSONObject params = new JSONObject();
                        params.put("aplicacion", "app");
                        params.put("so", "android");
                        params.put("num_empleado", sharedPreferences.getString("employeeNumber", ""));
                        params.put("email", sharedPreferences.getString("employeeMail", ""));
                        if (sharedPreferences.getString("employeeProfile", "").equals("ADM")) {
                            params.put("password", passwordET.getText().toString());
                        } else {
                            params.put("pin", passwordET.getText().toString());
                        }
                        params.put("token_dispositivo", regId);
                        params.put("tipo_empleado", sharedPreferences.getString("employeeProfile", ""));

                        // Views are disabled before the call, so the form cannot be submitted
                        // twice while a request is pending.
                        setInteractionViews(false);
                        userET.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);

                        makeLogin(params.toString());
                    } else {
                        if (sharedPreferences.getString("employeeProfile", "").toUpperCase().trim().equals("OPE")) {
                            Toast.makeText(getApplicationContext(), getText(R.string.nip_requested).toString().toUpperCase(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getText(R.string.pwd_requested).toString().toUpperCase(), Toast.LENGTH_LONG).show();
                        }
                        relativeLayoutMaster.setEnabled(true);
                        relativeLayoutMaster.setActivated(true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_login_forgot:
                startActivity(new Intent(getBaseContext(), ConfirmIdentityActivity.class));

                break;
            case R.id.btn_login_RecoveryPIN:
                this.editor = this.sharedPreferences.edit();
                this.editor.putString("employeeNumber", sharedPreferences.getString("employeeNumber", ""));
                this.editor.putString("employeeProfile", sharedPreferences.getString("employeeProfile", ""));

                startActivity(new Intent(getBaseContext(), RecoverPinActivity.class));
                break;
            case R.id.tv_reset_pin:
                // Tints the spinner with the primary color, hides the login form and shows the
                // WebView on top of it.
                progressBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setProgressTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                }
                relativeLayoutLogins = (ConstraintLayout) findViewById(R.id.activity_login_constrain_layout);
                relativeLayoutLogins.setVisibility(View.INVISIBLE);

                WebView webView = (WebView) findViewById(R.id.webview);
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("https://hr.portal.example/authentication/#/public/recovery-pin/US");
                // The URL is the index-1 entry followed by the stored country, or "US" when none
                // is stored.
                webView.loadUrl(myUrlPIN[1] + sharedPreferences.getString("employeeCountry", "US"));
                // Set after the form is hidden, so the back key knows to restore it.
                flagRelativeLayoutLogin = true;
                // The timer does not follow page loading; after 2000 ms it resets the spinner tint
                // to white and hides it, and both steps run only on Lollipop and later. The 5 ms
                // tick does nothing.
                new CountDownTimer(2000, 5) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.white)));
                            progressBar.setVisibility( View.GONE);
                        }
                    }
                }.start();
                break;
            case R.id.tv_ulr_set_reset_pin:
                progressBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setProgressTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                }

                relativeLayoutLogins = (ConstraintLayout) findViewById(R.id.activity_login_constrain_layout);
                relativeLayoutLogins.setVisibility(View.INVISIBLE);

                WebView webViewUrl = (WebView) findViewById(R.id.webview);
                webViewUrl.setVisibility(View.VISIBLE);
                webViewUrl.getSettings().setJavaScriptEnabled(true);
                webViewUrl.loadUrl("https://hr.portal.example/authentication/#/public/new-pin/US");
                // The URL is the index-0 entry followed by the stored country, or "US".
                webViewUrl.loadUrl(myUrlPIN[0] + sharedPreferences.getString("employeeCountry", "US"));
                flagRelativeLayoutLogin = true;

                new CountDownTimer(2000, 5) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.white)));
                            progressBar.setVisibility( View.GONE);
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Automatic login for the "Y" flag. It removes "automatic", "pwd" and "token" first, so the
     * flag is not read again on a later launch, then sends the prefilled field like Enter. Unlike
     * Enter it does not disable the root layout. An empty field shows the password toast whatever
     * the profile.
     */
    private void makeLogin2() {
        try {
            //Removing key from shared preference
            editor = sharedPreferences.edit();
            editor.remove("automatic");
            editor.remove("pwd");
            editor.remove("token");
            editor.apply();

            if (passwordET.getText().toString().length() > 0) {

                String regId = FirebaseInstanceId.getInstance().getToken();
                if (regId != null) {
                    Log.d("firebase token", regId);
                } else {
                    regId = "";
                }

                JSONObject params = new JSONObject();

                params.put("aplicacion", "app");
                params.put("so", "android");
                params.put("num_empleado", sharedPreferences.getString("employeeNumber", ""));
                params.put("email", sharedPreferences.getString("employeeMail", ""));
                if (sharedPreferences.getString("employeeProfile", "").equals("ADM")) {
                    params.put("password", passwordET.getText().toString());
                } else {
                    params.put("pin", passwordET.getText().toString());
                }
                params.put("token_dispositivo", regId);
                params.put("tipo_empleado", sharedPreferences.getString("employeeProfile", ""));

                setInteractionViews(false);
                userET.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                makeLogin(params.toString());
            } else {
                Toast.makeText(getApplicationContext(), getText(R.string.pwd_requested).toString(), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only on devices below Lollipop: installs the security provider asynchronously, and once
     * installed creates a TLSv1.2 context with default key managers, trust managers and random
     * source. Errors are only printed, and an install failure is ignored.
     */
    protected void checkTls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        try {
                            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                            sslContext.init(null, null, null);
                            sslContext.createSSLEngine();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Changes only the direct children of the root layout, not nested views; callers disable
     * userET again after passing true because the user field must stay read-only.
     */
    private void setInteractionViews(Boolean flag) {
        ConstraintLayout rLayout = (ConstraintLayout) findViewById(R.id.activity_login);
        for (int i = 0; i < rLayout.getChildCount(); ++i) {
            View child = rLayout.getChildAt(i);
            child.setEnabled(flag);
        }
    }

    /**
     * Automatic login for the "yes" flag. If the Firebase token is null or empty it sends the
     * stored "token" value as token_dispositivo. That value must be read before "token" is removed
     * below, so the order of these steps matters.
     */
    private void automaticLogin() {
        String regId = FirebaseInstanceId.getInstance().getToken();
        if (regId != null) {
            Log.d("firebase token", regId);
        } else {
            regId = "";
        }

        if (regId.isEmpty()) {
            regId = this.sharedPreferences.getString("token", "");
        }

        //Removing key from shared preference
        this.editor = this.sharedPreferences.edit();
        this.editor.remove("pwd");
        this.editor.remove("token");
        this.editor.apply();

        try {

            JSONObject params = new JSONObject();

            params.put("aplicacion", "app");
            params.put("so", "android");
            params.put("num_empleado", this.sharedPreferences.getString("employeeNumber", ""));
            params.put("email", this.sharedPreferences.getString("employeeMail", ""));
            String profile = this.sharedPreferences.getString("employeeProfile", "");
            if (Objects.requireNonNull(profile).equals("ADM")) {
                params.put("password", passwordET.getText().toString());
            } else {
                params.put("pin", passwordET.getText().toString());
            }
            params.put("token_dispositivo", regId);
            params.put("tipo_empleado", this.sharedPreferences.getString("employeeProfile", ""));

            setInteractionViews(false);
            userET.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);

            makeLogin(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Keyboard path of the Enter button: same body and view handling, but it leaves the root
     * layout enabled and shows the password toast for empty input whatever the profile.
     */
    public void quickLyLogi() {
        try {
            if (this.passwordET.getText().toString().length() > 0) {

                String regId = FirebaseInstanceId.getInstance().getToken();
                if (regId != null) {
                    Log.d("firebase token", regId);
                } else {
                    regId = "";
                }

                JSONObject params = new JSONObject();

                params.put("aplicacion", "app");
                params.put("so", "android");
                params.put("num_empleado", sharedPreferences.getString("employeeNumber", ""));
                params.put("email", sharedPreferences.getString("employeeMail", ""));
                if (sharedPreferences.getString("employeeProfile", "").equals("ADM")) {
                    params.put("password", this.passwordET.getText().toString());
                } else {
                    params.put("pin", this.passwordET.getText().toString());
                }
                params.put("token_dispositivo", regId);
                params.put("tipo_empleado", sharedPreferences.getString("employeeProfile", ""));

                setInteractionViews(false);
                userET.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                makeLogin(params.toString());
            } else {
                Toast.makeText(this.getApplicationContext(),
                        this.getText(R.string.pwd_requested).toString(), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * While the WebView is shown, the first back press (repeat count 0) hides it, shows the form
     * and returns false. A held key, or a press with no WebView shown, finishes the activity and
     * then passes the event to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0 && this.flagRelativeLayoutLogin) {
                this.flagRelativeLayoutLogin = false;

                WebView webViewLogin = findViewById(R.id.webview);
                webViewLogin.setVisibility(View.GONE);
                this.relativeLayoutLogins.setVisibility(View.VISIBLE);
                return false;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any touch that no child consumed hides the keyboard, provided the root is enabled and a view
     * has focus; it always returns true, marking the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.relativeLayoutMaster.isEnabled() && this.getCurrentFocus() != null) {
            keyboardHider.hideKeyboard(getApplicationContext(), this.getCurrentFocus());
        }
        return true;
    }

    /**
     * Recursively sets enabled and activated state on leaf views; ViewGroups are only descended
     * into, not changed. disableKeyboardVirtual runs again at every level of the recursion.
     */
    private void enableObjectsLayoutVG(boolean flag, ViewGroup rLayout) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < rLayout.getChildCount(); ++i) {
            View child = rLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(flag, (ViewGroup) child);
            } else {
                child.setEnabled(flag);
                child.setActivated(flag);
            }
        }
    }

    /**
     * Same traversal as enableObjectsLayoutVG; makeLogin's failure callback calls both on the
     * root.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean flag, ViewGroup rLayout) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < rLayout.getChildCount(); ++i) {
            View child = rLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(flag, (ViewGroup) child);
            } else {
                child.setEnabled(flag);
                child.setActivated(flag);
            }
        }
    }

    /**
     * With no focused view nothing happens. Otherwise focus is cleared, and given back only when
     * flag is true. The soft keyboard is then hidden for false or shown implicitly for true.
     */
    private void disableKeyboardVirtual(boolean flag) {
        View focusCurrentView = this.getCurrentFocus();
        if (focusCurrentView != null) {
            focusCurrentView.clearFocus();
            if (flag) {
                focusCurrentView.requestFocus();
            }
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (focusCurrentView != null && !flag) {
            inputManager.hideSoftInputFromWindow(focusCurrentView.getWindowToken(), 0);
        } else if (focusCurrentView != null && flag) {
            inputManager.showSoftInputFromInputMethod(focusCurrentView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }

    }
}

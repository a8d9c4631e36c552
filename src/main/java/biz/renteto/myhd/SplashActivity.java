/*
 * Decides on each resume where the app goes next. It may ask the server whether this version is
 * current, logs a "ReAbrir" event for users with a saved token, and then opens the main screen,
 * the pre-login screen or the store page. The version check runs only when the enviromentServer
 * string resource equals "0"; otherwise versionIsAtDate keeps its initial true. That flag carries
 * the check's result into versionValidated. A non-empty "token" preference chooses between
 * MainActivity and PreLoginActivity.
 */
package biz.renteto.myhd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import biz.renteto.myhd.pojo.VersionApp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Starts true, so skipping the version check means the app proceeds as current.
     */
    private Boolean versionIsAtDate = true;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", getText(R.string.app_versionNumber).toString());
            jsonObject.put("sistema","Android");
            Log.v("onResume checkVersion: ", jsonObject.toString());
            // This runs on every onResume, so returning here from the store page repeats the
            // check.
            if (getString(R.string.enviromentServer).equals("0")){
                checkVersionApp(jsonObject.toString());
            }else {
                sendLogBeforeStartApp();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendLog(String token, String jsonObject) {
        apiInterface.sendLog(token, jsonObject).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // Any HTTP response, success or error, proceeds to versionValidated. Only a
                // transport failure stops here with a toast, and the splash stays on screen.
                versionValidated();
            }
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void checkVersionApp(String jsonObject) {
        apiInterface.checkVersionApp(jsonObject).enqueue(new Callback<VersionApp>() {
            @Override
            public void onResponse(@NonNull Call<VersionApp> call, @NonNull Response<VersionApp> response) {
                if (response.code() == 200) {
                    Log.v("preAuth respuesta", response.body().toString());
                    // Only the exact string "true" counts as current; anything else sends the user
                    // toward the store.
                    if (response.body().getResultado().equals("true")) {
                        versionIsAtDate = true;
                        sendLogBeforeStartApp();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.new_version, Toast.LENGTH_LONG).show();
                        versionIsAtDate = false;
                        versionValidated();
                    }
                } else {
                    // A non-200 reply marks the version outdated but still logs first. With an
                    // empty token, sendLogBeforeStartApp opens pre-login directly, skipping the
                    // store. With a token, sendLog calls versionValidated, which opens the store.
                    Toast.makeText(getApplicationContext(), R.string.new_version, Toast.LENGTH_LONG).show();
                    versionIsAtDate = false;
                    sendLogBeforeStartApp();
                }
            }
            @Override
            public void onFailure(@NonNull Call<VersionApp> call, @NonNull Throwable t) {
                // The flag is set, but nothing navigates, so the splash remains until the next
                // resume.
                versionIsAtDate = false;
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void startApp(){
        Intent preLogin = new Intent(this, PreLoginActivity.class);
        startActivity(preLogin);
        finish();
    }
    private void sendLogBeforeStartApp() {
        try {
            String token = sharedPreferences.getString("token", "");
            JSONObject jsonObject_data = new JSONObject();
            jsonObject_data.put("modulo","ReAbrir");
            Log.v("SDF", jsonObject_data.toString());
            // An empty token skips the log call and opens pre-login whatever versionIsAtDate
            // holds.
            if (token.equals("")){
                startApp();
            }else{
                sendLog(token, jsonObject_data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void versionValidated() {
        if (versionIsAtDate) {
            String token = sharedPreferences.getString("token","");
            if (!token.equals("")){
                // This activity is finished, so going back from the main screen leaves the app
                // instead of returning to the splash screen.
                Intent mainActivity = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mainActivity);
                finish();
            }else   {
                startApp();
            }
        } else {
            // The market scheme is tried first, and the web store URL is used when no app handles
            // it. The splash is not finished, so going back returns here and onResume checks
            // again.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }
}

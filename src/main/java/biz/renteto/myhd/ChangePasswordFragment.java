/*
 * Lets the user set a new password. The button handler checks the two text fields locally, then
 * builds a JSON body from the stored "employeeMail" value, the new password and the Firebase
 * device token. changePassword sends it through Retrofit, saves the returned session token in the
 * default shared preferences, and then calls getEmployeeInfo with that token. Toasts report each
 * outcome, and the progress bar stays visible while a request is pending. onCreateView must run
 * before any click, because it binds every view and loads the preferences.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.Login;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private APIInterface apiInterface;
    private EditText newPasswordText;
    private EditText newPasswordConfirmationText;
    private SharedPreferences sharedPreferences;
    private Button newPasswordButton;
    private ProgressBar progressBar;
    /**
     * Set in onAttach and set again in onCreateView; used as the context for toasts, colors and
     * preferences.
     */
    private FragmentActivity myContext;
    /**
     * Created only after a successful password change, just before the new token is written.
     */
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks this screen to portrait while the fragment's view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View root = inflater.inflate(R.layout.change_password_fragment, container, false);
        myContext = getActivity();

        this.apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);
        progressBar = root.findViewById(R.id.progressBar);
        // Context.getColor needs API 23, so older devices keep the bar's default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    myContext.getColor(R.color.colorBluePrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // Hidden until a request starts; each network callback sets it back to GONE.
        progressBar.setVisibility(View.GONE);
        newPasswordText = root.findViewById(R.id.old_password_text_change_password);
        newPasswordConfirmationText = root.findViewById(R.id.new_password_text_change_password);

        newPasswordButton = root.findViewById(R.id.new_password_button_change_password);
        newPasswordButton.setOnClickListener(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // Returns true only for the release of the back key, so that key event stops here. Any
        // other key returns false and is handled normally.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_password_button_change_password:
                // Both fields need at least 8 characters. A 7-character entry in either one shows
                // the limit toast and sends nothing.
                if (newPasswordText.getText().toString().length() < 8 || newPasswordConfirmationText.getText().toString().length() < 8 ){
                    Toast.makeText(myContext, R.string.change_password_limit, Toast.LENGTH_LONG).show();
                }else if (newPasswordText.getText().toString().equals(newPasswordConfirmationText.getText().toString())) {
                    JSONObject jsonObject = new JSONObject();
                    // Falls back to an empty string when no mail has been saved.
                    String employeeNumber = sharedPreferences.getString("employeeMail", "");
                    // The Firebase token can be null before registration finishes. It is replaced
                    // with "" so the body always carries the key.
                    String tokenDevice = FirebaseInstanceId.getInstance().getToken();
                    if (tokenDevice != null) Log.d("firebase token", tokenDevice);
                    else tokenDevice = "";
                    try {
                        jsonObject.put("aplicacion", "app");
                        jsonObject.put("mail", employeeNumber);
                        // Either field works here, since this branch is only reached when both
                        // texts are equal.
                        jsonObject.put("password", newPasswordConfirmationText.getText().toString());
                        jsonObject.put("person_id", "");
                        jsonObject.put("so", "android");
                        jsonObject.put("token_dispositivo", tokenDevice);
                        // Shown before the call is queued. The request callbacks hide it again.
                        progressBar.setVisibility(View.VISIBLE);
                        changePassword(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(myContext, R.string.change_password_must_be_equal, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the new password and stores the session token returned by the server.
     *
     * @param data: JSON Object with the employee mail, the new password and device data.
     */
    private void changePassword(String data) {
        // The stored session token authorizes the change; it is an empty string if none was saved.
        String token = sharedPreferences.getString("token", "");

        Call<Login> call = apiInterface.changePassword(token, data);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // Runs on every response, even error codes, so the spinner never stays on after
                // the server answers.
                progressBar.setVisibility(View.GONE);
                // Only an exact 200 counts as success; any other code, even another 2xx, shows the
                // error toast.
                if (response.code() == 200) {
                    Log.v("auth confirmIdentity", response.body().toString());
                    editor = sharedPreferences.edit();
                    // Replaces the old session token, so later requests use the one returned by
                    // this call.
                    editor.putString("token", response.body().token);
                    editor.apply();
                    // The follow-up request uses the freshly returned token, not the one read from
                    // preferences.
                    getEmployeeInfo(response.body().token);
                } else {
                    Toast.makeText(myContext, R.string.valid_answer, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Receives the new session token from changePassword's success path. The success toast appears
     * only after this request also returns 200.
     */
    private void getEmployeeInfo(String employeeNumber) {
        Call<Employee> call = apiInterface.employee(employeeNumber);

        call.enqueue(new Callback<Employee>() {
            @Override
            public void onResponse(Call<Employee> call, Response<Employee> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Toast.makeText(myContext, R.string.change_password_ok, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Employee> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as a FragmentActivity before super.onAttach so the field is filled before
        // onCreateView runs.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }
}

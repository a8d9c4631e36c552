/*
 * Lets the user type a problem description and send it to the server. A non-blank text is wrapped
 * in a JSON object under "descripcion" and posted with the stored login token through
 * APIInterface. A progress bar stays visible while the call runs, and a toast reports the outcome.
 * myContext comes from onAttach, which runs before onCreateView, and it supplies the context for
 * the API client, the preferences and the toasts.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Report a problem with the app: the text is posted to api/incidencia. */
public class TroubleReportFragment extends Fragment {

    /**
     * Set in onAttach; serves as the Context for the API client, the preferences and the toasts.
     */
    private FragmentActivity myContext;
    private APIInterface apiInterface;
    private EditText reportText;
    private ProgressBar progressBar;

    public TroubleReportFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the host activity to portrait each time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.trouble_report_fragment, container, false);

        apiInterface = APIClient.getClient(myContext).create(APIInterface.class);
        reportText = view.findViewById(R.id.et_trouble_report);
        progressBar = view.findViewById(R.id.progressBarTroubleReport);
        progressBar.setVisibility(View.GONE);
        Button sendButton = view.findViewById(R.id.btn_trouble_report_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim rejects whitespace-only input such as "   ", but the text sent on
                // success is not trimmed.
                if (reportText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(myContext, R.string.trouble_report_validate_info, Toast.LENGTH_SHORT).show();
                } else {
                    sendReport();
                }
            }
        });
        return view;
    }

    private void sendReport() {
        try {
            JSONObject report = new JSONObject();
            report.put("descripcion", reportText.getText().toString());
            // If no token is stored, an empty string is sent and the server decides the result.
            String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");
            // Shown before the call is queued; both callbacks hide it again.
            progressBar.setVisibility(View.VISIBLE);
            apiInterface.postReport(token, report.toString()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    // Only exactly 200 counts as success; for example, a 201 or 204 still shows
                    // the error toast.
                    if (response.code() == 200) {
                        // The text is cleared only on success, so after an error the user can
                        // resend without retyping.
                        reportText.setText("");
                        Toast.makeText(myContext, R.string.request_success, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            // Reached before the progress bar is shown, so nothing is sent and the screen stays
            // idle.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }
}

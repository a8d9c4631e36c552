/*
 * Loads the signed-in employee's education records from the API and lists them in a RecyclerView,
 * with a floating button that opens UpdateEducationDataNewActivity with a blank form. onCreate
 * wires the views, applies the header color from the launch extras, hides the button and starts
 * the request. While the request runs, the layouts are disabled leaf by leaf and the keyboard is
 * hidden. The response callback re-enables them and either shows the list or a "no education"
 * toast. A non-200 status or a network failure closes this screen and opens UpdateDataActivity.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.EducationAdapter;
import biz.renteto.myhd.pojo.Education;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateEducationDataDetailActivity extends AppCompatActivity {

    private APIInterface apiInterface;

    private String option, title;
    /**
     * Header color from the launch extras, also handed to the adapter; it stays 0, which is fully
     * transparent as an ARGB value, when the activity is started without extras.
     */
    private int topColor;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EducationAdapter adapter;

    /**
     * Body of the last 200 response; this same array is given to EducationAdapter, so the list
     * shows exactly what the server returned.
     */
    private Education[] educationsList;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private ProgressBar progressBar;
    /**
     * Set to this in onCreate before the first fetch; disableKeyboardVirtual reads the focused
     * view through it, so the fetch must not run before this assignment.
     */
    private Activity mContext;
    private View topView;

    private boolean fabExpanded = false;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_education_data_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_Education);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        mContext = this;

        progressBar = findViewById(R.id.progressBar_Education);

        // Context.getColor(int) only exists from API 23, so older devices keep the progress bar's
        // default indeterminate color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_update_data_detail_Education);
        topView = findViewById(R.id.topView_Education);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();

        // Without extras, option and title stay null and topColor keeps its default of 0.
        if (bundle != null) {
            option = bundle.getString("option");
            title = bundle.getString("title");
            topColor = bundle.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        fab = findViewById(R.id.fab_Education);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), UpdateEducationDataNewActivity.class);
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // task, so the form opens on top without a stale copy stacked above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle bundle = new Bundle();

                // The employee number comes from the "n_empleado" preference, or "" if it was
                // never saved; every other field starts blank, so the form opens empty apart from
                // "0" for id_old.
                bundle.putString("person_number", sharedPreferences.getString("n_empleado", ""));
                bundle.putString("first_name", "");
                bundle.putString("last_name", "");
                bundle.putString("area_code", "");
                bundle.putString("phone_number", "");
                bundle.putString("priority", "");

                bundle.putString("des_contact_type", "");
                bundle.putString("id_old", "0");
                bundle.putString("id", "");

                intent.putExtras(bundle);
                // Request code 90; the result comes back to onActivityResult below, which has an
                // empty body, so returning from the form does not reload the list.
                startActivityForResult(intent, Integer.parseInt("90"));
            }
        });

        try {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays hidden until a 200 response shows it, so a new entry cannot be
            // started while loading or after a failed request.
            fab.setVisibility(View.GONE);
            getAllEducationByEmployee();
        } catch (Exception exception) {
            Log.e("Error getContactEmergen", exception.getMessage());
        }
    }

    /*
        Solicitar los datos de educación del empleado
     */
    private void getAllEducationByEmployee() {
        // The findViewById results are inferred as ViewGroup here; both root layouts are walked so
        // every leaf control is disabled until the callback re-enables them.
        enableObjectsLayoutVG(false, findViewById(R.id.activity_update_data_detail_Education));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_update_data_detail_Education));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored token, or "" if none was saved, is the only argument of getAllEducation.
        String token = sharedPreferences.getString("token", "");

        Call<Education[]> callEducation = apiInterface.getAllEducation(token);

        // enqueue runs the call off the main thread and Retrofit delivers the callbacks on the
        // Android main thread, so they may touch views directly.
        callEducation.enqueue(new Callback<Education[]>() {
            @Override
            public void onResponse(Call<Education[]> callEducation, Response<Education[]> response) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, findViewById(R.id.activity_update_data_detail_Education));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_update_data_detail_Education));

                if (response.code() == 200) {
                    Log.v("EducationList answer", Arrays.toString(response.body()));

                    educationsList = response.body();
                    progressBar.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);

                    // An empty array, for example [], shows the toast and leaves the RecyclerView
                    // with no adapter.
                    if (!(educationsList.length > 0)) {
                        Toast.makeText(UpdateEducationDataDetailActivity.this, R.string.NoEducationList, Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);

                        // Only the first record is checked; a response whose first entry has a
                        // null or "" degree is treated as having no education, even if later
                        // entries are filled.
                        if (educationsList[0].getDegree() == null || educationsList[0].getDegree().equals("")) {
                            Toast.makeText(UpdateEducationDataDetailActivity.this, R.string.NoEducationList, Toast.LENGTH_SHORT).show();
                        } else {
                            adapter = new EducationAdapter(UpdateEducationDataDetailActivity.this, educationsList, topColor);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateEducationDataDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    // The screen is closed and UpdateDataActivity is started, so any status other
                    // than 200 returns the user to that screen with the error toast.
                    finish();
                    Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<Education[]> callEducation, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only the toolbar subtree is re-enabled here before the activity finishes and
                // UpdateDataActivity opens.
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.toolbar_Education));
                Toast.makeText(UpdateEducationDataDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                finish();
                Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                startActivity(intent);
            }
        });
    }

    /* Gestion de la ventana de actividad */

    /**
     * Habilitar o deshabilitar ventana e interacciones
     * @param statusFrame
     * @param layout
     */
    private void enableObjectsLayoutVG(boolean statusFrame, ViewGroup layout) {
        // Runs once per ViewGroup visited, because each recursive call enters here. Group views
        // are never toggled themselves; only non-group leaves get setEnabled and setActivated.
        disableKeyboardVirtual(statusFrame);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(statusFrame, (ViewGroup) child);
            } else {
                child.setEnabled(statusFrame);
                child.setActivated(statusFrame);
            }
        }
    }

    private void enableObjectsLayoutCoordinatorVG(boolean statusFrame, ViewGroup layout) {
        // Same depth-first traversal as enableObjectsLayoutVG; it is applied to the coordinator
        // content layout and to the toolbar.
        disableKeyboardVirtual(statusFrame);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(statusFrame, (ViewGroup) child);
            } else {
                child.setEnabled(statusFrame);
                child.setActivated(statusFrame);
            }
        }
    }

    /**
     * Deshabilitar teclado virtual
     * @param statusFrame
     */
    private void disableKeyboardVirtual(boolean statusFrame) {
        // If nothing has focus, mView is null and both the focus handling and the keyboard calls
        // below are skipped.
        View mView = mContext.getCurrentFocus();

        if (mView != null) {
            mView.clearFocus();
            if (statusFrame) {
                // Focus is cleared first and then requested again only when enabling, so after
                // disabling, no view keeps focus.
                mView.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //Retirando el foco ocultar el teclado virtual
        if (mView != null && !statusFrame) {
            // Disabling hides the soft keyboard for the window of the view that had focus;
            // enabling asks the input method to show it again for that same window.
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        } else if (mView != null && statusFrame) {
            imm.showSoftInputFromInputMethod(mView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Results from the new-entry screen (request code 90) arrive here and are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

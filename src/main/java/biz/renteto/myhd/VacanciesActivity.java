/*
 * Shows a list of open positions fetched from a Retrofit API in a RecyclerView and opens a detail
 * screen when an item is tapped. The "hdrJobBid" extra decides the mode: when it is null, the
 * screen uses the vacancies title, requests with flag "0" and navigates up to MainActivity;
 * otherwise it uses the job-bid title, requests with flag "1" and navigates up to
 * AreaAndShiftRequests. onCreate reads the extras and wires the views before calling getVacancies.
 * getVacancies disables the layout while the request runs and stores the result in the vacancies
 * field. The item-click handler reads that same field by position.
 */
package biz.renteto.myhd;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.VacanciesAdapter;
import biz.renteto.myhd.pojo.Vacancies;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacanciesActivity extends AppCompatActivity {

    private VacanciesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the last successful response body; the click handler indexes it by adapter position,
     * so it must be set before the adapter is built.
     */
    private Vacancies[] vacancies;
    private APIInterface apiInterface;
    private ProgressBar progressBar;
    private View topView;
    /**
     * Read from the "topColor" extra; it stays 0 when there are no extras. It is passed on to the
     * adapter, the detail screen and the up-navigation intent.
     */
    private int topColor;
    private String title;
    private EditText comments;
    private List<String> input;
    /**
     * A non-null value selects job-bid mode and is forwarded to the detail screen.
     */
    private String hdrJobBid;
    private LinearLayout lytHdrTxtJobBid;
    private TextView txtPosition;
    private String titulo;
    private String repleceAcept;

    Toolbar toolbar;

    private RecyclerView recyclerView;

    private boolean bandera=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacancies);

        toolbar = findViewById(R.id.toolbar);
        topView= findViewById(R.id.topView);
        lytHdrTxtJobBid = findViewById(R.id.txtHeader_JobBid);
        txtPosition = findViewById(R.id.txtPosition);

        Bundle bundle = getIntent().getExtras();

        // Without extras, title stays null and the toolbar shows no title.
        if (bundle != null) {
            topColor = bundle.getInt("topColor");
            hdrJobBid = bundle.getString("hdrJobBid");
            title = getString(R.string.title_sub_home_area_and_shift_job_bid);
            // In list mode the job-bid header is hidden, the position text is shown instead, and
            // the title is replaced.
            if (hdrJobBid == null) {
                lytHdrTxtJobBid.setVisibility(FrameLayout.GONE);
                txtPosition.setVisibility(FrameLayout.VISIBLE);
                title = getString(R.string.title_activity_vacancies);
            }
        }

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        topView.setBackgroundColor(topColor);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        recyclerView = findViewById(R.id.recycler_view_vacancies);
        progressBar = findViewById(R.id.progressBar1);

        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= 23) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Called last because the request uses apiInterface, progressBar and recyclerView, which
        // are assigned above.
        getVacancies();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the same launch intent and resets the toolbar; this also runs right after
        // onCreate on first start. Unlike onCreate, it does not change txtPosition visibility.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            topColor = bundle.getInt("topColor");
            hdrJobBid = bundle.getString("hdrJobBid");
            title = getString(R.string.title_sub_home_area_and_shift_job_bid);
            if(hdrJobBid == null){
                lytHdrTxtJobBid.setVisibility(FrameLayout.GONE);
                title = getString(R.string.title_activity_vacancies);
            }
        }

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    }


    private void getVacancies(){

        // Both view trees are disabled before the request so the user cannot interact while it is
        // loading.
        enableObjectsLayoutVG(false,(ViewGroup) findViewById(R.id.activity_vacanciesAll));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_vacanciesAll));

        progressBar.setVisibility(FrameLayout.VISIBLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to an empty string when no token is stored; the value is sent as is.
        String token = sharedPreferences.getString("token","");

        Call<Vacancies[]> call;

        // The third argument is "0" in list mode and "1" in job-bid mode.
        if(hdrJobBid == null){
            call = apiInterface.openPositionsAllCountrys(token, "US", "0");
        } else{
            call = apiInterface.openPositionsAllCountrys(token, "US", "1");
        }

        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the UI can be changed here.
        call.enqueue(new Callback<Vacancies[]>() {
            @Override
            public void onResponse(Call<Vacancies[]> call, Response<Vacancies[]> response) {

                enableObjectsLayoutVG(true,(ViewGroup) findViewById(R.id.activity_vacanciesAll));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_vacanciesAll));

                progressBar.setVisibility(FrameLayout.GONE);

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows request_error.
                if(response.code()==200) {
                    Log.v("openPositions answer", Arrays.toString(response.body()));

                    vacancies = response.body();

                    // On an empty array no adapter is set, so the list keeps whatever adapter it
                    // already had.
                    if(vacancies.length>0) {

                        progressBar.setVisibility(FrameLayout.GONE);
                        prepareListenerRecyclerView();

                    }else{
                        progressBar.setVisibility(FrameLayout.GONE);
                        Toast.makeText(getApplicationContext(),R.string.NoExistInformation,Toast.LENGTH_LONG).show();
                    }
                }else{
                    progressBar.setVisibility(FrameLayout.GONE);
                    Toast.makeText(getApplicationContext(),R.string.request_error,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Vacancies[]> call, Throwable t) {
                // Reached on network or conversion errors, when no HTTP response was produced.
                progressBar.setVisibility(FrameLayout.GONE);
                Toast.makeText(getApplicationContext(),R.string.request_error,Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void prepareListenerRecyclerView(){

        adapter = new VacanciesAdapter(this.getBaseContext(),vacancies, topColor, new VacanciesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String type, Integer position) {

                progressBar.setVisibility(FrameLayout.VISIBLE);

                // Only the type "DETAIL" (any case) starts an activity; other types just show and
                // then hide the progress bar.
                switch (type.toUpperCase()) {

                    case "DETAIL":

                        Intent intentfd = new Intent(getBaseContext(), VacanciesDetailActivity.class);
                        intentfd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Keeps the first ten characters of the publication value, so that value
                        // must be at least ten characters long.
                        String date = vacancies[position].getFecha_publicacion().substring(0,10);

                        String subtitle = vacancies[position].getDesc_location();

                        intentfd.putExtra("title", vacancies[position].getTitle());
                        intentfd.putExtra("date", date);
                        intentfd.putExtra("subtitle", subtitle);
                        intentfd.putExtra("typeOfContract", vacancies[position].getTipo_contrato());
                        intentfd.putExtra("requirements", "");
                        intentfd.putExtra("topColor", topColor);
                        intentfd.putExtra("requisitionNumber", vacancies[position].getRequisition_number());

                        // A null description is sent as an empty string, so the detail screen
                        // always receives a non-null "message".
                        if(vacancies[position].getInterna_description() != null) {
                            intentfd.putExtra("message", vacancies[position].getInterna_description());
                        }else{
                            intentfd.putExtra("message", "");
                        }
                        intentfd.putExtra("hdrJobBid", hdrJobBid);

                        // The whole Vacancies object is also passed as a Serializable under
                        // "arregloX", in addition to the individual fields above.
                        Bundle arregloBundleX = new Bundle();
                        arregloBundleX.putSerializable("arregloX",vacancies[position]);
                        intentfd.putExtras(arregloBundleX);

                        startActivity(intentfd);

                        break;

                }

                // startActivity returns without waiting for the new screen, so the bar is hidden
                // almost immediately.
                progressBar.setVisibility(FrameLayout.GONE);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    //Habilita o deshabilita recursivamente los objetos del layout mientras se consulta.

    private void enableObjectsLayoutVG(boolean isActivated, ViewGroup viewGroup) {

        // Called at every recursion level, so the keyboard is toggled once for each nested
        // ViewGroup.
        disableKeyboardVirtual(isActivated);

        // Only leaf views are enabled or activated; the ViewGroups themselves are left as they
        // are.
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(isActivated, (ViewGroup) child);
            } else {
                child.setEnabled(isActivated);
                child.setActivated(isActivated);
            }
        }
    }

    /**
     * Same traversal as enableObjectsLayoutVG, applied to the content tree.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean isActivated, ViewGroup viewGroup) {

        disableKeyboardVirtual(isActivated);

        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(isActivated, (ViewGroup) child);
            } else {
                child.setEnabled(isActivated);
                child.setActivated(isActivated);
            }
        }
    }

    /**
     * With false, clears focus and hides the keyboard. With true, clears focus, requests it again
     * and asks for the input method to be shown. Does nothing if no view has focus.
     */
    private void disableKeyboardVirtual(boolean isEnabled){

        //Hide or show the virtual keyboard for the focused view.
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if (isEnabled) {
                view.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && isEnabled == false) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if (view != null && isEnabled == true) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), 1);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {

        Intent intentfa;
        // With CLEAR_TOP|SINGLE_TOP, an existing instance of the target is reused and the
        // activities above it are cleared, instead of stacking a new copy.
        if (hdrJobBid == null) {
            intentfa = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intentfa = new Intent(this, AreaAndShiftRequests.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Returns title and topColor so the target screen can keep the same header.
        intentfa.putExtra("title", title);
        intentfa.putExtra("topColor", topColor);
        startActivity(intentfa);
        finish();
        this.onBackPressed();
        // Returns false after starting the target and finishing this screen itself.
        return false;
    }

}

/*
 * Shows the signed-in user's emergency contacts, fetched from the server, in a list and opens a
 * form to add a new one. onCreate reads the option, title and topColor extras, sets up the list
 * and the progress bar, hides the FAB and calls getEmergencyContact. While that Retrofit call with
 * the stored token is pending, both layout trees are disabled through the recursive enable
 * helpers, which also move focus and the soft keyboard. A 200 reply re-enables them, shows the FAB
 * and either fills the adapter or shows a toast. Any other reply or a failure closes this screen
 * and opens UpdateDataActivity. onRestart runs the same fetch again.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.EmergencyContactAdapter;
import biz.renteto.myhd.pojo.EmergencyContact;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataDetailActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EmergencyContactAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private EmergencyContact[] emergencyContacts;
    private APIInterface apiInterface;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private boolean fabExpanded = false;
    private String option, title;
    private View topView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private int topColor;
    private Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_data_detail_emergency_contact);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // requireNonNull throws if there is no action bar; the toolbar set on the line above
        // provides one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        apiInterface = APIClient.getClient(UpdateDataDetailActivity.this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        mContext = UpdateDataDetailActivity.this;

        progressBar = findViewById(R.id.progressBar_EmergencyContact);
        // Context.getColor(int) exists only from API 23 (M), so older devices keep the default
        // tint on the progress bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            drawable.setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN );
        }

        recyclerView = findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        topView = findViewById(R.id.topView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();

        // Without extras, option and title stay null and topColor stays 0, so topView is painted
        // with color 0, which is fully transparent.
        if(bundle!=null) {
            option = bundle.getString("option");
            title = bundle.getString("title");
            topColor = bundle.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        fab = findViewById(R.id.fab_EmergencyContact);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The form is opened with every contact field empty and id_old set to "0". The
                // person number is read from the stored employeeNumber and is "" if it was never
                // saved.
                Intent intent = new Intent(getBaseContext(), UpdateDataParentAndChildActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();

                bundle.putString("person_number",  sharedPreferences.getString("employeeNumber", ""));

                bundle.putString("first_name", "");
                bundle.putString("last_name", "");
                bundle.putString("area_code", "");
                bundle.putString("phone_number", "");
                bundle.putString("priority", "");
                bundle.putString("des_contact_type", "");
                bundle.putString("id_old", "0");
                bundle.putString("id", "");

                intent.putExtras(bundle);
                startActivityForResult(intent, 90);

            }
        });

        // The FAB stays hidden until a 200 reply arrives, so the form cannot be opened before the
        // list request has answered.
        try {
            progressBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            getEmergencyContact();
        }catch (Exception ex){
            Log.e("Error getContactEmergen", ex.getMessage());
        }
    }

    private void getEmergencyContact(){

        // Both trees stay disabled until onResponse re-enables them. onFailure never re-enables
        // them, but it finishes the activity.
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_update_data_detail_ContactEmergencia));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_update_data_detail_ContactEmergencia));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UpdateDataDetailActivity.this);
        // If no token is stored, an empty string is sent as is.
        String token = pref.getString("token", "");

        Call<EmergencyContact[]> call = apiInterface.getAllEmergencyContact(token);
        call.enqueue(new Callback<EmergencyContact[]>() {
            @Override
            public void onResponse(Call<EmergencyContact[]> call, Response<EmergencyContact[]> response) {

                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_update_data_detail_ContactEmergencia));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_update_data_detail_ContactEmergencia));


                // Only 200 counts as success. Any other status, for example 401 or 500, shows
                // request_error, closes this screen and starts UpdateDataActivity.
                if(response.code() == 200) {
                    Log.v("notifications respuesta", Arrays.toString(response.body()));
                    emergencyContacts = response.body();

                    progressBar.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);

                    if(emergencyContacts.length > 0) {

                        progressBar.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);

                        // An array whose first entry has a null or "" first name is handled like
                        // an empty array and only shows the toast. Otherwise the whole array,
                        // later entries included, goes to the adapter together with topColor.
                        if(emergencyContacts[0].getFirst_name() == null || emergencyContacts[0].getFirst_name().equals("")) {

                            Toast.makeText(UpdateDataDetailActivity.this, R.string.NoEmergencyContact, Toast.LENGTH_SHORT).show();

                        }else{

                            adapter = new EmergencyContactAdapter(UpdateDataDetailActivity.this, emergencyContacts, topColor);
                            recyclerView.setAdapter(adapter);

                        }


                    }else {
                        Toast.makeText(UpdateDataDetailActivity.this, R.string.NoEmergencyContact, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    // finish() only schedules the close, so the startActivity calls that follow
                    // still run from this activity.
                    finish();
                    Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(Call<EmergencyContact[]> call, Throwable t) {

                progressBar.setVisibility(View.GONE);

                Toast.makeText(UpdateDataDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                finish();
                Intent intent = new Intent(getBaseContext(), UpdateDataActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Walks the tree depth first. ViewGroups are only descended into, and only leaf views get
     * setEnabled and setActivated. Every call, recursive ones included, first runs
     * disableKeyboardVirtual, so a layout with three nested groups triggers it four times.
     */
    private void enableObjectsLayoutVG(boolean enable, ViewGroup vg){

            disableKeyboardVirtual(enable);

            for (int i = 0; i < vg.getChildCount(); i++){
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup){
                    enableObjectsLayoutVG(enable, (ViewGroup)child);
                }
                else {
                    child.setEnabled(enable);
                    child.setActivated(enable);
                }
            }

    }

    /**
     * Performs the same walk as enableObjectsLayoutVG and is applied to the content tree rather
     * than the activity root.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enable, ViewGroup vg){

        disableKeyboardVirtual(enable);

        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup){
                enableObjectsLayoutCoordinatorVG(enable, (ViewGroup)child);
            }
            else {
                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }

    }


    /**
     * With enable false, the focused view loses focus and the soft keyboard is hidden. With true,
     * focus is cleared, requested again on the same view, and the keyboard is asked to show. When
     * nothing holds focus, nothing happens. The method relies on mContext, which onCreate sets
     * before the first fetch.
     */
    private void disableKeyboardVirtual(boolean enable){

        View view = mContext.getCurrentFocus();

        if (view != null) {
            view.clearFocus();
            if(enable)
                view.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);

        if(view != null && !enable) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if(view != null && enable){
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // Back from the contact form (started in a new task, so its result comes back at once), the
    // list is read again.
    @Override
    protected void onRestart() {
        super.onRestart();
        getEmergencyContact();
    }

}

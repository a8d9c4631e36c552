/*
 * Lets the user choose one employee number from a list passed in the intent's "array" extra. The
 * choice is stored in default shared preferences under "employeeNumber", and then
 * NewUpdatePinActivity opens. The list is shown in a RecyclerView whose adapter reports a tapped
 * item. The Next text uses the single entry when the list holds exactly one, while Close and the
 * up arrow just finish.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.EmployeeNumberAdapter;
import biz.renteto.myhd.pojo.EmployeeNumbers;

import java.util.ArrayList;
import java.util.Objects;

public class ShowAll_EmployeeNumber extends AppCompatActivity implements  View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TextView txtNext, txtClose;
    /**
     * Filled once from the intent and shared with the adapter.
     */
    private ArrayList<EmployeeNumbers> listaEmployeeNumbers;
    /**
     * Preference key under which the chosen person number is saved.
     */
    private static final String String_empNumber = "employeeNumber";
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Set only when the list has exactly one entry; otherwise it stays null and Next does nothing.
     */
    private EmployeeNumbers empNumber;
    private ProgressBar progressBar;
    private View topView;
    private int topColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getemployee_number);
        Bundle extras = getIntent().getExtras();
        // This runs before the extras null check further down, so the activity must be started
        // with an extras bundle containing "array".
        listaEmployeeNumbers = extras.getParcelableArrayList("array");
        // The condition reduces to size == 1, and the new EmployeeNumbers object is immediately
        // replaced by the list entry.
        if (listaEmployeeNumbers.size() > 0 && listaEmployeeNumbers.size() == 1){
            empNumber = new EmployeeNumbers();
            empNumber = listaEmployeeNumbers.get(0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_Response_Number);
        progressBar = findViewById(R.id.progressBarEmpNum);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        topView = findViewById(R.id.topView_LisResEmpNum);
        if (extras != null) {
            // A missing "topColor" gives 0, which is a fully transparent color int. That value is
            // applied to the header and passed to the adapter.
            topColor = extras.getInt("topColor");
        }
        txtClose = findViewById(R.id.TextCloseProcess);
        txtClose.setOnClickListener(this);

        txtNext = findViewById(R.id.TextNextProcess);
        txtNext.setOnClickListener(this);

        topView.setBackgroundColor(topColor);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.GONE);
        EmployeeNumberAdapter adaptador = new EmployeeNumberAdapter(getApplicationContext(),listaEmployeeNumbers, topColor, new EmployeeNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EmployeeNumbers durationTwo) {
                progressBar.setVisibility(View.VISIBLE);
                // The tapped entry goes through the same path as Next, so both store the number
                // and leave the screen the same way.
                returToPreLoginMenu(durationTwo.getPerson_number(), durationTwo.getNombre(), durationTwo.getApellido(), durationTwo.getLocalidad());
                progressBar.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(adaptador);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextCloseProcess:
                finish();
                break;
            case R.id.TextNextProcess:
                // Does nothing if the list did not have exactly one entry, because empNumber is then
                // null; an item tap picks the number instead.
                if (empNumber != null) {
                    returToPreLoginMenu(empNumber.getPerson_number(), empNumber.getNombre(), empNumber.getApellido(), empNumber.getLocalidad());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The action bar up arrow behaves like Close and just finishes.
        if (id == android.R.id.home) {
            Log.i("ActionBar", "Atrás!");
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     * CLEAR_TOP removes any activities above an existing NewUpdatePinActivity in the task, and
     * this screen is finished first either way.
     */
    public void returToPreLoginMenu(String employeeNumber, String nombre, String apellido, String localidad) {
        editor = sharedPreferences.edit();
        editor.putString(String_empNumber, employeeNumber);
        editor.apply();
        finish();
        Intent preLogin = new Intent(getBaseContext(), NewUpdatePinActivity.class);
        preLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(preLogin);
    }

}

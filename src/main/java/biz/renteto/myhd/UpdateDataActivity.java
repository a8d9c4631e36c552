package biz.renteto.myhd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.UpdateDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Personal information submenu: the rows of update_data_detail_array (name, address, phones,
 * emergency contacts, education, personal e-mail), each opening its detail screen, with the
 * header tinted in the colour passed by the caller.
 */
public class UpdateDataActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;

    private List<String> input;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private UpdateDataAdapter adapter;

    private View topView;
    private int topColor;
    private String title;
    private int posEdu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);

        // Toolbar for arrow back navigation
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Activate arrow back
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_update_data);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        topView = findViewById(R.id.topView);

        // The detail screens come back here with no extras, so the title and colour are only
        // those of the first start from the home menu.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
            getSupportActionBar().setTitle(title);
        }

        topView.setBackgroundColor(topColor);

        // A missing employeeProfile reads as an empty string and so counts as not OPE.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Operators (OPE) keep no education records here: posEdu 1 drops the education row and
        // the adapter shifts the rows after it by one.
        posEdu = sharedPreferences.getString("employeeProfile", "").equals("OPE") ? 1 : 0;

        String[] inputs = getResources().getStringArray(R.array.update_data_detail_array);

        // Input data
        input = new ArrayList<>(Arrays.asList(inputs));
        // Index 4 must stay the education row of update_data_detail_array. If the array is
        // reordered, a different row is dropped, and with fewer than five entries this throws
        // IndexOutOfBoundsException.
        if (posEdu == 1) {
            input.remove(4);
        }

        // The icon array keeps six entries even when the education row has been removed. The list
        // then has one row fewer, and posEdu tells the adapter about the shift.
        adapter = new UpdateDataAdapter(getBaseContext(), input, topColor, new int[]{
                R.mipmap.actualizacion_datos,
                R.mipmap.actualizacion_datos,
                R.mipmap.actualizacion_datos,
                R.mipmap.actualizacion_datos,
                R.mipmap.actualizacion_datos,
                R.mipmap.actualizacion_datos
        }, posEdu);

        recyclerView.setAdapter(adapter);
    }
}

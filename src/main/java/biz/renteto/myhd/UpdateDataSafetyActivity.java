/*
 * Shows a list screen whose header colour and rows come from the launching Intent and app
 * resources. onCreate reads the "title" and "topColor" extras, tints the top view, then copies a
 * string-array resource into a list. That list, the colour and two icon ids go to
 * UpdateDataSafetyAdapter, which a vertical RecyclerView displays. onActivityResult only shows
 * toasts.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.UpdateDataSafetyAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class UpdateDataSafetyActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;

    private List<String> input;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private UpdateDataSafetyAdapter adapter;

    private View topView;
    private int topColor;
    private String title;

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
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        topView = findViewById(R.id.topView);

        // With no extras, topColor keeps its default 0, which setBackgroundColor draws as fully
        // transparent.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        sharedPreferences.getString("employeeProfile", "");

        String[] inputs = getResources().getStringArray(R.array.updata_data_safety_array);


        // Input data
        input = new ArrayList<>();
        // subList(0, length) spans the whole array, so every resource entry is copied into the
        // mutable list in order.
        input.addAll(Arrays.asList(inputs).subList(0, inputs.length));


        // The adapter gets the same list, the header colour and the two mipmap ids; how rows use
        // them is decided inside the adapter.
        adapter = new UpdateDataSafetyAdapter(getBaseContext(), input, topColor, new int[]{
                R.mipmap.botas,
                R.mipmap.gafas
        }
        );

        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shown for every returned result; the nested check adds a second toast when request code
        // 90 comes back with result code 0.
        Toast.makeText(this, "Return Canceled", Toast.LENGTH_LONG).show();
        if (requestCode == 90){
            if(resultCode == 0) {
                Toast.makeText(this, "Return Canceled", Toast.LENGTH_LONG).show();
            }
        }
    }
}

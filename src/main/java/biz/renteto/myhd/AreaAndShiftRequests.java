/*
 * Shows the area and shift submenu as a list whose rows are built from a string array, each paired
 * with a cover image by position. The tile's title and color arrive as extras, and they paint the
 * toolbar and the top band. Each row carries its index, which the adapter uses to decide what a
 * tap opens.
 */
package biz.renteto.myhd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.AreaAndShiftRequestsAdapter;
import biz.renteto.myhd.models.MainMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Area and shift requests tile: the submenu of area_shift_requests (shift preference, transfer
 * request, job bid) on AreaAndShiftRequestsAdapter, in the tile's color.
 */
public class AreaAndShiftRequests extends AppCompatActivity {

    private String title;
    private int topColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_and_shift_requests);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Without extras, title stays null and topColor stays 0, which is a fully transparent
        // color for the band and the rows.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.topView).setBackgroundColor(topColor);

        // Each row keeps its slot in area_shift_requests, which the adapter's switch expects
        String[] rows = getResources().getStringArray(R.array.area_shift_requests);
        // This array is read with the same index as the rows, so it needs at least as many entries
        // as area_shift_requests has; a fourth row would index past its end.
        int[] covers = new int[]{
                R.mipmap.area_and_shift_preference,
                R.mipmap.area_and_shift_preference,
                R.mipmap.vacantes
        };
        List<MainMenuItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            // The last argument is the row's slot i, for example 2 for the third row, whose cover
            // is vacantes.
            items.add(new MainMenuItem(rows[i], topColor, covers[i], i));
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_area_and_shift_requests);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the covers again as well as the items that already hold them.
        recyclerView.setAdapter(new AreaAndShiftRequestsAdapter(this, items, topColor, covers));
    }
}

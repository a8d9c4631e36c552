/*
 * Builds a fixed 10 by 6 grid of locker buttons when the screen opens, and shows a toast for the
 * locker that is tapped. onCreate reads a header colour from the launching intent. It then lays
 * out ten TableRow children of six buttons each inside a GridLayout and registers the activity as
 * the click listener of every button. Finally it hides the progress bar. onClick reads the tapped
 * button's label and id back from the view it receives.
 */
package biz.renteto.myhd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.ShiftPreference;

import java.util.Objects;

public class PreviewOfLockers  extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private ShiftPreference[] shiftPreferences;
    private APIInterface apiInterface;
    private GridLayout gridView;
    private int topColor;
    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_lockers);

        Toolbar toolbar = findViewById(R.id.toolbar_preview_lockers);
        setSupportActionBar(toolbar);


        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        topView = findViewById(R.id.topView_previewLockers);

        progressBar = findViewById(R.id.progressBar_previewLockers);

        Bundle extras = getIntent().getExtras();
        // Without extras, topColor keeps its field default of 0, and getInt also returns 0 for a
        // missing key, so the header is then painted with colour 0, which is fully transparent.
        if (extras != null) {
            topColor = extras.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        apiInterface = APIClient.getClient(PreviewOfLockers.this).create(APIInterface.class);

        LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams paramsTableRow = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);



        gridView = findViewById(R.id.gridView_lockers);
        // With vertical orientation and a row count of 10, GridLayout fills a column top to bottom
        // and wraps after 10 children, so the ten TableRows added below fill the first column, one
        // per cell.
        gridView.setOrientation(GridLayout.VERTICAL);
        gridView.setRowCount(10);
        gridView.setColumnCount(6);


        int TotalRows = 10, TotalColumns = 6;

        for (int i = 0; i < TotalRows; i++) {
            final TableRow tableRowLayout = new TableRow(this);
            tableRowLayout.setOrientation(TableRow.HORIZONTAL);
            tableRowLayout.setHorizontalScrollBarEnabled(true);
            tableRowLayout.setLayoutParams(paramsTableRow);

            for (int j = 0; j <= TotalColumns-1; j++) {

                // For row 2, column 3 the id is 2*6+3+1 = 16 and the label is Lckr-15, so ids run
                // from 1 to 60 while labels run from Lckr-0 to Lckr-59, always one apart.
                final Button btnDynamic = new Button(this);
                // Each button gets its own id from its row and column, starting at 1.
                btnDynamic.setId(i * TotalColumns + j + 1);

                // Each label is numbered from its row and column, so no two lockers share one.
                btnDynamic.setText("Lckr-" + (i * TotalColumns + j));

                // All 60 buttons share this one listener, so onClick must identify the locker from
                // the view passed to it rather than from any captured variable.
                btnDynamic.setOnClickListener(this);
                tableRowLayout.addView(btnDynamic);
            }
            gridView.addView(tableRowLayout);
        }

        progressBar.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View view) {
        Context context = view.getContext().getApplicationContext();
        Button b = new Button(context);
        final ViewParent buttonId = view.getParent();

        // The cast to Button holds because only the grid buttons register this listener; for the
        // button with id 16 the toast reads "Info..  Lckr-15id button... 16".
        String buttonName = ((Button) view).getText().toString();
        Toast.makeText(getApplicationContext(),
                "Info..  " + buttonName  + "id button... " + view.getId(), Toast.LENGTH_LONG).show();

    }


}

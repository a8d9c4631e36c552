/*
 * Shows a list screen built from a string array resource, with the title and header colour taken
 * from the launching intent's extras. While the screen is between onStart and onStop it listens on
 * the default EventBus for MessageEventTrainee. Each event either disables the visible rows and
 * shows the progress bar, or re-enables them and hides it. The up arrow closes the screen.
 */
package biz.renteto.myhd;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.TraineeAdvanceAdapter;
import biz.renteto.myhd.models.MessageEventTrainee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Training menu (home tile 6): the rows of trainee_advance_array; row 0 opens the course request,
 * the others the training PDFs. The rows are locked while one of them opens.
 */
public class TraineeAdvanceActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TraineeAdvanceAdapter adapter;
    private ProgressBar progressBar;
    private View topView;
    private int topColor;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainee_advance);

        // Without extras the title stays null and topColor stays 0, which is a fully transparent
        // ARGB colour, so the header shows no tint.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }

        Toolbar toolbar = findViewById(R.id.toolbarTraineeAdvance);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here;
        // requireNonNull would throw only if it did not.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        topView = findViewById(R.id.topViewTraineeAdvance);
        topView.setBackgroundColor(topColor);
        progressBar = findViewById(R.id.progressBarTraineeAdvance);
        progressBar.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view_trainee_advance);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that can be
        // changed.
        List<String> input = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.trainee_advance_array)));
        // The last argument is the row count, read from the loaded resource, so it follows the
        // array if rows are added or removed.
        adapter = new TraineeAdvanceAdapter(getBaseContext(), input, topColor, new int[]{
                R.mipmap.training_advance,
                R.mipmap.training_flex_blue,
                R.mipmap.records_history_flex_blue
        }, input.size());
        recyclerView.setAdapter(adapter);
    }

    // Called on the main thread when TraineeAdvanceAdapter posts a MessageEventTrainee
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventTrainee event) {
        // Only row views currently attached to the RecyclerView are changed; rows bound later keep
        // whatever enabled state their recycled view already had.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setEnabled(!event.getShow());
        }
        progressBar.setVisibility(event.getShow() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering and unregistering in the paired onStart and onStop calls avoids the
        // exception EventBus throws on a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

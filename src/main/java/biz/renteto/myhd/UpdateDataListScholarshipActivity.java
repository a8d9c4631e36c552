/*
 * Lists the user's scholarship records, fetched from the server, and offers a button to open a
 * form for adding one. onCreate reads the title and topColor extras, colors the header and
 * progress bar, sets up the list and calls getScholarship right away. That call sends the stored
 * token through Retrofit, and its callback hides the progress bar, then either installs a
 * ScholarshipAdapter or shows a toast. The FAB opens UpdateDataScholarshipActivity with a fixed
 * title and the same topColor.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.ScholarshipAdapter;
import biz.renteto.myhd.pojo.Scholarship;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataListScholarshipActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ScholarshipAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Scholarship[] scholarship;
    private APIInterface apiInterface;
    private ProgressBar progressBar;
    private View topView;
    private String title;
    private int topColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_data_list_scholarship);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Bundle bundle = getIntent().getExtras();

        // Without extras, topColor stays 0 and the header becomes transparent.
        if(bundle!=null) {
            title = bundle.getString("title");
            topColor = bundle.getInt("topColor");
        }
        // apiInterface must be created before getScholarship runs below, or the call cannot be
        // built.
        apiInterface = APIClient.getClient(UpdateDataListScholarshipActivity.this).create(APIInterface.class);

        progressBar = findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            // Context.getColor needs API 23, so older devices keep the default progress bar color.
            drawable.setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN );
        }

        recyclerView = findViewById(R.id.recycler_view_update_data_list_scholarship);
        topView = findViewById(R.id.topView);
        topView.setBackgroundColor(topColor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The request starts before the FAB and action bar are set up. Retrofit delivers its
        // callback later on the main thread, so by then onCreate has finished setting up the
        // views.
        getScholarship();

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpdateDataListScholarshipActivity.this, UpdateDataScholarshipActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the form in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "Actualizar escolaridad");
                intent.putExtra("topColor", topColor);
                startActivity(intent);
            }
        });

        // getSupportActionBar is non-null here because the toolbar was installed right after
        // setContentView.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getScholarship(){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UpdateDataListScholarshipActivity.this);
        String token = pref.getString("token", "");

        Call<Scholarship[]> call = apiInterface.getScholarship(token);
        call.enqueue(new Callback<Scholarship[]>() {
            @Override
            public void onResponse(Call<Scholarship[]> call, Response<Scholarship[]> response) {
                progressBar.setVisibility(View.GONE);

                // Only status 200 fills the list. Other codes show request_error and leave the
                // screen open with the list unchanged.
                if(response.code() == 200 ) {

                    Log.v("getScholarship resp", response.toString());
                    scholarship = response.body();

                    // A null body and an empty array both lead to the "no records" toast.
                    if(scholarship != null && scholarship.length!=0) {
                        adapter = new ScholarshipAdapter(getApplicationContext(), scholarship, topColor);
                        recyclerView.setAdapter(adapter);

                    }else{
                        Toast.makeText(UpdateDataListScholarshipActivity.this, "No existen registros de escolaridad", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(UpdateDataListScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Scholarship[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataListScholarshipActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // The failed call is cancelled after the error toast is shown.
                call.cancel();
            }
        });
    }

}

/*
 * Shows a course-request form whose choices come from three catalogs loaded from the server, then
 * submits the filled form. callData fetches the catalogs one after another and stores each raw
 * body in the static curseCatalogsHashMap. After the last one, populateRecycler builds the
 * CurseRequestAdapter over that map and enables the floating button. Tapping the button reads
 * thirteen values from the adapter, checks that every required one is present, and posts them as
 * JSON with the saved token. The same map also receives "learningStyle" and "learningType" entries
 * from onResume and onActivityResult.
 */
package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.CurseRequestAdapter;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurseRequestActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<String> curseCatalogs;
    /**
     * Passed to the adapter as an empty list.
     */
    private ArrayList<String> typeOfLearning = new ArrayList<>();
    private CurseRequestAdapter adapter;
    private View topView;
    /**
     * Static, so it is shared by every instance of this activity. onCreate replaces it with a new
     * empty map before the catalogs are fetched, callData fills it, and the adapter reads it.
     */
    private static HashMap<String, String> curseCatalogsHashMap;
    private FloatingActionButton floatingActionButton;
    private APIInterface apiInterface;
    private String title;
    /**
     * Indexed by the integer parsed from the enviromentServer string resource to choose the base
     * URL for every request.
     */
    private String[] servers;
    /**
     * Labels from curse_request_elements, handed to the adapter to build the form rows.
     */
    private String[] input;
    private int topColor;
    private SharedPreferences sharedPreferences;
    private ProgressBar progressBar;
    private String idSubcategoria;
    private String testserver;
    private FloatingActionButton fab;
    private String idCategoria;
    /**
     * Always an empty string here; it is passed to the adapter unchanged.
     */
    private String idCourse = "";
    private EditText sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curse_request);
        progressBar =  findViewById(R.id.curseRequestProgressBar);
        // Stays visible until populateRecycler hides it after the last catalog request completes.
        progressBar.setVisibility(View.VISIBLE);
        curseCatalogs = new ArrayList<>();
        curseCatalogsHashMap = new HashMap<>();
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        final Intent intent = getIntent();

        //Setting the tool bar
        final Toolbar toolbar = findViewById(R.id.toolbarCurseRequest);
        // The launching intent is expected to carry extras that include "title", which becomes the
        // toolbar title.
        toolbar.setTitle((CharSequence) intent.getExtras().get("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        recyclerView = findViewById(R.id.recycler_view_curse_request);
        input = getResources().getStringArray(R.array.curse_request_elements);
        servers = getResources().getStringArray(R.array.servers);

        // Token used for the catalog requests; an empty string is sent when none is saved.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
        // Paired with hashParams by index: hashNames[i] is the map key and hashParams[i] is
        // appended to the catalog URL. Recursion stops at the length of hashNames, so hashParams
        // needs at least three entries.
        String[] hashNames = {"Tipo de entrenamiento", "Tipo de Aprendizaje", "Moneda"};
        String[] hashParams = getResources().getStringArray(R.array.curse_request_catalogs);

        //Setting the floatingActionButton
        fab =  findViewById(R.id.fab_request_Course);
        // Kept disabled until populateRecycler creates the adapter, so onClick never reads values
        // before the adapter exists.
        fab.setEnabled(false);
        fab.setOnClickListener(this);

        //Populating the arrays with the data from the server

        if (curseCatalogsHashMap.isEmpty())
            callData(0, token, hashNames, hashParams);
    }

    @Override
    public void onClick(View view) {
        // Every tap submits with value 1, the only value getMethodSend_InformationRequestCourse
        // acts on.
        getMethodSend_InformationRequestCourse(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.send_back_menu, menu);
        // Group 0 of send_back_menu is both disabled and hidden, so none of its items can be used
        // on this screen.
        menu.setGroupEnabled(0, false);
        menu.setGroupVisible(0, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void getMethodSend_InformationRequestCourse(int value){
        if (value == 1) {
            // Key i goes with adapter value i, so this order must match the order of the values
            // returned by getValues.
            String [] dataParameters = {
                    "titulo",
                    "descripcion",
                    "tipo_curso",
                    "institucion",
                    "fecha_inicio",
                    "fecha_fin",
                    "costo",
                    "moneda",
                    "info_adicional",
                    "justificacion",
                    "tipo_aprendizaje",
                    "fecha_compromiso",
                    "acepta_terminos",
            };

            String [] mValues = adapter.getValues();

            int acum = 0;

            // Count filled fields; "info_adicional" (index 8) is optional
            for(int i = 0; i < 13; i++){
                if(mValues[i] != null && i != 8){
                    acum = acum + 1;
                }
            }

            for(int i = 0; i < mValues.length; i++){
                Log.d("onOptionsItemSelected: ", "keys " + dataParameters[i]);
                Log.d("onOptionsItemSelected: ", "vaules " + mValues[i]);
            }

            // 13 fields minus the optional one leaves 12. With only "descripcion" missing, acum is
            // 11 and the adapter highlights the empty fields instead of sending.
            if (acum == 12){

                JSONObject dataObject = new JSONObject ();

                for(int i = 0; i < 13; i++){
                    try {
                        // With org.json, putting a null value removes the key, so a missing
                        // "info_adicional" is left out of the JSON.
                        dataObject.put(dataParameters[i] , mValues[i]);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                try {
                    // With 13 values, length - 3 is index 10, the "tipo_aprendizaje" slot. Its
                    // "::"-separated text, such as "A::B", becomes the JSON array ["A","B"] and
                    // replaces the plain string stored under that key just above.
                    String [] learningType = mValues[mValues.length - 3].split("::");
                    JSONArray array = new JSONArray();

                    for(int i = 0; i < learningType.length; i++) {
                        array.put(learningType[i]);
                    }
                    dataObject.put("tipo_aprendizaje", array);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("CurseRequestData JSON", dataObject.toString());

                // This local shadows the field of the same name and is used only to read the token
                // for the request.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                progressBar.setVisibility(View.VISIBLE);
                String tokenSaved = sharedPreferences.getString("token", "");

                // The full URL is the selected server plus the learningCursos path. The saved
                // token and the JSON string go as separate arguments.
                apiInterface.saveCourseRequest(tokenSaved, dataObject.toString(), servers[Integer.parseInt(getString(R.string.enviromentServer))] + "/hdgo-global-common/api/learningCursos").enqueue(new retrofit2.Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, final Response<Object> response) {
                        progressBar.setVisibility(View.GONE);
                        if(response != null){
                            // On 200 a dialog shows the saved message; any other status shows the
                            // numeric code as the title and the HTTP message as the text.
                            if(response.code() == 200){
                                Log.d("CurseRequestData RES", response.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyHdAlertDialog.showAlertDialogWithFinish(CurseRequestActivity.this,"",getResources().getString(R.string.MessageFullWhenSaveUpdate));
                                    }
                                });
                            }
                            else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyHdAlertDialog.showAlertDialogWithFinish(CurseRequestActivity.this,Integer.toString(response.code()), response.message());
                                    }
                                });
                            }
                        }else{
                            Log.d("CurseRequestData RES","response null");
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A network failure only shows the no_internet toast.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });

            }else{
                adapter.animationFieldsEmptyAndRequired();
            }

        }
    }

    /**
     * Loads the catalogs one at a time through recursion. Each call requests hashParams[index],
     * stores the body under hashNames[index] and then calls itself with index + 1. For example,
     * index 0 fetches baseURL + hashParams[0] and stores it under "Tipo de entrenamiento". When
     * index reaches hashNames.length, populateRecycler runs.
     */
    public void callData (final int index, final String token, final String[] hashNames, final String[] hashParams) {
        final String serverURL = servers[Integer.parseInt(getString(R.string.enviromentServer))];
        String baseURL = serverURL + "/hdgo-global-common/api/learningcatalogo/tipo/";

        if (index < hashNames.length) {
            String baseCompleteURL = baseURL + hashParams[index];

            apiInterface.getLearningCatalogo(token, baseCompleteURL).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String data;

                    if (response.code() == 200) {
                        data = response.body();
                        curseCatalogsHashMap.put(hashNames[index], data);
                        callData(index + 1, token, hashNames, hashParams);
                    } else {
                        // A non-200 reply or a failure stores an empty string, so the chain always
                        // moves on and the form is still built.
                        curseCatalogsHashMap.put(hashNames[index], "");
                        callData(index + 1, token, hashNames, hashParams);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.d("onFailure: ", call.toString());
                    curseCatalogsHashMap.put(hashNames[index], "");
                    callData(index + 1, token, hashNames, hashParams);
                }
            });
        } else {
            populateRecycler();
        }
    }

    public void populateRecycler () {
        progressBar.setVisibility(View.GONE);

        // Runs once, after every catalog key has an entry, so the adapter sees all three keys.
        adapter = new CurseRequestAdapter(this, input, curseCatalogsHashMap, idCourse, typeOfLearning);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Setting the adapter with the recyclerView
        recyclerView.setAdapter(adapter);
        // Submission becomes possible only from this point on.
        fab.setEnabled(true);

    }

    @Override
    protected void onResume() {
        if (getIntent().getStringArrayExtra("learningStyle") != null) {
            curseCatalogsHashMap.put("learningStyle", String.valueOf(getIntent().getStringArrayExtra("learningStyle")) );
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returned with RESULT_OK writes the list under
        // "learningType" in its toString form, such as "[A, B]". That result must carry a
        // "learningType" list.
        if (resultCode == RESULT_OK){
            ArrayList<String> learningTypeList = data.getStringArrayListExtra("learningType");
            curseCatalogsHashMap.put("learningType", learningTypeList.toString());
        }
    }
}

/*
 * Builds the Flex location menu from chained server calls. count fetches a number that becomes
 * cantidad, and when its codigo reads "200.0" it calls getFlagCorrdinador. That call's resultado
 * decides whether populateRecyclerView shows all four entries or only the first two. Alongside
 * this, eliminarActivo wipes the stored "activa" preference and getValidadSolicitudes may write a
 * new value from the server. Every request takes its token from default SharedPreferences, and the
 * progress bar is shown when a request starts and hidden in its callback.
 */
package biz.renteto.myhd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.FlexLocationAdapter;
import biz.renteto.myhd.apis.APIClient_SeveralPorts;
import biz.renteto.myhd.utils.MyHdAlertDialog;
import biz.renteto.myhd.utils.Navigation_Menu;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlexLocationActivity extends AppCompatActivity {

    private TextView politicsTV;
    private Navigation_Menu navigation_menu;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private FlexLocationAdapter adapter;
    /**
     * Icon resources for the menu rows, index-aligned with flexLocationElements;
     * getFlagCorrdinador passes all four or slices entries 0 and 1 from both arrays together.
     */
    private int[] images;
    private String[] flexLocationElements;
    /**
     * Value of resultado from the last count response, stored whatever codigo was; it is handed to
     * the adapter at the next list build and stays 0 until a count response arrives.
     */
    private int cantidad;
    /**
     * Last path built by getFlagCorrdinador; only the request it builds reads it.
     */
    private String url;
    private APIInterface apiInterface;
    /**
     * Two clients from APIClient_SeveralPorts; only index 1 is used here, for the coordinator flag
     * request, while apiInterface serves the count and the validation requests.
     */
    private APIInterface [] apiInterface_SeveralPorts;
    protected DrawerLayout drawer;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_flex_location);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // requireNonNull throws at once if no action bar was set up, instead of failing later on a
        // null dereference.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        apiInterface_SeveralPorts  = new APIInterface[2];
        apiInterface_SeveralPorts [0] = APIClient_SeveralPorts.getClient(this)[0].create(APIInterface.class);
        apiInterface_SeveralPorts [1] = APIClient_SeveralPorts.getClient(this)[1].create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_flex_location);
        images = new int[]{R.mipmap.request_flex_blue, R.mipmap.records_history_flex_blue,R.mipmap.users_flex_blue,R.mipmap.requests_flex_blue};

        // count only enqueues, and Retrofit delivers its callbacks on the main thread after
        // onCreate returns, so flexLocationElements, assigned on the next line, is ready before
        // getFlagCorrdinador reads it.
        count();
        flexLocationElements = getResources().getStringArray(R.array.flex_location_elements);
        // Clears the stored "activa" value, then starts the validation request that may refill it.
        eliminarActivo();
    }

    @Override
    protected void onStart() {

        // On first launch onStart follows onCreate, so both request chains start a second time; on
        // each later return to the activity they rerun and rebuild the list.
        super.onStart();
        count();
        eliminarActivo();


    }

    /**
     * Asks the coordinator-flag endpoint, through the second client, whether the full menu
     * applies, then builds the list; in this activity it is called from count's response when
     * codigo is "200.0".
     */
    public void getFlagCorrdinador(){
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("token", "");

        url = getResources().getString(R.string.flex_url_flexSolicitud) +
                getResources().getString(R.string.flex_flag_corrdinator);
        // The server prefix is chosen by the integer in R.string.enviromentServer, used as an
        // index into R.array.servers, and the complete address is passed to get() together with
        // the token.
        String [] servers = getResources().getStringArray(R.array.servers);

        // test builds use the "/test-" prefixed path
        if(Integer.parseInt(getString(R.string.test)) == 1){
            // substring(1) drops the leading character, so a path such as "/abc" becomes
            // "/test-abc"; this relies on the path starting with a slash.
            url = "/test-" + url.substring(1);
        }

        Call<String> call = apiInterface_SeveralPorts[1].get(token, servers[Integer.parseInt(getString(R.string.enviromentServer))] + url);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                // Non-200 responses only hide the progress bar and leave the list unbuilt.
                if(response.code() == 200) {
                    try {
                        JSONObject job = new JSONObject(response.body());
                        // resultado is read through toString and parseInt, so it must be an
                        // integer in text or number form; 1 keeps all four entries.
                        if(Integer.parseInt(job.get("resultado").toString()) == 1){
                            // "activa" may not be stored yet; the adapter reads it again when
                            // the first entry is tapped.
                            String activa = sharedPreferences.getString("activa","");

                            populateRecyclerView(images,flexLocationElements,cantidad,activa);
                        }else {
                            String activa = sharedPreferences.getString("activa","");
                            // Any other value keeps only the first two rows, taking the first two
                            // icons and the first two labels together so both arrays stay aligned.
                            int [] imagenes = {images[0],images[1]};
                            String [] elementos = {flexLocationElements[0],flexLocationElements[1]};
                            populateRecyclerView(imagenes,elementos,cantidad,activa);
                        }

                    } catch (JSONException e) {
                        // A malformed body is only logged; the list then stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the Flex count and, on success, continues into getFlagCorrdinador; in this
     * activity's code this chain is the only route to populateRecyclerView.
     */
    private void count(){
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("token", "");

        Call<Object> call = apiInterface.countFlex(token);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if(response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body arrives as a generic Object and is turned back into JSON
                            // through its string form before its fields are read.
                            JSONObject responseJsonRespuesta = new JSONObject(String.valueOf(response.body()));
                            String responseJsonCodigo = responseJsonRespuesta.get("codigo").toString();
                            int responseJsonResultado = responseJsonRespuesta.getInt("resultado");

                            // Only the exact text "200.0" continues the chain, so a codigo whose
                            // string form is "200" does not; cantidad is stored either way, but
                            // without the flag call no list is built.
                            if (responseJsonCodigo.equals("200.0")) {
                                cantidad = responseJsonResultado;
                                getFlagCorrdinador();
                            } else {
                                cantidad = responseJsonResultado;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each call creates a new adapter and layout manager and replaces the old ones, so a rebuild
     * after onStart replaces the earlier list outright.
     */
    public void populateRecyclerView(int[] imagenes, String[] elementos, int cantidad, String activa){

        adapter = new FlexLocationAdapter(this, imagenes, elementos,cantidad, activa);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Validates pending requests: a codigo of "200" blanks "activa", while any other codigo stores
     * resultado under "activa" for the adapter to read later.
     */
    public void getValidadSolicitudes() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("token", "");

        Call<String> call = apiInterface.getValidarSolicitudes(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            JSONObject responseJObject = new JSONObject(response.body());
                            String responseJsonCodigo = responseJObject.get("codigo").toString();
                            if (responseJsonCodigo.equals("200")) {
                                updateOcultarComprobante();

                            } else {
                                editor = sharedPreferences.edit();
                                // resultado is stored as it is and must be a JSON string for the
                                // cast.
                                editor.putString("activa", (String) responseJObject.get("resultado"));
                                editor.apply();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // Any non-200 status passes the HTTP code and its message to
                    // MyHdAlertDialog.showAlertDialogWithFinish.
                    MyHdAlertDialog.showAlertDialogWithFinish(
                            FlexLocationActivity.this,
                            Integer.toString(response.code()),
                            response.message()
                    );
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * Runs after a successful validation and blanks "activa", so no value from an earlier run
     * remains.
     */
    private void updateOcultarComprobante() {
        if (sharedPreferences.getString("activa", "") != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("activa", "");
            editor.apply();
        }
    }

    /**
     * Resets "activa" before validation; putting "" and removing the key in one editor leaves no
     * earlier value either way.
     */
    private void eliminarActivo() {

        if (sharedPreferences.getString("activa", "") != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("activa", "");
            editor.remove("activa");
            editor.apply();
        }
        // Validation starts only after the reset is applied in memory, so a value written by its
        // response is not wiped by this reset.
        getValidadSolicitudes();
    }
}

/*
 * Loads the user's current shirt, pants and shoe sizes from the server, lets the user pick new
 * ones from server-supplied catalogs, and posts them back. onCreate disables the three pickers,
 * hides the floating button and calls getSizes. On success, getSizes fills the labels, shows the
 * button and starts a chain that fetches the shirt, then pants, then shoe catalogs. The button
 * switches between view and edit mode. In edit mode the labels hold fixed prompt strings, and
 * saveData compares the labels against those same strings to decide what to send. On a confirmed
 * save, postSizes shows a dialog that closes the activity.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.QuizAnswer;
import biz.renteto.myhd.pojo.Sizes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Actualización de datos de tallas
 */
public class UpdateDataSizesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and shared by every request in this activity: the initial load, the
     * three catalog fetches and the save.
     */
    private APIInterface apiInterface;
    private ProgressBar progressBar;
    private View topView;
    private FloatingActionButton fab;
    private boolean fabExpanded = false;
    /**
     * False means the user is viewing sizes and true means the user is editing; the floating
     * button's handler reads this to decide whether a tap enters edit mode or saves.
     */
    private boolean fabOptionEdit = false;
    private LinearLayout fabEdit;
    private LinearLayout fabSave;
    private FloatingActionButton fabMain;
    private View fabFrame;

    private TextView tshirtText;
    private TextView pantsText;
    private TextView shoesText;
    private View tshirtButton;
    private View pantsButton;
    private View shoesButton;
    /**
     * Each catalog stays null until its own request returns 200; the select methods return early
     * while it is null, so a picker tap does nothing before its catalog has loaded.
     */
    private CatalogCommons[] tShirts;
    private CatalogCommons[] pants;
    private CatalogCommons[] shoes;
    /**
     * Set by the pickers to the position chosen in the dialog; saveData sends the label text, not
     * these indices.
     */
    private int tshirtIndex;
    private int pantsIndex;
    private int shoesIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_sizes);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        progressBar = findViewById(R.id.progressBar);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        topView = findViewById(R.id.topView);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        tshirtText = findViewById(R.id.update_data_sizes_tshirt_tv);
        pantsText = findViewById(R.id.update_data_sizes_pants_tv);
        shoesText = findViewById(R.id.update_data_sizes_shoes_tv);
        tshirtButton = findViewById(R.id.update_data_sizes_tshirt_btn);
        pantsButton = findViewById(R.id.update_data_sizes_pants_btn);
        shoesButton = findViewById(R.id.update_data_sizes_shoes_btn);

        // The pickers stay disabled until the floating button enters edit mode, so no size dialog
        // can open while sizes are only being viewed.
        tshirtButton.setEnabled(false);
        pantsButton.setEnabled(false);
        shoesButton.setEnabled(false);

        tshirtButton.setOnClickListener(this);
        pantsButton.setOnClickListener(this);
        shoesButton.setOnClickListener(this);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap enters edit mode. The next tap saves, and the screen returns to
                // view mode only when saveData reports that a request was queued. If validation
                // fails, the screen stays in edit mode.
                if(fabOptionEdit){
                    // True means the JSON body was built and the request was queued; whether the
                    // server accepted it is only known later, inside postSizes.
                    if(saveData()){
                        fabOptionEdit = false;
                        tshirtButton.setEnabled(false);
                        pantsButton.setEnabled(false);
                        shoesButton.setEnabled(false);
                        fab.setImageResource(R.mipmap.edit);
                    }
                } else {
                    // Entering edit mode overwrites the loaded sizes with prompts, and saveData
                    // treats these exact strings as "not chosen". For example, if only shoes are
                    // picked afterwards, talla_camisa and talla_pantalon are sent as empty
                    // strings.
                    fabOptionEdit = true;
                    tshirtButton.setEnabled(true);
                    pantsButton.setEnabled(true);
                    shoesButton.setEnabled(true);
                    tshirtText.setText("Seleccione talla camisa");
                    pantsText.setText("Seleccione talla pantalón");
                    shoesText.setText("Seleccione talla zapatos");
                    fab.setImageResource(R.mipmap.save);
                }
            }
        });
        // The button stays hidden until getSizes gets a 200, so editing cannot begin before the
        // current sizes are shown.
        fab.setVisibility(View.GONE);

        // This catch only covers exceptions thrown while starting the request; network errors and
        // HTTP errors arrive later through the callback.
        try{
            progressBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            getSizes();
        } catch (Exception e){
            Log.e("error", e.getMessage());
        }

        // requireNonNull throws if there is no action bar; the setSupportActionBar call above
        // supplies one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Obtengo tamaños
     */
    private void getSizes(){
        // The token comes from the default shared preferences, or an empty string if none is
        // stored, and is passed with every request on this screen.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");

        // The call is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can update views directly.
        apiInterface.getSizes(token).enqueue(new Callback<Sizes>() {
            @Override
            public void onResponse(Call<Sizes> call, Response<Sizes> response) {
                progressBar.setVisibility(View.GONE);
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the error toast and leaves the button hidden.
                if(response.code() == 200){
                    progressBar.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                    Log.v("personalAddress resp", response.toString());
                    // A null or empty size leaves the label with its layout text instead of
                    // blanking it.
                    if(response.body().getTallaCamisa() != null && !response.body().getTallaCamisa().equals("")){
                        tshirtText.setText(response.body().getTallaCamisa());
                    }
                    if(response.body().getTallaPantalon() != null && !response.body().getTallaPantalon().equals("")){
                        pantsText.setText(response.body().getTallaPantalon());
                    }
                    if(response.body().getTallaZapatos() != null && !response.body().getTallaZapatos().equals("")){
                        shoesText.setText(response.body().getTallaZapatos());
                    }
                    // The catalog requests run one after another, each starting only after the
                    // previous one returns 200. A failure anywhere stops the chain, and the
                    // catalogs after it stay null.
                    getTShirtsSizes();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Sizes> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Obtengo las tallas de camisa
     */
    private void getTShirtsSizes(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");

        // The catalog is requested with the attribute pair TALLAS and CAMISA; the pants and shoe
        // requests below change only the second value.
        apiInterface.getCatalogWithAttribute(token, "TALLAS", "CAMISA").enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getTShirtsSizes resp", response.toString());
                    tShirts = response.body();
                    // Continues the chain only after the shirt catalog has been stored.
                    getPantsSizes();
                } else {
                    Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Obtengo las tallas de pantalon
     */
    private void getPantsSizes(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");

        apiInterface.getCatalogWithAttribute(token, "TALLAS", "PANTALON").enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getPantsSizes respuesta", response.toString());
                    pants = response.body();
                    // Continues to the shoe catalog, the last link of the chain.
                    getShoesSizes();
                } else {
                    Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Obtengo las tallas de zapatos
     */
    private void getShoesSizes(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");

        apiInterface.getCatalogWithAttribute(token, "TALLAS", "ZAPATOS").enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if(response.code() == 200){
                    Log.v("getShoesSizes respuesta", response.toString());
                    // The last catalog in the chain; nothing runs after it.
                    shoes = response.body();
                } else {
                    Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * guardo los datos
     * @return boolean
     */
    private Boolean saveData(){
        Boolean validate = true;

        Boolean validTShirts = !tshirtText.getText().toString().equals("Seleccione talla camisa");
        Boolean validPants = !pantsText.getText().toString().equals("Seleccione talla pantalón");
        Boolean validShoes = !shoesText.getText().toString().equals("Seleccione talla zapatos");

        // Rejects the save only when all three labels still show their prompts. For example, if
        // the shirt label reads M and the other two show prompts, validTShirts is true and the
        // save proceeds.
        if(!(validTShirts || validPants || validShoes)){
            Toast.makeText(this, "Favor de seleccionar al menos una talla", Toast.LENGTH_LONG).show();
            validate = false;
        }

        if(validate){
            try {
                // All three keys are always present; a field whose label still shows its prompt is
                // sent as an empty string rather than left out.
                JSONObject jsonBodyObj = new JSONObject();

                if(tshirtText.getText().toString().equals("Seleccione talla camisa")){
                    jsonBodyObj.put("talla_camisa", "");
                } else {
                    jsonBodyObj.put("talla_camisa", tshirtText.getText().toString());
                }

                if(pantsText.getText().toString().equals("Seleccione talla pantalón")){
                    jsonBodyObj.put("talla_pantalon", "");
                } else {
                    jsonBodyObj.put("talla_pantalon", pantsText.getText().toString());
                }

                if(shoesText.getText().toString().equals("Seleccione talla zapatos")){
                    jsonBodyObj.put("talla_zapatos", "");
                } else {
                    jsonBodyObj.put("talla_zapatos", shoesText.getText().toString());
                }

                String jsonBodyString = jsonBodyObj.toString();
                // Validation has passed at this point; the request is queued asynchronously, so
                // returning true does not mean the server saved anything.
                postSizes(jsonBodyString);
            } catch (JSONException e) {
                e.printStackTrace();
                validate = false;
            }
        }

        // False when no size was chosen or when building the JSON threw; in both cases the caller
        // keeps the screen in edit mode.
        return validate;
    }

    /**
     * Envío de petición de actualización de tallas
     * @param jsonPersonalData datos en json format
     */
    private void postSizes(String jsonPersonalData){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString("token", "");

        // The spinner is shown and the floating button hidden while the save is pending, so it
        // cannot be tapped again during that time.
        progressBar.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
        apiInterface.postSizes(token, jsonPersonalData).enqueue(new Callback<QuizAnswer>() {
            @Override
            public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                progressBar.setVisibility(View.GONE);
                if(response.code() == 200){
                    Log.v("postSizes respuesta", response.toString());

                    progressBar.setVisibility(View.GONE);
                    // Success requires both HTTP 200 and a resultado field equal to OK; any other
                    // resultado shows the error toast.
                    if(response.body().getResultado().equals("OK")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataSizesActivity.this);
                        builder.setTitle(R.string.update_send);
                        // The dialog cannot be cancelled, so its OK button is the only way out,
                        // and that button finishes the activity.
                        builder.setCancelable(false);
                        builder.setMessage(R.string.update_successful);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<QuizAnswer> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataSizesActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the three picker buttons registered in onCreate; other views do not reach this
        // listener, so no default case is needed.
        switch (view.getId()){
            case R.id.update_data_sizes_tshirt_btn:
                selectTShirtsSize();
                break;
            case R.id.update_data_sizes_pants_btn:
                selectPantsSize();
                break;
            case R.id.update_data_sizes_shoes_btn:
                selectShoesSize();
                break;
        }
    }

    /**
     * Selección de talla de zapatos
     */
    private void selectShoesSize(){
        // The method does nothing when the shoe catalog has not loaded or came back empty.
        if(shoes == null || shoes.length == 0){
            return;
        }
        // Descriptions are copied in catalog order, so the dialog position which refers to the
        // same item in shoes.
        final String[] allCountries = new String[shoes.length];
        for(int i = 0; i < shoes.length; i++){
            allCountries[i] = shoes[i].getDescripcion();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione la talla");
        builder.setItems(allCountries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen description becomes the label text, and that text is exactly what
                // saveData sends as talla_zapatos.
                shoesText.setText(allCountries[which]);
                shoesIndex = which;
            }
        });
        builder.show();
    }

    /**
     * Selección de talla de pantalon
     */
    private void selectPantsSize(){
        // The method does nothing when the pants catalog has not loaded or came back empty.
        if(pants == null || pants.length == 0){
            return;
        }
        final String[] allCountries = new String[pants.length];
        for(int i = 0; i < pants.length; i++){
            allCountries[i] = pants[i].getDescripcion();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione la talla");
        builder.setItems(allCountries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen description becomes the label text, and that text is exactly what
                // saveData sends as talla_pantalon.
                pantsText.setText(allCountries[which]);
                pantsIndex = which;
            }
        });
        builder.show();
    }

    /**
     * Selección de talla de camisa
     */
    private void selectTShirtsSize(){
        // The method does nothing when the shirt catalog has not loaded or came back empty.
        if(tShirts == null || tShirts.length == 0){
            return;
        }
        final String[] allCountries = new String[tShirts.length];
        for(int i = 0; i < tShirts.length; i++){
            allCountries[i] = tShirts[i].getDescripcion();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione la talla");
        builder.setItems(allCountries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen description becomes the label text, and that text is exactly what
                // saveData sends as talla_camisa.
                tshirtText.setText(allCountries[which]);
                tshirtIndex = which;
            }
        });
        builder.show();
    }

}

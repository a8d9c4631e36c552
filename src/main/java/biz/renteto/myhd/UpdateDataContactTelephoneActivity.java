/*
 * Lets a signed-in user view and edit their home and cell telephone numbers, area codes and
 * country, loading them from a remote API through Retrofit and posting them back. onCreate starts
 * getTelephoneContact, which fills the fields and then chains getCountry to load the country
 * catalog; the floating button appears only after that catalog returns 200. The button switches
 * between view mode and edit mode. In edit mode it calls saveData, which validates the inputs and
 * hands a JSON body to postTelephoneContact. Every request sends the "token" string from the
 * default SharedPreferences, and each callback branch hides the progress bar that was shown before
 * the call.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.Telephone;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataContactTelephoneActivity extends AppCompatActivity implements View.OnClickListener {
    private APIInterface apiInterface;
    private FloatingActionButton fab;
    private boolean fabExpanded = false;
    private LinearLayout fabEdit;
    private LinearLayout fabSave;
    private View fabFrame;
    /**
     * True while the fields are editable and the floating button acts as save. False in view mode,
     * where pressing the button switches to edit mode.
     */
    private boolean fabOptionEdit = false;
    private boolean fabOptionSave = false;
    private int topColor;
    private ProgressBar progressBar;

    private EditText homeTelephoneMask;
    private EditText cellTelephoneMask;
    private EditText homeTelephone;
    private EditText cellTelephone;

    private FloatingActionButton fabMain;
    /**
     * Last values loaded from the server; the fields are reset to these after a save is sent. Each
     * stays empty when the server returned nothing for it.
     */
    private String currentHomePhoneMask = "";
    private String currentCellPhoneMask = "";
    private String currentHomePhone = "";
    private String currentCellPhone = "";

    private View topView;
    /**
     * Position in countries of the selected country, used to look up the code sent as "pais". It
     * starts at 0 and keeps its last value when no catalog entry matches the loaded country.
     */
    private int countryIndex;
    private TextView countryText;
    private View countryButton;
    private String currentCountry = "";
    /**
     * Country catalog from getCountry; null until that call returns 200 with a body. pickCountry
     * lists it in the same order, so a dialog position is also an index into this array.
     */
    private CatalogCommons[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_contact_telephone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);


        apiInterface = APIClient.getClient(this).create(APIInterface.class);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }


        topView = findViewById(R.id.topView);


        homeTelephoneMask = (EditText) findViewById(R.id.update_data_contact_telephone_home_mask);
        cellTelephoneMask = (EditText) findViewById(R.id.update_data_contact_telephone_cell_mask);

        homeTelephone = (EditText) findViewById(R.id.update_data_contact_telephone_home);
        cellTelephone = (EditText) findViewById(R.id.update_data_contact_telephone_cell);

        countryText = (TextView) findViewById(R.id.update_data_contact_country_tv);
        countryButton = findViewById(R.id.update_data_contact_country_btn);


        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode, the fields are locked and reset only when saveData returns true.
                // That means the POST was enqueued, not that the server accepted it. When
                // validation fails, the user stays in edit mode with their input intact.
                if (fabOptionEdit) {
                    if (saveData()) {
                        fabOptionEdit = false;
                        homeTelephone.setEnabled(false);
                        cellTelephone.setEnabled(false);
                        homeTelephoneMask.setEnabled(false);
                        cellTelephoneMask.setEnabled(false);
                        countryButton.setEnabled(false);
                        fab.setImageResource(R.mipmap.edit);

                        // Restores the values loaded at start, not the ones just typed. After a
                        // successful POST the dialog closes the activity anyway.
                        homeTelephone.setText(currentHomePhone);
                        cellTelephone.setText(currentCellPhone);
                        homeTelephoneMask.setText(currentHomePhoneMask);
                        cellTelephoneMask.setText(currentCellPhoneMask);
                        countryText.setText(currentCountry);
                    }
                } else {
                    // Entering edit mode clears the four phone fields so the user types them
                    // fresh. The country text is left as is, so a loaded country still counts as
                    // chosen.
                    fabOptionEdit = true;
                    homeTelephone.setEnabled(true);
                    cellTelephone.setEnabled(true);
                    homeTelephoneMask.setEnabled(true);
                    cellTelephoneMask.setEnabled(true);
                    countryButton.setEnabled(true);
                    homeTelephone.setText("");
                    cellTelephone.setText("");
                    homeTelephoneMask.setText("");
                    cellTelephoneMask.setText("");
                    fab.setImageResource(R.mipmap.save);
                }
            }
        });

        // Hidden until getCountry receives the catalog, so the user cannot enter edit mode or save
        // before that call has returned 200.
        fab.setVisibility(View.GONE);


        countryButton.setOnClickListener(this);

        // All inputs start read-only; only the fab's edit toggle enables them.
        homeTelephone.setEnabled(false);
        cellTelephone.setEnabled(false);
        homeTelephoneMask.setEnabled(false);
        cellTelephoneMask.setEnabled(false);
        countryButton.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, and without extras topColor stays at
            // its default 0, so the header background is then fully transparent.
            topColor = extras.getInt("topColor");
        }
        // Keeps the keyboard closed on entry, since every input starts disabled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        topView.setBackgroundColor(topColor);

        try {
            progressBar.setVisibility(View.VISIBLE);
            getTelephoneContact();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }


    }


    /**
     * Validates each phone and area-code pair and the country. It then either sends the data and
     * returns true, or shakes every failing field, shows one Toast naming them and returns false.
     * Example: cell "5551234" with area code "55", home boxes empty and a country chosen gives
     * dataOK true, and the home pair is sent as empty strings.
     */
    private Boolean saveData() {
        Boolean cellTelephoneOK = false;
        Boolean cellTelephoneMaskOK = false;
        Boolean homeTelephoneOK = false;
        Boolean homeTelephoneMaskOK = false;
        Boolean countryOK = false;
        // One complete phone (number and area code) plus a chosen country is enough to save
        Boolean dataOK = false;
        int mess = 0;
        String field = "";

        // Net effect of this block and the next one: phone filled and code empty gives phone true
        // and code false; phone empty and code filled gives code true and phone false; both filled
        // gives both true; both empty gives both false.
        if (!cellTelephone.getText().toString().isEmpty()) {
            if (cellTelephoneMask.getText().toString().isEmpty()) {
                cellTelephoneOK = true;
                cellTelephoneMaskOK = false;
            } else {
                cellTelephoneOK = true;
                cellTelephoneMaskOK = true;
            }
        } else {
            cellTelephoneMaskOK = true;
            cellTelephoneOK = false;
        }
        if (!cellTelephoneMask.getText().toString().isEmpty()) {
            if (cellTelephone.getText().toString().isEmpty()) {
                cellTelephoneMaskOK = true;
                cellTelephoneOK = false;
            }
        } else {
            cellTelephoneMaskOK = false;
        }


        if (!homeTelephone.getText().toString().isEmpty()) {
            if (homeTelephoneMask.getText().toString().isEmpty()) {
                homeTelephoneOK = true;
                homeTelephoneMaskOK = false;
            } else {
                homeTelephoneOK = true;
                homeTelephoneMaskOK = true;
            }
        } else {
            homeTelephoneMaskOK = true;
            homeTelephoneOK = false;
        }
        if (!homeTelephoneMask.getText().toString().isEmpty()) {
            if (homeTelephone.getText().toString().isEmpty()) {
                homeTelephoneMaskOK = true;
                homeTelephoneOK = false;
            }
        } else {
            homeTelephoneMaskOK = false;
        }


        if (!cellTelephoneOK && !cellTelephoneMaskOK && !homeTelephoneOK && !homeTelephoneMaskOK) {
            cellTelephoneOK = false;
            cellTelephoneMaskOK = false;
            homeTelephoneOK = false;
            homeTelephoneMaskOK = false;
        }

        if (homeTelephoneOK == true && homeTelephoneMaskOK == true) {
            dataOK = true;
        }

        if (cellTelephoneOK == true && cellTelephoneMaskOK == true) {
            dataOK = true;
        }

        // "País" is the placeholder text meaning no country. getTelephoneContact stores it as
        // currentCountry when the server has none, and while it shows, saving is blocked even with
        // a complete phone pair.
        if (countryText.getText().toString().equals("Pa\u00eds")) {
            dataOK = false;
            countryOK = false;
        } else {
            countryOK = true;
        }


        // When dataOK is false, the error branch also lists the empty fields of any pair left
        // blank. With a complete home pair, empty cell boxes and no country, the message names
        // both cell fields and the country.
        if (dataOK) {
            try {

                JSONObject jsonObject = new JSONObject();

                // Empty boxes are sent as empty strings rather than left out of the JSON.
                String celularTelefono = cellTelephone.getText().toString();
                String casaTelefono = homeTelephone.getText().toString();


                // countries is non-null here because the fab that calls this is shown only after
                // the country catalog loads successfully. countryIndex is set to the loaded country
                // when the catalog arrives, and by pickCountry when the user picks.
                if (!countryText.getText().toString().equals("Pa\u00eds")) {
                    jsonObject.put("pais", countries[countryIndex].getCodigo());
                }else{
                    jsonObject.put("pais", "");
                }
                jsonObject.put("phone_cel", celularTelefono);
                jsonObject.put("phone_home", casaTelefono);
                jsonObject.put("area_code_cel", cellTelephoneMask.getText().toString());
                jsonObject.put("area_code_home", homeTelephoneMask.getText().toString());

                progressBar.setVisibility(View.VISIBLE);
                // The request is only enqueued here. Its result arrives later in
                // postTelephoneContact's callback, after this method has already returned true.
                postTelephoneContact(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {


            // Failures are checked in a fixed order: home code, home phone, cell code, cell phone,
            // country. mess counts them; field takes the first name and appends each later one
            // after ", ".
            if (!homeTelephoneMaskOK) {

                String campo = "c\u00f3digo de telefono de casa";
                mess++;
                Animation shake = AnimationUtils.loadAnimation(UpdateDataContactTelephoneActivity.this, R.anim.shake);
                homeTelephoneMask.startAnimation(shake);
                field = campo;
            }


            if (!homeTelephoneOK) {
                String campo = "tel\u00e9fono de casa";
                mess++;
                Animation shake = AnimationUtils.loadAnimation(UpdateDataContactTelephoneActivity.this, R.anim.shake);
                homeTelephone.startAnimation(shake);
                if (mess > 1) {
                    field = field + ", " + campo;
                } else {
                    field = campo;
                }
            }


            if (!cellTelephoneMaskOK) {
                String campo = "c\u00f3digo de tel\u00e9fono celular";
                mess++;
                Animation shake = AnimationUtils.loadAnimation(UpdateDataContactTelephoneActivity.this, R.anim.shake);
                cellTelephoneMask.startAnimation(shake);
                if (mess > 1) {
                    field = field + ", " + campo;
                } else {
                    field = campo;
                }
            }


            if (!cellTelephoneOK) {
                String campo = "tel\u00e9fono celular";
                mess++;
                Animation shake = AnimationUtils.loadAnimation(UpdateDataContactTelephoneActivity.this, R.anim.shake);
                cellTelephone.startAnimation(shake);
                if (mess > 1) {
                    field = field + ", " + campo;
                } else {
                    field = campo;
                }
            }

            if (!countryOK) {
                String campo = "pa\u00eds";
                mess++;
                Animation shake = AnimationUtils.loadAnimation(UpdateDataContactTelephoneActivity.this, R.anim.shake);
                countryButton.startAnimation(shake);
                if (mess > 1) {
                    field = field + ", " + campo;
                } else {
                    field = campo;
                }
            }

            String mensagem = "";
            // Example: with both pairs complete and no country, mess is 1 and the singular message
            // is used. With home phone filled but its code empty, a complete cell pair and no
            // country, mess is 2 and the plural message lists the home code and the country.
            if (mess == 1) {
                mensagem = "Favor de validar el siguiente campo:   " + field;
            } else {
                mensagem = "Favor de validar los siguientes campos: " + field;
            }
            Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
            return false;
        }

    }


    /**
     * Loads the saved contact data. On 200 it copies each non-empty value into its field and its
     * current value, then starts getCountry. Any other status or a network failure shows a Toast
     * and leaves the fab hidden, so the screen stays read-only.
     */
    private void getTelephoneContact() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String token = preferences.getString("token", "");
        Call<Telephone> call = apiInterface.telephone(token);

        call.enqueue(new Callback<Telephone>() {
            @Override
            public void onResponse(Call<Telephone> call, Response<Telephone> response) {
                progressBar.setVisibility(View.GONE);
                switch (response.code()) {
                    case 200:
                        Log.v("telephoneCall respuesta", response.toString());
                        progressBar.setVisibility(View.GONE);

                        if (response.body().getPhone_home() != null && !response.body().getPhone_home().equals("")) {
                            homeTelephone.setText(response.body().getPhone_home());
                            currentHomePhone = homeTelephone.getEditableText().toString();
                        }
                        if (response.body().getPhone_cel() != null && !response.body().getPhone_cel().equals("")) {
                            cellTelephone.setText(response.body().getPhone_cel());
                            currentCellPhone = cellTelephone.getEditableText().toString();
                        }
                        if (response.body().getArea_code_home() != null && !response.body().getArea_code_home().equals("")) {
                            homeTelephoneMask.setText(response.body().getArea_code_home());
                            currentHomePhoneMask = homeTelephoneMask.getEditableText().toString();
                        }
                        if (response.body().getArea_code_cel() != null && !response.body().getArea_code_cel().equals("")) {
                            cellTelephoneMask.setText(response.body().getArea_code_cel());
                            currentCellPhoneMask = cellTelephoneMask.getEditableText().toString();
                        }
                        // The country may arrive as a description or as a code; getCountry matches
                        // either against the catalog. When it is absent, currentCountry takes the
                        // placeholder text that saveData tests for, so the reset after a save
                        // writes the placeholder back into countryText.
                        if (response.body().getPais() != null && !response.body().getPais().equals("")) {
                            countryText.setText(response.body().getPais());
                            currentCountry = countryText.getText().toString();
                        } else {
                            currentCountry = "Pa\u00eds";
                        }
                        // Chained here rather than started from onCreate so that currentCountry is
                        // set before the catalog is searched for it.
                        try {
                            getCountry();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }


                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Telephone> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }


    /**
     * Sends the JSON string built by saveData. On 200 a non-cancelable dialog reports success, and
     * its OK button finishes the activity. Otherwise a Toast shows and the screen stays in view
     * mode with the earlier loaded values, so the user must press edit again and retype to retry.
     */
    private void postTelephoneContact(String body) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String token = preferences.getString("token", "");
        Call<Object> call = apiInterface.telephonePost(token, body);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                switch (response.code()) {
                    case 200:
                        Log.v("postTelephone respuesta", response.toString());
                        progressBar.setVisibility(View.GONE);

                        AlertDialog.Builder alerta = new AlertDialog.Builder(UpdateDataContactTelephoneActivity.this);
                        alerta.setCancelable(false);
                        alerta.setTitle(R.string.update_send);
                        alerta.setMessage(R.string.update_successful);
                        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        alerta.show();
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.v("onFailure respuesta", t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();

                call.cancel();
            }
        });
    }

    /**
     * Fetches the "PAIS" catalog. On 200 it reveals the fab, stores the array and sets
     * countryIndex to the first entry whose description or code equals currentCountry. When no
     * entry matches, countryIndex keeps its previous value, which is 0 on first load.
     */
    private void getCountry() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String token = preferences.getString("token", "");
        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, "PAIS");

        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                progressBar.setVisibility(View.GONE);
                switch (response.code()) {
                    case 200:
                        Log.v("getCountry respuesta", response.toString());
                        progressBar.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);

                        countries = response.body();
                        if (countries != null) {
                            for (int i = 0; i < countries.length; i++) {
                                // The loop stops at the first match, so when several entries share
                                // a description or code, the earliest one wins.
                                if (currentCountry.equals(countries[i].getDescripcion()) || currentCountry.equals(countries[i].getCodigo())) {
                                    countryIndex = i;
                                    break;
                                }
                            }
                        }


                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataContactTelephoneActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Shows the catalog descriptions in a list dialog. Picking one stores its position as
     * countryIndex and displays its description, which saveData then maps back to that entry's
     * code.
     */
    private void pickCountry() {
        String[] allCountries;
        int j = 0;

        allCountries = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            allCountries[j] = countries[i].getDescripcion();
            j++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataContactTelephoneActivity.this);
        builder.setTitle("Selecione o pa\u00eds");
        builder.setItems(allCountries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing the index is what ties the visible description to the code sent on save;
                // the text alone only tells saveData that a country is chosen.
                countryIndex = which;
                countryText.setText(allCountries[which]);
            }
        });
        builder.show();

    }

    @Override
    public void onClick(View view) {
        // Only the country button is registered with this listener; the fab uses its own anonymous
        // listener.
        switch (view.getId()) {
            case R.id.update_data_contact_country_btn:
                pickCountry();
                break;
        }
    }
}

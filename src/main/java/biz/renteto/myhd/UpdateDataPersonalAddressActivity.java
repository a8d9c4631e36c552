/*
 * Shows and edits a user's postal address, and submits it with a photo of a supporting document to
 * a REST service through Retrofit. onCreate locks every input, then enqueues requests for the
 * saved address and for the country, state and document-type catalogs; town catalogs load later,
 * once per chosen state. The floating button toggles between an edit branch, which unlocks the
 * inputs and resets the location pickers, and a save branch, which validates through saveData and
 * posts JSON through postAddress. Picker dialogs record the chosen position in index fields that
 * saveData later uses to read catalog codes, and the captured or picked image is kept as a base64
 * string. Every request reads the same "token" preference.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.pojo.Address;
import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.QuizAnswer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the camera and the four picker buttons; the floating button
 * gets its own anonymous listener in onCreate.
 */
public class UpdateDataPersonalAddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Header strip whose background is set to topColor in onCreate.
     */
    private View topView;

    private EditText street;
    private EditText number;
    private EditText neigboorhood;
    private EditText city;
    private EditText postalCode;
    private TextView countryText;
    private TextView stateText;
    private TextView townText;
    private TextView documentTypeText;
    private View countryButton;
    private View stateButton;
    private View townButton;
    private View documentTypeButton;
    private ImageButton camera;

    /**
     * Last bitmap decoded from the camera file; set back to null at the start of every activity
     * result.
     */
    private Bitmap bitmap;
    private FloatingActionButton fabMain;
    private LinearLayout fabSave;
    private LinearLayout fabEdit;

    private FloatingActionButton fab;
    private View fabFrame;

    /**
     * Header color received as the "topColor" extra; it tints topView and is forwarded to the PDF
     * screen after a successful save.
     */
    private int topColor;

    /**
     * Base64 text of the scaled document image; saveData rejects the form while it is empty.
     */
    private String base64Image;

    /**
     * For camera capture, first the temp.jpg target handed to the camera app, then reassigned to
     * whatever the scan in onActivityResult finds.
     */
    private File file;
    /**
     * Request codes for startActivityForResult, compared in onActivityResult; they are separate
     * from the permission request codes 1 and 2 used in onRequestPermissionsResult.
     */
    private int IMAGE_CAPTURE = 0;
    private int SELECT_PICTURE = 1;

    private boolean fabExpanded = false;

    /**
     * True while the inputs are unlocked; the floating button saves when it is true and unlocks
     * when it is false.
     */
    private boolean fabOptionEdit = false;
    /**
     * Positions chosen in the picker dialogs, used as indexes into the catalog arrays below; each
     * keeps its default of 0 until the user picks.
     */
    private int countryIndex;
    private int stateIndex;
    private int townIndex;
    private int documentTypeIndex;

    private APIInterface apiInterface;

    private ProgressBar progressBar;

    private Bitmap imageBitmap = null;

    /**
     * Filled by the Retrofit callbacks; each stays null until its request answers 200, and towns
     * is replaced every time a state is chosen.
     */
    private CatalogCommons[] countries;
    private CatalogCommons[] states;
    private CatalogCommons[] towns;
    private CatalogCommons[] documentTypes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_personal_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // requireNonNull throws NullPointerException if no support action bar exists after
        // setSupportActionBar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = (ActionBar) getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // Created once here and shared by all five request methods.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Context.getColor(int) needs API 23, hence the version check; older devices keep the
        // default spinner tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        topView = (View) findViewById(R.id.topView);

        street = (EditText) findViewById(R.id.update_data_personal_address_street);
        number = (EditText) findViewById(R.id.update_data_personal_address_number);
        neigboorhood = (EditText) findViewById(R.id.update_data_personal_address_neighborhood);
        city = (EditText) findViewById(R.id.update_data_personal_address_city);
        postalCode = (EditText) findViewById(R.id.update_data_personal_address_postal_code);
        countryText = (TextView) findViewById(R.id.update_data_personal_address_country_tv);
        stateText = (TextView) findViewById(R.id.update_data_personal_address_state_tv);
        townText = (TextView) findViewById(R.id.update_data_personal_address_town_tv);
        documentTypeText = (TextView) findViewById(R.id.update_data_personal_address_document_tv);

        countryButton = findViewById(R.id.update_data_personal_address_country_btn);
        stateButton = findViewById(R.id.update_data_personal_address_state_btn);
        townButton = findViewById(R.id.update_data_personal_address_town_btn);
        documentTypeButton = findViewById(R.id.update_data_personal_address_document_btn);

        camera = (ImageButton) findViewById(R.id.update_data_personal_address_camera);

        // Everything starts read-only; only the floating button's edit branch unlocks these views.
        street.setEnabled(false);
        number.setEnabled(false);
        neigboorhood.setEnabled(false);
        city.setEnabled(false);
        postalCode.setEnabled(false);
        countryButton.setEnabled(false);
        stateButton.setEnabled(false);
        townButton.setEnabled(false);
        documentTypeButton.setEnabled(false);
        camera.setEnabled(false);

        camera.setOnClickListener(this);
        countryButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
        townButton.setOnClickListener(this);
        documentTypeButton.setOnClickListener(this);

        // Without extras, or without the key, topColor stays 0, which as a color int is fully
        // transparent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topColor = bundle.getInt("topColor");
        }

        // Starting empty makes saveData report the document image as missing until
        // onActivityResult stores one.
        base64Image = "";

        topView.setBackgroundColor(topColor);

        // Request code 2 is only acknowledged by the trailing check in onRequestPermissionsResult;
        // the camera flow asks separately with code 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Keep the keyboard hidden when the activity opens
        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are locked again only when saveData returns true; a failed validation
                // leaves them editable so the user can correct the shaken fields.
                if (fabOptionEdit) {
                    if (saveData()) {
                        fabOptionEdit = false;
                        street.setEnabled(false);
                        number.setEnabled(false);
                        neigboorhood.setEnabled(false);
                        city.setEnabled(false);
                        postalCode.setEnabled(false);
                        countryButton.setEnabled(false);
                        stateButton.setEnabled(false);
                        townButton.setEnabled(false);
                        documentTypeButton.setEnabled(false);
                        camera.setEnabled(false);
                        // After a save request the document picker and camera are hidden again,
                        // while the location pickers stay visible but disabled.
                        fab.setImageResource(R.mipmap.edit);
                        documentTypeButton.setVisibility(View.GONE);
                        camera.setVisibility(View.GONE);
                    }
                } else {
                    // The three location labels go back to their placeholder texts, which saveData
                    // treats as not chosen, so country, state and town must be picked again before
                    // saving even when the loaded address had filled them. documentTypeText is not
                    // reset here.
                    fabOptionEdit = true;
                    street.setEnabled(true);
                    number.setEnabled(true);
                    neigboorhood.setEnabled(true);
                    city.setEnabled(true);
                    postalCode.setEnabled(true);
                    countryButton.setEnabled(true);
                    stateButton.setEnabled(true);
                    townButton.setEnabled(true);
                    documentTypeButton.setEnabled(true);
                    countryText.setText("País");
                    stateText.setText("Provincia");
                    townText.setText("Localidad");
                    camera.setEnabled(true);
                    fab.setImageResource(R.mipmap.save);
                    documentTypeButton.setVisibility(View.VISIBLE);
                    camera.setVisibility(View.VISIBLE);

                }
            }
        });

        // The floating button stays hidden until getPersonalAddress gets a 200, so editing can
        // start only after the saved address has loaded.
        fab.setVisibility(View.GONE);
        documentTypeButton.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);

        // The four requests are only enqueued here and may answer in any order; the catch covers
        // exceptions thrown while enqueueing, not failures reported later to the callbacks.
        try {
            progressBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);

            getPersonalAddress();

            getCountry();
            getState();
            getDocumentType();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Fetches the saved address and copies each non-null, non-empty value into its widget; blank
     * values leave the widget's current text in place.
     */
    private void getPersonalAddress() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        Call<Address> call = apiInterface.address(token);
        call.enqueue(new Callback<Address>() {
            @Override
            public void onResponse(Call<Address> call, Response<Address> response) {
                progressBar.setVisibility(View.GONE);
                // Retrofit calls onResponse for every HTTP status, so any code other than 200 is
                // handled here as an error.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                    Log.v("personalAddress resp", response.toString());

                    if (response.body().getAddress_line1() != null && !response.body().getAddress_line1().equals("")) {
                        street.setText(response.body().getAddress_line1());
                    }

                    if (response.body().getAddress_line2() != null && !response.body().getAddress_line2().equals("")) {
                        number.setText(response.body().getAddress_line2());
                    }

                    if (response.body().getAddress_line3() != null && !response.body().getAddress_line3().equals("")) {
                        neigboorhood.setText(response.body().getAddress_line3());
                    }

                    // The server's "piso" value is shown in the city field, and saveData sends the
                    // city field back under the same "piso" key.
                    if (response.body().getPiso() != null && !response.body().getPiso().equals("")) {
                        city.setText(response.body().getPiso());
                    }

                    if (response.body().getPostal_code() != null && !response.body().getPostal_code().equals("")) {
                        postalCode.setText(response.body().getPostal_code());
                    }

                    if (response.body().getCountry() != null && !response.body().getCountry().equals("")) {
                        countryText.setText(response.body().getCountry());
                    }

                    if (response.body().getRegion2() != null && !response.body().getRegion2().equals("")) {
                        stateText.setText(response.body().getRegion2());
                    }

                    if (response.body().getRegion3() != null && !response.body().getRegion3().equals("")) {
                        townText.setText(response.body().getRegion3());
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    // On this path the floating button stays hidden, so the screen remains
                    // read-only.
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Address> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Returns false with a toast when anything is missing; otherwise builds the JSON body and
     * hands it to postAddress. Text fields count as missing when empty, pickers when their label
     * still reads its placeholder, and the image when base64Image is empty.
     */
    private Boolean saveData() {

        // One flag per check, kept apart from valid so the error branch can report every failing
        // field at once instead of stopping at the first.
        Boolean valid = true;
        Boolean streetValidation = true;
        Boolean numberValidation = true;
        Boolean neigboorhoodValidation = true;
        Boolean cityValidation = true;
        Boolean postalCodeValidation = true;
        Boolean countryValidation = true;
        Boolean stateValidation = true;
        Boolean townValidation = true;
        Boolean documentValidation = true;
        Boolean imageValidation = true;

        if (street.getText().toString().isEmpty()) {
            streetValidation = false;
            valid = false;
        }

        if (number.getText().toString().isEmpty()) {
            numberValidation = false;
            valid = false;
        }

        if (neigboorhood.getText().toString().isEmpty()) {
            neigboorhoodValidation = false;
            valid = false;
        }

        if (city.getText().toString().isEmpty()) {
            cityValidation = false;
            valid = false;
        }

        if (postalCode.getText().toString().isEmpty()) {
            postalCodeValidation = false;
            valid = false;
        }

        // These comparisons depend on the exact placeholder strings written by the edit branch in
        // onCreate and by selectState; changing a placeholder in one place without the other
        // breaks validation.
        if (countryText.getText().toString().equals("País")) {
            countryValidation = false;
            valid = false;
        }

        if (stateText.getText().toString().equals("Provincia")) {
            stateValidation = false;
            valid = false;
        }

        if (townText.getText().toString().equals("Localidad")) {
            townValidation = false;
            valid = false;
        }

        if (documentTypeText.getText().toString().equals("Tipo de documento")) {
            documentValidation = false;
            valid = false;
        }

        if (base64Image.isEmpty()) {
            imageValidation = false;
            valid = false;
        }

        // Country is sent as its displayed text, while document, state and town are sent as
        // catalog codes read through the stored indexes, so those arrays must still hold the lists
        // the user picked from.
        if (valid) {
            JSONObject params = new JSONObject();

            try {
                params.put("address_line1", street.getText().toString());
                params.put("address_line2", number.getText().toString());
                params.put("address_line3", neigboorhood.getText().toString());
                params.put("country", countryText.getText().toString());
                // The state code is sent under "region3", the town code under "town_or_city", and
                // "file_name" carries the base64 image text itself.
                params.put("document_code", documentTypes[documentTypeIndex].getCodigo());
                params.put("file_name", base64Image);
                params.put("postal_code", postalCode.getText().toString());
                params.put("region3", states[stateIndex].getCodigo());
                params.put("town_or_city", towns[townIndex].getCodigo());
                params.put("piso", city.getText().toString());

                postAddress(params.toString());

                // Returning true only means the request was queued. The fields are locked before
                // the server answers, and a failed post leaves them locked with a toast and the
                // edit button shown again.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {

            // Builds a comma-separated list of failed fields in a fixed order and shakes each
            // failing view. Example: with street and postal code empty, countError ends at 2 and
            // the toast reads "Favor de validar los siguientes campos: calle, código postal"; with
            // only street empty, the singular prefix is used instead.
            int countError = 0;
            String errors = "";

            if (!streetValidation) {
                countError++;
                errors = "calle";
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                street.startAnimation(shake);
            }

            if (!numberValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", número";
                } else {
                    errors = "número";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                number.startAnimation(shake);

            }

            if (!neigboorhoodValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", colonia";
                } else {
                    errors = "colonia";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                neigboorhood.startAnimation(shake);
            }

            if (!cityValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", ciudad";
                } else {
                    errors = "ciudad";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                city.startAnimation(shake);
            }

            if (!postalCodeValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", código postal";
                } else {
                    errors = "código postal";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                postalCode.startAnimation(shake);

            }

            if (!countryValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", país";
                } else {
                    errors = "país";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                countryButton.startAnimation(shake);
            }

            if (!stateValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", provincia";
                } else {
                    errors = "provincia";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                stateButton.startAnimation(shake);
            }

            if (!townValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", localidad";
                } else {
                    errors = "localidad";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                townButton.startAnimation(shake);
            }

            if (!documentValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", tipo de documento";
                } else {
                    errors = "tipo de documento";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                documentTypeButton.startAnimation(shake);
            }

            if (!imageValidation) {
                countError++;
                if (countError > 1) {
                    errors = errors + ", imagen de documento";
                } else {
                    errors = "imagen de documento";
                }
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                camera.startAnimation(shake);
            }


            String message = "Favor de validar los siguientes campos: ";

            if (countError == 1) {
                message = "Favor de validar el siguiente campo:   ";
            }

            message = message + errors;

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();


            return false;
        }
    }


    /**
     * Routes clicks from the camera and picker buttons, which are enabled only in edit mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_data_personal_address_country_btn:
                selectCountry();
                break;
            case R.id.update_data_personal_address_state_btn:
                selectState();
                break;
            case R.id.update_data_personal_address_town_btn:
                // Towns depend on the chosen state, so this picker opens only after the state
                // label leaves its placeholder; if the towns request has not answered yet,
                // selectTown shows nothing.
                if (!stateText.getText().toString().equals("Provincia")) {
                    selectTown();
                } else {
                    Toast.makeText(this, "Seleccione primero un estado", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.update_data_personal_address_document_btn:
                // A null documentTypes means that catalog has not loaded successfully, and the
                // click is ignored.
                if (documentTypes != null) {
                    selectDocumentType();
                }

                break;
            case R.id.update_data_personal_address_camera:
                addPicture();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the dialog items from each entry's description in catalog order, so a clicked
     * position matches the index into countries. A null or empty catalog opens no dialog.
     */
    private void selectCountry() {
        if (countries != null && countries.length != 0) {

            final String[] descriptions = new String[countries.length];

            for (int i = 0; i < countries.length; i++) {
                descriptions[i] = countries[i].getDescripcion();
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Selecione o país");

            adb.setItems(descriptions, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the country label and index change; the current state and town
                            // choices are kept.
                            countryText.setText(descriptions[which]);
                            countryIndex = which;
                        }
                    });

            adb.show();
        }
    }

    private void selectState() {
        if (states != null && states.length != 0) {

            final String[] descriptions = new String[states.length];

            for (int i = 0; i < states.length; i++) {
                descriptions[i] = states[i].getDescripcion();
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Seleccione la provincia");

            adb.setItems(descriptions, new
                    DialogInterface.OnClickListener() {
                        // Choosing a state clears the town label and index and requests towns for
                        // the new state code; until that answer arrives, towns still holds the
                        // previous state's list.
                        public void onClick(DialogInterface dialog, int which) {
                            stateText.setText(descriptions[which]);
                            stateIndex = which;
                            townText.setText("Localidad");
                            townIndex = 0;
                            getTown();
                        }
                    });

            adb.show();
        }
    }

    private void selectTown() {
        if (towns != null && towns.length != 0) {

            final String[] descriptions = new String[towns.length];

            for (int i = 0; i < towns.length; i++) {
                descriptions[i] = towns[i].getDescripcion();
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Seleccione la localidad");

            adb.setItems(descriptions, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This position is what saveData later uses to read the town code for
                            // "town_or_city".
                            townText.setText(descriptions[which]);
                            townIndex = which;
                        }
                    });

            adb.show();
        }
    }

    /**
     * Performs no null or length check itself; the click handler only ensures documentTypes is not
     * null.
     */
    private void selectDocumentType() {
        final String[] descriptions = new String[documentTypes.length];

        for (int i = 0; i < documentTypes.length; i++) {
            descriptions[i] = documentTypes[i].getDescripcion();
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Seleccione el tipo de documento");

        adb.setItems(descriptions, new
                DialogInterface.OnClickListener() {
                    // saveData reads documentTypeIndex to send "document_code".
                    public void onClick(DialogInterface dialog, int which) {
                        documentTypeText.setText(descriptions[which]);
                        documentTypeIndex = which;
                    }
                });

        adb.show();
    }

    /**
     * Offers camera or gallery in a cancelable dialog; choosing the camera starts a permission
     * request rather than the camera itself.
     */
    private void addPicture() {

        final CharSequence[] opcionesFoto = {"Foto", "Galeria"}; //dialogo para manejar la opción de elegir imagen
        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataPersonalAddressActivity.this);
        builder.setTitle("Elige una opción");

        builder.setItems(opcionesFoto, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                // Positions follow the order of opcionesFoto; dismissing the dialog runs neither
                // branch.
                switch (arg1) {
                    case 0:
                        takeAPicture();
                        break;
                    case 1:
                        getImageFromGallery();
                        break;
                }

            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * setAction replaces the capture action given to the constructor, so the chooser receives an
     * ACTION_GET_CONTENT intent for any image type, and the answer returns with SELECT_PICTURE.
     */
    public void getImageFromGallery() {
        Intent intentGetPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentGetPicture.setType("image/*");
        intentGetPicture.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intentGetPicture, "Seleccione imagen"), SELECT_PICTURE);

    }

    /**
     * The camera is launched from onRequestPermissionsResult once request code 1 is granted.
     */
    public void takeAPicture() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * Handles both image sources: camera results are read from the saved file, gallery results
     * from the returned URI. Either way the button shows the round preview from BitmapHelper and
     * base64Image comes from a copy scaled by BitmapAdaptado with 600 and 400.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        bitmap = null;
        BitmapHelper bitmapHelper = new BitmapHelper();

        // The request code tells the two sources apart; a cancelled capture or pick returns a
        // result code other than RESULT_OK, and then nothing but the bitmap field changes.
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {
            file = new File(Environment.getExternalStorageDirectory().toString());
            // Scans the storage root for the file the camera was told to write. If no entry is
            // named "temp.jpg", the field still points at the root directory, which is not a file,
            // so the error toast is shown.
            File[] listed = file.listFiles();
            if (listed != null) {
                for (File temp : listed) {
                    if (temp.getName().equals("temp.jpg")) {
                        file = temp;
                        break;
                    }
                }
            }
            if (!file.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
            } else {
                // The full-size decode only feeds the preview; the uploaded text is built from a
                // second, scaled decode of the same path.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));

                base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(), 600, 400));
            }
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            // getBitmap throws IOException when the URI cannot be read; the stack trace is then
            // printed and base64Image keeps its previous value.
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));
                // As with the camera, the preview uses the full bitmap while the upload uses a
                // separate scaled decode of the URI.
                base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(uri, this, 600, 400));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code 1 comes from takeAPicture; when granted, the camera app is told to write temp.jpg at
     * the external storage root and file is set to that path. Code 2 comes from the storage
     * request in onCreate, and any other code returns before the trailing check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // getUriForFile throws IllegalArgumentException when the authority or the
                    // file's path is not configured for a FileProvider.
                    Uri uri = FileProvider.getUriForFile(this, "com.metalsa.myhdusa.provider", file = new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, IMAGE_CAPTURE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2:
                break;
            default:
                return;
        }

        // Runs only for codes 1 and 2 and shows a toast whenever the first permission in the
        // result was not granted.
        if (grantResults.length <= 0 || grantResults[0]
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the country catalog once; a non-200 status or a network failure leaves countries null,
     * and then the country picker does nothing.
     */
    private void getCountry() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, "PAIS");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getCountry respuesta", response.toString());

                    countries = response.body();

                } else {
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Requests the state catalog without a country argument, so the list does not change when a
     * different country is picked.
     */
    private void getState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        Call<CatalogCommons[]> call = apiInterface.getCatalog(token, "ESTADO");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getCountry respuesta", response.toString());

                    states = response.body();

                } else {
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Reads states[stateIndex], so it must only run after a state was picked from a loaded states
     * array, as selectState ensures.
     */
    private void getTown() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        // Requests the "MUNICIPIO" catalog with the chosen state's code as the attribute.
        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, "MUNICIPIO", states[stateIndex].getCodigo());
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getCountry respuesta", response.toString());

                    towns = response.body();

                } else {
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Requests the "DOCUMENTOS" catalog with "DOMICILIO" as the attribute; the result feeds the
     * document picker and "document_code".
     */
    private void getDocumentType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        Call<CatalogCommons[]> call = apiInterface.getCatalogWithAttribute(token, "DOCUMENTOS", "DOMICILIO");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                if (response.code() == 200) {
                    Log.v("getCountry respuesta", response.toString());

                    documentTypes = response.body();

                } else {
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }


    /**
     * On a 200 it shows a dialog that can only be left through OK, which opens the PDF screen with
     * the server's result and the same topColor.
     */
    private void postAddress(String stringJSON) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("token", "");

        // The fab is hidden during the post and is shown again only if the post fails. After a save,
        // the screen is left without the fab.
        progressBar.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);

        Call<QuizAnswer> call = apiInterface.addressPost(token, stringJSON);
        call.enqueue(new Callback<QuizAnswer>() {
            @Override
            public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                progressBar.setVisibility(View.GONE);
                // On success the progress bar is hidden and the floating button stays hidden, as
                // set above.
                if (response.code() == 200) {
                    Log.v("postTelephone respuesta", response.toString());

                    progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataPersonalAddressActivity.this);
                    builder.setTitle(R.string.update_send);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.update_successful);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent updateDataPersonalAddressPDFIntent = new Intent(UpdateDataPersonalAddressActivity.this, UpdateDataPersonalAddressPDFActivity.class);
                            // The callback's response parameter is captured by this listener and
                            // read only when OK is pressed.
                            updateDataPersonalAddressPDFIntent.putExtra("id", response.body().getResultado());
                            updateDataPersonalAddressPDFIntent.putExtra("topColor", topColor);
                            startActivity(updateDataPersonalAddressPDFIntent);
                        }
                    });

                    builder.show();
                } else {
                    // Showing the button again allows a retry; since the save branch already
                    // locked the inputs, pressing it runs the edit branch first, which resets the
                    // location pickers to their placeholders.
                    progressBar.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                    Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<QuizAnswer> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                Toast.makeText(UpdateDataPersonalAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }
}

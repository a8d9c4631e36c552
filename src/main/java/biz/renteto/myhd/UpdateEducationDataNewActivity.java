/*
 * Adds one education record through a form that fills four spinners from catalog calls: degree
 * levels, countries, document types, and states, which are loaded only for one country code. It
 * also collects major, school, year and a photo of a supporting document, then posts them all as
 * one JSON string. Each catalog list starts with a placeholder row, so a spinner position is also
 * the list index, and the spinner listeners copy the chosen row's code into fields that
 * saveEducationNew reads. validarDataNotEmpty runs after every text or spinner change and after a
 * photo arrives, and it decides whether the save button is enabled. A photo comes from the camera
 * (permission request, then capture to a temp file) or from a gallery chooser, and
 * onActivityResult stores it as base64Image.
 */
package biz.renteto.myhd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import biz.renteto.myhd.helpers.BitmapAdaptado;
import biz.renteto.myhd.helpers.BitmapHelper;
import biz.renteto.myhd.pojo.CatalogCommons;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateEducationDataNewActivity extends AppCompatActivity  implements View.OnClickListener{

    /**
     * Holds the activity itself and serves as the context for the confirmation and result dialogs
     * built inside listeners, where "this" would be the listener.
     */
    private Activity mContext;
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;
    /**
     * One shared field for both the confirmation dialog and the result dialog; the inner button
     * listeners dismiss whichever dialog is currently stored here.
     */
    private AlertDialog alertDialog;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private int topColor;
    private View topView;

    private Spinner spName, spCountry, spState,spDocumentType;
    private TextView lblState,cameraText;
    private ArrayList<String> descContactEmergency = new ArrayList<>();
    private String[] priority;
    private int relationshipIndex = 0, sexIndex = 0;

    private  View actBornAlive,actBornAliveView;
    private  View maleSex,maleSexView;
    private  View femaleSex,femaleSexView;
    private  View birthCertificate,birthCertificateView;
    private  View sex,datePicker;
    private  ImageButton camera,cameraDNI;

    private TextView  sexText;


    private EditText edMajor, edSchool ,edYearAcquired;



    private boolean fabOptionEdit=false;
    private String option,order,id_old,contact_type,person_number;

    //camera
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code for the camera intent; it is started from onRequestPermissionsResult and
     * matched in onActivityResult.
     */
    private int IMAGE_CAPTURE = 2;
    /**
     * Request code for the gallery chooser started in getImageFromGallery and matched in
     * onActivityResult.
     */
    private int SELECT_PICTURE = 3;
    private int IMAGE_CAPTURE_DNI = 4;
    private int SELECT_PICTURE_DNI = 5;
    private Intent pictureActionIntent = null;
    private Bitmap bitmap,imageBitmap=null;
    private File file;
    private String selectedImagePath;
    /**
     * nameDesc, countryDesc, stateDesc and documentDesc hold the "codigo" of the selected spinner
     * rows, or "" for the placeholder row. stateDesc starts as "" so a country without states
     * still sends an empty "state_us". base64Image stays null until a photo is encoded, and the
     * save button stays off while it is null or empty.
     */
    private String base64Image, base64ImageDNI,nameDesc , countryDesc,stateDesc = "", documentDesc, relationship;

    private CatalogCommons[] listState,listName,listCountry,listDocumentType;
    private CatalogCommons[] documentArray,documentDNITypes,maritalStatusArray,relationShipArray,sexArray;
    private List<String> documentsList,maritalStatusList,sexList;
    /**
     * Each HM list runs parallel to its Desc list. Index 0 of both is a placeholder, so spinner
     * position n reads the code from the HM list at index n.
     */
    private ArrayList<HashMap<String, String>> listNameHM =new ArrayList<>();
    private ArrayList<String> listNameDesc = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listCountryHM =new ArrayList<>();
    private ArrayList<String> listCountryDesc = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listStateHM =new ArrayList<>();
    private ArrayList<String> listStateDesc = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listDocumentTypeHM =new ArrayList<>();
    private ArrayList<String> listDocumentTypeDesc = new ArrayList<>();
    private String  country_id ;
    private Bundle bundle;
    private Button btnDatePicker,btnTimePicker;
    private TextView datePickerText,relationshipText,documentText;
    private EditText firstName,firstLastName,middleName,secondLastName;

    private  View document;
    private int documentTypeIndex;
    private int mYear,mMonth,mDay,mHour,mMinute;
    private int sexOption=0,documentOption=0;
    private int parentIndex;
    private ArrayList<HashMap<String, String>> relationShipArrayHM = new ArrayList<>();
    private boolean firstImage;
    private ImageView img_logo,compressed,original;


    /**
     * In onCreate() method you are creating connection of Java object with .xml file using
     * setContentView() method. After that creating the connection of a toolbar and
     * set support action bar.
     *
     * In this method set the return button on toolbar, after that create the connection of a FloatingActionButton.
     * Connection from all the android view components, using the attribute id.
     * setOnClickListener() method used for creating action on FloatingActionButton.
     *
     * @param savedInstanceState Bundle class is used
     *                           to store the state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_education_new);

        //Toolbar of the page
        toolbar = findViewById(R.id.toolbar_EducationNew);
        // The toolbar becomes the action bar, which is why getSupportActionBar below is non-null
        // and the up arrow can be shown.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        //Conections
        spName = (Spinner) findViewById(R.id.spinn_EducationNew_Name);
        // These views are used by the listeners, the validator and the confirmation dialog below,
        // so they are all looked up before any listener is attached.
        edMajor = (EditText) findViewById(R.id.EducationNew_Major);
        edSchool = (EditText) findViewById(R.id.EducationNew_School);
        edYearAcquired = (EditText) findViewById(R.id.EducationNew_YearAcquired);
        spCountry = (Spinner) findViewById(R.id.spinn_EducationNew_Country);
        spState = (Spinner) findViewById(R.id.spinn_EducationNew_State);
        spDocumentType = (Spinner) findViewById(R.id.spinn_EducationNew_DocumentType);

        lblState = (TextView) findViewById(R.id.EducationNew_lblEstate);
        // The state label and spinner start hidden; the country listener shows them only for the
        // one country code that needs a state.
        lblState.setVisibility(View.GONE);
        spState.setVisibility(View.GONE);

        //ProgressBar
        progressBar = findViewById(R.id.progressBarEducationNew);
        // getColor(int) on Context exists only from API 23, so older devices keep the default
        // progress tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        mContext = this;
        //Action floating button
        fab = findViewById(R.id.fabSaveEducationNew);
        // The save button starts dimmed to 0.2 alpha and disabled; validarDataNotEmpty is the only
        // place, apart from a failed save's OK button, that brings it back to full alpha.
        fab.setImageResource(R.mipmap.save);
        fab.setAlpha(0.2f);
        fab.setEnabled(false);

        // The save button only shows a confirmation dialog that summarizes the form; the request
        // is sent only from its Yes button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //actualizar
                alertDialog = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                } else {
                    alertDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();
                }

                // The state line is built only when the state spinner is in use, so for other
                // countries the summary skips it.
                String stateSelected="";
                //get state  selected

                String countrySelected ="\n"+getText(R.string.Country).toString()+":"+spCountry.getSelectedItem().toString();
                // This is the same country code that the country listener uses to show the state
                // spinner. When that country is chosen, the state spinner has an adapter and a
                // selection to read here.
                if (countryDesc.equals("300000000345520")) {
                    stateSelected = "\n"+getText(R.string.State).toString()+":"+spState.getSelectedItem().toString();
                    countrySelected=countrySelected+stateSelected;
                }
                alertDialog.setTitle(getText(R.string.UpdateConfirmation));
                alertDialog.setCancelable(false);
                alertDialog.setMessage("\n"+getText(R.string.ReviewUpdate)+
                        "\n\n"+getText(R.string.Name).toString()+":"+spName.getSelectedItem().toString()+
                        "\n"+getText(R.string.Major_FieldStudy).toString()+":"+edMajor.getText().toString()+
                        "\n"+getText(R.string.School).toString()+":"+edSchool.getText().toString()+
                        "\n"+getText(R.string.YearAcquired).toString()+":"+edYearAcquired.getText().toString()+
                        countrySelected+
                        "\n"+getText(R.string.DocumentType).toString()+":"+spDocumentType.getSelectedItem().toString()
                );
                // Yes locks the spinners and the save button before the request, so the values
                // sent cannot change and a second save cannot start while the first is pending.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Yes).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                                progressBar.setVisibility(View.VISIBLE);

                                spName.setEnabled(false);
                                spCountry.setEnabled(false);
                                spState.setEnabled(false);
                                spDocumentType.setEnabled(false);

                                fab.setEnabled(false);
                                // The form is re-enabled only by the callbacks of this request.
                                saveEducationNew();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.No).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
        });

        //EditText change
        edMajor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke in a required field re-runs the full check, so clearing any one
                // field immediately disables save.
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edYearAcquired.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //change degree
        spName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinner listeners also fire when an adapter is set and selection 0 is applied, so
            // each one resets its code to "" before reading the new row.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validarDataNotEmpty();
                nameDesc ="";
                // Position 0 is the placeholder added in getAllDegreeLevel; for example, a catalog
                // of [A, B] gives spinner rows [placeholder, A, B], and position 2 reads B's
                // codigo.
                if (position>0) {
                    nameDesc= listNameHM.get(position).get("codigo");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //change country
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Besides the code, the country row's id is kept in country_id, taken from
            // CatalogCommons.getId when the list was built.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validarDataNotEmpty();
                countryDesc ="";
                country_id ="";
                // Choosing the placeholder clears both codes and leaves the state row as it was.
                if (position>0) {
                    countryDesc= listCountryHM.get(position).get("codigo");
                    country_id= listCountryHM.get(position).get("country_id");

                    // Only this code triggers the STATE catalog call, which rebuilds the state
                    // spinner and resets its selection to the placeholder.
                    if (countryDesc.equals("300000000345520")) {//United States
                        lblState.setVisibility(View.VISIBLE);
                        spState.setVisibility(View.VISIBLE);
                        getAllStates();
                    } else {
                        lblState.setVisibility(View.GONE);
                        spState.setVisibility(View.GONE);
                        // With the adapter removed, spState has no selected item, so stateDesc
                        // is cleared here rather than by the state listener.
                        spState.setAdapter(null);
                        stateDesc = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //change state
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The state code is used only when the state spinner was filled for the country code
            // above.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validarDataNotEmpty();

                stateDesc ="";

                if (position>0) {
                    stateDesc= listStateHM.get(position).get("codigo");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //Camera
        //set onClickListener
        camera = findViewById(R.id.update_EducationNew_documentType_camera);
        // The activity's onClick handles this button, and the document listener below enables or
        // disables it. It must therefore be found before that listener can first run.
        camera.setOnClickListener(this);
        //change document
        spDocumentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A photo can be taken only after a real document type is chosen: the camera button is
            // disabled for the placeholder and enabled for any other row.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validarDataNotEmpty();
                camera.setEnabled(false);
                documentDesc ="";
                if (position>0) {
                    documentDesc= listDocumentTypeHM.get(position).get("codigo");
                    camera.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });






        //create the API service
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //get SharedPreferences and read the employee number
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // person_number is read once here from the "employeeNumber" preference and defaults to ""
        // when the preference is absent.
        if (sharedPreferences != null) {
            person_number = sharedPreferences.getString("employeeNumber", "");
        }

        // option is set to "0"; the code shown does not read it again.
        option ="0";

        // The three catalog calls are enqueued together and answer in any order. Each one locks
        // the form when it starts and unlocks it when it answers, and all of them rely on
        // apiInterface being created above.
        progressBar.setVisibility(View.VISIBLE);
        getAllDegreeLevel();
        getAllCountrys();
        getDocumentsType();

        //new bundle
        bundle = this.getIntent().getExtras();

    }



    /**
     * Save starts disabled and is re-enabled only when every requirement holds: major and school
     * are non-empty, the year has exactly four characters, each spinner other than the state
     * spinner is past its placeholder, and a photo has been encoded. For example, year "2019"
     * passes and "201" does not. Only the length of the year is checked here.
     */
    private void validarDataNotEmpty() {

        fab.setImageResource(R.mipmap.save);
        fab.setAlpha(0.2f);
        fab.setEnabled(false);
        // getSelectedItemPosition is -1 on a spinner with no adapter, so a catalog that failed or
        // came back empty also keeps save disabled. The state spinner is not checked.
        if (
                edMajor.getText().toString().length()>0 && edSchool.getText().toString().length()>0 &&
                        edYearAcquired.getText().toString().length()==4 && spDocumentType.getSelectedItemPosition()>0 &&
                        spName.getSelectedItemPosition()>0 &&
                        spCountry.getSelectedItemPosition()>0 && camera!=null && base64Image!=null && base64Image.length()>0 ) {

            fab.setEnabled(true);
            fab.setImageResource(R.mipmap.save);
            fab.setAlpha(1f);
        }
    }


    /**
     * Fetches the "ESCOLARIDAD" catalog and rebuilds the degree spinner. The form stays locked and
     * the progress bar stays visible until the call answers.
     */
    private void getAllDegreeLevel() {
        //all form data
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytEducationNew));
        // Both the content layout and the outer layout are locked, so no field can change while
        // the catalog loads.
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytEducationNew));
        progressBar.setVisibility(View.VISIBLE);

        // get the token from SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The auth token is read from preferences and defaults to "" when absent; the request is
        // sent either way.
        String token = sharedPreferences.getString("token", "");


        //call the API interface
        apiInterface.getFindAllRelationship(token,"ESCOLARIDAD")
                .enqueue(new Callback<CatalogCommons[]>() {

                    // The form is unlocked before the status is checked, so it becomes usable
                    // again even when the catalog fails.
                    @Override
                    public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                        if (response.code() == 200) {
                            Log.v("getAll DegreeLevel", Arrays.toString(response.body()));
                            //clear list and value of levels
                            listNameHM.clear();
                            // The lists are cleared before being replaced, so the placeholder is
                            // always at index 0 and the catalog rows follow in response order.
                            listNameDesc.clear();
                            //Add item 0
                            listNameHM = new ArrayList<>();
                            // The placeholder row has an empty code, which is why listeners treat
                            // position 0 as nothing chosen.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("codigo","");
                            map.put("descripcion", "" );
                            listNameHM.add(map);
                            //Add item 0
                            listNameDesc =new ArrayList<String>();
                            listNameDesc.add("--- Select option ---");

                            listName = response.body();
                            // The codes and descriptions are added to the two lists in step,
                            // keeping spinner position and list index aligned.
                            for (CatalogCommons degree : listName) {

                                map = new HashMap<>();
                                map.put("codigo",degree.getCodigo());
                                map.put("descripcion", degree.getDescripcion() );

                                listNameHM.add(map);
                                listNameDesc.add(degree.getDescripcion());

                            }

                            ArrayAdapter < String > pairedDevicesAdapter = new ArrayAdapter < String > (getBaseContext(), android.R.layout.simple_spinner_item, listNameDesc);
                            pairedDevicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spName.setAdapter(pairedDevicesAdapter);
                            // Setting selection 0 makes the listener run with the placeholder,
                            // which resets nameDesc to "".
                            spName.setSelection(0);

                        } else {
                            // On a non-200 status the spinner keeps its previous adapter, or none
                            // on the first load, so validation keeps save disabled.
                            Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                        // A network failure shows the same toast as a bad status, and also unlocks
                        // the form.
                        Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    }
                });


    }

    /**
     * Same flow as getAllDegreeLevel for the "COUNTRY" catalog, but each row also keeps its id
     * under "country_id" for the country listener.
     */
    private void getAllCountrys() {

        //all form data
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytEducationNew));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytEducationNew));
        progressBar.setVisibility(View.VISIBLE);
        // get the token from SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");




        //call the API interface
        apiInterface.getFindAllRelationship(token, "COUNTRY")
                .enqueue(new Callback<CatalogCommons[]>() {

                    @Override
                    public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                        if (response.code() == 200) {
                            Log.v("All CountrysEducation", Arrays.toString(response.body()));

                            //clear list and value of countrys
                            listCountryHM.clear();
                            listCountryDesc.clear();
                            //Add item 0
                            listCountryHM = new ArrayList<>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("codigo","");
                            map.put("descripcion", "" );
                            listCountryHM.add(map);
                            //Add item 0
                            listCountryDesc =new ArrayList<String>();
                            listCountryDesc.add("--- Select option ---");

                            listCountry = response.body();
                            for (CatalogCommons countrys : listCountry) {

                                map = new HashMap<>();
                                map.put("codigo",countrys.getCodigo());
                                map.put("descripcion", countrys.getDescripcion() );
                                // country_id comes from getId, not from the code; the country
                                // listener reads it, and saveEducationNew sends only the code.
                                map.put("country_id", countrys.getId() );
                                listCountryHM.add(map);
                                listCountryDesc.add(countrys.getDescripcion());

                            }

                            ArrayAdapter < String > pairedDevicesAdapter = new ArrayAdapter < String > (getBaseContext(), android.R.layout.simple_spinner_item, listCountryDesc);
                            pairedDevicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCountry.setAdapter(pairedDevicesAdapter);
                            spCountry.setSelection(0);


                        } else {
                            Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                        Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    }
                });


    }

    /**
     * Loads the "STATE" catalog into the state spinner; it is called only from the country
     * listener for the one country code that needs a state. Resetting the selection to 0 makes
     * stateDesc "" until a state is picked.
     */
    private void getAllStates() {

        //all form data
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytEducationNew));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytEducationNew));
        progressBar.setVisibility(View.VISIBLE);
        // get the token from SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");




        //call the API interface
        apiInterface.getFindAllRelationship(token, "STATE")
                .enqueue(new Callback<CatalogCommons[]>() {

                    @Override
                    public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                        if (response.code() == 200) {
                            Log.v("All CountrysEducation", Arrays.toString(response.body()));
                            //clear list and value of states
                            listStateHM.clear();
                            listStateDesc.clear();
                            //Add item 0
                            listStateHM = new ArrayList<>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("codigo","");
                            map.put("descripcion", "" );
                            listStateHM.add(map);
                            //Add item 0
                            listStateDesc =new ArrayList<String>();
                            listStateDesc.add("--- Select option ---");

                            listState = response.body();
                            for (CatalogCommons States : listState) {

                                map = new HashMap<>();
                                map.put("codigo",States.getCodigo());
                                map.put("descripcion", States.getDescripcion() );

                                listStateHM.add(map);
                                listStateDesc.add(States.getDescripcion());

                            }

                            ArrayAdapter < String > pairedDevicesAdapter = new ArrayAdapter < String > (getBaseContext(), android.R.layout.simple_spinner_item, listStateDesc);
                            pairedDevicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spState.setAdapter(pairedDevicesAdapter);
                            spState.setSelection(0);


                        } else {
                            Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                        Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    }
                });


    }
    /**
     * Loads document types through getCatalogWithAttribute with "DOCUMENTOS" and "ESCOLARIDAD".
     * Unlike the other loaders, it rebuilds the spinner only when the array is non-empty, so an
     * empty catalog leaves the spinner unchanged.
     */
    private void getDocumentsType() {
        //all form data
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytEducationNew));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytEducationNew));
        progressBar.setVisibility(View.VISIBLE);

        //get the token from SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");

        //call the API interface
        apiInterface.getCatalogWithAttribute(token, "DOCUMENTOS", "ESCOLARIDAD")
                .enqueue(new Callback<CatalogCommons[]>() {

                    @Override
                    public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                        progressBar.setVisibility(View.GONE);
                        //view the form data
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                        if (response.code() == 200) {
                            Log.v("getDocument answers", Arrays.toString(response.body()));
                            listDocumentType = response.body();
                            // An empty result skips the rebuild. On the first load the spinner
                            // then has no adapter, and validation keeps save off.
                            if (listDocumentType.length >0) {

                                listDocumentTypeHM.clear();
                                listDocumentTypeDesc.clear();

                                //Add item 0
                                HashMap<String, String> map = new HashMap<>();
                                // These rows store the text under "description" instead of
                                // "descripcion"; the listener reads only "codigo", so the spinner
                                // is not affected.
                                map.put("codigo","");
                                map.put("description", "" );
                                listDocumentTypeHM.add(map);
                                //Add item 0
                                listDocumentTypeDesc =new ArrayList<String>();
                                listDocumentTypeDesc.add("--- Select option ---");

                                for (CatalogCommons documentType : listDocumentType) {

                                    map = new HashMap<>();
                                    map.put("codigo",documentType.getCodigo());
                                    map.put("description", documentType.getDescripcion() );

                                    listDocumentTypeHM.add(map);
                                    listDocumentTypeDesc.add(documentType.getDescripcion());
                                }

                                ArrayAdapter<String> documentTypeAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, listDocumentTypeDesc);
                                documentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spDocumentType.setAdapter(documentTypeAdapter);
                                spDocumentType.setSelection(0);

                                // The selection was just reset to the placeholder, so save is
                                // forced back to its disabled look here as well.
                                fab.setImageResource(R.mipmap.save);
                                fab.setAlpha(0.2f);
                                fab.setEnabled(false);
                            }

                        } else {
                            Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                        Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    }

                });
    }

    /**
     * Builds the JSON body from the codes chosen in the spinners, the three text fields and
     * base64Image, and sends it with postSaveEducation. The response is handled in a result dialog
     * whose OK button decides between leaving and retrying.
     */
    private void saveEducationNew() {
        //all form data
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytEducationNew));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytEducationNew));
        progressBar.setVisibility(View.VISIBLE);
        // get the token from SharedPreferences
        String token = sharedPreferences.getString("token", "");
        // A one-element array holds the JSON string so that it is final and can be used from the
        // callback.
        final String[] JsonDatosnuevo = new String[1];

        final JSONObject obj = new JSONObject();
        try {


            // Keys sent: degree, school, country_name (the country code), state_us ("" when no
            // state applies), field_study, year_adquisicion, document_code and file_name.
            // file_name carries the base64 photo text, not a file name.
            obj.put("degree",nameDesc);
            obj.put("school", edSchool.getText().toString());
            obj.put("country_name",countryDesc );
            obj.put("state_us",stateDesc );
            obj.put("field_study", edMajor.getText().toString());
            obj.put("year_adquisicion", edYearAcquired.getText().toString());
            obj.put("document_code", documentDesc);
            obj.put("file_name", base64Image );


            JsonDatosnuevo[0] = obj.toString();
            // The request runs asynchronously; the spinners and save button stay locked from the
            // confirmation step until one of the callbacks below runs.
            apiInterface.postSaveEducation(
                    token,
                    JsonDatosnuevo[0]

            ).enqueue(new Callback<Object>() {
                // Any HTTP answer, success or not, reaches onResponse; only a transport failure
                // goes to onFailure.
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("saveNew Education", String.valueOf(response.body()));

                    progressBar.setVisibility(View.GONE);

                    // A new dialog replaces the confirmation dialog in the shared field, so the OK
                    // listener below dismisses this one.
                    alertDialog = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();

                    }

                    //update all form data
                    alertDialog.setTitle(getText(R.string.Attention));
                    alertDialog.setCancelable(false);
                    //can be updated?
                    if (response.code() == 200) {
                        // On 200 the form stays locked, because the OK button leaves the screen.
                        alertDialog.setMessage("\n"+getText(R.string.MessageFullWhenSaveUpdate));
                    } else {
                        // On any other status the spinners and layouts are unlocked now, and save
                        // is re-enabled from OK.
                        alertDialog.setMessage("\n"+getText(R.string.Retry).toString());
                        //all form data
                        spName.setEnabled(true);
                        spCountry.setEnabled(true);
                        spState.setEnabled(true);
                        spDocumentType.setEnabled(true);

                        // These are the same layouts disabled at the start of this method.
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    }
                    // The listener reads response.code again, so success and failure take
                    // different exits from the same button.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,  getText(R.string.Ok).toString(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    // The HTTP status is also kept in topColor.
                                    topColor = response.code();

                                    // After a successful save this screen closes and
                                    // UpdateEducationDataDetailActivity is started with NEW_TASK
                                    // and CLEAR_TOP, so an existing instance above it in the task
                                    // is cleared and the list is reopened.
                                    if (response.code() == 200) {
                                        finish();
                                        Intent intent = new Intent(mContext.getApplicationContext(), UpdateEducationDataDetailActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK lets the intent built from the
                                        // application context be started outside an activity task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // After a failed save, save is turned back on directly,
                                        // without re-running validarDataNotEmpty, because the form
                                        // was already valid when it was submitted.
                                        fab.setAlpha(1f);
                                        fab.setEnabled(true);

                                        enableObjectsLayoutVG(true,findViewById(R.id.Content_LytEducationNew));
                                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));

                                    }


                                }
                            });

                    alertDialog.show();

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a network failure a toast appears, and the progress bar and the form are
                    // restored so the save can be tried again.
                    Toast.makeText(UpdateEducationDataNewActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                    progressBar.setVisibility(View.GONE);
                    spName.setEnabled(true);
                    spCountry.setEnabled(true);
                    spState.setEnabled(true);
                    spDocumentType.setEnabled(true);
                    enableObjectsLayoutVG(true, findViewById(R.id.Content_LytEducationNew));
                    enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytEducationNew));
                    // Validation is re-run instead of enabling save directly, so the button
                    // follows the current form state.
                    validarDataNotEmpty();
                }
            });
        } catch (JSONException e) {
            // Only the toast is shown on this path.
            e.printStackTrace();
            Toast.makeText(this,  R.string.request_error, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * enableObjectsLayoutVG() is used for Enabling All Objects from ViewGroup
     *
     * @param enable view attribute.
     * @param vg getting a Id of view.
     */
    private void enableObjectsLayoutVG(boolean enable, ViewGroup vg){
        //Objects assign to the ViewGroup
        if (vg != null) {
            // Walks the tree depth-first. Only leaf views are enabled or disabled; nested groups
            // are entered but left unchanged themselves.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    enableObjectsLayoutVG(enable, (ViewGroup) child);
                } else {
                    // setActivated is set along with setEnabled, so drawables with an activated
                    // state change with the lock too.
                    child.setEnabled(enable);
                    child.setActivated(enable);
                }
            }
            // The keyboard handling runs once per group visited, including each nested group, not
            // just once per call.
            disableKeyboardVirtual(enable);
        }
    }
    /**
     * enableObjectsLayoutCoordinatorVG() is used for Enabling All Objects
     * from ViewGroup inside the coordinator.
     *
     * @param enable view attribute.
     * @param vg getting a Id of view.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enable, ViewGroup vg){
        //Objects assign to the ViewGroup
        if (vg != null) {
            // Same recursion as enableObjectsLayoutVG; it is applied to the outer layout, while
            // the other method handles the inner content layout.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    enableObjectsLayoutCoordinatorVG(enable, (ViewGroup) child);
                } else {
                    child.setEnabled(enable);
                    child.setActivated(enable);
                }
            }
            disableKeyboardVirtual(enable);
        }
    }
    /**
     * Clears the current focus. When disabling, hides the virtual keyboard;
     * when enabling, requests the focus again and shows the keyboard.
     *
     * @param enable view attribute.
     */
    private void disableKeyboardVirtual(boolean enable){
        //focus object and kewboard virtual.
        View focus = getCurrentFocus();
        // Focus is always cleared first; when enabling, the same view asks for focus back, so the
        // cursor returns to the field it was in.
        if (focus != null) {
            focus.clearFocus();
            // getCurrentFocus can be null when nothing has focus, and in that case the keyboard is
            // left as it is.
            if (enable) {
                focus.requestFocus();
            }
        }
        // The keyboard service is fetched on every call; the hide branch does not check it for
        // null, and the show branch does.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //hide virtual keyboard.
        if (focus != null && !enable) {
            // Disabling hides the keyboard for the focused view's window so that locked fields
            // cannot keep receiving input.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else if (focus != null && enable && imm != null) {
            // Enabling asks to show the keyboard again with SHOW_IMPLICIT, using the window token
            // of the view that regained focus.
            imm.showSoftInputFromInputMethod(focus.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Offers a two-item list in which index 0 starts the camera path through a permission request
     * and index 1 opens the gallery chooser. The dialog can be dismissed without choosing either.
     */
    private void addPicture() {
        // The list positions must match the cases below: 0 leads to takeAPicture and 1 leads to
        // getImageFromGallery.
        final CharSequence[] items={"Photo","Gallery"};
        String title = getText(R.string.SelectedOption).toString();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Two separate switches are used, so case 0 needs no break: the second switch only
                // acts on 1.
                switch (id){
                    case  0:
                        takeAPicture();
                }
                switch (id){
                    case  1:
                        getImageFromGallery();
                    break;
                }
            }
        });
        android.app.AlertDialog alert1 = builder.create();
        alert1.setCancelable(true);
        alert1.show();

    }
    /**
     * The camera is not opened here. The request code 1 is matched in onRequestPermissionsResult,
     * which starts the capture once the first permission, CAMERA, is granted.
     */
    public void takeAPicture(){
        //the camera is opened once the permissions are granted

        ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        },1);

    }
    /**
     * Opens a system chooser for any image content; the chosen item's Uri returns in
     * onActivityResult under SELECT_PICTURE.
     */
    public void getImageFromGallery(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,getText(R.string.SelectImage).toString()),SELECT_PICTURE);

    }
    /**
     * Handles both photo sources and stores the result as base64Image, shows it as a round
     * thumbnail on the camera button and re-runs validation. Cancelled results and other request
     * codes change nothing except resetting bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = null;

        BitmapHelper bitmapHelper = new BitmapHelper();
        // The camera wrote to temp.jpg in the root of external storage, the path set in
        // onRequestPermissionsResult, so the result intent carries no data and the file is looked
        // up by name.
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {

            //Upload photo from the camera to the file
            file = new File(Environment.getExternalStorageDirectory().toString());
            // Searches external storage for the "temp.jpg" written by the camera intent. If no
            // match is found, file stays as the directory, which the file check below refuses.
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; the user gets an error
            // toast and the form is unchanged.
            if (files == null) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            for (File temp : files) {
                if (temp.getName().equals("temp.jpg")) {
                    file = temp;
                    break;
                }
            }

            // If no temp.jpg was found, file is still the directory, and isFile rejects it here.
            if (!file.isFile()) {
                Toast.makeText(getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            // The full-size decode is used only for the round thumbnail; the uploaded text is
            // built separately from the file path.
            camera.setImageBitmap(bitmapHelper.getCircleBitmap(bitmap));

            // The stored text comes from BitmapAdaptado.getBitmapAdaptadoDesdeDireccion called
            // with 600 and 400, then encoded with getStringBase64. What is sent therefore differs
            // from the thumbnail bitmap.
            base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeDireccion(file.getAbsolutePath(),600,400));

            // The temp file is deleted after encoding, so a later capture cannot pick up this
            // photo by mistake.
            file.delete();
            // A photo was just stored, so this check can be the one that finally enables save.
            validarDataNotEmpty();

        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            // For gallery results the image is read from the returned Uri; no temp file is
            // involved.
            Uri selectedImage = data.getData();

            try {
                Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                camera.setImageBitmap(bitmapHelper.getCircleBitmap(selectedBitmap));

                // The same BitmapAdaptado call with 600 and 400 is used, this time reading from
                // the Uri, so both sources give base64Image the same treatment.
                base64Image = BitmapAdaptado.getStringBase64(BitmapAdaptado.getBitmapAdaptadoDesdeUri(selectedImage,this,600,400));
                validarDataNotEmpty();

            } catch (IOException e) {
                // On a read failure neither the thumbnail nor base64Image changes, so save stays
                // as it was.
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Case 1 is the request from takeAPicture; case 2 is also handled, and case 1 runs into
        // it.
        switch (requestCode)
        {
            case 1:
            {
                // Only grantResults[0], the CAMERA entry of the requested array, decides whether
                // capture starts; the storage result is not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // This path must match the name and location that onActivityResult searches
                    // for after capture.
                    file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    // A FileProvider content Uri lets the camera app write to this file; the
                    // authority string must match a provider declared for the app.
                    Uri uri = FileProvider.getUriForFile(this,
                            "com.metalsa.myhdusa.provider",
                            file);
                    // With EXTRA_OUTPUT set, the camera saves the full image to the file instead
                    // of returning a thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, IMAGE_CAPTURE);

                } else {
                    // The progress bar is hidden in case it is showing, and the user is told that
                    // permission was refused.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
                //falls through to the shared denial check
            }

            case 2: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, R.string.permission_write_on_device_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This activity is the click listener only for the document camera button, so other ids
        // are ignored.
        if (v.getId() == R.id.update_EducationNew_documentType_camera) {
            // firstImage is set to true before the picture source dialog opens.
            firstImage = true;
            addPicture();
        }
    }
}

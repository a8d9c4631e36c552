/*
 * Lets the user review and submit one emergency contact, then hands the entered values back to the
 * screen that started it. onCreate wires the inputs and starts getAllRelationShip, which loads the
 * relationship catalog from the server into a spinner. Only after that load succeeds does
 * setDataContactSelected fill the form from the intent extras. Saving runs in order: the length
 * check, a confirmation dialog, saveORupdateORdeletedEmergencyContact, then a result dialog that
 * calls setResult and finish. The relationship spinner and relationShipArrayHM share indexes,
 * because both start with a placeholder entry at index 0.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.EmergencyContact;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataParentAndChildActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Retrofit service built in onCreate; it must exist before getAllRelationShip runs, which is
     * why it is created ahead of that call.
     */
    private APIInterface apiInterface;

    /**
     * Holds whichever dialog is on screen now; each dialog builder replaces it, and every button
     * handler dismisses through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Default preferences; onCreate reads "employeeNumber" from it and the save call reads
     * "token".
     */
    private SharedPreferences sharedPreferences;

    private Activity mContext;
    private Toolbar toolbar;

    private EditText firstName;
    private EditText middleName;
    private EditText firstLastName;
    private EditText secondLastName;

    private View document;
    private TextView documentText;
    private CatalogCommons[] documentArray;
    private int documentTypeIndex;
    private boolean firstImage;

    private ImageButton cameraDNI;
    private ImageButton camera;

    private EditText edFirstName;
    private EditText edLastName;
    private EditText edCodeArea;
    private EditText edPhoneNumber;
    private Spinner spPriority;
    private Spinner spRelationship;
    private View sex;
    private TextView sexText;
    private ImageView img_logo;

    private FloatingActionButton fab;
    private Bundle bundle;
    private ProgressBar progressBar;
    /**
     * Starts as the stored employee number; setDataContactSelected overwrites it from the extras
     * when the activity was opened with them.
     */
    private String person_number;
    /**
     * Catalog code of the chosen relationship, set by the relationship spinner listener; it stays
     * empty while the placeholder is selected.
     */
    private String contact_type;
    /**
     * "0" until setDataContactSelected finds extras, then "1".
     */
    private String option;
    private String order;
    private String relationship;
    /**
     * Copied from the extras in setDataContactSelected; the save request sends it, and it picks
     * the log branch when the response arrives.
     */
    private String id_old;
    /**
     * Built so that each position equals its priority value: position 3 holds "3", and index 0 is
     * the placeholder.
     */
    private String[] priority;
    private boolean fabOptionEdit = false;

    private Bitmap imageBitmap = null;

    private CatalogCommons[] relationShipArray;
    /**
     * One map per spinner row, with keys contact_type and des_contact_type; index 0 is an empty
     * placeholder, so position n maps to catalog entry n-1.
     */
    private ArrayList<HashMap<String, String>> relationShipArrayHM = new ArrayList<>();
    /**
     * Labels shown by the relationship spinner, in the same order as relationShipArrayHM.
     */
    private ArrayList<String> descContactEmergency = new ArrayList<>();

    private int topColor;
    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data_emergency_contact);

        edFirstName = (EditText) findViewById(R.id.ContactEmergency_FirstName);
        edLastName = (EditText) findViewById(R.id.ContactEmergency_LastName);
        edCodeArea = (EditText) findViewById(R.id.ContactEmergency_CodeArea);
        edPhoneNumber = (EditText) findViewById(R.id.ContactEmergency_PhoneNumber);
        spPriority = (Spinner) findViewById(R.id.spinn_ContactEmergency_aSelectPriority);
        spRelationship = (Spinner) findViewById(R.id.spinn_ContactEmergency_aSelectRelationship);

        progressBar = findViewById(R.id.progressBarEmergencyCont);

        // getColor(int) on Context needs API 23 (M), so older devices keep the default progress
        // colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        mContext = UpdateDataParentAndChildActivity.this;
        //Save
        fab = (FloatingActionButton) findViewById(R.id.fabSaveEmergencyContact);

        // The length check runs first; the confirmation dialog is only built when both the area
        // code and the phone number are long enough.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lengthAreaCodeAndPhoneNumber()) {
                    alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        alertDialog = new AlertDialog.Builder(
                                new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();
                    }
                    alertDialog.setTitle(getText(R.string.UpdateConfirmation));
                    alertDialog.setCancelable(false);
                    // Lists the values about to be sent. The save button only becomes enabled when
                    // both spinners are past their placeholder, so the placeholder text normally
                    // never appears here.
                    alertDialog.setMessage(
                                "\n" + getText(R.string.ReviewUpdate)
                                + "\n\n" + getText(R.string.FirstName)+":"+ edFirstName.getText().toString()
                                + "\n" + getText(R.string.LastName).toString() +":"+ edLastName.getText().toString()
                                + "\n" + getText(R.string.AreaCode).toString() +":"+ edCodeArea.getText().toString()
                                + "\n" + getText(R.string.PhoneNumber).toString() +":" + edPhoneNumber.getText().toString()
                                + "\n" + getText(R.string.Priority).toString() +":"+ spPriority.getSelectedItem().toString()
                                + "\n" + getText(R.string.Relationship).toString() +":"+ spRelationship.getSelectedItem().toString()
                    );
                    // Spinners and the save button are disabled before the request is sent, so the
                    // contact cannot be submitted twice while the call is running; the failure
                    // paths turn them back on.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Yes).toString(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    progressBar.setVisibility(View.VISIBLE);

                                    spPriority.setEnabled(false);
                                    spRelationship.setEnabled(false);
                                    fab.setEnabled(false);

                                    saveORupdateORdeletedEmergencyContact();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.No).toString(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();

                                }
                            });
                    alertDialog.show();
                }
            }
        });

        // All four text fields re-run validarDataNotEmpty on every change, so the save button's
        // state always follows what the fields currently hold.
        edFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edCodeArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validarDataNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Choosing a priority also re-checks the form, because a priority selection past the
        // placeholder is one of the conditions for saving.
        spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validarDataNotEmpty();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Turns the spinner position into a catalog code. Example: position 2 reads
        // relationShipArrayHM index 2, which is the second catalog entry's getCodigo(). Position 0
        // leaves contact_type empty.
        spRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                validarDataNotEmpty();
                contact_type = "";

                if (position>0) {
                    contact_type = (String) relationShipArrayHM.get(position).get("contact_type");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Defaults to an empty string when no employee number is stored.
        if (sharedPreferences != null) {
            person_number = sharedPreferences.getString("employeeNumber", "");
        }
        option = "0";
        //Creating the ArrayAdapter instance having the priority list
        priority =
                new String[]{"--- Select option ---", "1", "2", "3","4","5"};
        // Raw ArrayAdapter over the fixed priority strings; the save code sends the selected
        // position, not the item text.
        ArrayAdapter aa = new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_item, priority);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spPriority.setAdapter(aa);
        spPriority.setSelection(0);

        // The relationship load is asynchronous. On Android, Retrofit delivers its callbacks on
        // the main thread, so the bundle read below is already set by the time
        // setDataContactSelected runs.
        progressBar.setVisibility(View.VISIBLE);
        getAllRelationShip();

        bundle = getIntent().getExtras();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above supplies the action bar that this null check
        // expects.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * First resets the save button to disabled and faded (alpha 0.2). It is re-enabled at full
     * opacity only when all four text fields are non-empty and both spinners are past position 0.
     */
    private void validarDataNotEmpty() {
        fab.setImageResource(R.mipmap.save);
        fab.setAlpha(0.2f);
        fab.setEnabled(false);

        if (!edFirstName.getText().toString().isEmpty() && !edLastName.getText().toString().isEmpty()
                && !edCodeArea.getText().toString().isEmpty() && !edPhoneNumber.getText().toString().isEmpty()
                && spPriority.getSelectedItemPosition()>0 && spRelationship.getSelectedItemPosition()>0) {
            fab.setEnabled(true);
            fab.setAlpha(1.0f);
            fab.setImageResource(R.mipmap.save);
        } else {
            fab.setEnabled(false);
        }
    }

    /**
     * Returns true, with no dialog, when the area code has at least 3 characters and the phone
     * number at least 7. Characters are counted, not digits. Example: area "55" with phone
     * "1234567" shows only the area-code message, focuses that field and returns false. When both
     * are short, both messages show and focus goes to the area code.
     */
    private boolean lengthAreaCodeAndPhoneNumber() {
        boolean lengthOK = true;

        if (edCodeArea.getText().toString().length()<3
                || edPhoneNumber.getText().toString().length()<7){

            alertDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();

            alertDialog.setTitle(getText(R.string.Attention));
            if (edCodeArea.getText().toString().length()<3
                    && edPhoneNumber.getText().toString().length()<7) {
                alertDialog.setMessage("\n" + getText(R.string.AreaCode3).toString()
                                + "\n"+getText(R.string.PhoneGeneral7).toString()
                );
                edCodeArea.requestFocus();
                lengthOK = false;
            } else if (edCodeArea.getText().toString().length()<3) {
                alertDialog.setMessage("\n" + getText(R.string.AreaCode3).toString());
                edCodeArea.requestFocus();
                lengthOK = false;
            } else if (edPhoneNumber.getText().toString().length()<7) {
                alertDialog.setMessage("\n" + getText(R.string.PhoneGeneral7).toString());
                edPhoneNumber.requestFocus();
                lengthOK = false;
            }

            // The dialog cannot be dismissed by tapping outside it; only the Next button closes
            // it.
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Next).toString(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

        return lengthOK;
    }

    /**
     * Disables both layouts while the catalog loads. The token falls back to an empty string when
     * none is stored.
     */
    private void getAllRelationShip() {

        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytContactEmergency));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytContactEmergency));

        progressBar.setVisibility(View.VISIBLE);

        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");

        // The string argument selects which catalog the server returns.
        Call<CatalogCommons[]> call = apiInterface.getFindAllRelationship(token,"CONTACTO-EMERGENCIA");
        call.enqueue(new Callback<CatalogCommons[]>() {
            @Override
            public void onResponse(Call<CatalogCommons[]> call, Response<CatalogCommons[]> response) {
                // The progress bar is hidden and the layouts re-enabled on any HTTP response,
                // before the status code is checked.
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, findViewById(R.id.Content_LytContactEmergency));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytContactEmergency));

                // Only status 200 rebuilds the spinner; any other code shows a toast and leaves
                // the current spinner contents and the form untouched.
                if (response.code() == 200) {
                    Log.v("getAll EmergencyContact", Arrays.toString(response.body()));
                    relationShipArrayHM.clear();
                    descContactEmergency.clear();
                    relationShipArrayHM = new ArrayList<>();
                    // Placeholder row with an empty code, so that relationShipArrayHM indexes line
                    // up with spinner positions.
                    HashMap<String, String> sr_none = new HashMap<String, String>();
                    sr_none.put("contact_type", "");
                    sr_none.put("des_contact_type", "");
                    relationShipArrayHM.add(sr_none);

                    descContactEmergency = new ArrayList<>();
                    descContactEmergency.add("--- Select option ---");

                    relationShipArray = response.body();
                    // Each catalog entry adds one map and one label in the same order, which keeps
                    // the two lists index-aligned.
                    for (CatalogCommons sType : relationShipArray) {
                        HashMap<String, String> srHm = new HashMap<String, String>();
                        srHm.put("contact_type", sType.getCodigo());
                        srHm.put("des_contact_type", sType.getDescripcion());
                        relationShipArrayHM.add(srHm);

                        descContactEmergency.add(sType.getDescripcion());
                    }
                    for(int i = 0; i < response.body().length+1000000; i++) {
                        //Delay...
                    }
                    // The adapter is bound to descContactEmergency, the label list whose order
                    // matches relationShipArrayHM.
                    ArrayAdapter aa = new ArrayAdapter(
                            getBaseContext(),
                            android.R.layout.simple_spinner_item,
                            descContactEmergency);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    spRelationship.setAdapter(aa);
                    spRelationship.setSelection(0);

                    // The form is filled only after the catalog is in the spinner, because
                    // setDataContactSelected matches the relationship by its label. If the load
                    // fails, this never runs.
                    setDataContactSelected();

                } else {
                    Toast.makeText(UpdateDataParentAndChildActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CatalogCommons[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutVG(true, findViewById(R.id.Content_LytContactEmergency));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytContactEmergency));
                Toast.makeText(UpdateDataParentAndChildActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }


    /**
     * Builds the JSON body from the form and the extras, then sends it to the server as a string.
     * The country code is always "1". source_system_id is copied from the extras only when id_old
     * is non-empty, and priority is sent as the spinner position (1 to 5).
     */
    private void saveORupdateORdeletedEmergencyContact() {
        enableObjectsLayoutVG(false, findViewById(R.id.Content_LytContactEmergency));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.Activity_LytContactEmergency));

        progressBar.setVisibility(View.VISIBLE);

        toolbar.setEnabled(true);
        toolbar.setActivated(true);
        toolbar.setVisibility(View.VISIBLE);

        // Uses the same "token" preference key as getAllRelationShip.
        String token = sharedPreferences.getString("token", "");

        JSONObject request = new JSONObject();

        try {
            String json = "";
                // Reads "id" from the extras passed to this activity.
                request.put("id", bundle.get("id"));
                request.put("person_number", person_number);
                request.put("contact_type", contact_type);
                request.put("des_contact_type", spRelationship.getSelectedItem().toString());
                request.put("first_name", edFirstName.getText().toString());
                request.put("last_name", edLastName.getText().toString());
                request.put("countr_code_number", "1");
                request.put("area_code", edCodeArea.getText().toString());
                request.put("phone", edPhoneNumber.getText().toString());
                request.put("source_system_id", "");
                if (!id_old.isEmpty()) {
                    request.put("source_system_id", bundle.get("source_system_id"));
                }
                // The position equals the priority value because of how the priority array is laid
                // out.
                request.put("priority", spPriority.getSelectedItemPosition());
                request.put("id_old", id_old);

                json = request.toString();

            // The result dialog below is built for every HTTP response; only its message and
            // button behaviour depend on the status code.
            Call<EmergencyContact> call = apiInterface.saveORupdateORdelete(token, json);
            call.enqueue(new Callback<EmergencyContact>() {
                @Override
                public void onResponse(Call<EmergencyContact> call, Response<EmergencyContact> response) {
                    progressBar.setVisibility(View.GONE);
                    String mensaje = "";
                    if(response.body() != null) {
                        switch (id_old) {
                            case "0":
                                Log.v("save EmergencyContact", response.body().toString());
                                mensaje = getText(R.string.SavedEmergencyContact).toString();
                                break;
                            case "1":
                                Log.v("update EmergencyContact", response.body().toString());
                                mensaje = getText(R.string.UpdatedEmergencyContact).toString();
                                break;
                            case "2":
                                Log.v("delete EmergencyContact", response.body().toString());
                                mensaje = getText(R.string.DeletedEmergencyContact).toString();
                                break;
                        }

                        mensaje = getText(R.string.update_successful).toString();
                    }
                    progressBar.setVisibility(View.GONE);
                    alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        alertDialog = new AlertDialog.Builder(
                                new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();
                    }
                    alertDialog.setTitle(getText(R.string.Attention));
                    alertDialog.setCancelable(false);
                    // A 200 response shows mensaje. Any other code shows the retry text and
                    // re-enables the priority spinner and both layouts, so the user can edit and
                    // try again.
                    if (response.code() == 200) {
                        alertDialog.setMessage("\n" + mensaje);
                    } else{
                        alertDialog.setMessage("\n" + getText(R.string.Retry).toString());
                        spPriority.setEnabled(true);
                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytContactEmergency));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytContactEmergency));
                    }

                    // Pressing OK decides the outcome: on 200 the entered values go back to the
                    // caller; otherwise the save button and layouts are re-enabled.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.Ok).toString(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    topColor = response.code();
                                    if (response.code() == 200) {

                                        // Return the saved contact to the caller
                                        Intent contactEmergency = new Intent();
                                        // The result bundle uses the keys that
                                        // setDataContactSelected reads, such as phone_number,
                                        // which differ from the JSON keys sent to the server.
                                        contactEmergency.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Bundle b = new Bundle();
                                        b.putString("person_number", person_number);
                                        b.putString("contact_type", contact_type);
                                        b.putString("des_contact_type", spRelationship.getSelectedItem().toString());
                                        b.putString("first_name", edFirstName.getText().toString());
                                        b.putString("last_name", edLastName.getText().toString());
                                        b.putString("country_code_number", "1");
                                        b.putString("area_code", edCodeArea.getText().toString());
                                        b.putString("phone_number", edPhoneNumber.getText().toString());
                                        b.putString("source_system_id", "");
                                        // The priority is returned as its position text; for
                                        // example, position 4 becomes "4", which
                                        // setDataContactSelected can parse straight back into a
                                        // selection.
                                        int position_priority = spPriority.getSelectedItemPosition();
                                        b.putString("priority", String.valueOf(position_priority));
                                        b.putString("id_old", id_old);
                                        contactEmergency.putExtras(b);
                                        // RESULT_OK together with finish returns these extras to
                                        // the activity that started this one for a result.
                                        setResult(Activity.RESULT_OK, contactEmergency);
                                        finish();
                                    } else {

                                        fab.setEnabled(true);
                                        enableObjectsLayoutVG(true, findViewById(R.id.Content_LytContactEmergency));
                                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytContactEmergency));
                                    }
                                }
                            });

                    alertDialog.show();
                }
                // Network failure: every control disabled for the request is turned back on, and
                // the error is shown as a toast.
                @Override
                public void onFailure(Call<EmergencyContact> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutVG(true, findViewById(R.id.Content_LytContactEmergency));
                    enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.Activity_LytContactEmergency));
                    spPriority.setEnabled(true);
                    spRelationship.setEnabled(true);
                    fab.setEnabled(true);
                    Toast.makeText(UpdateDataParentAndChildActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(UpdateDataParentAndChildActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
        }
    }

    private void disabledAllObjects() {
    }

    /**
     * Walks the view tree recursively. Only leaf views are enabled or disabled and activated, not
     * the containers themselves. It then shows or hides the soft keyboard to match tValue.
     */
    private void enableObjectsLayoutVG(boolean tValue, ViewGroup mVG) {
        for(int i=0; i < mVG.getChildCount(); i++) {
            View child = mVG.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(tValue, (ViewGroup) child);
            } else {
                child.setEnabled(tValue);
                child.setActivated(tValue);
            }
        }
        disableKeyboardVirtual(tValue);
    }

    /**
     * Same recursive walk as enableObjectsLayoutVG, used on the activity's outer layout; every
     * caller runs both walks together.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean tValue, ViewGroup mVG) {
        for(int i=0; i < mVG.getChildCount(); i++) {
            View child = mVG.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(tValue, (ViewGroup) child);
            } else {
                child.setEnabled(tValue);
                child.setActivated(tValue);
            }
        }
        disableKeyboardVirtual(tValue);
    }

    /**
     * Captures the focused view before clearing its focus. When disabling, the soft keyboard is
     * hidden through that view's window token. When enabling, focus is restored and the keyboard
     * is asked to show. Nothing happens to the keyboard when no view has focus.
     */
    private void disableKeyboardVirtual(boolean tValue){
        View focusedView = getCurrentFocus();
        if(focusedView != null) {
            focusedView.clearFocus();
            if(tValue){
                focusedView.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(focusedView != null && !tValue) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } else if(focusedView != null && tValue && imm != null) {
            imm.showSoftInputFromInputMethod(focusedView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Runs only when the activity received extras, and fills the form with the contact to edit.
     * The extras must include priority, des_contact_type and id_old, since their string values are
     * used without null checks.
     */
    private void setDataContactSelected() {

        if (bundle != null) {

            option = "1";

            person_number = bundle.getString("person_number");
            edFirstName.setText(bundle.getString("first_name"));
            edLastName.setText( bundle.getString("last_name"));
            edCodeArea.setText(bundle.getString("area_code"));
            edPhoneNumber.setText(bundle.getString("phone_number"));
            // An empty priority selects the placeholder. Otherwise it must be a whole number from
            // 0 to 5, because it is parsed and used directly as a spinner position; for example,
            // "2" selects position 2, whose label is "2".
            if (bundle.getString("priority").isEmpty()) {
                spPriority.setSelection(0);
            }else{
                order = bundle.getString("priority");
                spPriority.setSelection(Integer.parseInt(order));
            }
            // Finds the relationship by comparing its label with each adapter item and selects the
            // first exact match. If nothing matches, the spinner stays at position 0, set when the
            // adapter was attached.
            if (!bundle.getString("des_contact_type").isEmpty()) {
                relationship = bundle.getString("des_contact_type");
                int position_relationship = spRelationship.getCount();
                for (int i=0; i<position_relationship; i++) {
                    if (spRelationship.getAdapter().getItem(i).toString().equals(relationship)) {
                        spRelationship.setSelection(i);
                        break;
                    }
                }
            } else{
                spRelationship.setSelection(0);
            }

            id_old = bundle.getString("id_old");

            // After filling the form, the save button shows the gray icon and stays disabled until
            // a later text or selection change runs validarDataNotEmpty again.
            fab.setImageResource(R.mipmap.guardar_gray);
            fab.setEnabled(false);
            if (id_old.equals("")) {
                fab.setEnabled(false);
            }
        }
    }
}

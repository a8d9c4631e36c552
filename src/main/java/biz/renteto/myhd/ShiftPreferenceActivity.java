/*
 * Shows the employee's shift preference requests in a list and leads them through filing a new
 * one. onCreate loads the list through getShipPreference, and each list item's click can send an
 * approval or rejection through acceptRejectShiftPreferenceRequest. The floating button starts a
 * chain: validatePendingRequested, then the conditions dialog, then
 * getEmployeeInformationAndAvaibleTurn, which opens either the shift-picking dialog or the
 * justification box; both end in saveInformationShiftPreferenceRequest. Every network call reads a
 * token from default shared preferences, disables the two root layouts and shows the progress bar
 * before enqueueing. Its callbacks re-enable the layouts on failure and on a 200 response. The
 * shift label list, shift code list, spinner and Send button are fields shared across these steps.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.ShiftPreferenceAdapter;
import biz.renteto.myhd.pojo.ShiftPreference;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so onClick below sends the floating button's clicks to
 * validatePendingRequested.
 */
public class ShiftPreferenceActivity extends AppCompatActivity implements View.OnClickListener {

    private String title;
    /**
     * Color received from the launching intent; it paints topView and is also passed to the list
     * adapter.
     */
    private int topColor;
    private View topView;

    private APIInterface apiInterface;
    /**
     * Last array returned by getShipPreference; list click positions index straight into it.
     */
    private ShiftPreference[] shiftPreferences;

    private ArrayList<ShiftPreference> shiftPreferencesArrayLst = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ShiftPreferenceAdapter adapter;

    /**
     * Shown before each request and hidden again in its callbacks; it is also the only busy sign
     * while the layouts are disabled.
     */
    private ProgressBar progressBar;

    /**
     * Recreated on each opening of the justification box, so it always points to the field of the
     * most recent box.
     */
    private EditText edtJustification;
    private FloatingActionButton fabApply;
    /**
     * Created once in onCreate and placed into the dialog built by
     * captureNewRequestShiftPreference; its selected position picks the shift code that is sent.
     */
    private Spinner spinnerShiftTransfer;
    /**
     * Spinner labels. Index 0 holds the "* Select Shift *" placeholder and the server descriptions
     * follow it, so this list is one entry longer than arrayListShiftVaue.
     */
    private ArrayList<String> arrayListShift = new ArrayList<>();
    /**
     * Shift codes from the server, with no placeholder: label i+1 in arrayListShift pairs with
     * code i here.
     */
    private ArrayList<String> arrayListShiftVaue = new ArrayList<>();

    private List<String> input;
    /**
     * Assigned to the shift dialog's positive button in captureNewRequestShiftPreference; the
     * spinner listener in onCreate toggles it.
     */
    private Button btnSend;

    /**
     * Builds the toolbar, tints the header and progress bar, sets up the list, wires the floating
     * button and the shift spinner, and then starts the first load of shift preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_preference);
        Toolbar toolbar = findViewById(R.id.toolbar_ship_preference);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true); //Return button at title

        topView = findViewById(R.id.topView_shift_preference);
        Bundle extras = getIntent().getExtras();
        // With no extras, or with no topColor key, topColor stays 0, which as an ARGB color is
        // fully transparent.
        if (extras != null) {
            topColor = extras.getInt("topColor");
        }

        topView.setBackgroundColor(topColor);

        //to get Api interface
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        //to get widget recycler view main layout.
        recyclerView = findViewById(R.id.recycler_view_shift_preference);
        progressBar = findViewById(R.id.progressBar_shift_preference);
        //to get color progress bar to API 23 or upper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor(int) needs API 23, hence the version check; on older versions the
            // progress bar keeps its theme tint.
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        // Tells the RecyclerView that its own size does not change with the adapter's content, so
        // updates to the content skip a full relayout of the list.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        //to get button apply fab
        fabApply = findViewById(R.id.fab_save_shift_preference);
        fabApply.setOnClickListener(this);

        // Built in code rather than inflated. It exists before any dialog does, so the listener
        // below can be attached once and later dialogs reuse it.
        spinnerShiftTransfer = new Spinner(getBaseContext(), Spinner.MODE_DROPDOWN);
        spinnerShiftTransfer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry, so Send is enabled only once a real shift
                // is chosen. For example, position 2 enables it and later maps to
                // arrayListShiftVaue index 1. Send starts disabled on every selection and is
                // re-enabled only for positions above 0.
                btnSend.setEnabled(false);
                if (position > 0) {
                    btnSend.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //to load the shift preferences.
        getShipPreference();
    }

    /**
     * Fetches the employee's shift preferences with the stored token. Only a 200 reply with a
     * non-empty array reaches prepareListenerRecyclerView; an empty array or any other status code
     * only shows a toast and leaves the list as it was.
     */
    private void getShipPreference() {
        enableObjectsLayoutVG(false, findViewById(R.id.activity_shifPreferenceAll));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_shiftPreferenceAll));
        progressBar.setVisibility(View.VISIBLE);

        // When no token has been stored, the empty default string is sent as the token.
        String token = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getString("token", "");
        Call<ShiftPreference[]> call = apiInterface.allShiftPreferenceByEmployee(token);
        call.enqueue(new Callback<ShiftPreference[]>() {
            @Override
            public void onResponse(Call<ShiftPreference[]> call, Response<ShiftPreference[]> response) {
                // The layouts are re-enabled before the status code is checked, so every reply
                // unlocks the screen, whatever the outcome.
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                progressBar.setVisibility(View.GONE);

                // Only an exact 200 counts as success; another 2xx code such as 201 takes the
                // request_error branch.
                if (response.code() == 200) {
                    Log.v("openPositions answer", Arrays.toString(response.body()));
                    shiftPreferences = response.body();
                    if (shiftPreferences.length > 0) {
                        progressBar.setVisibility(View.GONE);
                        // The array has just been stored in shiftPreferences, which the adapter
                        // created in prepareListenerRecyclerView reads from.
                        prepareListenerRecyclerView();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.NoExistInformation, Toast.LENGTH_LONG).show();
                    }


                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ShiftPreference[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // onFailure re-enables the layouts that were disabled before the call.
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                call.cancel();
            }
        });
    }

    /**
     * Asks the server whether a new request may be started for the location saved under
     * employeeLocation. The first three characters of codigo choose the next step. "205" shows the
     * server's resultado in a refresh dialog. "200" opens the conditions dialog. Anything else
     * opens the justification box with resultado, or with a default text when resultado is
     * missing.
     */
    private void validatePendingRequested() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        JSONObject parameters = new JSONObject();
        try {
            // When no location has been stored, an empty string is sent as the location.
            parameters.put("location", sharedPreferences.getString("employeeLocation", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enableObjectsLayoutVG(false, findViewById(R.id.activity_shifPreferenceAll));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_shiftPreferenceAll));
        progressBar.setVisibility(View.VISIBLE);

        String token = sharedPreferences.getString("token", "");
        // The location travels as a JSON string argument next to the token.
        Call<Object> call = apiInterface.validShiftPendingRequest(token, parameters.toString());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                progressBar.setVisibility(View.GONE);
                // Both branches below re-enable the layouts again, on top of the re-enable already
                // done above; the null branch also shows a toast.
                if (response != null) {
                    if (response.code() == 200) {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));

                        Log.d("valid pending request", response.toString());

                        //to get json data from the service response...
                        Gson gson = new Gson();
                        // The body arrives as a generic Object. It is serialized back to JSON text
                        // with Gson and reparsed as an org.json JSONObject so that codigo and
                        // resultado can be read by name.
                        String reason = gson.toJson(response.body());
                        try {
                            // Declared final because the Runnables below read it after this block.
                            final JSONObject jsonObject = new JSONObject(reason);

                            // Only the first three characters are compared, so a codigo such as
                            // "2051" counts as "205". A missing codigo key throws JSONException,
                            // which the outer catch only prints. A codigo shorter than three
                            // characters makes substring throw StringIndexOutOfBoundsException,
                            // which is not a JSONException.
                            if ((jsonObject.getString("codigo").substring(0, 3)).equals("205")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The server's resultado text is shown exactly as
                                            // received, with the Information string as title.
                                            MyHdAlertDialog.showAlertDialogWithRefresh(ShiftPreferenceActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                if ((jsonObject.getString("codigo").substring(0, 3)).equals("200")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Codigo "200" means the flow may go on: the user must
                                            // first accept the conditions before any employee data
                                            // is fetched.
                                            showConditionsShiftPreference();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String msgText = "";
                                            try {
                                                // isNull is true both for an absent key and for a
                                                // JSON null, and either case falls back to the
                                                // msgTextResult string.
                                                if (jsonObject.isNull("resultado")) {
                                                    msgText = getString(R.string.msgTextResult);
                                                } else {
                                                    msgText = jsonObject.getString("resultado");
                                                }
                                                // The user is asked for a written justification,
                                                // which saveInformationShiftPreferenceRequest later
                                                // sends in place of a shift code.
                                                showEnterBoxJustification(0, msgText);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any HTTP status other than 200 is shown with the numeric code as
                                // title and the HTTP status message as text.
                                MyHdAlertDialog.showAlertDialogWithFinish(ShiftPreferenceActivity.this, Integer.toString(response.code()), response.message());
                            }
                        });
                    }
                } else {
                    {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                        Log.d("valid request pending", "response null");
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                call.cancel();
            }
        });
    }


    /**
     * Runs only after the conditions dialog is accepted. It fetches the employee's clock number,
     * department and shift_transfer list. A non-empty list fills the shared label and code lists
     * and opens the shift-picking dialog. Otherwise the justification box opens with resultado or
     * a default text.
     */
    private void getEmployeeInformationAndAvaibleTurn() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("location", sharedPreferences.getString("employeeLocation", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enableObjectsLayoutVG(false, findViewById(R.id.activity_shifPreferenceAll));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_shiftPreferenceAll));
        progressBar.setVisibility(View.VISIBLE);

        String token = sharedPreferences.getString("token", "");
        // Only the token is passed to this call; the location parameters built above do not take
        // part in it.
        Call<Object> call = apiInterface.getItEmployeeInformation(token);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.code() == 200) {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));

                        Log.d("valid pending request", response.toString());

                        //to get json data from the service response...
                        Gson gson = new Gson();
                        String reason = gson.toJson(response.body());
                        try {
                            final JSONObject jsonObject = new JSONObject(reason);
                            // getJSONArray throws when "shift_transfer" is absent, so the catch
                            // below is reached before the length check. The check tests the
                            // array's length, so an empty list leads to the justification box.
                            JSONArray jArray = jsonObject.getJSONArray("shift_transfer");
                            // Parsing and filling happen inside the Runnable, so a bad entry stops
                            // the spinner from being filled without touching the outer branch.
                            if (jArray.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Both lists are cleared first so that running this
                                            // flow a second time does not append to the earlier
                                            // entries. For example, entries {A, X} and {B, Y} give
                                            // labels [placeholder, A, B] and codes [X, Y].
                                            arrayListShift.clear();
                                            arrayListShiftVaue.clear();
                                            arrayListShift.add("* Select Shift *");
                                            for (int i = 0; i < jArray.length(); i++) {
                                                jArray.getJSONObject(i);
                                                // Each entry must carry both descripcion and codigo.
                                                // A missing key throws JSONException partway through
                                                // the loop and skips the dialog below, which leaves
                                                // the lists partly filled.
                                                arrayListShift.add(jArray.getJSONObject(i).getString("descripcion"));
                                                arrayListShiftVaue.add(jArray.getJSONObject(i).getString("codigo"));
                                            }
                                            /** Creating an array adapter to store the list of shifts **/
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.simple_spinner_dropdown_item_obm, arrayListShift);
                                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_obm);
                                            spinnerShiftTransfer.setAdapter(adapter);
                                            // clock_number and department are read from the top
                                            // level of the reply, not from the shift entries. If
                                            // either is missing, the spinner already has its
                                            // adapter but the dialog does not open.
                                            captureNewRequestShiftPreference(jsonObject.getString("clock_number"), jsonObject.getString("department"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msgText = "";

                                        try {
                                            if (jsonObject.isNull("resultado")) {
                                                msgText = getString(R.string.msgTextResult);
                                            } else {
                                                msgText = jsonObject.getString("resultado");
                                            }

                                            showEnterBoxJustification(0, msgText);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // As in validatePendingRequested, a non-200 status is shown with
                                // its code and HTTP message.
                                MyHdAlertDialog.showAlertDialogWithFinish(ShiftPreferenceActivity.this, Integer.toString(response.code()), response.message());
                            }
                        });
                    }
                } else {
                    {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                        Log.d("valid request pending", "response null");
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                call.cancel();
            }
        });
    }

    //to prepare listener of recycler view clicks if it has some..
    private void prepareListenerRecyclerView() {
        // The adapter gets the shiftPreferences array and topColor. Its click callback passes an
        // action word and an item position, and the position indexes straight into
        // shiftPreferences, so the adapter must list items in array order.
        adapter = new ShiftPreferenceAdapter(getBaseContext(), shiftPreferences, topColor, new ShiftPreferenceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String action, Integer position) {
                int actionInt = 0;
                progressBar.setVisibility(View.VISIBLE);
                JSONObject parameters = new JSONObject();
                // Upper-casing lets "approve", "Approve" and "APPROVE" all reach the same case.
                switch (action.toUpperCase()) {
                    case "DETAIL":
                        actionInt = 2;
                        break;
                    case "APPROVE":
                        actionInt = 0;
                        break;
                    case "REJECTION":
                        actionInt = 1;
                        break;
                    case "APPLY":
                        actionInt = 3;
                        break;
                    default:
                        actionInt = -1;
                        break;
                }

                // Codes 3 (APPLY) and -1 (any unknown word) have no case here, so for them the
                // progress bar is only shown and hidden again.
                switch (actionInt) {
                    case 0:    //Intent to approve
                        try {
                            parameters.put("id", shiftPreferences[position].getId());
                            // Approval sends the item id with status "3". Rejection below sends
                            // status "4" together with an empty comentarios field.
                            parameters.put("status", "3");
                            acceptRejectShiftPreferenceRequest(parameters.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:    //Intent to reject
                        try {
                            parameters.put("comentarios", "");
                            parameters.put("id", shiftPreferences[position].getId());
                            parameters.put("status", "4");
                            acceptRejectShiftPreferenceRequest(parameters.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2: //Intent to see shift preference detail
                        // The detail action only shows a fixed toast; no request is made.
                        Toast.makeText(getBaseContext(), "Detail.... ", Toast.LENGTH_LONG).show();
                        break;
                    default:
                }
                // This runs right after acceptRejectShiftPreferenceRequest has only enqueued its
                // call, so the bar is hidden while that request is still pending. The layouts stay
                // disabled until its callback runs.
                progressBar.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //to send the accept/reject of a shift preference request to the service
    private void acceptRejectShiftPreferenceRequest(String objectJson) {
        enableObjectsLayoutVG(false, findViewById(R.id.activity_shifPreferenceAll));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_shiftPreferenceAll));
        progressBar.setVisibility(View.VISIBLE);
        String token = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getString("token", "");
        Call<Object> call = apiInterface.acceptRejectShiftRequestByEmpoyee(token, objectJson);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only the progress bar is reset here; the layouts are re-enabled in the 200 and
                // null branches but not in the non-200 branch, which shows the finish dialog
                // instead.
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    Log.d("accept/reject Request", response.toString());
                } else {
                    Log.d("accept/reject Request", "reponse is null");
                }
                if (response != null) {
                    if (response.code() == 200) {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));

                        //to get json data success from the service response...
                        Gson gson = new Gson();
                        String reason = gson.toJson(response.body());
                        try {
                            final JSONObject jsonObject = new JSONObject(reason);
                            // Same three-character prefix test as in validatePendingRequested:
                            // "200" and, for example, "2001" both count as success.
                            if ((jsonObject.getString("codigo").substring(0, 3)).equals("200")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MyHdAlertDialog.showAlertDialogWithRefresh(ShiftPreferenceActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msgText = "";
                                        try {
                                            if (jsonObject.isNull("resultado")) {
                                                // A success-less reply without resultado falls back
                                                // to the notSaveRequestShiftPreference string.
                                                msgText = getString(R.string.notSaveRequestShiftPreference);
                                            } else {
                                                msgText = jsonObject.getString("resultado");
                                            }

                                            MyHdAlertDialog.showAlertDialogWithRefresh(ShiftPreferenceActivity.this, getString(R.string.warning), msgText);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(ShiftPreferenceActivity.this, Integer.toString(response.code()), response.message());
                            }
                        });
                    }
                } else {
                    enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                    enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                call.cancel();
            }
        });
    }


    /**
     * Builds the save body in one of two shapes. A justification is sent when the box supplied
     * reason, or when either shift list is empty. Otherwise turno is sent with the code of the
     * selected spinner entry. The reply handling then matches acceptRejectShiftPreferenceRequest.
     */
    private void saveInformationShiftPreferenceRequest(String reason) {
        JSONObject parameters = new JSONObject();
        try {
            if (reason != null || arrayListShift.size() < 1 || arrayListShiftVaue.size() < 1) {
                parameters.put("justification", edtJustification.getText().toString());
                // Both puts use the key justification, so the value sent is reason. A null value
                // passed to JSONObject.put removes the key instead of storing null.
                parameters.put("justification", reason);
            } else {
                // The -1 undoes the placeholder offset, so spinner position 1 picks
                // arrayListShiftVaue index 0. The spinner listener enables Send only for positions
                // above 0, so on that path the index is at least 0.
                parameters.put("turno", arrayListShiftVaue.get(spinnerShiftTransfer.getSelectedItemPosition() - 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        enableObjectsLayoutVG(false, findViewById(R.id.activity_shifPreferenceAll));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.content_shiftPreferenceAll));
        progressBar.setVisibility(View.VISIBLE);
        String token = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getString("token", "");
        // The body is either {"justification": text} or {"turno": code}, sent as a JSON string
        // with the token.
        Call<Object> call = apiInterface.saveShiftRequestByEmpoyee(token, parameters.toString());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    Log.d("Save Shift Request", response.toString());
                } else {
                    Log.d("Save Shift Request", "reponse is null");
                }
                if (response != null) {
                    if (response.code() == 200) {
                        enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                        enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));

                        //to get json data success from the service response...
                        Gson gson = new Gson();
                        // This local reason hides the method parameter; from here on it holds the
                        // reply JSON, not the user's justification.
                        String reason = gson.toJson(response.body());
                        try {
                            final JSONObject jsonObject = new JSONObject(reason);
                            // A "200" prefix shows the server's confirmation. Other codes show
                            // resultado, or the default text when resultado is missing, as a
                            // warning.
                            if ((jsonObject.getString("codigo").substring(0, 3)).equals("200")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MyHdAlertDialog.showAlertDialogWithRefresh(ShiftPreferenceActivity.this, getString(R.string.Information), jsonObject.getString("resultado"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msgText = "";
                                        try {
                                            if (jsonObject.isNull("resultado")) {
                                                msgText = getString(R.string.notSaveRequestShiftPreference);
                                            } else {
                                                msgText = jsonObject.getString("resultado");
                                            }

                                            MyHdAlertDialog.showAlertDialogWithRefresh(ShiftPreferenceActivity.this, getString(R.string.warning), msgText);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyHdAlertDialog.showAlertDialogWithFinish(ShiftPreferenceActivity.this, Integer.toString(response.code()), response.message());
                            }
                        });
                    }
                } else {
                    enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                    enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                enableObjectsLayoutVG(true, findViewById(R.id.activity_shifPreferenceAll));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.content_shiftPreferenceAll));
                call.cancel();
            }
        });
    }

    /**
     * Opens a dialog that cannot be cancelled by touching outside it, with the given message and a
     * text field for the justification. Apply dismisses the dialog and sends the typed text
     * through saveInformationShiftPreferenceRequest; Cancel only dismisses it.
     */
    private void showEnterBoxJustification(Integer origin, String msgAlertDialog) {
        AlertDialog alertDialog;

        // On API 23 and up the theme is applied through a ContextThemeWrapper. Otherwise the theme
        // id is given to the Builder. Both use DialogTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ShiftPreferenceActivity.this, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(ShiftPreferenceActivity.this, R.style.DialogTheme).create();
        }

        // A fresh field is made for each dialog and kept in edtJustification, because
        // saveInformationShiftPreferenceRequest can also read it.
        edtJustification = new EditText(this);
        InputFilter[] filters = new InputFilter[1];
        // LengthFilter caps typed or pasted text at 200 characters; longer input is cut at the
        // 200th character.
        filters[0] = new InputFilter.LengthFilter(200);
        edtJustification.setFilters(filters);
        // Multi-line text input, while the keyboard's action key still shows Done.
        edtJustification.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtJustification.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // mutate() gives this field its own background drawable, so the gray tint does not spread
        // to other EditTexts that share the same drawable state.
        edtJustification.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.tab_indicator_text), PorterDuff.Mode.SRC_ATOP);
        edtJustification.setTextColor(getResources().getColor(R.color.black));
        alertDialog.setView(edtJustification);

        alertDialog.setMessage(msgAlertDialog);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.applyTxtBtn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "ok");
                        dialog.dismiss();
                        // The text is read after dismiss, which still works because the field
                        // object outlives the dialog; an empty field sends an empty justification.
                        saveInformationShiftPreferenceRequest(edtJustification.getText().toString());
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.BtnCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "cancel");
                        dialog.dismiss();
                    }
                });

        //show dialog
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        // getButton returns null until the dialog has been shown, so the button styling has to
        // come after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * Shows the shift preference conditions text. Only accepting it goes on to
     * getEmployeeInformationAndAvaibleTurn; declining just closes the dialog and ends the flow.
     */
    private void showConditionsShiftPreference() {
        AlertDialog alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ShiftPreferenceActivity.this, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(ShiftPreferenceActivity.this, R.style.DialogTheme).create();
        }
        alertDialog.setTitle(getString(R.string.HdrTxtShiftPreference));

        alertDialog.setMessage(getString(R.string.TxtShiftPreference));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.TxtBtnAccept),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "ok");
                        dialog.dismiss();
                        // The employee data request starts only after the dialog is dismissed, so
                        // its progress bar and disabled layouts apply to the activity screen.
                        getEmployeeInformationAndAvaibleTurn();

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.TxtBtnNoAccept),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "cancel");
                        dialog.dismiss();
                    }
                });

        //show dialog
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);


    }

    /**
     * Shows the clock number and department above the shared spinner so the user can pick a shift.
     * Send calls saveInformationShiftPreferenceRequest(null), which then reads the spinner
     * selection. Cancel empties the layout and detaches the spinner adapter.
     */
    private void captureNewRequestShiftPreference(String clockNumber, String departmentNumber) {
        AlertDialog alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ShiftPreferenceActivity.this, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(ShiftPreferenceActivity.this, R.style.DialogTheme).create();
        }
        // A one-element array lets the Cancel listener below clear and drop the layout reference,
        // since anonymous classes can only capture effectively final locals.
        LinearLayout[] layout = {new LinearLayout(this)};
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerShiftTransfer.setBackgroundColor(Color.WHITE);
        spinnerShiftTransfer.setPopupBackgroundResource(R.color.colorGrayQuaternary);
        spinnerShiftTransfer.setLayoutParams(layoutParams);

        TextView myView = new TextView(this);

        // An empty TextView comes before the spinner inside the horizontal LinearLayout.
        layout[0].addView(myView);
        layout[0].setPadding(27, (int) RecyclerView.LayoutParams.WRAP_CONTENT, 0, 0);
        layout[0].setLayoutParams(layoutParams);
        layout[0].addView(spinnerShiftTransfer);
        alertDialog.setView(layout[0]);

        // Html.fromHtml renders the bold tags but treats the newline characters as whitespace, so
        // the labels and values run together on the lines the dialog lays out.
        alertDialog.setTitle(Html.fromHtml((getString(R.string.HdrTxtShiftPreference)) + "\n \r"));
        alertDialog.setMessage(Html.fromHtml("\n" + "<b>" + getString(R.string.ClockNumberShiftPreference) + "</b>" +
                ": " + clockNumber + "\n" + "<b>" + getString(R.string.DepartmentNumberShiftPreference) + "</b>" +
                ": " + departmentNumber + "\n"));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Send),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "ok");
                        dialog.dismiss();
                        // null selects the turno shape in saveInformationShiftPreferenceRequest
                        // when both shift lists have entries.
                        saveInformationShiftPreferenceRequest(null);

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", "cancel");
                        dialog.dismiss();
                        // removeAllViews detaches the spinner from this layout, and clearing its
                        // adapter empties it until getEmployeeInformationAndAvaibleTurn fills it
                        // again.
                        layout[0].removeAllViews();
                        layout[0] = null;
                        spinnerShiftTransfer.setAdapter(null);
                    }
                });

        //show dialog
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        btnSend = new Button(this);
        // After show(), btnSend is the dialog's Send button. It starts disabled, and only the
        // spinner listener in onCreate enables it, once a position above 0 is selected.
        btnSend = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnSend.setEnabled(false);
    }

    /**
     * Only the floating button's id is handled; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_save_shift_preference:
                validatePendingRequested();
                break;
        }
    }

    /**
     * Enables or disables every leaf view under vg by recursing into nested groups; the ViewGroups
     * themselves are never toggled. The keyboard helper runs once for each group visited,
     * including the nested ones.
     */
    private void enableObjectsLayoutVG(boolean enable, ViewGroup vg) {
        disableKeyboardVirtual(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(enable, (ViewGroup) child);
            } else {
                child.setEnabled(enable);
                // Activated state follows enabled state, so a selector that depends on activation
                // changes together with the enabled flag.
                child.setActivated(enable);
            }
        }
    }

    /**
     * Same walk as enableObjectsLayoutVG; the callers use it for the content root while the other
     * method handles the activity root.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enable, ViewGroup vg) {
        disableKeyboardVirtual(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(enable, (ViewGroup) child);
            } else {
                child.setEnabled(enable);
                child.setActivated(enable);
            }
        }
    }

    /**
     * When disabling, it clears focus and hides the soft keyboard for the focused view. When
     * enabling, it gives focus back to that same view and asks for the keyboard with
     * SHOW_IMPLICIT. With no focused view it does nothing.
     */
    private void disableKeyboardVirtual(boolean enable) {
        View view = this.getCurrentFocus();
        if (view != null) {
            // Focus is cleared first in both cases; on enable it is requested again right away, so
            // focus ends up on the same view as before.
            view.clearFocus();
            if (enable) {
                view.requestFocus();
            }
        }

        // The keyboard calls below use the view that had focus before it was cleared, so they work
        // with that view's window token.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && !enable) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (view != null && enable) {
            im.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

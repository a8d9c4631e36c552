/*
 * Shows one Flex Location list and drives the new-request flow from it. onCreate reads its setup
 * from the extras, then load GETs a JSON array from the address built by server and shows it in a
 * new FlexLocationSubMenuAdapter. The url field records which list is showing. On the courses it
 * lets the button ask the server whether a request may be made, which loads the form; on the form,
 * the same button validates saveFlexRequest and POSTs it. Row menu actions come back through
 * listener and use the adapter's static putFlex or getFlexCombosWithStartWheel. The static
 * progressBar, the static saveFlexRequest and the adapter's static jsonArray are the state this
 * screen shares with the adapter.
 */
package biz.renteto.myhd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.FlexLocationSubMenuAdapter;
import biz.renteto.myhd.utils.MyHdAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One Flex Location entry (selectedMenu "0".."3", from FlexLocationAdapter): lists what its url
 * returns through FlexLocationSubMenuAdapter: 0 the courses and then the new-request form, 1 the
 * employee's request history, 2 the coordinator's members, 3 the requests waiting for the
 * coordinator; and sends the action picked on a row.
 */
public class FlexLocationSubMenus extends AppCompatActivity implements View.OnClickListener {
    /** Set in onCreate; the adapter shows it while its catalogs and saves run. */
    public static ProgressBar progressBar;
    /** The new request's fields, filled in by the adapter's form. */
    public static HashMap<String, String> saveFlexRequest = new HashMap<>();

    // The adapter's form rows (request_combos) are bound when the url is this catalog
    private static final String FORM_URL = "/hdgo-global-common/api/flexcatalogo/tipo/TIPO";
    /**
     * This is the catalog of rejection reasons, opened when a reviewed request is rejected.
     */
    private static final String REJECT_URL = "/hdgo-global-common/api/flexcatalogo/tipo/RECHAZO";

    private APIInterface apiInterface;
    private RecyclerView recyclerView;
    private FlexLocationSubMenuAdapter adapter;
    /**
     * This value picks the adapter's row layout, and 1 also makes each row open its detail.
     */
    private int selectedMenu;
    /**
     * The path of the list on screen; onClick compares it with FORM_URL to know which step the
     * button is in.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flex_location_sub_menus);
        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        // The extras are read without a null check, and "selectedMenu" must be a digit string,
        // because parseInt throws on anything else.
        selectedMenu = Integer.parseInt(extras.getString("selectedMenu"));
        url = extras.getString("url");
        toolbar.setTitle(extras.getString("title"));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = findViewById(R.id.progressBar);
        // The map is static, so it is replaced here to keep one screen's form values out of the
        // next request.
        saveFlexRequest = new HashMap<>();

        recyclerView = findViewById(R.id.recycler_view_flex_location_sub_menus);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // valor "0": the entry that asks for the program, with its next/send button
        FloatingActionButton fab = findViewById(R.id.fab_flex_location_sub_menus);
        // "0".equals also handles a missing "valor", which hides the button.
        fab.setVisibility("0".equals(extras.getString("valor")) ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(this);

        EditText search = findViewById(R.id.flex_location_sub_menus_search);
        // A missing "searchBar" extra reads as false, so the search field is hidden.
        search.setVisibility(extras.getBoolean("searchBar") ? View.VISIBLE : View.GONE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Before the first list arrives there is no adapter, and typed text is
                    // ignored.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A request of the history opens its detail
        if (selectedMenu == 1) {
            // Each attached row gets the click handler, and the position is read at click time, so
            // a recycled view reports the row it shows now.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FlexLocationSubMenus.this, FlexLocationSubMenuDetail.class);
                            // The detail receives the whole list as JSON and picks its row by this
                            // position, sent as a string.
                            intent.putExtra("position", String.valueOf(recyclerView.getChildAdapterPosition(v)));
                            intent.putExtra("json", new JSONArray(FlexLocationSubMenuAdapter.jsonArray).toString());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }

        load(url);
    }

    /** The server of the settings plus path, as the adapter builds its flex addresses. */
    private String server(String path) {
        // When R.string.test is "1", substring(1) drops the leading slash and "/test-" is put in
        // front: "/hdgo-global-common/api/x" becomes "/test-hdgo-global-common/api/x".
        if (Integer.parseInt(getString(R.string.test)) == 1)
            path = "/test-" + path.substring(1);
        // The server entry is chosen by the same settings index as APIClient uses, and the call
        // receives this full address.
        return getResources().getStringArray(R.array.servers)[Integer.parseInt(getString(R.string.enviromentServer))] + path;
    }

    private String token() {
        // The token is read fresh for each call, so a token stored meanwhile is used.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", "");
    }

    /** Gets the rows path returns (a JSON array) and shows them in this entry's row layout. */
    private void load(final String path) {
        progressBar.setVisibility(View.VISIBLE);
        Call<String> call = apiInterface.get(token(), server(path));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body must be a JSON array; any other shape throws, the exception is
                        // only printed, and the old list stays.
                        JSONArray array = new JSONArray(response.body());
                        ArrayList<JSONObject> rows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            rows.add(array.getJSONObject(i));
                        }
                        // url changes only once the list has loaded, so a failed load of the form
                        // leaves the button on the courses step.
                        url = path;
                        // Every load builds a new adapter, which replaces the rows and the
                        // adapter's shared list.
                        adapter = new FlexLocationSubMenuAdapter(FlexLocationSubMenus.this, null, null, selectedMenu,
                                rows, path, false, listener);
                        recyclerView.setAdapter(adapter);
                        // An empty array still installs the adapter, which clears the old rows,
                        // and the toast reports that nothing exists.
                        if (rows.isEmpty()) {
                            Toast.makeText(getApplicationContext(), R.string.NoExistInformation, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any HTTP code other than 200 shows the code and message and then closes the
                    // screen.
                    MyHdAlertDialog.showAlertDialogWithFinish(FlexLocationSubMenus.this,
                            Integer.toString(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /** The courses' button asks whether the employee may ask now; the form's button sends the request. */
    @Override
    public void onClick(View v) {
        if (url.equals(FORM_URL)) {
            sendRequest();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            apiInterface.request(token()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressBar.setVisibility(View.GONE);
                    // false: a codigo of 200 here loads the form rather than closing the screen.
                    answer(response, false);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void sendRequest() {
        String[] keys = {"type", "reason", "appointment_date", "effective_date"};
        for (String key : keys) {
            // Only the presence of each key is checked, so a key holding "" passes. A form missing
            // effective_date shows the toast and sends nothing.
            if (!saveFlexRequest.containsKey(key)) {
                Toast.makeText(getApplicationContext(), R.string.validate_data, Toast.LENGTH_LONG).show();
                return;
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        // The map is sent as it stands, so any extra keys the adapter stored go along as well.
        Call<String> call = apiInterface.post(token(), new JSONObject(saveFlexRequest).toString(),
                server(getString(R.string.flex_url_flexSolicitud)));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                // true: a codigo of 200 shows resultado and closes the screen.
                answer(response, true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** codigo 200 goes on to the form, or closes the screen once sent; otherwise resultado says why not. */
    private void answer(Response<String> response, boolean sent) {
        // This check covers the HTTP level; the JSON's own codigo is checked below.
        if (response.code() != 200 || response.body() == null) {
            MyHdAlertDialog.showAlertDialog(this, Integer.toString(response.code()), response.message());
            return;
        }
        try {
            JSONObject json = new JSONObject(response.body());
            // codigo is compared through toString, so both the number 200 and the string "200"
            // count as success.
            if (!json.get("codigo").toString().equals("200")) {
                MyHdAlertDialog.showAlertDialog(this, getString(R.string.warning), json.getString("resultado"));
            } else if (sent) {
                MyHdAlertDialog.showAlertDialogWithFinish(this, getString(R.string.UpdateSend), json.getString("resultado"));
            } else {
                // The form replaces the courses list, and url becomes FORM_URL, so the next tap
                // sends the request.
                load(FORM_URL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The actions of the rows' menus; every status change goes through the adapter's putFlex. */
    private final FlexLocationSubMenuAdapter.OnItemClickListener listener = new FlexLocationSubMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String flag, final Integer item) {
            // item indexes the adapter's shared list, which holds the rows of the last load.
            JSONObject row = FlexLocationSubMenuAdapter.jsonArray.get(item);
            final HashMap<String, String> change = new HashMap<>();
            change.put("id", row.optString("id"));
            // Every status change goes to this address, which joins two string resources.
            final String statusUrl = getString(R.string.flex_url_flexSolicitud) + getString(R.string.flex_solicitud_estatus);
            // The flags come from the adapter's row menus; an unknown flag does nothing.
            switch (flag) {
                case "cancelar":
                    change.put("status", "2");
                    FlexLocationSubMenuAdapter.putFlex(change, statusUrl);
                    break;
                case "terminar":
                    change.put("status", "3");
                    FlexLocationSubMenuAdapter.putFlex(change, statusUrl);
                    break;
                case "approv":
                    // The meeting with the employee is held: the request is reviewed
                    change.put("reviewed", "1");
                    // This change carries only the id and reviewed "1", with no status.
                    FlexLocationSubMenuAdapter.putFlex(change, statusUrl);
                    break;
                case "revisado":
                    // After the meeting the coordinator approves, or rejects with a reason
                    new AlertDialog.Builder(new ContextThemeWrapper(FlexLocationSubMenus.this, R.style.DialogTheme))
                            .setTitle(R.string.TxtRevisar)
                            .setMessage(row.optString("created_by"))
                            .setPositiveButton(R.string.btnMenuApprove, new DialogInterface.OnClickListener() {
                                // Approving sends status "1" for the row's id.
                                public void onClick(DialogInterface dialog, int which) {
                                    change.put("status", "1");
                                    FlexLocationSubMenuAdapter.putFlex(change, statusUrl);
                                }
                            })
                            .setNegativeButton(R.string.btnMenuRejection, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rejecting sets no status here; the adapter opens the
                                    // rejection catalog for this row's index and continues the
                                    // change from there.
                                    FlexLocationSubMenuAdapter.getFlexCombosWithStartWheel(REJECT_URL, item);
                                }
                            })
                            .show();
                    break;
                case "comentarios":
                    // The comments screen receives the row's id and its current comments text.
                    Intent intent = new Intent(FlexLocationSubMenus.this, DetailFlexLocationComentario.class);
                    intent.putExtra("id", row.optString("id"));
                    intent.putExtra("comments", row.optString("comments"));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Shows the printable forms fetched from the server in a RecyclerView. onCreate sets up the
 * toolbar, progress bar, list and header color from the launching intent, then calls
 * getAllDocuments. That method disables both layouts and sends the stored token through the API.
 * On a 200 response it builds title and id lists, sorted by title, for the adapter. The enable
 * helpers walk view trees recursively, and every call also moves focus and the soft keyboard
 * through disableKeyboardVirtual.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.RequestPrintableFormsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPrintableFormsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private View topView;
    private ArrayList<HashMap<String, String>[]> inputt;
    /**
     * Form titles handed to the adapter, sorted alphabetically so that position i matches position
     * i of doctosArray.
     */
    private List<String> input;
    /**
     * One map per form with keys titulo and id, sorted by titulo to stay aligned with input.
     */
    private ArrayList<HashMap<String, String>> doctosArray;
    private RecyclerView.LayoutManager layoutManager;
    private RequestPrintableFormsAdapter adapter;
    private Activity mContext;
    private Object[] allDoctos;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    private String title,docto;
    /**
     * Header color from the intent extras; it stays 0 when the intent carries no extras.
     */
    private int topColor;

    SharedPreferences sharedPreferences;

    private String[] requestForLetterItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_printable_forms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPrintable);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here
        // and the up arrow can be shown.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mContext = this;
        apiInterface = APIClient.getClient(this).create(APIInterface.class);
        progressBar = findViewById(R.id.progressBarGetDocumentsPrintable);
        // Context.getColor(int) exists only from API 23, so older devices keep the default spinner
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        docto = "Document ";

        recyclerView = findViewById(R.id.recycler_view_request_printable_forms);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        topView = findViewById(R.id.topViewPrintable);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            title = extras.getString("title");
            topColor = extras.getInt("topColor");
        }
        // Runs even without extras, in which case the header gets color value 0.
        topView.setBackgroundColor(topColor);
        requestForLetterItems = getResources().getStringArray(R.array.request_for_letter_detail_array);

        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String employeeProfile = sharedPreferences.getString("employeeProfile","");
        Log.v("employeeProfile", employeeProfile);
        // Called last because the response callback uses progressBar, recyclerView and topColor,
        // which must already be set.
        getAllDocuments();

    }



    private void getAllDocuments() {
        // Both layouts are disabled while the request is in flight, and each is re-enabled in
        // onResponse.
        enableObjectsLayoutVG(false, findViewById(R.id.content_printable_forms));
        enableObjectsLayoutCoordinatorVG(false, findViewById(R.id.activity_printable_forms));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty string is sent when no token was stored; the server's answer then decides
        // between the list and the error toast.
        String token = sharedPreferences.getString("token","");
        final Call<Object[]> call = apiInterface.getAllPrintableForms(token);
        call.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {

                // Controls are re-enabled before the status check, so any error path below leaves
                // the screen usable.
                enableObjectsLayoutVG(true, findViewById(R.id.content_printable_forms));
                enableObjectsLayoutCoordinatorVG(true, findViewById(R.id.activity_printable_forms));
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {

                    progressBar.setVisibility(View.GONE);
                    Log.v("getAll Printable Forms", Arrays.toString(response.body()));
                    allDoctos = response.body();
                    JSONArray js = new JSONArray();
                    try {
                        // Each element must convert to a JSON object with titulo and id; otherwise
                        // a JSONException is thrown and caught below, and no adapter is set.
                        js = new JSONArray(response.body());

                        if(allDoctos.length > 0) {
                            input = new ArrayList<>();
                            inputt = new ArrayList<>();
                            doctosArray = new ArrayList<>();

                            // Every row gets the same icon, so this array needs no reordering when
                            // the titles are sorted.
                            int[] photo = new int[allDoctos.length];

                            for (int i = 0; i < js.length(); i++) {
                                JSONObject jo = js.getJSONObject(i);

                                input.add((String) jo.get("titulo"));
                                photo[i] = R.mipmap.printable_forms;
                                HashMap<String,String> analisysProperties = new HashMap<>();
                                analisysProperties.put("titulo", jo.getString("titulo"));
                                String docsID = jo.getString("id");
                                // Keeps the text before the first dot, so an id of "7.0" is stored
                                // as "7".
                                docsID = docsID.substring(0, docsID.indexOf('.'));
                                analisysProperties.put("id",docsID);
                                doctosArray.add(analisysProperties);
                            }

                            // Titles are sorted here and the maps are sorted by the same key next.
                            // Collections.sort is stable, so even duplicate titles keep their
                            // response order in both lists and the two stay aligned.
                            Collections.sort(input, new Comparator<String>() {
                                @Override
                                public int compare(String s, String t1) {
                                    return s.compareTo(t1);
                                }
                            });

                            Collections.sort(doctosArray, new Comparator<HashMap<String, String>>() {
                                @Override
                                public int compare(HashMap<String, String> s1, HashMap<String, String> s2) {
                                    return s1.get("titulo").compareTo(s2.get("titulo"));
                                }
                            });

                            Collections.sort(inputt, new Comparator<HashMap<String, String>[]>() {
                                @Override
                                public int compare(HashMap<String, String>[] s, HashMap<String, String>[] t1) {
                                    return 0;
                                }
                            });

                            // specify an adapter
                            adapter = new RequestPrintableFormsAdapter(getBaseContext(), input,topColor,photo,doctosArray);
                            recyclerView.setAdapter(adapter);

                        }else{
                            // An empty array from the server shows the no-information toast and
                            // leaves any previous adapter in place.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.NoExistInformation , Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                   // Any status other than 200 shows the generic request error toast.
                   progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                // Network or conversion failure shows the request error toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error , Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Recurses into nested ViewGroups and toggles enabled and activated only on leaf views.
     * disableKeyboardVirtual runs once for every group visited, including nested ones.
     */
    private void enableObjectsLayoutVG(boolean flag, ViewGroup lay) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < lay.getChildCount(); i++) {
            View view = lay.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutVG(flag, (ViewGroup) view);
            }else{
                view.setEnabled(flag);
                view.setActivated(flag);
            }
        }
    }

    /**
     * Same recursive walk as enableObjectsLayoutVG, called on the outer activity layout.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean flag, ViewGroup lay) {
        disableKeyboardVirtual(flag);
        for (int i = 0; i < lay.getChildCount(); i++) {
            View view = lay.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(flag, (ViewGroup) view);
            }else{
                view.setEnabled(flag);
                view.setActivated(flag);
            }
        }
    }

    /**
     * With flag false, clears focus from the focused view and hides the soft keyboard. With flag
     * true, clears focus, requests it again and asks the input method to show. Nothing happens
     * when no view has focus.
     */
    private void disableKeyboardVirtual(boolean flag){

        View view = mContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            if(flag)
                view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard calls depend on the focused view's window token, so both branches require a
        // non-null view.
        if(view!= null && !flag) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if(view!= null && flag) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), 1);
        }
    }

}

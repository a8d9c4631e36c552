/*
 * Loads a document list from the API and shows it sorted by title in a RecyclerView. onCreate
 * reads the header title and colour from the intent, disables every leaf view in both layout roots
 * and starts getAllDocuments. That method sends the stored bearer token through Retrofit and
 * handles the reply in a callback. A 200 reply becomes a title list and a list of maps holding
 * title, description and id; both are sorted by title and passed, with an icon array, to
 * RequestForLetterAdapter. The enable helpers call disableKeyboardVirtual, which reads the focus
 * from mContext.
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

import biz.renteto.myhd.adapters.RequestForLetterAdapter;

import java.util.ArrayList;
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

public class RequestForLetterActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RequestForLetterAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String[] requestForLetterItems;
    private ProgressBar progressBar;
    private String docto;
    private Activity mContext;
    private APIInterface apiInterface;
    private Object allDoctos[];
    private View topView;
    private String title;
    private List<String> input;
    private ArrayList<HashMap<String, String>> doctosArray;
    private int topColor;
    private ArrayList<HashMap<String, String>[]> inputt;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_letter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // This must be set before the first enable-helper call below, because
        // disableKeyboardVirtual dereferences mContext to find the focused view.
        mContext = RequestForLetterActivity.this;

        apiInterface = APIClient.getClient(RequestForLetterActivity.this).create(APIInterface.class);

        progressBar = findViewById(R.id.progressBarGetDocuments);

        // Context.getColor(int) exists only from API 23, so on older devices the progress bar
        // keeps its default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = getColor(R.color.colorBluePrimary);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        docto = "Document ";

        recyclerView = findViewById(R.id.recycler_view_request_for_letter);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);



        topView = findViewById(R.id.topView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            // Missing extras leave title null and topColor 0, and colour 0 makes the header
            // transparent.
            topColor = extras.getInt("topColor");
        }
        topView.setBackgroundColor(topColor);

        requestForLetterItems = getResources().getStringArray(R.array.request_for_letter_detail_array);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Log.v("employeeProfile", sharedPreferences.getString("employeeProfile", ""));

        // The views are locked before the request starts; getAllDocuments repeats the same calls,
        // so running it again later also locks the screen.
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_request_for_letter));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_request_for_letter));

        getAllDocuments();

    }

    private void getAllDocuments() {

        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_request_for_letter));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_request_for_letter));

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // If no token is saved, an empty string is passed as the bearer argument.
        String tokenBearer = sharedPreferences.getString("token", "");

        Call<Object[]> call = apiInterface.getAllDocuments(tokenBearer,"DOC","ACT");
        call.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call, Response<Object[]> response) {

                // Both view trees are unlocked before the status check, so the screen becomes
                // usable again after an error reply as well as after success.
                enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_request_for_letter));
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_request_for_letter));

                progressBar.setVisibility(View.GONE);

                // Only code 200 counts as success; any other status, including other 2xx codes,
                // shows the request_error toast.
                if(response.code() == 200){

                    allDoctos = response.body();

                    JSONArray array = new JSONArray();
                    try {


                        // JSONArray's array constructor wraps each element of the body, so a map
                        // element becomes a JSONObject that getJSONObject can read, and list has
                        // the same length as allDoctos.
                        JSONArray list  = new JSONArray(response.body());

                        // An empty array shows the NoExistInformation toast and sets no adapter,
                        // so the RecyclerView keeps whatever adapter it already had.
                        if(allDoctos.length < 1){

                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.NoExistInformation, Toast.LENGTH_LONG).show();

                        }else{

                            input = new ArrayList<>();
                            inputt = new ArrayList<>();
                            doctosArray = new ArrayList<>();
                            // Every slot gets the same icon, so this array needs no reordering
                            // when the two lists are sorted below.
                            int[] imagenes = new int[allDoctos.length];


                            for (int i = 0; i < list.length(); i++) {

                                JSONObject docto = list.getJSONObject(i);

                                // A missing titulo, descripcion or id key throws JSONException,
                                // which skips the rest of the loop and the adapter setup; the
                                // views stay enabled from the calls above.
                                input.add((String) docto.get("titulo"));
                                imagenes[i] = R.mipmap.informative_documents_in;


                                HashMap<String, String> infoDocto = new HashMap<>();
                                infoDocto.put("titulo", docto.getString("titulo"));
                                infoDocto.put("descripcion", docto.getString("descripcion"));
                                String docId =  docto.getString("id");
                                // numeric ids arrive as decimals, keep the integer part only
                                infoDocto.put("id", docId.substring(0,docId.indexOf('.')));

                                doctosArray.add(infoDocto);

                            }


                            // Both lists are built in the same order and sorted by the same title
                            // key with the stable Collections.sort, so index i in input and in
                            // doctosArray still refers to the same document afterwards, even when
                            // titles repeat.
                            Collections.sort(input, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareTo(o2);
                                }
                            });


                            Collections.sort(doctosArray, new Comparator<HashMap<String, String>>() {
                                @Override
                                public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {

                                    return o1.get("titulo").compareTo(o2.get("titulo"));
                                }
                            });


                            Collections.sort(inputt, new Comparator<HashMap<String, String>[]>() {

                                public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                                    return o1.get("titulo").compareTo(o2.get("titulo"));
                                }

                                @Override
                                public int compare(HashMap<String, String>[] o1, HashMap<String, String>[] o2) {
                                    return 0;
                                }
                            });

                            adapter = new RequestForLetterAdapter(getBaseContext(), input, topColor, imagenes, doctosArray);
                            recyclerView.setAdapter(adapter);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else{

                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), R.string.request_error,Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {


                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),R.string.request_error, Toast.LENGTH_LONG).show();
                // getAllDocuments creates a new Call on each run, so cancelling this one does not
                // block a later request.
                call.cancel();

            }


        });
    }

    /**
     * Recurses through nested ViewGroups and sets enabled and activated only on leaf views; the
     * groups themselves keep their own state. Each recursive call runs disableKeyboardVirtual
     * again, so the focus and keyboard step repeats once for every group visited.
     */
    private void enableObjectsLayoutVG(boolean enableObjects, ViewGroup viewGroup){

        disableKeyboardVirtual(enableObjects);


        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ViewGroup) {

                enableObjectsLayoutVG(enableObjects,(ViewGroup) childView);

            } else {

                childView.setEnabled(enableObjects);
                childView.setActivated(enableObjects);

            }
        }

    }

    /**
     * Performs the same walk as enableObjectsLayoutVG on the content root, and its recursion stays
     * within this method.
     */
    private void enableObjectsLayoutCoordinatorVG(boolean enableObjects, ViewGroup viewGroup){

        disableKeyboardVirtual(enableObjects);


        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ViewGroup) {

                enableObjectsLayoutCoordinatorVG(enableObjects,(ViewGroup) childView);

            } else {

                childView.setEnabled(enableObjects);
                childView.setActivated(enableObjects);

            }
        }

    }

    /**
     * The focused view is captured before clearFocus, so its window token is still available for
     * the keyboard calls below. Disabling clears focus and hides the keyboard; enabling clears and
     * then requests focus on the same view and asks to show input for its window. With no focused
     * view, neither branch touches the keyboard.
     */
    private void disableKeyboardVirtual(boolean enableObjects){

        View view = mContext.getCurrentFocus();
        if (view != null) {
            view.clearFocus();

            if(enableObjects){
                view.requestFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        if(view != null && !enableObjects){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }else if( view != null && enableObjects){
            imm.showSoftInputFromInputMethod(view.getWindowToken(), 1);
        }

    }

}

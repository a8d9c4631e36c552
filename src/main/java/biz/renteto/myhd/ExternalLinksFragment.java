/*
 * Shows a searchable list of external links fetched from the server. onCreateView sets up the
 * RecyclerView and progress bar, then posts a usage log entry. Both the success and failure
 * callbacks of that log call run getAllURL, so the list is fetched directly only when building the
 * log JSON fails. getAllURL installs a new adapter built from the response array. The search
 * menu's listener filters through whichever adapter is current and does nothing before the first
 * successful response. While the fragment's view has focus, releasing the back key is consumed.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.ExternalLinksAdapter;
import biz.renteto.myhd.pojo.Urls_ExternalLinks;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExternalLinksFragment extends Fragment  implements View.OnClickListener {
    /**
     * Last link array received from the server; getAllURL passes it straight to a new adapter.
     */
    private Urls_ExternalLinks[] notifications;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * Host activity, assigned in onAttach and again in onCreateView. It is the context for
     * preferences, the adapter and toasts.
     */
    private FragmentActivity myContext;
    private List<String> input;
    private String title;
    private SharedPreferences sharedPreferences;
    /**
     * Null until the first 200 response in getAllURL, which is why the search listener checks it
     * before filtering.
     */
    private ExternalLinksAdapter adapter;
    private ProgressBar progressBar;
    private int topColor;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View rootView = inflater.inflate(R.layout.external_links_fragment, container, false);

        myContext = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_external_links);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_ExternalLinks);
        // Context.getColor needs API 23, so older devices keep the bar's default tint.
        if  (android.os.Build.VERSION.SDK_INT >= 23)
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN );

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(layoutManager);


        // The log body built here is {"modulo":"ExternalLinks"}. The list request is chained
        // behind sendLog, so the list loads once whether or not logging succeeds.
        try{
            String token = sharedPreferences.getString("token", "");
            JSONObject obj = new JSONObject();
            obj.put("modulo","ExternalLinks");

            Log.v("SDF",obj.toString());
            sendLog(token,obj.toString());

        }catch (JSONException e){
            // Fallback so the list still loads when the log body cannot be built.
            getAllURL();
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The query listener is attached only when the search item is selected, so filtering
        // starts after that first selection.
        if (item.getItemId() == R.id.search) {
            SearchView searchView = (SearchView) item.getActionView();
            search(searchView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String input) {
                if (adapter != null) {
                    adapter.getFilter().filter(input);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no view there is nothing to focus or attach a key listener to.
        if(getView() == null){
            return;
        }

        // The view must be focusable and hold focus before its OnKeyListener receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the release of the back key is consumed here. The press event and all other
                // keys return false and pass on to normal handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    return true;
                }
                return false;
            }
        } );
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Requests all links with modulo "URL", and the progress bar is hidden on every outcome. A 200
     * builds a fresh adapter over the body. Any other code or a transport failure shows the
     * request_error toast and leaves the previous adapter in place.
     */
    private void getAllURL() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        String token = sharedPreferences.getString("token", "");
        String modulo = "URL";
        Call<Urls_ExternalLinks[]> call = apiInterface.getAllURL(modulo);
        call.enqueue(new Callback<Urls_ExternalLinks[]>() {
            @Override
            public void onResponse(Call<Urls_ExternalLinks[]> call, Response<Urls_ExternalLinks[]> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Log.v("externalLinks answer", Arrays.toString(response.body()));

                    notifications = response.body();

                    progressBar.setVisibility(View.GONE);

                    adapter = new ExternalLinksAdapter(myContext, notifications);
                    recyclerView.setAdapter(adapter);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Urls_ExternalLinks[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }


    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, otherwise this cast throws ClassCastException.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }



    /**
     * Posts the token and JSON body as a usage log and ignores the response content. Both outcomes
     * continue with getAllURL.
     */
    private void sendLog(String token, String body) {

        Call<Object> call = apiInterface.sendLog(token, body);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                getAllURL();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                getAllURL();
                call.cancel();
            }

        });
    }



}

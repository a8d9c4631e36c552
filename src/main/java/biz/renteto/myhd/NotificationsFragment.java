/*
 * Shows the user's notifications in a searchable list. Creating the view sets up the list and the
 * API client, then sends an access log entry naming this module. Only once that log call finishes,
 * whether it succeeds or fails, does it request the notifications. The response fills an adapter
 * that search text then filters. The back key is also swallowed while this view has focus.
 */
package biz.renteto.myhd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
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

import biz.renteto.myhd.adapters.NotificationsAdapter;
import biz.renteto.myhd.pojo.Notification;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment implements View.OnClickListener {

    private List<String> input;
    private APIInterface apiInterface;
    private String title;
    private FragmentActivity myContext;
    private SharedPreferences sharedPreferences;
    private int topColor;
    private Notification[] notifications;
    private NotificationsAdapter adapter;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the host activity to portrait while this fragment builds its view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(R.layout.notifications_fragment, container, false);


        myContext = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext);


        // The API client must exist before the sendLog call below, because the notification
        // request is chained from that call's callbacks.
        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);


        // Ligamos el visual. Recycler view.
        recyclerView = view.findViewById(R.id.recycler_view_notifications);
        progressBar = view.findViewById(R.id.progressBar);

        // Context.getColor(int) exists only from API 23, so older devices keep the spinner's
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(layoutManager);

        // Registramos el acceso al módulo y después pedimos las notificaciones
        try {

            // The stored token goes with both the log request and the later notifications request.
            String token = sharedPreferences.getString("token", "");
            JSONObject pollInfo = new JSONObject();
            pollInfo.put("modulo", "Notificaciones");
            Log.v("SDF", pollInfo.toString());
            // sendLog starts getNotifications from both of its callbacks, so the list loads
            // whatever the log outcome is.
            sendLog(token, pollInfo.toString());

        } catch (JSONException e) {

            // If building the JSON fails, no log is sent, so the notifications are requested
            // directly. The list is therefore requested exactly once on every path.
            getNotifications();

            e.printStackTrace();

        }

        return view;

    }


    /**
     * Once the activity has been created, this method enables the options menu used for searching.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tell the system that we have menu items to contribute.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // The listener is attached only when the search item is selected, so typing is
            // filtered only after that.
            SearchView searchView = (SearchView) item.getActionView();
            search(searchView);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Function that will take care of all users searches queries.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself, because
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter stays null until the first successful response, so text typed before
                // then is ignored rather than causing a crash.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }

                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The key listener only receives events while the view holds focus, so focus is requested
        // first.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key, which marks that event as
                // handled here. Every other key and action passes through.
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    // Hace una petición a la API. Obtiene títulos. Notificaciones
    private void getNotifications() {
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");
        apiInterface.notifications(token).enqueue(new Callback<Notification[]>() {
            @Override
            public void onResponse(Call<Notification[]> call, Response<Notification[]> response) {
                // Only HTTP 200 counts as success. Any other code, including other 2xx codes,
                // shows the error toast.
                if (response.code() == 200) {
                    Log.v("notifications respuesta", Arrays.toString(response.body()));
                    // Obtenemos el arreglo de notificaciones
                    notifications = response.body();

                    // The spinner is hidden on all three outcomes: success, error code and network
                    // failure.
                    progressBar.setVisibility(View.GONE);
                    // El adaptador obtiene el dataset que se va a usar
                    adapter = new NotificationsAdapter(myContext, notifications);
                    // Asociamos al adaptador con el Recycler View
                    recyclerView.setAdapter(adapter);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Notification[]> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        // Sets the context as soon as the fragment is attached. onCreateView assigns it again from
        // getActivity().
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    private void sendLog(String token, String pollInfo) {

        apiInterface.sendLog(token, pollInfo).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The log response is ignored. It is only the trigger for loading the
                // notifications.
                getNotifications();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed log call still loads the notifications, so logging problems never block
                // the list.
                getNotifications();
                call.cancel();
            }
        });

    }


}

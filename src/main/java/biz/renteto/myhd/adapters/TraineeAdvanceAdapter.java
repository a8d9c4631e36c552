/*
 * Lists trainee menu entries, each a title with an icon from a parallel array. Tapping a row posts
 * MessageEventTrainee(true) on EventBus and sends a usage log naming the module behind the title.
 * Once the log call answers or fails, it opens the matching screen after posting
 * MessageEventTrainee(false). Row 0 opens the course request screen; any other row opens the
 * detail screen with a 1-based option number. Navigation waits on the network call but happens
 * whatever its outcome.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.CurseRequestActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.TraineeAdvanceDetailActivity;
import biz.renteto.myhd.models.MessageEventTrainee;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraineeAdvanceAdapter extends RecyclerView.Adapter<TraineeAdvanceAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Inserts into values only; covers is not shifted, so icons stay tied to positions rather than
     * titles.
     */
    public void add(int position, String item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    private int topColor;
    private int count;
    private List<String> values;
    /**
     * Indexed by the same position as values, so it needs at least values.size() entries or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] covers;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;

    public TraineeAdvanceAdapter(Context _context, List<String> values, int topColor, int[] covers, int count) {
        this.mContext = _context;
        this.values = values;
        this.topColor = topColor;
        this.covers = covers;
        this.count = count;

        // The API client and preferences are built once here and reused for every log call.
        apiInterface = APIClient.getClient(_context).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;
        public ImageView icon;

        public ViewHolder(View convertView) {
            super(convertView);
            layout = convertView;
            title = (TextView) convertView.findViewById(R.id.trainee_advance_title_item);
            icon = (ImageView) convertView.findViewById(R.id.trainee_advance_icon_item);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time so the position matches the row after add or remove
                    // calls.
                    int position = getLayoutPosition();
                    // Posts true before the log call; false is posted later, when the chosen
                    // screen opens.
                    EventBus.getDefault().post(new MessageEventTrainee(true));
                    prepareToSendLog(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_trainee_advance, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String value = values.get(position);
        holder.title.setText(value);
        holder.icon.setImageResource(covers[position]);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    private void prepareToSendLog(int position) {
        String modulo = "Ninguno";
        // Same element as values.get(position); this title decides the module name sent in the
        // log.
        String title = values.toArray(new String[values.size()])[position];
        // The title is upper-cased before matching, so the cases are upper case too
        switch (title.toUpperCase()) {
            case "ENTRENAMIENTO POR NIVEL":
                modulo = "EntrenamientoPorNivel";
                break;
            case "REGISTRO DE ENTRENAMIENTO":
                modulo = "RegistroEntrenamiento";
                break;
            case "APPLICATION COURSES":
                modulo = "SolicitudCurso";
                break;
            // Unmatched titles toast "Ninguno" and keep the initial module value, so they are
            // still logged.
            default:
                Toast.makeText(mContext, "Ninguno", Toast.LENGTH_SHORT).show();
                break;
        }

        // modulo starts as "Ninguno" and every case sets a nonempty name, so this check passes for
        // every title.
        if(!modulo.equals("")) {
            try {
                // An absent token becomes an empty string and is sent as is.
                String token = sharedPreferences.getString("token", "");

                JSONObject data = new JSONObject();
                data.put("modulo", modulo);

                Log.v("SDF", data.toString());

                sendLog(token, data.toString(), position);

            }catch (JSONException e){
                // If building the JSON fails, the screen still opens without a log call.
                goToMenuItem(position);
                e.printStackTrace();
            }
        }
    }

    private void goToMenuItem(int position) {
        // Row 0 goes to the course request screen with its own title; other rows use the resource
        // title array at the same index, so that array needs an entry for each such position.
        if(position==0) {
            String title = values.get(position);
            goToCurseRequest(title);
        } else {
            EventBus.getDefault().post(new MessageEventTrainee(false));

            Intent intent = new Intent(mContext, TraineeAdvanceDetailActivity.class);

            // The context may not be an Activity, and starting an activity from a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String[] traineeAdvanceTitleArray = mContext.getResources().getStringArray(R.array.trainee_advance_array);

            // The option is 1-based text: position 2 sends "3".
            intent.putExtra("option", String.valueOf(position+1));
            intent.putExtra("title", traineeAdvanceTitleArray[position]);
            intent.putExtra("topColor", topColor);
            intent.putExtra("count", count);

            mContext.startActivity(intent);
        }
    }

    private void goToCurseRequest(String title) {
        EventBus.getDefault().post(new MessageEventTrainee(false));
        Intent intent = new Intent(mContext, CurseRequestActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String[] traineeAdvanceTitleArray = mContext.getResources().getStringArray(R.array.trainee_advance_array);

        intent.putExtra("title", title);
        intent.putExtra("topColor", topColor);
        intent.putExtra("count", count);

        mContext.startActivity(intent);
    }

    private void sendLog(String token, String log, int position) {
        final Call<Object> call = apiInterface.sendLog(token, log);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Any response, including an error status, leads to navigation.
                goToMenuItem(position);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed call also navigates, so the screen opens even when the log cannot be
                // sent.
                goToMenuItem(position);
                call.cancel();
            }
        });
    }
}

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

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.R;
import biz.renteto.myhd.ShiftPreferenceActivity;
import biz.renteto.myhd.TransferRequestActivity;
import biz.renteto.myhd.VacanciesActivity;
import biz.renteto.myhd.models.MainMenuItem;
import biz.renteto.myhd.models.MessageEventHome;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaAndShiftRequestsAdapter extends RecyclerView.Adapter<AreaAndShiftRequestsAdapter.ViewHolder> {

    private List<MainMenuItem> values;
    /**
     * Indexed by adapter position in onBindViewHolder, so it needs at least as many entries as
     * values.
     */
    private int[] covers;
    private int topColor;
    private Context mContext;
    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;

    public AreaAndShiftRequestsAdapter(Context mContext, List<MainMenuItem> values, int topColor, int[] covers) {
        this.mContext = mContext;
        this.values = values;
        this.topColor = topColor;
        this.covers = covers;
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.submenu_Title_item_area_and_shift_request);
            icon = v.findViewById(R.id.submenu_Icon_item_area_and_shift_request);

            // The row and the icon get identical handlers. The item's getPositionMenu value, not
            // the row index, chooses the module and the screen, so the list can be reordered or
            // filtered without changing destinations.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts true before the network call; goToMenuItem posts the matching false
                    // just before it starts the activity.
                    EventBus.getDefault().post(new MessageEventHome(true));
                    int positionInValues = getLayoutPosition();
                    int positionInMenuArray = values.get(positionInValues).getPositionMenu();
                    prepareToSendLog(positionInMenuArray);
                }
            });
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEventHome(true));
                    int positionInValues = getLayoutPosition();
                    int positionInMenuArray = values.get(positionInValues).getPositionMenu();
                    prepareToSendLog(positionInMenuArray);
                }
            });
        }
    }

    /**
     * Menu positions 0, 1 and 2 map to their own module names, and any other value keeps the
     * ShiftPreference default. For example, position 2 sends {"modulo":"JobBid"} and then opens
     * VacanciesActivity.
     */
    private void prepareToSendLog(int positionInMenuArray) {
        String modulo = "ShiftPreference";
        switch (positionInMenuArray) {
            case 0:
                modulo = "ShiftPreference";
                break;
            case 1:
                modulo = "TransferRequest";
                break;
            case 2:
                modulo = "JobBid";
                break;
        }
        // Position 3 navigates with no log request at all.
        if (positionInMenuArray == 3) {
            goToMenuItem(positionInMenuArray);
        } else {
            try {
                // Uses an empty token if none is stored; the value is sent as it is.
                String token = sharedPreferences.getString("token", "");
                final JSONObject request = new JSONObject();
                request.put("modulo", modulo);
                Log.v("SDF", request.toString());
                sendLog(token, request.toString(), positionInMenuArray);

            } catch (JSONException e) {
                // If building the JSON fails, the user is still taken to the screen.
                goToMenuItem(positionInMenuArray);
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks navigate. onResponse fires for any HTTP status, including errors, and
     * onFailure fires on network or conversion errors, so the log result never blocks the screen
     * change.
     */
    private void sendLog(String token, String request, final int positionInMenuArray) {
        Call<Object> call = apiInterface.sendLog(token, request);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(final Call<Object> call, final Response<Object> response) {
                goToMenuItem(positionInMenuArray);
            }

            @Override
            public void onFailure(final Call<Object> call, Throwable t) {
                goToMenuItem(positionInMenuArray);
                call.cancel();
            }
        });
    }

    private void goToMenuItem(int positionInMenuArray) {

        // The screen title comes from this array at the same index as the menu position, so the
        // array needs an entry for every position used, including 3, which reaches the default
        // branch.
        String[] mArrayTextSubMenu = mContext.getResources().getStringArray(R.array.area_shift_requests);
        EventBus.getDefault().post(new MessageEventHome(false));
        switch (positionInMenuArray) {
            case 0: {
                Intent intent = new Intent(mContext, ShiftPreferenceActivity.class);
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                // CLEAR_TOP drops any activities above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mArrayTextSubMenu[positionInMenuArray]);
                intent.putExtra("topColor", topColor);
                mContext.startActivity(intent);
            }
            break;
            case 1: {
                Intent intent = new Intent(mContext, TransferRequestActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mArrayTextSubMenu[positionInMenuArray]);
                intent.putExtra("topColor", topColor);
                mContext.startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(mContext, VacanciesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mArrayTextSubMenu[positionInMenuArray]);
                intent.putExtra("topColor", topColor);
                // Only the job bid screen gets the hdrJobBid extra.
                intent.putExtra("hdrJobBid", "Y");
                mContext.startActivity(intent);

            }
            break;
            // Covers position 3 and any other value. It opens ShiftPreferenceActivity with
            // NEW_TASK only, without CLEAR_TOP.
            default: {
                Intent intent = new Intent(mContext, ShiftPreferenceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mArrayTextSubMenu[positionInMenuArray]);
                intent.putExtra("topColor", topColor);
                mContext.startActivity(intent);
            }
            break;
        }
    }

    @Override
    public AreaAndShiftRequestsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_submenu_area_and_shift_requests, parent, false);
        return new AreaAndShiftRequestsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaAndShiftRequestsAdapter.ViewHolder holder, final int position) {
        String title = values.get(position).getTitle();
        holder.title.setText(title);
        // The cover image is chosen by row position, while the click target is chosen by
        // getPositionMenu.
        holder.icon.setImageResource(covers[position]);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}

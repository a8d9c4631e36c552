/*
 * Shows the home screen's menu tiles and turns a tap into navigation to the matching feature
 * screen. A tap is ignored while the "code_conduct" preference is "Y". Otherwise it posts
 * MessageEventHome(true), maps the tile's menu number to a module name and sends that name to the
 * server as a log. Whether that call succeeds or fails, it then opens the screen for that number.
 * Screen titles and header colors come from two resource arrays indexed by the same menu number,
 * and goToMenuItem posts MessageEventHome(false) before starting the screen. Menu number 1 skips
 * the log and navigates at once.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.AreaAndShiftRequests;
import biz.renteto.myhd.AskForAdvanceActivity;
import biz.renteto.myhd.FlexLocationActivity;
import biz.renteto.myhd.PreviewOfLockers;
import biz.renteto.myhd.R;
import biz.renteto.myhd.RequestForLetterActivity;
import biz.renteto.myhd.RequestPrintableFormsActivity;
import biz.renteto.myhd.TaxFormsAttachDocuments;
import biz.renteto.myhd.TraineeAdvanceActivity;
import biz.renteto.myhd.UpdateDataActivity;
import biz.renteto.myhd.UpdateDataSafetyActivity;
import biz.renteto.myhd.VacanciesActivity;
import biz.renteto.myhd.VacationsActivity;
import biz.renteto.myhd.models.MainMenuItem;
import biz.renteto.myhd.models.MessageEventHome;
import biz.renteto.myhd.pojo.QuizAnswer;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MyViewHolder> {

    private Context mContext;
    private List<MainMenuItem> menuItemList;
    /**
     * Retrofit service built once in the constructor and reused for every log and advances
     * request.
     */
    private APIInterface apiInterface;
    /**
     * Default shared preferences, read here only for the "token" sent with each log request.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Numbers 1 to 6 and 8 have their own module names, with 6 getting an empty string. Any other
     * number, including 0, 7, 9 and 10, keeps the default. For example, 9 falls through to
     * default, so "ActualizacionDatos" is logged and goToMenuItem(9) then opens
     * AreaAndShiftRequests.
     */
    private void prepareToSendLog(int menuItem){
        String module = "ActualizacionDatos";
        switch (menuItem){
            case 1:
                module = "SafetyEquipment";
                break;
            case 2:
                module = "Vacantes";
                break;
            case 3:
                module = "Formatos";
                break;
            case 4:
                module = "Documentos";
                break;
            case 5:
                module = "Vacaciones";
                break;
            case 6:
                module = "";
                break;
            case 8:
                module = "TaxForm";
                break;
            default:
                break;
        }
        // Number 1 is never logged and goes straight to its screen without waiting on the network.
        if(menuItem != 1) {
            try {
                // A missing token becomes an empty string, which is still sent.
                String token = sharedPreferences.getString("token", "");
                JSONObject logDto = new JSONObject();
                logDto.put("modulo", module);
                Log.v("SDF", logDto.toString());
                // Navigation waits for sendLog's callback, so the screen opens only after the
                // server answers or the call fails.
                sendLog(token,logDto.toString(), menuItem);
            } catch (JSONException e) {
                // Navigation still happens if building the JSON fails, so the tap is not lost.
                goToMenuItem(menuItem);
                e.printStackTrace();
            }
        } else {
            goToMenuItem(menuItem);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public View colorView;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            colorView = (View) view.findViewById(R.id.colorView);
            // The tile and its thumbnail get the same handler, so tapping either one opens the
            // item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are blocked only when "code_conduct" is "Y" in any letter case. An
                    // empty, missing or other value lets the tap through.
                    if (PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct","") != null && !PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct","").equals("")) {
                        if(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct", "")).toUpperCase().equals("Y")){
                            return;
                        }
                    }
                    // Posted before the log request. The matching false is posted by goToMenuItem
                    // when navigation starts.
                    EventBus.getDefault().post(new MessageEventHome(true));
                    int position = getLayoutPosition();
                    // The tile's own menu number, not its place in the list, picks the
                    // destination, so tiles can be reordered or left out without changing where
                    // each one leads.
                    int getPosition = menuItemList.get(position).getPositionMenu();
                    prepareToSendLog(getPosition);
                }
            });
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct","") != null && !PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct","").equals("")) {
                        if(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString("code_conduct", "")).toUpperCase().equals("Y")){
                            return;
                        }
                    }
                    EventBus.getDefault().post(new MessageEventHome(true));
                    int position = getLayoutPosition();
                    int getPosition = menuItemList.get(position).getPositionMenu();
                    prepareToSendLog(getPosition);
                }
            });
        }
    }


    public MainMenuAdapter(Context mContext, List<MainMenuItem> menuItemList, ProgressBar progressBar) {
        this.mContext = mContext;
        this.menuItemList = menuItemList;
        // Both the service and the preferences are created from the context passed in, once per
        // adapter.
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_main_menu, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MainMenuItem menuItem = menuItemList.get(position);
        holder.title.setText(menuItem.getTitle());
        holder.colorView.setBackgroundColor(menuItem.getColor());
        // getCover is used as a drawable resource id and getColor as a color value.
        holder.thumbnail.setBackground(ContextCompat.getDrawable(mContext,menuItem.getCover()));
    }

    @Override
    public int getItemCount() {
        return menuItemList.size();
    }

    private void sendLog(String token, String logDto, final int numberItem){
        // The response body and status are ignored. Any HTTP response, error codes included, leads
        // to navigation just like success does.
        apiInterface.sendLog(token,logDto).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                goToMenuItem(numberItem);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                goToMenuItem(numberItem);
                // Navigation has already been started; cancel only marks the failed call as
                // cancelled.
                call.cancel();
            }
        });
    }

    /**
     * position is the menu number from getPositionMenu and indexes both resource arrays. Each
     * array therefore needs an entry for every number from 0 to 10, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private void goToMenuItem(int position){
        //click item menu
        String[] titlesArray = mContext.getResources().getStringArray(R.array.main_menu_array);
        int[] colors = mContext.getResources().getIntArray(R.array.main_menu_color_array);
        // Posted before the switch, so it is sent even when no screen opens.
        EventBus.getDefault().post(new MessageEventHome(false));
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(mContext, UpdateDataActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 1:
                intent = new Intent(mContext, UpdateDataSafetyActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 2:
                intent = new Intent(mContext, VacanciesActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 3:
                intent = new Intent(mContext, RequestPrintableFormsActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 4:
                intent = new Intent(mContext, RequestForLetterActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 5:
                intent = new Intent(mContext, VacationsActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 6:
                intent = new Intent(mContext, TraineeAdvanceActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 7:
                intent = new Intent(mContext, FlexLocationActivity.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 8:
                intent = new Intent(mContext, TaxFormsAttachDocuments.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 9:
                intent = new Intent(mContext, AreaAndShiftRequests.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            case 10:
                intent = new Intent(mContext, PreviewOfLockers.class);
                intent.putExtra("title", titlesArray[position]);
                intent.putExtra("topColor", colors[position]);
                mContext.startActivity(intent);
                break;
            default:
                // Numbers outside 0 to 10 build an intent that is never started, so the tap ends
                // after the two events.
                intent = new Intent(mContext, RequestForLetterActivity.class);
                break;
        }
    }

    /**
     * Checks with the server before opening AskForAdvanceActivity. On HTTP 200, a result of "OK"
     * or an empty string opens the screen, any other non-null result is shown as a toast, and a
     * null result does nothing. Other status codes and network failures show request_error.
     */
    private void getAdvances(final int itemPosition){
        final String token = PreferenceManager.getDefaultSharedPreferences(mContext).getString("token","");
        apiInterface.getAdvances(token)
                .enqueue(new Callback<QuizAnswer>() {
                    @Override
                    public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                        if(response.code() == 200){
                            if(response.body().getResultado() != null){
                                if(response.body().getResultado().equals("OK") || response.body().getResultado().equals("")){
                                    String[] titlesArray = mContext.getResources().getStringArray(R.array.main_menu_array);
                                    int[] colors = mContext.getResources().getIntArray(R.array.main_menu_color_array);
                                    EventBus.getDefault().post(new MessageEventHome(false));
                                    Intent intent = new Intent(mContext, AskForAdvanceActivity.class);
                                    // itemPosition indexes the same title and color arrays as
                                    // goToMenuItem, so it follows the same range rule.
                                    intent.putExtra("title", titlesArray[itemPosition]);
                                    intent.putExtra("topColor", colors[itemPosition]);
                                    mContext.startActivity(intent);
                                }
                                else{
                                    Toast.makeText(mContext,response.body().getResultado(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else{
                            Toast.makeText(mContext,R.string.request_error,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<QuizAnswer> call, Throwable t) {
                        Toast.makeText(mContext,R.string.request_error,Toast.LENGTH_LONG).show();
                        call.cancel();
                    }
                });
    }
}

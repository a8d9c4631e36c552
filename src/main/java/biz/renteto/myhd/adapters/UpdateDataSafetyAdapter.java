/*
 * An adapter for the safety menu in which a tap on a row or its icon starts a chain of steps. It
 * posts MessageEventHome(true), sends a usage log to the server for rows 0 and 1, and then opens
 * the screen for that row, posting MessageEventHome(false) just before. Navigation waits for the
 * asynchronous log call to end, whether it succeeds or fails, so the screen opens after the
 * network round trip. The API interface and the shared preferences are created once in the
 * constructor and reused on every tap.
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

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.PrescriptionSafetyGlassesActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.ShoeSafetyFootwearActivity;
import biz.renteto.myhd.UpdateDataDetailActivity;
import biz.renteto.myhd.UpdateEducationDetailActivity;
import biz.renteto.myhd.UpdateEmergencyContactDetailActivity;
import biz.renteto.myhd.UpdatePersonalEmailDetailActivity;
import biz.renteto.myhd.UpdatePhoneNumberDetailActivity;
import biz.renteto.myhd.models.MessageEventHome;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateDataSafetyAdapter extends RecyclerView.Adapter<UpdateDataSafetyAdapter.ViewHolder> {
	private List<String> values;
	private APIInterface apiInterface;
	private Context mContext;
	private int topColor;
	private SharedPreferences sharedPreferences;
	private int[] covers;

	/**
	 * Any position other than 1 keeps the module name "ZapatosSeguridad". For example, position 3
	 * is logged under that name. Position 2 alone skips the log and navigates at once.
	 */
	private void prepareToSendLog(int position){
		String modulo = "ZapatosSeguridad";
		switch (position){
			case 0: modulo = "ZapatosSeguridad"; break;
			case 1: modulo = "AnteojosSeguridad"; break;
		}
		if(position!=2) {
			try {
				// The token is read at click time, so a token saved after this adapter was built
				// is still used.
				String token = sharedPreferences.getString("token", "");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("modulo", modulo);
				Log.v("SDF", jsonObject.toString());
				sendLog(token, jsonObject.toString(), position);
			} catch (JSONException e) {
				// Navigating here as well means the tap still opens its screen even if the JSON
				// cannot be built.
				goToMenuItem(position);
				e.printStackTrace();
			}
		}else
			goToMenuItem(position);
	}

	/**
	 * Retrofit calls onResponse for any HTTP status, error codes included, so every call that
	 * completes leads to navigation. On Android the callbacks run on the main thread, where
	 * starting an activity is allowed.
	 */
	private void sendLog(String token, String dataInQuery, int position){
		Call<Object> messageCall =  apiInterface.sendLog(token, dataInQuery);
		messageCall.enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {

				goToMenuItem(position);
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				goToMenuItem(position);
				call.cancel();
			}
		});
	}


	/**
	 * The false event is posted here, just before the activity starts, and pairs with the true
	 * event posted on click. The title comes from updata_data_safety_array by position, so that
	 * array needs an entry for each reachable position.
	 */
	private void goToMenuItem(int position){
		String[] UpdateDataArray = mContext.getResources().getStringArray(R.array.updata_data_safety_array);
		EventBus.getDefault().post(new MessageEventHome(false));
		switch (position) {
			case 0: {
				Intent intent = new Intent(mContext, ShoeSafetyFootwearActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			case 1: {
				Intent intent = new Intent(mContext, PrescriptionSafetyGlassesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent(mContext, UpdatePhoneNumberDetailActivity.class);
				// Positions 2 and later set only NEW_TASK, without the CLEAR_TOP that positions 0
				// and 1 add.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			case 3: {
				Intent intent = new Intent(mContext, UpdateEmergencyContactDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			case 4: {
				Intent intent = new Intent(mContext, UpdateEducationDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			case 5: {
				Intent intent = new Intent(mContext, UpdatePersonalEmailDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
			// Positions 6 and above open UpdateDataDetailActivity.
			default: {
					Intent intent = new Intent(mContext, UpdateDataDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", UpdateDataArray[position]);
				intent.putExtra("topColor", topColor);
				mContext.startActivity(intent);
				break;
			}
		}
	}

	public void add(int position, String item) {
		values.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(int position) {
		values.remove(position);
		notifyItemRemoved(position);
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public ImageView icon;
		public View layout;

		public ViewHolder(View v) {
			super(v);
			layout = v;
			title = (TextView) v.findViewById(R.id.submenu_Title_item);
			icon = (ImageView) v.findViewById(R.id.submenu_Icon_item);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Posted before the log request, so it comes before the false event that
					// goToMenuItem posts once the request ends.
					EventBus.getDefault().post(new MessageEventHome(true));
					int position = getLayoutPosition();
					prepareToSendLog(position);
				}
			});

			// Setting a listener makes the icon clickable, so it takes its own touches. This
			// listener repeats the row's action so that tapping the icon behaves the same way.
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new MessageEventHome(true));
					int position = getLayoutPosition();
					prepareToSendLog(position);
				}
			});
		}
	}

	public UpdateDataSafetyAdapter(Context context, List<String> values, int topColor, int[] covers) {
		mContext = context;
		this.values = values;
		this.topColor = topColor;
		this.covers = covers;
		// Built once per adapter from the given context and reused for every log call.
		this.apiInterface = APIClient.getClient(context).create(APIInterface.class);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public UpdateDataSafetyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_submenu_general, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		final String name = values.get(position);
		holder.title.setText(name);
		// covers must have an entry for each position in values.
		holder.icon.setImageResource(covers[position]);
	}

	@Override
	public int getItemCount() {
		return values.size();
	}

}

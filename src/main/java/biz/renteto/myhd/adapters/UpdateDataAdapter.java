/*
 * A RecyclerView adapter for a menu of data-update options. Each row shows the string at its
 * position in values, with the icon from covers at the same index. A tap turns the row position
 * into a detail screen to open, and passes that screen a title from the update_data_detail_array
 * resource plus the stored topColor. The positionEdu flag shifts which screen rows 4 and later
 * open. The values list is held by reference, so add and remove change the caller's list and then
 * notify the view.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.UpdateAddressDetailActivity;
import biz.renteto.myhd.UpdateDataDetailActivity;
import biz.renteto.myhd.UpdateEducationDataDetailActivity;
import biz.renteto.myhd.UpdateNameDetailActivity;
import biz.renteto.myhd.UpdatePersonalEmailDetailActivity;
import biz.renteto.myhd.UpdatePhoneNumberDetailActivity;

import java.util.List;

public class UpdateDataAdapter extends RecyclerView.Adapter<UpdateDataAdapter.ViewHolder> {
	private List<String> values;

	private Context mContext;
	/**
	 * Passed on unchanged as the "topColor" extra to every screen this adapter opens.
	 */
	private int topColor;
	/**
	 * Drawable resource ids indexed by row position. The array needs at least as many entries as
	 * values, or onBindViewHolder throws ArrayIndexOutOfBoundsException.
	 */
	private int[] covers;
	/**
	 * Only the value 1 changes behaviour, and it affects only rows at index 4 or later.
	 */
	private int positionEdu;
	/**
	 * Valid positions run from 0 to values.size(). Notifying one inserted item lets RecyclerView
	 * animate only that row instead of rebinding the whole list.
	 */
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
					// The position is read at click time rather than at bind time, so it stays
					// correct after rows are added or removed.
					int position = getLayoutPosition();
					// The title comes from this array by the raw position, except for the email
					// screen, which takes it by the shifted option.
					String[] UpdateDataArray = mContext.getResources().getStringArray(R.array.update_data_detail_array);
					// From index 4 on, the target screen is shifted by one when positionEdu is 1
					int option = position;
					// For example, with positionEdu 1, row 4 becomes option 5 and opens the email
					// screen, while row 5 becomes option 6 and falls to the default branch.
					if(positionEdu == 1 && position >=4) option = position+1;
					switch (option) {
						case 0: {
							Intent intent = new Intent(mContext, UpdateNameDetailActivity.class);
							// NEW_TASK lets startActivity run from a context that may not be an
							// Activity. CLEAR_TOP finishes any activities above an existing
							// instance of the target in its task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("title", UpdateDataArray[position]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						case 1: {
							Intent intent = new Intent(mContext, UpdateAddressDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("title", UpdateDataArray[position]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						case 2: {
							Intent intent = new Intent(mContext, UpdatePhoneNumberDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("title", UpdateDataArray[position]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						case 3: {
							Intent intent = new Intent(mContext, UpdateDataDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("title", UpdateDataArray[position]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						case 4: {
							Intent intent = new Intent(mContext, UpdateEducationDataDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("title", UpdateDataArray[position]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						case 5: {
							Intent intent = new Intent(mContext, UpdatePersonalEmailDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Only this branch picks its title by option instead of position. With
							// positionEdu 1 and row 4, it reads array entry 5, so the array must
							// hold an entry at that index.
							intent.putExtra("title", UpdateDataArray[option]);
							intent.putExtra("topColor", topColor);
							mContext.startActivity(intent);
							break;
						}
						// Reached for option 6 or more, which happens when the shift pushes row 5
						// past the last case or when the list has more than six rows. It opens the
						// name screen with the title taken by position.
						default: {
						Intent intent;
						intent = new Intent(mContext, UpdateNameDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("title", UpdateDataArray[position]);
						intent.putExtra("topColor", topColor);
						mContext.startActivity(intent);
						break;
						}
					}
				}
			});
		}
	}

	public UpdateDataAdapter(Context context, List<String> values, int topColor, int[] covers, int posEdu) {
		mContext = context;
		this.values = values;
		this.topColor = topColor;
		this.covers = covers;
		this.positionEdu = posEdu;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public UpdateDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_submenu_general, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		final String name = values.get(position);
		holder.title.setText(name);
		// The click listener is set once in the ViewHolder constructor, so binding only sets the
		// text and the icon.
		holder.icon.setImageResource(covers[position]);
	}

	@Override
	public int getItemCount() {
		return values.size();
	}

}

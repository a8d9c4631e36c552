/*
 * A RecyclerView adapter that fills the name view in each list_item_update_data_detail row with
 * the matching string from values. The list is held by reference, and add and remove change it and
 * then notify the view so only the changed row animates.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;

import java.util.List;

public class UpdateDataDetailAdapter extends RecyclerView.Adapter<UpdateDataDetailAdapter.ViewHolder> {
	private List<String> values;

	private Context mContext;
	private int topColor;

	public void add(int position, String item) {
		values.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(int position) {
		values.remove(position);
		notifyItemRemoved(position);
	}


	/**
	 * Caches the row's three text views once per view so binding does not repeat the findViewById
	 * lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView birthday;
		public TextView relationship;
		public View layout;

		public ViewHolder(View v) {
			super(v);
			layout = v;
			name = (TextView) v.findViewById(R.id.update_data_detail_name_item);
			relationship = (TextView) v.findViewById(R.id.update_data_detail_relationship_item);
			birthday = (TextView) v.findViewById(R.id.update_data_detail_birthday_item);
		}
	}

	/**
	 * Because values is kept by reference, changes made to it elsewhere show up only after a
	 * matching notify call on this adapter.
	 */
	public UpdateDataDetailAdapter(Context context, List<String> values, int topColor) {
		mContext = context;
		this.values = values;
		this.topColor = topColor;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public UpdateDataDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_update_data_detail, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// Position runs from 0 to values.size() - 1, the range that getItemCount reports.
		final String name = values.get(position);
		holder.name.setText(name);
	}

	@Override
	public int getItemCount() {
		return values.size();
	}

}

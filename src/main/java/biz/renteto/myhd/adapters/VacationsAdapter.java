/*
 * An adapter that shows vacation records from an array held by reference. Each row shows the
 * concept as its title, the range, the day count prefixed with "Days ", and the approver prefixed
 * with "Approved by: ". The item count is the array length, so a null array makes getItemCount
 * throw.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.VacationsRecordItem;

public class VacationsAdapter extends RecyclerView.Adapter<VacationsAdapter.ViewHolder> {
	private VacationsRecordItem[] vacations;
	private Context mContext;
	private int topColor;

	/**
	 * The fields are private, but onBindViewHolder can still reach them because ViewHolder is
	 * nested in the adapter.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView date;
		private TextView daysRange;
		private TextView approvedBy;
		private TextView title;


		/**
		 * Looks up the four text views once per row view so binding only sets their text.
		 */
		public ViewHolder(View v) {
			super(v);
			date = (TextView) v.findViewById(R.id.vacations_date);
			daysRange = (TextView) v.findViewById(R.id.vacations_subtitle);
			approvedBy = (TextView) v.findViewById(R.id.vacations_approved);
			title = (TextView) v.findViewById(R.id.vacations_title);
		}
	}

	public VacationsAdapter(Context context, VacationsRecordItem[] vacations, int topColor) {
		mContext = context;
		this.vacations = vacations;
		this.topColor = topColor;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public VacationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vacations, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// Position runs from 0 to vacations.length - 1, the range that getItemCount reports.
		final String concept  = vacations[position].getConcepto();
		final String range= vacations[position].getRango();
		final String days = "Days "+vacations[position].getDias();
		final String approved = "Approved by: "+vacations[position].getAutorizo();
		holder.title.setText(concept);
		holder.daysRange.setText(range);
		holder.date.setText(days);
		holder.approvedBy.setText(approved);
	}

	@Override
	public int getItemCount() {
		return vacations.length;
	}

}

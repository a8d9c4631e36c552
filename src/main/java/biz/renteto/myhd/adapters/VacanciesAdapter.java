/*
 * An adapter that lists job vacancies from an array copied into its own ArrayList. Each row shows
 * the title, requisition number, location, publication date, closing date and description. Its
 * overflow button opens a popup that reports an action string and the row position to the
 * listener. showEnterBoxComments builds a comment dialog whose buttons only log and dismiss.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Vacancies;

import java.util.ArrayList;
import java.util.Arrays;

public class VacanciesAdapter extends RecyclerView.Adapter<VacanciesAdapter.ViewHolder> {
	private ArrayList<Vacancies> vacancies;
	private Context mContext;
	/**
	 * Receives "detail" or "apply" together with the row's layout position, passed in the idRecord
	 * argument.
	 */
	private OnItemClickListener listener;
	private AlertDialog alertDialogEnterComment;
	private int color;

	public interface OnItemClickListener{
		void onItemClick(String action, Integer idRecord);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public TextView requisitionNumber;
		public TextView subTitle;
		public TextView body;
		public TextView date;
		public TextView dateClose;
		public ImageButton menu;
		public View layout;

		public ViewHolder(View v) {
			super(v);
			layout = v;
			title = (TextView) v.findViewById(R.id.vacancies_title);
			requisitionNumber = (TextView) v.findViewById(R.id.requesitionNumber);
			subTitle = (TextView) v.findViewById(R.id.vacancies_subtitle);
			body = (TextView) v.findViewById(R.id.vacancies_body);
			date = (TextView) v.findViewById(R.id.vacancies_date);
			dateClose = (TextView) v.findViewById(R.id.vacancies_date_close);
			menu = (ImageButton) v.findViewById(R.id.update_data_detail_edit_item_open_positions);
		}
	}

	public VacanciesAdapter(Context context, Vacancies[] vacancies, int color, OnItemClickListener listener) {
		this.mContext = context;
		// Copying into a new ArrayList keeps the adapter's list separate from the caller's array,
		// although the Vacancies objects are shared. A null array makes Arrays.asList throw
		// NullPointerException.
		this.vacancies = new ArrayList<>(Arrays.asList(vacancies));
		this.color = color;
		this.listener = listener;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public VacanciesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Replaces the constructor context with the RecyclerView's context. showEnterBoxComments
		// uses this context afterwards.
		mContext = parent.getContext();
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vacancies, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// The publication string must have at least 10 characters, or substring throws. The slices
		// below assume the form dd-mm-yyyy: day at 0 to 2, month at 3 to 5, year at 6 to 10.
		String pbDate = vacancies.get(position).getFecha_publicacion().substring(0,10);
		// A Java null or the literal text "null" both give an empty closing date. Any other value
		// needs at least 10 characters.
		String clDate = vacancies.get(position).getFecha_fin() != null && !vacancies.get(position).getFecha_fin().equals("null") ? vacancies.get(position).getFecha_fin().substring(0,10) : "";
		String dd = pbDate.substring(0,2);
		String mm = pbDate.substring(3,5);
		String yy = pbDate.substring(6,10);

		holder.requisitionNumber.setText(" - "+vacancies.get(position).getRequisition_number());
		holder.title.setText(vacancies.get(position).getTitle());
		holder.subTitle.setText(vacancies.get(position).getDesc_location());
		holder.date.setText(pbDate);
		holder.dateClose.setText(clDate);
		holder.body.setText(vacancies.get(position).getInterna_description());

		// A fresh listener is set on every bind and replaces the one left on a recycled holder.
		// The position is read when the item is clicked, so it matches the row as it is currently
		// laid out.
		holder.menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(holder.menu.getContext(), v);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						Integer idRecord = holder.getLayoutPosition();
						switch (item.getItemId()) {
							// The menu ids come from menu_edit and are relabelled below, so
							// edit_item means Detail and delete_item means Apply.
							case R.id.edit_item:
								listener.onItemClick("detail", idRecord);
								return true;
							case R.id.delete_item:
								listener.onItemClick("apply", idRecord);
								return true;
							default:
								return false;
						}
					}
				});
				popup.inflate(R.menu.menu_edit);
				// The titles are set after inflating. Because item 1 is hidden, only Detail can be
				// chosen from this popup.
				popup.getMenu().getItem(0).setTitle("Detail");
				popup.getMenu().getItem(1).setTitle("Apply");
				popup.getMenu().getItem(1).setVisible(false);
				popup.show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return vacancies.size();
	}

	/**
	 * On API 23 and up the context is wrapped in a ContextThemeWrapper with DialogTheme, while
	 * older versions pass the theme to the Builder. The dialog cannot be cancelled, so it closes
	 * only through its buttons, and neither button reads the typed text.
	 */
	public void showEnterBoxComments(){
		AlertDialog alertDialogEnterComment;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alertDialogEnterComment = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
		}else {
			alertDialogEnterComment = new AlertDialog.Builder(mContext, R.style.DialogTheme).create();
		}
		final EditText editText = new EditText(mContext);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// mutate() gives this EditText its own drawable, so the colour filter does not tint other
		// views that share the same background state.
		editText.getBackground().mutate().setColorFilter(mContext.getResources().getColor(android.R.color.tab_indicator_text), PorterDuff.Mode.SRC_ATOP);
		editText.setTextColor(mContext.getResources().getColor(R.color.black));

		alertDialogEnterComment.setView(editText);
		alertDialogEnterComment.setTitle(mContext.getString(R.string.writeCommentOpenPositions));
		alertDialogEnterComment.setCancelable(false);
		alertDialogEnterComment.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.BtnSend),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("onClick: ", "ok");
					dialog.dismiss();
				}
			});
		alertDialogEnterComment.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.BtnCancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("onClick: ", "cancel");
					dialog.dismiss();
				}
			});
		alertDialogEnterComment.show();
	}

}

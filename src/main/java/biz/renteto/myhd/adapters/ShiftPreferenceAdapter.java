/*
 * Shows shift preference requests in a RecyclerView, one row per item with current shift,
 * requested shift, trimmed request date and status name. Only rows whose status is "1" get a menu
 * button. Its popup offers approve and rejection entries, and a choice is reported to the
 * OnItemClickListener as the localized menu label plus the row's position at click time. The
 * adapter never changes its own list, so any action on a request is up to the listener.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.ShiftPreference;

import java.util.ArrayList;
import java.util.Arrays;

public class ShiftPreferenceAdapter extends RecyclerView.Adapter<ShiftPreferenceAdapter.ViewHolder> {
    private Context mContext;

    private AlertDialog alertDialogEnterComment;

    private ArrayList<ShiftPreference> shiftPreferences;

    /**
     * Receives the chosen action as the same string resource text used for the menu titles
     * (btnMenuDetail, btnMenuApprove or btnMenuRejection), so implementations must compare against
     * those resources rather than fixed literals.
     */
    public interface OnItemClickListener {
        void onItemClick(String key, Integer position);
    }

    private int color;

    private OnItemClickListener listener;

    public ShiftPreferenceAdapter(Context context, ShiftPreference[] _shiftPreferences, int _color, OnItemClickListener _listener) {
        this.mContext = context;
        // Copies the array into a new ArrayList, so later writes to the caller's array do not
        // reach the rows.
        this.shiftPreferences = new ArrayList<>(Arrays.asList(_shiftPreferences));
        this.color = _color;
        this.listener = _listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public View layout;

        public TextView dateClose;

        public TextView currentShift;
        public TextView requestedShift;
        public TextView requestDate;
        public TextView statusShiftPreference;

        public ImageButton menu;

        public ViewHolder(View convertView) {
            super(convertView);
            layout = convertView;

            currentShift = (TextView) convertView.findViewById(R.id.current_shift);
            requestedShift = (TextView) convertView.findViewById(R.id.requested_shift);
            requestDate = (TextView) convertView.findViewById(R.id.request_date);
            statusShiftPreference = (TextView) convertView.findViewById(R.id.status_shift_preference);
            menu = (ImageButton) convertView.findViewById(R.id.shift_preference_item_approve_reject);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which is the one later used to
        // read the menu label strings.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_shift_preference, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String date = shiftPreferences.get(position).getRequestDate();
        // Keeps only the first 10 characters of the request date; a shorter or null string throws
        // here and the row is not bound.
        date = date.substring(0,10);
        String day = date.substring(0,2);
        String month = date.substring(3,5);
        String year = date.substring(6,10);

        holder.currentShift.setText(shiftPreferences.get(position).getCurrentShift());
        holder.requestedShift.setText(shiftPreferences.get(position).getRequestedShift());
        holder.requestDate.setText(date);
        holder.statusShiftPreference.setText(shiftPreferences.get(position).getStatusName());

        // Hides the button first because holders are recycled: without this reset, a row reused
        // from a status "1" item would keep a visible menu.
        holder.menu.setVisibility(View.INVISIBLE);

        // getStatus must not be null; only status "1" rows get the menu and its click listener.
        if(shiftPreferences.get(position).getStatus().equals("1")) {

            holder.menu.setVisibility(View.VISIBLE);

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(holder.menu.getContext(), view);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Reads the holder's position at click time instead of the bind-time
                            // position, so the reported index follows the row if items moved.
                            Integer position = holder.getLayoutPosition();
                            switch (item.getItemId()) {

                                case R.id.shift_detail_item:
                                    listener.onItemClick(mContext.getString(R.string.btnMenuDetail), position);
                                    return true;
                                case R.id.shift_approve_item:
                                    listener.onItemClick(mContext.getString(R.string.btnMenuApprove), position);
                                    return true;
                                case R.id.shift_reject_item:
                                    listener.onItemClick(mContext.getString(R.string.btnMenuRejection), position);
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popup.inflate(R.menu.menu_shif_preference);

                    // Items are addressed by index, so the menu resource must list detail, approve
                    // and rejection in that order; the detail entry is hidden here, leaving
                    // approve and rejection.
                    MenuItem menu10 = popup.getMenu().getItem(0);
                    menu10.setTitle(mContext.getString(R.string.btnMenuDetail));
                    popup.getMenu().getItem(0).setVisible(false);

                    MenuItem menu20 = popup.getMenu().getItem(1);
                    menu20.setTitle(mContext.getString(R.string.btnMenuApprove));

                    MenuItem menu30 = popup.getMenu().getItem(2);
                    menu30.setTitle(mContext.getString(R.string.btnMenuRejection));
                    popup.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shiftPreferences.size();
    }
}

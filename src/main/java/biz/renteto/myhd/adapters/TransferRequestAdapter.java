/*
 * Lists transfer requests, modelled with the ShiftPreference type, showing each request's trimmed
 * date and status name. Every row has a menu button. Its popup always offers the detail entry and
 * adds approve and rejection only when the item's status is "1". A choice is reported to the
 * OnItemClickListener as the localized menu label and the row's position at click time.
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

public class TransferRequestAdapter extends RecyclerView.Adapter<TransferRequestAdapter.ViewHolder> {
    private Context mContext;

    private AlertDialog alertDialogEnterComment;

    private ArrayList<ShiftPreference> shiftPreferences;

    /**
     * Keys passed here are the btnMenuDetail, btnMenuApprove or btnMenuRejection strings, so
     * listeners must compare against those resources.
     */
    public interface OnItemClickListener {
        void onItemClick(String key, Integer position);
    }

    private int color;

    private OnItemClickListener listener;

    public TransferRequestAdapter(Context context, ShiftPreference[] _shiftPreferences, int _color, OnItemClickListener _listener) {
        this.mContext = context;
        // The array is copied into a new list, so the adapter's rows do not follow later changes
        // to it.
        this.shiftPreferences = new ArrayList<>(Arrays.asList(_shiftPreferences));
        this.color = _color;
        this.listener = _listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public View layout;

        public TextView dateClose;

        public TextView requestDate;
        public TextView statusShiftPreference;
        
        public ImageButton menu;

        public ViewHolder(View convertView) {
            super(convertView);
            layout = convertView;

            
            requestDate = (TextView) convertView.findViewById(R.id.request_date_transfer_request);
            statusShiftPreference = (TextView) convertView.findViewById(R.id.status_transfer_request);
            menu = (ImageButton) convertView.findViewById(R.id.transfer_request_item_approve_reject);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's and is used for the label strings.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transfer_request, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String date = shiftPreferences.get(position).getRequestDate();
        // Only the first 10 characters of the request date are shown; a shorter or null string
        // throws.
        date = date.substring(0,10);
        String day = date.substring(0,2);
        String month = date.substring(3,5);
        String year = date.substring(6,10);

        holder.requestDate.setText(date);
        holder.statusShiftPreference.setText(shiftPreferences.get(position).getStatusName());

        // Unlike the shift preference rows, the menu is shown for every status.
        holder.menu.setVisibility(View.VISIBLE);

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(holder.menu.getContext(), view);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Click-time position from the holder, used only for the callback.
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

                // Reuses the shift preference menu and item ids; items are addressed by index, so
                // detail, approve and rejection must stay in that order.
                popup.inflate(R.menu.menu_shif_preference);

                MenuItem menu10 = popup.getMenu().getItem(0);
                menu10.setTitle(mContext.getString(R.string.btnMenuDetail));
                popup.getMenu().getItem(0).setVisible(true);

                MenuItem menu20 = popup.getMenu().getItem(1);
                menu20.setTitle(mContext.getString(R.string.btnMenuApprove));
                // Approve and rejection start hidden on each new popup and are shown below only
                // for status "1".
                popup.getMenu().getItem(1).setVisible(false);

                MenuItem menu30 = popup.getMenu().getItem(2);
                menu30.setTitle(mContext.getString(R.string.btnMenuRejection));
                popup.getMenu().getItem(2).setVisible(false);

                // This check uses the position captured at bind time, while the callback reports
                // the click-time position; getStatus must not be null.
                if (shiftPreferences.get(position).getStatus().equals("1")) {
                    popup.getMenu().getItem(1).setVisible(true);
                    popup.getMenu().getItem(2).setVisible(true);
                }

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shiftPreferences.size();
    }
}

/*
 * Shows a searchable list of notifications in a RecyclerView and opens a detail screen for the
 * tapped row. The constructor copies the incoming array into two lists. notifications keeps every
 * item, while mFilteredList holds what is shown, and binding, counting and clicks all read
 * mFilteredList. getFilter builds a Filter whose performFiltering picks matches from the full list
 * and whose publishResults swaps mFilteredList and redraws. Because of this, layout positions
 * always refer to the currently shown subset.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.NotificationDetailActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Notification;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> implements Filterable {
    /**
     * Currently shown items; publishResults replaces the whole list, so any position from the
     * layout indexes into this list, not into notifications.
     */
    private ArrayList<Notification> mFilteredList;
    /**
     * Full unfiltered set; after construction it is only read, as the source every search scans.
     */
    private ArrayList<Notification> notifications;
    private Context mContext;

    // Provide a reference to the views for each dataItem
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a dataItem in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;
        public TextView body;
        public TextView subTitle;
        public TextView date;


        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.notifications_title);
            subTitle = v.findViewById(R.id.notifications_subtitle);
            body = v.findViewById(R.id.notifications_body);
            date = v.findViewById(R.id.notifications_date);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position in the shown list, so after a search the tap resolves to the
                    // filtered item rather than to its index in the full list.
                    final int position = getLayoutPosition();
                    Intent intent1 = new Intent(mContext, NotificationDetailActivity.class);
                    // Lets startActivity work even when mContext is not an Activity, such as an
                    // application context.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Assumes getFecha has at least 11 characters: for a value shaped like
                    // "YYYY-MM-DD HH:MM:SS", substring(0, 10) gives "YYYY-MM-DD" and substring(11)
                    // gives "HH:MM:SS", skipping the separator at index 10; shorter values throw.
                    String getDate = mFilteredList.get(position).getFecha().substring(0, 10);
                    String getHour = mFilteredList.get(position).getFecha();
                    getHour = getHour.substring(11, getHour.length());
                    intent1.putExtra("title", mFilteredList.get(position).getTipo_transaccion());
                    intent1.putExtra("date", getDate);
                    intent1.putExtra("hour", getHour);
                    intent1.putExtra("message", mFilteredList.get(position).getTitulo());
                    // Missing comments and a missing attachment URL are sent as empty strings, so
                    // the detail screen always receives a String extra for both keys.
                    if (mFilteredList.get(position).getComentarios() != null) {
                        intent1.putExtra("comments", mFilteredList.get(position).getComentarios());
                    } else {
                        intent1.putExtra("comments", "");
                    }
                    if (mFilteredList.get(position).getUrl_anexo_auto() != null) {
                        intent1.putExtra("url", mFilteredList.get(position).getUrl_anexo_auto());
                    } else {
                        intent1.putExtra("url", "");
                    }
                    mContext.startActivity(intent1);
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notifications, parent, false);
        NotificationsAdapter.ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String attentionDate = mFilteredList.get(position).getFecha().substring(0, 10);
        holder.title.setText(mFilteredList.get(position).getTipo_transaccion());
        holder.date.setText(attentionDate);
        holder.body.setText(mFilteredList.get(position).getTitulo());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the filtered list, so the RecyclerView sees only the current matches.
        return mFilteredList.size();
    }


    public NotificationsAdapter(Context mContext, Notification[] notifications) {
        this.mContext = mContext;
        // Two separate copies: filtering replaces mFilteredList but never changes notifications,
        // so clearing the search can restore every item.
        this.notifications = new ArrayList<Notification>(Arrays.asList(notifications));;
        this.mFilteredList = new ArrayList<Notification>(Arrays.asList(notifications));;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query publishes the very same list object as notifications, not a copy.
                // The shown list changes only in publishResults, on the UI thread.
                ArrayList<Notification> shown;
                if (charString.isEmpty()) {
                    shown = notifications;
                } else {
                    ArrayList<Notification> filteredList = new ArrayList<>();
                    for (Notification notification : notifications) {
                        // Matching lowercases the fields but compares them against the query as
                        // typed, so the query "pay" matches a title "Payment". A null field is
                        // ignored, and an item with both fields null never matches a non-empty
                        // query.
                        if(notification.getTipo_transaccion() != null && notification.getTitulo() != null) {
                            if (notification.getTipo_transaccion().toLowerCase().contains(charString) || notification.getTitulo().toLowerCase().contains(charString)) {
                                filteredList.add(notification);
                            }
                        }else{
                            if(notification.getTipo_transaccion() != null) {
                                if (notification.getTipo_transaccion().toLowerCase().contains(charString)) {
                                    filteredList.add(notification);
                                }
                            }else if(notification.getTitulo() != null) {
                                if (notification.getTitulo().toLowerCase().contains(charString)) {
                                    filteredList.add(notification);
                                }
                            }
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast matches what performFiltering stored; notifyDataSetChanged then redraws
                // every row because the old and new lists are not diffed.
                mFilteredList = (ArrayList<Notification>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}

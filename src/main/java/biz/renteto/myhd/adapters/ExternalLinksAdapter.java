/*
 * Shows a searchable list of external links by title and opens the tapped link's URL with an
 * ACTION_VIEW intent. The constructor builds two lists from the given array: notifications holds
 * the full set and mFilteredList holds what is shown. The filter from getFilter rebuilds
 * mFilteredList from notifications. Binding, counting and clicks all read mFilteredList, so
 * positions match what is on screen.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Urls_ExternalLinks;

import java.util.ArrayList;
import java.util.Arrays;

public class ExternalLinksAdapter extends RecyclerView.Adapter<ExternalLinksAdapter.ViewHolder> implements Filterable  {
    private Context mContext;
    private ArrayList<Urls_ExternalLinks> notifications;
    private ArrayList<Urls_ExternalLinks> mFilteredList;

    @Override
    public ExternalLinksAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int i) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_external_links, parent, false);
        ExternalLinksAdapter.ViewHolder vh = new ExternalLinksAdapter.ViewHolder(v);
        return vh;
    }

    public ExternalLinksAdapter(Context mContext, Urls_ExternalLinks[] do_notifications) {
        this.mContext = mContext;
        // Two separate ArrayLists are built so filtering can replace mFilteredList without losing
        // the full set in notifications.
        notifications = new ArrayList<Urls_ExternalLinks>(Arrays.asList(do_notifications));
        mFilteredList = new ArrayList<Urls_ExternalLinks>(Arrays.asList(do_notifications));
    }

    @Override
    public void onBindViewHolder(ExternalLinksAdapter.ViewHolder holder, int position) {
        // getIcono must be non-null and at least 10 characters long, or substring throws before
        // the title is set.
        String converDate= mFilteredList.get(position).getIcono().substring(0,10);

        holder.title.setText(mFilteredList.get(position).getTitulo());
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // An empty query restores the full list; any other keeps the links whose title
                // holds it, ignoring case.
                if (charString.isEmpty()) {
                    // After an empty query both fields refer to the same list object.
                    mFilteredList = notifications;
                } else {

                    ArrayList<Urls_ExternalLinks> filteredList = new ArrayList<>();
                    for (Urls_ExternalLinks link : notifications) {
                        // A query of "ban" matches a title "Bank"; a link with a null title never
                        // matches any non-empty query.
                        if (link.getTitulo() != null && link.getTitulo().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(link);
                        }
                    }

                    mFilteredList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // The same list travels to publishResults, which runs on the UI thread, assigns it
                // to mFilteredList and redraws the whole list.
                filterResults.values = mFilteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<Urls_ExternalLinks>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = (TextView) v.findViewById(R.id.external_links_title);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition=getLayoutPosition();
                    // The position is read at tap time from the filtered list; the URL then goes
                    // to whichever app handles ACTION_VIEW for it.
                    Uri webpage = Uri.parse(mFilteredList.get(itemPosition).getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    mContext.startActivity(intent);
                }
            });

        }
    }
}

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
import biz.renteto.myhd.RequestPrintableFormsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Same scheme as the letter adapter. values, covers and doctosArray are read by position, so
 * covers and doctosArray must cover every index of values.
 */
public class RequestPrintableFormsAdapter extends RecyclerView.Adapter<RequestPrintableFormsAdapter.ViewHolder> {
    private List<String> values;
    private Context mContext;
    private int topColor;
    private int[] covers;
    private ArrayList<HashMap<String, String>> doctosArray;

    /**
     * Only values changes. doctosArray and covers keep their old order, so click targets and icons
     * shift relative to the titles.
     */
    public void add(int position, String item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    // Provide a reference to the views for each dataItem
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a dataItem in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each dataItem is just a string in this case
        public View layout;
        public TextView title;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.request_printable_forms_title_item);
            icon = v.findViewById(R.id.request_printable_forms_icon_item);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getLayoutPosition();
                    Intent intent1 = new Intent(mContext, RequestPrintableFormsDetailActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String[] detailArray = mContext.getResources().getStringArray(R.array.request_for_letter_detail_array);

                    // Titles of all documents, in list order
                    String[] current = new String[doctosArray.size()];
                    int counter = 0;
                    for (HashMap<String, String> hashMap : doctosArray) {
                        current[counter] = (String) hashMap.get("titulo");
                        counter++;
                    }

                    // The id must be a parsable integer, since "07" is sent as "7" and a bad id
                    // throws NumberFormatException.
                    intent1.putExtra("option", String.valueOf(Integer.parseInt(doctosArray.get(position).get("id"))));
                    intent1.putExtra("title", current[position]);
                    intent1.putExtra("topColor", topColor);
                    mContext.startActivity(intent1);
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RequestPrintableFormsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_request_printable_forms, parent, false);
        RequestPrintableFormsAdapter.ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String option = values.get(position);
        holder.title.setText(option);
        holder.icon.setImageResource(covers[position]);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return values.size();
    }


    public RequestPrintableFormsAdapter(Context mContext, List<String> values, int topColor, int[] covers, ArrayList<HashMap<String, String>> doctosArray) {
        this.mContext = mContext;
        this.values = values;
        this.topColor = topColor;
        this.covers = covers;
        this.doctosArray = doctosArray;
    }
}

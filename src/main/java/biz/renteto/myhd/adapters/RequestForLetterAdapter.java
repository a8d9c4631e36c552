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
import biz.renteto.myhd.RequestForLetterDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows document request options. values, covers and doctosArray are indexed by the same position,
 * so covers and doctosArray must have at least values.size() entries.
 */
public class RequestForLetterAdapter extends RecyclerView.Adapter<RequestForLetterAdapter.ViewHolder> {
    private List<String> values;
    private Context mContext;
    private int topColor;
    private int[] covers;
    private ArrayList<HashMap<String, String>> doctosArray;

    /**
     * Only values changes here. Inserting or removing also requires changing doctosArray and
     * covers at the same position, or rows pair with the wrong document and icon.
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
        public TextView description;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.request_for_letter_title_item);
            description = v.findViewById(R.id.request_for_letter_description_item);
            icon = v.findViewById(R.id.request_for_letter_icon_item);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getLayoutPosition();
                    Intent intent1 = new Intent(mContext, RequestForLetterDetailActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String[] detailArray = mContext.getResources().getStringArray(R.array.request_for_letter_detail_array);

                    // Titles of all documents, in list order
                    String[] current = new String[doctosArray.size()];
                    int counter = 0;
                    for (HashMap<String, String> hashMap : doctosArray) {
                        current[counter] = (String) hashMap.get("titulo");
                        counter++;
                    }
                    // The "id" string is parsed and turned back into a String, which normalises
                    // forms like "07" to "7". A non-numeric or null id throws
                    // NumberFormatException.
                    intent1.putExtra("option", String.valueOf(Integer.parseInt(doctosArray.get(position).get("id"))));
                    intent1.putExtra("title", current[position]);
                    // topColor passes through to the detail screen and is not used by this adapter
                    // itself.
                    intent1.putExtra("topColor", topColor);
                    mContext.startActivity(intent1);
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RequestForLetterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_request_for_letter, parent, false);
        RequestForLetterAdapter.ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String option = values.get(position);
        String current = doctosArray.get(position).get("descripcion");
        holder.title.setText(option);
        holder.description.setText(current);
        holder.icon.setImageResource(covers[position]);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return values.size();
    }


    public RequestForLetterAdapter(Context mContext, List<String> values, int topColor, int[] covers, ArrayList<HashMap<String, String>> doctosArray) {
        this.mContext = mContext;
        this.values = values;
        this.topColor = topColor;
        this.covers = covers;
        this.doctosArray = doctosArray;
    }
}

package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Scholarship;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Read-only list of scholarships. The input array is copied on construction, so later changes to
 * the array are not shown.
 */
public class ScholarshipAdapter extends RecyclerView.Adapter<ScholarshipAdapter.ViewHolder> {
    private ArrayList<Scholarship> scholarships;
    private Context mContext;
    private int color;

    // Provide a reference to the views for each dataItem
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a dataItem in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView scholarshipName;
        public TextView scholarshipType;
        public TextView scholarshipDate;
        public TextView scholarshipInstitution;


        public ViewHolder(View v) {
            super(v);
            layout = v;
            scholarshipName = v.findViewById(R.id.scholarship_name_career);
            scholarshipType = v.findViewById(R.id.scholarship_type_career);
            scholarshipDate = v.findViewById(R.id.scholarship_date);
            scholarshipInstitution = v.findViewById(R.id.scholarship_institution);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ScholarshipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scholarship, parent, false);
        ScholarshipAdapter.ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.scholarshipDate.setText(scholarships.get(position).getYear());
        holder.scholarshipInstitution.setText(scholarships.get(position).getUniversidad());
        holder.scholarshipName.setText(scholarships.get(position).getNom_contenido());
        holder.scholarshipType.setText(scholarships.get(position).getEspecializacion());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return scholarships.size();
    }


    public ScholarshipAdapter(Context mContext, Scholarship[] scholarships, int color) {
        this.mContext = mContext;
        this.scholarships = new ArrayList<>(Arrays.asList(scholarships));
        this.color = color;
    }
}

/*
 * Shows a list of education records in a RecyclerView, one read-only row per record. The
 * constructor copies the given array into a mutable list. onCreateViewHolder inflates a row whose
 * ViewHolder looks up six text fields and hides the edit button. onBindViewHolder then fills those
 * fields from the record at the row's position. remove and getItemCount work on the same list, so
 * a removal changes the count the RecyclerView sees.
 */
package biz.renteto.myhd.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Education;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class EducationAdapter
        extends RecyclerView.Adapter<EducationAdapter.ViewHolder> {

    private Context mContext;
    private int topColor;
    private List<Education> values;
    private ProgressDialog dialog;

    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private JSONObject paramObject;
    private AlertDialog alertDialog;

    public EducationAdapter(Context context, Education[] myDataset, int topColor) {
        mContext = context;
        dialog = new ProgressDialog(mContext);
        // Arrays.asList is fixed-size, so wrapping it in an ArrayList is what lets remove delete
        // entries without an UnsupportedOperationException.
        this.values = new ArrayList<>(Arrays.asList(myDataset));
        this.topColor = topColor;

        // The API client and the default preferences are built once per adapter from the context
        // passed in.
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public EducationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_update_education_data_detail, parent, false);
        EducationAdapter.ViewHolder vh = new EducationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EducationAdapter.ViewHolder holder, final int position) {
        // Rows are recycled, so every field is set again on each bind; a field skipped here would
        // keep the text of an earlier record.
        final String degree_level = values.get(position).getDegree();
        final String major = values.get(position).getField_study();
        final String school = values.get(position).getSchool();
        final String year_acquired = values.get(position).getYear_adquisicion();
        final String country = values.get(position).getCountry_name();
        final String state = values.get(position).getState_us();

        holder.degreeLevel.setText(degree_level);
        holder.major.setText(major);
        holder.school.setText(school);
        holder.yearAcquired.setText(year_acquired);
        holder.country.setText(country);
        holder.state.setText(state);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Removes the record and tells the RecyclerView that only this one row went away, so the later
     * rows shift up with an animation. A position outside 0..size-1 throws
     * IndexOutOfBoundsException from the list before any notification is sent.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView degreeLevel;
        public TextView major;
        public TextView school;
        public TextView yearAcquired;
        public TextView country;
        public TextView state;
        public ImageButton edit;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            degreeLevel = (TextView) v.findViewById(R.id.update_data_detail_DegreeLevel_item_Education);
            major = (TextView) v.findViewById(R.id.update_data_detail_major_item_Education);
            school = (TextView) v.findViewById(R.id.update_data_detail_school_item_Education);
            yearAcquired = (TextView) v.findViewById(R.id.update_data_detail_year_acquired_item_Education);
            country = (TextView) v.findViewById(R.id.update_data_detail_country_item_Education);
            state = (TextView) v.findViewById(R.id.update_data_detail_state_item_Education);
            edit = (ImageButton) v.findViewById(R.id.update_data_detail_edit_item_Education);

            // GONE hides the edit button and frees its space in the row, so the listener attached
            // in onBindViewHolder cannot be reached on screen.
            edit.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds an array of VacationsPeriodItem to list rows, one row per element in array order, each
 * showing the period's start and end dates and its getInscritos and getCapacidad values. The
 * array, context and colour are set once in the constructor and read by every ViewHolder, so a
 * row's click handler reaches them through the enclosing adapter instance rather than through
 * fields of its own.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.VacationsRequestPeriodOnRangeActivity;
import biz.renteto.myhd.pojo.VacationsPeriodItem;

/**
 * One row a vacation period; a tap opens the date range request bounded by the period's dates
 * (dd/MM/yyyy, as the service sends them).
 */
public class VacationsRequestPeriodAdapter extends RecyclerView.Adapter<VacationsRequestPeriodAdapter.ViewHolder> {
    private VacationsPeriodItem[] periods;
    private Context mContext;
    private int topColor;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView range;
        private TextView places;

        public ViewHolder(View v) {
            super(v);
            range = v.findViewById(R.id.vacations_request_period_range);
            places = v.findViewById(R.id.vacations_request_period_places);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is looked up when tapped, not when bound, because a recycled holder
                    // shows different rows over time.
                    VacationsPeriodItem period = periods[getAdapterPosition()];
                    Intent intent = new Intent(mContext, VacationsRequestPeriodOnRangeActivity.class);
                    // Needed because mContext may not be an Activity, and Android only starts an
                    // activity from another kind of context when this flag is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("initialDate", period.getFechaInicial());
                    intent.putExtra("finalDate", period.getFechaFinal());
                    intent.putExtra("topColor", topColor);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public VacationsRequestPeriodAdapter(Context context, VacationsPeriodItem[] periods, int topColor) {
        mContext = context;
        this.periods = periods;
        this.topColor = topColor;
    }

    @Override
    public VacationsRequestPeriodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vacations_request_period, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For a period from A to B the range text reads "A - B", with the two strings joined
        // exactly as the item holds them.
        holder.range.setText(periods[position].getFechaInicial() + " - " + periods[position].getFechaFinal());
        holder.places.setText(mContext.getString(R.string.vacations_period_places,
                periods[position].getInscritos(), periods[position].getCapacidad()));
    }

    @Override
    public int getItemCount() {
        // The count is the array length, so the array must not be null; an empty array shows no
        // rows.
        return periods.length;
    }
}

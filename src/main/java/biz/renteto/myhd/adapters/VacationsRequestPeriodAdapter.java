package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import biz.renteto.myhd.pojo.VacationsPeriodItem;

public class VacationsRequestPeriodAdapter extends RecyclerView.Adapter<VacationsRequestPeriodAdapter.ViewHolder> {
    public VacationsRequestPeriodAdapter(Context context, VacationsPeriodItem[] periods, int topColor) { }
    public static class ViewHolder extends RecyclerView.ViewHolder { public ViewHolder(android.view.View v) { super(v); } }
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return null; }
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) { }
    @Override public int getItemCount() { return 0; }
}

/*
 * Displays check-in records, one row per Checks item, showing the date and the entry and exit
 * times. The times are prefixed with the fixed labels "Entrada: " and "Salida: ". The list passed
 * in is held by reference and read on every bind and on every count.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Checks;

import java.util.List;

public class EmployeeReceiptChecksAdapter extends RecyclerView.Adapter<EmployeeReceiptChecksAdapter.ViewHolder>  {

    private String finalSubtitle;
    private Context mContext;
    private int topColor;
    private List<Checks> checksList;

    public EmployeeReceiptChecksAdapter(Context context, List<Checks> checksList, int topColor) {
        this.checksList = checksList;
        this.topColor = topColor;
    }

    @NonNull
    @Override
    public EmployeeReceiptChecksAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext is set here from the parent rather than from the constructor's context
        // argument, so it stays null until the first row is created.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_employee_receipt_checks, parent, false);
        EmployeeReceiptChecksAdapter.ViewHolder vh = new EmployeeReceiptChecksAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // String concatenation turns a null hour into "Entrada: null" or "Salida: null"; the date
        // gets no prefix and is set exactly as returned.
        final String checkIn = "Entrada: "+checksList.get(position).getHoraEntrada();
        final String checkOut = "Salida: "+checksList.get(position).getHoraSalida();
        final String date = checksList.get(position).getFecha();

        holder.checkIn.setText(checkIn);
        holder.checkOut.setText(checkOut);
        holder.date.setText(date);
    }

    @Override
    public int getItemCount() {
        return checksList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public TextView date;
        public TextView checkIn;
        public TextView checkOut;

        /**
         * findViewById without casts relies on its generic return type; an id missing from
         * list_item_employee_receipt_checks leaves that field null.
         */
        public ViewHolder(View v) {
            super(v);
            layout = v;
            date = v.findViewById(R.id.list_item_employee_receipt_checks_date);
            checkIn = v.findViewById(R.id.list_item_employee_receipt_checks_checkin);
            checkOut = v.findViewById(R.id.list_item_employee_receipt_checks_checkout);
        }
    }
}

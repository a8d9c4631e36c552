/*
 * Shows employee numbers, one text row each, and hands the EmployeeNumbers object of a tapped row
 * to the listener the caller supplies. onBindViewHolder builds the row label from the person
 * number, name and surname. bind then attaches a click handler that forwards the item. The list is
 * held by reference, not copied, so the caller and the adapter share it.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.EmployeeNumbers;

import java.util.ArrayList;

public class EmployeeNumberAdapter extends
        RecyclerView.Adapter<EmployeeNumberAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(EmployeeNumbers numbers);
    }

    private Context mContext;
    private int topColor;
    private ArrayList<EmployeeNumbers> listEmployeeNumbers;
    private OnItemClickListener listener;

    public EmployeeNumberAdapter(Context context, ArrayList<EmployeeNumbers> employeeNumbers, int topColor, OnItemClickListener listener) {
        this.listener = listener;
        mContext = context;
        // The caller's list is used directly; after changing it, the caller must call a notify
        // method for the RecyclerView to redraw.
        listEmployeeNumbers = employeeNumbers;
        this.topColor = topColor;
    }

    @Override
    public EmployeeNumberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_getemployee_number, parent, false);
        EmployeeNumberAdapter.ViewHolder vh = new EmployeeNumberAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(EmployeeNumberAdapter.ViewHolder holder, int position) {
        // The " - " is concatenated inside valueOf, so person number 123 gives "123 - ".
        final String firstPart = String.valueOf(listEmployeeNumbers.get(position).getPerson_number() + " - ");
        String middlePart = "";

        // The surname is appended with a leading space only when it is neither null nor the
        // literal text "null". For number 123, nombre X and apellido Y the label is "123 - X Y";
        // with apellido "null" it is "123 - X".
        if(listEmployeeNumbers.get(position).getApellido() != null && !listEmployeeNumbers.get(position).getApellido().equals("null")) {
            middlePart = " " + listEmployeeNumbers.get(position).getApellido();
        } else {
            middlePart = "";
        }

        final String lastPart = firstPart + listEmployeeNumbers.get(position).getNombre() + middlePart;

        holder.employeeNumber.setText(R.string.EmployeeNumber);
        holder.employeeNumber.setText(lastPart);

        holder.bind(listEmployeeNumbers.get(position), listener, holder, firstPart, lastPart);

    }

    @Override
    public int getItemCount() {
        return listEmployeeNumbers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView employeeNumber;

        public ViewHolder(View v) {
            super(v);
            employeeNumber = (TextView) v.findViewById(R.id.employeeNumberName);
        }

        /**
         * Sets a fresh click handler on each bind, so a recycled row always reports its current
         * item. The listener must be non-null by the time a row is tapped.
         */
        public void bind(final EmployeeNumbers item, final OnItemClickListener listener, final EmployeeNumberAdapter.ViewHolder holder, String firstPart, String lastPart) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item); //Calls the onItemClick method (view and position are not used)
                }
            });
        }
    }
}

/*
 * Shows each complaint item as either a text field or a yes/no switch, and writes user edits
 * straight back into the item list the adapter was given. onBindViewHolder picks the widget from
 * the item's atributo1 and fills it from cantidad. The listeners, set once per holder in
 * ViewHolder, then update cantidad of the item at the holder's current layout position. The caller
 * reads the answers by inspecting the same list objects once the user is done.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.EmployeeReciptComplaint;

import java.util.List;

/**
 * Recycler view adapter que carga los items de las reclamaciones
 */
public class EmployeeReceiptComplaintAdapter extends RecyclerView.Adapter<EmployeeReceiptComplaintAdapter.ViewHolder> {
    /**
     * Kept as the caller's own list reference, so every change made by the listeners is visible to
     * whoever passed it in.
     */
    private List<EmployeeReciptComplaint> employeeReciptComplaints;
    private Context mContext;
    private String finalSubtitle;
    private int topColor;

    public EmployeeReceiptComplaintAdapter(Context mContext, List<EmployeeReciptComplaint> employeeReciptComplaints ) {
        this.employeeReciptComplaints = employeeReciptComplaints;
    }

    @Override
    public EmployeeReceiptComplaintAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        mContext = parent.getContext();
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_employee_receipt_complaint, parent, false);
        EmployeeReceiptComplaintAdapter.ViewHolder vh = new EmployeeReceiptComplaintAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EmployeeReceiptComplaintAdapter.ViewHolder holder, int position) {
        // atributo1 must be non-null; only the exact string "1" picks the text field, and every
        // other value shows the switch.
        if(employeeReciptComplaints.get(position).getAtributo1().equals("1")){
            holder.editText.setHint(employeeReciptComplaints.get(position).getDescripcion());
            String cantidad = employeeReciptComplaints.get(position).getCantidad();
            // setText fires the holder's TextWatcher synchronously, which stores the text with
            // commas; the next line then writes the unchanged value back onto the item.
            holder.editText.setText(cantidad);
            employeeReciptComplaints.get(position).setCantidad(cantidad);
            // Both visibilities are set on each bind because a recycled holder may last have shown
            // the other kind of row.
            holder.aSwitch.setVisibility(View.GONE);
            holder.editText.setVisibility(View.VISIBLE);
        }
        else{
            holder.aSwitch.setText(employeeReciptComplaints.get(position).getDescripcion());
            // The switch is on only when cantidad is exactly "Si"; a null or "No" shows it off,
            // and calling equals on the literal keeps a null answer from throwing.
            holder.aSwitch.setChecked("Si".equals(employeeReciptComplaints.get(position).getCantidad()));
            holder.editText.setVisibility(View.GONE);
            holder.aSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return employeeReciptComplaints.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public EditText editText;
        public Switch aSwitch;
        public ViewHolder(View v) {
            super(v);
            layout = v;
            editText = (EditText) v.findViewById(R.id.employee_receipt_complaint_edittext);
            aSwitch = (Switch) v.findViewById(R.id.employee_receipt_complaint_switch);
            // Toggles the stored answer instead of reading isChecked: null becomes "Si", "Si"
            // becomes "No", and any other value becomes "Si". The stored value follows the visible
            // switch only while both started in the same state.
            aSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(employeeReciptComplaints.get(getLayoutPosition()).getCantidad()==null) {
                        employeeReciptComplaints.get(getLayoutPosition()).setCantidad("Si");
                    }
                    else {
                        if (employeeReciptComplaints.get(getLayoutPosition()).getCantidad().equals("Si")) {
                            employeeReciptComplaints.get(getLayoutPosition()).setCantidad("No");
                        } else {
                            employeeReciptComplaints.get(getLayoutPosition()).setCantidad("Si");
                        }
                    }
                }
            });
            // Added once per holder, so it serves whichever item the holder is bound to, found
            // through getLayoutPosition at the moment of the edit.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable arg0) {
                    // Limit the input to one decimal digit
                    if(arg0.toString().contains(".")){
                        Log.v("arg0",arg0.toString());
                        String data=arg0.toString();
                        try {
                            // Splits on a literal dot: for "3.45" part 1 is "45", longer than one
                            // digit, so the last character is dropped, giving "3.4". For "3." the
                            // split drops the empty trailing part, index 1 throws, and the catch
                            // leaves the text as typed.
                            if((data.split("\\.")[1]).length()>1){
                                data= data.substring(0,data.length() -1);
                                // setText re-enters this method with the shorter text, so a pasted
                                // "12.345" is trimmed one character per pass, "12.34" and then
                                // "12.3", before it is stored.
                                editText.setText(data);
                            }
                        } catch(Exception e) {
                            Log.v("error","error");
                        }
                    }
                    else if(arg0.toString().contains(",")){
                        Log.v("arg0",arg0.toString());
                        String data=arg0.toString();
                        try {
                            if((data.split(",")[1]).length()>1){
                                data= data.substring(0,data.length() -1);
                                editText.setText(data);
                            }
                        } catch(Exception e) {
                            Log.v("error","error");
                        }
                    }
                    // Stores the value the field shows (trimmed above), with a comma as the decimal
                    // separator, so "12.3" is saved as "12,3".
                    employeeReciptComplaints.get(getLayoutPosition()).setCantidad(editText.getText().toString().replaceAll("\\.",","));
                }
            });
        }
    }
}

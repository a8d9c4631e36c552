/*
 * Lets the user set, date by date, whether a day is requested and how much of it. Each row binds a
 * switch, a date label and a spinner of time options from one VacationsTimes item. The switch
 * toggles the item's flag, enables or greys out the date and spinner, and reports to the listener.
 * While the switch is on, a spinner choice is remembered per row and turned into the item's valor.
 * The listener gets the item, its array position and a spinner index.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.VacationsTimes;

import java.util.ArrayList;

public class VacationsRequestDaysOrHoursAdapter
        extends RecyclerView.Adapter<VacationsRequestDaysOrHoursAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Stored by reference; the handlers change these items through setSwitchs and setValor.
     */
    private VacationsTimes[] vacations;
    private int topColor;
    private Context mContext;
    private int totalRecords = 0;
    /**
     * Scratch field shared by all rows. Each handler first loads the tapped item's switch state
     * into it and reads it only within that handler.
     */
    private boolean flag = false;
    /** Spinner entry last chosen for each row, keyed by array position. */
    private final SparseIntArray spinnSelections = new SparseIntArray();


    /**
     * Empty handler: row views register the adapter in onCreateViewHolder, so taps on the row body
     * itself do nothing.
     */
    @Override
    public void onClick(View v) {
    }

    public interface OnItemClickListener {

        void onItemClick(VacationsTimes item, int positionArrat, int SpinnPosition);
    }

    /**
     * Replaced on every bind, so it holds only the spinner adapter of the row bound last.
     */
    ArrayAdapter<String> adapterSpinner;

    private final VacationsRequestDaysOrHoursAdapter.OnItemClickListener listener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public Switch switchs;
        public TextView date;
        public Spinner spinnTime;


        public ViewHolder(View v) {
            super(v);
            switchs = v.findViewById(R.id.Switch_days_hours);
            date = v.findViewById(R.id.Vacation_Date);
            spinnTime = v.findViewById(R.id.spinn_Vacation_Times);


        }

        /**
         * Attaches the three handlers. positionArray and spinnPosiition are fixed at bind time.
         */
        public void bind(final VacationsTimes item, final VacationsRequestDaysOrHoursAdapter.OnItemClickListener listener,
                         final VacationsRequestDaysOrHoursAdapter.ViewHolder holderUpdate, final int positionArray, final int spinnPosiition) {

            holderUpdate.switchs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // flag holds the state before the toggle, and the views are set to the new
                    // state !flag. From off: the date is enabled and black, the spinner is enabled
                    // and visible, and the switch is checked. From on: the date is grey and
                    // disabled, the spinner is hidden, and the switch is unchecked.
                    flag = item.isSwitchs();

                    holderUpdate.date.setEnabled(!flag);
                    if (flag) {
                        holderUpdate.date.setTextColor(android.graphics.Color.GRAY);
                    } else {
                        holderUpdate.date.setTextColor(android.graphics.Color.BLACK);
                    }

                    holderUpdate.spinnTime.setEnabled(!flag);
                    holderUpdate.switchs.setChecked(!flag);
                    holderUpdate.spinnTime.setVisibility(View.VISIBLE);
                    if (flag) {
                        holderUpdate.spinnTime.setVisibility(View.INVISIBLE);
                    }
                    item.setSwitchs(!flag);
                    // Reports the spinner index captured at bind time, not the current selection.
                    listener.onItemClick(item, positionArray, spinnPosiition);

                }
            });

            holderUpdate.date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the date reaches the listener only while the item's switch is on.
                    flag = item.isSwitchs();
                    if (flag) {
                        listener.onItemClick(item, positionArray, spinnPosiition);
                    }
                }
            });

            holderUpdate.spinnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnPosition, long id) {
                    flag = item.isSwitchs();
                    if (flag) {
                        // Remembered before the conversion below, so onBindViewHolder can restore
                        // this choice even if parsing then throws.
                        spinnSelections.put(positionArray, spinnPosition);
                        String valorSelected = holderUpdate.spinnTime.getSelectedItem().toString();

                        // Compared case-insensitively, so "full" and "Full" both give 1 and any
                        // case of "part" gives 0.5.
                        if (valorSelected.toUpperCase().equals("FULL")) {
                            item.setValor(1);
                        } else if (valorSelected.toUpperCase().equals("PART")) {
                            item.setValor(0.5f);

                        } else {
                            // Other entries must start with a two-character number. For example,
                            // "04 h" gives "04" and 4.0, and a trailing space in "4 h" is trimmed
                            // by parseFloat. An entry shorter than two characters throws
                            // StringIndexOutOfBoundsException, and a non-numeric one throws
                            // NumberFormatException.
                            String valueSelectedCurrency = holderUpdate.spinnTime.getSelectedItem().toString().substring(0, 2);
                            item.setValor(Float.parseFloat(valueSelectedCurrency));
                        }
                        // Unlike the other two handlers, this one reports the current selection
                        // index.
                        listener.onItemClick(item, positionArray, holderUpdate.spinnTime.getSelectedItemPosition());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    public VacationsRequestDaysOrHoursAdapter(Context context, VacationsTimes[] vacations, int topColor, OnItemClickListener listener) {

        this.listener = listener;
        this.mContext = context;
        this.vacations = vacations;
        this.topColor = topColor;
        flag = false;
    }


    @Override
    public VacationsRequestDaysOrHoursAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_days_or_hours_vacations, parent, false);
        v.setOnClickListener(this);
        VacationsRequestDaysOrHoursAdapter.ViewHolder vh = new VacationsRequestDaysOrHoursAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(VacationsRequestDaysOrHoursAdapter.ViewHolder holder, int position) {


        boolean switchState = vacations[position].isSwitchs();
        String date = vacations[position].getsDate();
        ArrayList<String> listSpinn = vacations[position].getSpinnTime();


        // Restores the saved switch state, so a recycled holder does not keep the previous row's
        // state.
        holder.switchs.setChecked(switchState);

        holder.date.setText(date);

        // A new spinner adapter per bind, built from this item's option list with the application
        // context.
        adapterSpinner = new ArrayAdapter<>(mContext.getApplicationContext(), R.layout.simple_spinner_items, listSpinn);
        adapterSpinner.setDropDownViewResource(R.layout.simple_spinner_dropdown_items);
        holder.spinnTime.setAdapter(adapterSpinner);
        // Restores the entry last chosen for this row, else defaults to the last spinner entry; an
        // empty list gives -1. Setting the selection can
        // fire onItemSelected after bind attaches the listener, which writes valor when the switch
        // is on.
        holder.spinnTime.setSelection(spinnSelections.get(position, listSpinn.size() - 1));

        // Passes the index that setSelection just applied, which bind keeps for the switch and
        // date handlers.
        holder.bind(vacations[position], listener, holder, position, holder.spinnTime.getSelectedItemPosition());
    }

    @Override
    public int getItemCount() {
        return vacations.length;
    }


}

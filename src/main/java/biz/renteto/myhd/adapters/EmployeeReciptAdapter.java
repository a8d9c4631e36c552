/*
 * Lists EmployeeRecipt items with month, type and number, and year, and on a tap offers two
 * actions in a dialog. "Ver recibo" opens EmployeReceiptDetailActivity and "Fichadas" opens
 * EmployeReceiptChecksActivity. Each receives fields of the tapped item and the colour given at
 * construction, and is started for a result with request code 100. The launch uses the context
 * captured in onCreateViewHolder, which is cast to Activity, so that context has to be an
 * Activity.
 */
package biz.renteto.myhd.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.EmployeReceiptChecksActivity;
import biz.renteto.myhd.EmployeReceiptDetailActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.EmployeeRecipt;

import java.util.List;

/**
 * Recycler view adapter que carga el item de recibos de empleados
 */
public class EmployeeReciptAdapter extends RecyclerView.Adapter<EmployeeReciptAdapter.ViewHolder> {
    private List<EmployeeRecipt> employeeRecipts;
    private Context mContext;
    private String finalSubtitle;
    /**
     * Only passed through to the launched screens as the "topColor" extra.
     */
    private int topColor;

    public EmployeeReciptAdapter(Context context, List<EmployeeRecipt> employeeRecipts, int topColor) {
        this.employeeRecipts = employeeRecipts;
        this.topColor=topColor;

    }

    @Override
    public EmployeeReciptAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Set here from the parent rather than in the constructor; the click handlers and the
        // dialog builder depend on this assignment having run.
        mContext = parent.getContext();
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_employee_recipt, parent, false);
        EmployeeReciptAdapter.ViewHolder vh = new EmployeeReciptAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EmployeeReciptAdapter.ViewHolder holder, int position) {


        // A month of "03" gives "Período mes 03"; the subtitle joins the settlement type and
        // number, and the year goes alone into the date view.
        String primaryText="Período mes "+employeeRecipts.get(position).getPeriodo_pago_mes();
        String subtitle="Tipo "+employeeRecipts.get(position).getTipo_liquidacion()+" Número "+employeeRecipts.get(position).getNum_liquidacion();
        String dates= employeeRecipts.get(position).getPeriodo_pago_anio();

        holder.title.setText(primaryText);
        holder.subTitle.setText(subtitle);
        holder.date.setText(dates);
    }

    @Override
    public int getItemCount() {
        return employeeRecipts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;
        public TextView subTitle;
        public TextView date;
        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = (TextView) v.findViewById(R.id.employee_recipt_title);
            subTitle = (TextView) v.findViewById(R.id.employee_recipt_subtitle);
            date = (TextView) v.findViewById(R.id.employee_recipt_date);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Captured as a final local so the inner dialog listener can read the position
                    // of the row that was tapped.
                    final int itemPosition=getLayoutPosition();
                    final CharSequence[] dialogitem = {"Ver recibo","Fichadas"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Elige una opción");
                    builder.setItems(dialogitem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into dialogitem, so 0 is "Ver recibo" and 1 is
                            // "Fichadas"; the Cancelar button has its own listener and never
                            // reaches this switch.
                            switch(which){
                                case 0:
                                    Intent intent= new Intent(mContext, EmployeReceiptDetailActivity.class);
                                    // The detail screen gets the item's status, its id, and its
                                    // month as the title.
                                    intent.putExtra("status",employeeRecipts.get(itemPosition).getStatus());
                                    intent.putExtra("id",employeeRecipts.get(itemPosition).getId());
                                    intent.putExtra("title",employeeRecipts.get(itemPosition).getPeriodo_pago_mes());
                                    intent.putExtra("topColor",topColor);
                                    ((Activity) mContext).startActivityForResult(intent,100);
                                    break;
                                case 1:
                                    Intent intent1=new Intent(mContext, EmployeReceiptChecksActivity.class);
                                    // The checks screen gets year, month and settlement type, but
                                    // not the item id.
                                    intent1.putExtra("anio",employeeRecipts.get(itemPosition).getPeriodo_pago_anio());
                                    intent1.putExtra("mes",employeeRecipts.get(itemPosition).getPeriodo_pago_mes());
                                    intent1.putExtra("liquidacion",employeeRecipts.get(itemPosition).getTipo_liquidacion());
                                    intent1.putExtra("topColor",topColor);
                                    ((Activity) mContext).startActivityForResult(intent1,100);
                                    break;
                            }
                        }
                    });
                    // The dialog closes by itself on this button; the empty listener adds no
                    // further action.
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            });
        }
    }
}

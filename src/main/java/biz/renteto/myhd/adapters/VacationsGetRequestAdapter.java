/*
 * Lists the current employee's own vacation requests and lets the employee acknowledge decided
 * ones. Each row shows a status label derived from the status code, along with the date range,
 * creation date, comments and day count. A decided request (status not "1") with no fechaEnterado
 * shows a marker. Tapping such a row calls the agree endpoint, then stamps fechaEnterado on the
 * item locally and restyles the row in bold when the reply is 200. setViewHolderJustinTime chooses
 * normal or bold styling from fechaEnterado, and every tap is also passed to the listener.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClientVacations;
import biz.renteto.myhd.APIInterfaceVacations;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.VacationsGetRequestsItem;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsGetRequestAdapter extends RecyclerView.Adapter<VacationsGetRequestAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied, so the setFechaEnterado calls on tap change the caller's
     * objects too.
     */
    private VacationsGetRequestsItem[] vacationsGetRequestsItems;
    private int topColor;
    private APIInterfaceVacations apiInterfaceVacations;
    private SharedPreferences sharedPreferences;
    private Context mContext;


    /**
     * Written by makeApproval's callbacks and catch block.
     */
    private Boolean request = false;


    /**
     * Receives the tapped item after any acknowledgement call has been started.
     */
    public interface OnItemClickListener {

        void onItemClick(VacationsGetRequestsItem item);
    }

    private OnItemClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView numberDays;
        private TextView daysRange;
        private TextView approvedBy;
        private TextView title;
        private ImageView circleGreen;

        public ViewHolder(View v) {
            super(v);

            date = v.findViewById(R.id.vacations_date_get_requests);
            numberDays = v.findViewById(R.id.vacations_days_get_requests);
            daysRange = v.findViewById(R.id.vacations_subtitle_get_requests);
            approvedBy = v.findViewById(R.id.vacations_approved_get_requests);
            title = v.findViewById(R.id.vacations_title_get_requests);
            circleGreen = v.findViewById(R.id.vacations_icon_get_requests);
            // Hidden at creation; onBindViewHolder decides per row whether the marker shows.
            circleGreen.setVisibility(View.GONE);


        }

        public void bind(final VacationsGetRequestsItem item, final OnItemClickListener listener, final ViewHolder holderUpdate, final String tituloText, final String rangoText, final String date,
                         final String approvedText, final String numDaysText) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same test as the marker in onBindViewHolder: no acknowledgement date yet and
                    // a status other than "1". The item is read through the current adapter
                    // position.
                    if (vacationsGetRequestsItems[getAdapterPosition()].getFechaEnterado() == null && !vacationsGetRequestsItems[getAdapterPosition()].getStatus().equals("1")) {
                        String idSolicitud = vacationsGetRequestsItems[getAdapterPosition()].getIdSolicitud();
                        makeApproval(idSolicitud, holderUpdate, getAdapterPosition());
                        // Stamped right away with the shown creation date, before the server
                        // replies. A second tap therefore fails the check above, and a later
                        // rebind draws the row in the acknowledged style, whatever the reply.
                        item.setFechaEnterado(ViewHolder.this.date.getText().toString());
                    }
                    // Called on every tap, whether or not an acknowledgement was sent.
                    listener.onItemClick(item);
                }
            });

        }

    }

    /**
     * This constructor leaves listener unset; only the four-argument one sets it.
     */
    public VacationsGetRequestAdapter(Context context, VacationsGetRequestsItem[] vacationsGetRequestsItems, int topColor) {
        this.mContext = context;
        this.vacationsGetRequestsItems = vacationsGetRequestsItems;
        this.topColor = topColor;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        apiInterfaceVacations = APIClientVacations.getClient().create(APIInterfaceVacations.class);
    }

    public VacationsGetRequestAdapter(Context context, VacationsGetRequestsItem[] vacationsGetRequestsItems, int topColor, OnItemClickListener listener) {
        this.listener = listener;
        this.mContext = context;
        this.vacationsGetRequestsItems = vacationsGetRequestsItems;
        this.topColor = topColor;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        apiInterfaceVacations = APIClientVacations.getClient().create(APIInterfaceVacations.class);
    }


    @Override
    public VacationsGetRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vacations_get_requests, parent, false);
        VacationsGetRequestAdapter.ViewHolder vh = new VacationsGetRequestAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(VacationsGetRequestAdapter.ViewHolder holder, int position) {
        String status = vacationsGetRequestsItems[position].getStatus();
        // The default also covers codes other than "1", "2" and "3", so a "4" shows "In process".
        // A null status throws in the String switch.
        String title = "In process";
        switch (status) {
            case "1":
                title = "In process";
                break;
            case "2":
                title = "Approved";
                break;
            case "3":
                title = "Rejected";
        }


        String range = vacationsGetRequestsItems[position].getFechaInicial() + " - " + vacationsGetRequestsItems[position].getFechaFinal();

        String date = vacationsGetRequestsItems[position].getFechaCreacion();

        String approved = "";
        // Comments are shown in the approvedBy view, which stays hidden when there are none.
        if (vacationsGetRequestsItems[position].getComentarios() != null && !vacationsGetRequestsItems[position].getComentarios().equals("")) {
            approved = vacationsGetRequestsItems[position].getComentarios();
            holder.approvedBy.setVisibility(View.VISIBLE);
        } else {
            // Hidden for rows without comments; the branch above shows it again for rows that
            // have them.
            holder.approvedBy.setVisibility(View.GONE);
        }
        String numberDays = "Days: " + vacationsGetRequestsItems[position].getDias();

        // Sets all texts and picks normal or bold styling before the marker and the click handling
        // are set up.
        setViewHolderJustinTime(holder, position, title, range,date, approved, numberDays);

        // The marker marks decided requests that have not been acknowledged. For example, status
        // "2" with a null fechaEnterado shows it, and status "1" never does.
        if (vacationsGetRequestsItems[position].getFechaEnterado() == null && !vacationsGetRequestsItems[position].getStatus().equals("1")) {
            holder.circleGreen.setVisibility(View.VISIBLE);

        } else {
            holder.circleGreen.setVisibility(View.GONE);


        }
        holder.bind(vacationsGetRequestsItems[position],listener,holder, title, range, date, approved,numberDays  );


    }

    @Override
    public int getItemCount() {
        return vacationsGetRequestsItems.length;
    }


    /**
     * Posts {idSolicitud} with the stored token, prefixed with "Bearer ", to the agree endpoint.
     * The reply restyles the holder captured at tap time directly, without notifying the adapter.
     */
    private void makeApproval(String idSolicitud, ViewHolder holderUpd, final int position) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String employeeToken = sp.getString("employeeVacationsToken", "");
        employeeToken = "Bearer " + employeeToken;

        String employeeID = sp.getString("employeePersonID", "");

        JSONObject userParams = new JSONObject();

        try {
            userParams.put("idSolicitud", idSolicitud);

            Call<Object> call = apiInterfaceVacations.agree(employeeToken, userParams.toString());

            final ViewHolder holderUpdate = holderUpd;


            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Success is exactly 200. It hides the marker and sets the bold styling and
                    // the call_otherapp title colour that a rebind of an acknowledged row would
                    // give, except that a rebind uses aprobada_black for the title.
                    if (response.code() == 200) {
                        request = true;
                        if (response.body() != null) {
                            Log.v("record Answer", response.body().toString());
                        }
                        Toast.makeText(mContext, mContext.getText(R.string.AgreeAware).toString(), Toast.LENGTH_LONG).show();
                        holderUpdate.circleGreen.setVisibility(View.GONE);
                        holderUpdate.date.setTypeface(null, Typeface.BOLD);
                        holderUpdate.date.setTypeface(null, Typeface.BOLD);
                        holderUpdate.daysRange.setTypeface(null, Typeface.BOLD);
                        holderUpdate.approvedBy.setTypeface(null, Typeface.BOLD);
                        holderUpdate.title.setTypeface(null, Typeface.BOLD);
                        holderUpdate.title.setTextColor(holderUpdate.title.getContext().getResources().getColor(R.color.call_otherapp));
                        holderUpdate.numberDays.setTypeface(null, Typeface.BOLD);

                    } else {
                        // The item's fechaEnterado was already set on tap, so the row still reads
                        // as acknowledged on its next bind.
                        Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                        request = false;
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // The same toast as a non-200 reply.
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                    request = true;


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            request = false;
        }

    }

    /**
     * With no acknowledgement date the row uses the normal typeface, and only the "Approved" title
     * gets the call_otherapp colour. Once acknowledged, every text is bold and the title becomes
     * aprobada_black. For example, an acknowledged "Rejected" row is drawn all bold with an
     * aprobada_black title.
     */
    private void setViewHolderJustinTime(ViewHolder holder, int position, String title, String range, String date, String approved, String numberDays) {
        if (vacationsGetRequestsItems[position].getFechaEnterado() == null) {
            holder.title.setText(title);
            if (title.equals("Approved")) {
                holder.title.setTextColor(holder.title.getContext().getResources().getColor(R.color.call_otherapp));
            }
            holder.daysRange.setText(range);
            holder.date.setText(date);
            holder.approvedBy.setText(approved);
            holder.numberDays.setText(numberDays);

            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.daysRange.setTypeface(null, Typeface.NORMAL);
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.approvedBy.setTypeface(null, Typeface.NORMAL);
            holder.numberDays.setTypeface(null, Typeface.NORMAL);

        } else {
            holder.title.setText(title);
            holder.title.setTextColor(holder.title.getContext().getResources().getColor(R.color.aprobada_black));
            holder.daysRange.setText(range);
            holder.date.setText(date);
            holder.approvedBy.setText(approved);
            holder.numberDays.setText(numberDays);

            holder.title.setTypeface(null, Typeface.BOLD);
            holder.daysRange.setTypeface(null, Typeface.BOLD);
            holder.date.setTypeface(null, Typeface.BOLD);
            holder.approvedBy.setTypeface(null, Typeface.BOLD);
            holder.numberDays.setTypeface(null, Typeface.BOLD);

        }
    }


}

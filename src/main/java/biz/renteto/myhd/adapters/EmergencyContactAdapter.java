/*
 * Lists emergency contacts in a RecyclerView and lets the user edit or delete each one from a
 * popup menu on the row's edit button. Edit packs the contact's fields into an Intent for
 * UpdateDataParentAndChildActivity. Delete builds a JSON body from the contact and asks for
 * confirmation in an AlertDialog. Only on Yes does it send that body with the stored token through
 * saveUpdateDeleteContactEmergency. A 200 reply shows a success dialog that opens
 * UpdateDataActivity; any other reply or a failure shows a toast. The progress dialog, the JSON
 * body and the confirmation dialog live in fields that these steps share.
 */
package biz.renteto.myhd.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.R;
import biz.renteto.myhd.UpdateDataActivity;
import biz.renteto.myhd.UpdateDataParentAndChildActivity;
import biz.renteto.myhd.pojo.EmergencyContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmergencyContactAdapter
        extends RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder> {

    private Context mContext;
    private int topColor;
    private List<EmergencyContact> values;
    private ProgressDialog dialog;

    private APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    private JSONObject paramObject;
    private AlertDialog alertDialog;

    public EmergencyContactAdapter(Context context, EmergencyContact[] myDataset, int topColor) {
        mContext = context;
        dialog = new ProgressDialog(mContext);
        // Arrays.asList is fixed-size; copying it into an ArrayList is what lets remove work.
        this.values = new ArrayList<>(Arrays.asList(myDataset));
        this.topColor = topColor;

        // The client and preferences are created once per adapter and reused by every request this
        // adapter sends.
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public EmergencyContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_update_data_detail_emergency_contact, parent, false);
        EmergencyContactAdapter.ViewHolder vh = new EmergencyContactAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EmergencyContactAdapter.ViewHolder holder, final int position) {
        // First and last name are joined with one space; a null part appears as the text "null"
        // through string concatenation.
        final String name = values.get(position).getFirst_name() + " " + values.get(position).getLast_name();
        final String relationship = values.get(position).getDes_contact_type();

        final String areacode = values.get(position).getArea_code();
        final String phonenumber = values.get(position).getPhone();
        final String priority = values.get(position).getPriority();

        holder.name.setText(name);
        holder.relationship.setText(relationship);
        holder.areaCode.setText(areacode);
        holder.phonenumber.setText(phonenumber);
        holder.priority.setText(priority);

        // A new popup is built on each click. Its listener closes over this bind's position and
        // reads values at that index only when a menu item is chosen.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(holder.edit.getContext(), v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_item:
                                Intent intent = new Intent(mContext, UpdateDataParentAndChildActivity.class);
                                // The person number comes from the n_empleado preference. The
                                // check below replaces it with employeeNumber when n_empleado is
                                // absent or empty, because a later putExtra with the same key
                                // overwrites the earlier one.
                                intent.putExtra("person_number", sharedPreferences.getString("n_empleado", ""));

                                if(sharedPreferences.getString("n_empleado", "").equals("")) {
                                    intent.putExtra("person_number", sharedPreferences.getString("employeeNumber", ""));
                                }

                                intent.putExtra("first_name", values.get(position).getFirst_name());
                                intent.putExtra("last_name", values.get(position).getLast_name());
                                intent.putExtra("area_code", values.get(position).getArea_code());
                                intent.putExtra("phone_number", values.get(position).getPhone());
                                intent.putExtra("priority", values.get(position).getPriority());
                                intent.putExtra("source_system_id", values.get(position).getSource_system_id());
                                intent.putExtra("contact_type", values.get(position).getContact_type());
                                intent.putExtra("des_contact_type", values.get(position).getDes_contact_type());
                                intent.putExtra("countr_code_number", values.get(position).getCountr_code_number());
                                intent.putExtra("id", values.get(position).getId());
                                // The edit path sends id_old "1", while the delete path passes "2"
                                // to deleteContEmergency.
                                intent.putExtra("id_old", "1");
                                mContext.startActivity(intent);
                                // Returning true marks the click as handled; ids other than the
                                // two menu items fall through to false.
                                return true;

                            case R.id.delete_item:
                                deleteContEmergency(values.get(position),"2");
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popup.inflate(R.menu.menu_edit);
                popup.show();
            }
        });

    }

    /**
     * Builds the request body from the contact's fields plus idOld and shows those values for
     * review in a confirmation dialog. It sends the body only when the user taps Yes. The Yes
     * listener reads the paramObject field at tap time, not a copy taken here.
     */
    private void deleteContEmergency(EmergencyContact dep,String idOld) {

        try {
            paramObject = new JSONObject();
            // org.json's put with a null value removes the key instead of storing null, so fields
            // the contact lacks are absent from the body that is sent.
            paramObject.put("person_number", dep.getPerson_number());
            paramObject.put("contact_type", dep.getContact_type());
            paramObject.put("des_contact_type", dep.getDes_contact_type());
            paramObject.put("first_name", dep.getFirst_name());
            paramObject.put("last_name", dep.getLast_name());
            paramObject.put("countr_code_number", dep.getCountr_code_number());
            paramObject.put("area_code", dep.getArea_code());
            paramObject.put("phone", dep.getPhone());
            paramObject.put("source_system_id", dep.getSource_system_id());
            paramObject.put("priority", dep.getPriority());
            paramObject.put("id", dep.getId());
            paramObject.put("id_old", idOld);

            alertDialog = new AlertDialog.Builder(mContext).create();
            // From Android M on, the builder gets DialogTheme through a ContextThemeWrapper; older
            // versions pass MyAlertDialogTheme as the builder's theme argument instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();

            } else {
                alertDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();
            }
            alertDialog.setTitle(mContext.getText(R.string.DeleteConfirmation));
            // Not cancelable, so Back or a tap outside cannot close it; only Yes or No does.
            alertDialog.setCancelable(false);
            // A null getter value leaves the key out of paramObject; optString then shows an
            // empty value for it in the message.
            alertDialog.setMessage("\n"+ mContext.getText(R.string.ReviewUpdate)+"\n\n"+ mContext.getText(R.string.FirstName)+":"+paramObject.optString("first_name")+
                    "\n"+ mContext.getText(R.string.LastName).toString()+":"+paramObject.optString("last_name")+"\n"+ mContext.getText(R.string.AreaCode).toString()+":"+paramObject.optString("area_code")+
                    "\n"+ mContext.getText(R.string.PhoneNumber).toString()+":"+paramObject.optString("phone")+"\n"+ mContext.getText(R.string.Priority).toString()+":"+paramObject.optString("priority")+
                    "\n"+ mContext.getText(R.string.Relationship).toString()+":"+paramObject.optString("des_contact_type"));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.Yes).toString(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alertDialog.dismiss();
                    // The request is sent only from this button, and the body is serialized at the
                    // moment of the tap.
                    contactEmergencyCRUD(paramObject.toString());
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getText(R.string.No).toString(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and sends the given JSON text with the token stored in
     * preferences, or an empty string when none is stored. The reply is handled asynchronously in
     * the Retrofit callback.
     */
    private void contactEmergencyCRUD (String paramObject){
        dialog.setMessage(mContext.getText(R.string.WaitPlease));
        dialog.show();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String token = prefs.getString("token", "");
        Call<EmergencyContact> myCall = apiInterface.saveUpdateDeleteContactEmergency(token, paramObject);

        myCall.enqueue(new Callback<EmergencyContact>() {
            @Override
            public void onResponse(Call<EmergencyContact> call, Response<EmergencyContact> response) {
                dialog.dismiss();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // falls to the error toast.
                if (response.code() == 200) {
                    dialog.hide();

                    Log.v("delete ContactEmergency", response.toString());

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.Attention);
                    alertDialog.setMessage(R.string.update_successful);
                    // The success dialog is not cancelable, so this button is its only way out. It
                    // opens UpdateDataActivity, and any Throwable on that path is caught and
                    // printed.
                    alertDialog.setPositiveButton(R.string.button_delete_depentent, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            EmergencyContactAdapter.this.alertDialog.dismiss();
                            try {
                                finalize();
                                Intent intent = new Intent(mContext, UpdateDataActivity.class);
                                mContext.startActivity(intent);

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    alertDialog.show();

                } else {
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<EmergencyContact> call, Throwable t) {
                // On a network or conversion failure the progress dialog is closed and the same
                // error toast as a non-200 reply is shown.
                dialog.dismiss();
                Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Removes the contact and notifies only that row; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Looks up the row's views once per inflated row so that every later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView name;
        public TextView relationship;
        public TextView areaCode;
        public TextView phonenumber;
        public TextView priority;
        public ImageButton edit;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            name = (TextView) v.findViewById(R.id.update_data_detail_name_item_emergency_contact);
            relationship = (TextView) v.findViewById(R.id.update_data_detail_relationship_item_emergency_contact);
            areaCode = (TextView) v.findViewById(R.id.update_data_detail_areacode_item_emergency_contact);
            phonenumber = (TextView) v.findViewById(R.id.update_data_detail_phonenumber_item_emergency_contact);
            priority = (TextView) v.findViewById(R.id.update_data_detail_priority_item_emergency_contact);
            edit = (ImageButton) v.findViewById(R.id.update_data_detail_edit_item_emergency_contact);
        }
    }
}

/*
 * Lists a person's dependents with name, relationship and birth date, and gives each row a popup
 * menu to edit or delete the entry. Delete builds a JSON body from the Dependent, shows a shared
 * progress dialog, and posts the body with the stored token through dependentPost. On HTTP 200 the
 * row is removed and a confirmation dialog is shown; any other outcome shows an error toast. Edit
 * opens UpdateDataParentAndChildActivity with the four name parts as extras. The array passed in
 * is wrapped in the adapter's own ArrayList so rows can be removed from it.
 */
package biz.renteto.myhd.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.R;
import biz.renteto.myhd.UpdateDataParentAndChildActivity;
import biz.renteto.myhd.pojo.Dependent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DependentsAdapter extends RecyclerView.Adapter<DependentsAdapter.ViewHolder> {

    private List<Dependent> values;
    private int topColor;
    private Context mContext;
    /**
     * A single progress dialog serves every delete. It is shown before the request and dismissed
     * in both callbacks.
     */
    private ProgressDialog dialog;
    private APIInterface apiInterface;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView name;
        public TextView relationship;
        public TextView birthday;
        public ImageButton edit;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            name = v.findViewById(R.id.update_data_detail_name_item);
            relationship = v.findViewById(R.id.update_data_detail_relationship_item);
            birthday = v.findViewById(R.id.update_data_detail_birthday_item);
            edit = v.findViewById(R.id.update_data_detail_edit_item);
        }
    }

    public DependentsAdapter(Context mContext, Dependent[] values, int topColor) {
        this.mContext = mContext;
        dialog = new ProgressDialog(mContext);
        // Wrapping Arrays.asList in a new ArrayList is needed because the fixed-size list from
        // asList would throw on remove.
        this.values = new ArrayList<>(Arrays.asList(values));
        this.topColor = topColor;
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
    }

    @Override
    public DependentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_update_data_detail, parent, false);
        return new DependentsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DependentsAdapter.ViewHolder holder, final int position) {
        // Joins the four name parts with single spaces, and null parts print as "null". For
        // example, first X, empty middle, last Y and previous Z give "X  Y Z", with a double
        // space.
        String name = values.get(position).getFirst_name() + " " + values.get(position).getMiddle_names() + " " + values.get(position).getLast_name() + " " + values.get(position).getPrevious_last_name();
        String relationship = values.get(position).getDescription_contact_type();
        String birthday = values.get(position).getDate_of_birth();

        holder.name.setText(name);
        holder.relationship.setText(relationship);
        holder.birthday.setText(birthday);

        // The dependent is looked up when the menu item is clicked, not when the row is bound.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped button and filled from R.menu.menu_edit.
                // Only delete_item and edit_item are handled.
                PopupMenu popupMenu = new PopupMenu(holder.edit.getContext(), v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete_item: {
                                // The row's current position: rows below a removed one move up.
                                deleteDependent(values.get(holder.getAdapterPosition()));
                            }
                            return true;
                            case R.id.edit_item: {
                                Intent intent = new Intent(mContext, UpdateDataParentAndChildActivity.class);

                                // The last name is sent as FirstLastName and previous_last_name as
                                // SecondLastName.
                                intent.putExtra("FirstLastName", values.get(holder.getAdapterPosition()).getLast_name());
                                intent.putExtra("SecondLastName",  values.get(holder.getAdapterPosition()).getPrevious_last_name());
                                intent.putExtra("FirstName",  values.get(holder.getAdapterPosition()).getFirst_name());
                                intent.putExtra("MiddleName",  values.get(holder.getAdapterPosition()).getMiddle_names());

                                mContext.startActivity(intent);
                            }
                            return true;
                            default:
                                // Returning false leaves any other menu item unhandled.
                                return false;
                        }
                    }
                });
                popupMenu.inflate(R.menu.menu_edit);
                popupMenu.show();
            }
        });

    }

    /**
     * Copies the dependent's fields into the request and adds fixed values for legislation_code,
     * id_old and the empty file and second-document fields. The dialog is shown only after the
     * body is built, so if building fails there is no dialog and no request.
     */
    private void deleteDependent(Dependent request) {
        try {
            final JSONObject jsonObjectRequest = new JSONObject();

            jsonObjectRequest.put("contact_type", request.getContact_type());
            jsonObjectRequest.put("date_of_birth", request.getDate_of_birth());
            jsonObjectRequest.put("document_code", request.getDocumento());
            jsonObjectRequest.put("first_name", request.getFirst_name());
            jsonObjectRequest.put("last_name", request.getLast_name());
            jsonObjectRequest.put("middle_names", request.getMiddle_names());
            jsonObjectRequest.put("sex", request.getSex());
            jsonObjectRequest.put("legislation_code", "AR");
            jsonObjectRequest.put("previous_last_name", request.getPrevious_last_name());
            jsonObjectRequest.put("file_name", "");
            jsonObjectRequest.put("source_system_id", request.getSource_system_id());
            jsonObjectRequest.put("document_code2", "");
            jsonObjectRequest.put("file_name2", "");
            jsonObjectRequest.put("id_old", "2");

            dialog.setMessage("Espere por favor");
            dialog.show();

            deleteDependent(jsonObjectRequest.toString(), request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteDependent(String jsonObjectRequest, final Dependent dependent) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Uses an empty token if none is stored.
        String token = sharedPreferences.getString("token", "");
        Call<Object> call = apiInterface.dependentPost(token, jsonObjectRequest);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(final Call<Object> call, final Response<Object> response) {
                // Dismissing first means the dialog closes whatever the outcome.
                dialog.dismiss();
                // Only HTTP 200 counts as success; the deleted dependent's row is then removed.
                if (response.code() == 200) {
                    // The row is found by indexOf on the Dependent object, not by the position
                    // captured at tap time, so rows shifted by other removals in the meantime are
                    // still matched.
                    remove(values.indexOf(dependent));
                    Log.v("postTelephone respuesta", response.toString());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The dialog cannot be cancelled, so its positive button, which does nothing
                    // beyond closing it, is the only way out.
                    builder.setCancelable(false);
                    builder.setTitle(R.string.title_delete_depentent);
                    builder.setMessage(R.string.update_successful);
                    builder.setPositiveButton(R.string.button_delete_depentent, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                } else {
                    // Any non-200 status leaves the list unchanged.
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(final Call<Object> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * notifyItemRemoved shifts the later rows up. Click handlers therefore read getAdapterPosition
     * instead of the bind-time position.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

}

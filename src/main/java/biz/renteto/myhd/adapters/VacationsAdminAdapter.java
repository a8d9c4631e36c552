/*
 * Shows pending vacation requests to an approver and sends each approval or rejection to the
 * vacations API. Each row's edit button opens a menu. Approve calls makeRequest at once with
 * status 2 and an empty comment. Reject first opens a dialog that asks for a reason, then sends
 * status 3 with that text. makeRequest reads the token and person ID from default shared
 * preferences and posts the decision asynchronously; on HTTP 200 it removes the matching row from
 * the mutable list that backs the adapter.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClientVacations;
import biz.renteto.myhd.APIInterfaceVacations;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.VacationsGetRequestsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsAdminAdapter extends RecyclerView.Adapter<VacationsAdminAdapter.ViewHolder> {
    /**
     * Mutable copy of the constructor's array, so decided rows can be removed; its order is the
     * adapter position order.
     */
    private List<VacationsGetRequestsItem> values;
    private int topColor;
    private Context mContext;
    private APIInterfaceVacations apiInterfaceVacations;

    /**
     * One dialog field shared by every row: the button listeners read it back to dismiss, and each
     * reject replaces it, so it always refers to the dialog opened last.
     */
    private AlertDialog builder;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView dateRange;
        private TextView days;
        private TextView comments;
        private View commentsView;
        private View commentsBottomView;
        public ImageButton edit;
        /**
         * Looks up each row view once per holder so that binding only sets text and visibility.
         */
        public ViewHolder(View v) {
            super(v);
            days = v.findViewById(R.id.admin_vacations_days);
            dateRange = v.findViewById(R.id.admin_vacations_range);
            comments = v.findViewById(R.id.admin_vacations_comments);
            commentsView = v.findViewById(R.id.admin_vacations_comments_view);
            commentsBottomView = v.findViewById(R.id.admin_vacations_comments_bottom_view);
            title = v.findViewById(R.id.admin_vacations_name_item);
            edit = v.findViewById(R.id.admin_vacations_edit_item);
        }
    }

    public VacationsAdminAdapter(Context context, VacationsGetRequestsItem[] vacationsGetRequestsItems, int topColor) {
        this.mContext = context;
        // Arrays.asList is fixed-size, so wrapping it in an ArrayList is what lets remove() delete
        // rows later; a null array throws here.
        this.values = new ArrayList<>(Arrays.asList(vacationsGetRequestsItems));
        this.topColor = topColor;

        // One Retrofit service per adapter, reused by every makeRequest call.
        apiInterfaceVacations = APIClientVacations.getClient().create(APIInterfaceVacations.class);
    }


    @Override
    public VacationsAdminAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_admin_vacations, parent, false);
        VacationsAdminAdapter.ViewHolder vh = new VacationsAdminAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VacationsAdminAdapter.ViewHolder holder, final int position) {
        String title = values.get(position).getSolicitante();
        String range = values.get(position).getFechaInicial() + " - " + values.get(position).getFechaFinal();
        String days = values.get(position).getDias();
        String comments = values.get(position).getComentarios();

        holder.title.setText(title);
        holder.dateRange.setText(range);
        holder.days.setText(days);

        // A null or empty comment hides the text and both separator views. The else branch must
        // make all three visible again, because a recycled holder may still carry GONE from an
        // earlier row.
        if (comments == null || comments.equals("")) {
            holder.comments.setVisibility(View.GONE);
            holder.commentsBottomView.setVisibility(View.GONE);
            holder.commentsView.setVisibility(View.GONE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            holder.commentsBottomView.setVisibility(View.VISIBLE);
            holder.commentsView.setVisibility(View.VISIBLE);
            holder.comments.setText(comments);
        }

        // Set again on every bind, replacing the listener left by the row this holder showed
        // before.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(holder.edit.getContext(), v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The row's place now: rows above it may have been decided and removed
                        final int position = holder.getAdapterPosition();
                        switch (item.getItemId()) {
                            case R.id.approved_item:
                                // Approval needs no confirmation: empty comment, status 2, and the
                                // id of the row at its current position.
                                makeRequest("", position, 2, values.get(position).getIdSolicitud());
                                return true;
                            case R.id.rejected_item:
                                // The id is read before the dialog opens, so OK sends this
                                // request's id even if replies remove other rows while the dialog
                                // is showing.
                                final String idSolicitud = values.get(position).getIdSolicitud();
                                builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                                // Applies the dialog theme through a ContextThemeWrapper on API 23
                                // and above, and through the Builder's theme argument below that.
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    builder =
                                            new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                                                    R.style.DialogTheme)).create();
                                } else {
                                    builder = new AlertDialog.Builder(mContext, R.style.DialogTheme).create();
                                }

                                builder.setTitle(mContext.getText(R.string.Notice));
                                // Not cancelable, so only the two buttons close it.
                                builder.setCancelable(false);

                                // Single-line text field for the rejection reason, styled through
                                // a themed context.
                                final EditText input = new EditText(new androidx.appcompat.view.ContextThemeWrapper(mContext, R.style.CampoTextoEditText));
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    input.setTextAppearance(mContext, R.style.CampoTextoEditText);
                                }
                                builder.setView(input);
                                builder.setMessage(mContext.getText(R.string.vacations_reject_text));

                                builder.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.dismiss();
                                        // The dialog is dismissed before the check, so an empty
                                        // reason only shows a toast, and the user must open the
                                        // menu again. Whitespace such as " " is not empty and is
                                        // sent as the comment.
                                        if (!input.getText().toString().equals("")) {
                                            makeRequest(input.getText().toString(), position, 3, idSolicitud);
                                        } else {
                                            Toast.makeText(mContext, R.string.vacations_reject_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                builder.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(R.string.Cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.dismiss();
                                    }
                                });
                                builder.show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                // The listener is attached before the menu is inflated and shown; items other than
                // approved_item and rejected_item return false.
                popup.inflate(R.menu.menu_manage_vacations);
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Removes from the list first, then notifies, so RecyclerView animates the removal and shifts
     * later rows up by one; the position must be current.
     */
    private void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sends one decision as the JSON body {personId, idSolicitud, comentarios, status}; the
     * callers pass 2 for approve and 3 for reject. The call runs asynchronously, and the UI
     * updates happen in the callbacks.
     */
    private void makeRequest(String comments, int position, int type, String idSolicitud) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String employeeToken = sp.getString("employeeVacationsToken", "");
        // The stored token is sent with a "Bearer " prefix.
        employeeToken = "Bearer " + employeeToken;

        String employeeID = sp.getString("employeePersonID","");

        JSONObject userParams = new JSONObject();
        try {
            userParams.put("personId", employeeID);
            userParams.put("idSolicitud", idSolicitud);
            userParams.put("comentarios", comments);
            userParams.put("status", type);

            Call<Object> call = apiInterfaceVacations.processVacations(employeeToken, userParams.toString());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Only exactly 200 counts as success. For example, a 204 shows request_error
                    // and leaves the row in place.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            Log.v("processVacations", response.body().toString());
                        }
                        // Any type other than 2 gets the rejected toast.
                        if (type == 2) {
                            Toast.makeText(mContext, R.string.vacations_accepted, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.vacations_rejected, Toast.LENGTH_SHORT).show();
                        }
                        // Earlier replies may have shifted rows, so find this request's current place
                        for (int i = 0; i < values.size(); i++) {
                            // TextUtils.equals treats two nulls as equal and never throws on null.
                            // If no row matches, for example because it was already removed, the
                            // list is left unchanged.
                            if (TextUtils.equals(values.get(i).getIdSolicitud(), idSolicitud)) {
                                remove(i);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a network or conversion failure the row stays, so the decision can be
                    // sent again.
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            // Only logged: no request is sent and no toast is shown.
            e.printStackTrace();
        }
    }

}

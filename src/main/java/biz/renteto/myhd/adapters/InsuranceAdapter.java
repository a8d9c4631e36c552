/*
 * Shows a list of insurance beneficiaries in a RecyclerView and lets the user edit or delete each
 * one in place. The adapter keeps the caller's list object itself, so add, remove and the edit
 * dialog change that same list and then make the matching notify call so only the affected rows
 * redraw. Each row's edit button opens a popup menu. Its edit entry opens a dialog prefilled with
 * the row's values, requires every field and writes the new values back into the list item. Its
 * delete entry removes the row, and tapping the rest of the row opens the detail screen with only
 * the header color.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import biz.renteto.myhd.InsuranceDetailActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.InsuranceBeneficiary;

import java.util.List;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.ViewHolder> {
    /**
     * The caller's list is stored without copying, so changes made here are visible to the caller.
     * Changes the caller makes itself need their own notify call before they show.
     */
    private List<InsuranceBeneficiary> values;
    private Context mContext;
    /**
     * Color value passed to the detail screen as the "topColor" extra.
     */
    private int topColor;

    /**
     * position must be from 0 to the current size or List.add throws. Later items shift down by
     * one, and notifyItemInserted animates just that row instead of rebinding the whole list.
     */
    public void add(int position, InsuranceBeneficiary item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * This is the int overload of List.remove, so it removes by index. Items after it shift up by
     * one, and notifyItemRemoved animates only that removal.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    public InsuranceAdapter(Context mContext, List<InsuranceBeneficiary> shopProducts, int topColor) {
        this.mContext = mContext;
        values = shopProducts;
        this.topColor = topColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_insurance, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Values are read once per bind and captured by the listeners below, so the edit dialog is
        // prefilled with what the row held when it was last bound. The full name joins the three
        // parts with single spaces, for example "Ana", "Ruiz", "Gil" gives "Ana Ruiz Gil". A null
        // part is printed as "null" by string concatenation.
        final String firstName = values.get(position).getFirst_name();
        final String lastName = values.get(position).getPaternal_last_name();
        final String secondLastName = values.get(position).getMaternal_last_name();
        final String fullName = firstName + " " + lastName + " " + secondLastName;
        final String relationship = values.get(position).getRelationship();
        final String birth_date = values.get(position).getBirth_date();
        final String percentaje = values.get(position).getPercentage();
        // Address, position and document type are not shown in the row; they are read here only to
        // prefill the edit dialog.
        final String address = values.get(position).getAddress();
        final String positionValue = values.get(position).getPosition();
        final String typeDocument = values.get(position).getType_number_document();

        holder.name.setText(fullName);
        holder.relationship.setText(relationship);
        // The birth date is displayed but has no field in the edit dialog, so it cannot be changed
        // there.
        holder.birthday.setText(birth_date);
        holder.percentaje.setText(percentaje);

        // After a remove() the position passed to this bind call can point at a different item or
        // go past the end, so edit and delete look up the row's current position.
        holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //creating a popup menu
                        PopupMenu popup = new PopupMenu(holder.edit.getContext(), view);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                final int position = holder.getAdapterPosition();
                                switch (item.getItemId()) {
                                    case R.id.edit_item:
                                        //edit the beneficiary in a dialog
                                        final View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_beneficiary, null);
                                        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                                        alertDialog.setTitle("Editar beneficiario");
                                        alertDialog.setCancelable(false);
                                        final EditText firsName = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_first_name);
                                        final EditText firsLastName = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_first_last_name);
                                        final EditText secondLastNameEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_second_last_name);
                                        final EditText relationshipEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_relationship);
                                        final EditText addressEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_address);
                                        final EditText positionEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_position);
                                        final EditText typeDocumentEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_type_document);
                                        final EditText percentajeEdt = (EditText) viewDialog.findViewById(R.id.alert_dialog_beneficiary_percentaje);

                                        firsName.setText(firstName);
                                        firsLastName.setText(lastName);
                                        secondLastNameEdt.setText(secondLastName);
                                        relationshipEdt.setText(relationship);
                                        percentajeEdt.setText(percentaje);
                                        addressEdt.setText(address);
                                        positionEdt.setText(positionValue);
                                        typeDocumentEdt.setText(typeDocument);

                                        // The positive button is registered with a null listener
                                        // and its click handler is replaced in onShow. This keeps
                                        // the dialog open when validation fails, since a listener
                                        // given to setButton would dismiss the dialog on every
                                        // press.
                                        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Aceptar", (DialogInterface.OnClickListener) null);
                                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialogInterface) {
                                        // getButton only returns the button once the dialog has
                                        // been shown, which is why the handler is attached inside
                                        // the show listener.
                                        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            // All eight fields must be non-empty, and whitespace
                                            // counts as content, so "  " passes. On failure only a
                                            // toast appears and the dialog stays open for
                                            // correction.
                                            public void onClick(View v) {
                                                //change values for beneficiarys list
                                                if (firsName.getText().toString().isEmpty() || firsLastName.getText().toString().isEmpty() || secondLastNameEdt.getText().toString().isEmpty() || relationshipEdt.getText().toString().isEmpty() || addressEdt.getText().toString().isEmpty() || positionEdt.getText().toString().isEmpty() || typeDocumentEdt.getText().toString().isEmpty() || percentajeEdt.getText().toString().isEmpty()) {
                                                    Toast.makeText(viewDialog.getContext(), R.string.insurance_dialog_data_empty, Toast.LENGTH_LONG).show();
                                                } else {
                                                    // Writes into the list item at the position looked
                                                    // up when the menu entry was chosen. The percentage
                                                    // is kept as the typed text.
                                                    values.get(position).setFirst_name(firsName.getText().toString());
                                                    values.get(position).setPaternal_last_name(firsLastName.getText().toString());
                                                    values.get(position).setMaternal_last_name(secondLastNameEdt.getText().toString());
                                                    values.get(position).setRelationship(relationshipEdt.getText().toString());
                                                    values.get(position).setAddress(addressEdt.getText().toString());
                                                    values.get(position).setPosition(positionEdt.getText().toString());
                                                    values.get(position).setType_number_document(typeDocumentEdt.getText().toString());
                                                    values.get(position).setPercentage(percentajeEdt.getText().toString());
                                                    // notifyItemChanged rebinds just this row, which
                                                    // also recaptures the new values so the next edit is
                                                    // prefilled with them.
                                                    notifyItemChanged(position);
                                                    Toast.makeText(viewDialog.getContext(), R.string.insurance_dialog_data_saved, Toast.LENGTH_LONG).show();
                                                    // Dismissed only after a successful save; cancelling
                                                    // leaves the list untouched.
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                            }
                                        });

                                        // The negative button keeps the standard setButton
                                        // listener, so any press simply closes the dialog.
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        // The view must be set before show so the fields exist
                                        // when the dialog appears.
                                        alertDialog.setView(viewDialog);
                                        alertDialog.show();

                                        return true;
                                    case R.id.delete_item:
                                        //delete the beneficiary
                                        remove(position);
                                        return true;
                                    default:
                                        // Unknown menu item ids return false so the click is not
                                        // reported as handled.
                                        return false;
                                }
                            }
                        });
                        //inflating menu from xml resource and displaying the popup
                        popup.inflate(R.menu.menu_edit);
                        popup.show();
                    }
                });

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Inner class so the row click handler can reach mContext and topColor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView relationship;
        public TextView birthday;
        public TextView percentaje;
        public ImageButton edit;
        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            name = (TextView) v.findViewById(R.id.insurance_name_item);
            relationship = (TextView) v.findViewById(R.id.insurance_relationship_item);
            birthday = (TextView) v.findViewById(R.id.insurance_birthday_item);
            percentaje = (TextView) v.findViewById(R.id.insurance_percentaje_item);
            edit = (ImageButton) v.findViewById(R.id.insurance_edit_item);

            // Set once when the holder is created, not on every bind. The detail screen receives
            // only topColor and no data about the tapped beneficiary.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InsuranceDetailActivity.class);
                    intent.putExtra("topColor",topColor);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

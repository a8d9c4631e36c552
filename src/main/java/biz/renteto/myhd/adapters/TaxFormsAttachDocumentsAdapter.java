/*
 * Shows attached tax form pages as a list of thumbnails, each decoded from a Base64 string stored
 * under the "document" key of a row's map. Rows without that key show a blank page label and no
 * menu. Each filled row has a popup menu whose delete entry reports the row's map, position, event
 * code "D" and a page count to the OnItemClickListener. The adapter does not delete on its own;
 * removeItem drops the entry and rebinds the rows after it so their stored positions stay current.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TaxFormsAttachDocumentsAdapter extends RecyclerView.Adapter<TaxFormsAttachDocumentsAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference, not copied, so removeItem changes the caller's list too.
     */
    private ArrayList<HashMap<String, String>> listDocumentAttach;
    private int topColor;
    /**
     * Overwritten on each bind of a filled row with that row's 1-based number, so the delete
     * callback passes the value from the filled row bound most recently, not necessarily the
     * clicked one.
     */
    private Integer num_doc_faltantes;

    /**
     * Shared by all rows; set to "D" just before a delete is reported.
     */
    private String event = "";
    //CLASS CALLBACK
    public interface OnItemClickListener {
        void onItemClick(HashMap<String,String> document, int position, String event, Integer num_doc_faltantes);
    }

    private OnItemClickListener listener;

    public TaxFormsAttachDocumentsAdapter(Context context, ArrayList<HashMap<String, String>> _listDocumentAttach, int _topColor, Integer _num_doc_faltantes, OnItemClickListener _listener) {
        this.mContext = context;
        this.listDocumentAttach = _listDocumentAttach;
        this.topColor = _topColor;
        this.num_doc_faltantes = _num_doc_faltantes;
        this.listener = _listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;

        public TextView numPagePDF;
        public ImageView imgDocumentAttach;
        public ImageButton imgMenu;

        public ViewHolder(View convertView) {
            super(convertView);
            layout = convertView;

            numPagePDF = (TextView) convertView.findViewById(R.id.num_page_pdf_coment);
            imgDocumentAttach = (ImageView) convertView.findViewById(R.id.img_attach_document);
            imgMenu = (ImageButton) convertView.findViewById(R.id.request_items_scholarship_document);

        }

        public void bind(final HashMap<String, String> item, final OnItemClickListener listener, final ViewHolder holder, final int position) {
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_attached_tax_forms, parent, false);

       final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder finalHolder, final int position) {

        HashMap<String,String> document_in =  new HashMap<String,String> ();

        document_in = listDocumentAttach.get(position);

        // A null map or a missing "document" value takes the else branch, which shows a blank
        // placeholder.
        if(document_in != null && document_in.get("document") != null) {

            String img_document = document_in.get("document");
            finalHolder.numPagePDF.setText(document_in.get("num_page"));
            // Appends the 1-based row number to the map's num_page text, replacing the text just
            // set; row 2 appends 3.
            finalHolder.numPagePDF.setText(document_in.get("num_page") + (position + 1));
            num_doc_faltantes =  position + 1;

            // Decodes the Base64 text to bytes and then to a Bitmap, which is shrunk to a
            // thumbnail before display.
            byte[] imageAsBytes = Base64.decode(img_document, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            Bitmap resized = resizeWithBitmap(bm);

            finalHolder.imgDocumentAttach.setImageBitmap(resized);
            finalHolder.imgMenu.setVisibility(View.VISIBLE);

            finalHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup2 =  new PopupMenu(finalHolder.imgMenu.getContext(), view);
                    PopupMenu popup = new PopupMenu(finalHolder.imgMenu.getContext(), view);
                    popup.getMenuInflater().inflate(R.menu.menu_tax_forms,
                            popup.getMenu());

                    // The first menu entry is hidden and disabled on every popup, so only the
                    // later entries can be picked.
                    MenuItem menuDocument = popup.getMenu().getItem(0);

                    menuDocument.setEnabled(false);
                    menuDocument.setVisible(false);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.edit_item_documents:
                                    return true;

                                case R.id.delete_item_documents:

                                    event = "D";

                                    // With one document left, the delete entry is also hidden and
                                    // disabled on this popup; both branches report the same
                                    // arguments.
                                    if(listDocumentAttach.size() == 1) {
                                        item.setVisible(false);
                                        item.setEnabled(false);
                                        // position is the value captured at bind time; it matches
                                        // the list only if the row was rebound after earlier
                                        // removals, which removeItem triggers.
                                        listener.onItemClick(listDocumentAttach.get(position), position, event, num_doc_faltantes);
                                    }else{
                                        listener.onItemClick(listDocumentAttach.get(position), position, event, num_doc_faltantes);
                                    }
                                     return true;

                                default:
                                    return false;

                            }
                        }
                    });

                    popup.show();
                }
            });
        } else{
            // Position 0 reads "Page 1 BLANK"; hiding the menu and clearing the image undo what a
            // recycled filled row left behind.
            finalHolder.numPagePDF.setText("Page "+ (position + 1) + " BLANK");
            finalHolder.imgMenu.setVisibility(View.INVISIBLE);
            finalHolder.imgDocumentAttach.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {

        return listDocumentAttach.size();
    }

    private Bitmap resizeWithBitmap(Bitmap original) {
        // width / (width * 0.005) cancels to about 200 for any nonzero width, e.g. 1000 / 5.0 =
        // 200, so thumbnails come out near 200 by 200 pixels whatever the source size or aspect.
        double widthRatio = original.getWidth() / (original.getWidth() * 0.005);
        double heightRatio = original.getHeight() / (original.getHeight() * 0.005);

        Bitmap resized = Bitmap.createScaledBitmap(original, (int) Math.floor(widthRatio), (int) Math.floor(heightRatio), false);
        return resized;
    }

    public void removeItem(int position) {
        listDocumentAttach.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from position onward refreshes their page labels and the positions
        // captured in their menu listeners, which would otherwise point one past the shifted item.
        notifyItemRangeChanged(position, listDocumentAttach.size());
    }

    @Override
    public void onClick(View view) {

    }
}

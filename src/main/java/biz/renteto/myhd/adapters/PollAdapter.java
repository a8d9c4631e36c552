/*
 * Runs a one-question satisfaction poll inside a RecyclerView and posts the answer to the server.
 * Each row is a RadioButton, and a tap stores the choice in satisfaction. Any answer other than
 * Bad hides the list, thanks the user and sends at once. The Bad answer first opens a multi-choice
 * dialog of app areas, collected in selList, and then a comment dialog whose text goes into
 * comment. Both paths end in updateLayout, which calls sendPollInfo to build JSON from
 * satisfaction, selList and comment and enqueue it with the saved token.
 */
package biz.renteto.myhd.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.ViewHolder> {
    /**
     * Comment dialog; it is rebuilt on every addComment call, including the retry after an empty
     * entry.
     */
    private AlertDialog alert;
    private List<String> pollItems;
    /**
     * English labels picked in the area dialog; the list persists across dialog reopenings and is
     * read by sendPollInfo to build lista_modulos.
     */
    private ArrayList<String> selList = new ArrayList<>();
    private Context mContext;
    private APIInterface apiInterface;
    private AlertDialog.Builder builder;
    /**
     * Question text outside the list; it is cleared on the Bad path and replaced with the thanks
     * message once the poll is sent.
     */
    private TextView mTextView;
    /**
     * The list this adapter feeds; it is hidden and disabled once an answer is given, so no
     * further row can be tapped.
     */
    private RecyclerView mRecyclerView;
    /**
     * Server value for the chosen answer, e.g. a row reading "Good" becomes "BUENA"; text that
     * matches no case is kept as shown and only uppercased in sendPollInfo.
     */
    private String satisfaction = "";
    private String comment = "";

    private List<String> pollItemss;

    // Provide a reference to the views for each dataItem
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a dataItem in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each dataItem is just a string in this case
        public View layout;
        public RadioButton titles;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            titles = v.findViewById(R.id.poll_tv_item);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    satisfaction = titles.getText().toString();
                    // Uppercasing the label means "Good", "good" and "GOOD" all map to "BUENA";
                    // only satisfaction is rewritten, and the row text is untouched.
                    switch (satisfaction.toUpperCase()) {
                        case "GOOD":
                            satisfaction = "BUENA";
                            break;
                        case "BAD":
                            satisfaction = "MALA";
                            break;
                        case "INDIFFERENT":
                            satisfaction = "INDIFERENTE";
                            break;
                    }

                    // The branch is chosen from the row text, not from satisfaction: the text must
                    // equal the Bad string resource in upper case to open the area dialog, and any
                    // other row finishes the poll right away.
                    if(titles.getText().equals(mContext.getText(R.string.Bad).toString().toUpperCase())){
                        showOptionsToSelect();
                    }else{
                        removeItemsAndUpdateLayout();
                    }
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PollAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        mContext = parent.getContext();
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_poll, parent, false);
        PollAdapter.ViewHolder vh = new ViewHolder(row);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.titles.setText(pollItems.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return pollItems.size();
    }


    public PollAdapter(Context mContext, List<String> pollItems, TextView mTextView, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.pollItems = pollItems;
        this.mTextView = mTextView;
        this.mRecyclerView = mRecyclerView;
        // The service is created once per adapter and reused by every sendPollInfo call.
        apiInterface = APIClient.getClient(mContext).create(APIInterface.class);
    }

    private void removeItemsAndUpdateLayout() {
        // pollItems is the caller's list, not a copy, so clearing it also empties that list for
        // the caller.
        pollItems.clear();
        mRecyclerView.setEnabled(false);
        mRecyclerView.setVisibility(View.GONE);
        notifyDataSetChanged();
        updateLayout();
    }

    /**
     * Same as removeItemsAndUpdateLayout without the send; it is used on the Bad path so the list
     * disappears before the comment dialog, and the send waits until a comment is entered.
     */
    private void removeItems() {
        mTextView.setText("");
        pollItems.clear();
        mRecyclerView.setEnabled(false);
        mRecyclerView.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    private void updateLayout() {
        mTextView.setText(mContext.getText(R.string.ThanksSupport));
        sendPollInfo();
    }

    private void sendPollInfo() {
        JSONObject json = new JSONObject();
        try {
            // Uppercasing here also normalizes answers that the click switch left unmapped.
            satisfaction=satisfaction.toUpperCase();
            json.put("satisfaccion", satisfaction);
            if (satisfaction.equals("MALA")) {
                JSONArray moduloslist = new JSONArray();
                for (int i = 0; i < selList.size(); i++) {
                    // Each case must match a label in myListChar character for character; a
                    // selected label with no case adds nothing to moduloslist.
                    switch (selList.get(i)) {
                        case "Personal Information":
                            moduloslist.put("ActualizacionDatos");
                            break;
                        case "Vacations":
                            moduloslist.put("Vacaciones");
                            break;
                        case "Open Positions":
                            moduloslist.put("Vacantes");
                            break;
                        case "Informational Documents":
                            moduloslist.put("Documentos");
                            break;
                        case "Safety Shoes":
                            moduloslist.put("ZapatosSeguridad");
                            break;
                        case "Prescription Safety Glassess":
                            moduloslist.put("AnteojosSeguridad");
                            break;
                        case "Printable Forms":
                            moduloslist.put("Formatos");
                            break;
                        case "Notification Center":
                            moduloslist.put("Notificaciones");
                            break;
                    }

                }

                json.put("lista_modulos", moduloslist);
                json.put("comentarios", comment);

            } else {
                // With org.json, putting null removes the key, so for any answer other than MALA
                // the body carries only satisfaccion.
                json.put("lista_modulos", null);
                json.put("comentarios", null);
            }

            Log.v("crap",json.toString());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Falls back to an empty string when no token has been saved, and the request is still
            // sent.
            String token = prefs.getString("token", "");

            Call<Object> poll = apiInterface.poll(token, json.toString());
            poll.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Only a 200 reply is logged; other codes and failures are dropped without
                    // retry, and the UI already shows the thanks message either way.
                    if (response.code() == 200) {
                        Log.v("quizPost Answer", response.body().toString());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            Log.v("crap","error");
            e.printStackTrace();
        }
    }

    private void showOptionsToSelect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme));
        else builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme);
        // These labels are shown to the user and stored in selList; checkedItems has one slot per
        // label, so both arrays must stay the same length.
        final CharSequence[] myListChar = {"Personal Information", "Informational Documents", "Printable Forms", "Open Positions", "Notification Center", "Safety Shoes", "Prescription Safety Glassess", "Vacations"};
        boolean[] checkedItems = new boolean[8];

        builder.setMultiChoiceItems(myListChar, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {

                // The contains check stops duplicate entries when an item is checked again;
                // unchecking removes the stored label.
                if (b) {
                    // If the user checked the item, add it to the selected items
                    if (!selList.contains(myListChar[i])) {
                        selList.add(myListChar[i].toString());
                    }
                } else if (selList.contains(myListChar[i])) {
                    // Else, if the item is already in the list, remove it
                    selList.remove(myListChar[i].toString());
                }
            }
        });
        builder.setCancelable(false);
        builder.setTitle(mContext.getText(R.string.BadApplications));
        builder.setPositiveButton(mContext.getText(R.string.Ok).toString(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty selection shows a toast and reopens the same builder; with
                        // cancel disabled, the user cannot leave the dialog without picking at
                        // least one area.
                        if(selList.size()==0){
                            Toast.makeText(mContext, R.string.select_one_option, Toast.LENGTH_LONG).show();
                            builder.show();
                        }else {
                            removeItems();
                            // false marks the first opening, without the empty-comment toast.
                            addComment(false);
                        }
                    }

                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Retries by recursion: each empty submission calls addComment(true), which builds a fresh
     * dialog with the warning toast, until non-blank text is entered.
     */
    private void addComment(Boolean emptyComment) {
        if(emptyComment)Toast.makeText(mContext, R.string.write_comment, Toast.LENGTH_LONG).show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alert = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
        else alert = new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme).create();

        final EditText edittext = new EditText(new ContextThemeWrapper(mContext, R.style.DialogTheme));
        alert.setTitle(mContext.getText(R.string.Comments));
        alert.setCancelable(false);
        alert.setView(edittext);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.Ok).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only "" and a single space count as empty; other whitespace-only text, e.g. two
                // spaces, is accepted as the comment.
                if(edittext.getText().toString().equals("")||edittext.getText().toString().equals(" ")) {
                    addComment(true);
                }else {
                    comment = edittext.getText().toString();
                    updateLayout();
                }
            }
        });
        alert.show();

    }
}

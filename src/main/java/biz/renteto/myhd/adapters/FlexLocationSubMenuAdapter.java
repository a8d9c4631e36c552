/*
 * Shows Flex Location data in a RecyclerView whose row layout and binding depend on the static
 * positionMenu and, for menu 0, on the endpoint url. Depending on those, rows show goals, courses,
 * reflections, a fixed four-row request form, or lists of requests with a popup of actions. Rows
 * come from JSONObject lists held in static fields shared with the static network helpers, so the
 * most recently constructed adapter supplies the context, API client and rows that putFlex,
 * getFlexCombosWithStartWheel and the static startWheel use. Popup choices leave through
 * OnItemClickListener as a text flag plus a position, while the reason dialog and the form pickers
 * write into request maps. A reason dialog can finish with a PUT through putFlex, and text
 * filtering on created_by swaps the displayed list while actualJSON keeps the full one.
 */
package biz.renteto.myhd.adapters;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.APIClient;
import biz.renteto.myhd.APIInterface;
import biz.renteto.myhd.FlexLocationSubMenus;
import biz.renteto.myhd.R;
import biz.renteto.myhd.utils.MyHdAlertDialog;
import biz.renteto.myhd.utils.formats;
import biz.renteto.myhd.utils.imageHandler;
import biz.renteto.myhd.utils.keyboardHider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Filterable so a query can narrow the rows by created_by; because several fields below
 * are static, every new construction overwrites them for all instances and for the static helpers.
 */
public class FlexLocationSubMenuAdapter extends RecyclerView.Adapter<FlexLocationSubMenuAdapter.ViewHolder> implements Filterable {

    /**
     * Drawable resource ids paired by index with titles, read only in the default binding branch,
     * where positionMenu is outside 0 to 3.
     */
    int [] images;
    /**
     * Row labels; for the request-form endpoint the constructor swaps them for
     * R.array.request_combos, which must hold at least four entries because getItemCount returns 4
     * there.
     */
    String [] titles;
    /**
     * Rows currently displayed; publishResults replaces this with the filtered list, so positions
     * handed to the static startWheel index this list, not the full one.
     */
    public static ArrayList<JSONObject> jsonArray;
    /**
     * Full, unfiltered rows; performFiltering always searches this list, and an empty query hands
     * it back as the result.
     */
    public static ArrayList<JSONObject> actualJSON;
    /**
     * Static, so it belongs to whichever adapter was constructed last; the static network methods
     * read resources and preferences through it and show their dialogs on it.
     */
    static Context context;
    /**
     * Created in the constructor, so putFlex and getFlexCombosWithStartWheel depend on an adapter
     * having been constructed before they are called.
     */
    private static APIInterface apiInterface;
    /**
     * Chooses the row layout in onCreateViewHolder, the branch in onBindViewHolder, the success
     * dialog in putFlex and the reason-dialog title in getFlexCombosWithStartWheel.
     */
    static int positionMenu;
    private Boolean initialDate = false;
    /**
     * Endpoint path that picks the menu-0 binding branch; the request-form path also fixes the
     * item count at four.
     */
    String url;
    /**
     * Receives popup choices as a text flag plus the row's layout position.
     */
    private OnItemClickListener listener;
    /**
     * Counts bindings in the request-form branch; nothing resets it, so it tracks how many binds
     * have happened rather than which row is being bound.
     */
    private int acumulador;
    private boolean bandera;
    private AlertDialog alertDialog;
    /**
     * Overwritten with the comments of each row bound in the users branch, so it holds the value
     * of the last bound row.
     */
    private String commentario;
    /**
     * Set to 0 when the reason dialog is accepted without any reason and the value is positive.
     */
    private static int cancel;
    private int maxDay;
    private int maxMonth;
    private int maxYear;
    /**
     * Date parts shared by both date pickers: reset to today when a picker opens and replaced by
     * the chosen date when one is set.
     */
    private int minDay;
    private int minMonth;
    private int minYear;


    /**
     * Writes context, jsonArray and positionMenu into static fields, reconfiguring the static
     * helpers for every other instance; jsonArray and actualJSON start as the same list object.
     */
    public FlexLocationSubMenuAdapter(Context context, int[] images, String[] titles,
                                      int positionMenu, ArrayList<JSONObject> jsonArray, String string,
                                      boolean bandera, OnItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.jsonArray = jsonArray;
        this.actualJSON = jsonArray;
        this.positionMenu = positionMenu;
        this.url = string;
        this.listener = listener;
        this.bandera = bandera;
        // One API client is shared by all instances; it is created after context is assigned
        // because building it needs the context.
        apiInterface = APIClient.getClient(context).create(APIInterface.class);

        // The request-form endpoint takes its four labels from resources instead of from
        // jsonArray.
        if (url.equals("/hdgo-global-common/api/flexcatalogo/tipo/TIPO"))
            this.titles = context.getResources().getStringArray(R.array.request_combos);
    }

    /**
     * With no payload-specific handling, the superclass call forwards to the two-argument
     * onBindViewHolder below, so a partial update rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Menu 0 and any value above 3 fall to the courses layout, so the goals, reflections and
        // request-form branches of menu 0 all bind into that layout.
        if (positionMenu == 1) {
            view = inflater.inflate(R.layout.list_item_flex_location_sub_menu, parent, false);
        } else if (positionMenu == 2) {
            view = inflater.inflate(R.layout.list_item_flex_location_sub_menu_usuarios, parent, false);
        } else if (positionMenu == 3){
            view = inflater.inflate(R.layout.list_item_flex_location_sub_menu_solicitudes, parent, false);
        }else{
            view = inflater.inflate(R.layout.list_item_flex_location_cursos_sub_menu, parent, false);
        }
        FlexLocationSubMenuAdapter.ViewHolder vh = new FlexLocationSubMenuAdapter.ViewHolder(view);

        return vh;
    }

    /**
     * Only shows a toast naming the position; the row stays in the list and no notify call is
     * made.
     */
    public void removeItem(int position) {
        Toast.makeText(context,"item "+position,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        Float alpha1 = 1.0f;
        Float alpha2 = 0.5f;

        // Reset before branching so no branch inherits a visible radio group or background view
        // from a recycled holder; every layout must contain both views, since neither call checks
        // for null.
        holder.desitionRadioGroup.setVisibility(View.GONE);
        holder.BackgroundView.setVisibility(View.GONE);

        switch (positionMenu){
            case 0:

                // In menu 0 the endpoint decides what a row shows; an url matching no case leaves
                // the row as reset above.
                switch (url) {
                    case "/hdgo-global-common/api/flexsolicitud/objetivos":

                        try {
                            holder.title.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                            holder.arrow.setVisibility(View.GONE);
                            // A missing key throws JSONException, which is caught below and leaves
                            // the row partly bound.
                            holder.subTitle.setText((String)jsonArray.get(i).get("goal_name"));

                            // The status is compared as the text "1": active goals are drawn at
                            // full opacity, every other value at half.
                            if (((String)jsonArray.get(i).get("status_goal")).equals("1")){
                                holder.icon.setAlpha(alpha1);
                                holder.subTitle.setAlpha(alpha1);
                            }else{
                                holder.icon.setAlpha(alpha2);
                                holder.subTitle.setAlpha(alpha2);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "/hdgo-global-common/api/flexcatalogo/tipo/TIPO":
                        // The loop body runs exactly once, adding one per bind. Example: the first
                        // layout binds rows 0 to 3 in order, giving 1 to 4, so only the second
                        // bind hides arrow2; once the count passes 4 neither branch below runs and
                        // arrow2 keeps whatever visibility it had.
                        for(int j=0;j<=0;j++){
                            acumulador++;
                        }

                        holder.subMenuEditText.setVisibility(View.VISIBLE);
                        holder.title.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        holder.arrow.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                        holder.subTitle.setVisibility(View.GONE);
                        holder.desitionRadioGroup.setVisibility(View.GONE);

                        // The hint doubles as a selector: ViewHolder.initWheel passes it to the
                        // inner startWheel, which matches it against fixed English titles to
                        // decide which catalog rows to list.
                        holder.subMenuEditText.setHint(titles[i]);
                        // Drops focus carried over from a recycled holder; the edit text's focus
                        // and click listeners are what open the pickers.
                        holder.subMenuEditText.clearFocus();

                        if (acumulador == 1 || acumulador == 3 || acumulador == 4) {
                            holder.arrow2.setVisibility(View.VISIBLE);
                        } else if (acumulador == 2) {
                            holder.arrow2.setVisibility(View.GONE);
                        }

                        break;

                    case "/hdgo-global-common/api/flexsolicitud/reflexion":
                        try {
                            holder.icon.setVisibility(View.VISIBLE);
                            // The radio group shown here is hidden again before the branch ends,
                            // so in this bind it finishes gone.
                            holder.desitionRadioGroup.setVisibility(View.VISIBLE);

                            holder.subTitle.setText((String) jsonArray.get(i).get("text_idioma"));
                            // Gives the edit text room for three lines of reflection text.
                            holder.subMenuEditText.setLines(3);
                            holder.title.setGravity(Gravity.CENTER);
                            holder.title.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                            holder.arrow.setVisibility(View.VISIBLE);
                            // Visible but with alpha 0, the arrow is invisible yet still takes its
                            // space in the row.
                            holder.arrow.setAlpha(0);
                            holder.desitionRadioGroup.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case "/hdgo-global-common/api/flexsolicitud/cursos":
                        try {
                            // Requires LinearLayout.LayoutParams, so contentLayout's parent must
                            // be a LinearLayout; any other params type throws ClassCastException,
                            // caught by the generic handler below.
                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.contentLayout.getLayoutParams();
                            param.weight = 7.0f;
                            holder.contentLayout.setLayoutParams(param);

                            // Scales the course icon resource to 75 by 75 before it is shown.
                            BitmapDrawable resizedIcon = imageHandler.resize(context,75,75,R.mipmap.training_flex_blue);
                            holder.icon.setImageBitmap(resizedIcon.getBitmap());
                            holder.title.setTypeface(null, Typeface.BOLD);
                            holder.title.setText((String)jsonArray.get(i).get("course_name"));
                            holder.subTitle.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                            holder.arrow.setVisibility(View.GONE);

                            // The status must be a JSON integer; 0 dims icon and title to half, 1
                            // shows them fully, and any other value leaves their alpha as it was.
                            switch ((Integer)jsonArray.get(i).get("status")) {
                                case 0:
                                    holder.icon.setAlpha(alpha2);
                                    holder.title.setAlpha(alpha2);
                                    break;
                                case 1:
                                    holder.icon.setAlpha(alpha1);
                                    holder.title.setAlpha(alpha1);
                                    break;
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                } // end-case
            break;

            case 1:
                try {
                    holder.icon.setAlpha(0);  // Si el icono NO tiene que pasar por transparencia, seterarlo a 1
                    holder.subTitle1.setVisibility(View.VISIBLE);
                    holder.title.setText("Effective date: " + jsonArray.get(i).get("effective_date"));
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.subTitle1.setText("Type of Flex Location program: " + jsonArray.get(i).get("tipo_flex_location"));
                    holder.subTitle.setText("Motive: " + jsonArray.get(i).get("reason"));
                    holder.content.setText(""+jsonArray.get(i).get("status_text"));
                    holder.folio.setText("Folio: "+(String.valueOf(jsonArray.get(i).get("folio"))));

                    // Both flags are parsed from their text form, so numeric and string JSON
                    // values both work; a non-numeric value throws NumberFormatException, caught
                    // by the generic handler. They are final so the popup listener can capture
                    // them.
                    final int status = Integer.parseInt(jsonArray.get(i).get("status").toString());
                    final int processed = Integer.parseInt(jsonArray.get(i).get("processed").toString());

                    // Colour rules: green for status 0 or 1 while unprocessed, red for status 2
                    // once processed; any other pair keeps the colour already on the view.
                    if(processed == 0 && status == 0){
                        holder.content.setTextColor(Color.rgb(98,168,92));
                    }

                    if(status == 2 && processed == 1){
                        holder.content.setTextColor(Color.rgb(227,65,65));
                    }

                    if(status == 1 && processed == 0){
                        holder.content.setTextColor(Color.rgb(98,168,92));
                    }

                    // The popup is rebuilt on each tap from the status and processed values
                    // captured when this row was last bound.
                    holder.menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(holder.menu.getContext(), v);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Read at tap time, so the listener reports where the row sits
                                    // now rather than the index used at bind time.
                                    Integer pos = holder.getLayoutPosition();
                                    switch (item.getItemId()) {

                                        //删除按钮的响应事件
                                        case R.id.delete_item:
                                            // These flag strings are the contract with the
                                            // listener: delete_item reports terminar and edit_item
                                            // reports cancelar.
                                            listener.onItemClick("terminar",pos);
                                            return true;
                                        //编辑按钮的响应事件
                                        case R.id.edit_item:
                                            listener.onItemClick("cancelar",pos);

                                            return true;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

                            // Items are addressed by index below, so menu_edit must keep two items
                            // in the order these titles assume.
                            popup.inflate(R.menu.menu_edit);

                            // Example: status 0, processed 0 disables the second item; status 1,
                            // processed 0 disables the first; status 2 with processed 1, or status
                            // 3, disables both; any other pair keeps menu_edit's own titles and
                            // states.
                            if(processed == 0 && status == 0){
                                holder.content.setTextColor(Color.rgb(98,168,92));
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtCancelar));
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtTerminar));
                                popup.getMenu().getItem(1).setEnabled(false);

                            }else if(status == 2 && processed == 1){
                                holder.content.setTextColor(Color.rgb(227,65,65));
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtCancelar));
                                popup.getMenu().getItem(0).setEnabled(false);
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtTerminar));
                                popup.getMenu().getItem(1).setEnabled(false);
                            } else if(status == 1 && processed == 0){
                                holder.content.setTextColor(Color.rgb(98,168,92));
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtTerminar));
                                popup.getMenu().getItem(1).setVisible(true);
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtCancelar));
                                popup.getMenu().getItem(0).setEnabled(false);
                            } else if(status == 3){
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtCancelar));
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtTerminar));
                                popup.getMenu().getItem(0).setEnabled(false);
                                popup.getMenu().getItem(1).setEnabled(false);
                            }

                            popup.show();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2: // USUARIOS
                try {
                    holder.icon.setAlpha(0);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.subTitle1.setVisibility(View.VISIBLE);
                    // created_by must be a JSON string; another type throws ClassCastException,
                    // caught by the generic handler below.
                    holder.title.setText((String)jsonArray.get(i).get("created_by"));
                    holder.subTitle.setText("Effective date: " + jsonArray.get(i).get("effective_date"));
                    holder.subTitle1.setText("Type of Flex Location program: " + jsonArray.get(i).get("tipo_flex_location"));

                    // A row without comments throws JSONException here, which skips the rest of
                    // this branch.
                    if(jsonArray.get(i).get("comments").toString() != null){
                        commentario = jsonArray.get(i).get("comments").toString();
                    }

                    holder.content.setVisibility(View.GONE);
                    holder.arrow.setVisibility(View.GONE);

                    final int processed = Integer.parseInt(jsonArray.get(i).get("processed").toString());

                    // Only unprocessed rows get a menu listener in this bind; for other rows
                    // nothing is set here.
                    if (processed == 0) {
                        holder.menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(holder.menu.getContext(), v);

                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        Integer pos = holder.getLayoutPosition();
                                        switch (item.getItemId()) {

                                            //编辑按钮的响应事件
                                            case R.id.edit_item:
                                                listener.onItemClick("comentarios", pos);
                                                return true;
                                            default:
                                                break;
                                        }
                                        return false;
                                    }
                                });

                                popup.inflate(R.menu.menu_edit);

                                // The first item becomes the comment action and the second is
                                // hidden, so the only flag reported is comentarios from edit_item.
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtComentario));
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtApply));
                                popup.getMenu().getItem(1).setVisible(false);

                                popup.show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;

            case 3: // SOLICITUDES
                try {

                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.title.setText((String)jsonArray.get(i).get("created_by"));
                    holder.subTitle1.setVisibility(View.VISIBLE);
                    // Uses the localized effective-date label, while the next two lines use fixed
                    // English prefixes.
                    holder.subTitle1.setText(context.getString(R.string.fechaEfectiva)  +" "+ jsonArray.get(i).get("effective_date"));

                    holder.subTitle.setText( "Type of Flex Location program: " + jsonArray.get(i).get("type"));
                    holder.content.setText("Motive: " + jsonArray.get(i).get("reason"));
                    // Captured final so the popup listener built on each tap can read them.
                    final int procesado = Integer.parseInt(jsonArray.get(i).get("processed").toString());
                    final int revisado = Integer.parseInt(jsonArray.get(i).get("reviewed").toString());

                    holder.menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(holder.menu.getContext(), v);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    Integer pos = holder.getLayoutPosition();
                                    switch (item.getItemId()) {

                                        //删除按钮的响应事件
                                        case R.id.delete_item:
                                            // delete_item reports revisado and edit_item reports
                                            // approv.
                                            listener.onItemClick("revisado", pos);
                                            return true;
                                        //编辑按钮的响应事件
                                        case R.id.edit_item:
                                            listener.onItemClick("approv", pos);
                                            return true;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

                            popup.inflate(R.menu.menu_edit);

                            // Unprocessed and unreviewed: the second item is disabled; unprocessed
                            // but reviewed: the first is disabled; any other pair keeps
                            // menu_edit's own titles and states.
                            if(procesado == 0 && revisado == 0) {
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtJunta));
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtRevisar));
                                popup.getMenu().getItem(1).setEnabled(false);
                            }else if(procesado == 0 && revisado == 1){
                                popup.getMenu().getItem(1).setTitle(context.getString(R.string.TxtRevisar));
                                popup.getMenu().getItem(0).setTitle(context.getString(R.string.TxtJunta));
                                popup.getMenu().getItem(0).setEnabled(false);
                            }

                            popup.show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;

            default:
                // titles and images are indexed by i, so both arrays must be at least as long as
                // getItemCount.
                holder.title.setText(titles[i]);
                holder.icon.setImageResource(images[i]);
                break;
        } // end-case
    }

    @Override
    public int getItemCount(){

        // Four rows match getProcess cases 0 to 3; otherwise the count follows the displayed,
        // possibly filtered, list.
        if(url.equals("/hdgo-global-common/api/flexcatalogo/tipo/TIPO"))
            return 4;
        else
        return jsonArray.size();

    } // end-getItemCount

    /**
     * Sends saveRequest as a JSON body with PUT; relies on the static context and apiInterface
     * from an earlier construction and on FlexLocationSubMenus.progressBar being set.
     */
    public static void putFlex(final HashMap<String, String> saveRequest, String url) {

        // The map holds only strings, so every field is sent as a JSON string value.
        final JSONObject object = new JSONObject(saveRequest);
        FlexLocationSubMenus.progressBar.setVisibility(View.VISIBLE);

        //get token from shared preferences
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");

        // The base URL is picked from R.array.servers by the enviromentServer resource parsed as
        // an int; an index outside the array throws.
        String[] arrayMydHrUrls = context.getResources().getStringArray(R.array.servers);
        // Test mode drops the first character and inserts a prefix: "/hdgo-global-common/api/x"
        // becomes "/test-hdgo-global-common/api/x". url must therefore start with the slash.
        if (Integer.parseInt(context.getString(R.string.test)) == 1)
            url = "/test-" + url.substring(1);

        int server=Integer.parseInt(context.getString(R.string.enviromentServer));
        Call<String> call = apiInterface.put(token, object.toString(), arrayMydHrUrls[server]+url);
        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, so views and dialogs can be touched inside them.
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                FlexLocationSubMenus.progressBar.setVisibility(View.GONE);

                // Success needs exactly code 200 and a body; a 200 with a null body shows no
                // dialog.
                if (response.code() == 200) {
                    if (response.body() != null) {

                        // positionMenu is read when the response arrives, so it reflects the
                        // adapter constructed last; menu 0 uses the finishing dialog helper and
                        // every other menu the refreshing one.
                        if (positionMenu == 0) {
                            MyHdAlertDialog.showAlertDialogWithFinish(
                                    context,
                                    context.getString(R.string.UpdateSend),
                                    context.getString(R.string.request_success)
                            );

                        } else {
                            MyHdAlertDialog.showAlertDialogWithRefresh(
                                    context,
                                    context.getString(R.string.UpdateSend),
                                    context.getString(R.string.request_success)
                            );
                        }
                    }
                } else {
                    // Other codes show the numeric status as title and the HTTP message as text.
                    MyHdAlertDialog.showAlertDialogWithFinish(
                            context,
                            Integer.toString(response.code()),
                            response.message()
                    );
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure shows the call's string form under the title Error.
                MyHdAlertDialog.showAlertDialogWithFinish(
                        context,
                        "Error",
                        call.toString()
                );
            }
        });
    } // end-putFlex

    /**
     * GETs the reason catalog and, for menus 2 and 3, opens the static startWheel for the row at
     * position; other menus get the data without a dialog.
     */
    public static void getFlexCombosWithStartWheel(String url, final int position) {

        FlexLocationSubMenus.progressBar.setVisibility(View.VISIBLE);

        //get token from shared preferences
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");

        String[] arrayMydHrUrls = context.getResources().getStringArray(R.array.servers);
        if (Integer.parseInt(context.getString(R.string.test)) == 1)
            url = "/test-" + url.substring(1);
        int server=Integer.parseInt(context.getString(R.string.enviromentServer));

        Call<String> call = apiInterface.get(token, arrayMydHrUrls[server]+url);

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                FlexLocationSubMenus.progressBar.setVisibility(View.GONE);

                if (response.code() == 200) {
                    if (response.body() != null) {
                        JSONArray tempObject = null;
                        try {
                            String jsonObject = response.body();
                            // The body must be a JSON array; an object or malformed text throws
                            // JSONException and no dialog opens.
                            tempObject = new JSONArray(jsonObject);
                            // Menu 3 titles the dialog with the reject-reason text and menu 2 with
                            // the cancel-reason text; both paths send the same status update.
                            if (positionMenu == 3){
                                startWheel(
                                        tempObject,
                                        context.getString(R.string.flex_reject_reazon),
                                        position
                                );
                            }

                            if (positionMenu == 2){
                                startWheel(
                                        tempObject,
                                        context.getString(R.string.flex_cancel_reazon),
                                        position
                                );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-200 response opens no dialog; only the progress bar is hidden above.
                    JSONArray constantes = null;
                    try {
                        constantes = new JSONArray("[{\"id\":11,\"tipo\":\"REFLEXION\",\"text_idioma\":\"Sin datos 1\"},{\"id\":12,\"tipo\":\"REFLEXION\",\"text_idioma\":\"Sin datos 2\"},{\"id\":13,\"tipo\":\"REFLEXION\",\"text_idioma\":\"Sin datos 3\"},{\"id\":14,\"tipo\":\"REFLEXION\",\"text_idioma\":\"Sin datos 4\"}]");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shows a short toast when the request cannot reach the service.
                Toast.makeText(context,context.getString(R.string.notExistWS),Toast.LENGTH_SHORT).show();
            }
        });

    } // end-getFlexCombosWithStartWheel

    /**
     * Id of the row the reason dialog acts on, set when the dialog opens and read when Accept is
     * pressed; being static, opening another dialog replaces it.
     */
    private static String idRequest;

    /**
     * Builds a non-cancelable single-choice list of reasons plus a free-text field, and on Accept
     * PUTs status 2 with the row id and reasons; position indexes the displayed jsonArray.
     */
    public static void startWheel(final JSONArray temporal, String MotiveCancelText, int position){
        // optString returns an empty string when the row has no id, so the update would go out
        // with an empty id.
        idRequest = jsonArray.get(position).optString("id");

        // One-element array so the anonymous listener can change the remembered choice; -1 means
        // nothing has been chosen yet.
        int[] positioReasonCancel={-1};

        ScrollView rootScroll= new ScrollView(context);

        rootScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AlertDialog.Builder builder;
        // From API 23 the dialog theme is applied by wrapping the context; older versions pass it
        // to the builder constructor.
        if (Build.VERSION.SDK_INT >= 23) {
             builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme));
        } else {
             builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        }
        ArrayList<String> list = new ArrayList<String>();
        // The two trailing newlines add space between the title and the dialog content.
        builder.setTitle(MotiveCancelText+"\n \n");
        TextView message = new TextView(context);
        message.setText("@bm");
        message.setTextSize(20);

        EditText otherReasonEditText= new EditText(context);
        otherReasonEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100) });
        otherReasonEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);


        final EditText otherMotive;
        if (Build.VERSION.SDK_INT >= 23) {
            otherMotive= new EditText(new ContextThemeWrapper(context, R.style.DialogTheme));
        } else {
            otherMotive= new EditText(context);
        }

        otherMotive.setHint(context.getString(R.string.TitleOtherReason));
        otherMotive.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels (45 left, 30 top), not density-independent units.
        params.setMargins(45, 30, 0, 0);

        otherMotive.setLayoutParams(params);
        otherMotive.setGravity(Gravity.TOP|Gravity.LEFT);
        otherMotive.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Together with setMaxLines this keeps the field to one visible line despite the
        // multi-line input flag.
        otherMotive.setLines(1);
        otherMotive.setMaxLines(1);
        root.addView(otherMotive);
        rootScroll.addView(root);
        builder.setView(rootScroll);
        // Back presses and outside taps do not close the dialog; with only a positive button set,
        // Accept is the way out.
        builder.setCancelable(false);

        final HashMap<String, String> saveRequest = new HashMap<>();

        try {
            // A null or empty catalog shows the no_data message instead of reasons.
            if(temporal== null || temporal.length()==0)
                builder.setMessage(context.getResources().getString(R.string.no_data));
            else{
                if (temporal.length() == 1) {
                     otherMotive.setHint(context.getString(R.string.TitleOtherReason));
                }
                // Entries with empty text_idioma are skipped; a row without text_idioma throws,
                // and the catch below keeps only the reasons read before it.
                for (int j = 0; j < temporal.length(); j++){
                    JSONObject json=temporal.getJSONObject(j);
                    if(!json.get("text_idioma").equals("")){
                        list.add(json.get("text_idioma").toString());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The builder takes an array, so the collected reasons are copied into one of the same
        // size.
        final String[] listKeys= new String[list.size()];

        if(list.size()!=0) {
            for(int j = 0; j<list.size();j++) {
                listKeys[j] = list.get(j);
            }
        }

        // -1 starts the list with nothing checked.
        builder.setSingleChoiceItems(listKeys, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface mDialogInterface, int position_) {
                try {

                    // This lookup runs before the selection logic; if the row has no id key it
                    // throws JSONException and the tap records nothing.
                    String idResaon = jsonArray.get(position).get("id").toString();

                    // tapping the already selected reason clears the selection
                    if(((ListView)(((AlertDialog) mDialogInterface).getListView())).getCheckedItemPosition()==positioReasonCancel[0]){
                        ((ListView)((AlertDialog) mDialogInterface).getListView()).setItemChecked(((AlertDialog) mDialogInterface).getListView().getCheckedItemPosition(), false);
                        // A cleared choice is stored as an empty string, which the Accept check
                        // treats the same as no choice.
                        saveRequest.put("cancel_reason2","");
                    }else{
                        // Example: tapping item 2 remembers 2 and stores its text as
                        // cancel_reason2; tapping item 2 again matches the remembered index,
                        // unchecks it and stores an empty reason.
                        positioReasonCancel[0]= ((ListView)((AlertDialog) mDialogInterface).getListView()).getCheckedItemPosition();
                        saveRequest.put("cancel_reason2",listKeys[position_].toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        final EditText finalOtherMotive = otherMotive;
        builder.setPositiveButton(context.getText(R.string.Accept).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int newPositive) {
                // Dismissed before validation, so a missing reason closes the dialog and shows the
                // warning; the user has to open it again to retry.
                dialog.dismiss();
                // Status 2 is sent for both the cancel and the reject paths.
                saveRequest.put("status","2");
                saveRequest.put("id",idRequest);

                // The typed text is always stored, even when empty, so cancel_reason is never null
                // by the time of the check below.
                if (finalOtherMotive != null && finalOtherMotive.getText().toString().length() >= 0)
                    saveRequest.put("cancel_reason", finalOtherMotive.getText().toString());

                // Sends only when typed text or the chosen reason is non-empty. Example: typed ""
                // with chosen "X" sends; typed "" with nothing chosen shows the warning.
                if ((saveRequest.get("cancel_reason") == null ||
                        (saveRequest.get("cancel_reason") != null && saveRequest.get("cancel_reason").isEmpty()))
                        &&
                        (saveRequest.get("cancel_reason2") == null ||
                        (saveRequest.get("cancel_reason2") != null && saveRequest.get("cancel_reason2").isEmpty()))) {

                    MyHdAlertDialog.showAlertDialog_OnlyMessage(
                            context,
                            context.getString(R.string.Attention),
                            context.getString(R.string.RequiredMotiveSelOrWrite)
                    );

                    try {
                        if (cancel > 0) {
                            cancel = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The endpoint is built from two string resources; putFlex then adds the
                    // server base and, in test mode, the prefix.
                    String url = context.getString(R.string.flex_url_flexSolicitud)+context.getString(R.string.flex_solicitud_estatus);
                    FlexLocationSubMenuAdapter.putFlex(saveRequest, url);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    } // startWheel

    /*** Filter ****/

    @Override
    public Filter getFilter() {
        // android.widget.Filter runs performFiltering on a worker thread and publishResults on the
        // UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<JSONObject> resultSet = new ArrayList<>();
                // Lower-casing both the query and the created_by text makes matching
                // case-insensitive.
                String charString = constraint.toString().toLowerCase();

                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself and removes the "type"
                    // key from each of its objects in place, so the change persists in actualJSON.
                    resultSet = actualJSON;
                    for(int j = 0;j<resultSet.size();j++)
                        resultSet.get(j).remove("type");

                } else {
                    // resultSet is a fresh list here, so clearing it leaves actualJSON untouched.
                    resultSet.clear();

                    for (JSONObject json : actualJSON) {
                        try {
                            // Rows without created_by throw JSONException and are skipped;
                            // matching is a substring test, so "ab" matches "CRAB".
                            if(json.get("created_by")!=null)
                                if (json.get("created_by").toString().toLowerCase().contains(charString)) {
                                    resultSet.add(json);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultSet;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the static displayed list, so the item count and positions used by the
                // static startWheel now refer to the filtered rows.
                jsonArray = (ArrayList<JSONObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A non-static inner class, so it reaches the adapter's date fields, jsonArray and listener;
     * findViewById leaves a field null when its view is missing from the inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public EditText subMenuEditText;
        public LinearLayout imageArrowLayout;
        public TextView erraseTextView;
        public ImageView delete;
        public View contentLayout;
        public RadioGroup desitionRadioGroup;
        public ImageView icon;
        public TextView title;
        public TextView folio;
        public TextView subTitle;
        public TextView subTitle1;
        public TextView content;
        public ImageView arrow;
        public RadioButton radioButtonYes;
        public RadioButton radioButtonNo;
        public LinearLayout ForegroundView;
        public LinearLayout BackgroundView;
        public View separator;
        public ImageView arrow1;
        public ImageView arrow2;
        public ImageButton menu;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layout = itemLayoutView;
            imageArrowLayout = itemLayoutView.findViewById(R.id.flex_image_arrow_layout);
            subMenuEditText = itemLayoutView.findViewById(R.id.flex_sub_menu_edit_text);
            desitionRadioGroup = itemLayoutView.findViewById(R.id.flex_location_subMenu_radio_group);
            contentLayout = itemLayoutView.findViewById(R.id.flex_location_submenu_content_layout);
            title = itemLayoutView.findViewById(R.id.flex_location_subMenu_title);
            icon = itemLayoutView.findViewById(R.id.flex_location_subMenu_icon_item);
            content = itemLayoutView.findViewById(R.id.flex_location_subMenu_content);
            subTitle1 = itemLayoutView.findViewById(R.id.flex_location_subMenu_sub_title1);
            subTitle = itemLayoutView.findViewById(R.id.flex_location_subMenu_sub_title);
            arrow = itemLayoutView.findViewById( R.id.flex_location_arrow_item);
            radioButtonYes=itemLayoutView.findViewById(R.id.flex_radioButton);
            radioButtonNo=itemLayoutView.findViewById(R.id.flex_radioButton2);
            // TYPE_NULL with focus disabled keeps the soft keyboard away; taps are turned into
            // picker openings by the listeners below.
            subMenuEditText.setInputType(InputType.TYPE_NULL);
            subMenuEditText.setFocusable(false);
            ForegroundView  = itemLayoutView.findViewById(R.id.foregroundView);
            BackgroundView= itemLayoutView.findViewById(R.id.backgroundView);
            delete = itemLayoutView.findViewById(R.id.FlexDeleteImageView);
            erraseTextView = itemLayoutView.findViewById(R.id.ErraseTextView);
            separator=itemLayoutView.findViewById(R.id.separator_items_requests);
            arrow1 = itemLayoutView.findViewById( R.id.flex_location_arrow_item1);
            arrow2 = itemLayoutView.findViewById(R.id.flex_location_arrow_item2);
            menu = itemLayoutView.findViewById( R.id.idCancelFlex);
            folio = itemLayoutView.findViewById( R.id.txtFolio);

            // Only layouts that contain arrow2 get the help listener.
            if (arrow2 != null) {
                arrow2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProcess2(getAdapterPosition(), v);
                    }
                });
            }

            // Focus changes also reach getProcess; losing focus passes false, which opens nothing.
            subMenuEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder has no current
                    // position, which falls to the default case.
                    getProcess(getAdapterPosition(),hasFocus,v);
                }
            });

            // The first tap makes the field focusable so later focus changes arrive too; the tap
            // itself opens the picker directly with true.
            subMenuEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subMenuEditText.setFocusable(true);
                    getProcess(getAdapterPosition(),true,v);

                }
            });
        }

        /**
         * Maps the four request-form rows to actions: rows 0 and 1 open the catalog list, row 2
         * the appointment date and row 3 the effective date; any other position does nothing.
         */
        public void getProcess(int position, Boolean flag, View view) {

            switch (position) {
                case 0:
                    initWheel(flag,view,subMenuEditText);
                    break;

                case 1:
                    initWheel(flag,view,subMenuEditText);
                    break;

                case 2:
                    pickInitialDate(view,flag);
                    break;

                case 3:
                    pickFinalDate(view,flag);
                    break;

                default:
                    break;
            }
        }

        /**
         * Every row from 0 to 3 asks for its help text; other positions do nothing.
         */
        public void getProcess2(int position, View v) {

            switch (position) {
                case 0:
                    showHelpItemSelected(position);
                    break;

                case 1:
                    showHelpItemSelected(position);
                    break;

                case 2:
                    showHelpItemSelected(position);
                    break;

                case 3:
                    showHelpItemSelected(position);
                    break;

                default:
                    break;
            }
        }

        /**
         * flex_help_elements is indexed by row and must hold at least four entries; row 1 shows no
         * help.
         */
        private void showHelpItemSelected(int i) {
            String help[]= context.getResources().getStringArray(R.array.flex_help_elements);

            if(i == 0){
                MyHdAlertDialog.showAlertDialog_OnlyMessage(context,context.getString(R.string.Information),help[i]);
            }else if(i==2){
                MyHdAlertDialog.showAlertDialog_OnlyMessage(context,context.getString(R.string.Information),help[i]);
            }else if(i==3){
                MyHdAlertDialog.showAlertDialog_OnlyMessage(context,context.getString(R.string.Information),help[i]);
            }
        }

        /**
         * Always hides the keyboard but opens the list only when flag is true; the hint, set from
         * titles during binding, selects which catalog rows are listed.
         */
        public void initWheel(boolean flag, View view, EditText editText) {
            keyboardHider.hideKeyboard(context, view);
            subMenuEditText.setInputType(InputType.TYPE_NULL);
            if (flag)
                startWheel(jsonArray, editText.getHint().toString());
        }

        /**
         * Opens a date picker limited to now onward and stores the chosen date as appointment_date
         * in FlexLocationSubMenus.saveFlexRequest.
         */
        public void pickInitialDate(View view,boolean flag) {

            if (flag) {

                keyboardHider.hideKeyboard(context, view);
                subMenuEditText.setInputType(InputType.TYPE_NULL);

                Calendar myCalendar = Calendar.getInstance();

                // Refreshed to today on every open, so a date picked before does not carry over to
                // the next picker, even though onDateSet writes it into these fields.
                minYear = myCalendar.get (Calendar.YEAR);
                minMonth = myCalendar.get(Calendar.MONTH);
                minDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog timePickerDialog = new DatePickerDialog(
                        context,

                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero-based, hence month + 1. Example:
                                    // picking day 5 of the fourth month passes month 3, giving
                                    // formatDate(5) + "/" + formatDate(4) + "/" + year.
                                    subMenuEditText.setText(
                                            formats.formatDate(dayOfMonth) + "/" + formats.formatDate((month + 1)) + "/" + year
                                    );
                                // The stored value is the text just written to the field, in the
                                // same day/month/year form.
                                FlexLocationSubMenus.saveFlexRequest.put("appointment_date",subMenuEditText.getText().toString());

                                minYear = year;
                                minMonth = month;
                                minDay = dayOfMonth;
                            }
                        }, minYear, minMonth-1, minDay);
                // The title shows the field's current text: empty before a first choice, the
                // previous date after one.
                timePickerDialog.setTitle(subMenuEditText.getText());
                // Moments before now, less one second, cannot be picked, so earlier days are not
                // selectable.
                timePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
                timePickerDialog.show();
            }
        }

        /**
         * Same flow as pickInitialDate, but the choice is saved under effective_date.
         */
        private void pickFinalDate(View view, boolean flag) {

            if (flag) {

                keyboardHider.hideKeyboard(context, view);
                subMenuEditText.setInputType(InputType.TYPE_NULL);

                Calendar myCalendar = Calendar.getInstance();

                minYear = myCalendar.get(Calendar.YEAR);
                minMonth = myCalendar.get(Calendar.MONTH);
                minDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog timePickerDialog = new DatePickerDialog(context,

                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                subMenuEditText.setText(
                                        formats.formatDate(dayOfMonth) + "/" + formats.formatDate((month + 1)) + "/" + year
                                );
                                FlexLocationSubMenus.saveFlexRequest.put("effective_date",subMenuEditText.getText().toString());

                                minYear = year;
                                minMonth = month;
                                minDay = dayOfMonth;
                            }
                        }, minYear, minMonth-1, minDay);
                timePickerDialog.setTitle(subMenuEditText.getText());
                timePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
                timePickerDialog.show();
            }
        }

        /**
         * Lists the catalog entries of one type and writes the choice into the field and into
         * FlexLocationSubMenus.saveFlexRequest; temporal is the displayed jsonArray when called.
         */
        public void startWheel(final ArrayList<JSONObject> temporal, final String typeRequest) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            ArrayList<String> list = new ArrayList<>();
            String key = "";
            String motiveSearch = "";

            builder.setTitle(typeRequest);

            // Example: hint "Motive" uppercases to MOTIVE, so rows whose tipo is MOTIVO are listed
            // and the choice is saved under reason. A hint matching neither case leaves both
            // values empty, so only rows whose tipo is "" are listed and choices go under the key
            // "".
            switch (typeRequest.toUpperCase()){
                case "TYPE OF FLEX LOCATION PROGRAM":
                    key="type";
                    motiveSearch = "TIPO";
                    break;
                case "MOTIVE":
                    key    = "reason";
                    motiveSearch = "MOTIVO";
                    break;
                default:
                    break;
            }

            try {
                for (int i = 0; i < temporal.size(); i++) {
                    JSONObject json=temporal.get(i);
                    String key2="tipo";

                    // A row lacking tipo or text_idioma throws; the catch then replaces the whole
                    // list with a single no_data entry.
                    if((json.get(key2).equals(motiveSearch)) && (!json.get("text_idioma").equals(""))) {
                        list.add(json.get("text_idioma").toString());
                    }
                }

                final String[] listKeys= new String[list.size()];
                for(int i = 0; i<list.size();i++) {
                    listKeys[i]=list.get(i);
                }

                final String finalKey1 = key;

                builder.setItems(
                        listKeys,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {

                                subMenuEditText.setText(listKeys[item]);

                                // Saves the chosen entry's text; choosing again overwrites the
                                // same key.
                                FlexLocationSubMenus.saveFlexRequest.put(finalKey1,subMenuEditText.getText().toString());
                            }
                        }
                );
            }catch (Exception e){
                e.printStackTrace();
                // The fallback entry only fills the field; nothing is written to saveFlexRequest.
                final String [] data = {content.getResources().getString(R.string.no_data)};

                builder.setItems(
                        data,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                subMenuEditText.setText(data[item]);
                            }
                        }
                );
            }

                androidx.appcompat.app.AlertDialog alert = builder.create();
                // Cancelable, so a back press or outside tap closes the list and leaves the field
                // unchanged.
                alert.setCancelable(true);
                alert.show();

            } // end-startWheel
        }  // end-viewHolder Class

        /**
         * Callback for popup actions: flag is one of terminar, cancelar, comentarios, revisado or
         * approv, and item is the row's layout position at tap time.
         */
        public interface OnItemClickListener {
            void onItemClick(String flag,Integer item);
        }

}

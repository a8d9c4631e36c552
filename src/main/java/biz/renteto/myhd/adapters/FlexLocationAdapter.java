/*
 * Builds a menu from parallel arrays of icons and titles, with fixed badges and a count bubble,
 * and opens FlexLocationSubMenus for the tapped row. Each of the first four positions maps to a
 * "url" path and flag extras passed in the intent. The first row can instead show a warning read
 * from default shared preferences. A row's meaning comes only from its index, so reordering titles
 * changes which path each row opens.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.FlexLocationSubMenus;
import biz.renteto.myhd.R;
import biz.renteto.myhd.utils.MyHdAlertDialog;

public class FlexLocationAdapter extends RecyclerView.Adapter<FlexLocationAdapter.ViewHolder> {
    Context context;
    /**
     * Indexed by the same position as titles; since getItemCount uses titles.length, images needs
     * at least as many entries.
     */
    int images[];
    String titles[];
    private String activa;
    /**
     * The number shown in the bubble on row 3 when above zero.
     */
    private int cantidad;

    @Override
    public FlexLocationAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int i) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flex_location, parent, false);
        FlexLocationAdapter.ViewHolder vh = new FlexLocationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FlexLocationAdapter.ViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        holder.icon.setImageResource(images[position]);

        // Badges depend on fixed positions: 0 is MEMBER and 2 is COORDINATOR. Holders are recycled,
        // so the badge is hidden first and shown again only on those rows.
        holder.text1.setVisibility(View.GONE);
        if (position == 0){
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText("MEMBER");
        }

        if(position == 2){
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText("COORDINATOR");
        }

        // With cantidad 5, row 3 shows "5"; with 0 or less, this binding leaves the bubble's
        // visibility and text untouched.
        if(position == 3 && cantidad > 0){
            holder.flexlocationRound.setVisibility(View.VISIBLE);
            holder.flexlocationRound.setText(String.valueOf(cantidad));
        }
    }
    /**
     * cantidad is unboxed into an int, so passing a null Integer throws NullPointerException here.
     */
    public FlexLocationAdapter(Context context, int[] images, String[] titles, Integer cantidad, String activa) {
        this.context=context;
        this.images=images;
        this.titles=titles;
        this.cantidad=cantidad;
        this.activa=activa;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView title;
        public ImageView icon;
        public LinearLayout idLayoutUsuSolici;
        public TextView text1;
        public TextView flexlocationRound;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = (TextView) v.findViewById(R.id.flex_location_text_view);
            icon = (ImageView) v.findViewById(R.id.flex_location_icon_item);
            idLayoutUsuSolici = (LinearLayout) v.findViewById(R.id.idLayoutUsuSolici);
            text1 = (TextView) v.findViewById(R.id.text1);
            flexlocationRound = (TextView) v.findViewById(R.id.flex_location_01);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition=getAdapterPosition();
                    Intent intent = new Intent(context,FlexLocationSubMenus.class);
                    // selectedMenu is the position as a string, so the third row sends "2", and
                    // title is that row's own title.
                    intent.putExtra("selectedMenu",itemPosition+"");
                    intent.putExtra("title",titles[itemPosition]);

                    // Positions past 3 fall to default, so the prepared intent is never started.
                    switch(itemPosition){
                        case 0:
                            // A non-empty activa is a message shown as a warning instead of
                            // opening the courses screen; it is read as stored at the tap.
                            activa = PreferenceManager.getDefaultSharedPreferences(context).getString("activa", "");
                            if( activa != null && !activa.isEmpty()){
                                MyHdAlertDialog.showAlertDialog(context, context.getResources().getString(R.string.warning) , activa );
                            }else{
                                intent.putExtra("url","/hdgo-global-common/api/flexsolicitud/cursos");
                                intent.putExtra("valor","0");
                                context.startActivity(intent);
                            }

                            break;
                        // valor is "0" only for the courses path on row 0, and "1" for the other
                        // three rows.
                        case 1:
                            intent.putExtra("url","/hdgo-global-common/api/flexsolicitud/historial");
                            intent.putExtra("valor","1");
                            context.startActivity(intent);
                            break;
                        case 2:
                            intent.putExtra("url","/hdgo-global-common/api/flexsolicitud/usuarios");
                            intent.putExtra("valor","1");
                            // searchBar is put only for rows 2 and 3; rows 0 and 1 send no such
                            // extra.
                            intent.putExtra("searchBar",true);
                            context.startActivity(intent);

                            break;
                        case 3:

                            intent.putExtra("url","/hdgo-global-common/api/flexsolicitud/solicitudPendientes");
                            intent.putExtra("valor","1");
                            intent.putExtra("searchBar",true);
                            context.startActivity(intent);

                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }
}

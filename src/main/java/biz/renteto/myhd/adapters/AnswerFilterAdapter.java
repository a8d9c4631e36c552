/*
 * Shows a list of AnswerFilter records in a RecyclerView, one row per record, and passes row taps
 * to a caller-supplied listener. onCreateViewHolder inflates the row layout, and ViewHolder looks
 * up its date, content and title views once. onBindViewHolder builds the three strings from the
 * record at that position, writes them into the views, and then calls bind to attach the click
 * handler.
 */
package biz.renteto.myhd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.AnswerFilter;

import java.util.ArrayList;

public class AnswerFilterAdapter extends RecyclerView.Adapter<AnswerFilterAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(AnswerFilter item);
    }

    private Context mContext;
    /**
     * Held by reference and read by position in onBindViewHolder; getItemCount follows its size.
     */
    private ArrayList<AnswerFilter> answerFilters;
    private int topColor;
    private OnItemClickListener listener;

    public AnswerFilterAdapter(Context mContext, ArrayList<AnswerFilter> answerFilters, int topColor, OnItemClickListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        this.answerFilters = answerFilters;
        this.topColor = topColor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, contentMessage,title;

        public ViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.answer_filter_date);
            contentMessage = view.findViewById(R.id.answerFilter_contentMessage);
            title = view.findViewById(R.id.answerFilter_typeMessage_title);
        }

        /**
         * Only installs the row's click handler; the text was already set in onBindViewHolder, and
         * the title, date and description arguments are not read here.
         */
        public void bind(final AnswerFilter item, final OnItemClickListener listener, final ViewHolder holder, String title, String date, String description) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called directly, so a non-null listener is required for taps
                    // to work.
                    listener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public AnswerFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_answer_filter, parent, false);

        return new AnswerFilterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerFilterAdapter.ViewHolder holder, final int position) {
        String title ="";
        // The localized Suggestion text is followed directly by the suggestion type id, and no
        // separator is added here.
        title = mContext.getText(R.string.Suggestion).toString() + answerFilters.get(position).getIdTipoSugerencia();
        // Keeps only the first 11 characters of the capture date, so the stored string must be at
        // least 11 characters long or substring throws.
        String date = answerFilters.get(position).getFechaCaptura().substring(0, 11);
        String descripcion = answerFilters.get(position).getDescripcion();

        holder.title.setText(title);
        holder.date.setText(date);
        holder.contentMessage.setText(descripcion);

        holder.bind(answerFilters.get(position), listener, holder, title, date, descripcion);
    }

    @Override
    public int getItemCount() {
        return answerFilters.size();
    }
}

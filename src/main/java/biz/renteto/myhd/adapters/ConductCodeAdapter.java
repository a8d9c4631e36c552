/*
 * Shows a questionnaire of yes/no questions, one row per map in questionnaireArrayHM, each with
 * its question text, Yes and No radio buttons, and a comment card. onBindViewHolder reads
 * "pregunta" for the text and restores the checked button from questionnaireSelected at the same
 * index. It then calls bind, which wires the radio buttons and the comment watcher to report each
 * change through OnItemClickListener. A Yes tap reports 1, a No tap reports 0, and comment edits
 * report the stored "respuesta" together with the text. Rows are marked non-recyclable, so every
 * holder stays tied to the position captured when it was bound.
 */
package biz.renteto.myhd.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.R;
import biz.renteto.myhd.pojo.Benefits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ConductCodeAdapter extends RecyclerView.Adapter<ConductCodeAdapter.ViewHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        /**
         * Receives the answer value, the row index as array, and the comment. The comment is null
         * for radio taps and the current text for edits. A JSONException thrown here is caught and
         * printed by the adapter.
         */
        void onItemClick(Integer item, int array, String comment) throws JSONException;
    }

    private Context mContext;

    private List<String> values;
    private ArrayList<HashMap<String, String>> questionnaireArrayHM = new ArrayList<>();
    private ArrayList<Object> arrayQuestionnaire = new ArrayList<>();
    private ArrayList<Benefits> arrayBenefits = new ArrayList<>();
    private ArrayList<Benefits> bmoarrayBenefits = new ArrayList<>();
    private AlertDialog alertDialog;
    private int[] covers;
    private int topColor;
    /**
     * Indexed by row position, and may be null as a whole or per entry. An entry of 1 restores Yes
     * and 0 restores No.
     */
    private Integer[] questionnaireSelected;
    private OnItemClickListener listener;

    public void add(int position, String item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    public ConductCodeAdapter(Context mContext, ArrayList<HashMap<String, String>> questionnaireArrayHM, ArrayList<Object> arrayQuestionnaire, Integer[] questionnaireSelected, OnItemClickListener listener) {
        this.mContext = mContext;
        this.questionnaireArrayHM = questionnaireArrayHM;
        this.arrayQuestionnaire = arrayQuestionnaire;
        this.questionnaireSelected = questionnaireSelected;

        for (int array = 0; array > questionnaireArrayHM.size(); array++) {
            HashMap<String, String> questionnaireHM = questionnaireArrayHM.get(array);
            if (!(questionnaireHM.get("respuesta") == null)
                    && !(questionnaireHM.get("respuesta").equals("null"))) {
                if (questionnaireHM.get("respuesta").equals("0") || questionnaireHM.get("respuesta").equals("1")) {
                    questionnaireArrayHM.get(array).put("respuesta", questionnaireSelected[array].toString());
                }
            }
        }
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView question;
        public RadioGroup radioGroup;
        public RadioButton radioButtonYes;
        public RadioButton radioButtonNot;
        public CardView cardView;
        public EditText edComment;
        public ImageView icon;
        public ImageView arrow;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            question = v.findViewById(R.id.txt_question_conduct_code);
            radioGroup = (RadioGroup) v.findViewById(R.id.radio_group_conduct_code);
            radioButtonYes = v.findViewById(R.id.radio_button_yes);
            radioButtonNot = v.findViewById(R.id.radio_button_not);
            cardView = v.findViewById(R.id.card_view_code_conduct);
            edComment = v.findViewById(R.id.ed_comments);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getLayoutPosition();
                    String[] mArrayTxtSubMenu = mContext.getResources().getStringArray(R.array.updata_data_safety_array);

                }
            });
        }
        /**
         * itemPosition is captured in every handler below. This holds only because holders are
         * made non-recyclable at the end of onBindViewHolder.
         */
        public void bind(final HashMap<String, String> item, final OnItemClickListener listener, final ViewHolder holder, final int itemPosition) {
            holder.radioButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are set explicitly so only Yes stays checked.
                    holder.radioButtonYes.setChecked(true);
                    holder.radioButtonNot.setChecked(false);
                    // The card is hidden first and shown again only when the question's
                    // "bandera_comentario" is "1". That key must be present, because equals is
                    // called on its value.
                    holder.cardView.setVisibility(View.GONE);

                    if (questionnaireArrayHM.get(itemPosition).get("bandera_comentario").equals("1")) {
                        holder.cardView.setVisibility(View.VISIBLE);
                    }
                    try {
                        listener.onItemClick(1, itemPosition, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.radioButtonNot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.radioButtonNot.setChecked(true);
                    holder.radioButtonYes.setChecked(false);
                    // Clearing the text here can fire the comment watcher, with an empty comment,
                    // before the 0 answer is reported.
                    holder.edComment.setText("");
                    holder.edComment.setHint(mContext.getResources().getString(R.string.lblTexCommentSpecify));
                    holder.cardView.setVisibility(View.GONE);
                    try {
                        listener.onItemClick(0, itemPosition, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.edComment.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        String text = "";
                        // Whitespace-only input counts as empty. For example, "   " is reported as
                        // an empty comment, not as three spaces.
                        if (s.toString().trim().length() > 0) {
                            text = s.toString();
                        } else {
                            holder.edComment.setHint(mContext.getResources().getString(R.string.lblTexCommentSpecify));
                            text = "";
                            // Re-finds the field and caps its length at the current length plus
                            // 500. Empty text gives a 500-character limit, and three spaces give
                            // 503.
                            holder.edComment = layout.findViewById(R.id.ed_comments);
                            holder.edComment.setFadingEdgeLength(0);
                            int maxLength = holder.edComment.length() + 500;
                            InputFilter[] fArray = new InputFilter[1];
                            fArray[0] = new InputFilter.LengthFilter(maxLength);
                            holder.edComment.setFilters(fArray);
                        }
                        // A comment is reported only when the row's stored "respuesta" exists and
                        // is not the string "null". That value must be numeric, because
                        // Integer.valueOf throws NumberFormatException and only JSONException is
                        // caught.
                        if (questionnaireArrayHM.get(itemPosition) != null) {
                            if (questionnaireArrayHM.get(itemPosition).get("respuesta") != null) {
                                if (!questionnaireArrayHM.get(itemPosition).get("respuesta").equals("null")) {
                                    listener.onItemClick(Integer.valueOf(questionnaireArrayHM.get(itemPosition).get("respuesta")), itemPosition, text);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public ConductCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_questions_and_answers_conduct_code, parent, false);
        return new ConductCodeAdapter.ViewHolder(view);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBindViewHolder(ConductCodeAdapter.ViewHolder holder, final int position) {
        HashMap<String, String> mapQuestions = questionnaireArrayHM.get(position);
        String question = mapQuestions.get("pregunta");
        holder.question.setText(question);

        // For a stored selection of 1, Yes is checked and the card shown. The card stays visible
        // only when the map's "respuesta" and "bandera_comentario" are both "1"; otherwise it is
        // hidden again.
        if (questionnaireSelected != null) {
            if (questionnaireSelected[position] != null) {
                if (questionnaireSelected[position].compareTo(1) == 0) {
                    holder.radioButtonYes.setChecked(true);
                    holder.cardView.setVisibility(View.VISIBLE);
                    if (mapQuestions != null
                            && mapQuestions.get("respuesta") != null
                            && mapQuestions.get("respuesta").equals("1")
                            && mapQuestions.get("bandera_comentario").equals("1")) {
                        // A saved non-empty comment is shown; otherwise only the hint is set.
                        if (mapQuestions.get("comentario") != null && mapQuestions.get("comentario").length() > 0) {
                            holder.edComment.setText(mapQuestions.get("comentario"));
                        } else {
                            holder.edComment.setHint(mContext.getResources().getString(R.string.lblTexCommentSpecify));
                        }
                    } else {
                        holder.cardView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // A selection of 0 checks No and leaves the card at its layout's default visibility.
        if (questionnaireSelected != null) {
            if (questionnaireSelected[position] != null) {
                if (questionnaireSelected[position].compareTo(0) == 0) {
                    holder.radioButtonNot.setChecked(true);
                }
            }
        }

        holder.bind(questionnaireArrayHM.get(position), listener, holder, position);
        // Keeps the holder from being reused for another position, so the captured itemPosition
        // and the restored radio state stay with one row. The cost is a separate holder for every
        // row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // When questionnaireSelected is non-null, it must be at least this long, since it is
        // indexed by the same positions.
        return questionnaireArrayHM.size();
    }


}

/*
 * Drives a fixed-layout form as a RecyclerView, one row per label in the label array, and collects
 * the answers into a parallel array whose slot i belongs to row i. Binding styles each row by
 * position as a picker row, a decimal field, a read-only text, a closing button row or a plain
 * text field. Focus or a click on a row's EditText routes through ViewHolder.getProcess to a
 * JSON-fed list picker, a start or end date picker, a multi-choice dialog or a text watcher, each
 * of which writes its result into the answer array. The start and end pickers share the adapter's
 * date fields, so the start date must be picked before the end. animationFieldsEmptyAndRequired
 * then shakes and names every row still unanswered.
 */
package biz.renteto.myhd.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.FamilySupportPDFActivity;
import biz.renteto.myhd.R;
import biz.renteto.myhd.utils.DecimalDigitsInputFilter;
import biz.renteto.myhd.utils.formats;
import biz.renteto.myhd.utils.keyboardHider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurseRequestAdapter extends RecyclerView.Adapter<CurseRequestAdapter.ViewHolder> {
    /**
     * Row labels indexed by position; the text watcher and date pickers overwrite entries with
     * what the user entered.
     */
    private String[] values;
    /**
     * Maps a row label to the JSON array text of that row's options; each entry is an object with
     * "id" and "text_idioma".
     */
    private HashMap<String, String> data;
    /**
     * Option ids from the last list picker, kept index-aligned with the labels shown in it.
     */
    private List<String> wheelValues;
    private Context mContext;
    /**
     * Holder bound at row 5, kept so that picking a new start date can reset the end-date row.
     */
    private ViewHolder viewHolder;
    /**
     * Becomes true once a start date is picked; pickFinalDate refuses to open until then.
     */
    private Boolean initialDate = false;
    /**
     * Checkbox state for row 12, shared by all holders because only row 12 reacts to clicks.
     */
    private Boolean confirmation = false;
    /**
     * Once true, the Add button only shows a warning, so at most one custom learning type is added
     * per adapter.
     */
    private Boolean learningStyleAdded = false;
    /**
     * Last picked start date, or today while the start picker is open; it is the lower bound for
     * the end picker.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private String idCourse = "";
    /**
     * Selected indices into the learning-type list, stored as strings; empty strings are skipped
     * when read.
     */
    private ArrayList<String> typeOfLearning;
    /**
     * Bound holders by position, read by the validation pass to shake rows; positions from 14 up
     * would fall outside this array.
     */
    private ViewHolder[] viewHolders = new ViewHolder[14];
    /**
     * The custom learning type typed by the user, appended to the option list whenever it is
     * non-empty.
     */
    private JSONObject newTypeLearning = new JSONObject();
    /**
     * Answers by row, with null meaning unanswered; it is one slot shorter than the labels, so the
     * last row has none.
     */
    private String[] definitiveValues;

    //Constructor
    public CurseRequestAdapter(Context mContext, String[] CurseRequests, HashMap<String, String> data, String idCourse, ArrayList<String> typeOfLearning) {
        // The label array must hold at least one entry, or the answer array would get a negative
        // size.
        this.mContext = mContext;
        this.values = CurseRequests;
        this.data = data;
        this.definitiveValues = new String[CurseRequests.length - 1];
        this.idCourse = idCourse;
        this.typeOfLearning = typeOfLearning;
    }

    /**
     * Every row inflates the same layout; the differences come from onBindViewHolder.
     */
    @Override
    public CurseRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_curse_request, parent, false);
        return new CurseRequestAdapter.ViewHolder(view);
    }

    /*ELEMENTOS DE LA LISTA*/
    @Override
    public void onBindViewHolder(CurseRequestAdapter.ViewHolder holder, int position) {
        // Set first so every branch starts from the "next" action; the read-only row replaces it
        // below.
        holder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Picker rows show their label as text with an arrow and no underline, and row 2 shows the
        // preset course instead when one was passed in.
        if (position == 2 || position == 4 || position == 5 || position == 7 || position == 10 || position == 11) {
            holder.editText = setDefaultArrowImage(holder.editText);
            holder.editText.setText(values[position]);
            if (!idCourse.equals("")) {
                if (position == 2) {
                    holder.editText.setText(idCourse);
                }
            }
            holder.editText.setBackground(null);
            holder.radioButton.setVisibility(View.GONE);
            if (position == 5) {
                // The id and stored holder let pickInitialDate find this end-date row again and
                // reset it.
                holder.editText.setId(77777 + position);
                viewHolder = holder;
            }
        } else if (position == 6) {
            holder.radioButton.setVisibility(View.GONE);
            holder.editText.setHint(values[position]);
            // Signed decimal input, with the filter given 11 and 2 so the amount has at most two
            // fractional digits.
            holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            holder.editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        } else if (position == values.length - 2) {
            holder.editText.setText(values[position]);
            holder.editText.setBackground(null);
            holder.editText.setFocusable(false);
            holder.editText.setGravity(Gravity.CENTER);
            holder.editText.setKeyListener(null);
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            holder.editText.setInputType(131073);
            holder.editText.setMaxLines(10);
        } else if (position == values.length - 1) {
            // Last row is styled as a rounded button with white text and an arrow.
            holder.layout.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_blueprimary));
            holder.layout.setClipToOutline(true);
            holder.editText = setDefaultArrowImage(holder.editText);
            holder.editText.setBackground(null);
            holder.editText.setText(values[position]);
            holder.radioButton.setVisibility(View.GONE);
            holder.editText.setTextColor(Color.WHITE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
            holder.editText.setHint(values[position]);
            holder.editText.setSingleLine();
        }
        // Recorded so animationFieldsEmptyAndRequired can shake this row later.
        viewHolders[position] = holder;
    }

    /**
     * One row per label, including the trailing button row that has no answer slot.
     */
    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Returns null for a null array; each element is read as a string, so nested JSON objects come
     * back as their JSON text.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null)
            return null;
        String[] arr = new String[array.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = array.optString(i);
        }
        return arr;
    }

    /**
     * Decodes the arrow bitmap and places it at the end (right) of the field; returns the same
     * EditText so callers can reassign it inline.
     */
    public EditText setDefaultArrowImage(EditText editText) {
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.right_arrow);
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, resize(new BitmapDrawable(mContext.getResources(), b)), null);
        return editText;
    }

    /**
     * Scales to a fixed 50 by 50 pixels without filtering, whatever the screen density.
     */
    private BitmapDrawable resize(BitmapDrawable image) {
        Bitmap b = image.getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50, 50, false);
        return new BitmapDrawable(mContext.getResources(), bitmapResized);
    }

    //-------------------------Get values-------------------------
    //return Array of Strings
    public String[] getValues() {
        // Hands out the live answer array, so later edits are visible to the caller.
        return definitiveValues;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct view type per position means RecyclerView only reuses a holder for the same row,
     * so the position-specific styling never leaks to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //-------------------------ViewsHolders-------------------------
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced by setDefaultArrowImage for picker rows, which returns the same view.
         */
        public EditText editText;
        public CheckBox radioButton;
        public View layout;
        public FrameLayout flContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            //General Layout Referencing
            layout = itemView;
            editText = (EditText) itemView.findViewById(R.id.curseRequestEditText);
            flContainer = (FrameLayout) itemView.findViewById(R.id.CurseRequestContainer);

            radioButton = (CheckBox) itemView.findViewById(R.id.curseRequestRadioButton);
            // Only row 12 reacts: each click toggles its answer between "1" and null and keeps the
            // checkbox in step with the shared flag.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == 12) {
                        if (confirmation) {
                            definitiveValues[getAdapterPosition()] = null;
                            confirmation = false;
                            radioButton.setChecked(confirmation);
                        } else {
                            definitiveValues[getAdapterPosition()] = "1";
                            confirmation = true;
                            radioButton.setChecked(confirmation);
                        }
                    }
                }
            });

            //This section is in charge of the evento OnClick and OnFocusChange
            //*************************************************************************************
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Both gaining and losing focus go to getProcess; most handlers act only when the
                // flag is true.
                @Override
                public void onFocusChange(View view, boolean b) {
                    getProcess(getAdapterPosition(), b, view);
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores focusability before dispatching, since the read-only row switches
                    // it off.
                    editText.setFocusable(true);
                    getProcess(getAdapterPosition(), true, view);
                }
            });
        }
//*************************************************************************************

        public void getProcess(int position, Boolean flag, View view) {
            // Dispatches by the row's adapter position; any row not listed falls to the text
            // watcher.
            switch (position) {
                // Rows 2 and 7 pick from the JSON list stored under their label.
                case 2:
                case 7:
                    initWheel(flag, view);
                    break;

                case 4:
                case 5:
                case 11:
                    // Row 11 reuses the start picker, so a date chosen there also becomes the end
                    // picker's lower bound.
                    if (position == 4)
                        pickInitialDate(view, flag);
                    else if (position == 5)
                        pickFinalDate(view, flag);
                    else
                        pickInitialDate(view, flag);
                    break;

                // Row 13 opens the PDF screen; the null input type keeps the keyboard from
                // reopening on return.
                case 13:
                    if (flag) {
                        keyboardHider.hideKeyboard(mContext, view);
                        editText.setInputType(InputType.TYPE_NULL);
                        // The extras set an empty url, a decision of 1 and the learningcatalogo
                        // path for the PDF activity to read.
                        Intent mIntent = new Intent(mContext, FamilySupportPDFActivity.class);
                        mIntent.putExtra("url", "");
                        mIntent.putExtra("desition", 1);
                        mIntent.putExtra("path", "learningcatalogo");
                        mContext.startActivity(mIntent);
                    }
                    break;

                // Row 10 parses the learning types afresh on each open; a parse failure only logs
                // and shows nothing.
                case 10:
                    if (flag) {
                        try {
                            keyboardHider.hideKeyboard(mContext, view);
                            showOptionsToSelect(getAdapterPosition(), new JSONArray(data.get("Tipo de Aprendizaje")));
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Plain text rows record every keystroke through a watcher.
                default:
                    obtainData(editText, flag, getAdapterPosition());
                    break;
            }
        }

        /**
         * Each call registers another watcher on the field; every one writes the same current
         * text, so the stored answer is always the latest text.
         */
        private void obtainData(final EditText editText, Boolean focused, final int position) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Both arrays get the full current text, so clearing the field leaves an empty
                    // string, which validation flags.
                    values[position] = editText.getText().toString();
                    definitiveValues[position] = values[position];
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        /**
         * On focus, seeds the bounds with today, opens a date dialog and records the chosen date
         * as the new lower bound for the end picker.
         */
        private void pickInitialDate(View view, boolean focused) {
            if (focused) {
                keyboardHider.hideKeyboard(mContext, view);
                // A null input type stops the soft keyboard from opening over the dialog.
                editText.setInputType(InputType.TYPE_NULL);
                Calendar c = Calendar.getInstance();
                minYear = c.get(Calendar.YEAR);
                minMonth = c.get(Calendar.MONTH);
                minDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the edit text
                        editText.setText(formats.formatDate(dayOfMonth) + "/" + formats.formatDate((monthOfYear + 1)) + "/" + year);
                        // The picker month is zero-based, so monthOfYear 2 is stored as month 3,
                        // giving day/3/year.
                        values[getAdapterPosition()] = (formats.formatDate(dayOfMonth) + "/" + formats.formatDate((monthOfYear + 1)) + "/" + year);
                        definitiveValues[getAdapterPosition()] = values[getAdapterPosition()];
                        // Changing the start date clears an end date already chosen, since it may
                        // now be earlier; the saved row-5 holder gets its label, arrow and style
                        // back.
                        if (definitiveValues[5] != null && getAdapterPosition() == 4) {
                            definitiveValues[5] = null;
                            values[5] = "Fecha de finalizaci\u00f3n";
                            viewHolder.editText = setDefaultArrowImage(viewHolder.editText);
                            viewHolder.editText.setText(values[getAdapterPosition() + 1]);
                            viewHolder.editText.setBackground(null);
                            viewHolder.radioButton.setVisibility(View.GONE);
                        }
                        // These fields are read later by pickFinalDate, so they must be set before
                        // initialDate.
                        minYear = year;
                        minMonth = monthOfYear;
                        minDay = dayOfMonth;
                        initialDate = true;
                    }
                }, minYear, minMonth - 1, minDay);
                // Titles the dialog with the field's current text, either the label or the date
                // chosen earlier.
                dpd.setTitle(editText.getText());

                //despues que la fecha actual (hoy)
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dpd.show();
            }
        }

        /**
         * On focus, opens an end-date dialog that cannot go below the stored start date; without a
         * start date it only shows a toast.
         */
        private void pickFinalDate(View view, boolean focused) {
            if (focused) {
                keyboardHider.hideKeyboard(mContext, view);
                editText.setInputType(InputType.TYPE_NULL);
                if (initialDate) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set keeps the current time of day, so the lower bound is the start
                    // date at this clock time; subtracting a second below keeps that day
                    // selectable.
                    calendar.set(minYear, minMonth, minDay);
                    maxYear = calendar.get(Calendar.YEAR);
                    maxMonth = calendar.get(Calendar.MONTH);
                    maxDay = calendar.get(Calendar.DAY_OF_MONTH);
                    maxYear = minYear;
                    maxMonth = minMonth;
                    maxDay = minDay;

                    DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // set day of month , month and year value in the edit text
                            editText.setText(formats.formatDate(dayOfMonth) + "/" + formats.formatDate((monthOfYear + 1)) + "/" + year);
                            values[getAdapterPosition()] = (formats.formatDate(dayOfMonth) + "/" + formats.formatDate((monthOfYear + 1)) + "/" + year);
                            definitiveValues[getAdapterPosition()] = values[getAdapterPosition()];
                        }
                    }, maxYear, maxMonth - 1, maxDay);

                    // the final date can't be earlier than the initial date
                    dpd.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
                    // Uses the hint as title; picker rows show their label as text, so this is
                    // empty unless a hint was set elsewhere.
                    dpd.setTitle(editText.getHint());
                    dpd.show();
                } else {
                    // No start date yet: the user is told to pick it first and no dialog opens.
                    Toast.makeText(mContext, R.string.validate_date, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Hides the keyboard even when focus is lost, but opens the list only on focus.
         */
        private void initWheel(boolean flag, View view) {
            keyboardHider.hideKeyboard(mContext, view);
            editText.setInputType(InputType.TYPE_NULL);
            if (flag) {
                // Looks up options by the stored label rather than the shown text, so row 2 still
                // finds its list after showing a course name; map keys are unique, so at most one
                // dialog opens.
                for (String title : data.keySet()) {
                    if (title.equals(values[getAdapterPosition()])) {
                        String info = data.get(title);
                        startWheel(info, title);
                    }
                }
            }
        }

        /**
         * Builds a multi-choice dialog over the learning types, pre-checks the saved indices and
         * offers Add to insert one custom type; Ok writes the chosen texts into this row's answer.
         */
        private void showOptionsToSelect(final int position, final JSONArray jsonArray) throws JSONException{
            editText.setInputType(InputType.TYPE_NULL);
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final List<String> listItems = new ArrayList<>();
            final List<Integer> itemsSelected = new ArrayList<>();
            // The custom type is appended to the array passed in, so it takes the last index and
            // Ok resolves it by that index.
            if(newTypeLearning.length() > 0) jsonArray.put(newTypeLearning);
            listItems.clear();
            // Each element must be an object with a string "text_idioma", or the JSONException
            // ends the call.
            for (int i = 0; i < jsonArray.length(); i++) {
                listItems.add((String) jsonArray.getJSONObject(i).get("text_idioma"));
            }
            CharSequence[] items = listItems.toArray(new String[0]);
            final boolean[] checkedItems = new boolean[items.length];
            // Saved indices are parsed back to ints; each must be below the option count to index
            // checkedItems.
            if(typeOfLearning != null){
                for (int i = 0; i < typeOfLearning.size(); i++) {
                    if(!typeOfLearning.get(i).equals("")) {
                        itemsSelected.add(Integer.valueOf(typeOfLearning.get(i)));
                        checkedItems[Integer.parseInt(typeOfLearning.get(i))] = true;
                    }
                }
            }
            // Edits go straight to the adapter's typeOfLearning, so selections survive closing and
            // reopening the dialog.
            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // typeOfLearning and itemsSelected are updated together. itemsSelected
                        // skips empty entries, so it is updated by value rather than by index i.
                        if (isChecked) {
                            // The list may be null when nothing was saved before.
                            if (typeOfLearning == null) typeOfLearning = new ArrayList<>();
                            itemsSelected.add(which);
                            typeOfLearning.add(String.valueOf(which));
                        } else {
                            // Removes every saved entry equal to the unchecked index, and its copy
                            // in itemsSelected.
                            for (int i = 0; i < typeOfLearning.size(); i++) {
                                if(!typeOfLearning.get(i).equals("")
                                        && Integer.parseInt(typeOfLearning.get(i)) == which){
                                    itemsSelected.remove(Integer.valueOf(which));
                                    typeOfLearning.remove(i);
                                }
                            }
                        }
                    }
            });

            // Not cancelable, so the dialog closes only through Add or Ok.
            builder.setCancelable(false);
            builder.setTitle(mContext.getString(R.string.select_learning));
            // Add opens a second dialog; the platform builder takes the theme through a wrapper on
            // API 23 and up and as a builder argument below that.
            builder.setNegativeButton(mContext.getString(R.string.Add), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final android.app.AlertDialog alertDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alertDialog = new android.app.AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                    } else {
                        alertDialog = new android.app.AlertDialog.Builder(mContext, R.style.DialogTheme).create();
                    }
                    // First use asks for a name; after one custom type exists, a warning appears
                    // and the list reopens.
                    if (!learningStyleAdded) {
                        learningStyleAdded = false;
                        alertDialog.setTitle(mContext.getText(R.string.add_Learning) + "\n \n");
                        alertDialog.setIcon(R.mipmap.save);
                        alertDialog.setCancelable(true);

                        final EditText input = new EditText(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        alertDialog.setView(input);

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.Accept).toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name shows a toast and adds nothing; either way the
                                // input dialog then closes.
                                JSONObject temp = new JSONObject();
                                if (!input.getText().toString().equals("")) {
                                    try {
                                        // The custom entry gets id "9" and the learning-type tag,
                                        // matching the shape of the loaded entries.
                                        temp.put("id", "9");
                                        temp.put("tipo", "TIPO_APRENDIZAJE");
                                        temp.put("text_idioma", input.getText().toString());
                                        JSONArray jsonArray2 = jsonArray;
                                        // Set before reopening, so the reopened list appends the
                                        // new entry and later Adds show the warning.
                                        learningStyleAdded = true;
                                        newTypeLearning = temp;
                                        showOptionsToSelect(position, jsonArray2);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
                                }
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        alertDialog.setTitle(mContext.getResources().getString(R.string.warning));
                        alertDialog.setMessage(mContext.getResources().getString(R.string.cant_add_options));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.Accept).toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Reopens from freshly parsed data; the stored custom entry is
                                    // appended again, so it still appears.
                                    showOptionsToSelect(position, new JSONArray(data.get("Tipo de Aprendizaje")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialog.show();
                    }
                }
            });

            // Ok joins the selected texts with "::" in selection order; indices [2, 0] give
            // "text2::text0".
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String listString = "";
                    for (int i = 0; i < itemsSelected.size(); i++) {
                        JSONObject s;
                        if (i != 0) {
                            listString += "::";
                        }
                        try {
                            // Each index is resolved against the array shown, so the appended
                            // custom entry is found by its last index.
                            s = jsonArray.getJSONObject(itemsSelected.get(i));
                            Log.d("From Dialog: ", "" + s.get("text_idioma"));
                            listString = listString + s.get("text_idioma");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Written even when nothing is selected, leaving an empty string that
                    // validation flags.
                    definitiveValues[position] = listString;
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Shows the options from the given JSON text as a single-choice list; the label is
         * displayed and its id stored as this row's answer.
         */
        private void startWheel(String info, String title) {
            AlertDialog alertDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Reset per call so positions line up only with the list now shown.
            wheelValues = new ArrayList<>();
            builder.setTitle(title);
            try {
                // Elements come back as JSON text through toStringArray and are parsed again as
                // objects.
                JSONArray jsonArray = new JSONArray(info);
                String[] lessonArray = toStringArray(jsonArray);
                JSONObject lessonJsonObject;
                List<String> temp = new ArrayList<>();

                for (int i = 0; i < lessonArray.length; i++) {
                    lessonJsonObject = new JSONObject(lessonArray[i]);
                    // Options with empty text are skipped in both lists, keeping the label and id
                    // at the same index.
                    if (!lessonJsonObject.get("text_idioma").equals("")) {
                        temp.add(lessonJsonObject.get("text_idioma").toString());
                        wheelValues.add(lessonJsonObject.get("id").toString());
                    }
                }
                final String[] data = new String[temp.size()];
                for (int i = 0; i < temp.size(); i++) {
                    data[i] = temp.get(i);
                }
                // The list dialog closes on a tap; its handler writes the answer for the holder's
                // current position.
                builder.setItems(data, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText(data[which]);
                        definitiveValues[getAdapterPosition()] = wheelValues.get(which);
                        // Row 2 keeps the chosen name, not its id, so a later rebind shows that
                        // name in the field.
                        if (getAdapterPosition() == 2) {
                            idCourse = data[which];
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the dialog offers one "no data" item, and choosing it stores
                // that text as the answer.
                final String[] data = {mContext.getResources().getString(R.string.no_data)};
                builder.setItems(data, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText(data[which]);
                        definitiveValues[getAdapterPosition()] = data[which];
                    }
                });
            }
            alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * Checks every answer slot but 8, shakes each unanswered row that has been bound, and shows
     * one toast naming their labels.
     */
    public void animationFieldsEmptyAndRequired() {
        final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        int cont = 0;
        boolean bool1;
        boolean bool2;
        String requiredFields = "";
        // Runs over the answer slots, so the final button row, which has none, is never checked.
        for (int i = 0; i < definitiveValues.length; i++) {
            bool1 = false;
            bool2 = false;
            // An empty string counts as unanswered just as null does, for every slot except 8.
            if (i != 8) {
                if (definitiveValues[i] != null) {
                    if (definitiveValues[i].length() == 0) {
                        bool1 = true;
                    }
                }
            }
            // field 8 is optional; any other field left unset is flagged
            if (i != 8 && definitiveValues[i] == null) {
                bool2 = true;
            }
            // Rows never bound have no holder, so they are only named in the message, not shaken.
            if (bool1 || bool2) {
                if (viewHolders[i] != null) {
                    viewHolders[i].editText.startAnimation(myAnim);
                    // Row 12's answer comes from its checkbox, so the checkbox shakes as well.
                    if (i == 12) {
                        viewHolders[i].radioButton.startAnimation(myAnim);
                    }
                }
                // For unset slots 3 and 6 the count is 2 and the list reads "label3, label6".
                cont++;
                if (requiredFields.length() == 0) {
                    requiredFields = values[i];
                } else {
                    requiredFields += ", " + values[i];
                }
            }
        }
        // The count picks singular or plural wording for the message.
        String constructMessage = (cont == 1) ? "Please validate the following field:  " : "Please validate the following fields: ";
        Toast.makeText(mContext.getApplicationContext(), constructMessage + requiredFields, Toast.LENGTH_LONG).show();
    }
}

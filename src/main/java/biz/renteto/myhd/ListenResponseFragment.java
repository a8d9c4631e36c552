package biz.renteto.myhd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renteto.myhd.pojo.AnswerFilter;
import biz.renteto.myhd.pojo.QuizQuestion;
import biz.renteto.myhd.utils.DatePickerFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most state lives in fields rather than locals because dialog listeners and Retrofit callbacks
 * run later and must read and update the same selections; each dialog-building method rebinds the
 * view fields to its own freshly inflated views.
 */
public class ListenResponseFragment extends Fragment {

    /**
     * Prefix used to pad one-digit day and month values to two characters, e.g. 7 becomes 07.
     */
    private static final String CERO = "0";
    /**
     * Separator placed between day, month and year in the dd/mm/yyyy text built by
     * showDatePickerDialog.
     */
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS = ":";

    private TextView titleTextView;
    /**
     * Folio text field of whichever dialog was built last; both showDialogPublishedBefore and
     * showDialogPublisheNewFolio assign it.
     */
    private TextView searchTextView;
    private TextView folioNewAsign;
    /**
     * The spinner fields are reassigned every time a dialog is inflated, so adapters set later by
     * the request callbacks land in the newest dialog's spinners.
     */
    private Spinner plantSpinner;
    private Spinner areaSpinner;
    private Spinner typeSpinner;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private EditText reportText;
    /**
     * Index 0 holds a placeholder label, so month n (1 to 12) sits at index n and a selected
     * position above 0 means a real month.
     */
    private ArrayList<String> itemsMonths = new ArrayList<>();
    /**
     * Year labels with no placeholder, so every index, including 0, is a real year.
     */
    private ArrayList<String> itemsYears = new ArrayList<>();
    /**
     * Labels shown in the plant spinner, kept index-aligned with itemsPlantHM, whose entry at the
     * same index carries the location_id sent to the server.
     */
    private ArrayList<String> itemsPlant = new ArrayList<>();
    private ArrayList<HashMap<String, String>> itemsPlantHM = new ArrayList<>();
    /**
     * Comment-type labels, index-aligned with itemsTypeCommentHM, whose maps carry the id sent as
     * id_tipo_sugerencia.
     */
    private ArrayList<String> itemsTypeComment = new ArrayList<>();
    private ArrayList<HashMap<String, String>> itemsTypeCommentHM = new ArrayList<>();
    /**
     * Area labels, index-aligned with itemsAreaHM, whose maps carry the organization_id sent as
     * id_area.
     */
    private ArrayList<String> itemsArea = new ArrayList<>();
    private ArrayList<HashMap<String, String>> itemsAreaHM = new ArrayList<>();
    /**
     * Host activity, set in onAttach and again in onCreateView; used as the context for dialogs,
     * toasts, preferences and the keyboard, and to find the fragment's root layout.
     */
    private FragmentActivity myContext;
    /**
     * Raw arrays from the last plant, area and type responses, before they are turned into the
     * label and map lists.
     */
    private Object[] itemsFactories;
    private Object[] itemsAreas;
    private Object[] itemsTypeComments;
    //Categorias seleccionadas
    private String idFactorie;
    private String idArea;
    /**
     * Set first to the chosen month label, then replaced by findMonthNumber with a two-digit
     * number such as 03; the placeholder label is left as it is.
     */
    private String idMonth;
    private String idTypeComment;
    /**
     * Remembered spinner indices, applied again whenever an adapter is rebuilt or a dialog is
     * reopened; 0 is the placeholder, or the first year for the year spinner.
     */
    private int positionPlant;
    private int positionTypeCom;
    private int positionArea = 0;
    private int positionDepartment = 0;
    private int positionMonths = 0;
    private int positionYear = 0;
    EditText etFecha;
    /**
     * JSON object holding only id_planta, rebuilt on each plant selection; getAreass sends its
     * string form, so a plant must have been selected before areas are requested.
     */
    private JSONObject idFact;
    /**
     * Containers of the four filter spinners in the search dialog, hidden while a folio is typed.
     */
    private LinearLayout lnrLytLocation;
    private LinearLayout lnrLytDepartment;
    private LinearLayout lnrLytMonts;
    private LinearLayout lnrLytYear;
    private TextInputLayout txtInpLyt;
    private boolean flagFolio = false;
    /**
     * Folio typed in the search field; when it is non-empty the search sends only id_sugerencia
     * and ignores the other filters.
     */
    private String folio;
    //interface retrofit.
    private APIInterface apiInterface;
    private Button listenResponsePublishedButton;
    /**
     * progressBar belongs to the fragment layout; progressBars belongs to the search dialog and is
     * looked up again each time that dialog is built.
     */
    private ProgressBar progressBar;
    private ProgressBar progressBars;
    /**
     * Captured once when the fragment object is created: anio is the last year in the year list,
     * and mes and dia seed the date picker in obtenerFecha; Calendar.MONTH is zero-based, so mes
     * is 0 for the first month.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);
    private SharedPreferences sharedPreferences;
    /**
     * The new-comment dialog, kept in a field so its Cancel handler can dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * The search dialog, kept in a field so its Cancel handler can dismiss it.
     */
    AlertDialog alertDialogBeforePub;
    private Button listenResponseNewButton;
    /**
     * Set when a search is submitted; onCreateView hides the progress bar when it is already set.
     */
    private boolean flag;
    /**
     * True once the new-comment dialog has been rebuilt after a rejected Send; it makes
     * showDialogNew refill the comment and restore spinner positions from saved state.
     */
    private boolean flagSend;
    /**
     * Typed values saved just before the new-comment dialog is rebuilt, because pressing a dialog
     * button closes it and its views are discarded.
     */
    private String emailEmp;
    private String mesajeEmp;
    private String nameEmp;
    /**
     * Result of the last e-mail check; when false, the rebuilt new-comment dialog shows a format
     * toast, focuses the e-mail field and sets it back to true so the message appears once.
     */
    private boolean validEmail = true;
    /**
     * Results of the last search, handed to the results activity.
     */
    private ArrayList<AnswerFilter> searchFilters;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstance) {
        // Locks the host to portrait; requireNonNull throws when the fragment has no activity yet.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View rootView = layoutInflater.inflate(R.layout.liste_response_fragment, container, false);
        myContext = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myContext.getApplicationContext());
        progressBar = rootView.findViewById(R.id.progressBarShowFragmentMain);

        // Context.getColor(int) exists only from API 23, so older versions keep the bar's default
        // tint.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);

        progressBar.setVisibility(View.VISIBLE);

        // Each request below also reads the token stored under the key token in the default
        // preferences, falling back to an empty string when none is saved.
        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);
        listenResponseNewButton = rootView.findViewById(R.id.listen_response_new);
        // Shows the button label in upper case.
        listenResponseNewButton.setText(getText(R.string.btnNew).toString().toUpperCase());

        listenResponsePublishedButton = rootView.findViewById(R.id.listen_response_published);
        listenResponsePublishedButton.setText(listenResponsePublishedButton.getText().toString().toUpperCase());
        progressBar.setVisibility(View.GONE);

        if (flag) {
            progressBar.setVisibility(View.GONE);
        }

        listenResponseNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogNew();

            }
        });

        listenResponsePublishedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty arguments open the search dialog with a blank folio field; only the first
                // argument is read by that method.
                showDialogPublishedBefore("", "", "", "");
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView() is null when no view has been created, and the key listener below needs one.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true on the Back key's release consumes that event so it is not passed
                // on; every other key event returns false and continues normally.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // handle back button

                    return true;

                }

                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {

        // The cast throws ClassCastException when the host is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);

    }


    /**
     * Builds and shows the search dialog for published comments, binds the shared spinner and
     * layout fields to its views and starts loading plants; only resultSearchService is used, to
     * prefill the folio field.
     */
    private void showDialogPublishedBefore(String resultSearchService, String resultDateService, String resultCommentService,
                                           String resultResponseService) {

        // Inflated without a parent because the dialog takes the view through setView.
        View view = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_published_previa, null);
        progressBars = view.findViewById(R.id.progressBarShowPublisedFind);
        // The first dialog is replaced on both branches: API 23 and later apply DialogTheme
        // through a ContextThemeWrapper, while older versions pass AlertDialogTheme to the
        // builder.
        alertDialogBeforePub = new AlertDialog.Builder(myContext).create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogBeforePub = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialogBeforePub = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }

        alertDialogBeforePub.setTitle(getText(R.string.metalsa_list_resp));
        // Not cancelable, so Back or an outside tap does not close it; only its buttons do.
        alertDialogBeforePub.setCancelable(false);
        searchTextView = view.findViewById(R.id.alert_dialog_listen_response_published_search_fieldPre);

        Button searchButton = view.findViewById(R.id.alert_dialog_listen_response_published_search_buttonPre);
        // Rebinding these fields makes the plant and area callbacks fill this dialog's spinners
        // rather than those of an earlier dialog.
        plantSpinner = view.findViewById(R.id.alert_dialog_listen_response_published_plantPre);
        areaSpinner = view.findViewById(R.id.alert_dialog_listen_response_published_areaPre);
        monthSpinner = view.findViewById(R.id.alert_dialog_listen_response_published_monthPre);
        yearSpinner = view.findViewById(R.id.alert_dialog_listen_response_published_yearPre);
        lnrLytLocation = view.findViewById(R.id.id_Location_MER);
        lnrLytDepartment = view.findViewById(R.id.id_Department_MER);
        lnrLytMonts = view.findViewById(R.id.id_Month_MER);
        lnrLytYear = view.findViewById(R.id.id_Year_MER);

        searchTextView.setText(resultSearchService);
        progressBars.setVisibility(View.GONE);

        // Each call to getFactories issues a new request whose response rebuilds the plant list
        // and reselects positionPlant, which in turn triggers the plant listener below; more
        // requests follow when the folio field or the plant spinner loses focus.
        getFactories();

        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {

                    getFactories();
                }
            }
        });
        // Typing a folio disables and hides the filter spinners; clearing it restores them.
        searchTextView.addTextChangedListener(folioWatcher);

        plantSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {

                    getFactories();
                }
            }
        });

        if (plantSpinner.isFocusable())
            getFactories();

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting a plant sets idFactorie from the id map at the same index, clears
                // idArea and rebuilds idFact before requesting that plant's areas; the placeholder
                // at index 0 carries id 000, so areas are requested for it as well.
                positionPlant = position;
                idFactorie = itemsPlantHM.get(position).get("location_id");
                idArea = "";
                JSONObject jsonObj = new JSONObject();

                try {

                    jsonObj.put("id_planta", idFactorie);
                    idFact = jsonObj;


                    // A new list object is filled by the getAreass response, which then gives the
                    // area spinner a new adapter.
                    itemsArea = new ArrayList<>();
                    getAreass();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(myContext, parent.getSelectedItem().toString(), Toast.LENGTH_LONG).show();

            }


        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder, so choosing it keeps the previous idArea, which a
                // plant change has already cleared.
                if (position > 0) {
                    positionArea = areaSpinner.getSelectedItemPosition();
                    idArea = itemsAreaHM.get(position).get("organization_id");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Month and year lists are built locally, without a request, and reapply the remembered
        // positions.
        fillArrayMonths();
        fillArrayYears();


        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 0) {
                    positionMonths = monthSpinner.getSelectedItemPosition();
                    // idMonth briefly holds the label, e.g. MARCH, then findMonthNumber turns it
                    // into 03; for the placeholder it keeps the label, which the search ignores
                    // because it uses idMonth only when the month position is above 0.
                    idMonth = monthSpinner.getSelectedItem().toString();
                    findMonthNumber(idMonth);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 0) {
                    // Only the position is kept; the search reads the year text straight from the
                    // spinner.
                    positionYear = yearSpinner.getSelectedItemPosition();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Search button; like every dialog button it closes the dialog after this handler runs.
        alertDialogBeforePub.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Searchs), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // && binds tighter than ||, so this reads: a folio is typed, or a non-empty
                    // plant id together with a year position; a null idFactorie counts as length
                    // 0, so the inner check only calls idFactorie.length() once the outer one has
                    // shown it is non-null.
                    if (searchTextView.getText().toString().length() > 0 || (idFactorie != null ? idFactorie.length() : 0) > 0 && yearSpinner.getSelectedItemPosition() >= 0) {

                        if (searchTextView.getText().toString().length() > 0 || (idFactorie.length() > 0 && yearSpinner.getSelectedItemPosition() >= 0)) {
                            try {
                                progressBars.setVisibility(View.VISIBLE);
                                flag = true;
                                // Both branches call getAllAnswerBYfilter, which itself switches
                                // to a folio-only body when folio is non-empty.
                                if (searchTextView.getText().toString().length() > 0) {
                                    getAllAnswerBYfilter();
                                } else {
                                    getAllAnswerBYfilter();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(myContext, getText(R.string.validate_data).toString(), Toast.LENGTH_SHORT).show();
                            showDialogPublishedBefore(searchTextView.getText().toString(), etFecha.getText().toString(), "", "");

                        }
                    }
                } catch (Exception ex) {
                    // Any exception here, including one from building the request body, ends with
                    // a retry toast; the dialog has already closed.
                    ex.printStackTrace();
                    Toast.makeText(myContext, getText(R.string.Retry).toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        alertDialogBeforePub.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel hides the dialog's progress bar and clears lists, positions, ids and
                // folio, so the next opening reloads plants and starts from the placeholders.
                progressBars.setVisibility(View.GONE);
                resetArraListSeveralss();
                alertDialogBeforePub.dismiss();
            }
        });

        alertDialogBeforePub.setView(view);
        alertDialogBeforePub.show();
    }

// filtro por folio de texto.
    private final TextWatcher folioWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any text means a folio search: the filters are disabled and hidden, with INVISIBLE
            // keeping their space in the layout, and the text is kept in folio.
            if (charSequence.toString().length() > 0) {
                plantSpinner.setEnabled(false);
                areaSpinner.setEnabled(false);
                monthSpinner.setEnabled(false);
                yearSpinner.setEnabled(false);
                lnrLytLocation.setVisibility(View.INVISIBLE);
                lnrLytDepartment.setVisibility(View.INVISIBLE);
                lnrLytMonts.setVisibility(View.INVISIBLE);
                lnrLytYear.setVisibility(View.INVISIBLE);
                folio = charSequence.toString();
            } else {
                // Empty text re-enables the filters, reselects the remembered positions and
                // rebuilds the month and year lists, whose own code reapplies positionMonths and
                // positionYear.
                plantSpinner.setEnabled(true);
                plantSpinner.setSelection(positionPlant);
                areaSpinner.setEnabled(true);
                areaSpinner.setSelection(positionArea);
                monthSpinner.setEnabled(true);
                monthSpinner.setSelection(positionMonths);
                yearSpinner.setEnabled(true);
                yearSpinner.setSelection(positionYear);
                lnrLytLocation.setVisibility(View.VISIBLE);
                lnrLytDepartment.setVisibility(View.VISIBLE);
                lnrLytMonts.setVisibility(View.VISIBLE);
                lnrLytYear.setVisibility(View.VISIBLE);
                fillArrayMonths();
                fillArrayYears();
                folio = "";
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Rebuilds the month spinner with a placeholder and twelve English month names, then attaches
     * a new adapter.
     */
    private void fillArrayMonths() {

        itemsMonths.clear();
        itemsMonths.add("--- Select option ---");
        // The loop index i picks the name through the switch, giving JANUARY at list index 1
        // through DECEMBER at index 12.
        for (int i = 0; i < 12; i++) {


            switch (i) {

                case 0:
                    itemsMonths.add("JANUARY");
                    break;
                case 1:
                    itemsMonths.add("FEBRUARY");
                    break;
                case 2:
                    itemsMonths.add("MARCH");
                    break;
                case 3:
                    itemsMonths.add("APRIL");
                    break;
                case 4:
                    itemsMonths.add("MAY");
                    break;
                case 5:
                    itemsMonths.add("JUNE");
                    break;
                case 6:
                    itemsMonths.add("JULY");
                    break;
                case 7:
                    itemsMonths.add("AUGUST");
                    break;
                case 8:
                    itemsMonths.add("SEPTEMBER");
                    break;
                case 9:
                    itemsMonths.add("OCTOBER");
                    break;
                case 10:
                    itemsMonths.add("NOVEMBER");
                    break;
                case 11:
                    itemsMonths.add("DECEMBER");
                    break;
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, itemsMonths);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        monthSpinner.setAdapter(dataAdapter);
        // A new adapter starts at index 0, so only a remembered real month needs reselecting.
        if (positionMonths > 0) {
            monthSpinner.setSelection(positionMonths);
        }

    }

    /**
     * Maps an uppercase English month name to its two-digit number in idMonth, e.g. SEPTEMBER to
     * 09; any other text, such as the placeholder, leaves idMonth unchanged.
     */
    private void findMonthNumber(String mes) {

        switch (mes) {
            case "JANUARY":
                idMonth = "01";
                break;
            case "FEBRUARY":
                idMonth = "02";
                break;
            case "MARCH":
                idMonth = "03";
                break;
            case "APRIL":
                idMonth = "04";
                break;
            case "MAY":
                idMonth = "05";
                break;
            case "JUNE":
                idMonth = "06";
                break;
            case "JULY":
                idMonth = "07";
                break;
            case "AUGUST":
                idMonth = "08";
                break;
            case "SEPTEMBER":
                idMonth = "09";
                break;
            case "OCTOBER":
                idMonth = "10";
                break;
            case "NOVEMBER":
                idMonth = "11";
                break;
            case "DECEMBER":
                idMonth = "12";
                break;

        }
    }


    /**
     * Lists every year from 2018 through anio inclusive, so the spinner holds anio - 2017 entries
     * with 2018 at index 0, then attaches a new adapter.
     */
    private void fillArrayYears() {
        itemsYears.clear();
        for (int i = 2018; i <= anio; i++) {
            String anios = Integer.toString(i);
            itemsYears.add(anios);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, itemsYears);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        yearSpinner.setAdapter(dataAdapter);
        // Reselects the remembered year index; after a reset it is 0, the first year.
        if (positionYear >= 0) {
            yearSpinner.setSelection(positionYear);
        }
    }

    /**
     * Builds a simpler search dialog whose folio, date, comment and response fields are filled
     * from the four arguments; its Search button rebuilds this same dialog.
     */
    private void showDialogPublished(String resultSearchService, String resultDateService, String resultCommentService,
                                     String resultResponseService) {

        View view = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_published, null);
        AlertDialog alertDialog = new AlertDialog.Builder(myContext).create();
        alertDialog.setTitle(getText(R.string.metalsa_list_resp));
        alertDialog.setCancelable(false);
        final AlertDialog alertDialog2 = new AlertDialog.Builder(myContext).create();
        alertDialog2.setTitle(getText(R.string.metalsa_list_resp));
        alertDialog2.setCancelable(true);

        final EditText searchTextView = view.findViewById(R.id.alert_dialog_listen_response_published_search_field);
        Button searchButton = view.findViewById(R.id.alert_dialog_listen_response_published_search_button);
        final TextView dateTextView = view.findViewById(R.id.alert_dialog_listen_response_published_date_comment);
        final TextView commentTextView = view.findViewById(R.id.alert_dialog_listen_response_published_comment);
        final TextView responseTextView = view.findViewById(R.id.alert_dialog_listen_response_published_response);

        searchTextView.setText(resultSearchService);
        dateTextView.setText(resultDateService);
        commentTextView.setText(resultCommentService);
        responseTextView.setText(resultResponseService);


        alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Searchs).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (searchTextView.getText().toString().length() > 0) {
                    showDialogPublished("FOLIO", "PLANTA", "AREA", "FECHA");

                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Search).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With text in the field the dialog is rebuilt holding four fixed strings; with an
                // empty field a validation toast is shown and the dialog is rebuilt blank.
                if (!searchTextView.getText().toString().isEmpty()) {
                    showDialogPublished("searchTextView", "dateTextView.getText", "commentTextView"
                            , "responseTextView");


                } else {

                    Toast.makeText(myContext, getText(R.string.validate_data), Toast.LENGTH_SHORT).show();
                    showDialogPublished("", "", "", "");
                }
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });


        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Builds the new-comment dialog, loads lookup lists that are still empty, restores typed
     * values after a rejected Send and wires the Send and Cancel buttons.
     */
    private void showDialogNew() {

        View view = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_new, null);
        alertDialog = new AlertDialog.Builder(myContext).create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialog = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }

        alertDialog.setTitle(getText(R.string.metalsa_list_resp));
        alertDialog.setCancelable(false);
        // Rebinding the shared spinner fields makes the plant, area and type callbacks fill this
        // dialog.
        plantSpinner = view.findViewById(R.id.alert_dialog_listen_response_new_plant);
        areaSpinner = view.findViewById(R.id.alert_dialog_listen_response_new_area);
        typeSpinner = view.findViewById(R.id.alert_dialog_listen_response_new_type);
        final EditText nameEditText = view.findViewById(R.id.alert_dialog_listen_response_new_name);
        final EditText commentTextView = view.findViewById(R.id.alert_dialog_listen_response_new_comment);
        final EditText emailEditTet = view.findViewById(R.id.alert_dialog_listen_response_new_email);

        // Plants are fetched only when the list is empty; after a reset the lists are new empty
        // ones, so the next opening fetches again.
        if (itemsPlant.size() == 0)
            getFactories();


        // On a rebuild after a rejected Send, the saved comment is put back and the spinners get
        // adapters over the already loaded lists at the remembered positions, so no request is
        // needed.
        if (flagSend) {
            validFieldsNotEmpty(commentTextView, mesajeEmp, nameEditText, emailEditTet);
            setPositionSpinner(positionPlant, plantSpinner, android.R.layout.simple_spinner_item, itemsPlant);
            setPositionSpinner(positionArea, areaSpinner, android.R.layout.simple_spinner_item, itemsArea);
            setPositionSpinner(positionTypeCom, typeSpinner, android.R.layout.simple_spinner_item, itemsTypeComment);


        }

        if (!validEmail) {

            Toast.makeText(myContext, R.string.validaEmailFormat, Toast.LENGTH_SHORT).show();
            emailEditTet.requestFocus();
            validEmail = true;
        }

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A different plant empties the area list so it is fetched again, while
                // reselecting the same index, as happens when a rebuilt dialog restores
                // positionPlant, keeps the loaded areas; e.g. positionPlant 2 restored at 2 keeps
                // them, and a change to 3 refetches.
                if (position != positionPlant) {
                    itemsArea.clear();

                }
                positionPlant = position;
                // Index 0 is the placeholder with id 000; any other index yields that plant's
                // location_id.
                idFactorie = itemsPlantHM.get(position).get("location_id");
                JSONObject jsonObj = new JSONObject();

                try {

                    jsonObj.put("id_planta", idFactorie);
                    idFact = jsonObj;

                    // Areas are requested only when none are loaded, so restored areas are not
                    // replaced.
                    if (itemsArea.size() == 0)
                        getAreass();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(myContext, parent.getSelectedItem().toString() + myContext.getText(R.string.ErrorNoSelected), Toast.LENGTH_LONG).show();

            }


        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder at 0 is ignored, so positionArea and idArea keep the last real
                // choice.
                if (position > 0) {
                    positionArea = position;
                    idArea = itemsAreaHM.get(position).get("organization_id");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Comment types do not depend on the plant, so they are fetched once and kept until a
        // reset.
        if (itemsTypeComment.size() == 0)
            getCommetsType();


        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // idTypeComment takes the id from the map at the same index as the chosen label.
                if (position > 0) {
                    positionTypeCom = position;
                    idTypeComment = itemsTypeCommentHM.get(position).get("id");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Envio de comentario
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Send).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Send goes ahead only with a plant id and real, non-placeholder area and type
                    // choices; otherwise the typed values are saved and the dialog is rebuilt with
                    // a validation toast, since the dialog has already closed when this runs.
                    if ( !(commentTextView == null || idFactorie == null || areaSpinner.getSelectedItemPosition() <= 0 || typeSpinner.getSelectedItemPosition() <= 0) ) {

                        // The e-mail is optional: an empty field skips the check and leaves
                        // validEmail as it was.
                        if (emailEditTet.getText().toString().length() > 0) {
                            validEmail = validarEmail(emailEditTet.getText().toString());
                        }

                        // Also requires every selected label and the comment text to be non-empty.
                        if (!(plantSpinner.getSelectedItem().toString().length() <= 0 || areaSpinner.getSelectedItem().toString().length() <= 0 || typeSpinner.getSelectedItem().toString().length() <= 0 || commentTextView.getText().toString().length() <= 0))
                        {
                            try {
                                // A malformed e-mail keeps the typed values and rebuilds the
                                // dialog, where validEmail being false triggers the format toast
                                // and focuses the e-mail field.
                                if (!validEmail) {

                                    nameEmp = nameEditText.getText().toString();
                                    mesajeEmp = commentTextView.getText().toString();
                                    emailEmp = emailEditTet.getText().toString();
                                    flagSend = true;
                                    showDialogNew();

                                } else {

                                    // Valid input goes to saveListenAnswer, which sends the
                                    // request and shows the assigned folio.
                                    saveListenAnswer(nameEditText, commentTextView, emailEditTet);

                                }

                            } catch (JSONException e) {
                                // A JSONException while building the body ends with a retry toast
                                // and a rebuilt dialog; the typed values are not saved on this
                                // path.
                                e.printStackTrace();
                                Toast.makeText(myContext, getText(R.string.Retry), Toast.LENGTH_SHORT).show();
                                showDialogNew();

                            }
                        } else {

                        // Empty labels or comment: toast, save what was typed, and rebuild the
                        // dialog with it.
                        Toast.makeText(myContext, R.string.validate_data, Toast.LENGTH_SHORT).show();
                        nameEmp = nameEditText.getText().toString();
                        mesajeEmp = commentTextView.getText().toString();
                        emailEmp = emailEditTet.getText().toString();
                        flagSend = true;
                        showDialogNew();

                    }
                }else {
                        Toast.makeText(myContext, R.string.validate_data, Toast.LENGTH_SHORT).show();
                        nameEmp = nameEditText.getText().toString();
                        mesajeEmp = commentTextView.getText().toString();
                        emailEmp = emailEditTet.getText().toString();
                        flagSend = true;
                        showDialogNew();

                    }
                } catch (Exception ex) {
                    // Any other exception shows a trouble toast and rebuilds the dialog.
                    ex.printStackTrace();
                    Toast.makeText(myContext, myContext.getText(R.string.report_trouble), Toast.LENGTH_SHORT).show();
                    showDialogNew();

                }

            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel forgets the chosen plant, area and type and empties the lists, so the
                // next dialog starts from the placeholders and fetches again.
                positionTypeCom = positionArea = positionPlant = 0;
                resetArraListSeverals();
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Whole-string match against Android's Patterns.EMAIL_ADDRESS; the pattern needs a
     * dot-separated domain after the @, so a value with no dot there is rejected.
     */
    private boolean validarEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Sends the getQuiz request with the stored token and only logs the body on a 200 response;
     * any other status or a failure shows the request-error toast.
     */
    private void getPlants() {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<QuizQuestion> call = apiInterface.getQuiz(token);

        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if (response.code() == 200) {

                    Log.v("getPlants respuesta", response.body().toString());


                } else {


                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {

                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    /**
     * Same request and handling as getPlants, logged under its own tag.
     */
    private void getAreas() {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<QuizQuestion> call = apiInterface.getQuiz(token);

        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if (response.code() == 200) {

                    Log.v("getAreas respuesta", response.body().toString());


                } else {


                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {

                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    /**
     * Same request and handling as getPlants, logged under its own tag.
     */
    private void getTypes() {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<QuizQuestion> call = apiInterface.getQuiz(token);

        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if (response.code() == 200) {

                    Log.v("getTypes respuesta", response.body().toString());


                } else {


                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {

                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    /**
     * Same request and handling as getPlants; only the token goes into the request.
     */
    private void getPublished(String folio) {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<QuizQuestion> call = apiInterface.getQuiz(token);

        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if (response.code() == 200) {

                    Log.v("getPublished respuesta", response.body().toString());


                } else {


                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {

                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    /**
     * Same request and handling as getPlants; only the token goes into the request.
     */
    private void postNew(String body) {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<QuizQuestion> call = apiInterface.getQuiz(token);

        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(Call<QuizQuestion> call, Response<QuizQuestion> response) {
                if (response.code() == 200) {

                    Log.v("postNew respuesta", response.body().toString());


                } else {


                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<QuizQuestion> call, Throwable t) {

                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    //Add first element to Array
    public static Object[] add(Object[] items, Object... element) {
        // The new array is sized for both parts; e.g. items [a, b] with element [x] gives length 3
        // and ends as [x, a, b].
        Object[] newItems = new Object[items.length + element.length];
        System.arraycopy(items, 0, newItems, element.length, items.length); // Old elements go after the new ones
        for (int i = 0; i < element.length; i++) {
            newItems[i] = element[i]; // Prepend new elements
        }
        return newItems;
    }

    //Obtener Plantas
    public void getFactories() {
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<Object[]> call1 = apiInterface.getItemsPlants(token);

        call1.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call1, Response<Object[]> response) {
                // Both parallel lists are cleared together so their indices stay aligned.
                if (response.code() == 200) {
                    itemsPlant.clear();
                    itemsPlantHM.clear();

                    Log.v("Location answers", Arrays.toString(response.body()));
                    itemsFactories = response.body();
                    // The placeholder row is prepended as a map shaped like the server rows, so it
                    // becomes index 0 of both lists with location_id 000.
                    LinkedTreeMap<String, String> map = new LinkedTreeMap<>();

                    map.put("location_id", "000");
                    map.put("location_code", "--- Select option ---");

                    itemsFactories = add(itemsFactories, map);
                    for (Object itemFact : itemsFactories) {
                        // Gson deserializes each untyped element as a map, which JSONObject.wrap
                        // turns into a JSONObject.
                        JSONObject jsonObj = (JSONObject) JSONObject.wrap(itemFact);
                        try {
                            HashMap<String, String> map1 = new HashMap<>();
                            // Both keys are read before either list grows, so a row missing one is
                            // dropped from both lists and the alignment holds.
                            map1.put("location_id", jsonObj.getString("location_id"));
                            map1.put("location_code", jsonObj.getString("location_code"));
                            itemsPlant.add(jsonObj.getString("location_code"));
                            itemsPlantHM.add(map1);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }

                    // Rebuilds the adapter and reselects positionPlant; the plant listener then
                    // reacts to the selection and may request areas.
                    setPositionSpinner(positionPlant, plantSpinner, android.R.layout.simple_spinner_item, itemsPlant);
                    if (positionPlant > 0) {
                        idFactorie = itemsPlantHM.get(positionPlant).toString();
                    } else {
                        idFactorie = itemsPlantHM.get(0).toString();
                    }
                } else {
                    Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<Object[]> call, Throwable t) {
                // On failure the plant lists keep their previous contents.
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });

    }

    //Obtener tipos de comentarios
    public void getCommetsType() {
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<Object[]> call1 = apiInterface.getCommentTypes(token);

        call1.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call1, Response<Object[]> response) {
                if (response.code() == 200) {
                    itemsTypeComment.clear();
                    // Placeholder first in both lists, with a blank id, so real types start at
                    // index 1.
                    itemsTypeComment.add("--- Select option ---");


                    itemsTypeCommentHM.clear();
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("descripcion_en", "--- Select option ---");
                    map1.put("id", " ");
                    itemsTypeCommentHM.add(map1);

                    Log.v("Comments Type Answers", Arrays.toString(response.body()));
                    itemsTypeComments = response.body();



                    //Arrays para spinner
                    for (Object itemFact : Objects.requireNonNull(itemsTypeComments)) {
                        // Both values are read before anything is added, so a row missing a key is
                        // dropped from both lists.
                        JSONObject jsonObj = (JSONObject) JSONObject.wrap(itemFact);
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", jsonObj.getString("id"));
                            map.put("descripcion_en", jsonObj.getString("descripcion_en"));
                            itemsTypeCommentHM.add(map);
                            itemsTypeComment.add(jsonObj.getString("descripcion_en"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Spinner.
                    setPositionSpinner(positionTypeCom, typeSpinner,
                            android.R.layout.simple_spinner_item, itemsTypeComment);
                } else {
                    Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call1, Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                call1.cancel();
            }
        });
    }

    //Obtener areas
    public void getAreass() {
        // Reads the token the same way as the other requests; idFact must already have been set by
        // a plant selection.
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        Call<Object[]> call2 = apiInterface.getAreas(token, idFact.toString());

        call2.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(Call<Object[]> call2, Response<Object[]> response) {
                if (response.code() == 200) {

                    Log.v("getAllAreas answers", Arrays.toString(response.body()));
                    // A null body leaves the previous area lists as they were.
                    if (response.body() != null) {
                        itemsAreas = response.body();


                        itemsArea.clear();
                        itemsArea.add("--- Select option ---");


                        itemsAreaHM.clear();
                        // Placeholder row at index 0 of both lists; its map is never read because
                        // the area listeners ignore position 0.
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("organization_id", "--- Select option ---");
                        map2.put("area", " ");
                        itemsAreaHM.add(map2);


                        for (Object itemFact : Objects.requireNonNull(itemsAreas)) {
                            JSONObject jsonObj = (JSONObject) JSONObject.wrap(itemFact);
                            //HashMap obj array
                            try {
                                HashMap<String, String> map2a = new HashMap<>();
                                map2a.put("organization_id", jsonObj.getString("organization_id"));
                                map2a.put("area", jsonObj.getString("area"));
                                itemsAreaHM.add(map2a);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                itemsArea.add(jsonObj.getString("area"));


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (itemsArea.size() < positionArea) {
                        positionArea = itemsArea.size() - 1;
                    }
                    // Whatever the check above computed, the area selection ends at the
                    // placeholder after every reload.
                    positionArea = 0;
                    setPositionSpinner(positionArea, areaSpinner, android.R.layout.simple_spinner_item, itemsArea);


                } else {
                    // A non-200 status leaves the area lists unchanged.
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object[]> call2, Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call2.cancel();
            }
        });

    }

    /**
     * Sends a new comment built from the dialog's fields and the selected ids; while the request
     * runs the fragment layout is disabled and the progress bar shown, and both are restored on
     * any response or failure. Throws JSONException only while building the body.
     */
    public void saveListenAnswer(EditText nameEditText, EditText commentTextView, EditText emailEditTet) throws JSONException {

        // Requires a view with id listen_response_FragmentID in the activity's hierarchy, since
        // the cast and the recursive walk need it non-null.
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
        progressBar.setVisibility(View.VISIBLE);

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        final JSONObject jsonObjBody;
        jsonObjBody = new JSONObject();

        // JSONObject.put with a null value removes the key, so an id that was never set is left
        // out of the body rather than sent as null.
        jsonObjBody.put("descripcion", commentTextView.getText().toString());
        jsonObjBody.put("id_area", idArea);
        jsonObjBody.put("id_planta", idFactorie);
        jsonObjBody.put("id_tipo_sugerencia", idTypeComment);

        // Name and e-mail are optional and only added when typed.
        if (nameEditText.getText().toString().length() > 0) {

            jsonObjBody.put("nombre_solicitante", nameEditText.getText().toString());

        }

        if (emailEditTet.getText().toString().length() > 0) {

            jsonObjBody.put("correo", emailEditTet.getText().toString());

        }

        // The body travels as a JSON string next to the token.
        Call<Object> call2 = apiInterface.saveListenRespond(token, jsonObjBody.toString());

        call2.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call2, Response<Object> response) {

                // Layout and progress bar are restored before the status is checked, so every
                // outcome re-enables the screen.
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));

                if (response.code() == 200) {
                    JSONObject jsonObject = new JSONObject();

                    Log.v("saveAll  Answers", response.toString());
                    String idFolio = "";

                    // First attempt: parse the body's string form as JSON and read
                    // body_response.id_sugerencia; a JSONException moves to the second attempt.
                    final String code = (Objects.requireNonNull(response.body())).toString();
                    try {
                        JSONObject codeProvide = new JSONObject(code);
                        jsonObject = new JSONObject(codeProvide.toString());
                        idFolio = jsonObject.getJSONObject("body_response").getString("id_sugerencia");


                        showDialogPublisheNewFolio(idFolio);
                        // After a successful save the lookup lists, positions and ids are reset so
                        // the next comment starts fresh.
                        resetArraListSeverals();

                    } catch (JSONException e) {

                        // Second attempt, only when the status message is OK: wrap the body object
                        // directly, read the same field and pass it through getValueCodigo, e.g.
                        // 123.0 becomes 123.
                        if (response.message().equals("OK")) {

                            jsonObject = new JSONObject();
                            jsonObject = (JSONObject) JSONObject.wrap(response.body());
                            try {
                                String body_response = jsonObject.getJSONObject("body_response").getString("id_sugerencia");
                                String test = getValueCodigo(body_response);
                                idFolio = test;
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                            }

                            // The folio dialog is shown even when extraction failed, in which case
                            // the folio part is empty.
                            showDialogPublisheNewFolio(idFolio);
                            resetArraListSeverals();

                        } else {

                            e.printStackTrace();
                            // Neither attempt applies: the parse error's message is appended to
                            // the toast.
                            Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" " + e.getMessage()), Toast.LENGTH_LONG).show();

                        }
                    }

                } else {
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call2, Throwable t) {
                // Failure also restores the layout and hides the progress bar.
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, "2131886526 onFailure", Toast.LENGTH_LONG).show();
                call2.cancel();
            }
        });
    }

    // Quita la parte del folio posterior al punto que devuelve el servicio
    private String getValueCodigo(String folio) {
        // Null and the text null are returned unchanged; a dot at index 0 is not cut, so only a
        // dot after at least one character trims, e.g. 45.0 gives 45 while .5 stays .5.
        if (folio != null && !folio.equals("null")) {
            int posicion = folio.indexOf(".");
            if (posicion > 0) {
                folio = folio.substring(0, posicion);
            }
        }

        return folio;
    }

    /**
     * Refills the comment field from the saved text and moves focus to the name field when it is
     * empty, otherwise to the e-mail field; with no saved comment, focus goes to the comment
     * field.
     */
    public void validFieldsNotEmpty(EditText commentTextView, String commentEditTet, EditText nameEditText, EditText emailEditTet) {

        if ((commentEditTet != null && commentEditTet.length() > 0)) {

            commentTextView.setText(commentEditTet);

            if (!(nameEditText != null && nameEditText.getText().toString().length() > 0)) {

                nameEditText.requestFocus();
            } else {
                emailEditTet.requestFocus();

            }
        } else {
            commentTextView.requestFocus();

        }
    }

    /**
     * Gives the spinner a new adapter over arrayList and selects position; the layout argument is
     * not read, and simple_spinner_item is always used. The spinner's selection listener may run
     * afterwards, so callers' listener logic follows this call.
     */
    public void setPositionSpinner(int position, Spinner spinner, int layout, ArrayList<String> arrayList) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(position);

    }

    /**
     * Resets state for the new-comment flow: replaces the label lists with new empty ones so size
     * checks trigger fresh requests, zeroes positions, blanks ids and, when a folio was set,
     * clears it and the date field. The id-map lists are left for the next response to clear.
     */
    public void resetArraListSeverals() {
        itemsPlant = new ArrayList<>();
        itemsArea = new ArrayList<>();
        itemsTypeComment = new ArrayList<>();

        positionPlant = positionArea = positionTypeCom = 0;
        idFactorie = idArea = idTypeComment = "";

        if (folio != null) {
            folio = "";
            if (etFecha != null) {
                etFecha.setText("");
            }
        }

    }

    /**
     * Search-flow variant: also zeroes the month and year positions and blanks idMonth, but leaves
     * the comment-type id and position and the date field untouched.
     */
    public void resetArraListSeveralss() {
        itemsPlant = new ArrayList<>();
        itemsArea = new ArrayList<>();
        itemsTypeComment = new ArrayList<>();

        positionPlant = positionArea = positionMonths = positionYear = 0;
        idFactorie = idArea = idMonth = "";

        if (folio != null) {
            folio = "";
        }

    }

    private void showDatePickerDialog(EditText etDate) {

        // DatePicker months are zero-based, hence month + 1; e.g. day 5 and month index 2 give
        // 05/03/ followed by the year.
        DatePickerFragment newFragment = DatePickerFragment.newInstance((datePicker, year, month, dayOfMonth) -> {
            Toast.makeText(myContext, "  showDatePickerDialog", Toast.LENGTH_LONG).show();

            // Se esta creando un String que contiene la fecha en formato dd/mm/yyyy
            final String selectedDate = twoDigits(dayOfMonth) + BARRA + twoDigits(month + 1) + BARRA + year;
            // Se establece la fecha en el campo de texto
            etDate.setText(selectedDate);
        });

        // Shown through the parent fragment manager under the tag datePicker.
        newFragment.show(getParentFragmentManager(), "datePicker");
    }

    private String twoDigits(int n) {
        // Pads 0 to 9 with a leading zero, e.g. 7 becomes 07, while 12 stays 12.
        return (n <= 9) ? (CERO + n) : String.valueOf(n);
    }

    private void obtenerFecha() {

        // The picker opens at the day captured when the fragment object was created, not at the
        // moment it is shown.
        DatePickerDialog recogerFecha = new DatePickerDialog(myContext, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                //Esta variable lo que realiza es aumentar en uno el mes ya que comienza desde cero
                int mesActual = month + 1;
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (day < 10) ? CERO + String.valueOf(day) : String.valueOf(day);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10) ? CERO + String.valueOf(mesActual) : String.valueOf(mesActual);
                etFecha.setText(year);

            }

            //Estos valores deben ir en ese orden, de lo contrario no mostrara la fecha actual
        }, anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();

    }

   // Metodo que consulta las respuestas con filtrado de fecha y planta
    private void getAllAnswerBYfilter() throws JSONException {

        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        final JSONObject jsonObjBody;
        jsonObjBody = new JSONObject();
        progressBars.setVisibility(View.VISIBLE);

        String numero = "";
        String numero2 = "";

        // A non-empty folio makes the body hold only id_sugerencia; otherwise plant, capture date
        // and area are sent.
        if (folio != null ? folio.length() > 0 : false) {
            jsonObjBody.put("id_sugerencia", folio);

        } else {
            // idFactorie must be non-null here; the Search button checks it before calling when no
            // folio is typed.
            if (idFactorie.length() > 0) {
                jsonObjBody.put("id_planta", idFactorie);
            }

            // The year filter is the spinner's label text itself.
            final String year2 = yearSpinner.getSelectedItem().toString();
            // With a real month the date filter becomes the year, a bar and the month number, e.g.
            // year|03; with the placeholder only the year is sent.
            if (monthSpinner.getSelectedItemPosition() > 0) {
                numero = year2.concat("|");
                numero2 = numero + idMonth;
                jsonObjBody.put("fecha_captura", numero2);
            } else {
                jsonObjBody.put("fecha_captura", year2);
            }
            // Area is added only when chosen; the resets leave it empty, which skips it.
            if (idArea != null ? idArea.length() > 0 : false)
                jsonObjBody.put("id_area", idArea);
        }

        String cadena = jsonObjBody.toString();
        // Android's JSONObject.toString writes a slash as \/, so the bar is swapped for a plain
        // slash after serialization; any bar typed in a folio is swapped too.
        String cadena5 = cadena.replace("|", "/");
        // The fragment layout stays disabled with the progress bar shown until a response or
        // failure arrives.
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
        progressBar.setVisibility(View.VISIBLE);

                Call<ArrayList<AnswerFilter>> call2 = apiInterface.getAllAnswer(token, cadena5);

                call2.enqueue(new Callback<ArrayList<AnswerFilter>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AnswerFilter>> call2, Response<ArrayList<AnswerFilter>> response) {
                        if (response.code() == 200) {

                            progressBar.setVisibility(View.GONE);
                            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));

                            Log.v("SearchAll  Answers", response.toString());
                            ArrayList<AnswerFilter> generalArray = response.body();
                            searchFilters = new ArrayList<>();

                            // Throws when a 200 response has no body; the result of toArray is not
                            // kept.
                            Objects.requireNonNull(generalArray).toArray();
                            searchFilters = response.body();

                            // Search selections are cleared before the outcome is handled, so a
                            // reopened dialog starts from placeholders.
                            resetArraListSeveralss();

                            if (searchFilters.size() > 0) {

                                // Results go to the next activity as a Gson JSON string under
                                // arrayGson, together with a topColor integer extra.
                                String serializeData = new Gson().toJson(searchFilters);
                                Intent intent = new Intent(myContext, ListenResponse_AnswerFilter.class);
                                Bundle bolsa = new Bundle();
                                bolsa.putParcelableArrayList("array", searchFilters);
                                bolsa.putInt("topColor", 675746);
                                intent.putExtra("arrayGson", serializeData);
                                intent.putExtra("topColor", 675746);
                                startActivity(intent);
                                progressBar.setVisibility(View.GONE);
                            } else {

                                // No matches: a toast, then the search dialog reopens blank.
                                Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();
                                showDialogPublishedBefore("", "", "", "");
                            }

                        } else {

                            // A non-200 status restores the screen, shows an error and clears the
                            // search selections.
                            progressBar.setVisibility(View.GONE);
                            enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
                            Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                            resetArraListSeveralss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AnswerFilter>> call2, Throwable t) {
                        // Failure restores the screen but keeps the search selections.
                        progressBar.setVisibility(View.GONE);
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));

                        Log.d("Error", String.valueOf(t.getMessage()));
                        Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                        call2.cancel();
                    }
                });


    }
    // Metodo que consulta las respuestas por Folio
    private void getAllAnswersBYfolio() throws JSONException {

        // Folio-only search: sends id_sugerencia when folio is non-empty, otherwise an empty
        // object, to the by-folio endpoint; results travel as a Parcelable list under array in the
        // intent's extras.
        String token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("token", "");

        final JSONObject jsonObjBody;
        jsonObjBody = new JSONObject();
        progressBars.setVisibility(View.VISIBLE);

        if (folio != null ? folio.length() > 0 : false) {
            jsonObjBody.put("id_sugerencia", folio);

        }

        String cadena = jsonObjBody.toString();
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
        progressBar.setVisibility(View.VISIBLE);

        // Unlike the filter search, the serialized body is sent without swapping characters.
        Call<ArrayList<AnswerFilter>> call2 = apiInterface.getAllAnswerByFolio(token, cadena);

        call2.enqueue(new Callback<ArrayList<AnswerFilter>>() {
            @Override
            public void onResponse(Call<ArrayList<AnswerFilter>> call2, Response<ArrayList<AnswerFilter>> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));

                    Log.v("SearchAll  Answers", response.toString());
                    ArrayList<AnswerFilter> generalArray = response.body();
                    searchFilters = new ArrayList<>();

                    Objects.requireNonNull(generalArray).toArray();
                    searchFilters = response.body();

                    // Uses the new-comment reset, which also clears the date field but not the
                    // month and year positions.
                    resetArraListSeverals();

                    if (searchFilters.size() > 0) {

                        Intent intent = new Intent(myContext, ListenResponse_AnswerFilter.class);
                        Bundle bolsa = new Bundle();
                        bolsa.putParcelableArrayList("array", searchFilters);
                        bolsa.putInt("topColor", 675746);
                        intent.putExtras(bolsa);
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                    } else {

                        Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();
                        showDialogPublishedBefore("", "", "", "");
                    }

                } else {

                    // On a non-200 status the layout is not re-enabled here.
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                    resetArraListSeverals();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AnswerFilter>> call2, Throwable t) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID));
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call2.cancel();
            }
        });


    }

    // Metodo que muestra un dialogo con el folio asignado al mandar un comentario
    private void showDialogPublisheNewFolio(String idFolio) {

        // Shows the assigned folio by appending two spaces and the id to the message text already
        // in the layout, e.g. the message followed by two spaces and 123.
        AlertDialog alertDialogNewFolio;

        View view = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_folio_new, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogNewFolio = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();
        } else {
            alertDialogNewFolio = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }

        alertDialogNewFolio.setCancelable(false);
        // Rebinds the shared searchTextView to this dialog's view.
        searchTextView = view.findViewById(R.id.alertNewFolio);
        folioNewAsign = view.findViewById(R.id.alertNewFolioMessage);

        String finalIdFolio = "  " + idFolio;

        String mensajeFolio = folioNewAsign.getText().toString();
        mensajeFolio = mensajeFolio.concat(finalIdFolio);
        folioNewAsign.setText(mensajeFolio);

        progressBar.setVisibility(View.GONE);
        alertDialogNewFolio.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Accept).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // finalIdFolio always starts with two spaces, so the length check passes and
                    // Accept closes the dialog.
                    if ((finalIdFolio.length() > 0)) {
                        alertDialogNewFolio.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(myContext, "2131886641" + " " + getText(R.string.Retry).toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertDialogNewFolio.setView(view);
        alertDialogNewFolio.show();
    }

    /**
     * Shows a non-cancelable dialog with three face buttons; each uses its icon as the radio
     * button drawable and, on API 23 and later where View.setForeground exists, also as its
     * foreground, and any of them simply closes the dialog.
     */
    private void savePoll() {

        View view = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_poll, null);
        AlertDialog alertDialogPoll = new AlertDialog.Builder(myContext).create();
        alertDialogPoll.setTitle(getText(R.string.metalsa_list_resp));
        alertDialogPoll.setCancelable(false);
        progressBar.setVisibility(View.GONE);

        RadioButton rbGreat = view.findViewById(R.id.rbGreat);
        rbGreat.setButtonDrawable(R.mipmap.good);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbGreat.setForeground(myContext.getDrawable(R.mipmap.good));
        }
        rbGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogPoll.dismiss();
            }
        });

        RadioButton rbNeutral = view.findViewById(R.id.rbNeutral);
        rbNeutral.setButtonDrawable(R.mipmap.indifferent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbNeutral.setForeground(myContext.getDrawable(R.mipmap.indifferent));
        }
        rbNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogPoll.dismiss();
            }
        });


        progressBar.setVisibility(View.GONE);

        RadioButton rbDesagree = view.findViewById(R.id.rbDesagree);
        rbDesagree.setButtonDrawable(R.mipmap.bad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbDesagree.setForeground(myContext.getDrawable(R.mipmap.bad));
        }
        rbDesagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPoll.dismiss();
            }
        });

        alertDialogPoll.setView(view);
        alertDialogPoll.show();
    }

    /**
     * Recursively enables or disables every leaf view under layout and sets its activated state
     * the same way; ViewGroups themselves are not changed, only their descendants, and the
     * keyboard step runs again at every nested level.
     */
    private void enableObjectsLayoutVG(boolean flag, ViewGroup layout) {

        disableKeyboardVirtual(flag);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutVG(flag, (ViewGroup) child);
            } else {
                child.setEnabled(flag);
                child.setActivated(flag);
            }
        }
    }

    private void enableObjectsLayoutCoordinatorVG(boolean flag, ViewGroup layout) {

        // Same walk as enableObjectsLayoutVG; this is the one the request methods use around
        // network calls, first to disable and then to re-enable the screen.
        disableKeyboardVirtual(flag);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(flag, (ViewGroup) child);
            } else {
                child.setEnabled(flag);
                child.setActivated(flag);
            }
        }
    }

    /**
     * With flag false, clears the focused view's focus and hides the soft keyboard; with flag
     * true, clears and requests focus again, then asks for the keyboard to be shown. The keyboard
     * is left alone when no view has focus.
     */
    private void disableKeyboardVirtual(boolean flag) {

        View view = myContext.getCurrentFocus();
        if ((view) != null) {
            view.clearFocus();
            if (flag) {
                view.requestFocus();

            }

        }

        // The window token comes from the view that had focus, which is why both keyboard calls
        // require it to be non-null.
        InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && !flag)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        else if (view != null && flag) {
            imm.showSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


}

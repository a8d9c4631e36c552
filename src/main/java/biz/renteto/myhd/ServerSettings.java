/*
 * Lets a user file a new comment or search published ones from two buttons. Each button opens a
 * dialog whose spinners are filled by asynchronous Retrofit requests, sent with the token kept in
 * default SharedPreferences. Spinner lists, chosen positions and the ids sent to the server live
 * in instance fields. The dialogs, the network callbacks and the folio text watcher all share
 * these fields, so a dialog rebuilt after failed validation can restore earlier choices. Picking a
 * plant triggers the area request. Sending shows the assigned folio, and a search opens
 * ListenResponse_AnswerFilter with the results. Reset methods clear lists, positions and ids after
 * requests or on Cancel.
 */
package biz.renteto.myhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renteto.myhd.pojo.AnswerFilter;
import biz.renteto.myhd.pojo.QuizQuestion;
import biz.renteto.myhd.utils.DatePickerFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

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
 * Fragment whose own view offers the two launch buttons. The forms live in dialogs built on
 * demand, and each dialog rebinds the shared spinner fields when it opens, so a network callback
 * fills whichever dialog was opened last.
 */
public class ServerSettings extends Fragment {
    /**
     * progressBar belongs to the fragment layout and is shown while save and search requests run.
     * progressBars is read again from each newly inflated search dialog.
     */
    private ProgressBar progressBar,progressBars;
    private SharedPreferences prefs;

    /**
     * New opens the comment dialog and Published opens the search dialog. Both labels are
     * upper-cased in onCreateView.
     */
    private Button listenResponseNewButton, listenResponsePublishedButton;

    // CONTACT
    private LinearLayout mailContact, lnrLytLocation, lnrLytDepartment, lnrLytMonts, lnrLytYear;

    private TextInputLayout txtInpLyt;
    /**
     * References to the currently open new-comment and search dialogs. Each open replaces the
     * reference, and the Cancel listeners dismiss through these fields, so they act on the latest
     * instance.
     */
    AlertDialog alertDialog, alertDialogBeforePub;
    /**
     * Host activity, cast in onAttach and again in onCreateView. It is the context for dialogs,
     * adapters and toasts, and the root searched by findViewById when the layout is locked.
     */
    private FragmentActivity myContext;
    /**
     * Bound to the views of whichever dialog last inflated them. showDialogNew sets plant, area
     * and type; the search dialog sets plant, area, month and year. A late network response writes
     * its adapter into the view these fields reference at that moment.
     */
    private Spinner plantSpinner, areaSpinner, typeSpinner, monthSpinner, yearSpinner;

    //FECHA SELECCIONADA CON EL COMPONENTE DATEPICKER
    EditText etFecha;

    /**
     * Month labels with a placeholder at index 0, so index n holds month n of the year.
     */
    private ArrayList<String> itemsMonths = new ArrayList<>();
    /**
     * Years from 2018 through the current year as strings, with no placeholder, so index 0 is
     * 2018.
     */
    private ArrayList<String> itemsYears = new ArrayList<>();

    /**
     * Plant codes shown in the spinner. The list runs parallel to itemsPlantHM, index for index,
     * and has no placeholder, so position 0 is already a real plant.
     */
    private ArrayList<String> itemsPlant = new ArrayList<>();
    /**
     * One map per plant with keys location_id and location_code. The plant listeners read
     * location_id at the selected position.
     */
    private ArrayList<HashMap<String, String>> itemsPlantHM = new ArrayList<>();

    /**
     * Comment type labels with a placeholder at 0, parallel to itemsTypeCommentHM.
     */
    private ArrayList<String> itemsTypeComment = new ArrayList<>();
    /**
     * Maps with id and descripcion_en. The placeholder entry at 0 has its id set to a single
     * space.
     */
    private ArrayList<HashMap<String, String>> itemsTypeCommentHM = new ArrayList<>();

    /**
     * Area names with a placeholder at 0, rebuilt from each area response.
     */
    private ArrayList<String> itemsArea = new ArrayList<>();
    /**
     * Maps with organization_id and area. The placeholder at 0 stores the placeholder label under
     * organization_id and is not read, because the area listeners skip position 0.
     */
    private ArrayList<HashMap<String, String>> itemsAreaHM = new ArrayList<>();

    /**
     * Raw arrays from the last plant, area and type responses; the display and map lists are built
     * from them.
     */
    private Object[] itemsFactories, itemsAreas, itemsTypeComments;

    /**
     * Remembered spinner positions. They restore a selection when an adapter is rebuilt, a dialog
     * is reopened or the folio field is emptied. The reset methods set them back to 0.
     */
    private int positionPlant, positionArea = 0, positionDepartment = 0, positionTypeCom, positionMonths = 0, positionYear = 0;

    /**
     * Retrofit service created in onCreateView. Every request method dereferences it, so none may
     * run before the view exists.
     */
    private APIInterface apiInterface;

    private EditText reportText;
    /**
     * Values sent to the server. idFactorie and idArea come from the plant and area maps, and
     * idTypeComment from the type map. idMonth briefly holds a month label and is then overwritten
     * with its two-digit number.
     */
    private String idFactorie, idArea, idTypeComment, idMonth;
    /**
     * Body of the area request, {"id_planta": plant id}, built by the plant listeners right before
     * getAreass reads it.
     */
    private JSONObject idFact;
    /**
     * Current time, captured once when the fragment object is built. mes, dia and anio are read
     * from it at field initialization, so the year list ends at the year of creation.
     */
    public final Calendar c = Calendar.getInstance();

    //Fecha
    private static final String CERO = "0";
    private static final String BARRA = "/";
    private static final String DOS_PUNTOS = ":";

    //variables para capturar datos en mensaje, flag llamada datos enviados,
    private String nameEmp, mesajeEmp, emailEmp;
    /**
     * Set before showDialogNew is reopened after failed validation. It tells the new dialog to
     * restore the saved comment and rebuild its spinners from the cached lists.
     */
    private boolean flagSend;

    //folio capturado
    private String folio;
    /**
     * Set when a search is started from the search dialog. onCreateView hides the progress bar
     * again when it is true.
     */
    private boolean flag;
    /**
     * Results of the last search, passed on to the results activity.
     */
    private ArrayList<AnswerFilter> searchFilters;

    /**
     * Calendar.MONTH is zero-based, so January gives 0. Together with dia and anio it is the
     * initial date of the picker in obtenerFecha.
     */
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    /**
     * Upper bound of the year list built by fillArrayYears.
     */
    final int anio = c.get(Calendar.YEAR);

    /**
     * searchTextView is rebound by the search dialog and by the new-folio dialog. folioNewAsign
     * shows the folio returned after saving.
     */
    private TextView searchTextView,folioNewAsign;

    private boolean flagFolio = false;
    /**
     * Starts true. A typed email that fails the pattern sets it false; the next showDialogNew then
     * shows a format toast once and sets it back to true.
     */
    private boolean validEmail = true;

    /**
     * Locks orientation to NOSENSOR, inflates the fragment layout, tints and hides the progress
     * bar, builds the API service and wires the two buttons. Objects.requireNonNull throws if the
     * fragment is not attached.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //CHANGE ORIENTATION
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Inflated without attaching; the framework adds the returned view to container.
        View view = inflater.inflate(R.layout.liste_response_fragment, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        myContext = (FragmentActivity) getActivity();
        //----------------------------------------------------------------------
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarShowFragmentMain);
        // Context.getColor(int) exists only from API 23, so older devices keep the default tint.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(myContext.getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);
        }
        progressBar.setVisibility(View.VISIBLE);

        // APIClient is given the fragment context to build its Retrofit instance. The typed
        // service is created once per view.
        apiInterface = APIClient.getClient(getContext()).create(APIInterface.class);
        //CONTACT
        mailContact = (LinearLayout) view.findViewById(R.id.lilyMailContact);
        //----------------------------------------------------------------------

        // LISTEN RESPONSE
        listenResponseNewButton = (Button) view.findViewById(R.id.listen_response_new);
        // The label comes from the btnNew string resource and is upper-cased. The Published button
        // instead upper-cases the text its layout already set.
        listenResponseNewButton.setText(getText(R.string.btnNew).toString().toUpperCase());
        listenResponsePublishedButton = (Button) view.findViewById(R.id.listen_response_published);
        listenResponsePublishedButton.setText(listenResponsePublishedButton.getText().toString().toUpperCase());
        progressBar.setVisibility(View.GONE);
        // flag is set only when a search starts, so on a first creation this branch does not run.
        if (flag) {
            progressBar.setVisibility(View.GONE);
        }
        // Click on Button New
        listenResponseNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment form. The dialog fetches spinner data itself when its cached
                // lists are empty.
                showDialogNew();
            }
        });
        // Click on Button Published
        listenResponsePublishedButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View view) {
                // Empty arguments open the search dialog with a blank folio field.
                showDialogPublishedBefore("", "", "", "");
            }
        });
        return view;
    }

    /**
     * Makes the root view focusable and focused, so its key listener receives hardware keys while
     * no child holds focus. Only the key-up of BACK is consumed; the key-down and every other key
     * return false and continue through normal dispatch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();
        // getView is null when no view exists, for example after onDestroyView.
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the activity before calling super. A host that is not a FragmentActivity makes the
     * cast throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Builds and shows the search dialog. Only the folio argument is read, as the initial search
     * text. Plants are requested when the dialog opens and again on focus changes. Month and year
     * lists are built locally, and picking a plant requests that plant's areas. The positive
     * button starts getAllAnswerBYfilter; Cancel runs the search reset.
     */
    private void showDialogPublishedBefore(String folio, String searchFactorie, String date, String folioMessage) {
        // Inflated with a null parent because the dialog supplies the window.
        View promptView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_published_previa, null);
        progressBars = (ProgressBar) promptView.findViewById(R.id.progressBarShowPublisedFind);

        //Crea el diálogo según la versión del SDK
        alertDialogBeforePub = new AlertDialog.Builder(myContext).create();
        // From API 23 the theme is applied through a ContextThemeWrapper; below that the theme id
        // goes to the Builder. The plain dialog created just above is discarded either way.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogBeforePub = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();

        } else {
            alertDialogBeforePub = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }
        alertDialogBeforePub.setTitle(getText(R.string.metalsa_list_resp));
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        alertDialogBeforePub.setCancelable(false);

        // Rebinds the shared fields to this dialog's views. The watcher and the spinner listeners
        // below act on these views.
        searchTextView = promptView.findViewById(R.id.alert_dialog_listen_response_published_search_fieldPre);
        Button searchButton = (Button) promptView.findViewById(R.id.alert_dialog_listen_response_published_search_buttonPre);
        plantSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_published_plantPre);
        areaSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_published_areaPre);
        monthSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_published_monthPre);
        yearSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_published_yearPre);

        lnrLytLocation = (LinearLayout) promptView.findViewById(R.id.id_Location_MER);
        lnrLytDepartment = (LinearLayout) promptView.findViewById(R.id.id_Department_MER);

        lnrLytMonts = (LinearLayout) promptView.findViewById(R.id.id_Month_MER);
        lnrLytYear = (LinearLayout) promptView.findViewById(R.id.id_Year_MER);
        // Prefilled with the folio argument. The watcher is attached only afterwards, so a
        // non-empty value here neither disables the filters nor updates folio.
        searchTextView.setText(folio);

        // The dialog's own progress bar stays hidden until a search is confirmed.
        progressBars.setVisibility(View.GONE);

        //Get Factories on Spinner
        getFactories();
        // Each time the search field loses focus, plants are requested again. The response
        // rebuilds the plant adapter at positionPlant.
        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    getFactories();
                }
            }
        });
        // Typing a folio disables and hides the plant, area, month and year rows, and stores the
        // text in folio.
        searchTextView.addTextChangedListener(folioWatcher);
        // Focus loss on the plant spinner also fetches the plant list again.
        plantSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    getFactories();
                }
            }
        });

        // When the plant spinner is focusable this issues one more plant request. Several requests
        // may then be in flight at once, and whichever response arrives last sets the adapter.
        if(plantSpinner.isFocusable()){
            getFactories();
        }
        // A plant pick records its position and location_id and blanks idArea. It then builds
        // idFact and empties the area list before requesting the areas of that plant.
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                positionPlant = position;
                idFactorie = itemsPlantHM.get(position).get("location_id");
                // The previous plant's area id is dropped, so a search without a new area pick
                // sends no id_area.
                idArea = "";

                JSONObject idPlant = new JSONObject();
                try {
                    idPlant.put("id_planta",idFactorie);
                    idFact = idPlant;
                    // Cleared here, so the list stays empty until the area response rebuilds it
                    // with its placeholder.
                    itemsArea.clear();
                    getAreass();//Lista de areas dependiendo de la planta seleccionada
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(myContext, parent.getSelectedItem().toString(), Toast.LENGTH_LONG).show();
            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; picking it leaves idArea as it was.
                if (position > 0) {
                    positionArea = areaSpinner.getSelectedItemPosition();
                    // The map list uses the same index as the display list.
                    idArea = itemsAreaHM.get(position).get("organization_id");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Fill Month Array
        fillArrayMonths();
        //Fill Year Array
        fillArrayYears();

        // A month pick stores its position and converts the label to a two-digit number through
        // findMonthNumber.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    positionMonths = monthSpinner.getSelectedItemPosition();
                    idMonth = monthSpinner.getSelectedItem().toString();
                    // Example: position 3 gives MARCH, and idMonth becomes 03. The placeholder
                    // matches no case, so idMonth keeps the placeholder text. getAllAnswerBYfilter
                    // ignores it, because it appends the month only for positions above 0.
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
                    // Only the position is kept; the year string is read from the spinner when the
                    // request body is built.
                    positionYear = yearSpinner.getSelectedItemPosition();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Button search
        alertDialogBeforePub.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Searchs),
                new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("ClickableViewAccessibility")
                    public void onClick(DialogInterface dialog, int buttonId) {
                        try {
                            // The search proceeds when a folio was typed, or when a plant id
                            // exists and a year is selected. Otherwise the click just closes the
                            // dialog, since AlertDialog buttons dismiss it by default.
                            if ((searchTextView.getText().toString().length() > 0) || (idFactorie != null && idFactorie.length() > 0 && yearSpinner.getSelectedItemPosition() >= 0)) {
                                if ((searchTextView.getText().toString().length() > 0) || (idFactorie.length() > 0 && yearSpinner.getSelectedItemPosition() >= 0)) {
                                    try {
                                        // Shows the dialog's progress bar and marks that a search
                                        // has started.
                                        progressBars.setVisibility(View.VISIBLE);
                                        flag = true;
                                        // Both branches run the same request. getAllAnswerBYfilter
                                        // itself chooses between a folio-only body and the plant,
                                        // date and area filters by checking the folio field.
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
                        } catch (Exception e) {
                            // Any runtime failure while reading the views or building the body
                            // ends in a retry toast.
                            e.printStackTrace();
                            Toast.makeText(myContext, getText(R.string.Retry).toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // set ButtonCancel
        alertDialogBeforePub.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        // Cancel clears the search state, including month and year positions, so
                        // the next search dialog starts from defaults.
                        progressBars.setVisibility(View.GONE);
                        resetArraListSeveralss();
                        alertDialogBeforePub.dismiss();
                    }
                });
        alertDialogBeforePub.setView(promptView);
        alertDialogBeforePub.show();
    }

    /**
     * Rebuilds the month list in place and gives the spinner a new adapter over it. The selection
     * is restored only for a saved month beyond the placeholder; otherwise the spinner stays at
     * index 0.
     */
    private void fillArrayMonths() {
        itemsMonths.clear();
        // The placeholder at index 0 shifts every month by one, so loop index i lands at position
        // i + 1.
        itemsMonths.add("--- Select option ---");
        //Create Array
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
        ArrayAdapter<String> adapterMonts = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, itemsMonths);
        adapterMonts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapterMonts);
        // A positionMonths of 0 needs no call, because a spinner given a new non-empty adapter
        // starts at position 0.
        if (positionMonths > 0) {
            monthSpinner.setSelection(positionMonths);
        }
    }

    //Regresa el número correspondiente del mes seleccionado
    private void findMonthNumber(String month) {
        // Writes the result into idMonth instead of returning it. Any label outside the twelve
        // cases leaves idMonth unchanged.
        switch (month) {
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
     * Lists every year from 2018 through anio; with anio two years past 2018 that gives three
     * entries, indices 0 to 2. positionYear is applied whenever it is not negative, which every
     * assignment to it here keeps.
     */
    private void fillArrayYears() {
        itemsYears.clear();
        for (int i = 2018; i <= anio; i++) {
            String year = Integer.toString(i);
            itemsYears.add(year);
        }
        ArrayAdapter<String> adapterYears = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, itemsYears);
        adapterYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapterYears);
        if (positionYear >= 0) {
            yearSpinner.setSelection(positionYear);
        }
    }

    /**
     * Shows a dialog whose search field and three text views take the four arguments in order.
     * folio goes to the field, searchFactorie to the date view, date to the comment view and
     * folioMessage to the response view. The local alertDialog shadows the field of that name, so
     * its Cancel listener dismisses this instance.
     */
    private void showDialogPublished(String folio, String searchFactorie, String date, String folioMessage) {
        View promptView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_published, null);

        AlertDialog alertDialog = new AlertDialog.Builder(myContext).create();
        alertDialog.setTitle(getText(R.string.metalsa_list_resp));
        alertDialog.setCancelable(false);

        final AlertDialog dialogBuilder = new AlertDialog.Builder(myContext).create();
        dialogBuilder.setTitle(getText(R.string.metalsa_list_resp));
        dialogBuilder.setCancelable(true);

        final EditText searchTextView = (EditText) promptView.findViewById(R.id.alert_dialog_listen_response_published_search_field);
        Button searchButton = (Button) promptView.findViewById(R.id.alert_dialog_listen_response_published_search_button);
        final TextView dateTextView = (TextView) promptView.findViewById(R.id.alert_dialog_listen_response_published_date_comment);
        final TextView commentTextView = (TextView) promptView.findViewById(R.id.alert_dialog_listen_response_published_comment);
        final TextView responseTextView = (TextView) promptView.findViewById(R.id.alert_dialog_listen_response_published_response);

        searchTextView.setText(folio);
        dateTextView.setText(searchFactorie);
        commentTextView.setText(date);
        responseTextView.setText(folioMessage);

        dialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Searchs).toString(),
                new DialogInterface.OnClickListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    public void onClick(DialogInterface dialog, int buttonId) {
                        if ((searchTextView.getText().toString().length() > 0)) {
                            showDialogPublished("FOLIO", "PLANTA", "AREA", "FECHA");
                        }
                    }
                });


        // set ButtonPositive
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Search).toString(),
                new DialogInterface.OnClickListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    public void onClick(DialogInterface dialog, int buttonId) {
                        // Search with text reopens the dialog with fixed labels. An empty field
                        // shows a validation toast and reopens the dialog blank.
                        if (!searchTextView.getText().toString().isEmpty()) {
                            showDialogPublished("searchTextView", "dateTextView.getText", "commentTextView", "responseTextView");
                        } else {
                            Toast.makeText(myContext, getText(R.string.validate_data), Toast.LENGTH_SHORT).show();
                            showDialogPublished("", "", "", "");
                        }
                    }
                });
        // set ButtonCancel
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setView(promptView);
        alertDialog.show();
    }

    /**
     * Builds and shows the new-comment dialog, which reopens itself after any failed send. When
     * flagSend is set, it restores the saved comment and rebuilds all three spinners from the
     * cached lists at their saved positions. Lists that are empty are fetched again. Send
     * validates and calls saveListenAnswer; Cancel zeroes the positions and runs the reset.
     */
    private void showDialogNew() {
        // A fresh view is inflated each time, so the EditTexts start with their layout text and
        // only the comment is refilled from mesajeEmp.
        View promptView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_new, null);

        //Crea el diálogo según la versión del SDK
        alertDialog = new AlertDialog.Builder(myContext).create();
        // Same theme choice by API level as in the search dialog.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();

        } else {
            alertDialog = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }

        alertDialog.setTitle(getText(R.string.metalsa_list_resp));
        // Not cancelable, so it closes only through Send, which may reopen it, or through Cancel,
        // which resets.
        alertDialog.setCancelable(false);

        //Referencia del dialogo
        plantSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_new_plant);
        areaSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_new_area);
        typeSpinner = (Spinner) promptView.findViewById(R.id.alert_dialog_listen_response_new_type);

        final EditText nameEditText = (EditText) promptView.findViewById(R.id.alert_dialog_listen_response_new_name);
        final EditText commentEditText = (EditText) promptView.findViewById(R.id.alert_dialog_listen_response_new_comment);
        final EditText emailEdiTet = (EditText) promptView.findViewById(R.id.alert_dialog_listen_response_new_email);

        // After a reset itemsPlant is a fresh empty list, so the first open after each send or
        // cancel fetches plants again. A restored dialog with cached plants skips the request.
        if (itemsPlant.size() == 0) {
            //Get Factories on Spinner
            getFactories();
        }

        // Restore path. validFieldsNotEmpty refills the comment and moves focus. The plant, area
        // and type spinners then get new adapters over the cached lists at positionPlant,
        // positionArea and positionTypeCom.
        if (flagSend) { //Verifica validaciones en llamada previa y rellena datos capturados

            //Envio de parametros de id, texto en comment, nombres email
            validFieldsNotEmpty(commentEditText, mesajeEmp, nameEditText, emailEdiTet);

            //SET POSITION SPINNER CAPTURES
            setPositionSpinner(positionPlant, plantSpinner, android.R.layout.simple_spinner_item, itemsPlant);
            //Spinner Areas
            setPositionSpinner(positionArea, areaSpinner, android.R.layout.simple_spinner_item, itemsArea);
            //Spinner Types
            setPositionSpinner(positionTypeCom, typeSpinner, android.R.layout.simple_spinner_item, itemsTypeComment);
        }

        // After a failed email check, shows the format toast once, focuses the email field and
        // rearms the flag.
        if (!validEmail) {
            Toast.makeText(myContext, R.string.validaEmailFormat, Toast.LENGTH_SHORT).show();
            emailEdiTet.requestFocus();
            validEmail = true;
        }

        //LISTENER CHANGE FACTORIE
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Changing plant empties the area list, so areas are fetched for the new plant.
            // Reselecting the same position keeps the cached areas and skips the request.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != positionPlant) {
                    itemsArea.clear();//Limpia la lista de la planta seleccionada anteriormente
                }
                positionPlant = position;
                // location_id is read at the same index as the displayed code.
                idFactorie = itemsPlantHM.get(position).get("location_id");

                JSONObject idPlant = new JSONObject();
                try {
                    idPlant.put("id_planta",idFactorie);
                    idFact = idPlant;

                    // Also covers the first selection after opening, when the area list is still
                    // empty.
                    if (itemsArea.size() == 0) {
                        getAreass();//Lista de areas dependiendo de la planta seleccionada
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(myContext, parent.getSelectedItem().toString() + myContext.getText(R.string.ErrorNoSelected), Toast.LENGTH_LONG).show();
            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at 0 is ignored, so positionArea and idArea keep their last real
                // values.
                if (position > 0) {
                    positionArea = position;
                    idArea = itemsAreaHM.get(position).get("organization_id");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Get All types comments on Spinner
        if (itemsTypeComment.size() == 0) {
            // Types are fetched only while the list is empty, which is the case after each reset.
            getCommetsType();
        }

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder rule as for areas; the id comes from the map at the same index.
                if (position > 0) {
                    positionTypeCom = position;
                    idTypeComment = itemsTypeCommentHM.get(position).get("id");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // set ButtonPositive
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Send).toString(),
                new DialogInterface.OnClickListener() {
                    // Send requires a plant id, plus an area and a type beyond the placeholders.
                    // The email is checked only when one was typed, so an empty email keeps
                    // validEmail true. Every failing check saves name, comment and email, sets
                    // flagSend and reopens the dialog.
                    public void onClick(DialogInterface dialog, int buttonId) {
                        try {
                            //Valores seleccionados en los spinner
                            if ((commentEditText != null) && idFactorie != null && areaSpinner.getSelectedItemPosition() > 0 && typeSpinner.getSelectedItemPosition() > 0) {

                                if (emailEdiTet.getText().toString().length() > 0) {
                                    // Patterns.EMAIL_ADDRESS has to match the entire text, so
                                    // leading or trailing spaces fail the check.
                                    validEmail = validarEmail(emailEdiTet.getText().toString());
                                }
                                // The selected labels and the comment text must all be non-empty.
                                // With the placeholders already excluded above, an empty comment
                                // is the usual failure here.
                                if (plantSpinner.getSelectedItem().toString().length() > 0 &&
                                        areaSpinner.getSelectedItem().toString().length() > 0 &&
                                        typeSpinner.getSelectedItem().toString().length() > 0 &&
                                        commentEditText.getText().toString().length() > 0) {
                                    try {
                                        // A bad email reopens the dialog, whose opening code shows
                                        // the format toast.
                                        if (!validEmail) {
                                            nameEmp = nameEditText.getText().toString();
                                            mesajeEmp = commentEditText.getText().toString();
                                            emailEmp = emailEdiTet.getText().toString();
                                            flagSend = true;
                                            showDialogNew();
                                        } else {
                                            // Valid input goes to the server. The dialog closes
                                            // through its button's default dismiss while the
                                            // request continues.
                                            saveListenAnswer(nameEditText, commentEditText, emailEdiTet);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(myContext, getText(R.string.Retry), Toast.LENGTH_SHORT).show();
                                        showDialogNew();
                                    }
                                } else {
                                    Toast.makeText(myContext, R.string.validate_data, Toast.LENGTH_SHORT).show();
                                    nameEmp = nameEditText.getText().toString();
                                    mesajeEmp = commentEditText.getText().toString();
                                    emailEmp = emailEdiTet.getText().toString();
                                    flagSend = true;
                                    //showDialog CALL  with Validations
                                    showDialogNew();
                                }
                            } else {
                                Toast.makeText(myContext, R.string.validate_data, Toast.LENGTH_SHORT).show();
                                nameEmp = nameEditText.getText().toString();
                                mesajeEmp = commentEditText.getText().toString();
                                emailEmp = emailEdiTet.getText().toString();
                                flagSend = true;
                                //showDialog CALL  with Validations
                                showDialogNew();
                            }
                        } catch (Exception e) {
                            // Unexpected exceptions also reopen the form with its state, after a
                            // trouble toast.
                            e.printStackTrace();
                            Toast.makeText(myContext, myContext.getText(R.string.report_trouble), Toast.LENGTH_SHORT).show();
                            //showDialog CALL  with Validations
                            showDialogNew();
                        }
                    }
                });

        // set ButtonCancel
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.Cancel).toString(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        //Resetear todos los valores de los capturados
                        positionPlant = positionArea = positionTypeCom = 0;
                        // The positions were zeroed just above. The reset repeats that, and also
                        // replaces the lists and blanks the ids.
                        resetArraListSeverals();
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setView(promptView);
        alertDialog.show();
    }

    //ValiDAR EL Email
    private boolean validarEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * SERVER REQUEST
     */
    private void getPlants() {
        // Same shape as the four methods after it: reads the token, calls getQuiz, and on status
        // 200 only logs the body. Other codes and failures show a request error toast. Nothing
        // from the result is stored or shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        String token = prefs.getString("token", "");
        Call<QuizQuestion> call = apiInterface.getQuiz(token);
        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(@NonNull Call<QuizQuestion> call, @NonNull Response<QuizQuestion> response) {
                if (response.code() == 200) {
                    // requireNonNull throws a NullPointerException inside the callback when a 200
                    // response has no body.
                    Log.v("getPlants respuesta", Objects.requireNonNull(response.body()).toString());
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuizQuestion> call, @NonNull Throwable t) {
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                // Cancelling in onFailure marks the already failed call as cancelled.
                call.cancel();
            }
        });
    }

    private void getAreas() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        String token = prefs.getString("token", "");
        Call<QuizQuestion> call = apiInterface.getQuiz(token);
        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(@NonNull Call<QuizQuestion> call, @NonNull Response<QuizQuestion> response) {
                if (response.code() == 200) {
                    Log.v("getAreas respuesta", Objects.requireNonNull(response.body()).toString());
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuizQuestion> call, @NonNull Throwable t) {
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void getTypes() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        String token = prefs.getString("token", "");
        Call<QuizQuestion> call = apiInterface.getQuiz(token);
        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(@NonNull Call<QuizQuestion> call, @NonNull Response<QuizQuestion> response) {
                if (response.code() == 200) {
                    Log.v("getTypes respuesta", Objects.requireNonNull(response.body()).toString());
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuizQuestion> call, @NonNull Throwable t) {
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    // RECUPERAR RESPUESTAS PUBLICADAS
    private void getPublished(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        // The token argument is replaced by the stored token, so the value passed in has no
        // effect.
        token = prefs.getString("token", "");
        Call<QuizQuestion> call = apiInterface.getQuiz(token);
        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(@NonNull Call<QuizQuestion> call, @NonNull Response<QuizQuestion> response) {
                if (response.code() == 200) {
                    Log.v("getPublished respuesta", Objects.requireNonNull(response.body()).toString());
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuizQuestion> call, @NonNull Throwable t) {
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void postNew(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        // As in getPublished, the parameter is overwritten with the stored token.
        token = prefs.getString("token", "");
        Call<QuizQuestion> call = apiInterface.getQuiz(token);
        call.enqueue(new Callback<QuizQuestion>() {
            @Override
            public void onResponse(@NonNull Call<QuizQuestion> call, @NonNull Response<QuizQuestion> response) {
                if (response.code() == 200) {
                    Log.v("postNew respuesta", Objects.requireNonNull(response.body()).toString());
                } else {
                    Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<QuizQuestion> call, @NonNull Throwable t) {
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    //METHOD  Get Factories
    public void getFactories() {
        // Requests the plant list and, on status 200, rebuilds itemsPlant and itemsPlantHM
        // together. It then gives plantSpinner a new adapter at positionPlant. Non-200 codes and
        // transport failures only show a toast.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        final String token = prefs.getString("token", "");
        Call<Object[]> call = apiInterface.getItemsPlants(token);
        call.enqueue(new Callback<Object[]>() {
            @Override
            public void onResponse(@NonNull Call<Object[]> call, @NonNull Response<Object[]> response) {
                if (response.code() == 200) {
                    // Cleared before rebuilding, so repeated responses do not append duplicates.
                    itemsPlant.clear();
                    itemsPlantHM.clear();
                    Log.v("Location answers", Arrays.toString(response.body()));
                    itemsFactories = response.body();
                    //List of factories
                    for (Object itemsFactory : itemsFactories) {
                        // JSONObject.wrap converts a Map element into a JSONObject, giving string
                        // access by key.
                        JSONObject factories = (JSONObject) JSONObject.wrap(itemsFactory);
                        // Both getString calls run before either list grows. A missing key
                        // therefore drops the whole element, and the two lists keep matching
                        // indices.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("location_id", factories.getString("location_id"));
                            map.put("location_code", factories.getString("location_code"));
                            itemsPlant.add(factories.getString("location_code"));
                            itemsPlantHM.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Restores the saved plant position on a new adapter over the rebuilt list.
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
            public void onFailure(@NonNull Call<Object[]> call, @NonNull Throwable t) {
                // String.valueOf turns a missing message into the text null before logging.
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    //METHOD  Get Comments type on Spinner
    public void getCommetsType() {
        // Requests comment types. On status 200 it rebuilds the type lists with a placeholder
        // first and rebinds typeSpinner at positionTypeCom.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        final String token = prefs.getString("token", "");
        Call<Object[]> call = apiInterface.getCommentTypes(token);
        call.enqueue(new Callback<Object[]>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(@NonNull Call<Object[]> call, @NonNull Response<Object[]> response) {
                if (response.code() == 200) {
                    itemsTypeComment.clear();
                    // Placeholder display entry; the matching map entry below keeps both lists the
                    // same length.
                    itemsTypeComment.add("--- Select option ---");//Types empty
                    itemsTypeCommentHM.clear();

                    //Add itemType empty position = 0
                    HashMap<String, String> mapTypes = new HashMap<>();
                    mapTypes.put("descripcion_en", "--- Select option ---");
                    // A single space as id marks the placeholder. The type listener never reaches
                    // it, because it skips position 0.
                    mapTypes.put("id", " ");
                    itemsTypeCommentHM.add(mapTypes);

                    Log.v("Comments Type Answers", Arrays.toString(response.body()));
                    itemsTypeComments = response.body();
                    // A 200 with no body throws here. The lists then hold only the placeholder,
                    // and the spinner keeps its previous adapter.
                    Objects.requireNonNull(itemsTypeComments);

                    // As with plants, both keys are read before either list grows, so indices stay
                    // aligned.
                    for (Object itemTypeCom : itemsTypeComments) {
                        JSONObject typesComments = (JSONObject) JSONObject.wrap(itemTypeCom);
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", typesComments.getString("id"));
                            map.put("descripcion_en", typesComments.getString("descripcion_en"));
                            //Add itemsType
                            itemsTypeCommentHM.add(map);
                            itemsTypeComment.add(typesComments.getString("descripcion_en"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setPositionSpinner(positionTypeCom, typeSpinner, android.R.layout.simple_spinner_item, itemsTypeComment);
                } else {
                    Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object[]> call, @NonNull Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, myContext.getText(R.string.request_error) + " ", Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    //METHOD  Get All Areas array from the BD
    @SuppressLint("ObsoleteSdkInt")
    public void getAreass() {
        // Requests the areas of the plant in idFact, so a plant listener must have set idFact
        // first. On status 200 with a body, it rebuilds the area lists with a placeholder at 0 and
        // resets the area spinner to that placeholder.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        final String token = prefs.getString("token", "");//Token bearer
        // idFact is sent as its JSON string, for example {"id_planta":"7"} when location_id is 7.
        Call<Object[]> call = apiInterface.getAreas(token, idFact.toString());
        call.enqueue(new Callback<Object[]>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(@NonNull Call<Object[]> call, @NonNull Response<Object[]> response) {
                if (response.code() == 200) {
                    Log.v("getAllAreas answers", Arrays.toString(response.body()));
                    // A 200 without a body leaves the old area lists in place, but the adapter is
                    // still rebuilt below.
                    if (response.body() != null) {
                        itemsAreas = response.body();
                        itemsArea.clear();//Limpia el array para las nuevas Areas
                        itemsArea.add("--- Select option ---");//Areas empty
                        itemsAreaHM.clear();
                        //Add itemArea empty position = 0
                        HashMap<String, String> mapEmpty = new HashMap<>();
                        // The placeholder label is stored as its organization_id. The area
                        // listeners skip position 0, so it is not sent.
                        mapEmpty.put("organization_id", "--- Select option ---");
                        mapEmpty.put("area", " ");
                        itemsAreaHM.add(mapEmpty);

                        Objects.requireNonNull(itemsAreas);
                        for (Object itemArea : itemsAreas) {
                            JSONObject areaJSON = (JSONObject) JSONObject.wrap(itemArea);
                            try {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("organization_id", areaJSON.getString("organization_id"));
                                map.put("area", areaJSON.getString("area"));
                                itemsAreaHM.add(map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                itemsArea.add(areaJSON.getString("area"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (itemsArea.size() < positionArea) {
                        positionArea = itemsArea.size() - 1;
                    }
                    // Whatever the check above computed, each area response starts the spinner at
                    // the placeholder, so the user must pick an area again.
                    positionArea = 0;
                    setPositionSpinner(positionArea, areaSpinner, android.R.layout.simple_spinner_item, itemsArea);

                } else {
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object[]> call, @NonNull Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    //Save the information received from the Views
    public void saveListenAnswer(final EditText nameEditText, EditText commentEditText, EditText emailEditText) throws JSONException {
        //bloquear objetos
        ViewGroup layout = (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID);
        // Locks every leaf view in the activity's container and hides the keyboard while the save
        // runs. Both callbacks unlock it before handling the outcome.
        enableObjectsLayoutCoordinatorVG(false, layout);
        progressBar.setVisibility(View.VISIBLE);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        // The token is read from the key token; an empty string is sent when none is stored.
        String token = prefs.getString("token", "");
        //Create Json Object
        JSONObject jsonBodyNew = new JSONObject();
        // The body carries the comment text as descripcion, plus the area, plant and comment type
        // ids. Name and email are added only when typed, so blank fields are left out rather than
        // sent empty.
        jsonBodyNew.put("descripcion", commentEditText.getText().toString());
        jsonBodyNew.put("id_area", idArea);//idArea
        jsonBodyNew.put("id_planta", idFactorie);
        jsonBodyNew.put("id_tipo_sugerencia", idTypeComment);
        if (nameEditText.getText().toString().length() > 0) {
            jsonBodyNew.put("nombre_solicitante", nameEditText.getText().toString());
        }
        if (emailEditText.getText().toString().length() > 0) {
            jsonBodyNew.put("correo", emailEditText.getText().toString());
        }
        // The body is sent as a JSON string.
        Call<Object> call = apiInterface.saveListenRespond(token, jsonBodyNew.toString());
        call.enqueue(new Callback<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));
                // On status 200 the folio is read from body_response.id_sugerencia and shown in
                // the folio dialog, and the new-comment state is reset.
                if (response.code() == 200) {
                    Log.v("saveAll  Answers", response.toString());
                    String idFolio = "";
                    JSONObject jsonObject;
                    //Recuperar Id de Solicitud
                    String auxSring = response.body().toString().toString();
                    try {
                        // First attempt: parse the body's string form as JSON.
                        jsonObject = new JSONObject(auxSring);//transforma toda la respuesta
                        idFolio = new JSONObject(jsonObject.toString()).getJSONObject("body_response").getString("id_sugerencia");
                        showDialogPublisheNewFolio(idFolio);
                        resetArraListSeverals();
                    } catch (JSONException j) {
                        // Fallback when parsing fails, taken only when the HTTP message is OK. The
                        // body object is wrapped directly and its folio trimmed by getValueCodigo.
                        // The folio dialog still appears if this read fails, in that case with an
                        // empty folio.
                        if (response.message().equals("OK")) {
                            jsonObject = new JSONObject();
                            jsonObject = (JSONObject) JSONObject.wrap(response.body());
                            try {
                                idFolio = jsonObject.getJSONObject("body_response").getString("id_sugerencia");
                                // Cuts any decimal part; for example 1542.0 becomes 1542.
                                idFolio = getValueCodigo(idFolio);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                            }
                            showDialogPublisheNewFolio(idFolio);
                            resetArraListSeverals();
                        } else {
                            j.printStackTrace();
                            Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" " + j.getMessage().toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                // The failure path also hides the progress bar and unlocks the layout.
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));
                Toast.makeText(myContext, "2131886526 onFailure", Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    //Revisa el valor que viene con el punto y lo corta para quedarnos solo con el folio
    private String getValueCodigo(String id) {
        // null and the literal text null are returned unchanged.
        if (id != null && !id.equals("null")) {
            int indexPoint = id.indexOf(".");
            // Only a dot after the first character cuts. Example: 88.0 becomes 88, while .5 is
            // returned whole because its dot is at index 0.
            if (indexPoint > 0) {
                id = id.substring(0, indexPoint);
            }
        }
        return id;
    }

    //Set Value de la captura rellenada
    public void validFieldsNotEmpty(EditText commentEditText, String mesaje, EditText nameEdiTet, EditText emailEdiTet) {
        // Writes the saved message back to the comment field and puts focus on the first field
        // still to fill. That is the comment when no message was saved, else the name when it is
        // empty, else the email.
        if (mesaje == null || mesaje.length() <= 0) {
            commentEditText.requestFocus();
        } else {
            commentEditText.setText(mesaje);
            if (nameEdiTet == null || nameEdiTet.getText().toString().length() <= 0) {
                nameEdiTet.requestFocus();
            } else {
                emailEdiTet.requestFocus();
            }
        }
    }

    //Set Position Spinner
    public void setPositionSpinner(int position, Spinner spinner, int resource, ArrayList<String> arrayList) {
        // The resource argument is not used; the adapter always uses simple_spinner_item with the
        // dropdown layout.
        ArrayAdapter<String> plantAdapter = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, arrayList);
        plantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(plantAdapter);
        // position must lie inside arrayList. The adapter wraps the given list object itself
        // rather than a copy made here.
        spinner.setSelection(position);
    }

    //Resetea el array despues de una peticion y regreso a 0
    public void resetArraListSeverals() {
        // Assigns new list objects rather than calling clear(), so adapters built on the old lists
        // keep their data while later fetches fill the new ones. The map lists are left as they
        // are and are rebuilt by the next response.
        itemsPlant = new ArrayList<>();
        itemsArea = new ArrayList<>();
        itemsTypeComment = new ArrayList<>();
        positionPlant = 0;
        positionArea = 0;
        positionTypeCom = 0;

        idFactorie = "";
        idArea = "";
        idTypeComment = "";
        // folio and the date field are cleared only when folio was already non-null.
        if (folio != null) {
            folio = "";

            if (etFecha != null) {
                etFecha.setText("");
            }
        }
    }

    //Resetea el array despues de una peticion y regreso a 0
    public void resetArraListSeveralss() {
        // Search-dialog variant: the same list replacement, plus month and year positions and
        // idMonth. The type position and id are left as they are.
        itemsPlant = new ArrayList<>();
        itemsArea = new ArrayList<>();
        itemsTypeComment = new ArrayList<>();

        positionPlant = 0;
        positionArea = 0;
        positionMonths = 0;
        positionYear = 0;

        idFactorie = "";
        idArea = "";
        idMonth = "";
        if (folio != null) {
            folio = "";
        }
    }

    //Show calendario
    private void showDatePickerDialog(final EditText etFecha) {
        // Date picker fragment that writes its result to the given field as day/month/year, with a
        // two-digit day and month. Example: day 7 of month index 0 gives 07/01 followed by the
        // year.
        DatePickerFragment fragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Toast.makeText(myContext, "  showDatePickerDialog", Toast.LENGTH_LONG).show();
                // +1 because January is zero and so on
                final String selectedDate = twoDigits(dayOfMonth) + "/" + twoDigits(month + 1) + "/" + year;
                etFecha.setText(selectedDate);
            }
        });
        // Shown through the parent fragment manager under the tag datePicker.
        fragment.show(getParentFragmentManager(), "datePicker");
    }

    private String twoDigits(int n) {
        // Pads 0 to 9 with a leading zero: 7 becomes 07, and 12 stays 12.
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    private void obtenerFecha(){
        // Platform DatePickerDialog themed with DialogTheme, opening at the day captured when the
        // fragment was created.
        DatePickerDialog recogerFecha = new DatePickerDialog(myContext,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int anioFinal, int mesfinal, int diafinal) {
                //+1 en mes ya que enero es mes 0, lo mismo febrero,etc.
                String day  = String.valueOf(diafinal);
                String mes = String.valueOf(mesfinal + 1);
                etFecha.setText(anioFinal);
            }
        },anio,mes,dia);
        //Muestro el widget
        recogerFecha.show();
    }


    /**
     * Builds the search body and posts it. A non-empty folio sends only id_sugerencia. Otherwise
     * the body holds id_planta when set, fecha_captura as the year or year|month, and id_area when
     * one was picked. On 200 with results it starts ListenResponse_AnswerFilter; an empty list
     * shows a toast and reopens the search dialog.
     */
    private void getAllAnswerBYfilter() throws JSONException {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        final String token = prefs.getString("token", "");//Token bearer
        final Gson gson = new Gson();

        JSONObject jsonBodyNew = new JSONObject();
        String jsonString = "";
        String captureDate = "";
        progressBars.setVisibility(View.VISIBLE);

        if (folio != null && folio.length() > 0) {
            jsonBodyNew.put("id_sugerencia", folio);
        } else {
            // idFactorie must be non-null here; the search button reaches this path only with a
            // plant id present.
            if (idFactorie.length() > 0) { //SedePlantaID
                jsonBodyNew.put("id_planta", idFactorie);
            }
            captureDate = yearSpinner.getSelectedItem().toString();//Año
            if (monthSpinner.getSelectedItemPosition() > 0) {
                // The month is appended only beyond the placeholder. Example: year Y with March
                // selected gives Y|03.
                captureDate += "" + "|" + idMonth;
            }
            jsonBodyNew.put("fecha_captura", captureDate);
            if (idArea != null && idArea.length() > 0) {//con Departamentos
                jsonBodyNew.put("id_area", idArea);//Departamento
            }
        }
        // JSONObject.toString escapes a slash as \/, so the pipe stands in while building and is
        // swapped for a slash afterwards: Y|03 reaches the server as Y/03. The swap covers the
        // whole string, including any pipe in other values.
        jsonString = jsonBodyNew.toString().replace("|", "/");
        ViewGroup layout = (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID);
        // Locks the fragment layout and shows its progress bar until a callback unlocks it.
        enableObjectsLayoutCoordinatorVG(false, layout);
        progressBar.setVisibility(View.VISIBLE);
        Call<ArrayList<AnswerFilter>> call = apiInterface.getAllAnswer(token, jsonString);
        call.enqueue(new Callback<ArrayList<AnswerFilter>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AnswerFilter>> call, @NonNull Response<ArrayList<AnswerFilter>> response) {
                // On status 200: unlock the layout, keep the list and reset the search state
                // before deciding, so both the results path and the empty path start clean.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));

                    Log.v("SearchAll  Answers", response.toString());
                    response.body().toArray();
                    searchFilters = new ArrayList<>();
                    searchFilters = response.body();
                    resetArraListSeveralss();
                    if (searchFilters.size() > 0) {

                        //Get Transform ArrayList to json String
                        String json = gson.toJson(searchFilters); //converting your Objects List to a JSon array.

                        // The results activity receives the list as a Gson JSON string under
                        // arrayGson, plus the topColor extra.
                        Intent intent = new Intent(myContext, ListenResponse_AnswerFilter.class);
                        Bundle extras = new Bundle();
                        extras.putParcelableArrayList("array", searchFilters);
                        extras.putInt("topColor", 675746);

                        intent.putExtra("arrayGson", json);
                        intent.putExtra("topColor", 675746);
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // No matches: show a toast and open a fresh search dialog with empty
                        // arguments.
                        Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();
                        showDialogPublishedBefore("", "", "", "");
                    }
                } else {
                    // Other status codes unlock the layout, show a toast and reset the search
                    // state.
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                    resetArraListSeveralss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AnswerFilter>> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Folio-only search: the body holds id_sugerencia when folio is non-empty and is empty
     * otherwise. Results go to ListenResponse_AnswerFilter as a parcelable list in the extras
     * Bundle, which requires AnswerFilter to be Parcelable. Afterwards the new-comment reset runs,
     * not the search reset.
     */
    private void getAllAnswersBYfolio() throws JSONException {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        final String token = prefs.getString("token", "");//Token bearer

        JSONObject jsonBodyNew = new JSONObject();
        String jsonString = "";
        progressBars.setVisibility(View.VISIBLE);

        if (folio != null && folio.length() > 0) {
            jsonBodyNew.put("id_sugerencia", folio);
        }
        // No pipe substitution is needed, since only the folio is sent.
        jsonString = jsonBodyNew.toString();
        ViewGroup layout = (ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID);
        enableObjectsLayoutCoordinatorVG(false, layout);
        progressBar.setVisibility(View.VISIBLE);
        Call<ArrayList<AnswerFilter>> call = apiInterface.getAllAnswerByFolio(token, jsonString);
        call.enqueue(new Callback<ArrayList<AnswerFilter>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AnswerFilter>> call, @NonNull Response<ArrayList<AnswerFilter>> response) {
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));

                    Log.v("SearchAll  Answers", response.toString());
                    response.body().toArray();
                    searchFilters = new ArrayList<>();
                    searchFilters = response.body();
                    resetArraListSeverals();
                    if (searchFilters.size() > 0) {

                        Intent intent = new Intent(myContext, ListenResponse_AnswerFilter.class);
                        Bundle extras = new Bundle();
                        extras.putParcelableArrayList("array", searchFilters);
                        extras.putInt("topColor", 675746);

                        intent.putExtras(extras);
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Empty result: show a toast and reopen the search dialog blank.
                        Toast.makeText(myContext, getText(R.string.lblNOTdatosFiltersearch).toString(), Toast.LENGTH_LONG).show();
                        showDialogPublishedBefore("", "", "", "");
                    }
                } else {
                    Toast.makeText(myContext, getText(R.string.request_error).toString().concat(" onResponse"), Toast.LENGTH_LONG).show();
                    resetArraListSeverals();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AnswerFilter>> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                enableObjectsLayoutCoordinatorVG(true, ((ViewGroup) myContext.findViewById(R.id.listen_response_FragmentID)));
                Log.d("Error", String.valueOf(t.getMessage()));
                Toast.makeText(myContext, R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    /**
     * Shows the folio assigned by the server, appended after two spaces to the message text the
     * layout provides; Accept closes it.
     */
    private void showDialogPublisheNewFolio(String idFolioNew) {
        View promptView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_folio_new, null);

        //Crea el diálogo según la versión del SDK
        AlertDialog alertDialogNewFolio;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogNewFolio = new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.DialogTheme)).create();

        } else {
            alertDialogNewFolio = new AlertDialog.Builder(myContext, R.style.AlertDialogTheme).create();
        }
        alertDialogNewFolio.setCancelable(false);

        // Rebinds the shared searchTextView to this dialog's view.
        searchTextView = promptView.findViewById(R.id.alertNewFolio);
        folioNewAsign = promptView.findViewById(R.id.alertNewFolioMessage);
        String finalIdFolio = "  " + idFolioNew;
        folioNewAsign.setText(folioNewAsign.getText().toString() + finalIdFolio);

        progressBar.setVisibility(View.GONE);


        //ListenerButton_Positive
        alertDialogNewFolio.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Accept).toString(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        try {
                            // finalIdFolio always holds at least its two spaces, so the check
                            // passes and the dialog is dismissed.
                            if (finalIdFolio.length() > 0) {
                                alertDialogNewFolio.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(myContext, "2131886641 " + getText(R.string.Retry).toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialogNewFolio.setView(promptView);
        alertDialogNewFolio.show();
    }

    /*
    LISTENER CAPTURE SEARCH
     */

    private final TextWatcher folioWatcher = new TextWatcher() {
        // beforeTextChanged and afterTextChanged do nothing; all the work happens in
        // onTextChanged.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any text means a folio search: the four filter spinners are disabled and their rows
            // hidden. Every keystroke copies the full text into folio.
            if (charSequence.toString().length() > 0) {

                plantSpinner.setEnabled(false);
                areaSpinner.setEnabled(false);
                monthSpinner.setEnabled(false);
                yearSpinner.setEnabled(false);

                // INVISIBLE keeps the rows' space, so the dialog does not change size.
                lnrLytLocation.setVisibility(View.INVISIBLE);
                lnrLytDepartment.setVisibility(View.INVISIBLE);
                lnrLytMonts.setVisibility(View.INVISIBLE);
                lnrLytYear.setVisibility(View.INVISIBLE);

                folio = charSequence.toString();
            } else {

                // Clearing the field re-enables the filters at the saved positions. It then
                // rebuilds the month and year adapters, which reapply positionMonths and
                // positionYear, and empties folio.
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
     * Rating dialog with three radio buttons. Each button only dismisses the dialog; nothing is
     * sent or stored.
     */
    private void savePoll() {
        View promptView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_listen_response_poll, null);

        AlertDialog alertDialogPoll = new AlertDialog.Builder(myContext).create();
        alertDialogPoll.setTitle(getText(R.string.metalsa_list_resp));
        alertDialogPoll.setCancelable(false);

        progressBar.setVisibility(View.GONE);
        RadioButton rbGreat = promptView.findViewById(R.id.rbGreat);
        rbGreat.setButtonDrawable(R.mipmap.buena);
        // View.setForeground exists from API 23, so older devices get only the button drawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbGreat.setForeground(myContext.getDrawable(R.mipmap.mala));
        }
        rbGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPoll.dismiss();
            }
        });

        RadioButton rbNormal = promptView.findViewById(R.id.rbNeutral);
        rbNormal.setButtonDrawable(R.mipmap.indifferent);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbNormal.setForeground(myContext.getDrawable(R.mipmap.indifferent));
        }
        rbNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPoll.dismiss();
            }
        });

        progressBar.setVisibility(View.GONE);
        RadioButton rbDesagree = promptView.findViewById(R.id.rbDesagree);

        rbDesagree.setButtonDrawable(R.mipmap.mala);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rbDesagree.setForeground(myContext.getDrawable(R.mipmap.mala));
        }
        rbDesagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPoll.dismiss();
            }
        });

        alertDialogPoll.setView(promptView);
        alertDialogPoll.show();
    }

    // Enables or disables every non-group view inside the layout, recursively
    private void enableObjectsLayoutVG(boolean state, ViewGroup linearlayout) {
        // Keyboard handling runs at every level of the recursion, once for each nested group, not
        // just once per outside call.
        disableKeyboardVirtual(state);
        for (int i = 0; i < linearlayout.getChildCount(); ++i) {
            View v = linearlayout.getChildAt(i);
            if (v instanceof ViewGroup) {
                enableObjectsLayoutVG(state, (ViewGroup) v);
            } else {
                v.setEnabled(state);
                // Activated mirrors enabled, so state-list drawables keyed on activation follow
                // the lock.
                v.setActivated(state);
            }
        }
    }

    // Enables or disables every non-group view inside the layout, recursively
    private void enableObjectsLayoutCoordinatorVG(boolean state, ViewGroup linearlayout) {
        // Same traversal as enableObjectsLayoutVG. The save and search requests use this one,
        // passing the activity's container.
        disableKeyboardVirtual(state);
        for (int i = 0; i < linearlayout.getChildCount(); ++i) {
            View v = linearlayout.getChildAt(i);
            if (v instanceof ViewGroup) {
                enableObjectsLayoutCoordinatorVG(state, (ViewGroup) v);
            } else {
                v.setEnabled(state);
                v.setActivated(state);
            }
        }
    }

    /**
     * Clears focus from the activity's focused view. When state is true it gives focus back and
     * asks for the soft keyboard; when false it hides the keyboard for that window. With no
     * focused view it does nothing.
     */
    private void disableKeyboardVirtual(boolean state) {
        //Quita el teclado virtual del celular aunque el foco puede permanecer al aparecer un nuevo diálogo
        InputMethodManager inputMethodManager = (InputMethodManager) myContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentView = myContext.getCurrentFocus();//Obtiene la vista actual.
        if (currentView != null) {
            currentView.clearFocus();
            if (state) {
                currentView.requestFocus();
            }
        }
        if (currentView != null && !state) {
            //Oculta el teclado
            assert inputMethodManager != null;
            inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        } else if (currentView != null && state) {
            assert inputMethodManager != null;
            inputMethodManager.showSoftInputFromInputMethod(currentView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

}

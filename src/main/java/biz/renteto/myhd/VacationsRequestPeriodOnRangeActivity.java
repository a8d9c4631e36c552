/*
 * Lets an employee choose a start and end date for a vacation request, asks the server which days
 * fall in that range, lets them set part or full days (or hours) for each day, and submits the
 * request. onCreate reads optional bounding dates and a header color from the intent. Each date
 * picker checks its choice against a floor date; once both dates are set, checkPeriods calls
 * checkDays and splits the returned day list into parallel date and year lists. getTime then
 * fetches the time unit and range, and buildArrays fills the RecyclerView with one row per day.
 * The save button runs validateValues and then makeRequest, and the controls are disabled while
 * requests are in flight.
 */
package biz.renteto.myhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.VacationsRequestDaysOrHoursAdapter;
import biz.renteto.myhd.pojo.VacationsDays;
import biz.renteto.myhd.pojo.VacationsTimes;
import biz.renteto.myhd.utils.formats;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacationsRequestPeriodOnRangeActivity extends AppCompatActivity implements View.OnClickListener{
    private VacationsRequestDaysOrHoursAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One entry per returned day, index-aligned with arrayDates and arrayDatesYear; the adapter
     * callback replaces entries in place and makeRequest reads their switch and value.
     */
    private VacationsTimes[] vacationsRecordItems;
    private APIInterfaceVacations apiInterface;
    private ProgressBar progressBar;
    private View dateInitialPickerButton,dateFinalPickerButton;
    /**
     * Backups of the picked dates in dd/MM/yyyy form, which is the form getDay, getMonth, getYear
     * and validateValues parse; an empty string means the pick was rejected.
     */
    private String dateInitialPickerTextBkp ="",dateFinalPickerTextBkp ="";
    /**
     * rango and tiempo come from the checkTime response: tiempo picks days ("D") or hours, and
     * rango is both the hour count and the default value for each row.
     */
    private String rango = "", tiempo = "";
    /**
     * Optional bounds from the intent in dd/MM/yyyy form; the string "0" in either one means the
     * range is unbounded.
     */
    private String initialDate, finalDate;
    private int mYear, mMonth, mDay, mHour, mMinute, minYear, minMonth, minDay, maxYear, maxMonth, maxDay,topColor;
    private TextView title, dateInitialPickerText, dateFinalPickerText, totalDays, lblNum_DaysOrHours, lblDaysHour,comments;
    /**
     * Shared calendar created with the activity; both pickers set their minimum date from its time
     * plus one day.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Digits of a date, compared as a number against the picked date, which is built the same way;
     * a picked date below it is rejected.
     */
    private String formattedDate;
    private VacationsDays vacationsDays;
    private FloatingActionButton fab;
    /**
     * Copies of the intent-derived bounds, used to reset the working min/max fields each time a
     * picker is opened, because checkPeriods overwrites those fields with the picked dates.
     */
    private int minDayBkp, minMonthBkp, minYearBkp, maxDayBkp, maxMonthBkp, maxYearBkp;
    /**
     * Year part of each returned day, such as the first four digits of a yyyyMMdd segment, kept in
     * parallel with arrayDates.
     */
    private ArrayList<String> arrayDatesYear = new ArrayList<>();
    /**
     * Month and day of each returned day as "MM/dd"; makeRequest joins it with arrayDatesYear to
     * send "yyyy/MM/dd".
     */
    private ArrayList<String> arrayDates = new ArrayList<>();
    /**
     * Options offered in each row's spinner: "Part" and "Full" for day units, or one "NN:00" entry
     * per hour otherwise.
     */
    private ArrayList<String> arrayDaysHours = new ArrayList<>();
    /**
     * Running total shown in totalDays: first the server's dias value, then the sum of the values
     * of the switched-on rows.
     */
    private float totalDayss;
    private LinearLayout lnrlyt1,lnrlyt2;
    private Activity mContext;
    private AlertDialog builder;
    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacations_request_period_on_range);
        Toolbar toolbar = findViewById(R.id.toolbar_VacationsRange);
        setSupportActionBar(toolbar);

        // These locals hide the fields of the same names, so the fields keep their default values;
        // only formattedDate uses these values.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mYear = c.get(Calendar.YEAR);
        new SimpleDateFormat("MMddyyyy");
        // Built from the year, then formatDate(month+1), then formatDate(day+1), so the floor is
        // one day past today's day number.
        formattedDate = Integer.toString(mYear)+formatDate(mMonth+1)+formatDate(mDay+1);

        mContext = this;
        apiInterface = APIClientVacations.getTokenClient(this).create(APIInterfaceVacations.class);

        topView = findViewById(R.id.topView);
        recyclerView = findViewById(R.id.recycler_view_days_or_hours_vacations);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        progressBar = findViewById(R.id.progressBar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(R.color.colorBluePrimary), PorterDuff.Mode.SRC_IN);

        }

        dateInitialPickerText = findViewById(R.id.vacations_request_period_on_range_initial_date_picker_tv);
        dateInitialPickerButton = findViewById(R.id.vacations_request_period_on_range_initial_date_picker_btn);

        dateFinalPickerText = findViewById(R.id.vacations_request_period_on_range_final_date_picker_tv);
        dateFinalPickerButton = findViewById(R.id.vacations_request_period_on_range_final_date_picker_btn);


        totalDays = findViewById(R.id.vacations_request_period_on_range_days);
        title = findViewById(R.id.vacations_request_period_on_range_title);
        lblDaysHour = findViewById(R.id.id_days_hours);
        lblNum_DaysOrHours = findViewById(R.id.lbl_Days_or_Hours);

        // These look up the same ids as the two picker buttons, so they are the same views;
        // makeRequest disables them directly.
        lnrlyt1 =findViewById(R.id.vacations_request_period_on_range_initial_date_picker_btn);
        lnrlyt2 =findViewById(R.id.vacations_request_period_on_range_final_date_picker_btn);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Saving stays disabled until checkPeriods gets a response with a positive status.
        fab.setEnabled(false);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // makeRequest runs only when both dates are in range and the day total is neither
                // the placeholder nor "0".
                Boolean validCorrectValues = validateValues();
                if(validCorrectValues){
                  makeRequest();
                }
            }
        });


            dateInitialPickerButton.setOnClickListener(this);
            dateFinalPickerButton.setOnClickListener(this);


        progressBar.setVisibility(View.GONE);

        // Expected extras are initialDate and finalDate, as dd/MM/yyyy or "0", and topColor; with
        // no extras the bounds stay null and topColor stays 0.
        Bundle miBundle = this.getIntent().getExtras();
        if (miBundle != null)
        {
            initialDate = miBundle.getString("initialDate");
            finalDate = miBundle.getString("finalDate");
            topColor = miBundle.getInt("topColor");

            // An unbounded range hides the title and starts both pickers from today; this branch
            // stores Calendar's zero-based month, while the other branch stores the month number
            // as written in the string.
            if(finalDate.equals("0") || initialDate.equals("0")) {
                title.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                minYear = c.get(Calendar.YEAR);
                minMonth = (c.get(Calendar.MONTH));
                minDay = c.get(Calendar.DAY_OF_MONTH);

                minYearBkp= c.get(Calendar.YEAR);
                minMonthBkp = (c.get(Calendar.MONTH));
                minDayBkp = c.get(Calendar.DAY_OF_MONTH);


                maxYear = c.get(Calendar.YEAR);
                maxMonth = (c.get(Calendar.MONTH));
                maxDay = c.get(Calendar.DAY_OF_MONTH);

                maxYearBkp= c.get(Calendar.YEAR);
                maxMonthBkp = (c.get(Calendar.MONTH));
                maxDayBkp = c.get(Calendar.DAY_OF_MONTH);
            }else{
                title.setText("Fecha: " + initialDate + " - " + finalDate);
                Log.v("initialDate",initialDate);
                Log.v("finalDate",finalDate);

                Log.v("initialDate getDay",getDay(initialDate)+"");
                Log.v("initialDate getMonth",getMonth(initialDate)+"");
                Log.v("initialDate getYear",getYear(initialDate)+"");

                Log.v("finalDate getDay",getDay(finalDate)+"");
                Log.v("finalDate getMonth",getMonth(finalDate)+"");
                Log.v("finalDate getYear",getYear(finalDate)+"");

                // getDay, getMonth and getYear read fixed positions, so both strings must be
                // exactly dd/MM/yyyy; for example "05/03/yyyy" gives day 5 and month 3.
                minDay = getDay(initialDate);
                minMonth = getMonth(initialDate);
                minYear = getYear(initialDate);

                minDayBkp = getDay(initialDate);
                minMonthBkp = getMonth(initialDate);
                minYearBkp = getYear(initialDate);

                maxDay = getDay(finalDate);
                maxMonth = getMonth(finalDate);
                maxYear = getYear(finalDate);

                maxDayBkp = getDay(finalDate);
                maxMonthBkp = getMonth(finalDate);
                maxYearBkp = getYear(finalDate);
            }
        }


        // Without extras this paints the header with color value 0.
        topView.setBackgroundColor(topColor);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
@Override
    public void onClick (View v) {
        // Before each picker opens, the working min or max fields are reset from their backups, so
        // the dialog starts at the intent-derived date and not at the last pick.
        switch ( v.getId() )
        {

            case R.id.vacations_request_period_on_range_final_date_picker_btn:
                maxDay = maxDayBkp;
                maxMonth = maxMonthBkp;
                maxYear = maxYearBkp;

                pickFinalDate();
                break;

            case R.id.vacations_request_period_on_range_initial_date_picker_btn:
                minDay = minDayBkp;
                minMonth = minMonthBkp;
                minYear = minYearBkp;
                pickInitialDate();

                break;

        }
}
    private void pickInitialDate () {

        DatePickerDialog dialogG;


        // The label shows MM/dd/yyyy while the backup is stored as dd/MM/yyyy; both are set before
        // the range check, and a rejected pick resets the label to the StartDate placeholder and
        // clears the backup.
        dialogG = new DatePickerDialog( this, R.style.DialogTheme, (view, year, mesActual, diaActual) -> {
            c.add(Calendar.DATE, 0);

            dateInitialPickerTextBkp = "";
            dateInitialPickerTextBkp = dateInitialPickerTextBkp + (formatDate(diaActual) + "/" + formatDate(mesActual+1) + "/" + year);
                    dateInitialPickerText.setText(formatDate(mesActual+1) + "/" + formatDate(diaActual) + "/" + year);

            // Year, month and day digits are joined and compared as a long, so the comparison
            // follows the order year, then month, then day, as long as formatDate gives each part
            // the same width as in formattedDate.
            if(Long.parseLong(formatDate(year) + formatDate(mesActual+1) + formatDate(diaActual)) < Long.parseLong(formattedDate)){
                Toast.makeText(VacationsRequestPeriodOnRangeActivity.this,getText(R.string.OfRangeDateInit), Toast.LENGTH_LONG).show();
                dateInitialPickerText.setText(R.string.StartDate);
                dateInitialPickerTextBkp="";
            }else{
                // The placeholder texts mark an unset date; the server is asked about the range
                // only once neither label shows its placeholder.
                if(!dateInitialPickerText.getText().toString().equals(getText(R.string.StartDate).toString()) && !dateFinalPickerText.getText().toString().equals(getText(R.string.EndDate).toString())){
                    checkPeriods();
                }

            }
        }, minYear, minMonth, maxDay );

        // The picker blocks any date before one day after the time held in c, which is 86,400,000
        // milliseconds later.
        dialogG.getDatePicker().setMinDate( c.getTimeInMillis() + (1000 * 60 * 60 * 24) );
        dialogG.show();
    }

    /**
     * Mirrors pickInitialDate for the end date, using the EndDate placeholder and the max fields
     * as the dialog's starting year, month and day.
     */
    private void pickFinalDate () {

        DatePickerDialog dialogG;
        dialogG = new DatePickerDialog(this, R.style.DialogTheme, (view, year, mesActual, diaActual) -> {
            c.add(Calendar.DATE, 0);

            dateFinalPickerTextBkp = "";
            dateFinalPickerTextBkp = dateFinalPickerTextBkp + (formatDate(diaActual) + "/" + formatDate(mesActual+1) + "/" + year);
                    dateFinalPickerText.setText(formatDate(mesActual+1) + "/" + formatDate(diaActual) + "/" + year);

            if(Long.parseLong(formatDate(year) + formatDate(mesActual+1) + formatDate(diaActual)) < Long.parseLong(formattedDate)){
                Toast.makeText(VacationsRequestPeriodOnRangeActivity.this,getText(R.string.OfRangeDateEnd), Toast.LENGTH_LONG).show();
                dateFinalPickerText.setText(R.string.EndDate);
                dateFinalPickerTextBkp = "";
            }else{
                if(!dateInitialPickerText.getText().toString().equals(getText(R.string.StartDate).toString()) && !dateFinalPickerText.getText().toString().equals(getText(R.string.EndDate).toString())){
                    checkPeriods();
                }
            }

        }, maxYear, maxMonth, maxDay );

        dialogG.getDatePicker().setMinDate( c.getTimeInMillis() + (1000 * 60 * 60 * 24) );
        dialogG.show();
    }

    /**
     * Inclusive on both ends: a date equal to startDate or endDate counts as inside.
     */
    public boolean checkBetween(Date date, Date startDate, Date endDate){
        return (date.compareTo(startDate) >= 0) && (date.compareTo(endDate) <= 0);
    }

    /**
     * Reads characters 0 to 1 of a dd/MM/yyyy string; a shorter string throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public int  getDay(String date){
        String dateSt = date.substring(0,2);
        Log.v("day",dateSt);
        return Integer.parseInt(dateSt);
    }

    public int  getMonth(String date){
        String monthSt = date.substring(3,5);
        Log.v("month",monthSt);
        return Integer.parseInt(monthSt);
    }

    public int  getYear(String date){
        String yearSt = date.substring(6,10);
        Log.v("year",yearSt);
        return Integer.parseInt(yearSt);
    }

    /**
     * Sends the chosen range to checkDays and, on a positive status, turns the server's day list
     * into rows; the controls stay disabled from here until a 200 response arrives.
     */
    private void checkPeriods (){

        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        // Token and person id are read from default shared preferences; a missing token gives just
        // "Bearer ".
        String employeeToken = "Bearer " + prefs.getString("employeeVacationsToken", "");
        String personID = prefs.getString("employeePersonID", "Start date");

        JSONObject object;
        try {
            // Both labels are set whenever the pickers call this, so the min/max fields are
            // rebuilt from the dd/MM/yyyy backups and hold month numbers as written, for example
            // day 5, month 3 gives "yyyy/3/5" with no zero padding.
            if(!dateInitialPickerText.getText().toString().equals(getText(R.string.StartDate).toString())){
                minDay = getDay(dateInitialPickerTextBkp);
                minMonth = getMonth(dateInitialPickerTextBkp);
                minYear = getYear(dateInitialPickerTextBkp);
            }

            if(!dateFinalPickerText.getText().toString().equals(getText(R.string.EndDate).toString())){
                maxDay = getDay(dateFinalPickerTextBkp);
                maxMonth = getMonth(dateFinalPickerTextBkp);
                maxYear = getYear(dateFinalPickerTextBkp);
            }

            final String finalPeriod = maxYear+"/"+maxMonth+"/"+maxDay;
            final String initialPeriod = minYear+"/"+minMonth+"/"+minDay;
            object = new JSONObject();
            object.put("personId", personID);
            object.put("fechaInicial", initialPeriod);
            object.put("fechaFinal", finalPeriod);
            final JSONObject initialPeriodBKP = object;

            final String auth = employeeToken;
            // The request body is the JSON object serialized to a string, carrying personId,
            // fechaInicial and fechaFinal.
            Call<VacationsDays> call = apiInterface.checkDays(auth, initialPeriodBKP.toString());
            call.enqueue(new Callback<VacationsDays>() {
                @Override
                public void onResponse(@NonNull Call<VacationsDays> call, @NonNull Response<VacationsDays> response) {
                    vacationsDays = response.body();
                    if (response.code() == 200 ){
                        Log.v("periods days", response.body().toString());
                        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
                        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));
                        // getStatus tells whether the range has days to request; a false status
                        // clears the total, rows and lists and greys out the save button.
                        Boolean epmpty = response.body().getStatus();
                        if(epmpty){

                            String detalleDias =vacationsDays.getSolicitud().getDetalleDias();
                            String dias =response.body().getSolicitud().getDias();
                            totalDays.setText(dias);
                            // dias may be fractional, so the total keeps it as a float while the
                            // loop count uses only its integer part.
                            totalDayss= Float.parseFloat(dias);
                            String valDays = vacationsDays.getSolicitud().getDias();
                            // getValueCodigo drops everything from the first dot, so "2.5" becomes
                            // 2 and "3" stays 3.
                            int  days = Integer.parseInt(getValueCodigo(valDays));
                            arrayDatesYear.clear();
                            arrayDates.clear();
                            // detalleDias is a "|"-separated list of yyyyMMdd segments; each pass
                            // takes the text before the first bar, or the whole rest when the bar
                            // is missing or at index 0, and moves past the bar on every pass
                            // except the last.
                            for(int i=0; i<days; i++){
                                int indexOfBar = detalleDias.indexOf("|");
                                String day;
                                if(indexOfBar>0){
                                    day= detalleDias.substring(0,indexOfBar);
                                }else{
                                    day= detalleDias;
                                }
                                int position = i+1;
                                if(position!=days){
                                    detalleDias= detalleDias.substring(++indexOfBar);
                                }
                                // From a segment yyyyMMdd, characters 0 to 3 are the year, 4 to 5
                                // the month and 6 to 7 the day, stored as "MM/dd" plus a separate
                                // year.
                                String year= day.substring(0,4);
                                day = day.substring(4,6)+"/"+day.substring(6,8);
                                arrayDates.add(day);
                                arrayDatesYear.add(year);
                            }
                            fab.setImageResource(R.mipmap.save);
                            fab.setEnabled(true);
                            // Rows are built only after getTime learns the unit and range, so the
                            // list appears after a second request.
                            getTime();
                        }else{
                            totalDays.setText("0");
                            recyclerView.setAdapter(null);
                            arrayDaysHours.clear();
                            arrayDates.clear();
                            fab.setImageResource(R.mipmap.guardar_gray);
                            fab.setEnabled(false);
                        }
                        progressBar.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<VacationsDays> call, @NonNull Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the part before the first dot when the dot is not the first character; null, the text
     * "null" and strings without a dot come back unchanged.
     */
    private String getValueCodigo (String code){
        if (code != null && !code.equals("null")) {
            int indexOfP = code.indexOf(".");
            if (indexOfP > 0) {
                code = code.substring(0, indexOfP);
            }
        }

        return code;
    }

    /**
     * Fetches the time unit and range for the person; buildArrays runs only on a 200 response
     * whose body has both keys.
     */
    private void getTime (){
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        String employeeToken = "Bearer " + prefs.getString("employeeVacationsToken", "");
        String personID = prefs.getString("employeePersonID", "Start date");

        final JSONObject []jsonObject = {new JSONObject()};

        Call<Object> callTime = apiInterface.checkTime(employeeToken, personID);
        callTime.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                progressBar.setVisibility(View.GONE);
                Log.v("GetAllperiods Time", String.valueOf(response.body()));
                if (response.code() == 200 ){

                    // JSONObject.wrap turns a Map body into a JSONObject; the cast assumes the
                    // converted body is a map or already a JSONObject.
                    jsonObject[0] = (JSONObject) JSONObject.wrap(response.body());
                    try{
                        // getString throws JSONException when a key is absent, which skips
                        // buildArrays and shows the error toast.
                        rango = jsonObject[0].getString("rango");
                        tiempo = jsonObject[0].getString("tiempo");
                        buildArrays();

                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(VacationsRequestPeriodOnRangeActivity.this,e.getMessage()+"  "+getString(R.string.request_error), Toast.LENGTH_LONG).show();

                    }

                }else{
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }
        });
    }

    private void buildArrays (){

        // The unit "D" offers two options per day; any other unit offers hours from 1 up to rango.
        if(tiempo.equals("D")){
            arrayDaysHours.clear();
            lblDaysHour.setText(getText(R.string.Days));
            lblNum_DaysOrHours.setText(getText(R.string.NumberDays));
            arrayDaysHours.add("Part");
            arrayDaysHours.add("Full");

        }else{

            lblDaysHour.setText(getText(R.string.Hours));
            lblNum_DaysOrHours.setText(getText(R.string.NumberHours));
            arrayDaysHours.clear();

            // Hours 1 to 9 get a leading zero and later ones do not; rango "10" gives 01:00
            // through 09:00, then 10:00, and rango "0" gives an empty list.
            for(int i =0; i<Integer.parseInt(rango); i++){
                String hourFormat;
                if(i<=8){
                    hourFormat = "0"+(i+1)+":00";
                }else{
                    hourFormat = (i+1)+":00";
                }
                arrayDaysHours.add(hourFormat);
            }
        }
        // Every row starts switched on with value rango, and all rows share the same
        // arrayDaysHours list instance.
        vacationsRecordItems= new VacationsTimes[ arrayDates.size()];
        for (int j = 0; j < arrayDates.size(); j++) {
            boolean isEnabled=true;
            VacationsTimes models= new VacationsTimes();
            models.setSwitchs(isEnabled);
            models.setsDate(arrayDates.get(j));
            models.setSpinnTime(arrayDaysHours);
            models.setValor(Float.parseFloat(rango));
            vacationsRecordItems[j] = models;
        }

        enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
        enableObjectsLayoutCoordinatorVG(true, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));

        // The adapter calls back with the changed row, its position and a value; the row is stored
        // and the total rebuilt from scratch.
        adapter = new VacationsRequestDaysOrHoursAdapter(getApplicationContext(), vacationsRecordItems, topColor, (models, position, valor) -> {
            progressBar.setVisibility(View.VISIBLE);
            vacationsRecordItems[position] = models;
            totalDayss=0;
            // Only switched-on rows count: three rows of value 8 with one switched off give 16,
            // and a total of 0 disables saving.
            for ( int i = 0; i < vacationsRecordItems.length; i++) {
                VacationsTimes vacationsItem = new VacationsTimes();
                vacationsItem = vacationsRecordItems[i];
                Boolean sw = vacationsItem.isSwitchs();
                if(sw){
                    totalDayss=totalDayss+vacationsItem.getValor();
                }
            }
            fab.setEnabled(true);
            fab.setImageResource(R.mipmap.save);
            if(totalDayss==0){
                fab.setEnabled(false);
                fab.setImageResource(R.mipmap.guardar_gray);
            }
            totalDays.setText(String.valueOf(totalDayss));
            progressBar.setVisibility(View.GONE);

        });
        recyclerView.setAdapter(adapter);

    }

    private String formatDate(int i) {
        return formats.formatDate(i);
    }

    /**
     * Both picked dates must parse and, when bounds exist, lie within them inclusively, and the
     * total label must not be the placeholder or "0"; otherwise the failing fields shake and a
     * toast lists the reasons.
     */
    private Boolean validateValues (){
        Boolean initDate = false;
        Boolean endDate = false;
        Boolean totaldays = false;
        Boolean returnFinal = false;
        String errorTxt = "";
        int errCount= 0;
        @SuppressLint("SimpleDateFormat") DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d1, d2;
        try {
            // With either bound "0" there is nothing to parse, and both range checks below pass on
            // that same condition, so the null dates are never compared.
            if(finalDate.equals("0") || initialDate.equals("0")){
                d1 = null;
                d2 = null;
            }else{
                d1 = sdf.parse(initialDate);
                d2 = sdf.parse(finalDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // The label shows MM/dd/yyyy; its dd/MM/yyyy backup is what is parsed.
        if(!dateInitialPickerText.getText().toString().equals(getText(R.string.StartDate).toString())) {
            Date dateInit;
            try {
                dateInit = sdf.parse(dateInitialPickerTextBkp);

                if(finalDate.equals("0") || initialDate.equals("0") || checkBetween(dateInit, d1, d2)){
                    initDate = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }else{

            totaldays = false;
            endDate = false;
            initDate = false;
        }

        if(!dateFinalPickerText.getText().toString().equals(getText(R.string.EndDate).toString())) {
            Date dateEnd;
            try {
                dateEnd = sdf.parse(dateFinalPickerTextBkp);
                if(finalDate.equals("0") || initialDate.equals("0") || checkBetween(dateEnd, d1, d2)){
                    endDate = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }else{

            totaldays = false;
            endDate = false;
        }

        // The label holds "0" after an empty server response; any other non-placeholder text
        // counts as a valid total.
        if(!totalDays.getText().toString().equals(getText(R.string.NumberDays).toString()) && !totalDays.getText().toString().equals("0")){
            totaldays = true;
        }else{
            totaldays = false;
        }

        if(initDate && endDate && totaldays){
            returnFinal = true;

        }else{
            // Messages join with ", " once more than one check fails, for example the start-date
            // and total messages when only the end date is valid.
            if(!initDate){
                Animation animationt = AnimationUtils.loadAnimation(this, R.anim.shake); //Animacion
                dateInitialPickerButton.startAnimation(animationt);
                errCount = errCount+1;
                errorTxt = getText(R.string.OfRangeDateInit).toString();
            }
            if(!endDate){
                Animation animationt = AnimationUtils.loadAnimation(this, R.anim.shake); //Animacion
                dateFinalPickerButton.startAnimation(animationt);
                errCount = errCount+1;
                if(errCount>1){
                    errorTxt = errorTxt+", "+getText(R.string.OfRangeDateEnd).toString();
                }else{
                    errorTxt = getText(R.string.OfRangeDateEnd).toString();
                }
            }

            if(!totaldays){
                Animation animationt = AnimationUtils.loadAnimation(this, R.anim.shake); //Animacion
                totalDays.startAnimation(animationt);
                errCount = errCount+1;
                if(errCount>1){
                    errorTxt = errorTxt+", "+getText(R.string.InvalidNumDays).toString();
                }else{
                    errorTxt= getText(R.string.InvalidNumDays).toString();
                }
            }
            Toast.makeText(this,""+errorTxt, Toast.LENGTH_LONG).show();
        }
        return returnFinal;
    }

    /**
     * Posts the request built from the checkDays response plus the switched-on rows; vacationsDays
     * must hold that response, which the save button's enabling guarantees.
     */
    private void makeRequest (){
        enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
        enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));
        lnrlyt1.setEnabled(false);
        lnrlyt2.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        String employeeToken = "Bearer " + prefs.getString("employeeVacationsToken", "");
        String personID = prefs.getString("employeePersonID", "");
        JSONArray jsonArray;
        JSONObject objectDetalleDias;
        try {
            jsonArray = new JSONArray();
            final JSONObject []jsonObject = {new JSONObject()};
            // Rows switched off are skipped, so solicitudDet lists only the days being requested;
            // each entry carries the person as creator and updater.
            for (int i = 0; i < arrayDates.size(); i++) {
                boolean sw = false;
                objectDetalleDias = new JSONObject();
                objectDetalleDias.put("actualizadoPor", personID);
                objectDetalleDias.put("creadoPor", personID);
                // Joins the stored year with "MM/dd", for example year digits plus "03/05" gives
                // "yyyy/03/05".
                objectDetalleDias.put("fecha", arrayDatesYear.get(i)+"/"+arrayDates.get(i));
                // Starts with rango and, for switched-on rows, is replaced by the row's own value
                // as text.
                objectDetalleDias.put("tiempo", rango);
                if(vacationsRecordItems[i].isSwitchs()){
                    objectDetalleDias.put("tiempo", Float.toString(vacationsRecordItems[i].getValor()));
                    sw= true;
                }
                objectDetalleDias.put("unidadTiempo", tiempo);
                if(sw){
                    jsonArray.put(objectDetalleDias);
                }
            }
            JSONObject object = new JSONObject();
            object.put("personId", personID);
            // Header dates, day count and day list are sent exactly as checkDays returned them,
            // not rebuilt from the pickers.
            object.put("fechaInicial", vacationsDays.getSolicitud().getFechaInicial());
            object.put("fechaFinal", vacationsDays.getSolicitud().getFechaFinal());
            object.put("dias", vacationsDays.getSolicitud().getDias());

            // When comments is null, an empty string is sent.
            if(comments !=null){
                object.put("comentarios", comments.getText().toString());
            }else{
                object.put("comentarios", "");
            }


            object.put("detalleDias", vacationsDays.getSolicitud().getDetalleDias());
            object.put("solicitudDet", jsonArray);
            object.put("status", 0);
            final JSONObject initialPeriodBKP = object;

            final String auth = employeeToken;
            Call<Object> call = apiInterface.requestVacations(auth, initialPeriodBKP.toString());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    enableObjectsLayoutVG(false, (ViewGroup) findViewById(R.id.activity_vacations_request_period_on_range));
                    enableObjectsLayoutCoordinatorVG(false, (ViewGroup) findViewById(R.id.content_vacations_request_period_on_range));
                    lnrlyt1.setEnabled(false);
                    lnrlyt2.setEnabled(false);
                    // An error response has no body to wrap
                    jsonObject[0] = response.body() != null ? (JSONObject) JSONObject.wrap(response.body()) : new JSONObject();
                    try{
                        // Success needs both HTTP 200 and a true "status" in the body; a missing
                        // "status" throws JSONException and shows the error toast.
                        if (response.code() == 200 && jsonObject[0].getBoolean("status") ){
                            Log.v("periods days", response.body().toString());
                            progressBar.setVisibility(View.GONE);
                            // The dialog cannot be cancelled, so the only way out is its button,
                            // which closes the activity.
                            builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogTheme)).create();
                            builder.setTitle(getText(R.string.UpdateSend));
                            String finalText = "\n"+ getText(R.string.update_successful);
                            builder.setMessage(finalText);
                            builder.setCancelable(false);
                            builder.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Next).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }else{
                            // Only the toolbar's children are re-enabled here.
                            enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.toolbar_VacationsRange));
                            Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                    enableObjectsLayoutVG(true, (ViewGroup) findViewById(R.id.toolbar_VacationsRange));
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    call.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************
     *
     * 								Métodos Componentes
     *
     *******************************************************************************/
    private void enableObjectsLayoutVG ( boolean activado, ViewGroup vg) {

        disableKeyboardVirtual(activado);

        for ( int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            if ( child instanceof ViewGroup )
            enableObjectsLayoutVG (activado, (ViewGroup) child);
            else
            {

                child.setEnabled(activado);
                child.setActivated(activado);
            }
        }
    }

    /**
     * Works the same way as enableObjectsLayoutVG and is applied to the content layout.
     */
    private void enableObjectsLayoutCoordinatorVG (boolean activado, ViewGroup vg) {

        disableKeyboardVirtual(activado);

        for ( int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            if ( child instanceof ViewGroup )
            enableObjectsLayoutCoordinatorVG (activado, (ViewGroup) child);
            else
            {
                child.setEnabled(activado);
                child.setActivated(activado);
            }
        }
    }

    /**
     * Despite its name, true means the screen is being enabled: focus is cleared and requested
     * again and the soft input is shown; false clears focus and hides the soft input. Nothing
     * happens when no view has focus.
     */
    private void disableKeyboardVirtual (boolean desabilitar ) {

        View view = this.getCurrentFocus();
        if ( view != null ) {
            view.clearFocus();
            if ( desabilitar ) {
                view.requestFocus();
            }
        }
        InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( view != null && !desabilitar ) {
            ims.hideSoftInputFromWindow(view.getWindowToken(), 0); }
            else if ( view != null && desabilitar ) {
                ims.showSoftInputFromInputMethod(view.getWindowToken(), 1);
            }
    }

}

/*
 * Hosts the app's main screen: a navigation drawer whose header shows the employee's name, number,
 * location, email and Base64 profile picture, all read from default shared preferences, and a
 * content frame whose fragment is swapped to match the selected drawer item. A drawer click sets
 * the static navItemIndex and CURRENT_TAG. loadHomeFragment then checks the matching menu item,
 * sets the toolbar title and posts a fragment replacement built by getHomeFragment. Index 7 opens
 * a separate conduct-code activity instead of a fragment, and index 8 starts a server logout that
 * clears the stored token and finishes the activity. Retrofit calls through apiInterface use the
 * stored token for access logs, logout and three profile lookups whose results are only logged.
 */
package biz.renteto.myhd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import biz.renteto.myhd.pojo.Address;
import biz.renteto.myhd.pojo.Dependent;
import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.MaritalStatus;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag of the fragment currently shown. Because it is static, it and navItemIndex are shared by
     * every instance and keep their values across activity recreation in the same process. It must
     * be set together with navItemIndex before loadHomeFragment runs.
     */
    public static String CURRENT_TAG = "MyHD";
    /**
     * Position of the selected section, 0 to 8. It serves as the index into activityTitles, as the
     * menu position checked by selectNavMenu, and as the switch key in getHomeFragment and
     * prepareToSendLog.
     */
    public static int navItemIndex = 0;

    /**
     * Fragment tags paired with navItemIndex values in the drawer listener. loadHomeFragment looks
     * a fragment up by the current tag to avoid reloading it, and TAG_MOVIES is the tag used for
     * logout (index 8).
     */
    private static final String TAG_HOME = "MyHD";
    private static final String TAG_PHOTOS = "Notificaciones";
    private static final String TAG_MOVIES = "movies";
    private static final String TAG_EXTERNAL_LINKS = "External links";
    private static final String TAG_POLL = "Encuesta de satisfacción";
    private static final String TAG_REPORT = "Reporte de problemas";
    private static final String TAG_METALSA_LISTEN = "Metalsa Listen and Responds";
    private static final String TAG_CHANGE_PIN = "Pin";
    private static final String TAG_CONDUCT_CODE = "Code of conduct";
    /**
     * Version label built in onCreate from two string resources and shown as the title of the
     * version menu item.
     */
    private String fullNameVersión = "";
    /**
     * Created in onCreate on the main thread; fragment swaps are posted to it so they run after
     * the current click has been handled.
     */
    private Handler mHandler;

    private Toolbar toolbar;

    private static final String urlNavHeaderBg = "https://api.androidhive.info/images/nav-menu-header-bg.jpg";
    private static final String urlProfileImg = "https://lh3.googleusercontent.com/eCtE_G34M9ygdkmOpYvCag1vBARCmZwnVS6rS5t4JLzJ6QgQSBquM0nuTsCpLhYbKljoyS-txg";

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;

    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ImageView imgNavHeaderBg, profileImg;
    private TextView employeeNameTV;
    private TextView employeeNumberTV;
    private TextView employeeLocationTV;
    private TextView employeeEmailTV;
    private View navHeader;
    /**
     * Default shared preferences, holding the session token and the employee values read in
     * onCreate.
     */
    private SharedPreferences sharedPreferences;
    private String employeeFirstName;
    private String employeeLastName;
    private String employeeNumber;
    private String employeeMail;
    private String employeeLocation;
    private Employee myEmployee;
    private String employeeProfile;
    private String employeePicture;

    /**
     * Retrofit service built in onCreate; every network method below needs it to be set first.
     */
    APIInterface apiInterface;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Carga herramientas de menu y titulo
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Built before any menu or fragment work, because getHomeFragment can send a log request
        // during the first load.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        mHandler = new Handler();
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours instead of applying one tint to all
        // of them.
        navigationView.setItemIconTintList(null);

        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        // Header views come from header 0, which the navigation layout must define, or
        // getHeaderView fails before these lookups.
        employeeNameTV = navHeader.findViewById(R.id.tv_nav_header_name);
        employeeNumberTV = navHeader.findViewById(R.id.tv_nav_header_employee_number);
        employeeLocationTV = navHeader.findViewById(R.id.tv_nav_header_employee_location);
        employeeEmailTV = navHeader.findViewById(R.id.tv_nav_header_email);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_nav_header_header_bg);
        profileImg = navHeader.findViewById(R.id.img_nav_header_profile);

        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        // Values are read once here, and an absent key yields an empty string, so the header shows
        // blanks rather than null text.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        employeeFirstName = sharedPreferences.getString("employeeFirstName", "");
        employeeLastName = sharedPreferences.getString("employeeLastName", "");
        employeeNumber = sharedPreferences.getString("employeeNumber", "");
        employeeMail = sharedPreferences.getString("employeeMail", "");
        employeeProfile = sharedPreferences.getString("employeeProfile", "");
        employeePicture = sharedPreferences.getString("employeePicture", "");
        employeeLocation = sharedPreferences.getString("employeeLocation","");

        // set the app version as title of the version menu item
        MenuItem homeItem = navigationView.getMenu().getItem(0);
        MenuItem externalLinkItem = navigationView.getMenu().getItem(5);
        // Menu positions are fixed: the drawer menu must have a submenu at position 9 whose first
        // item receives the version title.
        MenuItem versionItem = navigationView.getMenu().getItem(9).getSubMenu().getItem(0);
        // Joins the version label and number with a single space, for example a label "Version"
        // and number "2.1" give "Version 2.1".
        fullNameVersión = getText(R.string.AppVersion).toString() + " " + getText(R.string.app_versionNumber).toString();
        versionItem.setTitle(fullNameVersión);
        Calendar date = Calendar.getInstance();
        Date dateV = date.getTime();

        String dateString = Integer.toString(dateV.getYear()) + Integer.toString(dateV.getMonth()) + Integer.toString(dateV.getDate());
        int dateInt = Integer.parseInt(dateString);

        Boolean pregnancyShowCondition = employeeProfile.equals("ROA") && dateInt >= 11901;
        Boolean NotNeededAttachmentShowCondition = employeeProfile.equals("NOV") && dateInt >= 11902;
        Boolean HopitalizationShowCondition = employeeProfile.equals("HOP") && dateInt >= 119014;

        // Both branches hide position 5; only profiles other than ADM also have it disabled, so it
        // stays unclickable even if later made visible.
        if (employeeProfile.equals("ADM")) {
            navigationView.getMenu().getItem(5).setVisible(false);
        }
        else{
            MenuItem externalLinkItemVisiblity = navigationView.getMenu().getItem(5);
            externalLinkItemVisiblity.setVisible(true);
            externalLinkItemVisiblity.setVisible(false);
            externalLinkItemVisiblity.setEnabled(false);
        }

        // The header and the click listener are set up before the first load, so the drawer is
        // populated and usable by the time home appears.
        loadNavHeader();
        setUpNavigationView();
        navigationView.setActivated(true);

        // Runs only on a fresh start: after recreation the fragment manager restores the shown
        // fragment itself, and reloading here would replace it.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
    }

    /***
     * Load navigation menu header information
     * like employee name, number, location, background image
     * and notifications action view (dot)
     */
    private void loadNavHeader() {
        // Builds labelled strings such as "<Location label>: <location>"; missing preference
        // values leave only the label and separator.
        String employeeNameString = employeeFirstName + " " + employeeLastName;
        String employeeLabelNumber = getText(R.string.EmployeeNumber) + ": " +  employeeNumber;
        String employeeLabelLocation = getText(R.string.Location) + ": " + employeeLocation;

        employeeNameTV.setText(employeeNameString);
        employeeNumberTV.setText(employeeLabelNumber);
        employeeLocationTV.setText(employeeLabelLocation);
        employeeEmailTV.setText(employeeMail);
        // loading header background image
        imgNavHeaderBg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.background));
        // With no stored picture, or if decoding yields no bitmap, profileImg keeps whatever image
        // the layout set.
        Bitmap bd;
        if (employeePicture != null && !employeePicture.equals("")) {
            // decoding the Base64 profile picture
            try{
                // Base64.decode throws IllegalArgumentException on malformed input; the catch logs
                // it and leaves the image unchanged.
                byte[] imageByteArray = Base64.decode(employeePicture, Base64.DEFAULT);
                bd = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                if (bd != null) {
                    profileImg.setImageBitmap(bd);
                }
            } catch (Exception ex){
                Log.e("error", ex.getMessage());
            }

        }

        // showing dot next to notifications label
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    /**
     * Shows the section selected by navItemIndex and CURRENT_TAG. It checks the menu item and sets
     * the title first, then either closes the drawer if that section is already shown or posts the
     * swap.
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            // A tag match means the section is already displayed, so re-selecting it only closes
            // the drawer. For example, tapping home while HomeFragment sits under tag MyHD does
            // nothing else.
            drawer.closeDrawers();
            return;
        }

        // the fragment is loaded through a runnable with cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                // getHomeFragment returns null only for index 7, which the branch below handles by
                // tag; tags are compared without regard to case.
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                    // commitAllowingStateLoss lets the posted swap run even after the activity
                    // state has been saved; in that case the change is not restored on recreation.
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (CURRENT_TAG.toUpperCase().equals(TAG_CONDUCT_CODE.toUpperCase())){
                    // The conduct-code screen is started from the application context with
                    // CLEAR_TOP and NEW_TASK. The drawer state is then reset to home so the title,
                    // index and checked item no longer point at index 7.
                    Intent intent = new Intent(getApplicationContext(), ConductCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("title", getResources().getString(R.string.title_activity_conduct_code));
                    Bundle objetoEnviado = new Bundle();
                    objetoEnviado.putSerializable("nameClass", MainActivity.class);
                    intent.putExtra("nameClass", MainActivity.class);
                    startActivity(intent);

                    if (!CURRENT_TAG.equals(TAG_HOME)){
                        CURRENT_TAG = TAG_HOME;
                    }
                    CURRENT_TAG = TAG_HOME;
                    toolbar.setTitle(CURRENT_TAG);
                    navItemIndex = 0;
                    selectNavMenu();
                }
            }
        };

        // Posting defers the swap to a later turn of the message loop, so closeDrawers and
        // invalidateOptionsMenu below run first.
        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Maps navItemIndex to a new fragment instance, with unknown indexes falling back to
     * HomeFragment. It has side effects: it sends the access log for the index and, for index 8,
     * starts the logout.
     */
    private Fragment getHomeFragment() {
        // send the module access log to the server
        prepareToSendLog(navItemIndex);
        switch (navItemIndex) {
            case 0:
                // home
                HomeFragment homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                // notifications fragment
                NotificationsFragment notificationsFragment = new NotificationsFragment();
                return notificationsFragment;
            case 2:
                //Reporte de problemas
                TroubleReportFragment troubleReportFragment = new TroubleReportFragment();
                return troubleReportFragment;
            case 3:
                //  Polls fragment
                PollFragment pollFragment = new PollFragment();
                return pollFragment;
            case 4:
                //  External Links fragment
                return new ExternalLinksFragment();
            case 5:
                //  Change PIN fragment
                UpdatePinFragment changePinFragment = new UpdatePinFragment();
                return changePinFragment;
            case 6:
                // Metalsa Listen and Responds
                ListenResponseFragment metalsaListenFragment = new ListenResponseFragment();
                return metalsaListenFragment;
            // Null signals the posted runnable in loadHomeFragment to open the conduct-code
            // activity instead of replacing the fragment.
            case 7:
                //  Conduct Code, opened as an activity
                return null;
            // Home is shown under the logout tag while the asynchronous logout runs. The activity
            // finishes once the server answers with any status code.
            case 8:
                // session off
                makeLogout();
                HomeFragment myHomeFragment = new HomeFragment();
                return myHomeFragment;
            default:
                HomeFragment defaultFragment = new HomeFragment();
                return defaultFragment;
        }
    }

    /**
     * Only index 4 (external links) gets a module name; every other index leaves moduleString
     * empty, and nothing is sent. For index 4 the body is the JSON {"modulo":"ExternalLinks"},
     * sent with the stored token, which is empty if none is saved.
     */
    private void prepareToSendLog(int id){
        String moduleString = "";
        switch (id){
            case 0:
                // home
                break;
            case 1:
                // notifications fragment
                break;
            case 2:
                //Reporte de problemas
                break;
            case 3:
                //  Polls fragment
                break;
            case 4:
                //  External Links fragment
                moduleString = "ExternalLinks";
                break;
            case 5:
                //  Change PIN fragment
                break;
            case 6:
                // Metalsa Listen and Responds
                break;
            case 7:
                //  Conduct Code
                break;
            case 8:
                // session off
                break;
        }
        if (!moduleString.equals("")){

            try{
                String token = sharedPreferences.getString("token", "");
                JSONObject intData = new JSONObject();
                intData.put("modulo", moduleString);
                Log.v("SDF", intData.toString());
                sendLog(token, intData.toString(), id);
            } catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a rejected or failed log request is dropped
     * without notice.
     */
    private void sendLog(String token, String logLogout, int idItem){
        Call<Object> call = apiInterface.sendLog(token, logLogout);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }

        });
    }

    /**
     * Asks the server to end the session. Any HTTP response, 200 or not, clears the stored token
     * and finishes the activity, and a non-200 response also shows an error toast. A network
     * failure only shows the toast, so the token and the activity both remain.
     */
    private void makeLogout(){
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", "");
        Call<Object> call = apiInterface.sessionoff(token);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200) {
                    SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    sharedPreferences.edit().putString("token", "").apply();
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                    SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    sharedPreferences.edit().putString("token", "").apply();
                    finish();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    /**
     * Index 8 is skipped so logout keeps the previous title. Every other index must fit
     * activityTitles, which therefore needs at least eight entries.
     */
    private void setToolbarTitle() {
        if (navItemIndex != 8) {
            getSupportActionBar().setTitle(activityTitles[navItemIndex]);
        }
    }

    /**
     * Uses navItemIndex directly as a menu position, so the drawer menu order must follow the
     * index order for the right item to be checked.
     */
    private void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // Each case sets the index and tag as a pair; getHomeFragment reads the index,
                    // and the tag identifies the fragment for the duplicate check.
                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;
                    case R.id.nav_notifications:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_PHOTOS;
                        break;
                    case R.id.nav_report_trouble:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_REPORT;
                        break;
                    case R.id.nav_poll:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_POLL;
                        break;
                    case R.id.nav_external_Links:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_EXTERNAL_LINKS;
                        break;
                    case R.id.nav_change_PIN:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_CHANGE_PIN;
                        break;
                    case R.id.nav_Metalsa_listen_responds:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_METALSA_LISTEN;
                        break;
                    case R.id.nav_conduct_code:
                        navItemIndex = 7;
                        CURRENT_TAG = TAG_CONDUCT_CODE;
                        break;
                    case R.id.nav_logout:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_MOVIES;
                        break;
                    // Privacy policy changes neither index nor tag, so the loadHomeFragment call
                    // below finds the current fragment by its tag and just closes the drawer.
                    case R.id.nav_privacy_policy:
                        drawer.closeDrawers();
                        break;
                    // Unknown ids reset the index to home but keep the old tag.
                    default:
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                //actualizacion de contenido
                loadHomeFragment();
                // Returning true tells NavigationView that the click was handled and that the item
                // should be shown as selected.
                return true;
            }
        });


        //Setting the actionbarToggle to drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer){

            //called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            //called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Back is handled in steps: an open drawer is closed first; otherwise any section other than
     * home returns to home; only after that does the default handling run, which finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        //Validación para salir
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }
        super.onBackPressed();
    }


    /**
     * Fetches dependents with the stored token and only logs each first name. A null body, for
     * example on an error status, logs "null" once and skips the loop.
     */
    private void getDependents() {
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String token = sharedPreferences.getString("token", "");

        Call<Dependent[]> call = apiInterface.dependents(token);

        call.enqueue(new Callback<Dependent[]>() {
            @Override
            public void onResponse(Call<Dependent[]> call, Response<Dependent[]> response) {
                Log.v("getDependents string", Arrays.toString(response.body()));
                Dependent[] myDependents = response.body();

                for (int i = 0; myDependents != null && i < myDependents.length; i++) {
                    Log.v("getFirst_name", myDependents[i].getFirst_name());
                }
            }

            @Override
            public void onFailure(Call<Dependent[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    /**
     * Fetches the address with the stored token and logs only its person number, and only when a
     * body arrives; network failures show a toast.
     */
    private void getAddress() {
        // Conexion al servicio
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String token = sharedPreferences.getString("token", "");

        Call<Address> call = apiInterface.address(token);

        call.enqueue(new Callback<Address>() {
            @Override
            public void onResponse(Call<Address> call, Response<Address> response) {
                if (response.body() != null) {
                    Log.v("getDependents string", response.body().getPerson_number());
                }
            }

            @Override
            public void onFailure(Call<Address> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    /**
     * Fetches the marital status with the stored token and logs it when a body arrives; network
     * failures show a toast.
     */
    private void getMaritalStatus() {
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String token = sharedPreferences.getString("token", "");
        Call<MaritalStatus> call = apiInterface.maritalStatus(token);

        call.enqueue(new Callback<MaritalStatus>() {
            @Override
            public void onResponse(Call<MaritalStatus> call, Response<MaritalStatus> response) {
                if (response.body() != null) {
                    Log.v("getMaritalStatus string", response.body().getMarital_status());
                }
            }

            @Override
            public void onFailure(Call<MaritalStatus> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                call.cancel();
            }

        });
    }

    /**
     * Routes three button ids to the three lookup calls; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                getDependents();
                break;
            case R.id.button2:
                getAddress();
                break;
            case R.id.button3:
                getMaritalStatus();
                break;
        }
    }

    /**
     * Sends the logout log, then clears the token and finishes whether the request succeeds or
     * fails. Unlike makeLogout, a network failure here still ends the session locally.
     */
    private void sendLogAndLogout(String token, String logLogout){
        Call<Object> call = apiInterface.sendLogoutLog(token, logLogout);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                sharedPreferences.edit().putString("token", "").apply();
                finish();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                sharedPreferences.edit().putString("token", "").apply();
                finish();
            }

        });
    }
}

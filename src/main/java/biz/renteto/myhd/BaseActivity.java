package biz.renteto.myhd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    // API client used for server requests
    APIInterface apiInterface;

    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_HOME = "MyHD";
    private static final String TAG_PHOTOS = "Notificaciones";
    private static final String TAG_MOVIES = "movies";
    private static final String TAG_CHANGE_PASSWORD = "Password";

    private static final String TAG_REPORT = "Reporte de problemas";
    private static final String TAG_POLL = "Encuesta de satisfacción";
    private static final String TAG_LISTEN = "Escucha y responde";
    private static final String TAG_CONDUCT_CODE = "Code of conduct";
    private static final String TAG_SETTINGS = "Settings";

    /**
     * CURRENT_TAG is static and shared by every instance, and it starts on the home tag.
     */
    public static String CURRENT_TAG = "MyHD";

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;

    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;
    private Handler mHandler;

    protected DrawerLayout drawer;

    private Toolbar toolbar;
    private NavigationView navigationView;

    private View navHeader;

    // menu item
    private MenuItem menuItem;

    private SharedPreferences sharedPreferences;


    private String employeeFirstName,
            employeeLastName,
            employeeNumber,
            employeeMail,
            employeeProfile,
            employeePicture,
            employeeLocation;

    // UI elements
    private ImageView imgNavHeaderBg, profileImg;

    private TextView employeeNameTV, employeeNumberTV, employeeEmailTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);

        // The client is created with this activity as context and is needed before any logout
        // request.
        apiInterface = APIClient.getClient(this).create(APIInterface.class);

        mHandler = new Handler();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        toolbar = findViewById(R.id.toolbar);

        // Logout is hidden from the menu even though the listener still handles its id.
        navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);

        // Privacy policy item shows the app version
        menuItem = navigationView.getMenu().findItem(R.id.nav_privacy_policy);
        // The privacy policy item's title is reused to show the app version text and number.
        menuItem.setTitle(getText(R.string.AppVersion) + " " + getText(R.string.app_versionNumber));

        // get text views for name, number, email and location
        employeeNameTV = navHeader.findViewById(R.id.tv_nav_header_name);
        employeeNumberTV = navHeader.findViewById(R.id.tv_nav_header_employee_number);
        employeeEmailTV = navHeader.findViewById(R.id.tv_nav_header_email);

        // get background and picture image views
        imgNavHeaderBg = navHeader.findViewById(R.id.img_nav_header_header_bg);
        profileImg = navHeader.findViewById(R.id.img_nav_header_profile);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // get employee information from shared preferences and store it in employee variables
        employeeFirstName = sharedPreferences.getString("employeeFirstName", "");
        employeeLastName = sharedPreferences.getString("employeeLastName", "");
        employeeNumber = sharedPreferences.getString("employeeNumber", "");
        employeeMail = sharedPreferences.getString("employeeMail", "");
        employeeProfile = sharedPreferences.getString("employeeProfile", "");
        employeePicture = sharedPreferences.getString("employeePicture", "");
        employeeLocation = sharedPreferences.getString("employeeLocation", "");


        navigationView.getMenu().getItem(0).setTitle(getString(R.string.HOME));

        if (employeeProfile.equals("ADM")) {

            navigationView.getMenu().getItem(2).setVisible(false);
        } else {

            navigationView.getMenu().getItem(2).setVisible(false);
        }

        loadNavHeader();

        // initializing navigation menu
        setUpNavigationView();


        // navItemIndex and CURRENT_TAG are static, so they are reset only on a fresh start; on
        // re-creation from saved state they keep whatever the last selection left in them.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
        }


        // The drawer's navigation view is hidden even though the header and listener above are
        // fully set up.
        navigationView.setVisibility(View.GONE);
    }

    /***
     * Load navigation menu header information
     * like background image, profile image
     * name, employee number
     */
    void loadNavHeader() {

        String name = employeeFirstName + " " + employeeLastName;
        // For example, number 123 and location Plant gives "No. Empleado: 123" and "Plant" on two
        // lines.
        String idLocation = "No. Empleado: " + employeeNumber + "\n" + employeeLocation;

        employeeNameTV.setText(name);
        employeeNumberTV.setText(idLocation);
        employeeEmailTV.setText(employeeMail);

        // Loading header background and profile image
        imgNavHeaderBg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.background));

        // An empty string is the preference default and means no stored picture, so the profile
        // image keeps its layout default.
        if (employeePicture != null && !employeePicture.equals("")) {

            try {

                // Invalid Base64 throws here, and undecodable bytes make decodeByteArray return
                // null, which fails in getCircleBitmap. Both are caught below and only logged.
                byte[] employeeProfilePicture = Base64.decode(employeePicture, Base64.DEFAULT);
                Bitmap bitmapEmployee = BitmapFactory.decodeByteArray(employeeProfilePicture, 0, employeeProfilePicture.length);

                profileImg.setImageBitmap(getCircleBitmap(bitmapEmployee));

            } catch (Exception error) {

                Log.e("error", String.valueOf(error.getMessage()));

            }
        }

        // Showing dot next to notifications label
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    private Bitmap getCircleBitmap(Bitmap bitmap) {

        // crop to a centered square so the oval becomes a circle
        final int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Bitmap _bmp = ThumbnailUtils.extractThumbnail(bitmap, size, size);

        final Bitmap output = Bitmap.createBitmap(
                _bmp.getWidth(), _bmp.getHeight(), Bitmap.Config.ARGB_8888
        );

        final Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint=new Paint();

        final Rect rect = new Rect(0, 0, _bmp.getWidth(), _bmp.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The output is cleared to fully transparent, so pixels outside the oval stay see-through.
        canvas.drawARGB(0,0, 0, 0);
        paint.setColor(color);

        // Only the alpha of this oval matters, because SRC_IN below keeps bitmap pixels where the
        // oval is opaque. The red color never shows.
        canvas.drawOval(rectF, paint);
        paint.setColor(0xff0000ff); //Use blue color

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(4);
        // SRC_IN must be set after the oval is drawn. If it were set before, the oval itself would
        // be masked against the empty canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(_bmp, rect, rect, paint);

        return output;

    }


    /***
     * Selects the current nav menu item and shows
     * the fragment that belongs to it
     */
    public void loadHomeFragment() {


        // selecting appropriate nav menu item
        selectNavMenu();
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer

        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        // The fragment is loaded through a runnable with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // The fragment replaces whatever is inside the drawer layout itself, keyed by
                // CURRENT_TAG so the check above can find it next time.
                fragmentTransaction.replace(drawer.getId(), fragment, CURRENT_TAG);
                // commitAllowingStateLoss lets the posted transaction run even if state was saved
                // before the runnable ran; the transaction is then not restored on re-creation.
                fragmentTransaction.commitAllowingStateLoss();

            }
        };

        // add the runnable to the message queue
        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    private void setToolbarTitle() {
    }

    private void selectNavMenu() {
        // navItemIndex must be a valid menu position, or getItem throws.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;

                    case R.id.nav_notifications:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_PHOTOS;
                        break;

                    case R.id.nav_change_PIN:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_CHANGE_PASSWORD;
                        break;

                    case R.id.nav_report_trouble:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_REPORT;
                        break;

                    case R.id.nav_poll:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_POLL;
                        break;

                    case R.id.nav_Metalsa_listen_responds:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_LISTEN;
                        break;

                    // The privacy item leaves navItemIndex and CURRENT_TAG as they were, so
                    // loadHomeFragment runs again for the previous selection.
                    case R.id.nav_privacy_policy:
                        drawer.closeDrawers();
                        break;

                    // Logout is routed through index 6 and the "movies" tag, not through its own
                    // tag.
                    case R.id.nav_logout:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_MOVIES;
                        break;
                    // An unknown item falls back to index 0 but keeps the previous CURRENT_TAG.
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

                loadHomeFragment();

                return true;
            }
        });

        //Setting the actionbarToggle to drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            //Called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            //Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Returns respected fragment that user
     * selected from navigation menu
     */
    private Fragment getHomeFragment() {

        Fragment mainFragment = new Fragment();
        Intent mainIntent = new Intent(this, MainActivity.class);

        // Indices 0 to 6 start MainActivity and finish this activity. Only index 7 produces a
        // ServerSettings fragment; every other index returns a plain empty Fragment.
        switch (navItemIndex) {

            case 0:
                // Index 0 starts MainActivity without extras, while indices 1 to 6 pass the index
                // and tag along.
                startActivity(mainIntent);
                finish();
                break;

            case 1:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                startActivity(mainIntent);
                finish();
                break;

            case 2:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                startActivity(mainIntent);
                finish();
                break;

            case 3:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                startActivity(mainIntent);
                finish();
                break;

            case 4:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                startActivity(mainIntent);
                finish();
                break;

            case 5:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                startActivity(mainIntent);
                finish();
                break;

            case 6:
                mainIntent.putExtra("navItemIndex", navItemIndex);
                mainIntent.putExtra("currentTag", CURRENT_TAG);
                // Only index 6 adds the makeLogout flag for MainActivity.
                mainIntent.putExtra("makeLogout", true);
                startActivity(mainIntent);
                finish();
                break;

            case 7:
                mainFragment = new ServerSettings();
                break;
            default:
                break;
        }

        return mainFragment;
    }

    private void makeLogout() {

        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing token is sent as an empty string.
        String token = sharedPreferences.getString("token", "");
        Call<Object> call = apiInterface.logout(token);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only status 200 clears the token and sets the Logout flag. Any other status
                // shows an error and keeps the session.
                if (response.code() == 200) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit();
                    editor.putString("token", "");
                    editor.putBoolean("Logout", true);
                    // apply writes asynchronously, so the values may not be on disk yet when
                    // finish runs.
                    editor.apply();

                    finish();
                } else {

                    Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.request_error, Toast.LENGTH_LONG).show();
                // The failed call is cancelled, and the stored token stays unchanged.
                call.cancel();
            }
        });

    }

}

/*
 * Drives the app's start, pre-login, login, logout and home menu under Robolectric, checking the
 * intents each screen starts, the toasts it shows, the default preferences it writes and what the
 * Backend from AppHelper logs and keeps as sessions. A session is made in one of two ways:
 * directly with AppHelper.signIn, or by typing into PreLoginActivity and LoginActivity through
 * logIn. Screens are chained by taking the intent one screen started and building the activity it
 * names with open, so extras pass along as they would in the app. Some tests change the backend's
 * data first to steer what the app is told.
 */
package biz.renteto.myhd;

import static biz.renteto.myhd.AppHelper.next;
import static biz.renteto.myhd.AppHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start, pre-login, login, log out and the home menu. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Set in setUp from AppHelper; tests change its data to alter server answers and read its logs
     * and sessions to see what the app reported.
     */
    private Backend backend;
    /**
     * The application's default preferences, where the app keeps its token and the employee fields
     * read by the assertions.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next screen the activity opens. */
    /** Types the number on PreLoginActivity and the secret on LoginActivity, as a user does. */
    private Activity logIn(String number, String secret) {
        // A new pre-login screen on every call, so a second logIn in the same test starts from the
        // first screen again rather than reusing an earlier one.
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ((EditText) preLogin.findViewById(R.id.et_pre_login_user)).setText(number);
        preLogin.findViewById(R.id.btn_pre_login_enter).performClick();
        // The login screen is built from the intent pre-login started, so whatever extras
        // pre-login passed reach LoginActivity.
        LoginActivity login = open(LoginActivity.class, next(preLogin));
        ((EditText) login.findViewById(R.id.et_login_password)).setText(secret);
        login.findViewById(R.id.btn_login_enter).performClick();
        // Returns without waiting for the answer, so callers check either the next started intent
        // or a toast to learn the outcome.
        return login;
    }

    /**
     * Reads the titles of the grid's current children, which are only the tiles laid out on
     * screen; this is why the menu test runs with a tall screen qualifier.
     */
    private static List<String> tiles(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startWithoutSessionChecksVersionAndOpensPreLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PreLoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void startWithOutdatedVersionOpensStorePage() {
        // Setting a higher Android version in the backend's versionApp data makes the splash
        // screen open the store page with a view intent instead of continuing.
        backend.data.getAsJsonObject("versionApp").add("Android", new JsonPrimitive("9.0.0"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent store = next(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=biz.renteto.myhd", store.getDataString());
    }

    @Test
    public void startWithStoredSessionLogsReopenAndOpensMain() throws Exception {
        // A session is already stored, so the splash screen skips login and reports the reopen to
        // the backend, logged as the number followed by ReAbrir.
        AppHelper.signIn("10001", "1234");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(backend.logs.contains("10001 ReAbrir"));
        // Back from the main screen leaves the app rather than landing on the splash again
        assertTrue(splash.isFinishing());
    }

    @Test
    public void preLoginByNumberOrEmailStoresEmployeeAndOpensLogin() {
        // A number and an e-mail resolve to the same employee, so each pass expects the same four
        // stored values.
        for (String user : new String[]{"10001", "maria.lopez@example.com"}) {
            PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
            ((EditText) preLogin.findViewById(R.id.et_pre_login_user)).setText(user);
            preLogin.findViewById(R.id.btn_pre_login_enter).performClick();
            assertEquals(LoginActivity.class.getName(), next(preLogin).getComponent().getClassName());
            assertEquals("10001", prefs.getString("employeeNumber", ""));
            assertEquals("maria.lopez@example.com", prefs.getString("employeeMail", ""));
            assertEquals("OPE", prefs.getString("employeeProfile", ""));
            assertEquals("Maria Lopez", prefs.getString("employeeFullName", ""));
            // commit writes synchronously, so the cleared preferences are in place before the
            // second pass and its values cannot be carried over from the first.
            prefs.edit().clear().commit();
        }
    }

    @Test
    public void preLoginWithUnknownEmployeeShowsRefusalAndStays() {
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ((EditText) preLogin.findViewById(R.id.et_pre_login_user)).setText("99999");
        preLogin.findViewById(R.id.btn_pre_login_enter).performClick();
        // The refusal arrives after an asynchronous lookup, so the test waits for a toast before
        // reading its text.
        AppHelper.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The employee number or e-mail is not registered", ShadowToast.getTextOfLatestToast());
        // No started activity means the screen stayed on pre-login.
        assertNull(shadowOf(preLogin).getNextStartedActivity());
    }

    @Test
    public void loginWithPinOpensMainWithTheEmployeeInTheDrawer() {
        Activity login = logIn("10001", "1234");
        MainActivity main = open(MainActivity.class, next(login));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The four header fields are joined with a separator so a failing assertion prints all of
        // them together.
        String header = ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_nav_header_name)).getText() + "|"
                + ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_nav_header_employee_number)).getText() + "|"
                + ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_nav_header_employee_location)).getText() + "|"
                + ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_nav_header_email)).getText();
        // contains rather than equals lets each field carry any label or formatting the header
        // adds around the value.
        assertTrue(header, header.contains("Maria") && header.contains("Lopez") && header.contains("10001")
                && header.contains("ETO") && header.contains("maria.lopez@example.com"));
    }

    @Test
    public void admLogsInWithPasswordAndAWrongSecretIsRefused() {
        // This ADM employee needs its password; the PIN used here is refused with a toast and no
        // screen opens.
        Activity login = logIn("20002", "1234");
        AppHelper.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty token shows the failed attempt stored no session.
        assertEquals("", prefs.getString("token", ""));

        // A second logIn builds new pre-login and login screens; the refused login activity is not
        // reused.
        login = logIn("20002", "Secret#2026");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("ADM", prefs.getString("employeeProfile", ""));
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() throws Exception {
        AppHelper.signIn("10001", "1234");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the drawer's logout entry through the menu directly, as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout finishes MainActivity only after its asynchronous work, so the checks below wait
        // for isFinishing.
        AppHelper.await(main::isFinishing);
        assertEquals("", prefs.getString("token", ""));
        assertTrue(backend.sessions().isEmpty());

        // A new splash screen confirms the ended session now leads to pre-login.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PreLoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void homeMenuShowsTheTilesEachEmployeeMayUse() throws Exception {
        // Each row holds number, secret, the comma-separated tiles that must show and those that
        // must not; the profiles differ, so each row expects a different set.
        String[][] expected = {
                {"10001", "1234", "Vacations,Area and shift requests", "Flex Location"},
                {"20002", "Secret#2026", "Vacations,Flex Location", "Area and shift requests"},
                {"30003", "5678", "Personal information", "Vacations,Area and shift requests,Flex Location"}};
        for (String[] row : expected) {
            // signIn replaces the previous employee's session, so each row builds a new
            // MainActivity under its own profile.
            AppHelper.signIn(row[0], row[1]);
            List<String> tiles = tiles(open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
            for (String shown : row[2].split(",")) {
                assertTrue(row[0] + " " + tiles, tiles.contains(shown));
            }
            for (String hidden : row[3].split(",")) {
                assertFalse(row[0] + " " + tiles, tiles.contains(hidden));
            }
        }
    }

    @Test
    public void tappingATileLogsTheModuleAndOpensItsScreen() throws Exception {
        AppHelper.signIn("10001", "1234");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Child 2 is the third tile laid out for employee 10001; its tap is logged as the number
        // followed by Vacantes and opens VacanciesActivity with its title extra.
        grid.getChildAt(2).performClick();
        Intent opened = next(main);
        assertEquals(VacanciesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Open positions", opened.getStringExtra("title"));
        assertTrue(backend.logs.contains("10001 Vacantes"));
    }
}

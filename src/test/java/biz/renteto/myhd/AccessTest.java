/*
 * Drives the access screens under Robolectric against the local Backend server, which
 * AppHelper.backend resets before each test. Each test builds a screen, types into its fields and
 * clicks. It follows the app's own started intents with next, waiting through AppHelper.await for
 * Retrofit callbacks and dialogs. Results are checked on screen and also through direct calls to
 * the same API (preAuth, auth, employee), so a test passes only when the server state really
 * changed. All helpers share the default SharedPreferences, which tests seed as PreLoginActivity
 * and LoginActivity would.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.pojo.PreLogin;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Employee number recovery, first PIN, PIN portal, PIN recovery, forgotten password, PIN change. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built the same way as the app's own client, so direct calls here reach the same server as
     * the screens do.
     */
    private final APIInterface api = APIClient.getClient(context).create(APIInterface.class);

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the Backend's seed data.
        AppHelper.backend();
    }

    // The recovery dialog finds 40004, who picks his number and sets his first PIN, then logs in.
    @Test
    public void recoverEmployeeNumberThenCreateFirstPin() throws Exception {
        PreLoginActivity pre = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        searchEmployeeNumber(pre, "Perez");
        ShowAll_EmployeeNumber list = next(pre, ShowAll_EmployeeNumber.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_Response_Number);
        // Exactly one employee must match the search.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Clicking the row stores the chosen number in preferences, which is checked next.
        rows.getChildAt(0).performClick();
        assertEquals("40004", prefs().getString("employeeNumber", ""));

        NewUpdatePinActivity pin = next(list, NewUpdatePinActivity.class);
        Spinner questions = pin.findViewById(R.id.spinnQuestionNewPin);
        // The question list comes from the server; a selection made before the adapter is set
        // would be lost.
        AppHelper.await(() -> questions.getAdapter() != null);
        questions.setSelection(3);
        type(pin, R.id.TxtAnswerNewPin, "Chevrolet");
        type(pin, R.id.TxtPIN_NewPin, "4321");
        type(pin, R.id.TxtRepeatPIN_NewPin, "4321");
        pin.findViewById(R.id.fabNewPin).performClick();
        ok(awaitDialog(pin.getText(R.string.PINsaved)));
        next(pin, PreLoginActivity.class);
        // Confirms with the server that the new PIN now authenticates, with auth answering code
        // "200".
        assertEquals("200", auth("40004", "pin", "4321"));
    }

    // No employee matches the data: the code's own message.
    @Test
    public void recoverEmployeeNumberWithoutMatch() throws Exception {
        PreLoginActivity pre = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        searchEmployeeNumber(pre, "Nobody");
        // No next screen is expected; the test ends once the latest toast shows this text.
        AppHelper.await(() -> pre.getString(R.string.lblNOTdatosFiltersearch).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Both portal links load the configured address plus the country in the page's WebView.
    @Test
    public void pinPortalLinksLoadInWebView() throws Exception {
        LoginActivity login = loginScreen("10001");
        String[] links = login.getResources().getStringArray(R.array.linksAuthenticationPIN);
        WebView web = login.findViewById(R.id.webview);
        login.findViewById(R.id.tv_ulr_set_reset_pin).performClick();
        assertEquals(links[0] + "US", shadowOf(web).getLastLoadedUrl());
        login.findViewById(R.id.tv_reset_pin).performClick();
        assertEquals(links[1] + "US", shadowOf(web).getLastLoadedUrl());
    }

    // Question, answer, new PIN, then LoginActivity logs in with it by itself.
    @Test
    public void recoverPinByQuestionThenAutoLogin() throws Exception {
        RecoverPinActivity recover = recoverPinScreen("10001", "rufus");
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.TxtNewPIN) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // PINs that differ are cleared in the dialog, which stays open for another try
        ((EditText) dialog.findViewById(R.id.TxtNewPIN)).setText("9090");
        ((EditText) dialog.findViewById(R.id.TxtRepeatNewPIN)).setText("9091");
        ok(dialog);
        // The mismatch is handled on the main looper; idling it applies that handling before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.TxtRepeatNewPIN)).getText().toString());
        ((EditText) dialog.findViewById(R.id.TxtNewPIN)).setText("9090");
        ((EditText) dialog.findViewById(R.id.TxtRepeatNewPIN)).setText("9090");
        ok(dialog);
        ok(awaitDialog(recover.getText(R.string.MsgUpdSuccess)));
        LoginActivity login = next(recover, LoginActivity.class);
        next(login, MainActivity.class);
        // Proves the server kept the new PIN, not just the screen.
        assertEquals("200", auth("10001", "pin", "9090"));
    }

    // A wrong answer shows the stand-in's refusal; an employee with no PIN is sent to create one.
    @Test
    public void recoverPinRefusals() throws Exception {
        recoverPinScreen("10001", "garfield");
        // The message is the server's text, matched as is.
        ok(awaitDialog("The answer does not match the one on record"));

        prefs().edit().putString("employeeNumber", "40004").apply();
        // Built directly, without LoginActivity, because the screen reads the employee number from
        // preferences.
        RecoverPinActivity recover = Robolectric.buildActivity(RecoverPinActivity.class).setup().get();
        ok(awaitDialog(recover.getText(R.string.AblePIN)));
        next(recover, NewUpdatePinActivity.class);
    }

    // Another profile confirms its identity and sets a new password, which signs it in.
    @Test
    public void forgottenPassword() throws Exception {
        LoginActivity login = loginScreen("50005");
        // The assertion fails if this profile's forgot-password button is hidden.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_forgot).getVisibility());
        login.findViewById(R.id.btn_login_forgot).performClick();
        ConfirmIdentityActivity confirm = next(login, ConfirmIdentityActivity.class);
        TextView question = confirm.findViewById(R.id.question_confirm_identity);
        AppHelper.await(() -> question.getText().length() > 0);
        // The question text is the one the server holds for this employee.
        assertEquals("What was the name of your first pet?", question.getText().toString());
        type(confirm, R.id.answer_confirm_identity, "milo");
        confirm.findViewById(R.id.continue_confirm_identity).performClick();

        ChangePasswordActivity change = next(confirm, ChangePasswordActivity.class);
        type(change, R.id.old_password_text_change_password, "Spring#2027");
        type(change, R.id.new_password_text_change_password, "Spring#2027");
        change.findViewById(R.id.new_password_button_change_password).performClick();
        AppHelper.await(() -> change.getString(R.string.change_password_ok).equals(ShadowToast.getTextOfLatestToast()));
        // loginScreen stores no token, so a token for 50005 here can only have been saved by the
        // password flow.
        assertEquals("50005", api.employee(prefs().getString("token", "")).execute().body().getN_empleado());
        // The login screen still takes the profile's PIN
        LoginActivity again = loginScreen("50005");
        type(again, R.id.et_login_password, "2580");
        again.findViewById(R.id.btn_login_enter).performClick();
        next(again, MainActivity.class);
    }

    // Continue tapped before the question has come shows the error and stays
    @Test
    public void forgottenPasswordContinueBeforeTheQuestion() throws Exception {
        loginScreen("50005");
        // Only create() runs, with no idling, so the question request is still unanswered when
        // Continue is clicked.
        ConfirmIdentityActivity confirm = Robolectric.buildActivity(ConfirmIdentityActivity.class).create().get();
        confirm.findViewById(R.id.continue_confirm_identity).performClick();
        assertEquals(confirm.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        // No screen was started, so the user stays on this one.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    // The drawer's change-PIN item (hidden by MainActivity, so selected directly) saves a new PIN.
    @Test
    public void changePinFromDrawer() throws Exception {
        // Stores the token and profile in preferences, where MainActivity reads them.
        AppHelper.signIn("10001", "1234");
        MainActivity main = changePin("2468", "2468");
        ok(awaitDialog(main.getText(R.string.PINsaved)));
        next(main, MainActivity.class);
        // After the change, the old PIN must fail with 401.
        assertEquals("401", auth("10001", "pin", "1234"));
        assertEquals("200", auth("10001", "pin", "2468"));
    }

    // The two fields must match, and the stand-in refuses the PIN already in use.
    @Test
    public void changePinRules() throws Exception {
        AppHelper.signIn("10001", "1234");
        MainActivity main = changePin("1111", "2222");
        ok(awaitDialog(main.getText(R.string.NotMatch)));
        // Second try in the same dialog: 1234 is the current PIN, set by signIn.
        enterPin(main, "1234", "1234");
        ok(awaitDialog(main.getText(R.string.PinAlready)));
    }

    // ResetPinActivity (RecoverPinActivity's reset button): a right answer drops the PIN.
    @Test
    public void resetPin() throws Exception {
        prefs().edit().putString("employeeNumber", "10001").apply();
        ResetPinActivity reset = Robolectric.buildActivity(ResetPinActivity.class).setup().get();
        Spinner questions = reset.findViewById(R.id.spinnQuestionResetPin);
        AppHelper.await(() -> questions.getAdapter() != null);
        questions.setSelection(2);
        type(reset, R.id.TxtAnswerResetPin, "dallas");
        reset.findViewById(R.id.btnResetPin).performClick();
        ok(awaitDialog(reset.getText(R.string.PinWasReset)));
        next(reset, PreLoginActivity.class);
        // The check goes through the API rather than the screen: pre-auth now reports code "204"
        // for 10001.
        assertEquals("204", preAuth("10001").codigo);
    }

    /** MainActivity, its drawer's change-PIN item selected, the PIN typed twice and saved. */
    private MainActivity changePin(String pin, String again) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((MenuItemImpl) nav.getMenu().findItem(R.id.nav_change_PIN)).invoke();
        // The PIN fields appear only after the selection, so a lookup made before this wait would
        // return null.
        AppHelper.await(() -> main.findViewById(R.id.TxtPIN_NotQuestion) != null);
        enterPin(main, pin, again);
        return main;
    }

    private static void enterPin(MainActivity main, String pin, String again) {
        type(main, R.id.TxtPIN_NotQuestion, pin);
        type(main, R.id.TxtRepeatPIN_NotQuestion, again);
        main.findViewById(R.id.fabNewPin_NotQuestion).performClick();
    }

    /** The recovery dialog of PreLoginActivity filled in for 40004 at plant ETO, with this last name, then sent. */
    private void searchEmployeeNumber(PreLoginActivity pre, String lastName) {
        pre.findViewById(R.id.btn_pre_login_RecoveryPIN).performClick();
        Dialog recovery = ShadowDialog.getLatestDialog();
        Spinner plants = recovery.findViewById(R.id.alert_dialog_recover_EmpNum);
        AppHelper.await(() -> plants.getAdapter() != null);
        // Index 0 is the first plant in the list the server returned.
        plants.setSelection(0);
        ((EditText) recovery.findViewById(R.id.alert_dialog_lastName)).setText(lastName);
        ((EditText) recovery.findViewById(R.id.alert_dialog_firstName)).setText("Luis");
        recovery.findViewById(R.id.alert_dialog_birtDay).performClick();
        // Clicking the birthday field opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 6 is July.
        picker.updateDate(1992, 6, 4);
        // OK on the picker fills the date into the recovery dialog before that dialog is sent.
        ok(picker);
        ok(recovery);
    }

    /** LoginActivity as PreLoginActivity opens it, after a real pre-auth stored its preferences. */
    private LoginActivity loginScreen(String number) throws Exception {
        PreLogin pre = preAuth(number);
        prefs().edit().putString("employeeNumber", pre.num_empleado).putString("employeeMail", pre.email)
                .putString("employeeProfile", pre.tipo_empleado).putString("employeeFullName", pre.nombre).apply();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * LoginActivity for the employee, then its recovery button, question 1 and the given answer
     * sent; the caller checks what follows.
     */
    private RecoverPinActivity recoverPinScreen(String number, String answer) throws Exception {
        LoginActivity login = loginScreen(number);
        login.findViewById(R.id.btn_login_RecoveryPIN).performClick();
        RecoverPinActivity recover = next(login, RecoverPinActivity.class);
        Spinner questions = recover.findViewById(R.id.spinnQuestion);
        AppHelper.await(() -> questions.getAdapter() != null);
        questions.setSelection(1);
        type(recover, R.id.TxtAnswerQuestionSelected, answer);
        recover.findViewById(R.id.fabRecoverPin).performClick();
        return recover;
    }

    private PreLogin preAuth(String number) throws Exception {
        // execute() blocks until the reply, so no looper waiting is needed; email is sent empty,
        // so the lookup is by number.
        return api.preAuth(new JSONObject().put("num_empleado", number).put("email", "").toString()).execute().body();
    }

    /**
     * key is "pin" or "password"; returns the reply's codigo, such as "200" on success or "401"
     * for a wrong PIN.
     */
    private String auth(String number, String key, String secret) throws Exception {
        return api.auth(new JSONObject().put("num_empleado", number).put("email", "").put(key, secret).toString())
                .execute().body().codigo;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity that from starts, built and set up with the intent the app made. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent in place; getNextStartedActivity then removes it, so the
        // following call sees the next one.
        AppHelper.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the app started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a dialog on screen whose message holds text. */
    private static Dialog awaitDialog(CharSequence text) {
        AppHelper.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts, so a dismissed one with the same text does not
            // end the wait.
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        View button = dialog.findViewById(android.R.id.button1);
        // Fails when the positive button is not visible, for example on a dialog without an OK
        // button.
        assertTrue(button.isShown());
        button.performClick();
    }
}

/*
 * Exercises the vacations tile under Robolectric for employee 10001 and coordinator 20002. It
 * tests balances and history, acknowledging a decided request, requests by period and by free date
 * range, and the coordinator's approve and reject flow. Screens are built from the intent their
 * predecessor started, taken with next from that activity's own shadow, so each click must already
 * have started exactly the expected screen. Dates are picked relative to the monday field, so
 * ranges always start on a Monday ahead of today. Outcomes are checked on screen and in the
 * backend's stored vacation requests, read through requests and request.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import com.google.gson.JsonArray;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vacations tile: balances and history, my requests, requests by period and by range, the coordinator. */
@RunWith(RobolectricTestRunner.class)
public class VacationsTest {

    private Backend backend;
    // A week from Monday to Friday, at least two days ahead
    private final LocalDate monday = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
    }

    @Test
    public void tileLogsInAndShowsBalancesAndHistory() throws Exception {
        AppHelper.signIn("10001", "1234");
        VacationsActivity a = tile();
        assertEquals("Vacations", a.getSupportActionBar().getTitle().toString());
        // Opening the tile stores a non-empty vacations token in the default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getString("employeeVacationsToken", "").isEmpty());
        assertEquals("Vacation balance: 10 of 14 days", text(a, R.id.vacations_balance));
        assertEquals("Paid leave balance: 2 of 3 days", text(a, R.id.vacations_balance_gps));
        // Row 1 of the history shows its day count.
        assertEquals("Days 2", text(AppHelper.row(a.findViewById(R.id.recycler_view_vacations), 1), R.id.vacations_date));
        // For 10001 the button for received requests stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.vacations_received_btn).getVisibility());
    }

    @Test
    public void myRequestsAcknowledgeADecidedOne() throws Exception {
        AppHelper.signIn("10001", "1234");
        VacationsActivity a = tile();
        a.findViewById(R.id.vacations_my_requests_btn).performClick();
        // next asserts the started screen's class and builds it from that intent.
        VacationsGetRequestsActivity mine = next(a, VacationsGetRequestsActivity.class);
        assertEquals("Vacation balance: 10 of 14 days", text(mine, R.id.middle_view_balance_vacations_get_requests));
        RecyclerView list = mine.findViewById(R.id.recycler_view_vacations_get_requests);
        AppHelper.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View approved = AppHelper.row(list, 1);
        assertEquals("Approved", text(approved, R.id.vacations_title_get_requests));
        approved.performClick();
        // Tapping the decided request records an acknowledgement, after which the backend's copy
        // has a non-null fechaEnterado.
        AppHelper.await(() -> "Your answer was recorded.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request("10001", 1).get("fechaEnterado").isJsonNull());

        // The system restores the app straight into this screen, before any screen took the server
        ReflectionHelpers.setStaticField(APIClientVacations.class, "server", null);
        RecyclerView restored = Robolectric.buildActivity(VacationsGetRequestsActivity.class, mine.getIntent()).setup().get()
                .findViewById(R.id.recycler_view_vacations_get_requests);
        AppHelper.await(() -> restored.getAdapter() != null && restored.getAdapter().getItemCount() == 3);
    }

    @Test
    public void requestInAPeriodOpensTheRangeWithItsDates() throws Exception {
        AppHelper.signIn("10001", "1234");
        VacationsActivity a = tile();
        a.findViewById(R.id.vacations_request_period_btn).performClick();
        VacationsRequestPeriodActivity periods = next(a, VacationsRequestPeriodActivity.class);
        RecyclerView list = periods.findViewById(R.id.recycler_view_vacations_request_period);
        AppHelper.await(() -> list.getAdapter() != null);
        // Two periods are offered.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = AppHelper.row(list, 0);
        assertEquals("Requested: 1 of 5", text(first, R.id.vacations_request_period_places));
        first.performClick();
        VacationsRequestPeriodOnRangeActivity range = next(periods, VacationsRequestPeriodOnRangeActivity.class);
        // The period's dates are passed on and shown as the range screen's title.
        assertEquals("Fecha: 01/03/2027 - 14/03/2027", text(range, R.id.vacations_request_period_on_range_title));
    }

    @Test
    public void requestADateRangeCountsItsWorkingDays() throws Exception {
        AppHelper.signIn("10001", "1234");
        VacationsActivity a = tile();
        a.findViewById(R.id.vacations_request_range_btn).performClick();
        VacationsRequestPeriodOnRangeActivity range = next(a, VacationsRequestPeriodOnRangeActivity.class);
        // Monday through Sunday is seven days, five of them weekdays, which matches the stored
        // dias of 5. The monday field is at least two days ahead: run on a Saturday it is the
        // Monday two days later, run on a Sunday the Monday eight days later.
        pickRange(range, monday, monday.plusDays(6));
        // The days list appearing shows that the count has come back.
        AppHelper.await(() -> ((RecyclerView) range.findViewById(R.id.recycler_view_days_or_hours_vacations)).getAdapter() != null);
        assertEquals("Number of days", text(range, R.id.lbl_Days_or_Hours));
        range.findViewById(R.id.fab).performClick();
        // Waits for the dialog that follows saving before reading the backend.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JsonArray requests = requests("10001");
        // 10001 already had three requests, so the new one sits at index 3.
        assertEquals(4, requests.size());
        assertEquals("5", request("10001", 3).get("dias").getAsString());
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), request("10001", 3).get("fechaInicial").getAsString());
    }

    @Test
    public void rangeChecks() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Past the balance (10 days left, 2 waiting): the service answers no days and saving stays off
        VacationsRequestPeriodOnRangeActivity range = range("0", "0");
        // Two full weeks from a Monday hold ten weekdays, more than the 8 still free (10 left
        // minus 2 waiting), so the count comes back as 0.
        pickRange(range, monday, monday.plusDays(13));
        AppHelper.await(() -> range.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("0", text(range, R.id.vacations_request_period_on_range_days));
        assertFalse(range.findViewById(R.id.fab).isEnabled());

        // In a period: an end past the period is refused, one inside it is sent
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // The period runs from Monday to Friday of that week.
        VacationsRequestPeriodOnRangeActivity period = range(monday.format(dmy), monday.plusDays(4).format(dmy));
        // Tuesday to the following Monday ends past Friday.
        pickRange(period, monday.plusDays(1), monday.plusDays(7));
        awaitDays(period);
        period.findViewById(R.id.fab).performClick();
        // Checked without a wait, because the click itself shows the refusal.
        assertEquals("The end date is out of range", ShadowToast.getTextOfLatestToast());
        // Moving the end to Thursday gives Tuesday to Thursday, 3 days, which is the dias stored
        // below.
        pick(period, R.id.vacations_request_period_on_range_final_date_picker_btn, monday.plusDays(3));
        awaitDays(period);
        period.findViewById(R.id.fab).performClick();
        AppHelper.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Index 3 again: the earlier attempts in this test stored nothing.
        assertEquals("3", request("10001", 3).get("dias").getAsString());
    }

    @Test
    public void coordinatorApprovesAndRejectsAndTheEmployeeSeesIt() throws Exception {
        RecyclerView list = receivedList();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Luis Perez", text(AppHelper.row(list, 1), R.id.admin_vacations_name_item));

        // Item 0 approves, and the row leaves the list once the answer comes.
        menu(AppHelper.row(list, 0), 0);
        AppHelper.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Vacation request approved.", ShadowToast.getTextOfLatestToast());

        // Luis's row moved up; a rejection without its reason sends nothing
        assertEquals("Luis Perez", text(AppHelper.row(list, 0), R.id.admin_vacations_name_item));
        menu(AppHelper.row(list, 0), 1);
        // An empty reason is refused with a toast and the row stays.
        reject("");
        assertEquals("Write the reason for rejecting.", ShadowToast.getTextOfLatestToast());
        // The menu is opened again for a second try with a reason.
        menu(AppHelper.row(list, 0), 1);
        reject("The line is short that week");
        AppHelper.await(() -> list.getAdapter().getItemCount() == 0);
        // The rejection leaves status "3" on 40004's first request.
        assertEquals("3", request("40004", 0).get("status").getAsString());

        AppHelper.signIn("10001", "1234");
        VacationsActivity employee = tile();
        // The balance now reads 8 instead of the 10 of the first test.
        assertEquals("Vacation balance: 8 of 14 days", text(employee, R.id.vacations_balance));
        employee.findViewById(R.id.vacations_my_requests_btn).performClick();
        VacationsGetRequestsActivity mine = next(employee, VacationsGetRequestsActivity.class);
        RecyclerView requests = mine.findViewById(R.id.recycler_view_vacations_get_requests);
        AppHelper.await(() -> requests.getAdapter() != null);
        assertEquals("Approved", text(AppHelper.row(requests, 2), R.id.vacations_title_get_requests));
    }

    // Two rows approved before the first answer has come both leave the list
    @Test
    public void coordinatorApprovesTwoRequestsBeforeEitherAnswer() throws Exception {
        RecyclerView list = receivedList();
        // The second row is taken before the first approval, because the first answer shrinks the
        // list and shifts the rows.
        View second = AppHelper.row(list, 1);
        menu(AppHelper.row(list, 0), 0);
        menu(second, 0);
        AppHelper.await(() -> list.getAdapter().getItemCount() == 0);
        // Approval leaves status "2", against "3" for the rejection in the previous test.
        assertEquals("2", request("40004", 0).get("status").getAsString());
    }

    /** The requests the coordinator 20002 has received, once they have come. */
    private RecyclerView receivedList() throws Exception {
        // 20002 is the coordinator whose received list these tests use.
        AppHelper.signIn("20002", "Secret#2026");
        VacationsActivity a = tile();
        a.findViewById(R.id.vacations_received_btn).performClick();
        VacationsReceivedActivity received = next(a, VacationsReceivedActivity.class);
        RecyclerView list = received.findViewById(R.id.recycler_view_vacations_received);
        AppHelper.await(() -> list.getAdapter() != null);
        return list;
    }

    /** Vacations as the home menu's tile 5 opens it, after the balances have come. */
    private VacationsActivity tile() {
        Context c = RuntimeEnvironment.getApplication();
        // Uses index 5 of the menu arrays, as the home menu passes for this tile.
        Intent intent = new Intent(c, VacationsActivity.class)
                .putExtra("title", c.getResources().getStringArray(R.array.main_menu_array)[5])
                .putExtra("topColor", c.getResources().getIntArray(R.array.main_menu_color_array)[5]);
        VacationsActivity a = Robolectric.buildActivity(VacationsActivity.class, intent).setup().get();
        // Non-empty balance text shows that the balances have arrived.
        AppHelper.await(() -> text(a, R.id.vacations_balance).length() > 0);
        return a;
    }

    private VacationsRequestPeriodOnRangeActivity range(String initialDate, String finalDate) {
        // The tile is opened first for what it sets up, such as the token it stores; its activity
        // is then discarded.
        tile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VacationsRequestPeriodOnRangeActivity.class)
                .putExtra("initialDate", initialDate).putExtra("finalDate", finalDate).putExtra("topColor", 0);
        return Robolectric.buildActivity(VacationsRequestPeriodOnRangeActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Read from this activity's shadow without waiting, so the start must already have
        // happened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pickRange(Activity range, LocalDate from, LocalDate to) {
        pick(range, R.id.vacations_request_period_on_range_initial_date_picker_btn, from);
        pick(range, R.id.vacations_request_period_on_range_final_date_picker_btn, to);
    }

    private static void pick(Activity range, int button, LocalDate date) {
        range.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run from 1 to 12 and the picker's from 0 to 11, so March becomes 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void awaitDays(Activity range) {
        // Done once the progress bar is gone and saving is enabled, that is, once a usable day
        // count has come back.
        AppHelper.await(() -> range.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && range.findViewById(R.id.fab).isEnabled());
    }

    /** Picks an entry of the row's approve/reject menu. */
    private static void menu(View row, int item) {
        // The row's edit control opens the popup. AppHelper.popupItem picks by index, where these
        // tests use 0 to approve and 1 to reject.
        row.findViewById(R.id.admin_vacations_edit_item).performClick();
        AppHelper.popupItem(item);
    }

    /** Types the reason into the reject dialog and presses Ok. */
    private static void reject(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reason field is found in the dialog's view tree by its type.
        AppHelper.find(dialog.getWindow().getDecorView(), EditText.class).setText(reason);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settled before returning so the caller's checks see the outcome of Ok.
        AppHelper.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JsonArray requests(String number) {
        // The employee record's path is server, vacaciones, solicitudes, in stored order.
        return backend.employeeByNumber(number).getAsJsonObject("server").getAsJsonObject("vacaciones").getAsJsonArray("solicitudes");
    }

    private com.google.gson.JsonObject request(String number, int index) {
        return requests(number).get(index).getAsJsonObject();
    }
}

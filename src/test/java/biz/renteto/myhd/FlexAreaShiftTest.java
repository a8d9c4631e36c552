/*
 * Exercises Flex Location and the area-and-shift screens under Robolectric, building each screen
 * from the intent its menu tile or adapter would pass and checking both the dialogs shown and the
 * records left in the test backend. Screens are driven through row clicks, row pop-up menus found
 * through the window manager, form rows that open list or date dialogs, and dialogs matched by a
 * fragment of their text. The seen field links successive dialog calls: each call waits for a
 * dialog newer than the one returned last, so a repeated message only matches when a fresh dialog
 * shows it. Backend state is read back through flexRequest for Flex records, and through areaShift
 * and last for employee 10001's shift and transfer data.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;
import biz.renteto.myhd.backend.Home;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Flex Location and the area and shift requests (shift preference, transfer request, job bid). */
@RunWith(RobolectricTestRunner.class)
public class FlexAreaShiftTest {

    /**
     * Base path that subMenu joins with an entry's path to build the url extra.
     */
    private static final String API = "/hdgo-global-common/api/flexsolicitud/";
    /**
     * The application context, used to read the menu arrays for titles and colours.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * The dialog returned by the last dialog call; it is null until the first call, so any showing
     * dialog can match first.
     */
    private Dialog seen;

    @Before
    public void setUp() throws Exception {
        // Only obtains the backend; each test signs in as the employee its case needs.
        backend = AppHelper.backend();
    }

    @Test
    public void flexTileFinishesTheProgramAndAsksForANewOne() throws Exception {
        AppHelper.signIn("20002", "Secret#2026");
        // For employee 20002 the tile lists four entries.
        FlexLocationActivity flex = flexTile(4);
        RecyclerView entries = flex.findViewById(R.id.recycler_view_flex_location);
        assertEquals("2", text(AppHelper.row(entries, 3), R.id.flex_location_01));
        // A program in process: asking again only warns
        AppHelper.row(entries, 0).performClick();
        dialog("You already have a Flex Location request in process (folio 1005).");

        AppHelper.row(entries, 1).performClick();
        // next asserts that row 1 started FlexLocationSubMenus and builds it with that intent; its
        // list has two requests.
        FlexLocationSubMenus history = next(flex, FlexLocationSubMenus.class);
        RecyclerView requests = rows(history, 2);
        AppHelper.row(requests, 0).performClick();
        FlexLocationSubMenuDetail detail = next(history, FlexLocationSubMenuDetail.class);
        assertEquals("Team coverage is short", text(detail.findViewById(android.R.id.content), R.id.FLSDstatusReason));
        // Item 1 of row 1's menu cancels that request; afterwards request 5 has status 3.
        menu(AppHelper.row(requests, 1), R.id.idCancelFlex, 1);
        dialog("Your request was sent.");
        assertEquals(3, flexRequest(5).get("status").getAsInt());

        // A fresh tile after the cancellation: row 0 now opens the request screen instead of
        // warning.
        FlexLocationActivity again = flexTile(4);
        AppHelper.row(again.findViewById(R.id.recycler_view_flex_location), 0).performClick();
        FlexLocationSubMenus ask = next(again, FlexLocationSubMenus.class);
        assertEquals("Working safely from home", text(AppHelper.row(rows(ask, 2), 1), R.id.flex_location_subMenu_title));
        // The first press of the floating button shows the four-row form; the second press, after
        // filling it, sends it.
        ask.findViewById(R.id.fab_flex_location_sub_menus).performClick();
        RecyclerView form = rows(ask, 4);
        // Rows 0 and 1 are list choices; rows 2 and 3 are dates one and two weeks ahead, so both
        // lie in the future and the end follows the start.
        choose(AppHelper.row(form, 0), 1);
        choose(AppHelper.row(form, 1), 0);
        date(AppHelper.row(form, 2), LocalDate.now().plusDays(7));
        date(AppHelper.row(form, 3), LocalDate.now().plusDays(14));
        ask.findViewById(R.id.fab_flex_location_sub_menus).performClick();
        dialog("Your request was saved with folio 1006.");
        // The saved record is folio 1006's request 6, holding the chosen type and reason and
        // status 0.
        JsonObject saved = flexRequest(6);
        assertEquals("Hybrid, two days at home", saved.get("type").getAsString());
        assertEquals("Commute time", saved.get("reason").getAsString());
        assertEquals(0, saved.get("status").getAsInt());
    }

    @Test
    public void coordinatorHoldsTheMeetingDecidesAndComments() throws Exception {
        AppHelper.signIn("20002", "Secret#2026");
        // Entry 3 with the solicitudPendientes path; rows waits for two requests before the search
        // is typed.
        FlexLocationSubMenus pending = subMenu(3, "solicitudPendientes");
        RecyclerView list = rows(pending, 2);
        ((EditText) pending.findViewById(R.id.flex_location_sub_menus_search)).setText("ana");
        // Typing in the search bar filters the list down to a single row.
        AppHelper.await(() -> list.getAdapter().getItemCount() == 1);
        // After the meeting: reject with a reason from the catalog
        menu(AppHelper.row(list, 0), R.id.idCancelFlex, 1);
        ((androidx.appcompat.app.AlertDialog) dialog("Ana Garcia")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The reason dialog is a platform AlertDialog whose list fills from the catalog, so the
        // test waits for both the list and its two entries.
        android.app.AlertDialog reasons = (android.app.AlertDialog) dialog("Reason for rejecting");
        AppHelper.await(() -> reasons.getListView() != null && reasons.getListView().getCount() == 2);
        // Picking entry 1 gives the cancel_reason asserted below.
        reasons.getListView().performItemClick(null, 1, 1);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Your request was sent.");
        assertEquals("Rejected", flexRequest(4).get("status_text").getAsString());
        assertEquals("Team coverage is short", flexRequest(4).get("cancel_reason").getAsString());

        // Carla: the meeting first, then the approval
        FlexLocationSubMenus carla = subMenu(3, "solicitudPendientes");
        // With one request left in the list, item 0 of the same menu records the meeting and marks
        // request 3 as reviewed.
        menu(AppHelper.row(rows(carla, 1), 0), R.id.idCancelFlex, 0);
        dialog("Your request was sent.");
        assertEquals(1, flexRequest(3).get("reviewed").getAsInt());
        FlexLocationSubMenus approve = subMenu(3, "solicitudPendientes");
        // On a freshly loaded list, item 1 followed by the positive button approves the same
        // request, which then has status 1.
        menu(AppHelper.row(rows(approve, 1), 0), R.id.idCancelFlex, 1);
        ((androidx.appcompat.app.AlertDialog) dialog("Carla Diaz")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Your request was sent.");
        assertEquals(1, flexRequest(3).get("status").getAsInt());

        // The members: a comment on Maria's program
        FlexLocationSubMenus members = subMenu(2, "usuarios");
        // Entry 2 lists members; item 0 of a row's menu opens the comment screen, which shows the
        // comment already stored.
        menu(AppHelper.row(rows(members, 2), 0), R.id.idCancelFlex, 0);
        DetailFlexLocationComentario comment = next(members, DetailFlexLocationComentario.class);
        assertEquals("Office days: Monday and Thursday", text(comment.findViewById(android.R.id.content), R.id.idCommentMostrar));
        ((EditText) comment.findViewById(R.id.addTextCommentario)).setText("Office days: Tuesday");
        // Saving first asks for confirmation in a "Comments" dialog; only then does request 2
        // store the new text.
        comment.findViewById(R.id.fab_flex).performClick();
        ((android.app.AlertDialog) dialog("Comments")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Your comment was saved.");
        assertEquals("Office days: Tuesday", flexRequest(2).get("comments").getAsString());
    }

    @Test
    public void flexRules() throws Exception {
        // The coordinator flag alone decides: without it, the first two entries only
        AppHelper.signIn("10001", "1234");
        // flexTile asserts the entry count, so the 2 passed here is the check for an employee
        // without the coordinator flag.
        flexTile(2);

        AppHelper.signIn("20002", "Secret#2026");
        // A rejection needs a reason: nothing is sent without one
        FlexLocationSubMenus pending = subMenu(3, "solicitudPendientes");
        // Row 1 of the two pending requests, taken through the reject path.
        menu(AppHelper.row(rows(pending, 2), 1), R.id.idCancelFlex, 1);
        ((androidx.appcompat.app.AlertDialog) dialog("Ana Garcia")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        android.app.AlertDialog reasons = (android.app.AlertDialog) dialog("Reason for rejecting");
        // Confirming with nothing picked or typed only shows a prompt, and request 4 keeps status
        // 0.
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Select or write a reason.");
        assertEquals(0, flexRequest(4).get("status").getAsInt());

        // The service refuses a second program while one is in process
        FlexLocationSubMenus ask = subMenu(0, "cursos");
        // Waits for the two rows, so the button press acts on a loaded screen.
        rows(ask, 2);
        ask.findViewById(R.id.fab_flex_location_sub_menus).performClick();
        dialog("You already have a Flex Location request in process (folio 1005).");
    }

    @Test
    public void areaAndShiftTileOpensItsRequestsAndTheJobBid() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Tile 9 lists three requests, and row 2 starts VacanciesActivity with hdrJobBid set to Y
        // and the title "Job bid".
        AreaAndShiftRequests tile = areaTile();
        RecyclerView list = tile.findViewById(R.id.recycler_view_area_and_shift_requests);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Transfer request", text(AppHelper.row(list, 1), R.id.submenu_Title_item_area_and_shift_request));
        AppHelper.row(list, 2).performClick();
        Intent bid = started();
        assertEquals(VacanciesActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals("Y", bid.getStringExtra("hdrJobBid"));
        assertEquals("Job bid", bid.getStringExtra("title"));
        // started waits for the module log, so the last backend log entry pairs the employee
        // number with JobBid.
        assertEquals("10001 JobBid", backend.logs.get(backend.logs.size() - 1));
    }

    @Test
    public void jobBidIsCheckedSentOnceAndUpReturnsToAreaAndShift() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Row 2 of area and shift opens the job-bid list of two positions.
        VacanciesActivity bids = open(2, VacanciesActivity.class);
        RecyclerView list = bids.findViewById(R.id.recycler_view_vacancies);
        AppHelper.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The same position is opened twice: the first attempt sends a bid with a comment and then
        // shows the position's name, and the second meets the in-process refusal.
        for (int attempt = 0; attempt < 2; attempt++) {
            menu(AppHelper.row(list, 0), R.id.update_data_detail_edit_item_open_positions, 0);
            VacanciesDetailActivity detail = next(bids, VacanciesDetailActivity.class);
            detail.findViewById(R.id.vacantesAplicar).performClick();
            if (attempt == 0) {
                Dialog comment = dialog("Write a comment");
                AppHelper.find(comment.getWindow().getDecorView(), EditText.class).setText("I ran this line for two years");
                ((androidx.appcompat.app.AlertDialog) comment).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                dialog("Forklift driver, second shift");
            } else {
                dialog("You already have a job bid in process, for requisition 1063");
            }
        }
        // The first postulaciones entry in the employee's Home.state holds the comment typed
        // above.
        assertEquals("I ran this line for two years", Home.state(backend.employeeByNumber("10001"))
                .getAsJsonArray("postulaciones").get(0).getAsJsonObject().get("comments").getAsString());

        // Navigating up from the bid list starts AreaAndShiftRequests, which is asserted as the
        // next started activity.
        bids.onSupportNavigateUp();
        assertEquals(AreaAndShiftRequests.class.getName(), shadowOf(bids).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shiftPreferenceAcceptsTheOfferedShiftThenAsksWithAJustification() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Row 0 of area and shift opens the shift-preference list, whose row 1 offers the second
        // shift.
        ShiftPreferenceActivity shift = open(0, ShiftPreferenceActivity.class);
        RecyclerView list = shift.findViewById(R.id.recycler_view_shift_preference);
        AppHelper.await(() -> list.getAdapter() != null);
        assertEquals("Second shift 14:30-23:00", text(AppHelper.row(list, 1), R.id.requested_shift));
        View fab = shift.findViewById(R.id.fab_save_shift_preference);
        // While the offer is open, asking for a change only warns.
        fab.performClick();
        dialog("You already have a shift change request in process.");

        // Item 0 of row 1's menu accepts the offer, and the employee's turno becomes 2.
        menu(AppHelper.row(list, 1), R.id.shift_preference_item_approve_reject, 0);
        dialog("You accepted the offer.");
        assertEquals("2", areaShift().get("turno").getAsString());

        // A change less than six months ago: the request goes with a justification
        fab.performClick();
        // The dialog carries an EditText for the justification, found anywhere in its window.
        Dialog why = dialog("less than six months ago");
        AppHelper.find(why.getWindow().getDecorView(), EditText.class).setText("My child starts school");
        ((androidx.appcompat.app.AlertDialog) why).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Your request was sent.");
        // The justification is stored in the last turnos entry; a further press is refused because
        // a request is now in process.
        assertEquals("My child starts school", last("turnos").get("justification").getAsString());
        fab.performClick();
        dialog("You already have a shift change request in process.");
    }

    @Test
    public void transferRequestRejectsTheOfferThenAsksForAnotherDepartment() throws Exception {
        AppHelper.signIn("10001", "1234");
        TransferRequestActivity transfer = open(1, TransferRequestActivity.class);
        RecyclerView list = transfer.findViewById(R.id.recycler_view_transfer_request);
        AppHelper.await(() -> list.getAdapter() != null);
        // Item 0 of the row's menu only shows the offer's details; item 2 rejects the offer.
        menu(AppHelper.row(list, 0), R.id.transfer_request_item_approve_reject, 0);
        assertTrue(texts(dialog("Welding").getWindow().getDecorView()).contains("Welding"));
        menu(AppHelper.row(list, 0), R.id.transfer_request_item_approve_reject, 2);
        dialog("You rejected the offer.");

        transfer.findViewById(R.id.fab_save_transfer_request).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog("Do you want to send your transfer request?"))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, a capture dialog showing the employee's number holds two sibling
        // spinners, found through the parent of the first one.
        androidx.appcompat.app.AlertDialog capture = (androidx.appcompat.app.AlertDialog) dialog("ETO-10001");
        ViewGroup spinners = (ViewGroup) AppHelper.find(capture.getWindow().getDecorView(), Spinner.class).getParent();
        ((Spinner) spinners.getChildAt(0)).setSelection(2);
        ((Spinner) spinners.getChildAt(1)).setSelection(3);
        // The test waits for the positive button to become enabled before clicking it; selections
        // 2 and 3 end up as turnoSolicitado 3 and departamentoSolicitado 4400.
        AppHelper.await(() -> capture.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        capture.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Your request was sent.");
        assertEquals("3", last("traslados").get("turnoSolicitado").getAsString());
        assertEquals("4400", last("traslados").get("departamentoSolicitado").getAsString());
        transfer.findViewById(R.id.fab_save_transfer_request).performClick();
        dialog("You already have a transfer request in process.");
    }

    /** Flex Location as the home menu's tile 7 opens it, once it shows its entries. */
    private FlexLocationActivity flexTile(int entries) {
        // Uses the title and colour at index 7 of the same arrays the home menu reads.
        Intent intent = new Intent(c, FlexLocationActivity.class)
                .putExtra("title", c.getResources().getStringArray(R.array.main_menu_array)[7])
                .putExtra("topColor", c.getResources().getIntArray(R.array.main_menu_color_array)[7]);
        FlexLocationActivity a = Robolectric.buildActivity(FlexLocationActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view_flex_location);
        // The list comes after the count and the coordinator flag; the validation may answer later
        AppHelper.await(() -> list.getAdapter() != null);
        // Settling after the adapter appears lets late answers arrive, so the count reflects the
        // final list.
        AppHelper.settle();
        assertEquals(entries, list.getAdapter().getItemCount());
        return a;
    }

    /** An entry of Flex Location, with the extras FlexLocationAdapter passes. */
    private FlexLocationSubMenus subMenu(int entry, String path) {
        // selectedMenu is the entry as a string, valor is 0 only for entry 0, and searchBar is on
        // from entry 2; for example, entry 3 gets valor 1 and a search bar.
        Intent intent = new Intent(c, FlexLocationSubMenus.class)
                .putExtra("selectedMenu", entry + "")
                .putExtra("title", c.getResources().getStringArray(R.array.flex_location_elements)[entry])
                .putExtra("url", API + path)
                .putExtra("valor", entry == 0 ? "0" : "1")
                .putExtra("searchBar", entry >= 2);
        return Robolectric.buildActivity(FlexLocationSubMenus.class, intent).setup().get();
    }

    private static RecyclerView rows(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.recycler_view_flex_location_sub_menus);
        // Waits for an exact row count, so it also serves as a check on the number of rows.
        AppHelper.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Picks an entry of a form row's list. */
    private static void choose(View row, int item) {
        // The row's field opens an AppCompat list dialog, and the item is clicked by position.
        row.findViewById(R.id.flex_sub_menu_edit_text).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static void date(View row, LocalDate date) {
        row.findViewById(R.id.flex_sub_menu_edit_text).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months are zero-based while LocalDate's are not, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHelper.settle();
    }

    /** Area and shift requests as the home menu's tile 9 opens it. */
    private AreaAndShiftRequests areaTile() {
        Intent intent = new Intent(c, AreaAndShiftRequests.class)
                .putExtra("title", c.getResources().getStringArray(R.array.main_menu_array)[9])
                .putExtra("topColor", c.getResources().getIntArray(R.array.main_menu_color_array)[9]);
        return Robolectric.buildActivity(AreaAndShiftRequests.class, intent).setup().get();
    }

    /** The screen that a row of the area and shift requests opens. */
    private <T extends Activity> T open(int position, Class<T> type) {
        // Each call builds a fresh area tile and clicks the given row; the started intent must
        // name the expected class.
        AppHelper.row(areaTile().findViewById(R.id.recycler_view_area_and_shift_requests), position).performClick();
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started, once the module log has been sent. */
    private Intent started() {
        // A one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // also removes it from the queue.
        Intent[] intent = new Intent[1];
        // Read from the application's shadow, since the tile activity built in open is not kept.
        AppHelper.await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserting the class first makes a wrong screen fail here rather than at some later view
        // lookup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new dialog, once it is showing with a text that contains part. */
    private Dialog dialog(String part) {
        // Also requires isShowing, so a dialog that was created but is not showing never matches.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != seen && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(part));
        seen = ShadowDialog.getLatestDialog();
        return seen;
    }

    /** Picks an entry of a row's popup menu. */
    private static void menu(View row, int button, int item) {
        row.findViewById(button).performClick();
        // The pop-up is the newest view in the window manager; its ListView is clicked by
        // position.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        AppHelper.find(views.get(views.size() - 1), ListView.class).performItemClick(null, item, item);
    }

    /**
     * Joins the text of every TextView in the tree, depth-first and one per line, so dialog can
     * match a part of any text.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the flex solicitudes by id; it returns null when no record has that id, so
     * a missing id fails at the caller's first get.
     */
    private JsonObject flexRequest(int id) {
        for (JsonElement e : backend.data.getAsJsonObject("flex").getAsJsonArray("solicitudes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject areaShift() {
        // Always employee 10001's areaTurno object in the server data.
        return backend.employeeByNumber("10001").getAsJsonObject("server").getAsJsonObject("areaTurno");
    }

    private JsonObject last(String kind) {
        // The last element of the named array; an empty array throws instead of returning null.
        return areaShift().getAsJsonArray(kind).get(areaShift().getAsJsonArray(kind).size() - 1).getAsJsonObject();
    }
}

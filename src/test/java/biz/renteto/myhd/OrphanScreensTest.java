/*
 * Drives the screens listed in the class comment under Robolectric, each started from an explicit
 * intent built by intent() plus the extras that screen reads, after an AppHelper sign-in for every
 * test except the lockers preview. The private helpers chain a fixed order: open a screen, wait
 * for its background content, tap through dialogs and permission requests, then read back toasts,
 * written PDFs and the JSON the Backend holds for the employee. The h1600dp qualifier gives a tall
 * window, since list() counts laid-out rows and a short screen would never hold them all.
 */
package biz.renteto.myhd;

import static biz.renteto.myhd.AppHelper.next;
import static biz.renteto.myhd.AppHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens nothing in the app opens (pay receipts, clock records, payroll claims,
 * life insurance, lockers preview, marital status, the older phone, address and education screens,
 * uniform sizes), each started as its manifest entry lets the host start it, with the extras it
 * reads, for a signed-in employee.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrphanScreensTest {

    /**
     * Sent as the topColor extra on every intent built by intent(), so each screen finds the extra
     * it reads.
     */
    private static final int COLOR = 0xFF1565C0;
    /**
     * Both storage permissions, granted together by pdf() and reported back as granted in the same
     * order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Taken from AppHelper before each test; datos() and receipt() read employee records
        // through it after a screen has saved.
        backend = AppHelper.backend();
    }

    /**
     * Explicit intent against the application context; callers chain their own extras (title, id,
     * status, option) onto the returned intent.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topColor", COLOR);
    }

    /**
     * Waits for exactly rows laid-out children, not the adapter count, so a list that shows more
     * rows than expected never satisfies the wait.
     */
    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        AppHelper.await(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Child index follows layout order, which matches adapter position only while the list sits
     * unscrolled at its top, as it does right after list() returns.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The PDF the screen asked storage for, once the user allows it. */
    private static String pdf(Activity screen, String name) throws Exception {
        // Robolectric records requestPermissions as a started intent with this action, so this
        // fails if the screen tries to write the PDF before asking for storage.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(screen).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Nothing answers the request on its own, so the callback is delivered by hand with
        // request code 1 and both results granted.
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // No wait follows the callback, so the screen must have written the file into its external
        // files directory by the time the callback returns; try-with-resources closes the loaded
        // document.
        try (PDDocument document = Loader.loadPDF(new File(screen.getExternalFilesDir(null), name))) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** Taps a receipt row and picks an option of its dialog: 0 "Ver recibo", 1 "Fichadas". */
    private static Intent pickReceipt(int row, int option) {
        // The receipts list for whichever employee the caller signed in, expected to hold exactly
        // two rows.
        EmployeeReciptActivity receipts = open(EmployeeReciptActivity.class, intent(EmployeeReciptActivity.class).putExtra("title", "Pay receipts"));
        RecyclerView list = list(receipts, R.id.recycler_view_employee_recipt, 2);
        list.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the option index; the null view is accepted because only the
        // position matters to the dialog's list listener.
        dialog.getListView().performItemClick(null, option, option);
        // The intent the chosen option started from the list, not yet opened; callers either
        // inspect its extras or pass it to open().
        return next(receipts);
    }

    private static EmployeReceiptDetailActivity receiptDetail(String syndicate) throws Exception {
        // Signing in comes first because the login step writes employeeSyndicate, and the edit
        // below must overwrite that value.
        AppHelper.signIn("10001", "1234");
        // LoginActivity stores the employee's codigo_sindicato here ("null" without one).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("employeeSyndicate", syndicate).commit();
        EmployeReceiptDetailActivity detail = open(EmployeReceiptDetailActivity.class, intent(EmployeReceiptDetailActivity.class)
                .putExtra("id", "7101").putExtra("status", "Pendiente").putExtra("title", "1"));
        // Passes the storage request so the screen is fully set up; the PDF text is discarded
        // here, and payReceiptsListOpenTheReceiptPdfAndAgreeing checks it instead.
        pdf(detail, "recibo.pdf");
        return detail;
    }

    private static boolean claimMenu(Activity detail) {
        // findItem returns null when the complaint item is absent from the toolbar's menu, so this
        // is true only for syndicates whose screens keep the item.
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_employee_receipt_detail_complaint) != null;
    }

    private static EmployeeReceiptComplaintActivity claimScreen(Activity detail, int rows) {
        // The click starts the complaint screen from the detail screen; next(detail) hands over
        // that intent so open() can build the claim screen from it.
        shadowOf(detail).clickMenuItem(R.id.menu_employee_receipt_detail_complaint);
        EmployeeReceiptComplaintActivity claim = open(EmployeeReceiptComplaintActivity.class, next(detail));
        list(claim, R.id.recycler_view_employee_complaint, rows);
        return claim;
    }

    /** Types a beneficiary into the form, its fields in their order on screen (the middle name left out). */
    private static void fill(Activity form, String... values) {
        // Eight fields in on-screen order; values must hold at least eight entries or the loop
        // throws, and the middle-name field is never set, so it keeps whatever the form starts
        // with.
        int[] fields = {R.id.et_insurance_add_first_last_name, R.id.et_insurance_add_second_last_name, R.id.et_insurance_add_first_name,
                R.id.et_insurance_add_percentaje, R.id.et_insurance_add_relationship, R.id.et_insurance_add_position,
                R.id.et_insurance_add_address, R.id.et_insurance_add_type_number_document};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets work the button posted, such as a background save or a follow-up dialog, run before
        // the caller looks at the result.
        AppHelper.settle();
    }

    private static String shown(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        // Empty texts still take a slot, so an empty last field leaves a trailing ", ", as in
        // "Argentina, 221, 4551234, " for an empty cell phone.
        return String.join(", ", texts);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps a picker button until its list dialog offers the item (its catalog may still be loading), then taps the item. */
    private static void pick(Activity screen, int button, int item) {
        // Each attempt taps the button afresh; a dialog that is not ready is dismissed so the next
        // tap does not stack a second one over it.
        AppHelper.await(() -> {
            screen.findViewById(button).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            // item is zero-based, so pick(…, 3) needs at least four entries before the dialog
            // counts as ready.
            boolean ready = shown instanceof AlertDialog && shown.isShowing() && ((AlertDialog) shown).getListView().getCount() > item;
            if (!ready && shown != null) {
                shown.dismiss();
            }
            return ready;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static void date(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers give a 1-based month and DatePicker takes 0-based, so date(…, 2025, 11, 8) calls
        // updateDate(2025, 10, 8), the 8th of November.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /** Takes the photo as the camera app would: "Foto", camera permission, then temp.jpg in external storage. */
    private static void photo(Activity screen, int camera) throws Exception {
        // Item 0 of the source picker is the "Foto" entry; picking it is what triggers the camera
        // permission request answered next.
        pick(screen, camera, 0);
        String[] permissions = {Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Same hand-delivered grant as in pdf(), with request code 1 for the single camera
        // permission.
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture;
        // Earlier for-result starts, such as the permission request, sit ahead in the queue and
        // are skipped until the image-capture intent turns up; the loop relies on one being there.
        do {
            capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        // A blank 800x600 RGB JPEG stands where the camera would write; TYPE_INT_RGB starts all
        // black.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        // The result carries no data intent, so the screen has to pick the photo up from temp.jpg
        // in external storage instead of from the result.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Presses OK on the success dialog once the save's answer shows it. */
    private static void saved(Activity screen) {
        // The save answers asynchronously, so the wait lasts until a dialog is showing before OK
        // is pressed.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Pressing OK on the success dialog is expected to close the screen.
        assertTrue(screen.isFinishing());
    }

    /** Opens a screen and waits for its edit button, shown once its record has come. */
    private static <T extends Activity> T edit(Class<T> type) {
        T screen = open(type, intent(type));
        // The edit button is hidden until the screen's record has arrived, so its visibility marks
        // a loaded form.
        AppHelper.await(() -> screen.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Waits for a catalog the screen loads in the background and its picker reads without a check. */
    private static void loaded(Activity screen, String catalog) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, not inherited
        // ones, and throws NoSuchFieldException for a wrong name.
        Field field = screen.getClass().getDeclaredField(catalog);
        field.setAccessible(true);
        AppHelper.await(() -> {
            try {
                // setAccessible(true) above is what lets this read succeed; the catch only turns
                // the checked exception into a test failure.
                return field.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private JsonObject datos(String number) {
        // Employee record as the Backend now holds it, under server.datos, so saved edits can be
        // checked beyond the screen.
        return backend.employeeByNumber(number).getAsJsonObject("server").getAsJsonObject("datos");
    }

    private JsonObject receipt(String number, int index) {
        // Receipt at index in server.recibos; index 0 is the receipt the tests open, checked for
        // status, response and claims.
        return backend.employeeByNumber(number).getAsJsonObject("server").getAsJsonArray("recibos").get(index).getAsJsonObject();
    }

    @Test
    public void payReceiptsListOpenTheReceiptPdfAndAgreeing() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Option 0 of the receipt dialog, "Ver recibo", on the first row.
        Intent opened = pickReceipt(0, 0);
        assertEquals(EmployeReceiptDetailActivity.class.getName(), opened.getComponent().getClassName());
        EmployeReceiptDetailActivity detail = open(EmployeReceiptDetailActivity.class, opened);
        String text = pdf(detail, "recibo.pdf");
        // The assertion message is the whole extracted text, so a failing check shows what the PDF
        // actually contained.
        assertTrue(text, text.contains("Maria Lopez (10001)") && text.contains("Period: 1/2026") && text.contains("Net pay: 2244.00"));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.fab_frame_receipt).getVisibility());
        // The main button opens the agree and disagree buttons; agreeing starts MainActivity, sets
        // RESULT_OK and marks the first receipt "Aceptado" in the Backend.
        detail.findViewById(R.id.fab_receipt_main).performClick();
        detail.findViewById(R.id.fab_layout_agree).performClick();
        assertEquals(MainActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("Aceptado", receipt("10001", 0).get("status").getAsString());
    }

    @Test
    public void disagreeingNeedsAReasonAndSendsTheChosenOnes() throws Exception {
        // "null" is the string stored for an employee without a syndicate, here used only to reach
        // a detail screen past its PDF.
        EmployeReceiptDetailActivity detail = receiptDetail("null");
        detail.findViewById(R.id.fab_receipt_main).performClick();
        detail.findViewById(R.id.fab_layout_disagree).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHelper.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.SelectLeastOneOption), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.fab_layout_disagree).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reasons 0 and 2 are checked; they are sent as response "0" with their labels joined by a
        // comma in list order, "Ausentismo,Tiempo extra".
        reasons.getListView().performItemClick(null, 0, 0);
        reasons.getListView().performItemClick(null, 2, 2);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Consumes whatever the confirmed disagreement started, so only the Backend record is
        // checked afterwards.
        next(detail);
        assertEquals("0", receipt("10001", 0).get("response").getAsString());
        assertEquals("Ausentismo,Tiempo extra", receipt("10001", 0).get("response_detail").getAsString());
    }

    @Test
    public void clockRecordsOfTheReceiptsPeriod() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Option 1, "Fichadas", opens the clock records with the receipt's year in the anio extra.
        Intent opened = pickReceipt(0, 1);
        assertEquals("2026", opened.getStringExtra("anio"));
        EmployeReceiptChecksActivity checks = open(EmployeReceiptChecksActivity.class, opened);
        // Three clock records for that period; row 0 shows its date and check-in time, row 1 its
        // check-out time.
        RecyclerView list = list(checks, R.id.recycler_view_employee_receipt_checks, 3);
        assertEquals("01/05/2026", text(list, 0, R.id.list_item_employee_receipt_checks_date));
        assertEquals("Entrada: 06:57", text(list, 0, R.id.list_item_employee_receipt_checks_checkin));
        assertEquals("Salida: 17:10", text(list, 1, R.id.list_item_employee_receipt_checks_checkout));
    }

    @Test
    public void payrollClaimOnAReceiptIsConfirmedAndSent() throws Exception {
        // MET_UOM keeps the claim item in the menu and gives four claim rows.
        EmployeReceiptDetailActivity detail = receiptDetail("MET_UOM");
        assertTrue(claimMenu(detail));
        EmployeeReceiptComplaintActivity claim = claimScreen(detail, 4);
        RecyclerView rows = claim.findViewById(R.id.recycler_view_employee_complaint);
        ((EditText) rows.getChildAt(0).findViewById(R.id.employee_receipt_complaint_edittext)).setText("6.75");
        // Row 2 is a switch row, not an hours row; switching it on lists "AUS: Si" and stores
        // horas "0".
        rows.getChildAt(2).findViewById(R.id.employee_receipt_complaint_switch).performClick();
        claim.findViewById(R.id.fab).performClick();
        assertEquals("HE50: 6,7\nAUS: Si\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The first OK confirms the summary; the second answers a dialog that follows it before
        // the save goes out.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        AppHelper.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(claim.getString(R.string.update_successful), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The Backend's log records the claim call with the employee number.
        assertTrue(backend.logs.contains("10001 Reclamos"));
        String claims = receipt("10001", 0).getAsJsonArray("reclamos").toString();
        // HE50 carries con_anticipo "1" alongside its hours, while AUS carries only horas "0".
        assertTrue(claims, claims.contains("\"motivo\":\"HE50\",\"horas\":\"6,7\",\"con_anticipo\":\"1\"")
                && claims.contains("\"motivo\":\"AUS\",\"horas\":\"0\""));
    }

    @Test
    public void claimMenuAndReasonsFollowTheUnion() throws Exception {
        // Neither the no-syndicate "null" value nor MET_FUERA shows the claim item; || evaluates
        // the second only when the first is false.
        assertFalse(claimMenu(receiptDetail("null")) || claimMenu(receiptDetail("MET_FUERA")));
        // MET_SIND_ASIMRA gives two rows, the second hinting 100% overtime hours.
        EmployeeReceiptComplaintActivity claim = claimScreen(receiptDetail("MET_SIND_ASIMRA"), 2);
        RecyclerView rows = claim.findViewById(R.id.recycler_view_employee_complaint);
        assertEquals("Horas extras al 100%", ((EditText) rows.getChildAt(1).findViewById(R.id.employee_receipt_complaint_edittext)).getHint());
        // Saving with nothing entered is refused with a toast asking for a reason.
        claim.findViewById(R.id.fab).performClick();
        assertEquals("Favor de indicar un motivo de reclamo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifeInsuranceBeneficiaryAddedSavedAndOnThePolicyPdf() throws Exception {
        // Employee 30003 starts with no beneficiaries, which the screen reports with a toast as it
        // opens.
        AppHelper.signIn("30003", "5678");
        Intent start = intent(InsuranceActivity.class).putExtra("option", "seguro").putExtra("title", "Life insurance");
        InsuranceActivity insurance = open(InsuranceActivity.class, start);
        assertEquals("No hay beneficiarios", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.fab).performClick();
        Intent add = next(insurance);
        InsuranceAddBeneficiarieActivity form = open(InsuranceAddBeneficiarieActivity.class, add);
        // Eight values in fill()'s field order; 100 makes this single beneficiary's share
        // complete.
        fill(form, "Garcia", "Mora", "Rosa", "100", "Mother", "1", "5 Elm St, Novi MI", "SSN 555-11-2222");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        assertTrue(form.isFinishing());
        // Robolectric does not route a finished form's result back, so the form's result code and
        // intent are delivered to the list screen by hand.
        shadowOf(insurance).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        list(insurance, R.id.recycler_view_insurances, 1);
        // Saving from the menu shows a dialog whose OK closes the list screen.
        shadowOf(insurance).clickMenuItem(R.id.menu_insurance_save);
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(insurance.isFinishing());

        // Reopened with the same intent, the list reads the saved beneficiary back, shown as first
        // name then both last names.
        InsuranceActivity again = open(InsuranceActivity.class, start);
        RecyclerView list = list(again, R.id.recycler_view_insurances, 1);
        assertEquals("Rosa Garcia Mora", text(list, 0, R.id.insurance_name_item));
        list.getChildAt(0).performClick();
        InsuranceDetailActivity detail = open(InsuranceDetailActivity.class, next(again));
        String text = pdf(detail, "seguro.pdf");
        // The policy PDF carries the policy number, the employee and each beneficiary with
        // relationship and share.
        assertTrue(text, text.contains("VG-2026-30003") && text.contains("Ana Garcia (30003)") && text.contains("Rosa Garcia Mora, Mother: 100 %"));
    }

    @Test
    public void beneficiariesAreAtMostThreeCompleteAndAddUpTo100() throws Exception {
        AppHelper.signIn("10001", "1234");
        InsuranceActivity full = open(InsuranceActivity.class, intent(InsuranceActivity.class));
        // Employee 10001 already has three beneficiaries, the most allowed.
        list(full, R.id.recycler_view_insurances, 3);
        full.findViewById(R.id.fab).performClick();
        assertEquals("No se pueden agregar mas de 3 beneficiarios", ShadowToast.getTextOfLatestToast());
        // The refused add starts nothing.
        assertNull(shadowOf(full).getNextStartedActivity());
        // Deleting the first row and then the last keeps the one that was in the middle
        RecyclerView rows = full.findViewById(R.id.recycler_view_insurances);
        String middle = text(rows, 1, R.id.insurance_name_item);
        // The third row's view is kept now because deleting the first row shifts child indexes, so
        // getChildAt(2) would no longer find it.
        View last = rows.getChildAt(2);
        rows.getChildAt(0).findViewById(R.id.insurance_edit_item).performClick();
        // Item 1 of the row's popup deletes that row, here the first and then the kept last one.
        AppHelper.popupItem(1);
        last.findViewById(R.id.insurance_edit_item).performClick();
        AppHelper.popupItem(1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // After deletions AppHelper.row reads adapter position 0, where the former middle row
        // should now sit.
        assertEquals(middle, ((TextView) AppHelper.row(rows, 0).findViewById(R.id.insurance_name_item)).getText().toString());

        AppHelper.signIn("30003", "5678");
        InsuranceActivity insurance = open(InsuranceActivity.class, intent(InsuranceActivity.class));
        insurance.findViewById(R.id.fab).performClick();
        Intent add = next(insurance);
        InsuranceAddBeneficiarieActivity form = open(InsuranceAddBeneficiarieActivity.class, add);
        // Only first name and share are given; the form refuses with a toast and stays open.
        fill(form, "", "", "Rosa", "60", "", "", "", "");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        assertEquals(form.getString(R.string.insurance_dialog_data_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        fill(form, "Garcia", "Mora", "Rosa", "60", "Mother", "1", "5 Elm St", "SSN 555-11-2222");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        shadowOf(insurance).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // A single 60 % share does not add up to 100, so saving is refused with the sum error
        // toast.
        shadowOf(insurance).clickMenuItem(R.id.menu_insurance_save);
        assertEquals(insurance.getString(R.string.insurance_sum_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockersPreviewShowsItsGridAndTheTappedLocker() {
        PreviewOfLockers lockers = open(PreviewOfLockers.class, intent(PreviewOfLockers.class).putExtra("title", "Lockers"));
        GridLayout grid = lockers.findViewById(R.id.gridView_lockers);
        // Ten children in the grid; child 2 is a row of six lockers.
        assertEquals(10, grid.getChildCount());
        ViewGroup row = (ViewGroup) grid.getChildAt(2);
        assertEquals(6, row.getChildCount());
        // The sixth column comes on screen when the grid scrolls sideways
        View sixth = row.getChildAt(5);
        ((HorizontalScrollView) grid.getParent()).scrollTo(grid.getWidth(), 0);
        // After scrolling the HorizontalScrollView by the grid's full width, the sixth locker has
        // a visible rect on screen.
        assertTrue(sixth.getGlobalVisibleRect(new Rect()));
        sixth.performClick();
        // The tapped locker reports its id and number in a toast.
        assertEquals("Info..  Lckr-17id button... 18", ShadowToast.getTextOfLatestToast());
    }

    // Started by its manifest entry with desition 0, the policy of a benefit in the app's country
    @Test
    public void benefitPolicyPdfOfTheBenefitAndCountry() throws Exception {
        AppHelper.signIn("10001", "1234");
        FamilySupportPDFActivity policy = open(FamilySupportPDFActivity.class,
                intent(FamilySupportPDFActivity.class).putExtra("desition", 0).putExtra("id", "31").putExtra("title", "Policy"));
        String text = pdf(policy, "carta.pdf");
        assertTrue(text, text.contains("Family support") && text.contains("Up to 10 paid days"));
    }

    @Test
    public void maritalStatusChangedToMarriedRegistersTheSpouse() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataChangeMaritalStatusActivity marital = edit(UpdateDataChangeMaritalStatusActivity.class);
        // The current status shows before editing; the first press of the edit button turns the
        // form editable.
        assertEquals("Soltero", shown(marital, R.id.update_data_marital_status_tv));
        marital.findViewById(R.id.fab).performClick();
        // Status item 1 is married, which reveals the dependent section checked just after.
        pick(marital, R.id.update_data_marital_status_btn, 1);
        assertEquals(View.VISIBLE, marital.findViewById(R.id.update_data_marital_dependent_view).getVisibility());
        date(marital, R.id.update_data_change_date_btn, 2025, 11, 8);
        // The document picker reads this catalog without a null check, so the test waits for the
        // field to be filled before opening it.
        loaded(marital, "documentArrayForMaritalStatus");
        pick(marital, R.id.update_data_marital_document_btn, 0);
        photo(marital, R.id.update_data_marital_camera);
        type(marital, R.id.update_data_marital_dependent_first_last_name, "Perez");
        type(marital, R.id.update_data_marital_dependent_first_name, "Carlos");
        date(marital, R.id.update_data_marital_date_picker_btn, 1985, 3, 5);
        pick(marital, R.id.update_data_marital_sex_btn, 0);
        marital.findViewById(R.id.fab).performClick();
        // Saving without the dependent's document type, document photo and DNI photo lists those
        // three fields in one toast.
        assertEquals("Favor de validar los siguientes campos: imagen de documento de dependiente, tipo de documento de dependiente, "
                + "dni de dependiente", ShadowToast.getTextOfLatestToast());
        pick(marital, R.id.update_data_marital_document_dependent_btn, 0);
        photo(marital, R.id.update_data_marital_dependent_camera);
        photo(marital, R.id.update_data_marital_dependent_camera_dni);
        marital.findViewById(R.id.fab).performClick();
        // The save succeeds, and reopening shows "Casado".
        saved(marital);
        assertEquals("Casado", shown(edit(UpdateDataChangeMaritalStatusActivity.class), R.id.update_data_marital_status_tv));
        JsonObject spouse = datos("10001").getAsJsonArray("dependientes").get(0).getAsJsonObject();
        // The birth date entered as 1985, 3, 5 is stored as "5/3/1985", day then month without
        // zero padding.
        assertEquals("Carlos Perez 5/3/1985", spouse.get("first_name").getAsString() + " " + spouse.get("last_name").getAsString()
                + " " + spouse.get("date_of_birth").getAsString());
    }

    @Test
    public void olderPhoneScreenNeedsACountryAndSavesThePhones() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataContactTelephoneActivity phone = edit(UpdateDataContactTelephoneActivity.class);
        // The screen starts from the stored home number.
        assertEquals("5550101", shown(phone, R.id.update_data_contact_telephone_home));
        phone.findViewById(R.id.fab).performClick();
        type(phone, R.id.update_data_contact_telephone_home_mask, "221");
        type(phone, R.id.update_data_contact_telephone_home, "4551234");
        phone.findViewById(R.id.fab).performClick();
        // The first save lists the cell code, cell number and country as missing.
        assertEquals("Favor de validar los siguientes campos: código de teléfono celular, teléfono celular, país",
                ShadowToast.getTextOfLatestToast());
        pick(phone, R.id.update_data_contact_country_btn, 0);
        // With only the country added, this save goes through though the cell fields stay empty,
        // as the trailing empty entry in the readback shows.
        phone.findViewById(R.id.fab).performClick();
        saved(phone);
        UpdateDataContactTelephoneActivity again = edit(UpdateDataContactTelephoneActivity.class);
        assertEquals("Argentina, 221, 4551234, ", shown(again, R.id.update_data_contact_country_tv, R.id.update_data_contact_telephone_home_mask,
                R.id.update_data_contact_telephone_home, R.id.update_data_contact_telephone_cell));
    }

    @Test
    public void olderAddressScreenSavesTheAddressAndShowsTheChangePdf() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataPersonalAddressActivity address = edit(UpdateDataPersonalAddressActivity.class);
        // Country and postal code shown come from the stored address before editing.
        assertEquals("United States, 77002", shown(address, R.id.update_data_personal_address_country_tv, R.id.update_data_personal_address_postal_code));
        address.findViewById(R.id.fab).performClick();
        type(address, R.id.update_data_personal_address_street, "Calle 7");
        type(address, R.id.update_data_personal_address_number, "1234");
        type(address, R.id.update_data_personal_address_neighborhood, "Centro");
        type(address, R.id.update_data_personal_address_city, "Tolosa");
        type(address, R.id.update_data_personal_address_postal_code, "1900");
        // Country, state, town and document type each take their first catalog entry, in this
        // order, since each list may depend on the previous choice.
        pick(address, R.id.update_data_personal_address_country_btn, 0);
        pick(address, R.id.update_data_personal_address_state_btn, 0);
        pick(address, R.id.update_data_personal_address_town_btn, 0);
        pick(address, R.id.update_data_personal_address_document_btn, 0);
        photo(address, R.id.update_data_personal_address_camera);
        address.findViewById(R.id.fab).performClick();
        AppHelper.await(() -> ShadowDialog.getLatestDialog().isShowing());
        // OK on the save's dialog starts the address-change PDF screen.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(address).getNextStartedActivity();
        // What the address screen started before (its permission and camera requests) must not pass for the PDF screen's.
        shadowOf(address).clearNextStartedActivities();
        // The started PDF screen receives record id "1" as a string extra.
        assertEquals("1", opened.getStringExtra("id"));
        String text = pdf(open(UpdateDataPersonalAddressPDFActivity.class, opened), "direccion.pdf");
        assertTrue(text, text.contains("Maria Lopez (10001)") && text.contains("New address: Calle 7 1234, Centro")
                && text.contains("Tolosa, La Plata, Buenos Aires") && text.contains("1900 Argentina") && text.contains("Utility bill"));
        UpdateDataPersonalAddressActivity again = edit(UpdateDataPersonalAddressActivity.class);
        // Reopening shows the new street with the chosen state and town.
        assertEquals("Calle 7, Buenos Aires, La Plata", shown(again, R.id.update_data_personal_address_street,
                R.id.update_data_personal_address_state_tv, R.id.update_data_personal_address_town_tv));
    }

    @Test
    public void olderEducationListAndARecordAddedToIt() throws Exception {
        // Employee 20002 has one education record listed before anything is added.
        AppHelper.signIn("20002", "Secret#2026");
        Intent start = intent(UpdateDataListScholarshipActivity.class).putExtra("title", "Education");
        UpdateDataListScholarshipActivity list = open(UpdateDataListScholarshipActivity.class, start);
        RecyclerView rows = list(list, R.id.recycler_view_update_data_list_scholarship, 1);
        assertEquals("Wayne State University", text(rows, 0, R.id.scholarship_institution));
        list.findViewById(R.id.fab).performClick();
        UpdateDataScholarshipActivity form = open(UpdateDataScholarshipActivity.class, next(list));
        // Career type item 3 is shown in the list as "Master's degree".
        pick(form, R.id.update_data_scholarship_career_type_btn, 3);
        type(form, R.id.update_data_scholarship_career, "Labor relations");
        type(form, R.id.update_data_scholarship_institution, "Michigan State University");
        // From the graduation date 2010, 5, 20, the list row shows only the year.
        date(form, R.id.update_data_scholarship_date_picker_btn, 2010, 5, 20);
        pick(form, R.id.update_data_scholarship_document_btn, 0);
        photo(form, R.id.update_data_scholarship_camera);
        form.findViewById(R.id.fab).performClick();
        saved(form);
        // The new record lands in the second row after reopening the list with the same intent.
        rows = list(open(UpdateDataListScholarshipActivity.class, start), R.id.recycler_view_update_data_list_scholarship, 2);
        assertEquals("Master's degree, Labor relations, 2010", text(rows, 1, R.id.scholarship_name_career) + ", "
                + text(rows, 1, R.id.scholarship_type_career) + ", " + text(rows, 1, R.id.scholarship_date));
    }

    @Test
    public void sizesAreShownAndTheChosenOnesSaved() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataSizesActivity sizes = edit(UpdateDataSizesActivity.class);
        int[] shownSizes = {R.id.update_data_sizes_tshirt_tv, R.id.update_data_sizes_pants_tv, R.id.update_data_sizes_shoes_tv};
        // T-shirt, pants and shoe sizes as stored.
        assertEquals("M, 32, 9", shown(sizes, shownSizes));
        sizes.findViewById(R.id.fab).performClick();
        // The first press enters edit mode; the second tries to save with no size picked and is
        // refused with a toast.
        sizes.findViewById(R.id.fab).performClick();
        assertEquals("Favor de seleccionar al menos una talla", ShadowToast.getTextOfLatestToast());
        // T-shirt item 2 and shoe item 3 give "L" and "10"; pants keep "32", not having been
        // picked.
        pick(sizes, R.id.update_data_sizes_tshirt_btn, 2);
        pick(sizes, R.id.update_data_sizes_shoes_btn, 3);
        sizes.findViewById(R.id.fab).performClick();
        saved(sizes);
        assertEquals("L, 32, 10", shown(edit(UpdateDataSizesActivity.class), shownSizes));
    }
}

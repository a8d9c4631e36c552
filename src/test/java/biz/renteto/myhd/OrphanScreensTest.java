package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import com.google.gson.JsonObject;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 12: the screens nothing in the app opens (pay receipts, clock records, payroll claims,
 * life insurance, lockers preview), each started as its manifest entry lets the host start it,
 * with the extras it reads, for a signed-in employee.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrphanScreensTest {

    private static final int COLOR = 0xFF1565C0;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topColor", COLOR);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHelper.settle();
        return activity;
    }

    private static Intent next(Activity activity) {
        AppHelper.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        AppHelper.await(() -> list.getChildCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The PDF the screen asked storage for, once the user allows it. */
    private static String pdf(Activity screen, String name) throws Exception {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(screen).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        try (PDDocument document = Loader.loadPDF(new File(Environment.getExternalStorageDirectory(), name))) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** Taps a receipt row and picks an option of its dialog: 0 "Ver recibo", 1 "Fichadas". */
    private static Intent pickReceipt(int row, int option) {
        EmployeeReciptActivity receipts = open(EmployeeReciptActivity.class, intent(EmployeeReciptActivity.class).putExtra("title", "Pay receipts"));
        RecyclerView list = list(receipts, R.id.recycler_view_employee_recipt, 2);
        list.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        return next(receipts);
    }

    private static EmployeReceiptDetailActivity receiptDetail(String syndicate) throws Exception {
        AppHelper.signIn("10001", "1234");
        // LoginActivity stores the employee's codigo_sindicato here ("null" without one).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("employeeSyndicate", syndicate).commit();
        EmployeReceiptDetailActivity detail = open(EmployeReceiptDetailActivity.class, intent(EmployeReceiptDetailActivity.class)
                .putExtra("id", "7101").putExtra("status", "Pendiente").putExtra("title", "1"));
        pdf(detail, "recibo.pdf");
        return detail;
    }

    private static boolean claimMenu(Activity detail) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_employee_receipt_detail_complaint) != null;
    }

    private static EmployeeReceiptComplaintActivity claimScreen(Activity detail, int rows) {
        shadowOf(detail).clickMenuItem(R.id.menu_employee_receipt_detail_complaint);
        EmployeeReceiptComplaintActivity claim = open(EmployeeReceiptComplaintActivity.class, next(detail));
        list(claim, R.id.recycler_view_employee_complaint, rows);
        return claim;
    }

    /** Types a beneficiary into the form, its fields in their order on screen (the middle name left out). */
    private static void fill(Activity form, String... values) {
        int[] fields = {R.id.et_insurance_add_first_last_name, R.id.et_insurance_add_second_last_name, R.id.et_insurance_add_first_name,
                R.id.et_insurance_add_percentaje, R.id.et_insurance_add_relationship, R.id.et_insurance_add_position,
                R.id.et_insurance_add_address, R.id.et_insurance_add_type_number_document};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHelper.settle();
    }

    private JsonObject receipt(String number, int index) {
        return backend.employeeByNumber(number).getAsJsonObject("server").getAsJsonArray("recibos").get(index).getAsJsonObject();
    }

    @Test
    public void payReceiptsListOpenTheReceiptPdfAndAgreeing() throws Exception {
        AppHelper.signIn("10001", "1234");
        Intent opened = pickReceipt(0, 0);
        assertEquals(EmployeReceiptDetailActivity.class.getName(), opened.getComponent().getClassName());
        EmployeReceiptDetailActivity detail = open(EmployeReceiptDetailActivity.class, opened);
        String text = pdf(detail, "recibo.pdf");
        assertTrue(text, text.contains("Maria Lopez (10001)") && text.contains("Period: 1/2026") && text.contains("Net pay: 2244.00"));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.fab_frame_receipt).getVisibility());
        detail.findViewById(R.id.fab_receipt_main).performClick();
        detail.findViewById(R.id.fab_layout_agree).performClick();
        assertEquals(MainActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("Aceptado", receipt("10001", 0).get("status").getAsString());
    }

    @Test
    public void disagreeingNeedsAReasonAndSendsTheChosenOnes() throws Exception {
        EmployeReceiptDetailActivity detail = receiptDetail("null");
        detail.findViewById(R.id.fab_receipt_main).performClick();
        detail.findViewById(R.id.fab_layout_disagree).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHelper.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.SelectLeastOneOption), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.fab_layout_disagree).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 0, 0);
        reasons.getListView().performItemClick(null, 2, 2);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(detail);
        assertEquals("0", receipt("10001", 0).get("response").getAsString());
        assertEquals("Ausentismo,Tiempo extra", receipt("10001", 0).get("response_detail").getAsString());
    }

    @Test
    public void clockRecordsOfTheReceiptsPeriod() throws Exception {
        AppHelper.signIn("10001", "1234");
        Intent opened = pickReceipt(0, 1);
        assertEquals("2026", opened.getStringExtra("anio"));
        EmployeReceiptChecksActivity checks = open(EmployeReceiptChecksActivity.class, opened);
        RecyclerView list = list(checks, R.id.recycler_view_employee_receipt_checks, 3);
        assertEquals("01/05/2026", text(list, 0, R.id.list_item_employee_receipt_checks_date));
        assertEquals("Entrada: 06:57", text(list, 0, R.id.list_item_employee_receipt_checks_checkin));
        assertEquals("Salida: 17:10", text(list, 1, R.id.list_item_employee_receipt_checks_checkout));
    }

    @Test
    public void payrollClaimOnAReceiptIsConfirmedAndSent() throws Exception {
        EmployeReceiptDetailActivity detail = receiptDetail("MET_UOM");
        assertTrue(claimMenu(detail));
        EmployeeReceiptComplaintActivity claim = claimScreen(detail, 4);
        RecyclerView rows = claim.findViewById(R.id.recycler_view_employee_complaint);
        ((EditText) rows.getChildAt(0).findViewById(R.id.employee_receipt_complaint_edittext)).setText("3.5");
        rows.getChildAt(2).findViewById(R.id.employee_receipt_complaint_switch).performClick();
        claim.findViewById(R.id.fab).performClick();
        assertEquals("HE50: 3,5\nAUS: Si\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        AppHelper.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(claim.getString(R.string.update_successful), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(backend.logs.contains("10001 Reclamos"));
        String claims = receipt("10001", 0).getAsJsonArray("reclamos").toString();
        assertTrue(claims, claims.contains("\"motivo\":\"HE50\",\"horas\":\"3,5\",\"con_anticipo\":\"1\"")
                && claims.contains("\"motivo\":\"AUS\",\"horas\":\"0\""));
    }

    @Test
    public void claimMenuAndReasonsFollowTheUnion() throws Exception {
        assertFalse(claimMenu(receiptDetail("null")) || claimMenu(receiptDetail("MET_FUERA")));
        EmployeeReceiptComplaintActivity claim = claimScreen(receiptDetail("MET_SIND_ASIMRA"), 2);
        RecyclerView rows = claim.findViewById(R.id.recycler_view_employee_complaint);
        assertEquals("Horas extras al 100%", ((EditText) rows.getChildAt(1).findViewById(R.id.employee_receipt_complaint_edittext)).getHint());
        claim.findViewById(R.id.fab).performClick();
        assertEquals("Favor de indicar un motivo de reclamo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifeInsuranceBeneficiaryAddedSavedAndOnThePolicyPdf() throws Exception {
        AppHelper.signIn("30003", "5678");
        Intent start = intent(InsuranceActivity.class).putExtra("option", "seguro").putExtra("title", "Life insurance");
        InsuranceActivity insurance = open(InsuranceActivity.class, start);
        assertEquals("No hay beneficiarios", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.fab).performClick();
        Intent add = next(insurance);
        InsuranceAddBeneficiarieActivity form = open(InsuranceAddBeneficiarieActivity.class, add);
        fill(form, "Garcia", "Mora", "Rosa", "100", "Mother", "1", "5 Elm St, Novi MI", "SSN 555-11-2222");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        assertTrue(form.isFinishing());
        shadowOf(insurance).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        list(insurance, R.id.recycler_view_insurances, 1);
        shadowOf(insurance).clickMenuItem(R.id.menu_insurance_save);
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(insurance.isFinishing());

        InsuranceActivity again = open(InsuranceActivity.class, start);
        RecyclerView list = list(again, R.id.recycler_view_insurances, 1);
        assertEquals("Rosa Garcia Mora", text(list, 0, R.id.insurance_name_item));
        list.getChildAt(0).performClick();
        InsuranceDetailActivity detail = open(InsuranceDetailActivity.class, next(again));
        String text = pdf(detail, "seguro.pdf");
        assertTrue(text, text.contains("VG-2026-30003") && text.contains("Ana Garcia (30003)") && text.contains("Rosa Garcia Mora, Mother: 100 %"));
    }

    @Test
    public void beneficiariesAreAtMostThreeCompleteAndAddUpTo100() throws Exception {
        AppHelper.signIn("10001", "1234");
        InsuranceActivity full = open(InsuranceActivity.class, intent(InsuranceActivity.class));
        list(full, R.id.recycler_view_insurances, 3);
        full.findViewById(R.id.fab).performClick();
        assertEquals("No se pueden agregar mas de 3 beneficiarios", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());

        AppHelper.signIn("30003", "5678");
        InsuranceActivity insurance = open(InsuranceActivity.class, intent(InsuranceActivity.class));
        insurance.findViewById(R.id.fab).performClick();
        Intent add = next(insurance);
        InsuranceAddBeneficiarieActivity form = open(InsuranceAddBeneficiarieActivity.class, add);
        fill(form, "", "", "Rosa", "60", "", "", "", "");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        assertEquals(form.getString(R.string.insurance_dialog_data_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        fill(form, "Garcia", "Mora", "Rosa", "60", "Mother", "1", "5 Elm St", "SSN 555-11-2222");
        form.findViewById(R.id.btn_insurance_add_save).performClick();
        shadowOf(insurance).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(insurance).clickMenuItem(R.id.menu_insurance_save);
        assertEquals(insurance.getString(R.string.insurance_sum_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockersPreviewShowsItsGridAndTheTappedLocker() {
        PreviewOfLockers lockers = open(PreviewOfLockers.class, intent(PreviewOfLockers.class).putExtra("title", "Lockers"));
        GridLayout grid = lockers.findViewById(R.id.gridView_lockers);
        assertEquals(10, grid.getChildCount());
        ViewGroup row = (ViewGroup) grid.getChildAt(2);
        assertEquals(6, row.getChildCount());
        row.getChildAt(3).performClick();
        assertEquals("Info..  Lckr-5id button... 6", ShadowToast.getTextOfLatestToast());
    }
}

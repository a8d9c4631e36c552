/*
 * Drives the safety equipment screens end to end under Robolectric, against the Backend that
 * AppHelper.backend returns, whose logs and stored employee records the assertions read. Different
 * employees are signed in to reach different plant cases. Each test opens the tile 1 menu through
 * row, taps a row and follows each started intent with next and open, so every screen is built
 * from the exact intent the previous one fired. Signing goes through sign, which drives the
 * signature pad and hands its result back. The voucher is checked by granting storage and reading
 * the PDF the detail screen writes.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Safety equipment (tile 1): the menu, safety shoes and prescription safety glasses vouchers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyEquipmentTest {

    /**
     * Reassigned before each test by setUp; tests read its logs list and employeeByNumber records
     * to see what the app sent.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
    }

    @Test
    public void theMenuListsShoesAndGlassesAndEachRowLogsItsModule() throws Exception {
        // Each row tap adds one entry to backend.logs. The final assertion checks the list holds
        // exactly those two entries in tap order, so building the menu twice logs nothing by
        // itself.
        AppHelper.signIn("10001", "1234");
        Intent shoes = row(0);
        assertEquals(ShoeSafetyFootwearActivity.class.getName(), shoes.getComponent().getClassName());
        assertEquals("Safety shoes", shoes.getStringExtra("title"));
        Intent glasses = row(1);
        assertEquals(PrescriptionSafetyGlassesActivity.class.getName(), glasses.getComponent().getClassName());
        assertEquals("Prescription safety glasses", glasses.getStringExtra("title"));
        assertEquals(List.of("10001 ZapatosSeguridad", "10001 AnteojosSeguridad"), backend.logs);
    }

    @Test
    public void shoesAreSignedSentAndTheirVoucherShown() throws Exception {
        AppHelper.signIn("10001", "1234");
        Activity shoes = open(row(0));
        View fab = shoes.findViewById(R.id.fabSaveShoeSafetyFootwear);
        // The button is clicked only once it is enabled, so the test waits for that before reading
        // the plant label and clicking.
        AppHelper.await(fab::isEnabled);
        assertEquals("Plant: ETO", text(shoes, R.id.txtMsgFactoryShoe));
        fab.performClick();
        // The save click starts the signature pad and sign completes it. The screen then shows a
        // dialog whose positive button leads on to the detail screen.
        sign(shoes);
        click(AlertDialog.BUTTON_POSITIVE);
        Activity detail = open(next());
        assertTrue(detail instanceof RequestShoeSafetyDetailActivity);
        String voucher = voucher(detail);
        assertTrue(voucher, voucher.contains("Safety shoes voucher") && voucher.contains("Employee: 10001 Maria Lopez")
                && voucher.contains("Plant: ETO ETO plant"));
    }

    @Test
    public void glassesAtNovPickPlantAndTypeAndShowTheVoucher() throws Exception {
        AppHelper.signIn("30003", "5678");
        Activity glasses = open(row(1));
        // Both spinners are filled from the server for this employee; choose waits for them before
        // picking.
        choose(glasses, R.id.spinn_PrescriptionSafetyGlasses_aSelectFactory, "NOV east plant");
        choose(glasses, R.id.spinn_PrescriptionSafetyGlasses_aSelecTypeGlasses, "Progressive");
        signAndSendGlasses(glasses);
        click(AlertDialog.BUTTON_POSITIVE);
        Activity detail = open(next());
        assertTrue(detail instanceof RequestPrescriptionSafetyGlassesDetailActivity);
        String voucher = voucher(detail);
        assertTrue(voucher, voucher.contains("Prescription safety glasses voucher") && voucher.contains("Employee: 30003 Ana Garcia")
                && voucher.contains("Plant: NVE NOV east plant") && voucher.contains("Type: Progressive"));
    }

    @Test
    public void aPendingShoeVoucherIsSignedAgainInsteadOfASecondRequest() throws Exception {
        AppHelper.signIn("30003", "5678");
        Activity shoes = open(row(0));
        // There is no save click here: with a pending shoe voucher the screen starts the signature
        // pad by itself, and sign takes it from the started-activity queue.
        sign(shoes);
        click(AlertDialog.BUTTON_POSITIVE);
        String voucher = voucher(open(next()));
        // The voucher carries the pending request's folio and date rather than new ones.
        assertTrue(voucher, voucher.contains("Folio: 7002") && voucher.contains("Date: 12/01/2026"));
        // The stored shoe requests for 30003 still number one, so signing again added no request.
        assertEquals(1, backend.employeeByNumber("30003").getAsJsonObject("server").getAsJsonArray("calzado").size());
    }

    @Test
    public void glassesAfterADeliveryNeedAJustificationAndAreThenRefusedUntilApproved() throws Exception {
        AppHelper.signIn("10001", "1234");
        Activity glasses = open(row(1));
        choose(glasses, R.id.spinn_PrescriptionSafetyGlasses_aSelecTypeGlasses, "Bifocal");
        View fab = glasses.findViewById(R.id.fabSavePrescriptionSafetyGlasses);
        // No signature pad this time: because the employee already received glasses, the click
        // reveals the justification field instead.
        fab.performClick();
        EditText excuse = glasses.findViewById(R.id.ShowSafety_ExcuseGlasses);
        AppHelper.await(excuse::isShown);
        assertEquals("You received your prescription safety glasses on 03/02/2026. Write why you need new ones:",
                text(glasses, R.id.labeltxtMensajeExcuseGlasses));
        excuse.setText("My lenses broke");
        // Typing a reason is enough to make the button clickable again.
        assertTrue(fab.isEnabled());
        fab.performClick();
        // The confirmation text is matched exactly, leading and trailing newlines included.
        assertEquals("\nYour request was sent. \n", dialog());
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming goes back to the safety menu instead of a detail screen.
        assertEquals(UpdateDataSafetyActivity.class.getName(), next().getComponent().getClassName());

        // A second request by the same employee is refused with an approval-pending message and
        // again returns to the menu.
        glasses = open(row(1));
        choose(glasses, R.id.spinn_PrescriptionSafetyGlasses_aSelecTypeGlasses, "Bifocal");
        glasses.findViewById(R.id.fabSavePrescriptionSafetyGlasses).performClick();
        assertTrue(dialog().contains("awaits approval"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateDataSafetyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void atHopTheDetailScreenConfirmsAndSendsTheSignedGlassesRequest() throws Exception {
        AppHelper.signIn("20002", "Secret#2026");
        Activity glasses = open(row(1));
        choose(glasses, R.id.spinn_PrescriptionSafetyGlasses_aSelecTypeGlasses, "Bifocal");
        signAndSendGlasses(glasses);
        Activity detail = open(next());
        assertTrue(detail instanceof RequestPrescriptionSafetyGlassesDetailActivity);
        // At this plant the detail screen asks for confirmation itself before requesting storage.
        // The dialog is therefore clicked here, before voucher waits for the permission request.
        click(AlertDialog.BUTTON_POSITIVE);
        String voucher = voucher(detail);
        assertTrue(voucher, voucher.contains("Employee: 20002 John Smith") && voucher.contains("Plant: HOP HOP plant")
                && voucher.contains("Type: Bifocal"));
    }

    /** Tile 1 as MainMenuAdapter opens it, then a tap on a row: the screen that row opens. */
    private Intent row(int position) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The intent is built as the adapter would build it, with title and color taken from index
        // 1 of the menu arrays, so the menu sees the same extras as in the app.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), UpdateDataSafetyActivity.class)
                .putExtra("title", res.getStringArray(R.array.main_menu_array)[1])
                .putExtra("topColor", res.getIntArray(R.array.main_menu_color_array)[1]);
        Activity menu = Robolectric.buildActivity(UpdateDataSafetyActivity.class, tile).setup().get();
        RecyclerView list = menu.findViewById(R.id.recycler_view_update_data);
        assertEquals(2, list.getAdapter().getItemCount());
        // The child index is used as the position; with both rows laid out from the top, the two
        // coincide.
        list.getChildAt(position).performClick();
        return next();
    }

    private static Intent next() {
        // Peeking waits without consuming. getNextStartedActivity then removes the intent, so a
        // later call sees the following start and not this one again.
        AppHelper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds and resumes whichever activity the intent names, so tests follow the app's own
        // navigation. asSubclass rejects a component that is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an entry of a spinner once the server has filled it. */
    private static void choose(Activity activity, int id, String entry) {
        Spinner spinner = activity.findViewById(id);
        // More than one entry counts as filled, so a spinner that holds a single entry is still
        // treated as loading.
        AppHelper.await(() -> spinner.isShown() && spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                // The loop does not stop at a match, so with duplicate entries the last match is
                // selected.
                spinner.setSelection(i, false);
            }
        }
        // Confirms the entry was found and selected before the test moves on.
        AppHelper.await(() -> entry.equals(spinner.getSelectedItem()));
    }

    /**
     * Waits for the save button, clicks it and signs; the caller deals with whatever dialog
     * follows.
     */
    private static void signAndSendGlasses(Activity glasses) {
        View fab = glasses.findViewById(R.id.fabSavePrescriptionSafetyGlasses);
        AppHelper.await(fab::isEnabled);
        fab.performClick();
        sign(glasses);
    }

    /** CaptureSignature as the caller starts it: a finger's stroke, Save, and its result back to the caller. */
    private static void sign(Activity caller) {
        Intent request = next();
        // The caller must still be running to accept the signature result.
        assertFalse(caller.isFinishing());
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, request).setup().get();
        View view = pad.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // This is one stroke: down, move and up at 40 ms steps, so the pad holds a drawn line and
        // Save has a signature to return.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 90, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 160, 60, 0));
        pad.findViewById(R.id.btn_signature_save).performClick();
        // Robolectric does not carry results between separately built activities, so the pad's
        // result code and data are delivered to the caller by hand.
        shadowOf(caller).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /** The message of the dialog on screen. */
    private static String dialog() {
        // Only a dialog that is still showing counts; an older, dismissed one is not enough.
        AppHelper.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void click(int button) {
        // dialog is called first so the button is pressed only once a dialog is up.
        dialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The voucher the detail screen writes once the user grants storage, with the signature drawn: its text. */
    private static String voucher(Activity detail) throws Exception {
        // The detail screen asks for storage before writing the voucher, and the test waits for
        // that request.
        AppHelper.await(() -> shadowOf(detail).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // Granting through the application shadow and then calling onRequestPermissionsResult
        // stands in for the system's answer; the screen writes carta.pdf in response.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        try (PDDocument pdf = Loader.loadPDF(new File(detail.getExternalFilesDir(null), "carta.pdf"))) {
            // At least one XObject on the first page shows that the signature was drawn into the
            // voucher.
            assertTrue(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            // Extracts the text of all pages for the contains checks.
            return new PDFTextStripper().getText(pdf);
        }
    }
}

/*
 * Robolectric tests that drive the document screens from the home menu as employee 10001, who is
 * signed in before each test. They check what each screen lists, shows or sends. Each test opens
 * its screen with tile, or with tileIntent for the error paths, then follows started intents
 * through open. PDF screens go through grant and are read back from carta.pdf with PDFBox. The
 * tax-form tests build pages with addPage, reorder them with drag and delete them with removePage,
 * then inspect the pages the backend stored.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Open positions, printable forms, informational documents and tax forms, from their home tiles. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Backend whose stored employee data the tax-form test reads back after sending.
     */
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppHelper.backend();
        AppHelper.signIn("10001", "1234");
    }

    @Test
    public void openPositions() throws Exception {
        Activity list = tile(2);
        RecyclerView rows = list.findViewById(R.id.recycler_view_vacancies);
        AppHelper.await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount()); // US open positions, no job bids
        // Opens the row's own menu; the "Detail" item of that pop-up starts the detail screen.
        rows.getChildAt(0).findViewById(R.id.update_data_detail_edit_item_open_positions).performClick();
        popupItem(list, "Detail");
        Activity detail = open(shadowOf(list).getNextStartedActivity());
        assertEquals("1042 - Maintenance technician", text(detail, R.id.txtVacancyName));
        assertEquals("Plant ETO, Elkton", text(detail, R.id.vacancies_detail_subtitle));
        assertEquals("Full time", text(detail, R.id.vacancies_detail_date));
        assertEquals("04/30/2026", text(detail, R.id.texEndDate));
        assertEquals("Keeps the presses running. Two years of experience in industrial maintenance.",
                text(detail, R.id.vacancies_detail_body));
        // The apply button stays hidden for this position.
        assertEquals(View.GONE, detail.findViewById(R.id.vacantesAplicar).getVisibility());
    }

    @Test
    public void printableForms() throws Exception {
        Activity list = tile(3);
        RecyclerView rows = list.findViewById(R.id.recycler_view_request_printable_forms);
        AppHelper.await(() -> rows.getAdapter() != null);
        assertEquals("Address change request", text(rows.getChildAt(0), R.id.request_printable_forms_title_item));
        // Taps the second row, whose PDF is checked below; the first row is checked only by title.
        rows.getChildAt(1).performClick();
        Activity detail = open(shadowOf(list).getNextStartedActivity());
        String pdf = pdfShown(detail);
        assertTrue(pdf, pdf.startsWith("Direct deposit authorization\nEmployee: Maria Lopez   Number: 10001"));
        assertTrue(pdf.contains("Routing number: ___"));
        // The main button is tapped before each item because picking an item collapses the
        // sub-menu again.
        detail.findViewById(R.id.fab_printable_forms_main).performClick();
        detail.findViewById(R.id.fab_layout_print_printable_forms).performClick();
        detail.findViewById(R.id.fab_printable_forms_main).performClick();
        detail.findViewById(R.id.fab_layout_share_printable_forms).performClick();
        // The started activity is the chooser, which carries the share intent in EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        // Shared through the app's file provider, with read access for the app that receives it
        assertEquals(FileProvider.getUriForFile(detail, "com.metalsa.myhdusa.provider", new File(detail.getExternalFilesDir(null), "carta.pdf")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masks the flags, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void informationalDocuments() throws Exception {
        Activity list = tile(4);
        RecyclerView rows = list.findViewById(R.id.recycler_view_request_for_letter);
        AppHelper.await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount()); // active DOC documents only
        // The second of the two active documents, read through pdfShown.
        rows.getChildAt(1).performClick();
        String pdf = pdfShown(open(shadowOf(list).getNextStartedActivity()));
        assertTrue(pdf, pdf.startsWith("Holiday calendar 2026\nPaid holidays for all US plants"));
        assertTrue(pdf.contains("September 7 - Labor Day"));
    }

    @Test
    public void taxForms() throws Exception {
        Activity tax = tile(8);
        tax.findViewById(R.id.fab_attach_page_documents_pdf).performClick();
        // Pages go in as gallery, camera, gallery. The drag below turns that into camera, gallery,
        // gallery, and removing row 1 leaves camera, gallery: the two pages checked at the end.
        addPage(tax, 1);
        addPage(tax, 0);
        addPage(tax, 1);
        // A volume key leaves the screen and its pages as they are
        tax.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(tax.isFinishing());
        RecyclerView pages = tax.findViewById(R.id.recycler_view_list_documents_attach);
        // All three pages are still there after the key event.
        assertEquals(3, pages.getAdapter().getItemCount());
        drag(pages, 0); // the camera page goes first
        removePage(pages, 1);
        tax.findViewById(R.id.fabSendDocuments_Attached_Scholarship).performClick();
        // Waits for the androidx dialog that reports the save; its text must match
        // MessageFullWhenSaveUpdate.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(tax.getString(R.string.MessageFullWhenSaveUpdate),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Pages of the first tax-form submission stored for employee 10001, in the order they were
        // sent.
        JsonArray sent = backend.employeeByNumber("10001").getAsJsonObject("server").getAsJsonArray("taxforms")
                .get(0).getAsJsonObject().getAsJsonArray("paginas");
        assertEquals(2, sent.size());
        // the 40 x 60 photo, turned a quarter by the screen; the gallery page stays behind it
        assertEquals(60, sent.get(0).getAsJsonObject().get("ancho").getAsInt());
        assertEquals(40, sent.get(0).getAsJsonObject().get("alto").getAsInt());
    }

    /** With no page the send option is hidden, from the start and again once the last page is removed. */
    @Test
    public void taxFormsSendOnlyWithPages() throws Exception {
        // Built from tileIntent rather than the home grid, so the screen starts with no page.
        Activity tax = Robolectric.buildActivity(TaxFormsAttachDocuments.class, tileIntent(TaxFormsAttachDocuments.class, 8)).setup().get();
        View send = tax.findViewById(R.id.fab_layout_send_attached_documents);
        assertEquals(View.GONE, send.getVisibility());
        addPage(tax, 1);
        assertEquals(View.VISIBLE, send.getVisibility());
        // Removes the only page, which must hide the send option again.
        removePage(tax.findViewById(R.id.recycler_view_list_documents_attach), 0);
        assertEquals(View.GONE, send.getVisibility());
    }

    /** A session the server no longer knows gets 401, and each list shows the request error. */
    @Test
    public void listsNeedAValidSession() throws Exception {
        // Reset before any screen opens, so each request below carries a session the backend does
        // not know.
        backend.reset();
        Class<?>[] screens = {VacanciesActivity.class, RequestPrintableFormsActivity.class, RequestForLetterActivity.class};
        // Matched to screens by index: tile 2 for open positions, 3 for printable forms, 4 for
        // documents.
        int[] tiles = {2, 3, 4};
        for (int i = 0; i < screens.length; i++) {
            // Clearing toasts first makes the wait below stop on this screen's toast, not the
            // previous screen's.
            ShadowToast.reset();
            // The activity itself is not kept, because the toast is checked through ShadowToast.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tileIntent(screens[i], tiles[i])).setup();
            AppHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Without the storage permission no PDF is written or shown. */
    @Test
    public void documentNeedsStoragePermission() throws Exception {
        // The same tile-4 intent with option "21" added, which the screen receives as given.
        Intent intent = tileIntent(RequestForLetterDetailActivity.class, 4).putExtra("option", "21");
        Activity detail = Robolectric.buildActivity(RequestForLetterDetailActivity.class, intent).setup().get();
        AppHelper.await(() -> shadowOf(detail).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one entry for each of the two requested
        // permissions.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals(detail.getString(R.string.permission_write_on_device_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.pdfView).getVisibility());
        assertFalse(new File(detail.getExternalFilesDir(null), "carta.pdf").exists());
    }

    /** Taps tile n of the home menu and opens the screen it starts. */
    private static Activity tile(int n) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the menu takes taps once the server has answered the conduct-code check
        AppHelper.await(() -> !PreferenceManager.getDefaultSharedPreferences(main).contains("code_conduct"));
        // Tiles are matched by title, entry n of main_menu_array, rather than by grid position.
        String title = main.getResources().getStringArray(R.array.main_menu_array)[n];
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Searches only the children the grid has laid out; every child with that title is
        // clicked, since the loop has no break.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.title).equals(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        // peek waits without consuming; getNextStartedActivity then takes the intent for open.
        AppHelper.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The intent that tile n builds, for the error paths. */
    private static Intent tileIntent(Class<?> screen, int n) {
        Context app = RuntimeEnvironment.getApplication();
        // Carries only the title and topColor extras, at index n of the two arrays; callers add
        // any other extra, such as "option".
        return new Intent(app, screen).putExtra("title", app.getResources().getStringArray(R.array.main_menu_array)[n])
                .putExtra("topColor", app.getResources().getIntArray(R.array.main_menu_color_array)[n]);
    }

    private static Activity open(Intent intent) throws Exception {
        // The screen class comes from the intent's component name, and setup() takes the activity
        // through create, start and resume before returning it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Picks an item of the (AppCompat) pop-up menu now shown. */
    private static void popupItem(Activity a, String item) {
        // Settles first, so the pop-up window is attached before its views are searched.
        AppHelper.settle();
        // The AppCompat pop-up lives in its own window, so every view root known to the window
        // manager is searched instead of the activity's content.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(a.getWindowManager())).getViews()) {
            ListView items = find(root);
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (items.getItemAtPosition(i).toString().equals(item)) {
                    // No row view is passed; position and id are both i.
                    items.performItemClick(null, i, i);
                }
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView at or under v, or null if there is none;
     * a view that is not a group ends the loop at once.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers the permission request as a user who allows it. */
    private static void grant(Activity a) {
        AppHelper.await(() -> shadowOf(a).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is granted, whatever the count.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** Allows storage and reads the PDF that the screen wrote. */
    private static String pdfShown(Activity detail) throws Exception {
        grant(detail);
        // Each PDF screen tested here writes carta.pdf; the try block closes the document once its
        // text is extracted.
        try (PDDocument pdf = Loader.loadPDF(new File(detail.getExternalFilesDir(null), "carta.pdf"))) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** Adds a 40 x 60 page from the camera (0) or the gallery (1): the picture comes back as the activity result. */
    private static void addPage(Activity tax, int source) throws Exception {
        // Opens the source chooser, whose item 0 is the camera and item 1 the gallery.
        tax.findViewById(R.id.fabAddDocuments_tax_forms_each_page_PDF).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        if (source == 0) {
            // Only the camera path asks for a permission before starting its activity.
            grant(tax);
        }
        // The started-for-result record is needed so receiveResult can route the answer back to
        // the same request.
        Intent started = shadowOf(tax).getNextStartedActivityForResult().intent;
        // The camera is expected to write where the screen pointed EXTRA_OUTPUT, so the picture
        // goes under that name in the pictures dir; the gallery path returns a URI to a file in
        // the cache dir.
        File file = source == 0 ? new File(tax.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment())
                : new File(tax.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank bitmap 40 wide and 60 high, saved as JPEG at quality 90, gives the page
            // sizes the tax-form test checks.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result has no data because the picture is already at the promised location;
        // the gallery result carries the file URI.
        shadowOf(tax).receiveResult(started, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /** Long-presses a row and drags it one row down, as the user reorders pages. */
    private static void drag(RecyclerView list, int row) {
        // Settles so the rows are laid out with real sizes before they are measured.
        AppHelper.settle();
        View from = list.getChildAt(row);
        float x = from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // One row height plus 8 pixels below the start. E.g. top 0 and height 100 give y 50 and
        // end 158, past the next row's centre at 150.
        float end = y + from.getHeight() + 8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One idle second outlasts Android's default long-press timeout, so the drag starts before
        // any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three moves, a small step, half a row and then the end, so the gesture arrives as a
        // gradual drag rather than one jump.
        for (float to : new float[]{y + 1, y + from.getHeight() / 2f, end}) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // Idles again so the drop animation and adapter update finish before the caller reads the
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Deletes a page through its menu and confirms. */
    private static void removePage(RecyclerView pages, int row) {
        AppHelper.settle();
        // The row's menu view opens the PopupMenu read on the next line.
        pages.getChildAt(row).findViewById(R.id.request_items_scholarship_document).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the delete item instead of tapping the shown
        // menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_item_documents));
        // Confirms the dialog that the delete item opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHelper.settle();
    }
}

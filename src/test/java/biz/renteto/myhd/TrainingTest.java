/*
 * Covers the training tile under Robolectric, with employee 10001 signed in before each test. It
 * tests the training menu and its module logs, the course request form and its terms, the training
 * PDFs and the salary advance. Screens are reached either by clicking rows and following the
 * started intent with next and start, or by building the intent directly with the extras the menu
 * passes. Form rows are driven through CurseRequestAdapter view holders, which exist only for
 * laid-out rows, so the tall screen qualifier is what keeps every form row used here reachable.
 * PDFs are read after grant answers the storage request.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.CurseRequestAdapter;
import biz.renteto.myhd.adapters.MainMenuAdapter;
import biz.renteto.myhd.backend.Backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The training menu, course request with its terms, training PDFs and the salary advance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TrainingTest {

    /**
     * These are reported as the answered permissions in grant, whatever the screen asked for; the
     * two entries line up with the two GRANTED results.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
        // Every test starts as 10001; trainingRecordMissing signs in again as another employee.
        AppHelper.signIn("10001", "1234");
    }

    /** Tile 6 opens the training menu; row 1 logs its module and opens the training by level, row 0 the course request. */
    @Test
    public void trainingMenu() {
        // This is the home menu, where position 6 is the training tile.
        RecyclerView tiles = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycler_view);
        Activity menu = start(click(tiles, 6));
        assertEquals("Training and advance", ((Toolbar) menu.findViewById(R.id.toolbarTraineeAdvance)).getTitle());
        RecyclerView rows = menu.findViewById(R.id.recycler_view_trainee_advance);
        assertEquals(3, rows.getAdapter().getItemCount());

        // Row 1 carries option "2" to the detail screen. click returns only once the screen has
        // been started, by which time the module log entry is recorded.
        Intent detail = click(rows, 1);
        assertEquals(TraineeAdvanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("option"));
        assertEquals("Entrenamiento por nivel", detail.getStringExtra("title"));
        assertTrue(backend.logs.contains("10001 EntrenamientoPorNivel"));

        Intent course = click(rows, 0);
        assertEquals(CurseRequestActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Application Courses", course.getStringExtra("title"));
        assertTrue(backend.logs.contains("10001 SolicitudCurso"));
        // the rows, locked while a row opens, are free again
        assertTrue(rows.getChildAt(0).isEnabled());
        // The progress bar shown while a row opens is hidden again as well.
        assertEquals(View.GONE, menu.findViewById(R.id.progressBarTraineeAdvance).getVisibility());
    }

    /** J25a: a form with empty required fields is refused; filled in, the request is stored. */
    @Test
    public void courseRequest() {
        Activity activity = openCourseRequest();
        RecyclerView rows = activity.findViewById(R.id.recycler_view_curse_request);
        activity.findViewById(R.id.fab_request_Course).performClick();
        // Submitting the empty form lists the missing required fields in a toast; only the start
        // of the toast is matched.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please validate the following fields: Título del curso, Descripción"));

        // Rows are filled by position. Row 8 is left empty and the form still saves, so that row
        // is not required.
        type(rows, 0, "Advanced welding");
        type(rows, 1, "TIG welding of stainless steel");
        pick(rows, 2, 0);
        type(rows, 3, "Community College");
        // Date picker months are zero-based: 2030, 0, 15 is 15 January 2030, stored below as
        // 15/01/2030.
        date(rows, 4, 2030, 0, 15);
        date(rows, 5, 2030, 2, 20);
        type(rows, 6, "1500.50");
        pick(rows, 7, 0);
        type(rows, 9, "Needed for the new line");
        // Row 10 opens a choice dialog. Item 1 is picked and confirmed, and is stored as "Online"
        // in tipo_aprendizaje. The looper is idled so work posted by the confirmation reaches the
        // row.
        holder(rows, 10).editText.performClick();
        AlertDialog learning = (AlertDialog) ShadowDialog.getLatestDialog();
        learning.getListView().performItemClick(null, 1, 1);
        learning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        date(rows, 11, 2031, 5, 30);
        // Row 12 is toggled through its radio button rather than its text field.
        holder(rows, 12).radioButton.performClick();
        activity.findViewById(R.id.fab_request_Course).performClick();

        // Waits for this exact save message; a dialog with any other text keeps the wait going.
        AppHelper.await(() -> message() != null && message().equals("Your information was saved."));
        // The first course entry stored for 10001 is the one just saved.
        JsonObject saved = backend.employeeByNumber("10001").getAsJsonObject("server").getAsJsonArray("cursos").get(0).getAsJsonObject();
        assertEquals("1", saved.get("tipo_curso").getAsString());
        assertEquals("7", saved.get("moneda").getAsString());
        assertEquals("15/01/2030", saved.get("fecha_inicio").getAsString());
        assertEquals("Online", saved.getAsJsonArray("tipo_aprendizaje").get(0).getAsString());
        assertEquals("1", saved.get("acepta_terminos").getAsString());
    }

    /** J25a: the terms row opens the terms PDF, fetched and written for the viewer. */
    @Test
    public void courseTerms() throws Exception {
        RecyclerView rows = openCourseRequest().findViewById(R.id.recycler_view_curse_request);
        // Row 13's field starts the terms screen rather than a dialog, and the started intent is
        // taken at once without a wait.
        holder(rows, 13).editText.performClick();
        Activity terms = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The terms PDF is fetched and written as carta.pdf once storage is granted.
        assertTrue(pdfText(grant(terms, "carta.pdf")).contains("Course request terms and conditions"));
    }

    /** J25b: the training by level PDF of the employee, then sent by e-mail. */
    @Test
    public void trainingByLevel() throws Exception {
        // Built with the extras the menu row passes; option "2" selects training by level.
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), TraineeAdvanceDetailActivity.class)
                .putExtra("option", "2").putExtra("title", "Entrenamiento por nivel").putExtra("topColor", 0).putExtra("count", 3));
        String text = pdfText(grant(activity, "kardexnivel.pdf"));
        assertTrue(text.contains("Level 2") && text.contains("Press setup: Completed"));

        activity.findViewById(R.id.fab_letter_main).performClick();
        // The main action button comes first, then the send button, which answers with a dialog
        // naming the employee's address.
        activity.findViewById(R.id.fab_layout_send).performClick();
        AppHelper.await(() -> message() != null);
        assertEquals("The document was sent to your e-mail maria.lopez@example.com", message());
    }

    /** J25b: an employee without a training record gets the request error, no PDF. */
    @Test
    public void trainingRecordMissing() throws Exception {
        // Overrides setUp's sign-in with an employee for whom the training record request fails.
        AppHelper.signIn("30003", "5678");
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), TraineeAdvanceDetailActivity.class)
                .putExtra("option", "3").putExtra("title", "Registro de entrenamiento").putExtra("topColor", 0).putExtra("count", 3));
        AppHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connection error. Please try again.", ShadowToast.getTextOfLatestToast());
        // No permission was ever requested, so the PDF step never ran.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /** getAdvances opens the advance screen while none is in process; the request is stored and then blocks another. */
    @Test
    public void salaryAdvance() throws Exception {
        RecyclerView tiles = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycler_view);
        Method getAdvances = MainMenuAdapter.class.getDeclaredMethod("getAdvances", int.class);
        // getAdvances is private on MainMenuAdapter, so it is called by reflection on the home
        // menu's adapter with position 6.
        getAdvances.setAccessible(true);
        getAdvances.invoke(tiles.getAdapter(), 6);
        // With no advance in process, the call starts the advance screen.
        Activity activity = start(next());
        assertEquals("Training and advance", ((Toolbar) activity.findViewById(R.id.toolbarAskForAdvance)).getTitle());

        ((EditText) activity.findViewById(R.id.et_ask_for_advance_amount)).setText("250");
        activity.findViewById(R.id.btn_ask_for_advance_send).performClick();
        AppHelper.await(() -> message() != null);
        assertEquals("Your salary advance request was sent.", message());
        // The stored monto is the typed 250, read as an integer.
        assertEquals(250, backend.employeeByNumber("10001").getAsJsonObject("server").getAsJsonArray("anticipos").get(0).getAsJsonObject().get("monto").getAsInt());

        // The stored request is now in process, so the same call shows a toast instead of opening
        // the screen.
        getAdvances.invoke(tiles.getAdapter(), 6);
        AppHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already have a salary advance in process", ShadowToast.getTextOfLatestToast());
    }

    private static Activity openCourseRequest() {
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), CurseRequestActivity.class)
                .putExtra("title", "Application Courses").putExtra("topColor", 0).putExtra("count", 3));
        RecyclerView rows = activity.findViewById(R.id.recycler_view_curse_request);
        // Returns only once the form list has its adapter, so holder can reach the rows.
        AppHelper.await(() -> rows.getAdapter() != null);
        return activity;
    }

    private static CurseRequestAdapter.ViewHolder holder(RecyclerView rows, int position) {
        // This is null when the row is not laid out, and callers then fail on the field access.
        return (CurseRequestAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    private static void type(RecyclerView rows, int position, String text) {
        // The field is clicked first, as a user would, before its text is set.
        holder(rows, position).editText.performClick();
        holder(rows, position).editText.setText(text);
    }

    private static void pick(RecyclerView rows, int position, int item) {
        // The click opens a list dialog; performItemClick then picks the entry, using item as both
        // position and id.
        holder(rows, position).editText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static void date(RecyclerView rows, int position, int year, int month, int day) {
        holder(rows, position).editText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Confirms, then idles the main looper so work posted by the confirmation runs before the
        // next row.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // Returns null unless the newest dialog is a showing androidx AlertDialog with a message
        // view, so waits on it keep polling past other dialogs.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        TextView view = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }

    /** Clicks a row and returns the screen it opens once the module log has answered. */
    private static Intent click(RecyclerView rows, int position) {
        // Uses the view holder by adapter position, so the row must be laid out.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next();
    }

    private static Intent next() {
        // Peeking waits without consuming; getNextStartedActivity then removes the intent from the
        // queue.
        AppHelper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Waits for the storage request, grants it and returns the PDF file the screen wrote. */
    private static File grant(Activity activity, String name) {
        AppHelper.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Reuses the screen's own request code and reports STORAGE as granted. The file is
        // returned without checking that it exists, so a missing PDF fails when pdfText loads it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return new File(activity.getExternalFilesDir(null), name);
    }

    private static String pdfText(File file) throws Exception {
        try (PDDocument doc = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(doc);
        }
    }
}

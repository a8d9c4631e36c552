/*
 * Robolectric tests for what the home screen shows as it opens and for the drawer items, run
 * against the backend's data for employee 10001. Each test seeds state through Home.state or
 * backend.data, then opens the home screen with home or drawer. It then answers the dialogs and
 * screens that follow and checks the started intents, the toasts and what the backend stored.
 * Helpers wait for the latest dialog to show, read its message, extract PDF text and pick spinner
 * items once their adapters fill.
 */
package biz.renteto.myhd;

import static biz.renteto.myhd.AppHelper.next;
import static biz.renteto.myhd.AppHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.adapters.ExternalLinksAdapter;
import biz.renteto.myhd.backend.Backend;
import biz.renteto.myhd.backend.Home;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the home screen asks as it opens, and the drawer's items. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    private Backend backend;
    /**
     * The test application's default preferences, the same ones the app reads, used to watch the
     * "code_conduct" flag.
     */
    private SharedPreferences prefs;
    /**
     * JSON of employee 10001; state seeded on it through Home.state before home() changes what the
     * home screen receives.
     */
    private JsonObject maria;

    @Before
    public void setUp() throws Exception {
        backend = AppHelper.backend();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        maria = backend.employeeByNumber("10001");
    }

    private MainActivity home() throws Exception {
        AppHelper.signIn("10001", "1234");
        // Signs in first, so the home screen's start-up requests carry a valid session.
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Signs in, opens the home screen and taps a drawer item. */
    private MainActivity drawer(int item) throws Exception {
        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppHelper.settle();
        return main;
    }

    /** What the stand-in stored under key of the home seed (loaded on its first use). */
    private JsonArray saved(String key) {
        // Before any home data exists an empty array is returned, so size checks read 0 instead of
        // failing.
        return backend.data.has("home") ? backend.data.getAsJsonObject("home").getAsJsonArray(key) : new JsonArray();
    }

    private static AlertDialog dialog() {
        // Waits for a dialog that is both created and showing; the cast expects an androidx
        // AlertDialog.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String pdfText(File file) throws Exception {
        try (PDDocument doc = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    /** Lets the dialog's catalog calls, which reload one another, finish before a pick. */
    private static void settle() {
        // A fixed half-second pause: started at time t, it ends once the clock passes t + 500 ms.
        long end = System.currentTimeMillis() + 500;
        AppHelper.await(() -> System.currentTimeMillis() > end);
    }

    private static void select(Spinner spinner, int position) {
        // Waits until the adapter holds more than position items, e.g. position 2 needs at least
        // three, because catalogs arrive asynchronously.
        AppHelper.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        AppHelper.settle();
    }

    @Test
    public void conductCodeBlockLocksTheTilesUntilTheQuestionnaireIsSent() throws Exception {
        // A block message makes the home screen show it in a dialog and lock the tiles.
        Home.state(maria).addProperty("mensaje_bloqueo", "Please review the new code of conduct.");
        MainActivity main = home();
        AlertDialog block = dialog();
        assertEquals("Please review the new code of conduct.", message(block));
        // "Y" under code_conduct is the flag held while the block is in force.
        assertEquals("Y", prefs.getString("code_conduct", ""));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // The third tile is tapped while locked, and no screen must start.
        grid.getChildAt(2).performClick();
        AppHelper.settle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The positive button leads to the conduct-code screen, titled as checked below.
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent opened = next(main);
        assertEquals("Code of conduct", opened.getStringExtra("title"));
        ConductCodeActivity code = open(ConductCodeActivity.class, opened);
        File pdf = new File(code.getExternalFilesDir(null), "codigo_conducta.pdf");
        RecyclerView questions = code.findViewById(R.id.recycler_view_conduct_code);
        // The PDF file and the two question rows load separately, so the wait covers both.
        AppHelper.await(() -> pdf.exists() && questions.getChildCount() == 2);
        assertTrue(pdfText(pdf).contains("Code of conduct 2026"));

        code.findViewById(R.id.btn_conduct_code_send).performClick();
        // Sending with nothing answered only shows the fill-in toast.
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        questions.getChildAt(0).findViewById(R.id.radio_button_yes).performClick();
        questions.getChildAt(1).findViewById(R.id.radio_button_yes).performClick();
        ((EditText) questions.getChildAt(1).findViewById(R.id.ed_comments)).setText("My brother works for a supplier");
        // The second answer carries a comment; sending returns to a new home screen through the
        // started intent.
        code.findViewById(R.id.btn_conduct_code_send).performClick();
        MainActivity again = open(MainActivity.class, next(code));
        // The comment is stored under question id "2" in codigo_conducta.
        assertEquals("My brother works for a supplier",
                Home.state(maria).getAsJsonObject("codigo_conducta").getAsJsonObject("2").get("comentario").getAsString());
        AppHelper.await(() -> !prefs.contains("code_conduct"));
        ((RecyclerView) again.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        // After the flag is cleared, the same tile starts the open-positions screen.
        assertEquals(VacanciesActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void drawerConductCodeItemOpensTheConductCodeScreen() throws Exception {
        drawer(R.id.nav_conduct_code);
        // The intent is read from the application's record of started activities.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConductCodeActivity.class.getName(), opened.getComponent().getClassName());
        // nameClass carries MainActivity.class as a serializable extra.
        assertEquals(MainActivity.class, opened.getSerializableExtra("nameClass"));
    }

    @Test
    public void assignedSurveyIsAnsweredOnTheHomeScreen() throws Exception {
        // Assigning survey "7" makes the home screen ask it in two dialogs.
        Home.state(maria).addProperty("encuesta", "7");
        home();
        AppHelper.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Index 1 is the later of the two dialogs shown, the yes/no question, answered first.
        AlertDialog binary = (AlertDialog) shown.get(1);
        assertEquals("Yes", binary.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        binary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog multiple = (AlertDialog) shown.get(0);
        ListView options = multiple.getListView();
        // Selects the second option by passing the adapter's row view for position 1.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        multiple.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The assignment disappears once the answers are stored, which ends the wait.
        AppHelper.await(() -> !Home.state(maria).has("encuesta"));
        // Answers are stored as a JSON array, one entry per question with the ids of its chosen
        // options.
        assertEquals("[{\"id_pregunta\":\"71\",\"opciones\":[\"711\"]},{\"id_pregunta\":\"72\",\"opciones\":[\"722\"]}]",
                Home.state(maria).get("respuestas_encuesta_7").toString());
    }

    @Test
    public void activeClimateSurveyOffersItsLinkInTheBrowser() throws Exception {
        // Turning the mass notification on makes the home screen offer it in a dialog.
        backend.data.getAsJsonObject("notificacionMasiva").addProperty("activa", true);
        MainActivity main = home();
        AlertDialog survey = dialog();
        assertEquals("Tell us how you feel at work.", message(survey));
        survey.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts a view intent carrying the stored link.
        Intent browser = next(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://survey.example.com/climate", browser.getDataString());
    }

    @Test
    public void climateSurveyWithABadLinkWarnsInsteadOfOpeningIt() throws Exception {
        backend.data.getAsJsonObject("notificacionMasiva").addProperty("activa", true);
        // The link is plain text rather than a URL.
        backend.data.getAsJsonObject("notificacionMasiva").addProperty("liga", "survey at the front desk");
        MainActivity main = home();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing is started for a link that cannot be opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second dialog shows the urlWarningWrong text instead.
        assertEquals(main.getString(R.string.urlWarningWrong), message(dialog()));
    }

    @Test
    public void notificationsListTheEmployeesAndOpenOneWithItsPdf() throws Exception {
        MainActivity main = drawer(R.id.nav_notifications);
        RecyclerView list = main.findViewById(R.id.recycler_view_notifications);
        // Two notification rows for this employee.
        AppHelper.await(() -> list.getChildCount() == 2);
        // The backend logs the request by employee number.
        assertTrue(backend.logs.contains("10001 Notificaciones"));
        list.getChildAt(0).performClick();
        // A row tap starts the detail screen with the row's message and hour as extras.
        Intent opened = next(main);
        assertEquals("Your life insurance certificate is ready", opened.getStringExtra("message"));
        assertEquals("09:15:00", opened.getStringExtra("hour"));
        NotificationDetailActivity detail = open(NotificationDetailActivity.class, opened);
        AppHelper.await(() -> shadowOf(detail).getLastRequestedPermission() != null);
        // {0, 0} grants both permissions under request code 1, after which the screen writes
        // seguroauto.pdf.
        detail.onRequestPermissionsResult(1, shadowOf(detail).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        String text = pdfText(new File(detail.getExternalFilesDir(null), "seguroauto.pdf"));
        // The text is also the assertion message, so a failure shows the PDF's contents.
        assertTrue(text, text.contains("Maria") && text.contains("VG-2026-10001") && text.contains("Lucia Lopez"));
    }

    @Test
    public void troubleReportRefusesAnEmptyTextAndSendsAWrittenOne() throws Exception {
        MainActivity main = drawer(R.id.nav_report_trouble);
        // An empty text is refused with the fill-in toast.
        main.findViewById(R.id.btn_trouble_report_send).performClick();
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_trouble_report)).setText("The vacations screen closes by itself");
        main.findViewById(R.id.btn_trouble_report_send).performClick();
        // Waits for the success toast, which follows the stored report.
        AppHelper.await(() -> main.getString(R.string.request_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = saved("incidencias").get(0).getAsJsonObject();
        // Employee number and description joined by one space.
        assertEquals("10001 The vacations screen closes by itself",
                report.get("n_empleado").getAsString() + " " + report.get("descripcion").getAsString());
    }

    @Test
    public void badPollRatingAsksForModulesAndAComment() throws Exception {
        MainActivity main = drawer(R.id.nav_poll);
        // A bad rating opens a list of modules to pick.
        main.findViewById(R.id.Bad).performClick();
        android.app.AlertDialog modules = ShadowAlertDialog.getLatestAlertDialog();
        // The sixth item, stored under its module key.
        shadowOf(modules).clickOnItem(5);
        modules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHelper.await(() -> ShadowAlertDialog.getLatestAlertDialog() != modules);
        // Taken once a new dialog, the comment prompt, has replaced the modules list; its focused
        // view is the comment field.
        android.app.AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.getCurrentFocus()).setText("The shoe sizes are missing");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHelper.await(() -> saved("encuestasSatisfaccion").size() == 1);
        // The stored record holds the rating, the picked modules, the comment and the employee
        // number, in that field order.
        assertEquals("{\"satisfaccion\":\"MALA\",\"lista_modulos\":[\"ZapatosSeguridad\"],\"comentario\":\"The shoe sizes are missing\",\"n_empleado\":\"10001\"}",
                saved("encuestasSatisfaccion").get(0).toString());
        // The thanks text replaces the poll once it has been sent.
        assertEquals(main.getString(R.string.ThanksSupport), ((TextView) main.findViewById(R.id.poll_thanks)).getText().toString());
    }

    @Test
    public void externalLinksListTheUrlLinksAndOpenOneInTheBrowser() throws Exception {
        MainActivity main = drawer(R.id.nav_external_Links);
        RecyclerView list = main.findViewById(R.id.recycler_view_external_links);
        AppHelper.await(() -> list.getChildCount() == 2);
        // The first row's title, before any filter.
        assertEquals("Benefits portal", ((TextView) list.getChildAt(0).findViewById(R.id.external_links_title)).getText().toString());
        ExternalLinksAdapter links = (ExternalLinksAdapter) list.getAdapter();
        // "NEWS" keeps only the "Company news" row, so case does not decide the match.
        links.getFilter().filter("NEWS");
        // Both the adapter count and the laid-out rows are awaited, since the filter publishes its
        // results later.
        AppHelper.await(() -> links.getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Company news", ((TextView) list.getChildAt(0).findViewById(R.id.external_links_title)).getText().toString());
        // An empty query brings both rows back.
        links.getFilter().filter("");
        AppHelper.await(() -> list.getChildCount() == 2);
        // A row tap starts a view intent with that row's link.
        list.getChildAt(0).performClick();
        Intent browser = next(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://benefits.example.com/portal", browser.getDataString());
    }

    @Test
    public void listenAndRespondSendsASuggestionAndFindsItByPlantAndYear() throws Exception {
        MainActivity main = drawer(R.id.nav_Metalsa_listen_responds);
        main.findViewById(R.id.listen_response_new).performClick();
        AlertDialog form = dialog();
        // Pauses before the first pick, so late catalog replies do not reset a choice made below.
        settle();
        // Positions are list indexes, each awaited by select before it is set.
        select(form.findViewById(R.id.alert_dialog_listen_response_new_plant), 1);
        select(form.findViewById(R.id.alert_dialog_listen_response_new_area), 2);
        select(form.findViewById(R.id.alert_dialog_listen_response_new_type), 1);
        ((EditText) form.findViewById(R.id.alert_dialog_listen_response_new_comment)).setText("Water fountain near line 3");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a different dialog to show, the folio notice.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog folio = dialog();
        // The message has two spaces before the folio number.
        assertEquals("Your folio is:  121", ((TextView) folio.findViewById(R.id.alertNewFolioMessage)).getText().toString());
        folio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHelper.await(() -> !folio.isShowing());

        main.findViewById(R.id.listen_response_published).performClick();
        AlertDialog search = dialog();
        settle();
        // Searches by plant at index 1 together with the last year in the list.
        select(search.findViewById(R.id.alert_dialog_listen_response_published_plantPre), 1);
        Spinner year = search.findViewById(R.id.alert_dialog_listen_response_published_yearPre);
        // The year count is read after settle, so the list is complete.
        select(year, year.getAdapter().getCount() - 1);
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListenResponse_AnswerFilter answers = open(ListenResponse_AnswerFilter.class, next(main));
        RecyclerView list = answers.findViewById(R.id.recycler_view_answerListenResponse);
        // The new suggestion appears as the last row of the results.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Water fountain near line 3",
                ((TextView) last.findViewById(R.id.answerFilter_contentMessage)).getText().toString());
    }

    @Test
    public void listenAndRespondFolioSearchShowsTheAnswer() throws Exception {
        MainActivity main = drawer(R.id.nav_Metalsa_listen_responds);
        main.findViewById(R.id.listen_response_published).performClick();
        AlertDialog search = dialog();
        ((EditText) search.findViewById(R.id.alert_dialog_listen_response_published_search_fieldPre)).setText("120");
        // Searches by folio 120 alone.
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListenResponse_AnswerFilter answers = open(ListenResponse_AnswerFilter.class, next(main));
        RecyclerView list = answers.findViewById(R.id.recycler_view_answerListenResponse);
        // Exactly one row matches that folio.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        AlertDialog answer = dialog();
        assertEquals("Shade nets will be installed in April.", ((TextView) answer
                .findViewById(R.id.alert_dialog_listen_response_published_response)).getText().toString());
        View window = answer.getWindow().getDecorView();
        // Draws the answer dialog's window into a bitmap of its size, so the test also fails if
        // drawing that dialog throws.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}

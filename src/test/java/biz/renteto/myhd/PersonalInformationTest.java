/*
 * Drives the personal-information screens end to end under Robolectric, starting from the tile
 * whose title matches the first entry of the main menu array. Each test signs in through AppHelper
 * and opens the submenu with hub. It then walks into one detail screen with row, fills the form
 * with select and type, and confirms each dialog the save raises with press. Saves are checked by
 * reopening the screen from the same hub, or by signing in again, and reading the stored values
 * back. The spinner system property is JVM-wide, so setUp turns it on and tearDown must clear it
 * again.
 */
package biz.renteto.myhd;

import static biz.renteto.myhd.AppHelper.next;
import static biz.renteto.myhd.AppHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Personal information, from home tile 0: the submenu and name, address, phones, contacts, education, e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Before
    public void setUp() throws Exception {
        // Runs before the spinner property is set on every test, so each test starts from whatever
        // backend state AppHelper prepares.
        AppHelper.backend();
        // Spinners tell their listener of a selection as a device does: on layout, and only when it changes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so the real-spinner setting is removed here rather
        // than left on for later test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The submenu as tile 0 of the home menu opens it. */
    private static UpdateDataActivity hub() {
        // The home screen is launched with an explicit intent, and its grid is searched for the
        // tile whose title equals element 0 of main_menu_array.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        String title = main.getResources().getStringArray(R.array.main_menu_array)[0];
        // Only children the RecyclerView has already laid out are searched, and every matching
        // child is clicked; if no title matches, nothing is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        // next yields the Intent the tile's click started, so the click above must come first;
        // opening that intent builds the submenu activity.
        return open(UpdateDataActivity.class, next(main));
    }

    /**
     * Collects the text of view textId from each laid-out child in child order, so callers compare
     * lists by visible position.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Taps a row of the submenu and opens the screen it starts. */
    private static <T extends Activity> T row(UpdateDataActivity hub, int position, Class<T> type) {
        ((RecyclerView) hub.findViewById(R.id.recycler_view_update_data)).getChildAt(position).performClick();
        // The submenu row's click starts the screen, and open builds it as the given type from the
        // intent that click started.
        return open(type, next(hub));
    }

    /** Opens the emergency contacts from the submenu once they list this many. */
    private static UpdateDataDetailActivity contacts(UpdateDataActivity hub, int count) {
        // Position 3 is the contacts row for both kinds of account, since the education row that
        // only some accounts get comes after it.
        UpdateDataDetailActivity list = row(hub, 3, UpdateDataDetailActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        // The list fills after the screen opens, so this waits for exactly count laid-out rows;
        // callers pass the count they expect after their last save or delete.
        AppHelper.await(() -> rows.getChildCount() == count);
        return list;
    }

    /** Opens a row's popup menu and picks the item at position (0 edit, 1 delete). */
    private static void menu(Activity activity, View row, int position) {
        // The row's edit icon opens a popup, and the popup is taken from the newest window the
        // shadow window manager holds.
        row.findViewById(R.id.update_data_detail_edit_item_emergency_contact).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView items = listIn(windows.get(windows.size() - 1));
        // Passing the adapter's own id for that position makes this act like a tap on the item; no
        // item view is needed, so null is passed.
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        // Lets whatever the chosen item starts run before the caller goes on.
        AppHelper.settle();
    }

    /**
     * Depth-first search that returns the first ListView at or below view, or null when there is
     * none; for a non-ViewGroup the loop ends at once because the instanceof test fails.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog on screen once it asks something (a progress dialog asks nothing). */
    private static Dialog dialog() {
        // Waits past any progress dialog shown while a request runs, so the dialog returned is the
        // next one that asks for a choice, such as a confirmation or a result message.
        AppHelper.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // Reads the framework message view of that dialog, so tests can compare the exact text it
        // shows.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog on screen and waits for what it starts. */
    private static void press(int button) {
        // Works with both the support-library and the framework AlertDialog; button is one of the
        // DialogInterface.BUTTON_ constants.
        Dialog shown = dialog();
        (shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(button)
                : ((android.app.AlertDialog) shown).getButton(button)).performClick();
        // Settling after the click lets the request or screen change that the button starts finish
        // before the next step.
        AppHelper.settle();
    }

    /** Picks an item once the spinner offers it. */
    private static void select(Spinner spinner, String item) {
        // A one-element array lets the lambda store the index it finds; if the item appears twice,
        // the last position wins.
        int[] found = {-1};
        AppHelper.await(() -> {
            // The adapter is checked first, because a spinner filled by a request has none until
            // data arrives; await keeps retrying until the item is offered.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(item)) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        // With real spinner selection on, the listener fires only if the position changed, and
        // settle then lets the lists that depend on this choice reload.
        spinner.setSelection(found[0]);
        AppHelper.settle();
    }

    /**
     * Returns the selected item text of each spinner in the order the ids are passed; a spinner
     * with nothing selected would throw a NullPointerException on toString.
     */
    private static List<String> selected(Activity activity, int... spinners) {
        List<String> items = new ArrayList<>();
        for (int id : spinners) {
            items.add(((Spinner) activity.findViewById(id)).getSelectedItem().toString());
        }
        return items;
    }

    /**
     * Searching from the decor view finds the id anywhere in the activity's window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Also used on single list rows, where the same id repeats in every row and only that row's
     * copy must be read.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events, so text listeners still run but no keyboard is
     * involved.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Takes the photo as the camera app would: Photo in the chooser, camera permission, then temp.jpg in external storage. */
    private static void takePhoto(Activity activity, int cameraButton) throws Exception {
        // The camera button opens a chooser, and its item 0 is taken as the photo option.
        activity.findViewById(cameraButton).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView options = chooser instanceof AlertDialog ? ((AlertDialog) chooser).getListView()
                : ((android.app.AlertDialog) chooser).getListView();
        options.performItemClick(null, 0, 0);
        // Both permissions are granted in the shadow application, and the activity gets the
        // granted result directly with request code 1, without any prompt.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // This is the capture intent the activity started after the grant, kept so its result can
        // be matched back to that request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The activity reads temp.jpg from external storage when the result arrives, so the file
        // must exist before receiveResult; here it is an 800 by 600 RGB JPEG.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        // The data intent is null because the image comes from the file, not from the result
        // extras.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void tileZeroOpensTheSubmenuWithItsSixRows() throws Exception {
        // This account gets six rows with education among them, so position 4 is the education
        // list.
        AppHelper.signIn("20002", "Secret#2026");
        UpdateDataActivity hub = hub();
        assertEquals("Personal information", hub.getSupportActionBar().getTitle());
        assertEquals(List.of("Name", "Address", "Phone numbers", "Emergency contacts", "Education", "Personal e-mail"),
                rows(hub.findViewById(R.id.recycler_view_update_data), R.id.submenu_Title_item));
        // Opening position 4 as the education detail screen ties that row to that screen.
        row(hub, 4, UpdateEducationDataDetailActivity.class);
    }

    @Test
    public void operatorsHaveNoEducationRowAndTheRowsAfterItShift() throws Exception {
        // For this account the education row is absent, so the later rows each move up one place.
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        assertEquals(List.of("Name", "Address", "Phone numbers", "Emergency contacts", "Personal e-mail"),
                rows(hub.findViewById(R.id.recycler_view_update_data), R.id.submenu_Title_item));
        // Position 4 now opens the personal e-mail screen instead of education.
        row(hub, 4, UpdatePersonalEmailDetailActivity.class);
    }

    @Test
    public void nameChangeWithAPhotoOfTheDocumentIsSaved() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateNameDetailActivity name = row(hub(), 0, UpdateNameDetailActivity.class);
        View fab = name.findViewById(R.id.fabInformationPersonalName);
        // The edit button shows only once the record has loaded, so waiting for it also waits for
        // the fields checked next.
        AppHelper.await(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals("Maria", text(name, R.id.Personal_Information_firtsName));
        assertEquals("Lopez", text(name, R.id.Personal_Information_lastName));
        // The first click turns on editing; the same button later saves.
        fab.performClick();
        type(name, R.id.Personal_Information_lastName, "Lopez Garcia");
        select(name.findViewById(R.id.spinnDocumentType), "Marriage certificate");
        // Save stays off once a document type is chosen, until a photo of the document is
        // attached.
        assertFalse(fab.isEnabled());
        takePhoto(name, R.id.update_data_name_camera);
        assertTrue(fab.isEnabled());
        fab.performClick();
        // Two dialogs follow the save, a confirmation and then a result message; after the second
        // press the screen goes back to the submenu.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(name).getComponent().getClassName());
        // Signing in again returns the stored user, whose last name shows the change reached the
        // backend.
        assertEquals("Lopez Garcia", AppHelper.signIn("10001", "1234").getLast_name());
    }

    @Test
    public void addressIsChosenStateCountyCityZipAndShownAgain() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        // Spinner ids in cascade order: each list is filled from the choice above it, so they are
        // chosen top to bottom.
        int[] spinners = {R.id.spinn_PerInf_aSelectState, R.id.spinn_PerInf_aSelectCounty,
                R.id.spinn_PerInf_aSelectTownOrCity, R.id.spinn_PerInf_aSelectZipCode};
        UpdateAddressDetailActivity address = row(hub, 1, UpdateAddressDetailActivity.class);
        View edit = address.findViewById(R.id.fabInformationPersonalAddress);
        AppHelper.await(() -> edit.getVisibility() == View.VISIBLE);
        // The stored address is shown in all four spinners before any editing.
        assertEquals(List.of("Texas", "Harris", "Houston", "77002"), selected(address, spinners));
        edit.performClick();
        type(address, R.id.Personal_Information_aStreetAddress, "455 Woodward Ave");
        String[] chosen = {"Michigan", "Wayne", "Detroit", "48226"};
        for (int i = 0; i < 4; i++) {
            select(address.findViewById(spinners[i]), chosen[i]);
        }
        // Back to no state: the lists below it empty and save is off until all four are chosen again
        select(address.findViewById(spinners[0]), "--- Select Option ---");
        // Save stays disabled while any of the four levels has no choice.
        assertFalse(address.findViewById(R.id.fabInformationPersonalAddressSaved).isEnabled());
        for (int i = 0; i < 4; i++) {
            select(address.findViewById(spinners[i]), chosen[i]);
        }
        // All four levels are chosen again, so save is enabled for this click.
        address.findViewById(R.id.fabInformationPersonalAddressSaved).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(address).getComponent().getClassName());
        // Reopening from the same hub loads the screen again, so the asserts check stored values
        // and not just what stayed on screen.
        UpdateAddressDetailActivity again = row(hub, 1, UpdateAddressDetailActivity.class);
        AppHelper.await(() -> again.findViewById(R.id.fabInformationPersonalAddress).getVisibility() == View.VISIBLE);
        assertEquals("455 Woodward Ave", text(again, R.id.Personal_Information_aStreetAddress));
        assertEquals(List.of("Michigan", "Wayne", "Detroit", "48226"), selected(again, spinners));
    }

    @Test
    public void phonesAreSignedForAndSaved() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        UpdatePhoneNumberDetailActivity phones = row(hub, 2, UpdatePhoneNumberDetailActivity.class);
        View edit = phones.findViewById(R.id.fabPersonalInformacionPhoneNumber);
        AppHelper.await(() -> edit.getVisibility() == View.VISIBLE);
        // The loaded primary phone and its contact type are checked before editing.
        assertEquals("5550101", text(phones, R.id.Personal_Information_primaryPhone));
        assertEquals(List.of("MOBILE"), selected(phones, R.id.spinn_PerInf_aSelecPrimaryContact));

        // The signature pad is opened before editing, and its result is handed back to the phone
        // screen by hand below.
        phones.findViewById(R.id.signature).performClick();
        Intent asked = shadowOf(phones).getNextStartedActivityForResult().intent;
        CaptureSignature pad = open(CaptureSignature.class, asked);
        View surface = pad.findViewById(R.id.signature_pad);
        // Down, move and up events draw one stroke from 10,10 through 60,40 to 90,20, so the pad
        // has a signature to save.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        pad.findViewById(R.id.btn_signature_save).performClick();
        // The pad's own result code and intent are delivered to the request that started it, which
        // leads the phone screen to show the success toast.
        shadowOf(phones).receiveResult(asked, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertEquals("Signature capture successful!", ShadowToast.getTextOfLatestToast());

        edit.performClick();
        type(phones, R.id.Personal_Information_primaryPhone, "5550202");
        // The primary contact type is changed along with the number, so both are checked after
        // reopening.
        select(phones.findViewById(R.id.spinn_PerInf_aSelecPrimaryContact), "HOME");
        phones.findViewById(R.id.fabInformationPersonalPhoneNumberSaved).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(phones).getComponent().getClassName());
        UpdatePhoneNumberDetailActivity again = row(hub, 2, UpdatePhoneNumberDetailActivity.class);
        AppHelper.await(() -> again.findViewById(R.id.fabPersonalInformacionPhoneNumber).getVisibility() == View.VISIBLE);
        assertEquals("5550202", text(again, R.id.Personal_Information_primaryPhone));
        assertEquals(List.of("HOME"), selected(again, R.id.spinn_PerInf_aSelecPrimaryContact));
    }

    @Test
    public void personalEmailIsSavedAndOneFailingTheCheckIsRefused() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        UpdatePersonalEmailDetailActivity email = row(hub, 4, UpdatePersonalEmailDetailActivity.class);
        View edit = email.findViewById(R.id.fabPersonalInformacionPersonalEmail);
        AppHelper.await(() -> edit.getVisibility() == View.VISIBLE);
        assertEquals("maria.lopez.home@example.net", text(email, R.id.Personal_Information_emailAddress));
        edit.performClick();
        View save = email.findViewById(R.id.fabPersonalInformacionPersonalEmailSave);
        // This value fails the format check, so save shows the EmailStructure text followed by a
        // newline, and one press only dismisses that error.
        type(email, R.id.Personal_Information_emailAddress, "maria at home");
        save.performClick();
        assertEquals(email.getText(R.string.EmailStructure) + "\n", message());
        press(DialogInterface.BUTTON_POSITIVE);
        // A valid address then goes through the usual confirm and result dialogs.
        type(email, R.id.Personal_Information_emailAddress, "maria.lopez@home.example.org");
        save.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(email).getComponent().getClassName());
        UpdatePersonalEmailDetailActivity again = row(hub, 4, UpdatePersonalEmailDetailActivity.class);
        AppHelper.await(() -> again.findViewById(R.id.fabPersonalInformacionPersonalEmail).getVisibility() == View.VISIBLE);
        // The reopened screen shows the new address, so the save reached the backend.
        assertEquals("maria.lopez@home.example.org", text(again, R.id.Personal_Information_emailAddress));
    }

    @Test
    public void educationIsListedAndARecordAddedWithItsDocument() throws Exception {
        AppHelper.signIn("20002", "Secret#2026");
        UpdateEducationDataDetailActivity list = row(hub(), 4, UpdateEducationDataDetailActivity.class);
        RecyclerView records = list.findViewById(R.id.recycler_view_update_data_detail_Education);
        // One stored record is listed before the new one is added.
        AppHelper.await(() -> records.getChildCount() == 1);
        assertEquals("Bachelor's degree", text(records.getChildAt(0), R.id.update_data_detail_DegreeLevel_item_Education));
        assertEquals("Michigan", text(records.getChildAt(0), R.id.update_data_detail_state_item_Education));
        list.findViewById(R.id.fab_Education).performClick();
        // The add button starts the form for a new record.
        UpdateEducationDataNewActivity form = open(UpdateEducationDataNewActivity.class, next(list));
        select(form.findViewById(R.id.spinn_EducationNew_Name), "Master's degree");
        type(form, R.id.EducationNew_Major, "Industrial engineering");
        type(form, R.id.EducationNew_School, "University of Houston");
        type(form, R.id.EducationNew_YearAcquired, "2012");
        select(form.findViewById(R.id.spinn_EducationNew_Country), "United States");
        select(form.findViewById(R.id.spinn_EducationNew_State), "Texas");
        select(form.findViewById(R.id.spinn_EducationNew_DocumentType), "Diploma");
        // The document photo is attached last, after the document type is chosen, and the form is
        // then saved.
        takePhoto(form, R.id.update_EducationNew_documentType_camera);
        form.findViewById(R.id.fabSaveEducationNew).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // After saving, the form starts a new education list, so the test opens it from next(form)
        // instead of going back to the old list.
        UpdateEducationDataDetailActivity again = open(UpdateEducationDataDetailActivity.class, next(form));
        RecyclerView shown = again.findViewById(R.id.recycler_view_update_data_detail_Education);
        AppHelper.await(() -> shown.getChildCount() == 2);
        // The new record is listed after the existing one, and its state is read from the second
        // row.
        assertEquals(List.of("Bachelor's degree", "Master's degree"), rows(shown, R.id.update_data_detail_DegreeLevel_item_Education));
        assertEquals("Texas", text(shown.getChildAt(1), R.id.update_data_detail_state_item_Education));
    }

    @Test
    public void emergencyContactsAreAddedEditedAndDeleted() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        // The account starts with exactly one contact.
        UpdateDataDetailActivity list = contacts(hub, 1);
        list.findViewById(R.id.fab_EmergencyContact).performClick();
        UpdateDataParentAndChildActivity form = open(UpdateDataParentAndChildActivity.class, next(list));
        select(form.findViewById(R.id.spinn_ContactEmergency_aSelectRelationship), "Parent");
        select(form.findViewById(R.id.spinn_ContactEmergency_aSelectPriority), "2");
        type(form, R.id.ContactEmergency_FirstName, "Rosa");
        type(form, R.id.ContactEmergency_LastName, "Lopez");
        type(form, R.id.ContactEmergency_CodeArea, "713");
        type(form, R.id.ContactEmergency_PhoneNumber, "5550456");
        form.findViewById(R.id.fabSaveEmergencyContact).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // The form finishes with RESULT_OK; the list is restarted by hand below so its onRestart
        // reload runs, as it would when the user comes back to it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Back on the list, it shows the new contact
        RecyclerView added = list.findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        // Restarting the list makes it reload, so the new contact shows without opening the list
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
        AppHelper.await(() -> added.getChildCount() == 2);

        // Opening the list again from the hub lists the contacts in the order the backend returns
        // them.
        list = contacts(hub, 2);
        RecyclerView rows = list.findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        assertEquals(List.of("Jose Lopez", "Rosa Lopez"), rows(rows, R.id.update_data_detail_name_item_emergency_contact));
        assertEquals("Parent", text(rows.getChildAt(1), R.id.update_data_detail_relationship_item_emergency_contact));
        // Item 0 of the row's popup is edit, and it opens the same form filled with that contact.
        menu(list, rows.getChildAt(1), 0);
        form = open(UpdateDataParentAndChildActivity.class, next(list));
        UpdateDataParentAndChildActivity edit = form;
        // The fields fill after the form opens, so the test waits for the first name before
        // reading the spinners.
        AppHelper.await(() -> text(edit, R.id.ContactEmergency_FirstName).equals("Rosa"));
        assertEquals(List.of("2", "Parent"), selected(form, R.id.spinn_ContactEmergency_aSelectPriority, R.id.spinn_ContactEmergency_aSelectRelationship));
        type(form, R.id.ContactEmergency_PhoneNumber, "5550457");
        form.findViewById(R.id.fabSaveEmergencyContact).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);

        list = contacts(hub, 2);
        rows = list.findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        // Item 1 of the popup deletes the first row; its two dialogs are pressed, and then the
        // list goes back to the submenu.
        menu(list, rows.getChildAt(0), 1);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(list).getComponent().getClassName());
        rows = contacts(hub, 1).findViewById(R.id.recycler_view_update_data_detail_EmergencyContact);
        assertEquals(List.of("Rosa Lopez"), rows(rows, R.id.update_data_detail_name_item_emergency_contact));
        // Only the edited contact is left, and it has the changed phone number.
        assertEquals("5550457", text(rows.getChildAt(0), R.id.update_data_detail_phonenumber_item_emergency_contact));
    }

    @Test
    public void phonesNeedAThreeDigitAreaCodeAndSevenDigits() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        UpdatePhoneNumberDetailActivity phones = row(hub, 2, UpdatePhoneNumberDetailActivity.class);
        View edit = phones.findViewById(R.id.fabPersonalInformacionPhoneNumber);
        AppHelper.await(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        // Six digits for the secondary phone break the seven-digit rule, so save shows a newline
        // followed by the PhoneGeneral7 text.
        type(phones, R.id.Personal_Information_secondaryPhone, "555019");
        phones.findViewById(R.id.fabInformationPersonalPhoneNumberSaved).performClick();
        assertEquals("\n" + phones.getText(R.string.PhoneGeneral7), message());

        UpdateDataDetailActivity list = contacts(hub, 1);
        list.findViewById(R.id.fab_EmergencyContact).performClick();
        UpdateDataParentAndChildActivity form = open(UpdateDataParentAndChildActivity.class, next(list));
        select(form.findViewById(R.id.spinn_ContactEmergency_aSelectRelationship), "Friend");
        select(form.findViewById(R.id.spinn_ContactEmergency_aSelectPriority), "3");
        type(form, R.id.ContactEmergency_FirstName, "Ana");
        type(form, R.id.ContactEmergency_LastName, "Ruiz");
        // A two-digit area code is refused in the same way, with the AreaCode3 text after a
        // newline.
        type(form, R.id.ContactEmergency_CodeArea, "71");
        type(form, R.id.ContactEmergency_PhoneNumber, "5550456");
        form.findViewById(R.id.fabSaveEmergencyContact).performClick();
        assertEquals("\n" + form.getText(R.string.AreaCode3), message());
        press(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the error keeps the form open so the entry can be corrected.
        assertFalse(form.isFinishing());
    }
}

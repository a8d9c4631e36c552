package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: personal information, from home tile 0: the submenu and name, address, phones, contacts, education, e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Before
    public void setUp() throws Exception {
        AppHelper.backend();
    }

    private static Intent next(Activity activity) {
        AppHelper.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHelper.await(() -> true);
        return activity;
    }

    /** The submenu as tile 0 of the home menu opens it. */
    private static UpdateDataActivity hub() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        String title = main.getResources().getStringArray(R.array.main_menu_array)[0];
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        return open(UpdateDataActivity.class, next(main));
    }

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
        return open(type, next(hub));
    }

    private static AlertDialog dialog() {
        AppHelper.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen and waits for what it starts. */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        AppHelper.await(() -> true);
    }

    private static void select(Spinner spinner, String item) {
        AppHelper.await(() -> spinner.getAdapter() != null && spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                AppHelper.await(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Takes the photo as the camera app would: Photo in the chooser, camera permission, then temp.jpg in external storage. */
    private static void takePhoto(Activity activity, int cameraButton) throws Exception {
        activity.findViewById(cameraButton).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView options = chooser instanceof AlertDialog ? ((AlertDialog) chooser).getListView()
                : ((android.app.AlertDialog) chooser).getListView();
        options.performItemClick(null, 0, 0);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void tileZeroOpensTheSubmenuWithItsSixRows() throws Exception {
        AppHelper.signIn("20002", "Secret#2026");
        UpdateDataActivity hub = hub();
        assertEquals("Personal information", hub.getSupportActionBar().getTitle());
        assertEquals(List.of("Name", "Address", "Phone numbers", "Emergency contacts", "Education", "Personal e-mail"),
                rows(hub.findViewById(R.id.recycler_view_update_data), R.id.submenu_Title_item));
        row(hub, 4, UpdateEducationDataDetailActivity.class);
    }

    @Test
    public void operatorsHaveNoEducationRowAndTheRowsAfterItShift() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateDataActivity hub = hub();
        assertEquals(List.of("Name", "Address", "Phone numbers", "Emergency contacts", "Personal e-mail"),
                rows(hub.findViewById(R.id.recycler_view_update_data), R.id.submenu_Title_item));
        row(hub, 4, UpdatePersonalEmailDetailActivity.class);
    }

    @Test
    public void nameChangeWithAPhotoOfTheDocumentIsSaved() throws Exception {
        AppHelper.signIn("10001", "1234");
        UpdateNameDetailActivity name = row(hub(), 0, UpdateNameDetailActivity.class);
        View fab = name.findViewById(R.id.fabInformationPersonalName);
        AppHelper.await(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals("Maria", text(name, R.id.Personal_Information_firtsName));
        assertEquals("Lopez", text(name, R.id.Personal_Information_lastName));
        fab.performClick();
        type(name, R.id.Personal_Information_lastName, "Lopez Garcia");
        select(name.findViewById(R.id.spinnDocumentType), "Marriage certificate");
        assertFalse(fab.isEnabled());
        takePhoto(name, R.id.update_data_name_camera);
        assertTrue(fab.isEnabled());
        fab.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdateDataActivity.class.getName(), next(name).getComponent().getClassName());
        assertEquals("Lopez Garcia", AppHelper.signIn("10001", "1234").getLast_name());
    }
}

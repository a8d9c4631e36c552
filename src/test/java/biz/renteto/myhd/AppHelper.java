/*
 * Supports the tests with one Backend server per JVM, a signed-in employee stored in preferences,
 * and waits that drive Robolectric's paused main looper until Retrofit's callbacks have run.
 * backend must be called first in each test, since settle reads the server's lastAnswer through
 * the static field it sets. Screens are followed with next and open, and settle waits until both
 * the looper and the server have gone quiet. The remaining helpers find views in a tree, pick
 * popup entries and lay out a RecyclerView so its rows can be reached.
 */
package biz.renteto.myhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import biz.renteto.myhd.backend.Backend;
import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.Login;
import biz.renteto.myhd.pojo.PreLogin;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: the backend stand-in, a signed-in employee, and waiting for Retrofit's callbacks. */
public final class AppHelper {

    /**
     * Key of a JVM-wide system property that holds the running server, visible across sandboxes
     * where this class's statics are not.
     */
    private static final String RUNNING = "biz.renteto.myhd.backend";
    /**
     * This sandbox's copy, compared with the property to tell whether it is still the one running.
     */
    private static Backend backend;

    private AppHelper() {
    }

    /**
     * The running stand-in, back at its seed data. Test classes in another Robolectric sandbox
     * have their own copy of this class, so the one running is kept JVM-wide and stopped when
     * another sandbox takes over; it waits while another run holds the port.
     */
    public static Backend backend() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        // A fresh sandbox has null here, or another sandbox may have replaced the property; in
        // both cases a new server is started.
        if (backend == null || running != backend) {
            if (running != null) {
                // Called by reflection because the object may come from another sandbox's class
                // loader and cannot be cast to this Backend.
                running.getClass().getMethod("stop").invoke(running);
            }
            backend = null;
            // Retries every 500 ms for up to 10 minutes while the port is held.
            long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(10);
            while (backend == null) {
                try {
                    backend = new Backend().start();
                } catch (BindException portTakenByAnotherRun) {
                    if (System.nanoTime() > deadline) {
                        // Past the deadline, the BindException fails the test.
                        throw portTakenByAnotherRun;
                    }
                    Thread.sleep(500);
                }
            }
            System.getProperties().put(RUNNING, backend);
        }
        // Every call, reused server or new, restores the seed data, so tests never see each
        // other's changes.
        backend.reset();
        // FileProvider keeps the storage roots it read first, and each Robolectric test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return backend;
    }

    /** Runs the main looper until done holds (Retrofit posts its callbacks there), at most 10 s. */
    public static void await(BooleanSupplier done) {
        // The cast holds only in paused looper mode, where posted tasks run only when the looper
        // is idled.
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Idling first ends the wait at once when a condition is already met after the queued
        // tasks.
        main.idle();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            // poll waits up to 50 ms for work posted from Retrofit's background thread, and idle
            // then runs it.
            main.poll(50);
            main.idle();
        }
    }

    /** The intent of the next activity that activity starts, once it has started one. */
    public static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen that intent starts, set up as Android does and once its first calls are answered. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent names another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Waits until the screens' own calls are answered: the main looper is idle and the stand-in
     * has answered nothing for 300 ms.
     */
    public static void settle() {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long quiet = TimeUnit.MILLISECONDS.toNanos(300);
        // lastAnswer is compared as a System.nanoTime value; a 300 ms quiet period lets a screen
        // that sends several requests in a row finish them.
        await(() -> main.isIdle() && System.nanoTime() - backend.lastAnswer > quiet);
    }

    /** Signs in through pre-auth, auth-app and api/empleado and stores the prefs that LoginActivity stores. */
    public static Employee signIn(String number, String secret) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        APIInterface api = APIClient.getClient(context).create(APIInterface.class);
        JSONObject params = new JSONObject().put("num_empleado", number).put("email", "");
        PreLogin pre = api.preAuth(params.toString()).execute().body();
        // Profile "ADM" signs in with a password and any other profile with a PIN; the same params
        // object keeps num_empleado and email.
        params.put(pre.tipo_empleado.equals("ADM") ? "password" : "pin", secret);
        Login login = api.auth(params.toString()).execute().body();
        Employee e = api.employee(login.token).execute().body();
        // employeeSyndicate is stored as the text "null", not a null value, and the country is
        // always "US".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("token", login.token)
                .putString("employeeFirstName", e.getFirst_name())
                .putString("employeeLastName", e.getLast_name())
                .putString("employeeNumber", e.getN_empleado())
                .putString("employeeMail", e.getE_mail())
                .putString("employeeProfile", e.getId_perfil())
                .putString("employeePersonID", e.getPerson_id())
                .putString("employeeLocation", e.getLocation())
                .putString("employeeSyndicate", "null")
                .putString("employeeActivo_vacations", e.getActivo_vacation())
                .putString("employeeCountry", "US")
                .apply();
        return e;
    }

    /** The first view of the given type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, so a view that is already of the requested type is returned as
        // is.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree matches.
        return null;
    }

    /** Picks an entry of the popup menu in the window shown last. */
    public static void popupItem(int item) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The last window added is taken as the popup, so the popup must already be showing.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Clicks by position, with the id equal to the position and no view.
        find(views.get(views.size() - 1), ListView.class).performItemClick(null, item, item);
    }

    /** A list's row, laid out on a phone-sized screen so that rows off screen exist too. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView create rows, since it
        // has no children before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position with no laid-out row gives a null holder and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

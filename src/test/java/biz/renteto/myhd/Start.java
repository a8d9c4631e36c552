/*
 * Each pass takes the intent the current activity started, builds that activity from it, then
 * prints and saves it; when employee is set, it also types into the pre-login or login form and
 * clicks. The activity variable is the only state carried between passes, so the walk only goes on
 * while each screen starts another by itself or after that click.
 */
package biz.renteto.myhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the backend stand-in, then SplashActivity as Android starts it; each
 * screen the app opens is shown, printed and saved under target/screens/. With -Demployee and -Dpin
 * it types them in as a user would, on to the home menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHelper.backend();
        String employee = System.getProperty("employee");
        String pin = System.getProperty("pin");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The counter numbers the saved images in the order the screens opened, and reaching
        // MainActivity ends the loop.
        for (int screen = 1; !(activity instanceof MainActivity); screen++) {
            Activity current = activity;
            // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below then
            // takes it off the queue.
            AppHelper.await(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent without a component names no class to build, such as a link to open, so
            // its data is printed and the walk stops.
            if (next.getComponent() == null) {
                System.out.println("The app opens " + next.getData());
                return;
            }
            // Passing the same intent keeps its extras, and setup runs the create, start and
            // resume callbacks.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            AppHelper.settle();
            show(activity, screen);
            // Without -Demployee, only the first screen after SplashActivity is shown.
            if (employee == null) {
                return;
            }
            if (activity instanceof PreLoginActivity) {
                ((EditText) activity.findViewById(R.id.et_pre_login_user)).setText(employee);
                activity.findViewById(R.id.btn_pre_login_enter).performClick();
            } else if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.et_login_password)).setText(pin);
                activity.findViewById(R.id.btn_login_enter).performClick();
            }
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        // The image takes the laid-out size of the window's root view, and the native graphics
        // mode set on the class draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views and all their children are skipped, so only text that is on screen is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

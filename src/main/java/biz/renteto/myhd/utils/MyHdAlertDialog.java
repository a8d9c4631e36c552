package biz.renteto.myhd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import biz.renteto.myhd.R;

/** The app's one-button message dialogs; the variants differ in what Accept does afterwards. */
public class MyHdAlertDialog {

    /**
     * Same as showAlertDialog_OnlyMessage: Accept only closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        show(context, title, message, null);
    }

    public static void showAlertDialog_OnlyMessage(Context context, String title, String message) {
        show(context, title, message, null);
    }

    /** Accept closes the screen that showed the dialog. */
    public static void showAlertDialogWithFinish(Context context, String title, String message) {
        // context must be an Activity; any other Context makes Accept throw ClassCastException.
        show(context, title, message, () -> ((Activity) context).finish());
    }

    /** Accept closes the open position's screen, back to the list of open positions. */
    public static void showAlertDialogWithFinishOpenPositions(Context context, String title, String message) {
        // Finishing is all this does; the screen that shows next is whatever lies under this one.
        showAlertDialogWithFinish(context, title, message);
    }

    /** Accept loads the screen again, so that it shows the changed data. */
    public static void showAlertDialogWithRefresh(Context context, String title, String message) {
        show(context, title, message, () -> ((Activity) context).recreate());
    }

    private static void show(Context context, String title, String message, Runnable onAccept) {
        // The wrapper applies DialogTheme. Not cancelable, so Back or a tap outside cannot close
        // the dialog without running onAccept.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme))
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.Accept), (dialog, which) -> {
                    // The dialog is closed before onAccept finishes or recreates its activity.
                    dialog.dismiss();
                    if (onAccept != null) {
                        onAccept.run();
                    }
                })
                .show();
    }
}

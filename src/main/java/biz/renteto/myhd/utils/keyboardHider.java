package biz.renteto.myhd.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class keyboardHider {

    /**
     * Hides the soft keyboard shown for the given view, as the screens' own
     * disableKeyboardVirtual(false) does. Without a focused view there is no keyboard to hide.
     */
    public static void hideKeyboard(Context context, View view) {
        // A null view does nothing, so a caller can pass getCurrentFocus() without checking it
        // first.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

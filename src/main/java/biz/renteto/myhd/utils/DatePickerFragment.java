/*
 * Shows a DatePickerDialog set to the current date and passes the user's choice straight to the
 * listener given to newInstance.
 */
package biz.renteto.myhd.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** A date picker dialog opened on today's date; the chosen date goes to the given listener. */
public class DatePickerFragment extends DialogFragment {

    /**
     * Held only in memory, not in the fragment's arguments, so a fragment the system recreates has
     * it null.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (e.g. on rotation) without its listener: closed, so the user
        // picks again on the recreated screen instead of the date being dropped.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no offset is added; a date
        // in July opens with month 6.
        return new DatePickerDialog(requireActivity(), listener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}

/*
 * Checks the full text that an edit would produce against one pattern built from the two limits.
 */
package biz.renteto.myhd.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Lets through only numbers with at most digitsBeforeZero integer digits and digitsAfterZero decimals. */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With limits 3 and 2, typing 4 after 12.3 gives 12.34, which matches, so returning null
        // keeps the edit; 12.345 does not match, so the inserted text is replaced by nothing.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}

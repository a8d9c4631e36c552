package biz.renteto.myhd.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

public class MiscellaneousTools {

    /** True for an http(s) link that a browser can open. */
    public static boolean isValid(String url) {
        // isNetworkUrl is false for null and for any scheme other than http or https, so the
        // matcher never sees null.
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}

package biz.renteto.myhd;

import android.widget.ProgressBar;
import java.util.HashMap;

public class FlexLocationSubMenus extends androidx.appcompat.app.AppCompatActivity {
    /** set in onCreate; toggled by FlexLocationSubMenuAdapter.java:561/581/630/647 */
    public static ProgressBar progressBar;
    /** must NOT be org.json.JSONObject (put() would throw JSONException unhandled at FlexLocationSubMenuAdapter.java:1109) */
    public static HashMap<String, String> saveFlexRequest = new HashMap<>();
}

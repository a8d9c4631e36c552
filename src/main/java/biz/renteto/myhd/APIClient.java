package biz.renteto.myhd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of the backend. The server is the entry of R.array.servers at the
 * index R.string.enviromentServer; String bodies go out as they stand (scalars before Gson) and
 * callbacks run on the main thread.
 */
public class APIClient {

    /**
     * Each call builds a new Retrofit instance from the current settings, so a changed server
     * entry takes effect on the next call.
     */
    public static Retrofit getClient(Context context) {
        return build(serverUrl(context));
    }

    static String serverUrl(Context context) {
        String[] servers = context.getResources().getStringArray(R.array.servers);
        // The string resource must hold a number. A non-numeric value or an index beyond
        // R.array.servers throws.
        return servers[Integer.parseInt(context.getString(R.string.enviromentServer))];
    }

    static Retrofit build(String server) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(server + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}

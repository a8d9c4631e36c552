package biz.renteto.myhd;

import android.content.Context;

import retrofit2.Retrofit;

/**
 * Retrofit client of the vacations service. getTokenClient takes the server from the settings
 * and keeps it for getClient, which the screens call without a Context.
 */
public class APIClientVacations {

    /**
     * Null until getTokenClient has run. getTokenClient must be called before any getClient call.
     */
    private static String server;

    public static Retrofit getClient() {
        return APIClient.build(server);
    }

    public static Retrofit getTokenClient(Context context) {
        server = APIClient.serverUrl(context);
        return getClient();
    }
}

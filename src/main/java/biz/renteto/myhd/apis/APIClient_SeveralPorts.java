package biz.renteto.myhd.apis;

import android.content.Context;

import biz.renteto.myhd.APIClient;
import retrofit2.Retrofit;

/** The two backend clients that some screens use side by side, [0] and [1], both from the settings. */
public class APIClient_SeveralPorts {

    public static Retrofit[] getClient(Context context) {
        // Both entries come from APIClient.getClient with the same context, so they are built
        // alike.
        return new Retrofit[]{APIClient.getClient(context), APIClient.getClient(context)};
    }
}

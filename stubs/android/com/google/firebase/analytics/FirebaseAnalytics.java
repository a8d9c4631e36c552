package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which needs a Google project and Google's servers. The app only
 * takes the instance; nothing is logged anywhere.
 */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}

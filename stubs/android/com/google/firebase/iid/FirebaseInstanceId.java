package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID, which needs a Google project and Google's servers. This
 * device has no push registration, so the token is null, as Firebase answers before it registers.
 */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, which starts registering when there is no token yet, this never does, so
     * every call gives null.
     */
    public String getToken() {
        return null;
    }
}

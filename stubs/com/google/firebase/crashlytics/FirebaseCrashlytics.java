package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (not served on Maven Central): custom keys, log lines and
 * recorded exceptions go to the Android log under the tag "FirebaseCrashlytics".
 */
public class FirebaseCrashlytics {

    private static final String LOG_TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(LOG_TAG, message);
    }

    /**
     * The real SDK keeps this as a non-fatal report to send; here it is only logged.
     */
    public void recordException(Throwable throwable) {
        Log.e(LOG_TAG, "recordException", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.i(LOG_TAG, key + " = " + value);
    }

    public void setCustomKey(String key, long value) {
        Log.i(LOG_TAG, key + " = " + value);
    }
}

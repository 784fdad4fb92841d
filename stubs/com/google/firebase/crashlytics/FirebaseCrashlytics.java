package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Crashlytics: log messages are kept in a static list. */
public class FirebaseCrashlytics {
    /** Logged messages, oldest first; tests read and clear this list. */
    public static final List<String> LOGS = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void log(String message) {
        LOGS.add(message);
    }
}

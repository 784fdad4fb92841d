package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Analytics: logged events are kept in a static list. */
public class FirebaseAnalytics {
    /** A logged event: name and a copy of its parameters. */
    public record Event(String name, Bundle params) {}

    /** Logged events, oldest first; tests read and clear this list. */
    public static final List<Event> EVENTS = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object on each call, unlike the library's single shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new Event(name, params == null ? null : new Bundle(params)));
    }
}

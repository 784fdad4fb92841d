package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meta app events logger: logged events are kept in a static list. */
public class AppEventsLogger {
    /** A logged event: name, value to sum and a copy of its parameters. */
    public record Event(String name, double valueToSum, Bundle params) {}

    /** Logged events, oldest first; tests read and clear this list. */
    public static final List<Event> EVENTS = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * The event is only stored in EVENTS; the library queues it for upload.
     */
    public void logEvent(String name, double valueToSum, Bundle params) {
        EVENTS.add(new Event(name, valueToSum, params == null ? null : new Bundle(params)));
    }
}

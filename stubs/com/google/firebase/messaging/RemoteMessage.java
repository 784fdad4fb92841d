package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in for a Firebase push message, built from a Bundle with keys "title" and "body". */
public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /** The notification part, or null when the bundle has neither "title" nor "body". */
    public Notification getNotification() {
        // Reads plain "title" and "body" keys; the library builds the notification from its own
        // notification keys in the bundle.
        if (!data.containsKey("title") && !data.containsKey("body")) return null;
        return new Notification(data.getString("title"), data.getString("body"));
    }

    /** Stand-in for the notification part of a push message. */
    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for androidx NotificationManagerCompat: hands on to the framework NotificationManager. */
public class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(NotificationManager manager) {
        this.manager = manager;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context.getSystemService(NotificationManager.class));
    }

    /**
     * Only notify exists here; AndroidX also has cancel and areNotificationsEnabled.
     */
    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}

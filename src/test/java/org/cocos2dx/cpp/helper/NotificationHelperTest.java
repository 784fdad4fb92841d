/*
 * Robolectric tests for the notification, push and support-mail helpers, each run against a
 * freshly built AppActivity. setUp takes shadows of the activity's AlarmManager and
 * NotificationManager, which the tests read to see what was scheduled and posted. An alarm is
 * fired by sending its PendingIntent and idling the main looper. Tracked alarm ids are read back
 * from the "noti" preferences. POST_NOTIFICATIONS and exact alarms start out not allowed, so each
 * test grants them only at the point it needs them.
 */
package org.cocos2dx.cpp.helper;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.cocos2dx.cpp.helper.NotificationHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.Set;
import nativeside.ShadowAppActivity;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private AppActivity a;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager posted;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so that ShadowAppActivity.calls later holds only
        // this test's native calls, as the exact-list assertions in pushMessageTokenAndCancelAll
        // need.
        ShadowAppActivity.clear();
        a = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf(a.getSystemService(AlarmManager.class));
        posted = shadowOf(a.getSystemService(NotificationManager.class));
    }

    private void grant() {
        shadowOf(a.getApplication()).grantPermissions(POST_NOTIFICATIONS);
    }

    /**
     * Sends the alarm's PendingIntent as the alarm manager would, then runs the main looper so
     * that the component it targets has handled it before the caller asserts.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Mode 0 is MODE_PRIVATE; an absent key gives an empty set, so emptiness can be asserted after
     * clearing.
     */
    private Set<String> tracked() {
        return a.getSharedPreferences("noti", 0).getStringSet("tracked_notification_ids", Set.of());
    }

    @Test
    public void channel() {
        createNotificationChannel(a, "c", "Name", "Desc");
        var c = a.getSystemService(NotificationManager.class).getNotificationChannel("c");
        assertEquals("Name", c.getName());
        assertEquals("Desc", c.getDescription());
    }

    @Test
    public void scheduledNotificationIsPostedWhenAlarmFires() throws Exception {
        // Without this, scheduling does nothing, as
        // withoutExactAlarmsNothingIsScheduledAndSettingsOpen shows.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        long now = SystemClock.elapsedRealtime();
        scheduleTrackedNotification(a, "", "Hi", 30, 7);
        var alarm = alarms.peekNextScheduledAlarm();
        // The delay is counted on the elapsed-realtime clock: now + 30 * 1000 = now + 30,000, and
        // the equality holds exactly.
        assertEquals(now + 30_000, alarm.triggerAtTime);
        assertEquals(Set.of("7"), tracked());
        // This first firing comes before POST_NOTIFICATIONS is granted and posts nothing; the same
        // alarm fired after grant() posts under id 7, with the empty title replaced by "Game".
        fire(alarm);
        assertEquals(0, posted.size());
        grant();
        fire(alarm);
        var n = posted.getNotification(7);
        assertEquals("Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("game_notifications", n.getChannelId());
    }

    @Test
    public void delayIsAtLeast120sWhileSignInUiActive() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The web flow is failed only after scheduling, so the sign-in UI is active while the
        // delay is chosen and the 30 s request is raised to 120 s, giving now + 120,000.
        FirebaseAuthManager.get().startSignIn(a, FirebaseAuthManager.PROVIDER_APPLE);
        long now = SystemClock.elapsedRealtime();
        scheduleTrackedNotification(a, "T", "C", 30, 2);
        FirebaseAuth.failPendingWebFlow(new Exception());
        assertEquals(now + 120_000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void clearAllCancelsTrackedAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        scheduleTrackedNotification(a, "T", "C", 60, 1);
        scheduleTrackedNotification(a, "T", "C", 90, 2);
        clearAllTrackedNotifications(a);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(tracked().isEmpty());
    }

    @Test
    public void pushMessageTokenAndCancelAll() {
        var s = Robolectric.setupService(MyFirebaseMessagingService.class);
        // An empty message sent before the grant still reaches native code, with title and body as
        // empty strings, but posts nothing.
        s.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, posted.size());
        grant();
        Bundle b = new Bundle();
        b.putString("title", "T");
        b.putString("body", "B");
        s.onMessageReceived(new RemoteMessage(b));
        assertEquals(List.of(List.of("", ""), List.of("T", "B")), ShadowAppActivity.calls("nativeOnFirebaseMessage"));
        assertEquals(1, posted.size());
        s.onNewToken("tok");
        assertEquals(List.of(List.of("tok")), ShadowAppActivity.calls("nativeOnReceivePushToken"));
        cancelAll(a);
        assertEquals(0, posted.size());
    }

    @Test
    public void notificationPermissionIsAskedOnce() {
        // Besides answering false, the check itself asks for POST_NOTIFICATIONS under request code
        // 1009.
        assertFalse(hasNotificationPermission(a));
        var r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1009, r.requestCode);
        assertEquals(POST_NOTIFICATIONS, r.requestedPermissions[0]);
        // The denial must be remembered: the second activity's setup then asks for nothing.
        a.onRequestPermissionsResult(1009, r.requestedPermissions, new int[] {-1});
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(shadowOf(next).getLastRequestedPermission());
        grant();
        assertTrue(hasNotificationPermission(a));
        requestAllPermissionsIfNeeded(next);
        assertNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void withoutExactAlarmsNothingIsScheduledAndSettingsOpen() {
        // Exact alarms are not yet allowed, so nothing is scheduled and the check opens the
        // exact-alarm settings screen for this package.
        scheduleTrackedNotification(a, "T", "C", 30, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        checkAndRequestExactAlarmPermission(a);
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, i.getAction());
        assertEquals("package:" + a.getPackageName(), i.getDataString());
        // Cleared so that the null check below sees only what the second call starts.
        shadowOf(a).clearNextStartedActivities();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        checkAndRequestExactAlarmPermission(a);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void supportMail() {
        // The body is the message followed by app-version, device and OS lines, with version
        // 2.1.13 and API 35 fixed. The address is encoded as me%40x.io and the subject gains a
        // "[Game] " prefix.
        SupportHelper.sendSupportMail(a, "me@x.io", "Bug", "A & b?");
        var chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        var mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = "A & b?\nApp Version : 2.1.13\nDevice : " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nOS : Android " + Build.VERSION.RELEASE + " (API 35)\n\n";
        assertTrue(mail.getDataString().startsWith("mailto:me%40x.io?subject="
                + Uri.encode("[Game] Bug") + "&body=" + Uri.encode(body)));
    }
}

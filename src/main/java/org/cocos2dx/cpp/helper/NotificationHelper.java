/*
 * Handles local and push notifications. Scheduled alarms fire AlarmReceiver, which posts a
 * notification, and the Firebase messaging service forwards pushes and new tokens to native code
 * and posts pushes too. Scheduled ids are kept in a string set in the noti SharedPreferences, so
 * clearAllTrackedNotifications can later cancel each pending alarm by rebuilding a matching
 * PendingIntent. Both posting paths use the channel id from the notification_channel_id string, so
 * createNotificationChannel must have created that channel for them to show, and tapping either
 * one opens AppActivity. The other methods check or request the notification and exact-alarm
 * permissions.
 */
package org.cocos2dx.cpp.helper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.R;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.cpp.AppActivity;

public class NotificationHelper {
	/**
	 * Request code passed to requestPermissions; the activity's permission result handler receives
	 * this value for the notification prompt.
	 */
	public static final int REQUEST_CODE_ALL_NOTI_PERMISSION = 1009;
	/**
	 * Key of the id string set in the noti preferences file, shared by trackNotificationId and
	 * clearAllTrackedNotifications.
	 */
	private static final String PREF_KEY = "tracked_notification_ids";

	/**
	 * 채널 생성
	 */
	public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDescription) {
		// Calling this again with an existing id can only update the name and description;
		// importance and lights stay as first created.
		NotificationChannel channel = new NotificationChannel(
				channelId,
				channelName,
				NotificationManager.IMPORTANCE_DEFAULT
		);
		channel.setDescription(channelDescription);
		channel.enableLights(true);
		channel.setLightColor(Color.BLUE);

		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * Alarm
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		private static final String TAG = "alarm_test_check";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The auth-UI state is only logged here; the deferral happens at scheduling time.
			boolean authUiActive = FirebaseAuthManager.isAuthUiActive();
			int idLog = intent.getIntExtra("id", 1000);
			Log.d(TAG, "onReceive: id=" + idLog + " authUiActive=" + authUiActive);
			// Without the permission the alarm is used up and nothing is posted; it is not
			// scheduled again.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				Log.w(TAG, "Notification permission not granted.");
				return;
			}

			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			// Missing extras give id 1000 and a null title or content. This id becomes the
			// notification id, so an alarm whose id is already on screen replaces that
			// notification.
			int id = intent.getIntExtra("id", 1000);

			Intent launchIntent = new Intent(context, AppActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one launch
			// PendingIntent. CLEAR_TOP removes any activities stacked above an existing
			// AppActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Log.d(TAG, "onReceive: called id=" + id);

			NotificationCompat.Builder builder =
					new NotificationCompat.Builder(context,context.getString(R.string.notification_channel_id))
							.setSmallIcon(R.drawable.ic_notification)
							.setContentTitle(title)
							.setContentText(content)
							.setAutoCancel(true)
							.setContentIntent(pendingIntent)
							.setPriority(0);

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
			notificationManager.notify(id, builder.build());
		}
	}

	/**
	 * Firebase
	 */
	public static class MyFirebaseMessagingService extends FirebaseMessagingService {
		@Override
		public void onMessageReceived(RemoteMessage remoteMessage) {
			String title = "";
			String body = "";
			// Data-only messages carry no notification payload, so title and body stay empty
			// strings.
			if (remoteMessage.getNotification() != null) {
				title = remoteMessage.getNotification().getTitle();
				body = remoteMessage.getNotification().getBody();
			}

			// The native call comes before the permission check, so native code hears about the
			// push even when posting is skipped below.
			try {
				AppActivity.nativeOnFirebaseMessage(title, body);
			} catch (UnsatisfiedLinkError e) {
				// Cocos native lib not loaded yet (early push) -> ignore JNI call, still post the notification
				Log.e("FCM", "nativeOnFirebaseMessage not available. So may not be loaded.", e);
			}

			// 알림 생성
			Intent launchIntent = new Intent(this, AppActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
			);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getString(R.string.notification_channel_id))
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(title)
					.setContentText(body)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setPriority(0);

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

			// permission not granted -> skip notify
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// The id is the current time in milliseconds mod 100000, which ranges from 0 to 99999.
			// For example, 1700000123456 gives 23456. Two pushes whose times differ by a multiple
			// of 100 seconds get the same id, and the later one replaces the earlier.
			notificationManager.notify((int) (System.currentTimeMillis() % 100000L), builder.build());

		}

		@Override
		public void onNewToken(String token) {
			try {
				// If the native library is not loaded yet, the token is only logged and never
				// delivered.
				AppActivity.nativeOnReceivePushToken(token);
			} catch (UnsatisfiedLinkError e) {
				Log.e("FCM", "nativeOnReceivePushToken not available. So may not be loaded.", e);
			}
		}
	}


	/**
	 * Removes notifications already posted; pending alarms stay scheduled and will still fire.
	 */
	public static void cancelAll(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	private static void trackNotificationId(Context context, int id) {
		SharedPreferences prefs = context.getSharedPreferences("noti", Context.MODE_PRIVATE);
		// The set returned by getStringSet must not be modified, so it is copied before adding.
		// Adding an id that is already present leaves the set unchanged.
		Set<String> ids = new HashSet<>(prefs.getStringSet(PREF_KEY, new HashSet<>()));
		ids.add(String.valueOf(id));
		prefs.edit().putStringSet(PREF_KEY, ids).apply();
	}

	// Defers when auth UI is active.
	public static void scheduleTrackedNotification(Context context, String title, String content, int delaySec, int id) {
		int effectiveDelay = delaySec;
		if (FirebaseAuthManager.isAuthUiActive()) {
			Log.d("NotificationHelper", "Auth UI active. Deferring notification id=" + id);
			// While auth UI is active the delay is raised to at least 120 seconds: 30 becomes 120,
			// and 300 stays 300.
			effectiveDelay = Math.max(delaySec, 120);
		}
		scheduleNotification(context, title, content, effectiveDelay, id);
		// The id is recorded even when scheduleNotification set no alarm; clearing then cancels an
		// id that matches nothing.
		trackNotificationId(context, id);
	}

	public static void clearAllTrackedNotifications(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("noti", Context.MODE_PRIVATE);
		Set<String> ids = prefs.getStringSet(PREF_KEY, new HashSet<>());

		for (String idStr : ids) {
			// Values are only ever written with String.valueOf of an int, so parseInt sees digit
			// strings.
			int id = Integer.parseInt(idStr);

			// Intent는 생성자 제외하고 모두 동일해야 getBroadcast로 매칭 가능
			Intent intent = new Intent(context, AlarmReceiver.class);
			// Extras are not part of PendingIntent matching, so the request code id is what picks
			// out each alarm set by scheduleNotification.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context,
					id,
					intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE
			);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}

		// Removing the key empties the tracked set, so the next scheduling round starts from no
		// ids.
		prefs.edit().remove(PREF_KEY).apply();
	}

	private static void scheduleNotification(Context context, String title, String content, int delaySec, int noti_index) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// A null or empty title falls back to the app_name string; content may be null.
		intent.putExtra("title", (title == null || title.isEmpty()) ? context.getString(R.string.app_name) : title);
		intent.putExtra("content", content);
		intent.putExtra("id", noti_index);

		// The request code is the id, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
		// for that id, so scheduling the same id again supersedes its previous alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, noti_index, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

		// On Android 12 and later the alarm is set only when exact alarms are allowed. Otherwise
		// nothing is scheduled and no error is reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (alarmManager.canScheduleExactAlarms()) {
				// ELAPSED_REALTIME counts from boot, so the trigger time is now plus the delay.
				// Multiplying by 1000L keeps the result a long: a delay of 3,000,000 seconds gives
				// 3,000,000,000 ms, which is beyond int range.
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (delaySec * 1000L), pendingIntent);
			}
		} else {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (delaySec * 1000L), pendingIntent);
		}
	}

	public static boolean hasNotificationPermission(Context context) {
		// Below Android 13 there is no runtime notification permission, so the method returns true
		// there.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
				ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Permission
	 */
	public static void requestAllPermissionsIfNeeded(AppActivity activity) {
		Log.d("NotificationHelper", ">> requestAllPermissionsIfNeeded() called");

		// 1. Android 13+ : 알림 권한
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			boolean granted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
			Log.d("NotificationHelper", "POST_NOTIFICATIONS granted? " + granted);
			// Only a permission not yet granted triggers the prompt. The answer arrives later in
			// the activity's permission result callback with REQUEST_CODE_ALL_NOTI_PERMISSION.
			if (!granted) {
				ActivityCompat.requestPermissions(
						activity
						, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}
						, REQUEST_CODE_ALL_NOTI_PERMISSION
				);
			}
		}
	}

	public static void checkAndRequestExactAlarmPermission(AppActivity activity) {
		Log.d("NotificationHelper", ">> checkAndRequestExactAlarmPermission() called");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			if (alarmManager == null) return;

			// Opens the system screen for exact alarms and returns at once without waiting for the
			// user. scheduleNotification checks canScheduleExactAlarms again on each call.
			if (!alarmManager.canScheduleExactAlarms()) {
				Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
				intent.setData(Uri.parse("package:" + activity.getPackageName()));
				activity.startActivity(intent);
			}
		}
	}

	public static void requestAllPermissionsIfNeededOnce(AppActivity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("permission_pref", Context.MODE_PRIVATE);
		// The asked_permission flag in permission_pref decides whether the prompt step runs; when
		// the flag is absent it reads as false.
		boolean asked = prefs.getBoolean("asked_permission", false);

		if (asked) {
			Log.d("NotificationHelper", ">> 권한 요청은 이미 한 번 수행됨");
			return;
		}

		Log.d("NotificationHelper", ">> 최초 권한 요청 시작");
		requestAllPermissionsIfNeeded(activity);
	}

}

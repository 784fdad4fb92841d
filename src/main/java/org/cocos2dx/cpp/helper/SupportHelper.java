/*
 * Opens an email composer addressed to the given support address. The subject is prefixed with the
 * app name, and the body is followed by lines giving the app version, device and OS.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import app.R;

import java.util.Locale;

public class SupportHelper {

    public static void sendSupportMail(Activity activity, String email, String subject, String body) {
        Locale enLocale = new Locale("en");

        // Uses a copy of the configuration set to English, so app_name is read in English while
        // the activity's own resources keep the user's locale.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(enLocale);

        Context localizedContext = activity.createConfigurationContext(config);

        String appName = localizedContext.getString(R.string.app_name);  // 영어 로케일의 app_name 가져오기
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

        String fixedSubject = "[" + appName + "] " + subject;

        String fixedBody = body +
                "\n" +
                "App Version : 2.1.13\n" +
                "Device : " + device + "\n" +
                "OS : " + os + "\n\n" +
                "Please write your inquiry below.\n\n";

        // Uri.encode percent-encodes each part, so a space becomes %20 and a newline %0A, and the
        // subject and body survive in the mailto query.
        String uriString = "mailto:" + Uri.encode(email) +
                "?subject=" + Uri.encode(fixedSubject) +
                "&body=" + Uri.encode(fixedBody);

        Uri uri = Uri.parse(uriString);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);

        // startActivity is posted to the UI thread, so this method can be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
    }
}

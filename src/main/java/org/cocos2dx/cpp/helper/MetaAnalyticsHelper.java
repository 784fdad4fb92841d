/*
 * Reports purchases through the Facebook App Events logger, which init creates once; logPurchase
 * does nothing until init has run.
 */
package org.cocos2dx.cpp.helper;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class MetaAnalyticsHelper {
    private static AppEventsLogger logger;

    public static void init(Context context) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context); // Facebook App Events
        }
    }

    public static void logPurchase(double valueToSum, String currency) {
        // The amount goes both as the event's valueToSum and as the _valueToSum bundle entry, next
        // to the currency code.
        if (logger == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", currency);
        bundle.putDouble("_valueToSum", valueToSum);

        logger.logEvent(
                "fb_mobile_purchase",
                valueToSum,
                bundle
        );
    }
}

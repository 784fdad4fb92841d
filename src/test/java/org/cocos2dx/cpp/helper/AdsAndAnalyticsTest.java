/*
 * Robolectric tests for AdHelper, FirebaseHelper, MetaAnalyticsHelper and Crashlytics logging. The
 * ad, consent and analytics stubs keep their records in static lists, which are reset before every
 * test. Starting an AppActivity initializes the helpers. Consent decides whether ad requests carry
 * the non-personalized extra. Every show, successful or not, triggers a reload, and a failed load
 * retries after a delay. Reward results reach the native side through nativeCallBackAdReward.
 */
package org.cocos2dx.cpp.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.time.Duration;
import java.util.List;
import nativeside.ShadowAppActivity;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Name order: the before-init test must run before any AppActivity starts the helpers.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsAndAnalyticsTest {
    @Before
    public void reset() {
        // The stubs keep loads, shows and events in static state, so every test begins with empty
        // records.
        InterstitialAd.reset();
        RewardedAd.reset();
        UserMessagingPlatform.reset();
        MobileAds.reset();
        FirebaseAnalytics.EVENTS.clear();
        AppEventsLogger.EVENTS.clear();
        FirebaseCrashlytics.LOGS.clear();
        ShadowAppActivity.clear();
    }

    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns the "npa" network extra, where "1" marks a non-personalized request; null when the
     * AdMob extras bundle is absent.
     */
    private static String npa(AdRequest request) {
        Bundle b = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return b == null ? null : b.getString("npa");
    }

    private static List<List<Object>> rewards() {
        return ShadowAppActivity.calls("nativeCallBackAdReward");
    }

    @Test
    public void analyticsRecordsNothingBeforeInit() {
        FirebaseHelper.logEvent("early");
        MetaAnalyticsHelper.logPurchase(1, "USD");
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());
        assertTrue(AppEventsLogger.EVENTS.isEmpty());
    }

    @Test
    public void initializeLoadsAfterConsent() {
        start();
        assertTrue(MobileAds.isInitialized());
        // A successful consent update leaves both first requests without the npa extra.
        assertNull(npa(InterstitialAd.loadRequests().get(0).request()));
        assertNull(npa(RewardedAd.loadRequests().get(0).request()));
    }

    @Test
    public void initializeAfterFailedConsentLoadsNonPersonalized() {
        // A failed consent update still initializes ads, but both requests are marked
        // non-personalized.
        UserMessagingPlatform.setUpdateError("offline");
        start();
        assertEquals("1", npa(InterstitialAd.loadRequests().get(0).request()));
        assertEquals("1", npa(RewardedAd.loadRequests().get(0).request()));
    }

    @Test
    public void interstitialShowsThenReloads() {
        AppActivity a = start();
        InterstitialAd.failNextShow();
        AdHelper.showInterstitialAd(a);
        assertEquals(0, InterstitialAd.shownAds().size());
        // A failed show shows nothing but still reloads, so there are 2 load requests; a
        // successful show brings the count to 3.
        assertEquals(2, InterstitialAd.loadRequests().size());
        AdHelper.showInterstitialAd(a);
        assertEquals(1, InterstitialAd.shownAds().size());
        assertEquals(3, InterstitialAd.loadRequests().size());
    }

    @Test
    public void loadFailureClearsAdAndRetriesAfterDelay() {
        AppActivity a = start();
        InterstitialAd.setNoFill(true);
        RewardedAd.setNoFill(true);
        AdHelper.showInterstitialAd(a);
        AdHelper.showRewardedAd(a);
        // Drops the reward callbacks from the shows tried while nothing was loaded, so only the
        // later show is counted.
        ShadowAppActivity.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(2, InterstitialAd.loadRequests().size());
        assertEquals(2, RewardedAd.loadRequests().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The retry fires exactly at 5000 ms: after 4999 ms both counts are still 2, and one more
        // millisecond brings each to 3.
        assertEquals(3, InterstitialAd.loadRequests().size());
        assertEquals(3, RewardedAd.loadRequests().size());
        AdHelper.showInterstitialAd(a);
        AdHelper.showRewardedAd(a);
        assertEquals(1, InterstitialAd.shownAds().size());
        assertEquals(4, InterstitialAd.loadRequests().size());
        assertEquals(4, RewardedAd.loadRequests().size());
        // The final rewarded show grants no configured reward and reports amount 0 with an empty
        // type.
        assertEquals(List.of(List.of(0, "")), rewards());
    }

    @Test
    public void logEventRecordsEvents() {
        start();
        AppActivity.setFirebaseLogEvent("level_up");
        FirebaseHelper.logEvent(null);
        FirebaseHelper.logEvent("");
        FirebaseHelper.logEvent("shop", null);
        List<FirebaseAnalytics.Event> e = FirebaseAnalytics.EVENTS;
        // Null and empty names record nothing, while a null parameter bundle is recorded as empty
        // parameters, so two events remain.
        assertEquals(2, e.size());
        assertEquals("level_up", e.get(0).name());
        assertTrue(e.get(0).params().isEmpty());
        assertEquals("shop", e.get(1).name());
        assertTrue(e.get(1).params().isEmpty());
    }

    @Test
    public void metaPurchaseAndCrashlyticsAreRecorded() {
        start();
        AppActivity.logMetaPurchase(4.99, "USD");
        AppEventsLogger.Event e = AppEventsLogger.EVENTS.get(0);
        // A purchase is logged as fb_mobile_purchase with the amount both as valueToSum and as the
        // _valueToSum parameter, and the currency as fb_currency.
        assertEquals("fb_mobile_purchase", e.name());
        assertEquals(4.99, e.valueToSum(), 0);
        assertEquals("USD", e.params().getString("fb_currency"));
        assertEquals(4.99, e.params().getDouble("_valueToSum"), 0);
        AppActivity.logToCrashlytics("boom");
        assertEquals(List.of("boom"), FirebaseCrashlytics.LOGS);
    }

    @Test
    public void rewardedShowReportsReward() {
        AppActivity a = start();
        RewardedAd.setReward("local-rewarded", 5, "gold");
        AdHelper.showRewardedAd(a);
        RewardedAd.failNextShow();
        AdHelper.showRewardedAd(a);
        // The reward set for the "local-rewarded" unit is reported as (5, "gold"), and the failed
        // show reports (0, ""). Three loads: the first one plus one after each show.
        assertEquals(List.of(List.of(5, "gold"), List.of(0, "")), rewards());
        assertEquals(3, RewardedAd.loadRequests().size());
    }
}

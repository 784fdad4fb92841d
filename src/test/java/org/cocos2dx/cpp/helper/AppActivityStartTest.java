/*
 * Builds one AppActivity and checks that onCreate started every helper. It checks the static
 * activity reference, the "game_notifications" channel, a ready billing client, first loads for
 * both ad units, and the fetched asset pack with readiness 1.
 */
package org.cocos2dx.cpp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
    @Test
    public void startingTheActivityStartsEveryHelper() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, AppActivity.getActivity());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("game_notifications"));
        assertTrue(BillingHelper.getBillingClient().isReady());
        assertEquals("local-interstitial", InterstitialAd.loadRequests().get(0).adUnitId());
        assertEquals("local-rewarded", RewardedAd.loadRequests().get(0).adUnitId());
        // The pack fetch has already finished here with no looper idling, unlike the UpdateTest
        // cases that idle the main looper before readiness turns 1.
        assertNotNull(AssetPackManagerFactory.getInstance(activity).getPackLocation("asset_pack_patch"));
        assertEquals(1, UpdateHelper.isAssetsReady());
    }
}

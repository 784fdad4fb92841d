package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobile Ads SDK's interstitial ad: loads fill in memory unless told otherwise,
 * and a shown ad is dismissed at once.
 */
public class InterstitialAd {
    /** One load made: its unit id and request. */
    public record LoadRequest(String adUnitId, AdRequest request) {}

    private static final List<LoadRequest> LOADS = new ArrayList<>();
    private static final List<InterstitialAd> SHOWN = new ArrayList<>();
    private static boolean noFill;
    private static boolean failNextShow;
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /**
     * The callback runs before load returns; the library delivers it later on the main thread.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        LOADS.add(new LoadRequest(adUnitId, request));
        if (noFill || adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError("No fill."));
        } else {
            loadCallback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismissal is reported at once, with no showed callback; the library calls
     * onAdShowedFullScreenContent and reports dismissal only when the person closes the ad.
     */
    public void show(Activity activity) {
        boolean fail = failNextShow;
        failNextShow = false;
        if (!fail) SHOWN.add(this);
        if (callback == null) return;
        if (fail) callback.onAdFailedToShowFullScreenContent(new AdError("Ad failed to show."));
        else callback.onAdDismissedFullScreenContent();
    }

    /** Test hook: the loads made so far, oldest first. */
    public static List<LoadRequest> loadRequests() {
        return List.copyOf(LOADS);
    }

    /** Test hook: the ads shown so far, one entry per show. */
    public static List<InterstitialAd> shownAds() {
        return List.copyOf(SHOWN);
    }

    /** Test hook: while true, every load gets no fill. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Test hook: the next show fails. */
    public static void failNextShow() {
        failNextShow = true;
    }

    /** Test hook: clears the records and the hooks above. */
    public static void reset() {
        LOADS.clear();
        SHOWN.clear();
        noFill = false;
        failNextShow = false;
    }
}

package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mobile Ads SDK's rewarded ad: loads fill in memory unless told otherwise, and a
 * shown ad gives its unit's reward and is dismissed at once.
 */
public class RewardedAd {
    /** One load made: its unit id and request. */
    public record LoadRequest(String adUnitId, AdRequest request) {}

    private static final List<LoadRequest> LOADS = new ArrayList<>();
    private static final List<RewardedAd> SHOWN = new ArrayList<>();
    private static final Map<String, RewardItem> REWARDS = new HashMap<>();
    private static boolean noFill;
    private static boolean failNextShow;
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The callback runs before load returns; the library delivers it later on the main thread.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        LOADS.add(new LoadRequest(adUnitId, request));
        if (noFill || adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError("No fill."));
        } else {
            loadCallback.onAdLoaded(new RewardedAd(adUnitId));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The reward and the dismissal are reported at once, with no showed callback; the library
     * reports them only as the person watches and closes the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (failNextShow) {
            failNextShow = false;
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("Ad failed to show."));
            }
            return;
        }
        SHOWN.add(this);
        // An unset unit gives 1 "reward" here; the library takes the reward from the ad unit's
        // settings.
        listener.onUserEarnedReward(REWARDS.getOrDefault(adUnitId, new RewardItem(1, "reward")));
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }

    /** Test hook: the loads made so far, oldest first. */
    public static List<LoadRequest> loadRequests() {
        return List.copyOf(LOADS);
    }

    /** Test hook: the ads shown so far, one entry per show. */
    public static List<RewardedAd> shownAds() {
        return List.copyOf(SHOWN);
    }

    /** Test hook: sets the reward that ads of this unit give. */
    public static void setReward(String adUnitId, int amount, String type) {
        REWARDS.put(adUnitId, new RewardItem(amount, type));
    }

    /** Test hook: while true, every load gets no fill. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Test hook: the next show fails. */
    public static void failNextShow() {
        failNextShow = true;
    }

    /** Test hook: clears the records, the rewards and the hooks above. */
    public static void reset() {
        LOADS.clear();
        SHOWN.clear();
        REWARDS.clear();
        noFill = false;
        failNextShow = false;
    }
}

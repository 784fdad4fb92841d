package interstitial;

import ads.LoadAdError;

/** Stand-in for the Mobile Ads SDK's callback of an interstitial ad load. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

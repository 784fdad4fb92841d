/*
 * Manages one interstitial ad and one rewarded ad for the game through static state. initialize
 * settles user consent first, then starts MobileAds and loads both ads. Each loaded ad waits in a
 * static slot until a show call displays it; dismissal or a failure to show clears the slot and
 * loads a new ad at once. A failed load retries after RETRY_DELAY_MS on the main looper. Rewarded
 * outcomes reach native code on the GL thread through nativeCallBackAdReward.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdHelper
{
	private static final String TAG = "AdHelper";
    /**
     * The loaded rewarded ad, or null while none is loaded or after one has been used; it is
     * written only through setRewardedAd.
     */
    private static RewardedAd rewardedAd;
    /**
     * The loaded interstitial ad, or null; it is written only through setInterstitialAd.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Starts false, so any request built before consent finishes is non-personalized.
     * requestConsent sets it on both its success path and its failure path.
     */
    private static boolean sCanRequestAds = false;
	private static ConsentInformation sConsentInfo;
	/**
	 * 5000 ms, five seconds, between a failed load and its retry.
	 */
	private static final long RETRY_DELAY_MS = 5000L;

    /**
     * Reads sCanRequestAds each time a load starts, so ads loaded after consent is granted get a
     * plain request.
     */
    private static AdRequest buildAdRequest() {
        AdRequest.Builder b = new AdRequest.Builder();

        if (!sCanRequestAds) {
            Bundle extras = new Bundle();
            // Request non-personalized ads unless consent allows ad requests.
            extras.putString("npa", "1");
            b.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return b.build();
    }

    /**
     * Ad loads begin only inside the consent callback, so nothing is requested before consent is
     * settled. The loads do not wait for the MobileAds initialization callback.
     */
    public static void initialize(Activity activity) {
        requestConsent(activity, () -> {
            Log.d(TAG, "Initializing Mobile Ads...");
            MobileAds.initialize(activity, initializationStatus -> {
                Log.d(TAG, "Mobile Ads initialized.");
            });
            loadRewardedAd(activity);
            loadInterstitialAd(activity);
        });
    }

    /**
     * Runs onComplete once either way: after the form step, or after a failed info update with ads
     * marked not allowed. The form's formError is not inspected, and canRequestAds alone decides.
     */
    private static void requestConsent(Activity activity, Runnable onComplete) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        sConsentInfo = UserMessagingPlatform.getConsentInformation(activity);
        sConsentInfo.requestConsentInfoUpdate(activity, params,
            () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                // Read after the form step so that a choice the user just made is reflected.
                sCanRequestAds = sConsentInfo.canRequestAds();
                Log.d(TAG, "Consent done. canRequestAds=" + sCanRequestAds);
                onComplete.run();
            }),
            requestError -> {
                sCanRequestAds = false;
                Log.w(TAG, "Consent failed: " + requestError.getMessage());
                onComplete.run();
            });
    }

    private static void scheduleInterstitialReload(Activity activity) {
        // A Handler on the main looper runs the retry after the delay. Each failed load posts its
        // own retry, so retries repeat every five seconds while loads keep failing.
        new Handler(activity.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, "Retry loading interstitial ad...");
            loadInterstitialAd(activity);
        }, RETRY_DELAY_MS);
    }

    private static void scheduleRewardedReload(Activity activity) {
        new Handler(activity.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, "Retry loading rewarded ad...");
            loadRewardedAd(activity);
        }, RETRY_DELAY_MS);
    }

    /**
     * The null check, callback setup and show all run together on the UI thread.
     */
    public static void showInterstitialAd(Activity activity) {
        activity.runOnUiThread(() -> {
            if (interstitialAd != null) {
                Log.d(TAG, "Showing interstitial...");
                // The callback is attached just before show. Both outcomes clear the slot so the
                // same ad is never shown twice, and both start a new load at once.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Interstitial dismissed.");
                        setInterstitialAd(null);
                        reloadInterstitialAd(activity);
                    }
                    @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.w(TAG, "Interstitial failed to show: " + adError.getMessage());
                        setInterstitialAd(null);
                        reloadInterstitialAd(activity);
                    }
                });
                interstitialAd.show(activity);
            } else {
                // With no ad loaded, this call shows nothing but starts a load, so a later call
                // can succeed.
                Log.w(TAG, "Interstitial not ready.");
                loadInterstitialAd(activity);
            }
        });
    }

    /**
     * Native code gets the earned amount and type from the reward listener. It gets 0 and an empty
     * type when no ad is loaded or the ad fails to show. A dismissal by itself sends nothing to
     * native code.
     */
    public static void showRewardedAd(Activity activity) {
        activity.runOnUiThread(() -> {
            if (rewardedAd != null) {
                Log.d(TAG, "Showing rewarded ad...");
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Rewarded ad dismissed.");
                        setRewardedAd(null);
                        reloadRewardedAd(activity);
                    }
                    @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.w(TAG, "Rewarded failed to show: " + adError.getMessage());
                        setRewardedAd(null);
                        // 광고 표시 실패 시에도 보상 콜백 호출
                        Cocos2dxHelper.runOnGLThread(() -> AppActivity.nativeCallBackAdReward(0, ""));
                        reloadRewardedAd(activity);
                    }
                });
                // Amount and type from the earned reward go to native code unchanged, on the GL
                // thread.
                rewardedAd.show(activity, rewardItem -> {
                    Cocos2dxHelper.runOnGLThread(() -> AppActivity.nativeCallBackAdReward(rewardItem.getAmount(), rewardItem.getType()));
                });
            } else {
                Log.w(TAG, "Rewarded ad not ready.");
                // 광고가 없어도 보상 콜백 호출
                Cocos2dxHelper.runOnGLThread(() -> AppActivity.nativeCallBackAdReward(0, ""));
                loadRewardedAd(activity);
            }
        });
    }

    /**
     * The ad unit id comes from string resources. Success stores the ad; failure clears the slot
     * and schedules a delayed retry.
     */
    private static void loadInterstitialAd(Activity activity) {
        Log.d(TAG, "Loading interstitial ad...");
        AdRequest adRequest = buildAdRequest();
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd interstitial) {
                Log.d(TAG, "Interstitial ad loaded.");
                setInterstitialAd(interstitial);
            }
            @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w(TAG, "Failed to load interstitial: " + loadAdError.getMessage());
                setInterstitialAd(null);
                delayInterstitialReload(activity);
            }
        });
    }

    /**
     * Same flow as loadInterstitialAd, but for the rewarded slot and its resource id.
     */
    private static void loadRewardedAd(Activity activity) {
        Log.d(TAG, "Loading rewarded ad...");
        AdRequest adRequest = buildAdRequest();
        RewardedAd.load(activity, activity.getString(R.string.rewarded_ad_unit_id), adRequest, new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "Rewarded ad loaded.");
                setRewardedAd(ad);
            }

			@Override public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.w(TAG, "Failed to load rewarded ad: " + loadAdError.getMessage());
				setRewardedAd(null);
				delayRewardedReload(activity);
			}
		});
	}

	/**
	 * These package-private helpers let the anonymous callbacks above update the shared slots and
	 * start loads.
	 */
	static void setInterstitialAd(InterstitialAd ad) {
		interstitialAd = ad;
	}
	
	static void setRewardedAd(RewardedAd ad) {
		rewardedAd = ad;
	}
	
	/**
	 * Reloads immediately, unlike the delay helpers below, which wait RETRY_DELAY_MS first.
	 */
	static void reloadInterstitialAd(Activity activity) {
		loadInterstitialAd(activity);
	}
	
	static void reloadRewardedAd(Activity activity) {
		loadRewardedAd(activity);
	}
	
	static void delayInterstitialReload(Activity activity) {
		scheduleInterstitialReload(activity);
	}
	
	static void delayRewardedReload(Activity activity) {
		scheduleRewardedReload(activity);
	}
	
}

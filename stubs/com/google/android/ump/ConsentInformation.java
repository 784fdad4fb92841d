package com.google.android.ump;

import android.app.Activity;

/** Stand-in for the User Messaging Platform's consent information: in-memory state. */
public class ConsentInformation {
    private boolean canRequestAds;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        String error = UserMessagingPlatform.updateError;
        canRequestAds = error == null;
        // Listeners run at once on the caller's thread, unlike the library, which reports the
        // update asynchronously.
        if (error == null) onSuccess.onConsentInfoUpdateSuccess();
        else onFailure.onConsentInfoUpdateFailure(new FormError(error));
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}

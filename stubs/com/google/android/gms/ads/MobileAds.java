package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Mobile Ads SDK entry point: records that it was initialized. */
public class MobileAds {
    private static boolean initialized;

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus initializationStatus);
    }

    /** Status given to the listener once initialized. */
    public static final class InitializationStatus {
        private InitializationStatus() {
        }
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // The listener runs at once on the calling thread; the library calls it once
        // initialization completes asynchronously.
        listener.onInitializationComplete(new InitializationStatus());
    }

    /** Test hook: whether initialize was called since the last reset. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Test hook: forgets the initialization. */
    public static void reset() {
        initialized = false;
    }
}

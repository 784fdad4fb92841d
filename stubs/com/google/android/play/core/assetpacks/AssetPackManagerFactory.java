package com.google.android.play.core.assetpacks;

import android.content.Context;

/** Stand-in for the Play asset pack manager factory. */
public class AssetPackManagerFactory {
    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager(context);
    }
}

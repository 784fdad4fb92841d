package com.google.android.play.core.assetpacks;

/** Stand-in for a Play asset pack state update. */
public class AssetPackState {
    private final int status;

    public AssetPackState(int status) {
        this.status = status;
    }

    /** Status of the pack (4 = completed). */
    public int status() {
        return status;
    }
}

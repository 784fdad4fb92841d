package com.google.android.gms.common.api;

/** Stand-in for Google Play services' common status codes. */
public final class CommonStatusCodes {
    public static final int DEVELOPER_ERROR = 10;
    public static final int INTERRUPTED = 14;
    public static final int CANCELED = 16;

    private CommonStatusCodes() {}
}

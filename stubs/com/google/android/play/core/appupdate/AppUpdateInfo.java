package com.google.android.play.core.appupdate;

/** Stand-in for the Play in-app update info: a snapshot of the store's update state. */
public class AppUpdateInfo {
    private final int availability;
    private final boolean immediateAllowed;

    AppUpdateInfo(int availability, boolean immediateAllowed) {
        this.availability = availability;
        this.immediateAllowed = immediateAllowed;
    }

    /** Update availability: 1 none, 2 available, 3 developer-triggered update in progress. */
    public int updateAvailability() {
        return availability;
    }

    public boolean isUpdateTypeAllowed(int type) {
        // Flexible updates (type 0) are never allowed here, unlike the library.
        return type == 1 && immediateAllowed;
    }
}

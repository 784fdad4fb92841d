package com.google.android.play.core.appupdate;

/** Stand-in for the Play in-app update options: the update type to start. */
public class AppUpdateOptions {
    final int type;

    private AppUpdateOptions(int type) {
        this.type = type;
    }

    /** Returns a builder for options of the given update type. */
    public static Builder newBuilder(int type) {
        return new Builder(type);
    }

    /** Stand-in for the options builder. */
    public static class Builder {
        private final int type;

        private Builder(int type) {
            this.type = type;
        }

        public AppUpdateOptions build() {
            return new AppUpdateOptions(type);
        }
    }
}

package androidx.activity.result;

import android.content.IntentSender;

/** Stand-in for AndroidX's IntentSenderRequest: the IntentSender a launcher starts. */
public final class IntentSenderRequest {
    private final IntentSender intentSender;

    private IntentSenderRequest(IntentSender intentSender) {
        this.intentSender = intentSender;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    /**
     * Takes only the IntentSender; AndroidX's builder also sets a fill-in intent and flags.
     */
    public static final class Builder {
        private final IntentSender intentSender;

        public Builder(IntentSender intentSender) {
            this.intentSender = intentSender;
        }

        public IntentSenderRequest build() {
            return new IntentSenderRequest(intentSender);
        }
    }
}

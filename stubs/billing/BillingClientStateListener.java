package billing;

import com.android.billingclient.api.BillingResult;

/** Stand-in for the Play Billing connection listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}

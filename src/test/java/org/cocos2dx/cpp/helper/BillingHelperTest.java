/*
 * Robolectric tests for BillingHelper against a stub BillingClient filled with one in-app product
 * and one subscription that has two offers. Prices are in micros, so 1_990_000 is $1.99. The
 * activity is created after the catalogue is set, so billing setup in onCreate queries these
 * products and sends their prices to native code. Native callbacks are read from
 * ShadowAppActivity, and the Meta purchase events from AppEventsLogger.
 */
package org.cocos2dx.cpp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import nativeside.ShadowAppActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * Tests use the first configured id of each kind.
     */
    private static final String ITEM = InAppProductIds.getInAppIds().get(0);
    private static final String SUBS = InAppProductIds.getSubscriptionIds().get(0);
    private AppActivity activity;

    @Before
    public void setUp() {
        BillingClient.reset();
        ShadowAppActivity.clear();
        AppEventsLogger.EVENTS.clear();
        BillingClient.addInAppProduct(ITEM, "$1.99", 1_990_000, "USD");
        BillingClient.addSubscription(SUBS);
        BillingClient.addSubscriptionOffer(SUBS, "offer-1", "$4.99", 4_990_000, "USD");
        BillingClient.addSubscriptionOffer(SUBS, "offer-2", "$9.99", 9_990_000, "USD");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private List<List<Object>> receipts() {
        return ShadowAppActivity.calls("nativeCallBackSuccessBuyItem");
    }

    private List<Purchase> owned(String type) {
        // The one-element array lets the lambda store its result; reading it right after the call
        // relies on the stub answering synchronously.
        Purchase[][] out = new Purchase[1][];
        BillingHelper.getBillingClient().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(),
                (r, list) -> out[0] = list.toArray(new Purchase[0]));
        return List.of(out[0]);
    }

    @Test
    public void pricesAreSentToNative() {
        // The subscription price comes first and uses only the first offer; the second offer's
        // price is never sent.
        assertEquals(List.of(List.of(SUBS, "$4.99"), List.of(ITEM, "$1.99")),
                ShadowAppActivity.calls("nativeSetFormattedPrice"));
    }

    @Test
    public void buyInAppItem() {
        BillingHelper.buyItem(ITEM, "inapp");
        assertEquals(ITEM, BillingClient.lastLaunchedProductId());
        BillingClient.payLaunchedFlow();
        // The receipt string is "purchaseToken,productId,packageName", where token-1 is the stub's
        // first purchase token. The in-app item is consumed, so it is no longer owned.
        assertEquals(List.of(List.of("token-1," + ITEM + "," + activity.getPackageName())), receipts());
        AppEventsLogger.Event event = AppEventsLogger.EVENTS.get(0);
        // 1_990_000 micros become 1.99 in the Meta purchase event.
        assertEquals(1.99, event.valueToSum(), 1e-9);
        assertEquals("USD", event.params().getString("fb_currency"));
        assertTrue(owned("inapp").isEmpty());
    }

    @Test
    public void buyInAppReportsNothingWhenCancelledFailedOrNotLoaded() {
        BillingHelper.buyItem(ITEM, "inapp");
        BillingClient.cancelLaunchedFlow();
        BillingClient.failNextAcknowledge();
        BillingHelper.buyItem(ITEM, "inapp");
        BillingClient.payLaunchedFlow();
        assertTrue(receipts().isEmpty());
        assertTrue(AppEventsLogger.EVENTS.isEmpty());
        // A cancelled flow and a purchase whose acknowledge fails both report nothing, and the
        // second purchase stays owned.
        assertEquals(1, owned("inapp").size());
        BillingClient.reset();
        BillingHelper.buyItem("not.loaded", "inapp");
        // After the reset the product is no longer loaded, so buyItem launches no flow.
        assertNull(BillingClient.lastLaunchedProductId());
    }

    @Test
    public void buySubscriptionUsesFirstOfferAndStaysOwned() {
        BillingHelper.buyItem(SUBS, "subs");
        assertEquals(SUBS, BillingClient.lastLaunchedProductId());
        // A subscription purchase uses the first offer's token, and the purchase stays owned, so
        // the status check later finds token-1.
        assertEquals("offer-1", BillingClient.lastLaunchedOfferToken());
        BillingClient.payLaunchedFlow();
        assertEquals(List.of(List.of("token-1," + SUBS + "," + activity.getPackageName())), receipts());
        BillingHelper.checkSubscriptionStatus();
        assertEquals(List.of(List.of("token-1")), ShadowAppActivity.calls("nativeVerifySubscriptionStatus"));
    }

    @Test
    public void subscriptionWithoutOffersLaunchesNothing() {
        BillingClient.reset();
        BillingClient.addSubscription(SUBS);
        assertThrows(IndexOutOfBoundsException.class, BillingHelper::onBillingReady);
        BillingHelper.buyItem(SUBS, "subs");
        // With the offers missing, buyItem launches nothing.
        assertNull(BillingClient.lastLaunchedProductId());
    }

    @Test
    public void checkSubscriptionStatusSendsFirstPurchasedToken() {
        BillingHelper.checkSubscriptionStatus();
        BillingClient.addOwnedPurchase(SUBS, "subs", 2, false);
        BillingClient.addOwnedPurchase(SUBS, "subs", 1, true);
        BillingHelper.checkSubscriptionStatus();
        // With no purchases an empty token is sent. Later the purchased one (state 1, token-2) is
        // chosen over the earlier-added pending one (state 2).
        assertEquals(List.of(List.of(""), List.of("token-2")),
                ShadowAppActivity.calls("nativeVerifySubscriptionStatus"));
    }

    @Test
    public void acknowledgePendingSubsAcknowledgesOnlyPurchased() {
        Purchase bought = BillingClient.addOwnedPurchase(SUBS, "subs", 1, false);
        Purchase pending = BillingClient.addOwnedPurchase(SUBS, "subs", 2, false);
        BillingHelper.acknowledgePendingSubs();
        assertTrue(bought.isAcknowledged());
        // Only the purchase in state 1 is acknowledged; the one in state 2 is left as it is.
        assertFalse(pending.isAcknowledged());
    }

    @Test
    public void consumePendingInappsReportsAndConsumesOnce() {
        BillingClient.addOwnedPurchase(ITEM, "inapp", 1, true);
        BillingClient.addOwnedPurchase(ITEM, "inapp", 2, false);
        BillingHelper.consumePendingInapps();
        BillingHelper.consumePendingInapps();
        // Only the purchased item (token-1) is reported and consumed, and the second pass finds
        // nothing new; the pending item stays owned, so one in-app purchase remains.
        assertEquals(List.of(List.of("token-1," + ITEM + "," + activity.getPackageName())), receipts());
        assertEquals(1, owned("inapp").size());
    }
}

/*
 * Wraps one Play Billing client in static state, and initialize must run before any other method.
 * Once connected, it queries subscription and one-time product details and caches details, price
 * and currency per product id. It also sends each formatted price to native code. buyItem launches
 * the purchase screen from cached details. Results arrive in onPurchasesUpdated, and
 * handlePurchase acknowledges each purchase, reports a receipt to native code, logs the price and
 * consumes it. The recovery methods handle purchases left over from earlier sessions.
 */
package org.cocos2dx.cpp.helper;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;

// Response code 0 means success; purchase state 1 means purchased.
public class BillingHelper
{
	/**
	 * Created in initialize and used by every other method, so it is null until initialize has
	 * run.
	 */
	private static BillingClient billingClient;
	/**
	 * The activity that shows the purchase screen and supplies the package name placed in
	 * receipts.
	 */
	private static Activity context;
	/**
	 * Filled by queryProductDetails; buyItem can buy only ids present here.
	 */
	private static final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

	/**
	 * Price per product id in currency units, converted from micros.
	 */
	private static final Map<String, Double> productPriceMap = new HashMap<>();
	private static final Map<String, String> productCurrencyMap = new HashMap<>();

	/**
	 * Acknowledges every subscription that is purchased but not yet acknowledged. Results are only
	 * logged, and native code is not told.
	 */
	public static void acknowledgePendingSubs()
	{
		billingClient.queryPurchasesAsync(
			QueryPurchasesParams.newBuilder().setProductType("subs").build(),
			(billingResult, purchaseList) ->
			{
				if(billingResult.getResponseCode() != 0)
				{
					return;
				}
				for(Purchase purchase : purchaseList)
				{
					if(purchase.getPurchaseState() == 1 &&
					   !purchase.isAcknowledged())
					{
						AcknowledgePurchaseParams ackParams =
							AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
								.build();
						billingClient.acknowledgePurchase(ackParams, ackResult ->
						{
							if(ackResult.getResponseCode() == 0)
							{
								Log.d("BillingHelper", "Acknowledged subscription: " +
													   purchase.getOrderId());
							}
							else
							{
								Log.w("BillingHelper", "Acknowledge failed: " +
													   ackResult.getDebugMessage());
							}
						});
					}
				}
			});
	}

	/**
	 * Does nothing if the product's details are not cached yet. For item_type "subs" it also does
	 * nothing when the product has no offers; otherwise it uses the first offer's token.
	 */
	public static void buyItem(String productId, String item_type)
	{
		ProductDetails productDetails = productDetailsMap.get(productId);
		if(productDetails != null)
		{
			BillingFlowParams.ProductDetailsParams.Builder productParams =
				BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(productDetails);
			if("subs".equals(item_type))
			{
				List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
				if(offers == null || offers.isEmpty())
				{
					return;
				}
				String offerToken = offers.get(0).getOfferToken();
				productParams.setOfferToken(offerToken);
			}
			BillingFlowParams flowParams =
				BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(Collections.singletonList(productParams
													 .build()))
					.build();
			// The outcome arrives later through the listener set in initialize, not here.
			billingClient.launchBillingFlow(context, flowParams);
		}
	}

	/**
	 * Sends native code the token of the first subscription in the purchased state, or an empty
	 * string when there is none.
	 */
	public static void checkSubscriptionStatus()
	{
		billingClient.queryPurchasesAsync(
			QueryPurchasesParams.newBuilder().setProductType("subs").build(),
			(billingResult, purchases) ->
			{
				String purchaseToken = "";
				for(Purchase purchase : purchases)
				{
					if(purchase.getPurchaseState() == 1)
					{
						purchaseToken = purchase.getPurchaseToken();
						break;
					}
				}
				AppActivity.nativeVerifySubscriptionStatus(purchaseToken);
			});
	}

	/**
	 * Recovers owned one-time products. It sends the same receipt string that handlePurchase
	 * sends, token, product and package joined by commas, so T, P and K give "T,P,K". This happens
	 * whether or not the purchase was acknowledged.
	 */
	public static void consumePendingInapps()
	{
		billingClient.queryPurchasesAsync(
			QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
			(billingResult, purchaseList) ->
			{
				if(billingResult.getResponseCode() != 0)
				{
					return;
				}
				for(Purchase purchase : purchaseList)
				{
					// Each purchased item is reported, then consumed, so it is reported once and can
					// be bought again.
					if(purchase.getPurchaseState() != 1)
					{
						continue;
					}
					Log.d("BillingHelper", "Recover product=" +
										   purchase.getProducts().get(0) + ", ack=" +
										   purchase.isAcknowledged() + ", token=" +
										   purchase.getPurchaseToken());
					// Only the first product id of a purchase is reported.
					AppActivity.nativeCallBackSuccessBuyItem(
						purchase.getPurchaseToken() + "," + purchase.getProducts().get(0) + "," +
						context.getPackageName());
					consumePurchase(purchase.getPurchaseToken());
				}
			});
	}

	/**
	 * The consume result is only logged; callers have already reported the purchase to native
	 * code.
	 */
	private static void consumePurchase(String token)
	{
		ConsumeParams consumeParams =
			ConsumeParams
				.newBuilder()
				.setPurchaseToken(token)
				.build();
		billingClient.consumeAsync(
			consumeParams, (billingResult, outToken) ->
			{
				if(billingResult.getResponseCode() == 0)
				{
					Log.d("BillingHelper", "Consumed token: " + outToken);
				}
				else
				{
					Log.w("BillingHelper", "Consume failed: " +
										   billingResult.getDebugMessage());
				}
			});
	}

	/**
	 * The purchase is reported only after acknowledgement succeeds. An already acknowledged
	 * purchase returns here with just a log line, and a failed acknowledgement logs its code and
	 * reports nothing.
	 */
	private static void handlePurchase(Purchase purchase)
	{
		if(purchase.getPurchaseState() != 1)
		{
			return;
		}
		if(purchase.isAcknowledged())
		{
			Log.d("BillingHelper", "Already acknowledged: " + purchase.getPurchaseToken());
			return;
		}
		AcknowledgePurchaseParams ackParams =
			AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
		billingClient.acknowledgePurchase(ackParams, ackResult ->
		{
			if(ackResult.getResponseCode() == 0)
			{
				Log.d("BillingHelper", "handlePurchase receipt: " +
									   purchase.getPurchaseToken() + "," +
									   purchase.getProducts().get(0) + "," +
									   context.getPackageName());
				AppActivity.nativeCallBackSuccessBuyItem(
					purchase.getPurchaseToken() + "," + purchase.getProducts().get(0) + "," +
					context.getPackageName());
				String productId = purchase.getProducts().get(0);
				Double price = productPriceMap.get(productId);
				String currency = productCurrencyMap.get(productId);
				// The price is logged only when both maps hold the id and the amount is above
				// zero, so products whose details never loaded are skipped.
				if(price != null && currency != null && price > 0)
				{
					AppActivity.logMetaPurchase(price, currency);
				}
				// Every purchase acknowledged here is then consumed, whatever its product type.
				consumePurchase(purchase.getPurchaseToken());
			}
			else
			{
				Log.d("BillingHelper", "handlePurchase ackResult: " +
									   ackResult.getResponseCode());
			}
		});
	}

	/**
	 * Stores the activity and builds the client with onPurchasesUpdated as its listener and
	 * pending one-time purchases enabled. Then it connects.
	 */
	public static void initialize(Activity ctx)
	{
		context = ctx;
		billingClient = BillingClient
			.newBuilder(context)
			.setListener(
				(billingResult, purchases) ->
					onPurchasesUpdated(billingResult, purchases))
			.enablePendingPurchases(
				PendingPurchasesParams
					.newBuilder()
					.enableOneTimeProducts()
					.build())
			.build();
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult result)
			{
				// Product queries start only after a successful setup; any other code does nothing
				// here.
				if(result.getResponseCode() == 0)
				{
					BillingHelper.onBillingReady();
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				// Reconnects with this same listener, so a successful reconnection queries product
				// details again and refreshes the caches.
				BillingHelper.getBillingClient().startConnection(this);
			}
		});
	}

	static BillingClient getBillingClient()
	{
		return billingClient;
	}

	static void onBillingReady()
	{
		queryAllProductDetails();
	}

	/**
	 * A non-zero code, for example a user cancel, or a null list ends here with nothing reported.
	 */
	private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		if(billingResult.getResponseCode() != 0 ||
		   purchases == null)
		{
			return;
		}
		for(Purchase purchase : purchases)
		{
			handlePurchase(purchase);
		}
	}

	/**
	 * Both queries are asynchronous, so their callbacks may complete in either order.
	 */
	private static void queryAllProductDetails()
	{
		queryProductDetails(InAppProductIds.getSubscriptionIds(), "subs");
		queryProductDetails(InAppProductIds.getInAppIds(), "inapp");
	}

	/**
	 * One query covers all ids of one type. For each returned product it caches the details, sends
	 * the formatted price to native code, and stores the numeric price and currency that
	 * handlePurchase uses.
	 */
	private static void queryProductDetails(List<String> productIds, String productType)
	{
		List<QueryProductDetailsParams.Product> productList =
			productIds.stream()
				.map(productId -> QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build())
				.collect(Collectors.toList());
		QueryProductDetailsParams queryParams =
			QueryProductDetailsParams.newBuilder().setProductList(productList).build();
		billingClient.queryProductDetailsAsync(
			queryParams, (billingResult, productDetailsResult) ->
			{
				// A failed query leaves entries cached earlier unchanged.
				if(billingResult.getResponseCode() != 0)
				{
					return;
				}
				for(ProductDetails productDetails : productDetailsResult.getProductDetailsList())
				{
					productDetailsMap.put(productDetails.getProductId(),
										  productDetails);
					String displayPrice;
					if(productType.equals("subs"))
					{
						// Subscriptions use the first pricing phase of the first offer, both for
						// the shown price and for the logged amount.
						displayPrice =
							productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases()
								.getPricingPhaseList().get(0).getFormattedPrice();
					}
					else
					{
						ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
						Objects.requireNonNull(oneTime);
						displayPrice = oneTime.getFormattedPrice();
					}
					AppActivity.nativeSetFormattedPrice(productDetails.getProductId(),
														displayPrice);
					double priceAmount;
					String currencyCode;
					if(productType.equals("subs"))
					{
						ProductDetails.PricingPhase pricing = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases()
							.getPricingPhaseList().get(0);
						// Micros are millionths of a currency unit, so 4_990_000 micros gives
						// 4.99.
						priceAmount = pricing.getPriceAmountMicros() / 1_000_000.0;
						currencyCode = pricing.getPriceCurrencyCode();
					}
					else
					{
						ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
						priceAmount = oneTime.getPriceAmountMicros() / 1_000_000.0;
						currencyCode = oneTime.getPriceCurrencyCode();
					}
					productPriceMap.put(productDetails.getProductId(), priceAmount);
					productCurrencyMap.put(productDetails.getProductId(), currencyCode);
				}
			});
	}
}

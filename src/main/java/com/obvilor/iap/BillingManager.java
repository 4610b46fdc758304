package com.obvilor.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * Play Billing for the game. Each call connects the billing client first when it is not connected,
 * and the store's answers, errors included, reach the game through the native methods below.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener
{
    private static final String TAG = "BillingManager";
    private static final String[] NO_PURCHASES = new String[0];

    /** A call waiting for the connection, and where its error goes when the connection fails. */
    private static final class PendingRequest
    {
        final Runnable request;
        final IntConsumer onError;

        PendingRequest(Runnable request, IntConsumer onError)
        {
            this.request = request;
            this.onError = onError;
        }
    }

    private final Activity activity;
    private final BillingClient billingClient;
    private final List<PendingRequest> pendingRequests = new ArrayList<>();

    /**
     * @param listener hears the store's purchase updates; with null this manager hears them and
     *                 hands them to the game
     */
    public BillingManager(Activity activity, PurchasesUpdatedListener listener)
    {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(listener != null ? listener : this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /** Owned one-time products, or the store's error code, go to the game. */
    public void queryPurchases()
    {
        executeServiceRequest(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> nativeOnQueryPurchasesResult(result.getResponseCode(), toJson(purchases))),
                responseCode -> nativeOnQueryPurchasesResult(responseCode, NO_PURCHASES));
    }

    /**
     * Looks the product up and launches the store's purchase flow for it. The outcome arrives in
     * onPurchasesUpdated; a failed look-up or launch goes to the game the same way.
     */
    public void initiatePurchaseFlow(String skuId, String billingType)
    {
        executeServiceRequest(() -> {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(billingType)
                    .build();
            billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                    (result, details) -> {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            nativeOnPurchasesUpdated(result.getResponseCode(), NO_PURCHASES);
                            return;
                        }
                        List<ProductDetails> found = details.getProductDetailsList();
                        if (found.isEmpty()) {
                            Log.e(TAG, "initiatePurchaseFlow: no product " + skuId);
                            nativeOnPurchasesUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, NO_PURCHASES);
                            return;
                        }
                        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(found.get(0))
                                .build();
                        BillingResult launched = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productParams))
                                .build());
                        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            nativeOnPurchasesUpdated(launched.getResponseCode(), NO_PURCHASES);
                        }
                    });
        }, responseCode -> nativeOnPurchasesUpdated(responseCode, NO_PURCHASES));
    }

    /** The game gets the token back with the store's answer. */
    public void consumeAsync(String purchaseToken)
    {
        executeServiceRequest(() -> billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (result, token) -> nativeOnConsumeResult(purchaseToken, result.getResponseCode())),
                responseCode -> nativeOnConsumeResult(purchaseToken, responseCode));
    }

    /** A purchase event with its revenue, currency and product id, to the attribution SDK. */
    public void reportPurchaseToAnalytics(String price, String currency, String skuId, String purchaseToken)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE, price);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, skuId);
        AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
    {
        Log.i(TAG, "onPurchasesUpdated: " + result.getResponseCode());
        nativeOnPurchasesUpdated(result.getResponseCode(), toJson(purchases));
    }

    /**
     * Play Billing takes calls only once connected: the request runs at once when connected, else
     * after the connection, and hears the connection's error code when it fails.
     */
    private synchronized void executeServiceRequest(Runnable request, IntConsumer onError)
    {
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        pendingRequests.add(new PendingRequest(request, onError));
        if (pendingRequests.size() == 1) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public synchronized void onBillingSetupFinished(BillingResult result)
    {
        Log.i(TAG, "onBillingSetupFinished: " + result.getResponseCode() + " " + result.getDebugMessage());
        List<PendingRequest> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (PendingRequest pending : requests) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                pending.request.run();
            } else {
                pending.onError.accept(result.getResponseCode());
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // The next call connects again.
        Log.i(TAG, "onBillingServiceDisconnected");
    }

    private static String[] toJson(List<Purchase> purchases)
    {
        if (purchases == null) {
            return NO_PURCHASES;
        }
        String[] json = new String[purchases.size()];
        for (int i = 0; i < json.length; i++) {
            json[i] = purchases.get(i).getOriginalJson();
        }
        return json;
    }

    private static native void nativeOnQueryPurchasesResult(int responseCode, String[] purchases);
    private static native void nativeOnPurchasesUpdated(int responseCode, String[] purchases);
    private static native void nativeOnConsumeResult(String purchaseToken, int responseCode);
}

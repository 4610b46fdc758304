/*
 * Checks that the activity's billing bridges connect before each call and hand every store answer,
 * failures included, to the game through the native callbacks. It also checks that purchase
 * updates from the store reach the game, and that a reported purchase reaches AppsFlyer.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerLib;
import com.obvilor.noodlenews.ObvilorGameActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** No Play Store here: the real billing client answers 3 (billing unavailable) to each connection. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void eachBridgeConnectsFirstAndHandsTheGameTheStoresAnswer() throws Exception {
        ActivityController<?> controller = Launch.launch(null).setup();
        // The expected list holds two query results besides the bridge's own; they come from the
        // activity's lifecycle.
        controller.pause().resume();

        ObvilorGameActivity.queryPurchases();
        ObvilorGameActivity.purchaseSku("gems_100");
        ObvilorGameActivity.consumePurchaseToken("token-1");

        // Each failed connection hands its pending request's onError the code 3; NO_PURCHASES
        // prints as [].
        assertEquals(Arrays.asList("nativeOnQueryPurchasesResult(3, [])", "nativeOnQueryPurchasesResult(3, [])",
                "nativeOnQueryPurchasesResult(3, [])", "nativeOnPurchasesUpdated(3, [])", "nativeOnConsumeResult(token-1, 3)"),
                Heard.engine("nativeOn"));
    }

    @Test
    public void storeUpdatesReachTheGame() throws Exception {
        ObvilorGameActivity activity = (ObvilorGameActivity) Launch.launch(null).setup().get();
        PurchasesUpdatedListener updates = ReflectionHelpers.getField(activity, "billingManager");

        // A null purchase list becomes the empty array through toJson; code 1 is USER_CANCELED.
        updates.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);

        assertTrue(Heard.engine().contains("nativeOnPurchasesUpdated(1, [])"));
    }

    @Test
    public void purchaseIsReportedToTheAttributionSdk() throws Exception {
        Launch.launch(null).setup();
        // Debug logging lets the test see af_purchase being sent.
        AppsFlyerLib.getInstance().setDebugLog(true);

        ObvilorGameActivity.reportPurchaseToAnalytics("0.99", "EUR", "gems_100", "token-1");

        Heard.await(() -> Heard.logged("sendTrackingWithEvent: af_purchase"));
    }
}

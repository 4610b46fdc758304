/*
 * Drives the activity's static ad bridges and its rewarded-ad listener, then checks the engine
 * calls and log lines that Heard collects. The tests cover calls made before initialisation, the
 * choice of ad unit by placement, how each listener event maps to game events, the retry after a
 * failed load, and requestReviewInfo followed by launchReviewFlow when the first fails.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.obvilor.noodlenews.ObvilorGameActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** No ad network and no Play Store here: AppLovin initialises with no ads, the review request fails. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndReviewTest {

    /**
     * Ad unit ids as they appear in the controller's events: placement SSG4_PACK_UNLOCK picks
     * PACK, while level_end picks REWARDED.
     */
    private static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String PACK = "YOUR_UNLOCK_PACK_AD_UNIT_ID";

    /**
     * Initialisation finishes asynchronously, so this waits until isAdSdkInitialized is true; the
     * activity is returned so tests can read its adController field.
     */
    private static ObvilorGameActivity initialized() throws Exception {
        ObvilorGameActivity activity = (ObvilorGameActivity) Launch.launch(null).setup().get();
        ObvilorGameActivity.initializeAdSdk("player-1");
        Heard.await(ObvilorGameActivity::isAdSdkInitialized);
        return activity;
    }

    /** What the SDK hands its listener: a text or a number for each getter the controller calls. */
    @SuppressWarnings("unchecked")
    private static <T> T sdkObject(Class<T> type, String text, int number) {
        // Every getter returning int answers number, and every other getter answers text; so a
        // MaxError built with code 500 reports 500 as its code.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == int.class ? number : text);
    }

    @Test
    public void callsBeforeInitHandFalseAndShowNothing() throws Exception {
        // No initializeAdSdk call, so every bridge below runs against an uninitialised SDK.
        ObvilorGameActivity activity = (ObvilorGameActivity) Launch.launch(null).setup().get();

        ObvilorGameActivity.showRewardedAd("level_end");
        ObvilorGameActivity.showAdSdkDebugSuite();

        assertFalse(ObvilorGameActivity.isAdSdkInitialized());
        assertFalse(ObvilorGameActivity.isRewardedAdReady());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the show call reaches the engine, answering false; the debug suite call starts no
        // activity and raises nothing.
        assertEquals(Collections.singletonList("raiseShowRewardedAdDone(false)"),
                Heard.engine("raise"));
    }

    @Test
    public void initialisedSdkPicksTheAdByPlacementAndReloadsWhenNotReady() throws Exception {
        initialized();
        // A second initialisation is turned away by the SDK's own log line rather than run again.
        ObvilorGameActivity.initializeAdSdk("player-1");
        assertTrue(Heard.logged("Skipping initialization call because already initialized"));

        // With no ads available nothing is ever ready, so each show logs ad_not_ready with the
        // chosen unit and placement, then answers false.
        assertFalse(ObvilorGameActivity.isRewardedAdReady());
        ObvilorGameActivity.showRewardedAd("SSG4_PACK_UNLOCK");
        ObvilorGameActivity.showRewardedAd("level_end");
        assertEquals(Arrays.asList(
                "logEvent2(ad_not_ready, ad_unit, " + PACK + ", placement, SSG4_PACK_UNLOCK)", "raiseShowRewardedAdDone(false)",
                "logEvent2(ad_not_ready, ad_unit, " + REWARDED + ", placement, level_end)", "raiseShowRewardedAdDone(false)"),
                Heard.engine("logEvent", "raise"));

        // Once initialised, the same bridge that did nothing before does start the mediation
        // debugger.
        ObvilorGameActivity.showAdSdkDebugSuite();
        assertTrue(Heard.logged("Starting mediation debugger..."));
    }

    @Test
    public void listenerEventsReachTheGameAndTheAttributionSdk() throws Exception {
        // The controller itself is the SDK's rewarded-ad listener, so its callbacks are called
        // directly.
        MaxRewardedAdListener listener = ReflectionHelpers.getField(initialized(), "adController");
        MaxAd ad = sdkObject(MaxAd.class, REWARDED, 0);
        // Debug logging makes AppsFlyer log the tracked event, which the final await looks for.
        AppsFlyerLib.getInstance().setDebugLog(true);

        listener.onAdDisplayed(ad);
        listener.onAdClicked(ad);
        listener.onAdHidden(ad);
        listener.onAdDisplayed(ad);
        // These four load failures give just two engine events, ad_no_fill and ad_load_failed with
        // errorCode 500, and no raise.
        for (int code : new int[] {-1009, -200, 204, 500}) {
            listener.onAdLoadFailed(PACK, sdkObject(MaxError.class, "error", code));
        }
        listener.onAdDisplayFailed(ad, sdkObject(MaxError.class, "error", 7));
        listener.onUserRewarded(ad, sdkObject(MaxReward.class, "coins", 1));
        // A hide after the reward adds nothing: the expected list ends with done(true), while the
        // earlier unrewarded hide gave done(false).
        listener.onAdHidden(ad);

        assertEquals(Arrays.asList("logEvent(ad_viewed, ad_unit, " + REWARDED + ")", "raiseShowRewardedAdOpened()",
                "logEvent(ad_clicked, ad_unit, " + REWARDED + ")", "raiseShowRewardedAdDone(false)",
                "logEvent(ad_viewed, ad_unit, " + REWARDED + ")", "raiseShowRewardedAdOpened()",
                "logEvent(ad_no_fill, ad_unit, " + PACK + ")",
                "logEvent2(ad_load_failed, ad_unit, " + PACK + ", errorCode, 500)",
                "logEvent2(ad_display_failed, ad_unit, " + REWARDED + ", errorCode, 7)", "raiseShowRewardedAdDone(false)",
                "logEvent(ad_rewarded_user, ad_unit, " + REWARDED + ")", "raiseShowRewardedAdDone(true)"),
                Heard.engine("logEvent", "raise"));
        // ad_viewed is also forwarded to AppsFlyer as af_ad_view, sent on its own thread.
        Heard.await(() -> Heard.logged("sendTrackingWithEvent: af_ad_view"));
    }

    @Test
    public void failedLoadIsRetriedForTheAdThatFailed() throws Exception {
        ObvilorGameActivity activity = initialized();
        MaxRewardedAdListener listener = ReflectionHelpers.getField(activity, "adController");
        // Verbose logging exposes the SDK's "Loading ad for" line, which shows which unit is being
        // reloaded.
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);

        listener.onAdLoadFailed(PACK, sdkObject(MaxError.class, "error", 500));
        // The reload runs later, so the test waits for it and names the unit that failed, PACK.
        Heard.await(() -> Heard.logged("Loading ad for '" + PACK + "'"));
    }

    @Test
    public void reviewRequestFailsHereAndLaunchesNothing() throws Exception {
        Launch.launch(null).setup();

        // requestReviewInfo fails asynchronously; only after that failure is logged is
        // launchReviewFlow called, which then finds no review info and attempts no launch.
        ObvilorGameActivity.requestReviewInfo();
        Heard.await(() -> Heard.logged("PlayCore review info retrieval failure"));
        ObvilorGameActivity.launchReviewFlow();

        assertTrue(Heard.logged("launchReviewFlow: reviewInfo is null"));
        assertFalse(Heard.logged("PlayCore review launch attempt"));
    }
}

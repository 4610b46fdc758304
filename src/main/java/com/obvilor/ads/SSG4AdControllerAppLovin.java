/*
 * Drives AppLovin MAX rewarded ads for two ad units, a regular one and a pack-unlock one, and
 * reports results through native methods. initializeAdSdk starts the SDK once; its completion
 * callback creates both ads, registers this object as their listener and loads them, and only then
 * marks the controller initialized. showRewardedAd routes a placement to one unit and either shows
 * it or reports failure at once; a shown ad reports its outcome later through the listener
 * callbacks. Those callbacks share the _isRewarded flag, so a reward and the later hide do not
 * both report done, and they reload ads after hides, display failures and load failures.
 */
package com.obvilor.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public final class SSG4AdControllerAppLovin implements MaxRewardedAdListener, ISSG4AdController
{
    private static final String TAG = "SSG4AdController";

    private static final String REWARDED_AD_UNIT_ID     = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String UNLOCK_PACK_AD_UNIT_ID  = "YOUR_UNLOCK_PACK_AD_UNIT_ID";

    private Activity context;
    private MaxRewardedAd rewardedAd = null;
    private MaxRewardedAd packUnlockAd = null;
    /**
     * new Handler() binds to the Looper of the thread that constructs this controller, so retries
     * posted later run on that thread; construction must happen on a thread that has a Looper.
     */
    private Handler handler = new Handler();

    /**
     * _isInitializing blocks a second initializeAdSdk call while the SDK callback is pending;
     * _isInitialized becomes true only inside that callback.
     */
    private boolean _isInitializing = false;
    private boolean _isInitialized = false;
    /**
     * Set by onUserRewarded and read and cleared by onAdHidden, so a show that earned a reward is
     * not reported again as failed when the ad closes.
     */
    private boolean _isRewarded = false;

    public SSG4AdControllerAppLovin(Activity ctx)
    {
        context = ctx;
    }

    @Override
    public void initializeAdSdk(String userIdentifier)
    {
        if (_isInitialized || _isInitializing)
        {
            Log.w(TAG, "initializeAdSdk: Skipping initialization call because already initialized");
            return;
        }

        _isInitializing = true;
        Log.i(TAG, "initializeAdSdk: Initializing AppLovin SDK...");

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", context)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();

        AppLovinSdk.getInstance(context).getSettings().setCreativeDebuggerEnabled(false);

        // Hand over the user consent to AppLovin.
        AppLovinPrivacySettings.setHasUserConsent(true, context);

        // Initialize and create ad loader instances
        AppLovinSdk.getInstance(context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration config)
            {
                // Ads are created only here, so rewardedAd and packUnlockAd stay null until the
                // SDK reports initialization; both use this controller as the listener for every
                // callback.
                rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, context);
                rewardedAd.setListener(SSG4AdControllerAppLovin.this);
                rewardedAd.loadAd();

                packUnlockAd = MaxRewardedAd.getInstance(UNLOCK_PACK_AD_UNIT_ID, context);
                packUnlockAd.setListener(SSG4AdControllerAppLovin.this);
                packUnlockAd.loadAd();

                // The flags are set after both loads start, so showRewardedAd never sees an
                // initialized controller with null ad objects.
                _isInitialized = true;
                _isInitializing = false;
            }
        });

        AppLovinSdk.getInstance(context).getSettings().setUserIdentifier(userIdentifier);
    }

    @Override
    public boolean isInitialized()
    {
        return _isInitialized;
    }

    @Override
    public boolean isRewardedAdReady()
    {
        // Reports ready only when both units are loaded; a single ready unit yields false even
        // though showRewardedAd could show it.
        return rewardedAd != null
            && rewardedAd.isReady()
            && packUnlockAd != null
            && packUnlockAd.isReady();
    }

    @Override
    public void showRewardedAd(String placement)
    {
        if (!_isInitialized)
        {
            Log.e(TAG, "showRewardedAd: SDK is not initialized");
            raiseShowRewardedAdDone(false);
            return;
        }

        // placement must not be null because equals is called on it; exactly "SSG4_PACK_UNLOCK"
        // selects the pack unit, and any other value selects the regular unit.
        if (placement.equals("SSG4_PACK_UNLOCK"))
        {
            // Special ad showing logic for unlock pack ads

            if (packUnlockAd == null)
            {
                Log.e(TAG, "showRewardedAd: packUnlockAd is null");
                raiseShowRewardedAdDone(false);
                return;
            }

            if (!packUnlockAd.isReady())
            {
                Log.i(TAG, "showRewardedAd: packUnlockAd is not ready");
                SSG4AdControllerAppLovin.logEvent2("ad_not_ready", "ad_unit", UNLOCK_PACK_AD_UNIT_ID, "placement", placement);

                // A reload starts and failure is reported at once, so the caller has to try again
                // later instead of waiting for this load.
                packUnlockAd.loadAd();
                raiseShowRewardedAdDone(false);
                return;
            }

            Log.i(TAG, "showRewardedAd: showing ad, placement=" + placement);
            SSG4AdControllerAppLovin.logEvent2("ad_show_pack_unlock", "ad_unit", UNLOCK_PACK_AD_UNIT_ID, "placement", placement);

            // No done event is raised here; onUserRewarded, onAdHidden or onAdDisplayFailed
            // reports the outcome.
            packUnlockAd.showAd(placement);
            return;
        }

        // Regular ad showing logic for usual rewarded ads

        if (rewardedAd == null)
        {
            Log.e(TAG, "showRewardedAd: rewardedAd is null");
            raiseShowRewardedAdDone(false);
            return;
        }

        if (!rewardedAd.isReady())
        {
            Log.i(TAG, "showRewardedAd: rewardedAd is not ready");
            SSG4AdControllerAppLovin.logEvent2("ad_not_ready", "ad_unit", REWARDED_AD_UNIT_ID, "placement", placement);

            rewardedAd.loadAd();
            raiseShowRewardedAdDone(false);
            return;
        }

        Log.i(TAG, "showRewardedAd: showing ad, placement=" + placement);
        SSG4AdControllerAppLovin.logEvent2("ad_show_rewarded", "ad_unit", REWARDED_AD_UNIT_ID, "placement", placement);

        rewardedAd.showAd(placement);
    }

    @Override
    public void showDebugSuite()
    {
        if (!_isInitialized)
        {
            Log.e(TAG, "showDebugSuite: SDK is not initialized");
            return;
        }

        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    // region MaxRewardedAdListener

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        Log.i(TAG, "onAdLoaded: ad=" + ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        Log.i(TAG, "onAdDisplayed: ad=" + ad.getAdUnitId());
        SSG4AdControllerAppLovin.logEvent("ad_viewed", "ad_unit", ad.getAdUnitId());

        // Notify AppsFlyer of the ad view
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // An empty value map is sent, so AppsFlyer receives only the event name for this view.
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_ad_view", eventValue);

        SSG4AdControllerAppLovin.raiseShowRewardedAdOpened();
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        Log.i(TAG, "onAdClicked: ad=" + ad.getAdUnitId());
        SSG4AdControllerAppLovin.logEvent("ad_clicked", "ad_unit", ad.getAdUnitId());

        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_ad_click", eventValue);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        Log.i(TAG, "onAdHidden: ad=" + ad.getAdUnitId());

        // Closed before the reward was earned: the show still ends, unsuccessfully.
        if (!_isRewarded)
        {
            raiseShowRewardedAdDone(false);
        }
        // Cleared for the next show whether or not a reward came.
        _isRewarded = false;

        // Both units are reloaded after any hide, including the one that was not shown.
        rewardedAd.loadAd();
        packUnlockAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        final int errorCode = error.getCode();
        Log.i(TAG, "onAdLoadFailed: ad=" + adUnitId + ", errorCode=" + errorCode);

        // Network and precaching failures skip analytics, no-fill gets its own event, and any
        // other code is logged with its number; every case still retries below.
        if (errorCode == MaxErrorCode.NO_NETWORK || errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_VIDEO_RESOURCES
                || errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_IMAGE_RESOURCES || errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_RESOURCES)
        {
            // These error codes are not reported
        }
        else if (errorCode == MaxErrorCode.NO_FILL)
        {
            SSG4AdControllerAppLovin.logEvent("ad_no_fill", "ad_unit", adUnitId);
        }
        else
        {
            SSG4AdControllerAppLovin.logEvent2("ad_load_failed", "ad_unit", adUnitId, "errorCode", Integer.toString(errorCode));
        }

        // Retries the failed unit after 2000 ms: an id equal to the pack-unlock unit reloads
        // packUnlockAd, and any other id reloads rewardedAd. For example, a no-fill on the regular
        // unit logs ad_no_fill and reloads rewardedAd two seconds later.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                (UNLOCK_PACK_AD_UNIT_ID.equals(adUnitId) ? packUnlockAd : rewardedAd).loadAd();
            }
        }, 2000);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        final int errorCode = error.getCode();
        Log.i(TAG, "onAdDisplayFailed: ad=" + ad.getAdUnitId() + ", errorCode=" + errorCode);

        SSG4AdControllerAppLovin.logEvent2("ad_display_failed", "ad_unit", ad.getAdUnitId(), "errorCode", Integer.toString(errorCode));

        // Reloads both units and ends the show as unsuccessful.
        rewardedAd.loadAd();
        packUnlockAd.loadAd();
        raiseShowRewardedAdDone(false);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        Log.i(TAG, "onUserRewarded: ad=" + ad.getAdUnitId() + ", reward=" + reward.getLabel() + ", amount=" + reward.getAmount());
        SSG4AdControllerAppLovin.logEvent("ad_rewarded_user", "ad_unit", ad.getAdUnitId());

        _isRewarded = true;
        // Reports success as soon as the reward is granted, before the ad closes; the flag set
        // above keeps onAdHidden from also reporting failure.
        SSG4AdControllerAppLovin.raiseShowRewardedAdDone(true);
    }
    // endregion

    private static native void logEvent(String eventName, String param1, String value1);
    /**
     * These natives are implemented outside Java, so their library must be loaded and bound before
     * any listener or show path calls them, or the call fails with UnsatisfiedLinkError.
     */
    private static native void logEvent2(String eventName, String param1, String value1, String param2, String value2);

    private static native void raiseShowRewardedAdDone(boolean isSuccess);
    private static native void raiseShowRewardedAdOpened();
}

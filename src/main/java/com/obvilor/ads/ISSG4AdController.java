package com.obvilor.ads;

/**
 * Rewarded ad network behind the game activity's static ad bridges.
 */
public interface ISSG4AdController
{
    void initializeAdSdk(String userIdentifier);

    boolean isInitialized();

    boolean isRewardedAdReady();

    void showRewardedAd(String placement);

    void showDebugSuite();
}

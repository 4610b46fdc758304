/*
 * Checks the activity's screen-side bridges under Robolectric. Notification-type extras from both
 * launch and new intents, keyboard heights turned into the input bar's position and the renderer's
 * keyboard calls, network callbacks mapped to reachability codes until destroy, DeviceInfo's
 * values, URL unescaping, moving the task to the back, and opening links, including a link no
 * activity can handle.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvilor.noodlenews.ObvilorGameActivity;
import com.obvilor.ssg4.utils.DeviceInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The intent extra whose integer value is passed to nativeAppDidOpenFromNotification.
     */
    private static final String OPEN_TYPE = "notification-open-with-type";

    @Test
    public void notificationTypeReachesTheEngineFromLaunchAndNewIntent() throws Exception {
        // Four intents in all, carrying 5, 7, only match_id, and nothing; only the two that carry
        // the key reach the engine.
        ActivityController<?> controller = Launch.launch(new Intent().putExtra(OPEN_TYPE, 5)).setup();
        controller.newIntent(new Intent().putExtra(OPEN_TYPE, 7));
        controller.newIntent(new Intent().putExtra("match_id", "m1"));
        controller.newIntent(new Intent());

        assertEquals(Arrays.asList("nativeAppDidOpenFromNotification(5)", "nativeAppDidOpenFromNotification(7)"),
                Heard.engine("nativeAppDidOpen"));
    }

    @Test
    public void keyboardProviderStartedOnResumeReportsToTheActivity() throws Exception {
        View decor = Launch.launch(null).setup().get().getWindow().getDecorView();
        // Runs the main looper's queued work, so the provider is listening before the layout is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();

        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The first layout measures 0, which differs from the initial -1, so it is reported and
        // the activity tells the renderer the keyboard is hidden, with no text.
        assertEquals(Collections.singletonList("handleKeyboardHide()"), Heard.by("Cocos2dxRenderer"));
    }

    @Test
    public void inputBarSitsOnTallKeyboardAndHidesOnShortOne() throws Exception {
        ObvilorGameActivity activity = (ObvilorGameActivity) Launch.launch(null).setup().get();
        View bar = activity.findViewById(R.id.textInputView);
        EditText chat = activity.findViewById(R.id.chatTextField);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        // The cut-off between shown and hidden: on a 1000-pixel screen it is 150, so 151 counts as
        // shown and 150 as hidden.
        int threshold = (int) (0.15 * screen.y);

        activity.onKeyboardHeightChanged(threshold + 1, Configuration.ORIENTATION_PORTRAIT);
        // The bar sits on top of the keyboard: with a 1000-pixel screen, a 151-pixel keyboard and
        // a 100-pixel bar, y is 749.
        assertEquals(screen.y - (threshold + 1) - bar.getHeight(), bar.getY(), 0f);
        assertEquals(View.VISIBLE, bar.getVisibility());

        chat.requestFocus();
        chat.setText("hello");
        // A height equal to the threshold counts as hidden: the bar returns to y 0, goes
        // invisible, and the renderer gets the chat field's text.
        activity.onKeyboardHeightChanged(threshold, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(0f, bar.getY(), 0f);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(Arrays.asList("handleKeyboardShown()", "handleKeyboardHide(hello)"), Heard.by("Cocos2dxRenderer"));
    }

    @Test
    public void reachabilityReportsAvailableWifiCellularAndNoneUntilDestroyed() throws Exception {
        ActivityController<?> controller = Launch.launch(null).setup();
        ObvilorGameActivity activity = (ObvilorGameActivity) controller.get();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().stream()
                .filter(registered -> registered.getClass().getEnclosingClass() == ObvilorGameActivity.class).findFirst().get();

        callback.onAvailable(ShadowNetwork.newInstance(1));
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities(NetworkCapabilities.TRANSPORT_WIFI, true));
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, true));
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities(NetworkCapabilities.TRANSPORT_WIFI, false));
        callback.onLost(ShadowNetwork.newInstance(1));

        // onAvailable and Wi-Fi with internet give 1, cellular with internet gives 2, Wi-Fi
        // without internet gives 0, and a lost network gives 0.
        assertEquals(Arrays.asList("networkChangeHappened(1)", "networkChangeHappened(1)", "networkChangeHappened(2)",
                "networkChangeHappened(0)", "networkChangeHappened(0)"), Heard.engine("network"));
        controller.pause().stop().destroy();
        // Destroying the activity unregisters its callback.
        assertFalse(shadowOf(manager).getNetworkCallbacks().contains(callback));
    }

    private static NetworkCapabilities capabilities(int transport, boolean internet) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return capabilities;
    }

    @Test
    public void deviceInfoReadsTheRunningAppAndDevice() throws Exception {
        Launch.launch(null).setup();

        assertEquals(Build.VERSION.SDK_INT, DeviceInfo.GetAndroidSDKInt());
        // The version name followed by the version code in parentheses.
        assertEquals("3.15.0 (300552)", DeviceInfo.GetApplicationVersion());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, DeviceInfo.GetDeviceInfo());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.GetOSVersion());
        // The default Robolectric display gives zero padding on every side.
        assertEquals(new Rect(0, 0, 0, 0), DeviceInfo.GetDisplayPadding());
    }

    @Test
    public void smallBridges() throws Exception {
        ObvilorGameActivity activity = (ObvilorGameActivity) Launch.launch(null).setup().get();

        // Both + and %20 decode to a space, as in URL form decoding; a malformed escape such as
        // %zz throws.
        assertEquals("a b c", ssg4.unescapeString("a+b%20c"));
        assertThrows(IllegalArgumentException.class, () -> ssg4.unescapeString("%zz"));

        ObvilorGameActivity.moveActivityToBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        ObvilorGameActivity.openURL("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // With activity checking on, an intent that no activity resolves makes the start fail, so
        // the second openURL is logged under LinkOpener.
        shadowOf(activity.getApplication()).checkActivities(true);
        ObvilorGameActivity.openURL("https://example.com/other");
        assertFalse(Heard.by("LinkOpener").isEmpty());
    }
}

/*
 * Robolectric tests for the news web box that ObvilorGameActivity opens through static calls.
 * Creating a box loads the URL into a web view with JavaScript enabled at the given size, keeps it
 * hidden until the page finishes, then shows it offset from the bottom-left corner. Creating
 * another box or closing it dismisses the box and destroys its web view, and show calls with no
 * box do nothing. Links to another host are opened outside in a new activity, and the back key
 * only steps back through history. The helpers reach the box in the activity's private field, its
 * web view and that view's client.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvilor.noodlenews.NewsWindowPopup;
import com.obvilor.noodlenews.ObvilorGameActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebBoxTest {

    private ObvilorGameActivity activity;

    @Before
    public void launch() throws Exception {
        activity = (ObvilorGameActivity) Launch.launch(null).setup().get();
    }

    /** The box the activity holds (private to it: the engine only reaches it through the bridges). */
    private NewsWindowPopup box() {
        // Read by reflection, so it returns null once the activity has dropped the box.
        return ReflectionHelpers.getField(activity, "newsWebViewWindow");
    }

    private static WebView webView(NewsWindowPopup box) {
        return box.getContentView().findViewById(R.id.news_web_view);
    }

    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * A main-frame GET with a user gesture and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void boxLoadsHiddenAndShowsAtItsPlaceOnceLoaded() throws Exception {
        // The arguments are the URL, the x and y offsets, then the width and height.
        ObvilorGameActivity.createURLInBoxAtCoordinates("https://news.example.com/a", 10, 20, 200, 300);
        NewsWindowPopup box = box();
        WebView webView = webView(box);

        assertEquals("https://news.example.com/a", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(200, box.getWidth());
        assertEquals(300, box.getHeight());
        assertFalse(box.isShowing());

        // Page loads never finish in Robolectric, so the client's callback is called directly to
        // trigger the show.
        client(webView).onPageFinished(webView, "https://news.example.com/a");
        assertTrue(box.isShowing());
        assertEquals(View.VISIBLE, box.getContentView().getVisibility());
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) box.getContentView().getRootView().getLayoutParams();
        // The offsets 10 and 20 are measured from the bottom-left corner of the screen.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, place.gravity);
        assertEquals(10, place.x);
        assertEquals(20, place.y);

        // Creating a new box dismisses the old one and destroys its web view before the new URL is
        // loaded.
        ObvilorGameActivity.createURLInBoxAtCoordinates("https://news.example.com/b", 0, 0, 100, 100);
        assertFalse(box.isShowing());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void showBeforeCreateDoesNothingAndShowAfterCloseNeither() throws Exception {
        ObvilorGameActivity.showURLInBox();
        // With no box created, show opens no popup at all.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());

        ObvilorGameActivity.createURLInBoxAtCoordinates("https://news.example.com/a", 10, 20, 200, 300);
        NewsWindowPopup box = box();
        ObvilorGameActivity.showURLInBox();
        assertTrue(box.isShowing());

        ObvilorGameActivity.closeURLInBox();
        assertFalse(box.isShowing());
        assertTrue(shadowOf(webView(box)).wasDestroyCalled());
        // After close the activity no longer holds the box, so its show call finds nothing to show
        // and the old box stays hidden even after being shown directly.
        box.show();
        ObvilorGameActivity.showURLInBox();
        assertFalse(box.isShowing());
        assertNull(box());
    }

    @Test
    public void otherHostsOpenOutsideAndTheSameHostStaysIn() throws Exception {
        ObvilorGameActivity.createURLInBoxAtCoordinates("https://news.example.com/a", 10, 20, 200, 300);
        WebView webView = webView(box());

        // Same host as the loaded page: false lets the web view load it itself, and no activity is
        // started.
        assertFalse(client(webView).shouldOverrideUrlLoading(webView, request("https://news.example.com/b")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Different host: true stops the web view, and the URL goes out as the data of a started
        // activity.
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, request("https://shop.example.com/")));
        assertEquals("https://shop.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyStepsBackThroughHistoryOnly() throws Exception {
        ObvilorGameActivity.createURLInBoxAtCoordinates("https://news.example.com/a", 10, 20, 200, 300);
        WebView webView = webView(box());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The key listener as View.dispatchKeyEvent calls it (Robolectric's WebView does not).
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");

        // With no history the listener returns false, so the back key is left for others to
        // handle.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(true);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        // goBack is called exactly once per key press once history exists.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}

/*
 * Shows a web page in a popup window whose WebView starts loading as soon as the popup is built,
 * while the content stays invisible. Links to the same host as the starting URL load inside the
 * view, and links to any other host go to the game activity's URL opener instead. If showOnLoaded
 * is set, each finished page load shows the popup once, unless the game activity is gone or
 * finishing. The back key walks the WebView's history. Dismissing destroys the WebView and clears
 * it, so later show and back calls do nothing.
 */
package com.obvilor.noodlenews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.webkit.WebViewClientCompat;

import com.obvilor.ssg4.R;

import java.util.Objects;

public class NewsWindowPopup extends PopupWindow {

    private static final String TAG = "SSG4NewsPopup";
    private Context _context;
    private Rect _bounds;
    private boolean _showOnLoaded;

    private View _contentView;
    private String _url;
    private WebView _webView;
    private Uri _rootUri;
    private ViewGroup _rootView;

    public NewsWindowPopup(Context context, String url, int x, int y, int width, int height, boolean showOnLoaded) {
        // Inflates with no parent and passes false as the focusable flag, so the popup is sized
        // only by the given width and height.
        super(LayoutInflater.from(context).inflate(R.layout.newswindow, null), width, height, false);

        _context = context;
        _url = url;
        // Top is y plus height and bottom is y; with x=10, y=20, width=300, height=400 this gives
        // left 10, top 420, right 310, bottom 20, and show() uses only left and bottom.
        _bounds = new Rect(x, y + height, x + width, y);
        _showOnLoaded = showOnLoaded;
        _webView = getContentView().findViewById(R.id.news_web_view);
        _webView.setOnKeyListener(_webKeyListener);
        _webView.setWebViewClient(_webViewClient);
        _webView.getSettings().setJavaScriptEnabled(true);
        _contentView = getContentView();

        // stays hidden until the page has loaded and show() is called
        _contentView.setVisibility(View.INVISIBLE);

        _rootView = _contentView.findViewById(R.id.news_container_layout);

        // Only the host of this URI is used, to decide which links stay inside the popup.
        _rootUri = Uri.parse(url);

        _webView.loadUrl(_url);

    }

    private View.OnKeyListener _webKeyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Consumes only the key-down of back, and only while there is history; otherwise false
            // lets normal back handling run.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && _webView.canGoBack()) {
                _webView.goBack();
                return true;
            }
            return false;
        }
    };

    private WebViewClientCompat _webViewClient = new WebViewClientCompat() {
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // Objects.equals treats two null hosts as equal, so such a link stays in the WebView.
            if (!Objects.equals(_rootUri.getHost(), request.getUrl().getHost())) {
                // load in external browser
                ObvilorGameActivity.openURL(request.getUrl().toString());
                return true;
            }
            return false;
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Skips showing when there is no live activity, because the popup needs a window to
            // attach to.
            if (ObvilorGameActivity.instance == null || ObvilorGameActivity.instance.isFinishing()) return;
            if (!_showOnLoaded) return;

            // Every in-view navigation fires this again, so an already visible popup is not shown
            // a second time.
            if (_contentView.getVisibility() == View.VISIBLE && isShowing()) return;

            show();
        }
    };

    public final void show() {
        // The WebView is null after dismiss(), which turns this into a no-op.
        if (_webView == null) return;
        // With bottom-left gravity, bounds bottom is the offset from the bottom edge, so the y
        // passed to the constructor is measured upward.
        showAtLocation(getContentView(), Gravity.BOTTOM|Gravity.LEFT, _bounds.left, _bounds.bottom);
        _contentView.setVisibility(View.VISIBLE);
    }

    public final boolean canGoBackInWebView() {
        if (_webView == null) return false;
        return _webView.canGoBack();
    }

    public final void goBackInWebView() {
        if (canGoBackInWebView()) {
            _webView.goBack();
        }
    }

    @Override
    public final void dismiss() {

        super.dismiss();
        // Destroying frees the WebView, and clearing the field makes show, canGoBackInWebView and
        // goBackInWebView safe to call afterwards.
        if (_webView != null) {
            _webView.destroy();
            _webView = null;
        }
    }
}

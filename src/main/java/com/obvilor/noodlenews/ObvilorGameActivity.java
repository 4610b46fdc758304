/*
 * Hosts a Cocos2d-x GL game view in a full-screen activity and exposes static entry points that
 * reach the running activity through the static instance and context fields, which the constructor
 * sets. Subclasses must call the three-argument onCreate, which wires up the views, billing, ads,
 * the input bar, connectivity monitoring, attribution and the review manager in a fixed order.
 * Lifecycle callbacks keep the system bars hidden, pause and resume the GL view and keyboard
 * tracking, and forward app events by reflection to a Popup class when popups are enabled. Network
 * changes are reported to native code as reachability codes. Keyboard height changes move a text
 * input bar above the keyboard and notify the renderer.
 */
package com.obvilor.noodlenews;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.WindowCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obvilor.ads.ISSG4AdController;
import com.obvilor.ads.SSG4AdControllerAppLovin;
import com.obvilor.iap.BillingManager;
import com.obvilor.lib.UIKit;
import com.obvilor.ssg4.R;
import com.obvilor.ssg4.utils.KeyboardHeightObserver;
import com.obvilor.ssg4.utils.KeyboardHeightProvider;
import com.obvilor.ssg4.utils.LocalNotificationManager;

import java.lang.reflect.Method;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class ObvilorGameActivity extends Cocos2dxActivity implements KeyboardHeightObserver {

    public static final int RC_SIGN_IN = 9001;
    public static final int REQUEST_ACHIEVEMENTS = 1;
    private static final String TAG = "ObvilorGameActivity";
    /**
     * Set by the constructor; onStart clears it if the reflective Popup.appCreate call fails,
     * after which onPause and onStop skip their Popup calls.
     */
    private boolean hasPopups;
    private boolean hasPurchases;
    private boolean hasNews;
    private boolean hasDepthBuffer;
    /**
     * Static and overwritten by each constructed activity, so it refers to the most recently
     * created one. getContext, moveActivityToBack, initReviewManager and launchReviewFlow read it.
     */
    public static Context context;
    /**
     * Created when the class is initialized, so it is bound to the Looper of the thread that first
     * loads the class. It is handed to Popup.appCreate and returned by getHandler.
     */
    private static Handler handler = new Handler();
    private static FrameLayout layout_main = null;
    /**
     * Same object as context, but typed. Most static entry points return early when it is null.
     */
    public static ObvilorGameActivity instance = null;
    private static boolean mIsResolving = false;
    private static boolean mSigningIn = false;
    /**
     * Shared with onKeyboardHeightChanged, which repositions and shows or hides it as the keyboard
     * opens and closes.
     */
    private static LinearLayout textInputLayout = null;
    private KeyboardHeightProvider keyboardHeightProvider;
    private EditText standardTextField = null;
    private EditText chatTextField = null;
    private Button sendButton = null;
    private EditText activeTextField = null;
    /**
     * Holds at most one news popup at a time. createURLInBoxAtCoordinates replaces it, and
     * closeURLInBox dismisses it and resets it to null.
     */
    private NewsWindowPopup newsWebViewWindow = null;
    /**
     * Kept in a field so that onDestroy unregisters the same callback object that was registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    protected Cocos2dxGLSurfaceView mGLView;
    private AssetManager assetManager;
    private BillingManager billingManager;

    private ISSG4AdController adController;

    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    public ObvilorGameActivity(boolean popups, boolean iap, boolean news) {
        this(popups, iap, news, false);
    }

    /**
     * Runs before onCreate, so the static context and instance are usable by the time onCreate
     * calls initReviewManager.
     */
    public ObvilorGameActivity(boolean popups, boolean iap, boolean news, boolean enabledDepth) {
        super();
        hasPopups = popups;
        hasPurchases = iap;
        hasNews = news;
        hasDepthBuffer = enabledDepth;
        context = this;
        instance = this;
    }

    /**
     * Gives native code the APK's AssetManager. onCreate calls it before the GL view is set up.
     */
    public static native void loadAAssetManager(AssetManager assetManager);

    /**
     * Receives 0 when there is no usable network, 1 for Wi-Fi or any newly available network, and
     * 2 for cellular, as sent by the callback in registerConnectivityNetworkMonitor.
     */
    public static native void networkChangeHappened(int reachabilityState);


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs after the superclass handles the result, so local notification permission outcomes
        // are seen as well.
        LocalNotificationManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    /**
     * Setup entry point for subclasses. setTheme comes before super.onCreate so the theme applies
     * before any view is inflated. Later steps depend on the content view, so setContentView comes
     * before every findViewById.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutId, int glSurfaceViewId)
    {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // On a freshly constructed activity the field is always null here. The second argument is
        // passed as null.
        if (billingManager == null) {
            billingManager = new BillingManager(this, null);
        }

        adController = new SSG4AdControllerAppLovin(this);

        keyboardHeightProvider = new KeyboardHeightProvider(this);

        // Sets if the window should be allowed to use the full area of the screen, including areas that may be occupied by screen decorations.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Layout the content.
        setContentView(layoutId);
        hideSystemUI();
        layout_main = getWindow().getDecorView().findViewById(android.R.id.content);

        textInputLayout = findViewById(R.id.textInputView);
        standardTextField = findViewById(R.id.standardTextField);
        chatTextField = findViewById(R.id.chatTextField);
        sendButton = findViewById(R.id.sendMessageButton);
        // Parks the input bar well above the visible area until onKeyboardHeightChanged first
        // positions it.
        textInputLayout.setY(-1000);

        assetManager = getResources().getAssets();
        loadAAssetManager(assetManager);

        mGLView = findViewById(glSurfaceViewId);
        // Gives the GL view the input bar, both text fields and the send button.
        // onKeyboardHeightChanged later asks the view for its active text field.
        mGLView.setupTextInputView(textInputLayout, standardTextField, chatTextField, sendButton);

        mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

        setPackageName(getApplication().getPackageName());

        gnustep.foundation.Common.setup(this);
        UIKit.init(this);

        // Registered after the views exist. onDestroy unregisters the callback.
        registerConnectivityNetworkMonitor();

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // AppsFlyer needs init with the key and listener before start is called.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());

        AppsFlyerLib.getInstance().start(this.getApplication());
        // Works here because the constructor has already set instance and context.
        initReviewManager();
    }
    /**
     * onAvailable reports 1 without checking transport; onCapabilitiesChanged then refines it to
     * 1, 2 or 0, and onLost reports 0. The callbacks run on a ConnectivityManager thread, not the
     * UI thread. onDestroy unregisters the callback.
     */
    private void registerConnectivityNetworkMonitor() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        // The assignment inside the argument stores the callback in networkCallback while
        // registering it.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.i(TAG, "[Reachability] network onAvailable");
                networkChangeHappened(1);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports
                // with internet capability sends 1, not 2.
                if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    Log.d(TAG, "[Reachability] onCapabilitiesChanged - wifi");
                    networkChangeHappened(1);
                }
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    Log.d(TAG, "[Reachability] onCapabilitiesChanged - cellular");
                    networkChangeHappened(2);
                }
                else {
                    // Covers other transports such as Ethernet, and any network lacking the
                    // internet capability. It sends 0 even if onAvailable has just sent 1 for the
                    // same network.
                    Log.e(TAG, "[Reachability] onCapabilitiesChanged nothing!?");
                    networkChangeHappened(0);
                }
            }

            @Override
            public void onLost(Network network) {
                Log.i(TAG, "[Reachability] network onLost");
                networkChangeHappened(0);
            }

        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Bars can reappear while focus is lost, for example behind a dialog, so they are hidden
        // again when focus returns. This step is skipped while the activity is finishing.
        if (hasFocus && !this.isFinishing())
            hideSystemUI();
    }

    @Override
    public void
    onActivityResult(int requestCode, int
            resultCode, Intent data) {
        Log.d(TAG, "ObvilorGameActivity onActivityResult");
        super.onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only logs and delegates. mGLView and keyboardHeightProvider stay null on this path, and
        // onResume, onPause and onDestroy dereference them, so subclasses must use the
        // three-argument overload.
        Log.e(TAG, "ObvilorGameActivity should be called with overloaded onCreate method");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();

        // Popup is looked up by name at runtime and its static appCreate(Context, Handler) is
        // invoked. Any failure is logged and disables further Popup calls: a missing class, a
        // missing method, or an exception thrown inside it.
        if (hasPopups) {
            try {
                Class popupClass = Class.forName("com.obvilor.noodlenews.Popup");
                Method m = popupClass.getMethod("appCreate", Context.class, Handler.class);
                m.invoke(null, this, handler);
            } catch (Exception e) {
                Log.e(TAG, "" + e);
                hasPopups = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mGLView.onPause();
        // Detaches this activity as observer while paused, so no keyboard events arrive. onResume
        // attaches it again.
        keyboardHeightProvider.setKeyboardHeightObserver(null);

        if (hasPopups) {
            try {
                Class c = Class.forName("com.obvilor.noodlenews.Popup");
                Method m = c.getMethod("appPausing");
                // Unlike onStart, a failure here is only logged; hasPopups stays true.
                m.invoke(null);
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasPopups) {
            try {
                Class c = Class.forName("com.obvilor.noodlenews.Popup");
                Method m = c.getMethod("appStopped");
                m.invoke(null);
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingManager != null) {
            // Re-queries purchases on every resume, including the first one after onCreate.
            billingManager.queryPurchases();
        }

        hideSystemUI();

        mGLView.onResume();

        // Re-fetches the same view IDs that onCreate looked up.
        standardTextField = findViewById(R.id.standardTextField);
        chatTextField = findViewById(R.id.chatTextField);

        // View.post runs the runnable on the UI thread once the view is attached, so the provider
        // starts only after the layout exists. The observer, by contrast, is attached immediately
        // below.
        findViewById(R.id.activitylayout).post(new Runnable()
        {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Stops keyboard tracking and removes the connectivity callback before the superclass
        // tears down the activity.
        keyboardHeightProvider.close();
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);

        super.onDestroy();
    }

    /**
     * Android R and later use WindowInsetsController. Older versions use the legacy visibility
     * flags. Both paths let the bars reappear temporarily on a swipe, and that is why
     * onWindowFocusChanged and the lifecycle methods call this again.
     */
    private void hideSystemUI()
    {
        // Hide the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The orientation argument is unused. The two branches are exact complements. For a
     * 2000-pixel-high screen the threshold is 300: a height of 250 takes the hidden branch, while
     * a height of 800 with a 120-pixel input bar places the bar at 2000 - 800 - 120 = 1080.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation)
    {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // A keyboard shorter than 15% of the screen counts as hidden.
        if (height <= (0.15 * screenSize.y))
        {
            // On hide, the bar is parked at the top and made invisible. The renderer receives the
            // active field's text, or an empty string when no field is active.
            textInputLayout.setY(0);
            textInputLayout.setVisibility(View.INVISIBLE);
            textInputLayout.requestLayout();
            hideSystemUI();
            if (mGLView.getActiveTextField() != null)
            {
                mGLView.mRenderer.handleKeyboardHide(mGLView.getActiveTextField().getText().toString());
            }
            else
            {
                mGLView.mRenderer.handleKeyboardHide("");
            }
        }
        else if (height > (0.15 * screenSize.y))
        {
            int finalY = (screenSize.y - height) - textInputLayout.getHeight();
            textInputLayout.setY(finalY);
            textInputLayout.setVisibility(View.VISIBLE);
            textInputLayout.requestLayout();
            // Focus is moved back to the active field if it has lost it. A failed request is only
            // logged, and the renderer is told the keyboard is shown either way.
            if (mGLView.getActiveTextField() != null && !mGLView.getActiveTextField().hasFocus())
            {
                if (!mGLView.getActiveTextField().requestFocus())
                {
                    Log.e("NoodleKeyboard", "cant focus on text field");
                }
            }
            mGLView.mRenderer.handleKeyboardShown();
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. Any exception, for example no app to handle the
     * URI, is caught and logged with the URL.
     */
    public static void openURL(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            instance.startActivity(browserIntent);
        } catch (Exception e) {
            Log.e("LinkOpener", "Error opening URL: " + url, e);
        }
    }

    /**
     * Runs on the UI thread. There, closeURLInBox's runOnUiThread executes immediately, so any
     * existing popup is dismissed and cleared before the new one is created at the given position
     * and size.
     */
    public static void createURLInBoxAtCoordinates(String url, int x, int y, int width, int height) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance.newsWebViewWindow != null) {
                    closeURLInBox();
                }
                instance.newsWebViewWindow = new NewsWindowPopup(instance, url, x, y, width, height, true);
            }
        });
    }
    /**
     * Does nothing if no popup has been created or the last one was closed.
     */
    public static void showURLInBox() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance.newsWebViewWindow != null) {
                    instance.newsWebViewWindow.show();
                }
            }
        });
    }


    public static void closeURLInBox() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance.newsWebViewWindow != null) {
                    instance.newsWebViewWindow.dismiss();
                    instance.newsWebViewWindow = null;
                }
            }
        });
    }

    /**
     * Static bridge that forwards to the instance method. Both levels do nothing when the activity
     * or its billing manager is null. The other billing bridges below follow the same pattern.
     */
    public static void queryPurchases() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity != null) {
            gameActivity._queryPurchases();
        }
    }

    public void _queryPurchases() {

        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    public static void purchaseSku(String sku) {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity != null) {
            gameActivity._purchaseSku(sku);
        }
    }

    public void _purchaseSku(String sku) {

        if (billingManager != null) {
            // "inapp" is the Play Billing product type for one-time products, as opposed to
            // subscriptions.
            billingManager.initiatePurchaseFlow(sku, "inapp");
        }
    }

    public static void consumePurchaseToken(String purchaseToken) {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity != null) {
            gameActivity._consumePurchaseToken(purchaseToken);
        }
    }

    public void _consumePurchaseToken(String purchaseToken) {
        if (billingManager != null) {
            // Consumes the purchase identified by the given token, through the billing manager.
            billingManager.consumeAsync(purchaseToken);
        }
    }

    public static void reportPurchaseToAnalytics(String price, String currency, String skuId, String purchaseToken) {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity != null) {
            gameActivity._reportPurchaseToAnalytics(price, currency, skuId, purchaseToken);
        }
    }

    public void _reportPurchaseToAnalytics(String price, String currency, String skuId, String purchaseToken) {
        if (billingManager != null) {
            billingManager.reportPurchaseToAnalytics(price, currency, skuId, purchaseToken);
        }
    }
    /**
     * Casts the static context to this class. moveTaskToBack(true) moves the whole task back even
     * when this activity is not its root.
     */
    public static void moveActivityToBack() {
        ObvilorGameActivity activity = (ObvilorGameActivity)context;

        activity.moveTaskToBack(true);
    }

    /**
     * Each ad bridge below checks for the activity and then for its ad controller. If either is
     * missing, it logs and returns; the boolean ones return false.
     */
    public static void initializeAdSdk(String publisherPlacement) {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "showRewardedAd: instance is null.");
            return;
        }
        ISSG4AdController adController = gameActivity.adController;
        if (adController == null) {
            Log.e(TAG, "showRewardedAd: adController is null");
            return;
        }

        adController.initializeAdSdk(publisherPlacement);
    }

    /**
     * A false result covers a missing activity, a missing controller, and an SDK that is not yet
     * initialized, so callers cannot tell these apart.
     */
    public static boolean isAdSdkInitialized() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "showRewardedAd: instance is null.");
            return false;
        }
        ISSG4AdController adController = gameActivity.adController;
        if (adController == null) {
            Log.e(TAG, "showRewardedAd: adController is null");
            return false;
        }
        return adController.isInitialized();
    }

    public static void showAdSdkDebugSuite() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "showRewardedAd: instance is null.");
            return;
        }
        ISSG4AdController adController = gameActivity.adController;
        if (adController == null) {
            Log.e(TAG, "showRewardedAd: adController is null");
            return;
        }

        adController.showDebugSuite();
    }

    public static void showRewardedAd(String publisherPlacement) {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "showRewardedAd: instance is null.");
            return;
        }
        ISSG4AdController adController = gameActivity.adController;
        if (adController == null) {
            Log.e(TAG, "showRewardedAd: adController is null");
            return;
        }

        adController.showRewardedAd(publisherPlacement);
    }

    /**
     * Returns false when no activity or controller exists, as well as when the controller reports
     * no ad ready.
     */
    public static boolean isRewardedAdReady() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "showRewardedAd: instance is null.");
            return false;
        }
        ISSG4AdController adController = gameActivity.adController;
        if (adController == null) {
            Log.e(TAG, "showRewardedAd: adController is null");
            return false;
        }

        return adController.isRewardedAdReady();
    }
    /**
     * Creates the review manager with the application context. It dereferences instance without a
     * check, so it needs the constructor to have run.
     */
    public static void initReviewManager() {
        instance.reviewManager = ReviewManagerFactory.create(context.getApplicationContext());
    }

    /**
     * Asynchronous. On success it stores the ReviewInfo and immediately calls launchReviewFlow, so
     * one call both requests and launches the review. On failure nothing is stored, and any
     * earlier reviewInfo stays in place.
     */
    public static void requestReviewInfo() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "requestReviewFlow: instance is null.");
            return;
        }
        if (gameActivity.reviewManager == null) {
            Log.e(TAG, "requestReviewFlow: reviewManager is null");
            return;
        }
        Log.i(TAG, "PlayCore review info retrieval attempting");
        Task<ReviewInfo> request = instance.reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                instance.reviewInfo = task.getResult();
                Log.i(TAG, "PlayCore review info retrieval success");

                launchReviewFlow();
            }
            else {
                Log.i(TAG, "PlayCore review info retrieval failure");

            }
        });
    }
    /**
     * Needs a reviewInfo from an earlier successful requestReviewInfo. The completion listener
     * logs on any outcome, because the task's result is not checked.
     */
    public static void launchReviewFlow() {
        ObvilorGameActivity gameActivity = instance;
        if (gameActivity == null) {
            Log.e(TAG, "launchReviewFlow: instance is null.");
            return;
        }
        if (gameActivity.reviewManager == null) {
            Log.e(TAG, "launchReviewFlow: reviewManager is null");
            return;
        }
        if (gameActivity.reviewInfo == null) {
            Log.e(TAG, "launchReviewFlow: reviewInfo is null");
            return;
        }
        Log.i(TAG, "PlayCore review launch attempt");

        Task<Void> flow = instance.reviewManager.launchReviewFlow(((ObvilorGameActivity)context), instance.reviewInfo);
        flow.addOnCompleteListener(task -> {
            Log.i(TAG, "PlayCore review process success");
        });
    }

}

/*
 * Game activity that loads its native libraries in a fixed sequence when the class is initialised,
 * then builds the game from a layout and GL surface view in onCreate. The launch intent in
 * onCreate, and each intent later delivered to onNewIntent, is checked for a local-notification
 * extra, which is passed on to LocalNotificationManager. Static helpers set the Crashlytics user
 * ID and URL-decode strings. The lifecycle overrides call the base class first and then log.
 */
package com.obvilor.ssg4;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvilor.noodlenews.ObvilorGameActivity;
import com.obvilor.ssg4.utils.LocalNotificationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ssg4 extends ObvilorGameActivity {

    private static ssg4 air;

    static {
        // Runs once at class initialisation, before any instance exists; if a library is missing,
        // loadLibrary throws UnsatisfiedLinkError and the class fails to load.
        Log.v("ssg4","static load libs start");

        Log.v("ssg4","loading c++_shared");
        System.loadLibrary("c++_shared");

        Log.v("ssg4","loading cxxrt");
        System.loadLibrary("cxxrt");

        Log.v("ssg4","loading dispatch");
        System.loadLibrary("dispatch");

        Log.v("ssg4","loading OpenAL");
        System.loadLibrary("OpenAL");

        Log.v("ssg4","loading objc");
        System.loadLibrary("objc");

        Log.v("ssg4","loading foundation");
        System.loadLibrary("foundation");

        Log.v("ssg4","loading game");
        System.loadLibrary("game");

        Log.v("ssg4","static load libs finished");
    }

    public ssg4() {
        super(false,false,false,false);
        Log.v("ssg4","ssg4()");
    }

    public static void setCrashlyticsUserId(final String id) {
        FirebaseCrashlytics.getInstance().setUserId(id);

    }

    public static String unescapeString(final String s) {
        try {
            // Turns %XX escapes into UTF-8 characters and '+' into a space, so "a%20b+c" becomes
            // "a b c".
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this empty-string branch only covers the checked
            // exception the signature demands.
            return "";
        }
    }


    private void checkIfOpenedByNotification(final Intent intent) {
        Log.v("ssg4","checkIfOpenedByNotification");

        // A null intent or one with no extras is skipped.
        if (intent != null && intent.getExtras() != null) {

            if (intent.hasExtra(LocalNotificationManager.NOTIFICATION_OPEN_INTENT_TYPE)) {
                Log.v("ssg4","checkIfOpenedByNotification INTENT IS NOTIFICATION");
                LocalNotificationManager.onAppOpenedWithNotificationIntent(intent);
            }

            // A match invite extra is only logged; nothing else acts on it here.
            if (intent.hasExtra("match_id")) {
                Log.v("ssg4","checkIfOpenedByNotification INTENT IS MATCH INVITE");
            }

        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();
        Log.v("ssg4","onRestart");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.v("ssg4","onDestroy");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.v("ssg4","onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.v("ssg4","onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.v("ssg4","onPause");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.v("ssg4","onStop");
    }



    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.v("ssg4","onNewIntent");

        checkIfOpenedByNotification(intent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Calls the base overload that takes a layout and surface view ID instead of
        // super.onCreate(Bundle).
        onCreate(savedInstanceState, R.layout.game_demo, R.id.game_gl_surfaceview);
        Log.v("ssg4","onCreate");

        air = this;

        // Handles the intent that started the activity; later ones arrive through onNewIntent.
        checkIfOpenedByNotification(this.getIntent());

        // Keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onBackPressed() {

        super.onBackPressed();
    }
}

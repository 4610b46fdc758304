package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's activity: a plain Activity that hands the package name to the
 * engine. It only shows the call in the log.
 */
public class Cocos2dxActivity extends Activity {

    protected void setPackageName(String packageName) {
        Log.i("Cocos2dxActivity", "setPackageName(" + packageName + ")");
    }
}

package com.obvilor.lib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the engine's UIKit bridge: it sets nothing up and only shows its call in the log.
 */
public class UIKit {

    public static void init(Activity activity) {
        Log.i("UIKit", "init(" + activity + ")");
    }
}

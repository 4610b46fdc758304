package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's renderer: it draws nothing and only shows the keyboard events
 * the engine would hear in the log.
 */
public class Cocos2dxRenderer {

    public void handleKeyboardHide(String text) {
        Log.i("Cocos2dxRenderer", "handleKeyboardHide(" + text + ")");
    }

    public void handleKeyboardShown() {
        Log.i("Cocos2dxRenderer", "handleKeyboardShown()");
    }
}

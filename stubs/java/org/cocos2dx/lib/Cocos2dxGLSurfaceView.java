package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the cocos2d-x engine's GL view: it starts no GL thread and renders nothing. It keeps
 * the renderer and the text input bar's fields, and the field that last gained focus is the active
 * one. Its calls show in the log.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxRenderer mRenderer;
    private EditText activeTextField;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTextInputView(LinearLayout textInputView, EditText standardTextField, EditText chatTextField, Button sendButton) {
        Log.i(TAG, "setupTextInputView(" + textInputView + ", " + standardTextField + ", " + chatTextField + ", " + sendButton + ")");
        View.OnFocusChangeListener focusListener = (view, hasFocus) -> {
            if (hasFocus) {
                activeTextField = (EditText) view;
            }
        };
        standardTextField.setOnFocusChangeListener(focusListener);
        chatTextField.setOnFocusChangeListener(focusListener);
    }

    public EditText getActiveTextField() {
        Log.i(TAG, "getActiveTextField()");
        return activeTextField;
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        Log.i(TAG, "setCocos2dxRenderer(" + renderer + ")");
        mRenderer = renderer;
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
    }
}

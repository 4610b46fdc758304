/*
 * Measures the soft keyboard's height on each global layout of the activity's decor view and
 * reports it to the observer only when it changes. start registers this listener once and close
 * removes it, so onGlobalLayout, which reads decorView, runs only between the two.
 */
package com.obvilor.ssg4.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard's height as the part of the screen below the window's visible frame,
 * on each layout change of the activity's window, and tells the observer when it changes.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final Activity activity;
    private KeyboardHeightObserver observer;
    private View decorView;
    /**
     * Starts at -1, a height no measurement gives, so the first layout is reported even when the
     * keyboard is hidden and the height is 0.
     */
    private int keyboardHeight = -1;

    public KeyboardHeightProvider(Activity activity)
    {
        this.activity = activity;
    }

    public void start()
    {
        // Guards against registering this listener a second time on repeated start calls.
        if (decorView == null)
        {
            decorView = activity.getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void close()
    {
        observer = null;
        if (decorView != null)
        {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout()
    {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);

        // Screen height minus the visible frame's bottom: for a 2000-pixel screen with the frame
        // ending at 1200, the height is 800; a negative difference is clamped to 0.
        int height = Math.max(0, screenSize.y - visibleFrame.bottom);
        // The stored height moves only while an observer is set, so a change seen with no observer
        // is still reported after one is set.
        if (height != keyboardHeight && observer != null)
        {
            keyboardHeight = height;
            observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
        }
    }
}

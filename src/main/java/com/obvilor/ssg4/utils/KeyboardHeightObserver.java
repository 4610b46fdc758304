package com.obvilor.ssg4.utils;

/**
 * Hears the soft keyboard's height from KeyboardHeightProvider.
 */
public interface KeyboardHeightObserver
{
    /**
     * @param height      the keyboard's height in pixels, 0 when it is hidden
     * @param orientation the screen orientation (Configuration.ORIENTATION_*)
     */
    void onKeyboardHeightChanged(int height, int orientation);
}

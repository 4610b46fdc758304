/*
 * Reports device and build facts as plain values: the SDK level, the app version as "name (code)",
 * manufacturer and model, the OS release, and the display-cutout safe insets. Each method is
 * static and stands alone; only GetDisplayPadding depends on other state, reading the root window
 * insets through the activity held in ObvilorGameActivity.instance.
 */
package com.obvilor.ssg4.utils;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.obvilor.noodlenews.ObvilorGameActivity;
import com.obvilor.ssg4.BuildConfig;

public class DeviceInfo
{
    public static int GetAndroidSDKInt()
    {
        return Build.VERSION.SDK_INT;
    }

    public static String GetApplicationVersion()
    {
        // Joins the build's version name and version code, with the code in parentheses after the
        // name.
        return BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }

    public static String GetDeviceInfo()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }


    /**
     * The returned Rect is used as four inset widths rather than as a rectangle: left, top, right
     * and bottom each hold the safe inset for that edge. It is all zeros below API 28 or when the
     * window reports no cutout.
     */
    public static Rect GetDisplayPadding()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // getRootWindowInsets is read from the decor view of the current activity instance, so
            // this needs that instance to be set and its window attached.
            WindowInsets windowInsets = ObvilorGameActivity.instance.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null)
            {
                int bottom = displayCutout.getSafeInsetBottom();
                int top = displayCutout.getSafeInsetTop();
                int left = displayCutout.getSafeInsetLeft();
                int right = displayCutout.getSafeInsetRight();

                return new Rect(left, top, right, bottom);
            }
            else
            {
                Log.i("DeviceInfo", "no displayCutout");
            }
        }

        // Reached both on APIs below P and when the cutout is null.
        return new Rect(0,0,0,0);
    }

    public static String GetOSVersion()
    {
        String version = "";

        // PREVIEW_SDK_INT is non-zero only on preview builds, so the preview number is appended in
        // parentheses after the release string; release builds get the release string alone.
        if (Build.VERSION.PREVIEW_SDK_INT != 0)
        {
            version = "Preview: " + Build.VERSION.RELEASE + " (" + Build.VERSION.PREVIEW_SDK_INT + ")";
        }
        else
        {
            version = "" + Build.VERSION.RELEASE;
        }

        return version;

    }

}

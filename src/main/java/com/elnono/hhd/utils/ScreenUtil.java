/*
 * Reads the screen's width and height in pixels from the activity's resource display metrics.
 */
package com.elnono.hhd.utils;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Shows a short toast, unless StringUtils.isEmpty judges the message empty (null, blank or the
 * text "null").
 */
package com.elnono.hhd.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

    public static void showToast(Context context, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Starts activities, optionally with a map of extras. The map overloads build their Intent through
 * intent(), which copies each value under its key according to its runtime type. The requestCode
 * overloads need an Activity so that the result comes back to its onActivityResult.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面跳转：按值的类型放入 Intent
 */
public class UiManager {

    public static void switcher(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void switcher(Activity context, Class<?> cls, int requestCode) {
        context.startActivityForResult(new Intent(context, cls), requestCode);
    }

    public static void switcher(Context context, Map<String, Object> map, Class<?> cls) {
        context.startActivity(intent(context, map, cls));
    }

    public static void switcher(Activity context, Map<String, Object> map, Class<?> cls, int requestCode) {
        context.startActivityForResult(intent(context, map, cls), requestCode);
    }

    private static Intent intent(Context context, Map<String, Object> map, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity caller keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // String and Integer are tested before Serializable so they are stored as typed extras
            // that getStringExtra and getIntExtra can read; null values and values of any other
            // type are skipped without error.
            if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(entry.getKey(), (Serializable) value);
            }
        }
        return intent;
    }
}

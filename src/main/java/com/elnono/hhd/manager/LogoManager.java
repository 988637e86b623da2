/*
 * Loads an image with a Volley ImageRequest. defaultRes shows at once, and the bitmap replaces it
 * only if the view still waits for the same URL.
 */
package com.elnono.hhd.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.elnono.hhd.utils.NetWorkUtil;

/**
 * 头像加载：先显示默认图，下载完成后替换
 */
public class LogoManager {

    /**
     * @param cacheName 头像缓存名，用作请求标记
     */
    public static void setImageViewBitmap(Context context, final String url, final ImageView imageView,
                                          String cacheName, int defaultRes) {
        imageView.setImageResource(defaultRes);
        // The URL tag lets the reply check that a reused ImageView has not moved on to another
        // URL.
        imageView.setTag(url);
        // Max width and height of 0 mean no downscaling, and RGB_565 drops alpha to use two bytes
        // per pixel; on error the default image stays.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Tagging with cacheName lets callers cancel pending requests by that tag; caching is off,
        // so each call downloads the image again.
        request.setTag(cacheName);
        request.setShouldCache(false);
        NetWorkUtil.getQueue(context).add(request);
    }
}

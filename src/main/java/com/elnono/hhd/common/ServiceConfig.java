/*
 * Returns the server root URL from string resource root_url, so the application instance must
 * already exist.
 */
package com.elnono.hhd.common;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;

/**
 * 服务器地址，取自设置 R.string.root_url
 */
public class ServiceConfig {

    public static String getRootUrl() {
        return BaseApplication.getInstance().getString(R.string.root_url);
    }
}

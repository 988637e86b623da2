/*
 * Shows server-rendered HTML in a WebView: the electronic contract for a bid when a non-empty
 * bidId extra is present, otherwise the registration agreement. WebDataManager fetches the page
 * and hands back its title and HTML through the listener, which loads it.
 */
package com.elnono.hhd.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.manager.WebDataManager;
import com.elnono.hhd.utils.StringUtils;

import java.io.Serializable;

/**
 * 注册协议或电子合同（有 bidId 时）
 */
public class WebView2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        final String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            titleManager.setTitleTxt(title);
        }
        final WebView webView = find(R.id.webview);
        WebDataManager.WebViewListener listener = new WebDataManager.WebViewListener() {
            @Override
            public void callBack(String htmlTitle, String html) {
                // An explicit "title" extra wins; the page's own title is used only when none was
                // passed.
                if (StringUtils.isEmpty(title) && htmlTitle != null) {
                    titleManager.setTitleTxt(htmlTitle);
                }
                // Using the server root as the base URL lets relative links and images in the HTML
                // resolve against the server.
                webView.loadDataWithBaseURL(ServiceConfig.getRootUrl(), html, "text/html", "utf-8", null);
            }
        };
        Serializable bidId = getIntent().getSerializableExtra("bidId");
        // String.valueOf lets the extra be any Serializable, such as a Long or a String, and sends
        // it on as text.
        if (bidId != null && !StringUtils.isEmpty(String.valueOf(bidId))) {
            WebDataManager.contract(this, String.valueOf(bidId), listener);
        } else {
            WebDataManager.registerAgreement(this, listener);
        }
    }
}

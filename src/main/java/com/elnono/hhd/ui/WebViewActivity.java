/*
 * Renders a hosted-payment HTML page passed in the "html" extra, with JavaScript on, and watches
 * every navigation. When the page heads to the root URL's "gateway/return" path, the activity sets
 * result 1 and closes, so the caller's onActivityResult learns that the hosted flow finished.
 */
package com.elnono.hhd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.common.ServiceConfig;

/**
 * 资金托管网页：到达网关返回地址时以结果 1 关闭
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Set on the first gateway return. It keeps the activity from finishing twice, since
     * shouldOverrideUrlLoading and onPageStarted can both see the same URL.
     */
    private boolean returned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        // The title extra is a string resource id; 0, the default when the extra is absent, leaves
        // the title unchanged.
        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) {
            titleManager.setTitleTxt(title);
        }
        WebView webView = find(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the return URL; all other URLs
                // load normally.
                return onGatewayReturn(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onGatewayReturn(url);
            }
        });
        webView.loadDataWithBaseURL(ServiceConfig.getRootUrl(), getIntent().getStringExtra("html"),
                "text/html", "utf-8", null);
    }

    private boolean onGatewayReturn(String url) {
        if (url == null || !url.startsWith(ServiceConfig.getRootUrl() + "gateway/return")) {
            return false;
        }
        if (!returned) {
            returned = true;
            // An empty Intent is sent rather than none, because WithDrawDespoitActivity ignores
            // results whose data is null.
            setResult(1, new Intent());
            finish();
        }
        return true;
    }
}

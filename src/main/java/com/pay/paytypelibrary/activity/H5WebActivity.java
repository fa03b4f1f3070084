/*
 * Fills the activity with one JavaScript-enabled WebView and loads it from the launch intent;
 * subclasses change what is loaded by overriding loadPage, which onCreate calls after webView
 * exists.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5支付页面：加载 url 参数，返回键关闭页面
 */
public class H5WebActivity extends Activity {
    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        loadPage(getIntent());
    }

    /**
     * 加载页面
     */
    protected void loadPage(Intent intent) {
        webView.loadUrl(intent.getStringExtra("url"));
    }
}

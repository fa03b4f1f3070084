/*
 * Renders the "data" extra as an HTML string with no base URL instead of loading a URL.
 */
package com.pay.paytypelibrary.activity;

import android.content.Intent;

/**
 * 银联H5支付页面：data 参数即网关返回的页面
 */
public class UnionPayH5Activity extends H5WebActivity {

    @Override
    protected void loadPage(Intent intent) {
        webView.loadDataWithBaseURL(null, intent.getStringExtra("data"), "text/html", "UTF-8", null);
    }
}

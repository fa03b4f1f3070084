/*
 * Adds a "cashier" JavaScript interface bound to the "orderInfo" extra, then loads the page. When
 * the page calls payResult, the reply goes on the UI thread to OrderResponseHandler. The listener
 * then ends the activity with RESULT_OK and the order, or with RESULT_CANCELED and failReason.
 */
package com.pay.paytypelibrary.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import app.pay.core.order.OrderResponseHandler;

/**
 * 收银台页面：加载 url 参数；用户选定支付方式后，页面通过 cashier 接口交回产品编码和网关的下单应答，
 * 由 OrderResponseHandler 处理，结果带回 MainActivity（请求码 100）
 */
public class SandWebActivity extends H5WebActivity {

    /**
     * Each outcome sets the result before finish, so the starter's onActivityResult receives it.
     */
    private final OnPayResultListener listener = new OnPayResultListener() {
        @Override
        public void onSuccess(OrderInfo orderInfo) {
            Intent intent = new Intent();
            intent.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(String errorMsg) {
            Intent intent = new Intent();
            intent.putExtra("failReason", errorMsg);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    };

    @Override
    protected void loadPage(Intent intent) {
        // Added before super.loadPage so the page's script finds it from the first load.
        webView.addJavascriptInterface(new CashierJs((OrderInfo) intent.getSerializableExtra("orderInfo")), "cashier");
        super.loadPage(intent);
    }

    /**
     * 收银台页面的 JS 接口
     */
    public class CashierJs {
        private final OrderInfo orderInfo;

        CashierJs(OrderInfo orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * 页面交回所选产品编码和网关的下单应答
         */
        @JavascriptInterface
        public void payResult(final String productCode, final String data) {
            // JavaScript interface calls arrive off the UI thread; the handler and finish run on
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OrderResponseHandler(productCode, SandWebActivity.this, listener, orderInfo).onResponse(data);
                }
            });
        }
    }
}

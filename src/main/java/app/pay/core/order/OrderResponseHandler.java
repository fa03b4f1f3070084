/*
 * Interprets the reply to an order request and, by product code, stores a token on the OrderInfo,
 * opens Alipay or another screen, or posts a second request whose reply fills in the OrderInfo.
 * The first reply must carry ret_code 000000 and data.token_id; any other ret_code forwards
 * ret_msg to the listener, and any exception becomes a generic retry message. The final fields set
 * in the constructor are read both here and in the nested callbacks of the follow-up posts, which
 * report to the same listener and OrderInfo.
 */
package app.pay.core.order;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.UnionPayH5Activity;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import app.pay.core.net.HttpCallback;
import app.pay.core.net.HttpPoster;

/**
 * Implements HttpCallback so an instance can be passed straight to HttpPoster.post and receive the
 * first reply.
 */
public final class OrderResponseHandler implements HttpCallback {
    /**
     * Chooses the branch in onResponse; codes not listed there are reported as unsupported.
     */
    public final String productCode;
    public final Activity activity;
    public final OnPayResultListener listener;
    /**
     * Updated in place with a token, trade URL, trade number or Sand tn, depending on productCode,
     * before being passed to onSuccess.
     */
    public final OrderInfo orderInfo;

    public OrderResponseHandler(String productCode, Activity activity, OnPayResultListener listener, OrderInfo orderInfo) {
        this.productCode = productCode;
        this.activity = activity;
        this.listener = listener;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onFailure(Exception e) {
        // Every transport failure, including a non-200 reply from HttpPoster, gives the same retry
        // message; e is not passed on.
        listener.onError("网络出错，请再试一次");
    }

    @Override
    public void onResponse(String data) {
        try {
            // For a reply such as {"ret_code":"000000","data":{"token_id":"T"}} the switch below
            // runs with tokenId T; if data is absent, reading token_id fails and the outer catch
            // reports the generic message.
            JSONObject jo = JSONObject.parseObject(data);
            String retCode = jo.getString("ret_code");
            if ("000000".equals(retCode)) {
                JSONObject json = jo.getJSONObject("data");
                String tokenId = json.getString("token_id");
                // A null productCode makes this String switch throw, which also ends in the outer
                // catch.
                switch (productCode) {
                    case "02020004":
                        if (AlipayHelper.isAlipayInstalled(activity)) {
                            Intent intent = null;
                            try {
                                // Here tokenId is an intent URI; adding BROWSABLE and clearing
                                // component and selector makes resolution depend on the action,
                                // data and categories rather than on a class named inside the URI.
                                intent = Intent.parseUri(tokenId, Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                intent.setSelector(null);
                            } catch (Exception e) {
                                throw e;
                            }

                            // Success is reported once the Alipay activity has been launched, not
                            // when the payment completes.
                            activity.startActivity(intent);
                            listener.onSuccess(orderInfo);
                        } else {
                            listener.onError("您未安装支付宝APP");
                        }
                        break;
                    case "02010005":
                        // No further request is made; the token is stored and reported right away.
                        orderInfo.setTokenId(tokenId);
                        listener.onSuccess(orderInfo);
                        break;
                    case "02010007":
                        orderInfo.setH5UrlTokenId(tokenId);
                        listener.onSuccess(orderInfo);
                        break;
                    case "06030002":
                    case "02040001":
                    case "02000002":
                    case "02030001":
                        // These four codes share one follow-up POST of {"token_id": tokenId} to
                        // mixedpay, and the inner switch decides how its data is used.
                        JSONObject reqOb = new JSONObject();
                        reqOb.put("token_id", tokenId);
                        HttpPoster.post(activity, "https://pay.example/gateway/order/mixedpay", new HttpCallback() {
                            // This callback runs when the second reply arrives, after the outer
                            // onResponse has returned, so its errors go to its own catch and not
                            // to the outer one.
                            @Override
                            public void onFailure(Exception e) {
                                listener.onError("网络出错，请再试一次");
                            }

                            @Override
                            public void onResponse(String data) {
                                try {
                                    JSONObject jo = JSONObject.parseObject(data);
                                    String retCode = jo.getString("ret_code");
                                    if ("000000".equals(retCode)) {
                                        // data now holds the inner data field as text, parsed
                                        // again below where a product needs a field from it.
                                        data = jo.getString("data");
                                        switch (productCode) {
                                            case "06030002":
                                                // The raw data text goes to UnionPayH5Activity
                                                // unparsed.
                                                Intent intent = new Intent(activity, UnionPayH5Activity.class);
                                                intent.putExtra("data", data);
                                                activity.startActivity(intent);
                                                break;
                                            case "02000002":
                                                jo = JSONObject.parseObject(data);
                                                final String qrCode = jo.getString("qrCode");
                                                // The qrCode value becomes the trade URL.
                                                orderInfo.setTradeUrl(qrCode);
                                                break;
                                            case "02030001":
                                                jo = JSONObject.parseObject(data);
                                                final String tn = jo.getString("tradeNo");
                                                orderInfo.setTradeNo(tn);
                                                break;
                                            case "02040001":
                                                jo = JSONObject.parseObject(data);
                                                // Keeps the text between the first and second colon,
                                                // e.g. "a:b:c" gives "b"; a value with no colon is
                                                // reported as the generic error.
                                                orderInfo.setSandTn(jo.getString("qrCode").split(":")[1]);
                                                break;
                                            // Only the four outer codes reach this switch, so this
                                            // return, which makes no listener call, is never
                                            // taken.
                                            default:
                                                return;
                                        }
                                        // Reached by every inner case, so 06030002 reports success
                                        // right after starting the H5 activity.
                                        listener.onSuccess(orderInfo);
                                    } else {
                                        // A second reply with another ret_code forwards its
                                        // ret_msg unchanged.
                                        final String retMsg = jo.getString("ret_msg");
                                        listener.onError(retMsg);
                                    }
                                } catch (Exception e) {
                                    listener.onError("出错啦，请再试一次");
                                }
                            }
                        }, reqOb.toString());
                        break;
                    case "02020006":
                        // Posts {"token_id": tokenId} to linkCodePayment; the reply's data.qrCode
                        // is then opened as an intent URI in the same way as 02020004.
                        JSONObject reqOb2 = new JSONObject();
                        reqOb2.put("token_id", tokenId);
                        HttpPoster.post(activity, "https://pay.example/gateway/order/linkCodePayment", new HttpCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                listener.onError("网络出错，请再试一次");
                            }

                            @Override
                            public void onResponse(String data) {
                                try {
                                    JSONObject jo = JSONObject.parseObject(data);
                                    String retCode = jo.getString("ret_code");
                                    if ("000000".equals(retCode)) {
                                        data = jo.getString("data");
                                        JSONObject json = JSONObject.parseObject(data);
                                        String qrCode = json.getString("qrCode");
                                        if (AlipayHelper.isAlipayInstalled(activity)) {
                                            Intent intent = null;
                                            try {
                                                intent = Intent.parseUri(qrCode, Intent.URI_INTENT_SCHEME);
                                                intent.addCategory("android.intent.category.BROWSABLE");
                                                intent.setComponent(null);
                                                intent.setSelector(null);
                                            } catch (Exception e) {
                                                throw e;
                                            }

                                            activity.startActivity(intent);
                                            // As above, success here means the Alipay activity was
                                            // launched.
                                            listener.onSuccess(orderInfo);
                                        } else {
                                            listener.onError("您未安装支付宝APP");
                                        }
                                    } else {
                                        final String retMsg = jo.getString("ret_msg");
                                        listener.onError(retMsg);
                                    }
                                } catch (Exception e) {
                                    listener.onError("出错啦，请再试一次");
                                }

                            }
                        }, reqOb2.toString());
                        break;
                    default:
                        // Any other code, such as "99999999", is rejected without a network call.
                        listener.onError("不支持的产品编码");
                }
            } else {
                final String retMsg = jo.getString("ret_msg");
                // A first reply with another ret_code passes the server's ret_msg to the listener.
                listener.onError(retMsg);
            }
        } catch (Exception e) {
            // Parse errors, missing fields, a null productCode and a failed startActivity all end
            // here with the same retry message.
            listener.onError("出错啦，请再试一次");
        }
    }
}

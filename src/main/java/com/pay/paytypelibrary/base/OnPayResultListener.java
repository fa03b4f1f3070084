/*
 * One callback for a placed order, another for its failure reason.
 */
package com.pay.paytypelibrary.base;

/**
 * 下单结果回调：onSuccess 带回支付所需的订单信息，onError 带回失败原因
 */
public interface OnPayResultListener {
    void onSuccess(OrderInfo orderInfo);

    void onError(String errorMsg);
}

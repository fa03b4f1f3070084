/*
 * A serializable holder for one payment outcome, carrying the platform type, result code, failure
 * reason and token id back from the payment activity. Each field starts as an empty string, so a
 * getter returns null only if a setter was given null.
 */
package com.pay.paytypelibrary.base;

import java.io.Serializable;

/**
 * 封装支付回调结果
 */
public class PayResultInfo implements Serializable {

    /**
     * 支付平台类型
     */
    private String payType = "";
    /**
     * 返回码
     */
    private String resultCode = "";
    /**
     * 失败原因
     */
    private String failReason = "";
    /**
     * Token returned when the platform type is "1"; the module forwards it in place of the result
     * code and reason.
     */
    private String tokenId = "";
    public PayResultInfo() {

    }

    public String getFailReason() {
        return failReason;
    }

    public String getPayType() {
        return payType;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        // tokenId is left out of this text.
        return "PayResultInfo{" +
                "payType='" + payType + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", failReason='" + failReason + '\'' +
                '}';
    }
}

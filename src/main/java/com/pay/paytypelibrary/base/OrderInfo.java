/*
 * Carries one order's request fields and the payment values returned for it, every one a String
 * behind a plain getter and setter. It is Serializable so the whole object travels as the
 * "orderInfo" Intent extra, which SandWebActivity reads at launch and puts back in its RESULT_OK
 * result; any added field must be serializable too for that to keep working. No setter checks or
 * converts its value, and a getter returns null for a field never set.
 */
package com.pay.paytypelibrary.base;

import java.io.Serializable;

/**
 * 封装订单参数及下单返回的支付信息
 */
public class OrderInfo implements Serializable {

    /**
     * 版本号
     */
    private String version;
    /**
     * 商户号
     */
    private String merNo;
    /**
     * 商户key
     */
    private String merKey;
    /**
     * 商户订单号
     */
    private String merOrderNo;
    /**
     * 订单创建时间
     */
    private String createTime;
    /**
     * 订单失效时间
     */
    private String expireTime;
    /**
     * 订单金额
     */
    private String orderAmt;
    /**
     * 异步通知地址
     */
    private String notifyUrl;
    /**
     * 前台返回地址
     */
    private String returnUrl;
    /**
     * 客户端ip
     */
    private String createIp;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 门店号
     */
    private String storeId;
    /**
     * 产品编码
     */
    private String productCode;
    /**
     * 清算模式
     */
    private String clearCycle;
    /**
     * 支付扩展域
     */
    private String payExtra;
    /**
     * 分账标识
     */
    private String accsplitFlag;
    /**
     * 回跳scheme
     */
    private String jumpScheme;
    /**
     * 签名类型
     */
    private String signType;
    /**
     * 签名
     */
    private String sign;
    /**
     * 营销活动编码
     */
    private String activityNo;
    /**
     * 优惠金额
     */
    private String benefitAmount;
    /**
     * 扩展域
     */
    private String extend;
    /**
     * 限定支付方式
     */
    private String limitPay;
    /**
     * 渠道商户号
     */
    private String channelMid;
    /**
     * 扩展参数
     */
    private String extendParams;
    /**
     * 微信小程序appid
     */
    private String wxAppId;
    /**
     * 微信小程序原始id
     */
    private String ghOriId;
    /**
     * 微信小程序路径
     */
    private String pathUrl;
    /**
     * 微信小程序类型
     */
    private String miniProgramType;
    /**
     * 下单返回的token
     */
    private String tokenId;
    /**
     * H5支付token
     */
    private String h5UrlTokenId;
    /**
     * 银联控件交易流水号
     */
    private String tradeNo;
    /**
     * 钱包交易流水号
     */
    private String sandTn;
    /**
     * 链接支付地址
     */
    private String tradeUrl;

    /**
     * Every setter stores its argument as given, null or empty included; nothing here tells an
     * absent value from an empty one.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMerNo() {
        return merNo;
    }

    public void setMerNo(String merNo) {
        this.merNo = merNo;
    }

    /**
     * Included in serialization like every other field, since none is transient.
     */
    public String getMerKey() {
        return merKey;
    }

    public void setMerKey(String merKey) {
        this.merKey = merKey;
    }

    /**
     * Kept verbatim, without any format or uniqueness check.
     */
    public String getMerOrderNo() {
        return merOrderNo;
    }

    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    /**
     * Both times are opaque strings: nothing parses them or checks that expireTime comes after
     * createTime.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * A string, so an amount such as "0.01" stays exactly as given, with no rounding or float
     * conversion.
     */
    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * notifyUrl and returnUrl are plain strings; nothing here validates them as URLs.
     */
    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Stored as one string; a comma-separated list such as "02010005,02030001" is neither split
     * nor checked here.
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getClearCycle() {
        return clearCycle;
    }

    public void setClearCycle(String clearCycle) {
        this.clearCycle = clearCycle;
    }

    /**
     * Raw text, for instance a JSON string like {"wx_app_id":"wx1"}; nothing here parses it.
     */
    public String getPayExtra() {
        return payExtra;
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    public String getAccsplitFlag() {
        return accsplitFlag;
    }

    public void setAccsplitFlag(String accsplitFlag) {
        this.accsplitFlag = accsplitFlag;
    }

    public String getJumpScheme() {
        return jumpScheme;
    }

    public void setJumpScheme(String jumpScheme) {
        this.jumpScheme = jumpScheme;
    }

    /**
     * signType is stored as given; no signing or algorithm choice happens in this class.
     */
    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * Stored as given; nothing recomputes it, so changing a signed field afterwards leaves the old
     * sign in place.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    /**
     * benefitAmount, like orderAmt, is text, and no arithmetic between the two happens in this
     * class.
     */
    public String getBenefitAmount() {
        return benefitAmount;
    }

    public void setBenefitAmount(String benefitAmount) {
        this.benefitAmount = benefitAmount;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * limitPay is plain text that the class does not interpret.
     */
    public String getLimitPay() {
        return limitPay;
    }

    public void setLimitPay(String limitPay) {
        this.limitPay = limitPay;
    }

    public String getChannelMid() {
        return channelMid;
    }

    public void setChannelMid(String channelMid) {
        this.channelMid = channelMid;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setGhOriId(String ghOriId) {
        this.ghOriId = ghOriId;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public void setMiniProgramType(String miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    /**
     * The payment values from here on start null and are set only through their setters; none is
     * derived from the request fields above.
     */
    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getH5UrlTokenId() {
        return h5UrlTokenId;
    }

    public void setH5UrlTokenId(String h5UrlTokenId) {
        this.h5UrlTokenId = h5UrlTokenId;
    }

    /**
     * tradeNo and sandTn are separate fields with separate setters; setting one never touches the
     * other.
     */
    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSandTn() {
        return sandTn;
    }

    public void setSandTn(String sandTn) {
        this.sandTn = sandTn;
    }

    /**
     * tradeUrl holds the whole link as one string; no part of it is parsed or encoded here.
     */
    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }
}

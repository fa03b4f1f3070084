/*
 * Parses an order passed in the starting intent and starts a payment, then turns whatever comes
 * back into a PayResultInfo stored under the payResultInfo extra by setPayResult. onCreate reads
 * the json, single and yunUrl extras, and a posted task then takes one of two paths. In single
 * mode it URL-encodes fields of the order JSON in place and posts it through HttpPoster, and a
 * listener branches on the product code. Otherwise it validates the order and opens
 * SandWebActivity with a query-string URL. Replies come back through onActivityResult (request
 * codes 100, 10 and 11) and through onNewIntent. Paths that leave payment to another app set
 * paymentDone, and onResume then closes the activity.
 */
package com.pay.paytypelibrary.activity;

import app.pay.core.net.HttpPoster;
import app.pay.core.order.AlipayHelper;
import app.pay.core.order.OrderResponseHandler;
import app.pay.core.result.DialogCancelListener;
import app.pay.core.result.SpsResultListener;
import app.pay.core.util.DeviceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayResultInfo;
import com.sand.sandbao.spsdock.SpsDock;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class MainActivity extends Activity {
    public static final int DEFAULT_CODE = 0x00;
    /**
     * When true, onResume finishes the activity. Setting it therefore delays closing until the
     * activity is next resumed, for example when the user comes back from another app.
     */
    public Boolean paymentDone = false;
    /**
     * Base of the H5 payment URL. onCreate replaces it with the yunUrl extra, which is null when
     * that extra is absent. openH5Pay appends query parameters straight onto it.
     */
    public String gatewayUrl = "";

    /**
     * 支付回调
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent sets no result. Android delivers onActivityResult just before
        // onResume, so setting paymentDone here makes that following onResume close the activity.
        if (data == null) {
            paymentDone = true;
            return;
        }
        PayResultInfo payResult;
        // Only RESULT_OK replies are dispatched by request code; every other result code falls to
        // the failure branch below.
        if (RESULT_OK == resultCode) {
            // 100：SandWebActivity 返回
            if (requestCode == 100){
                // The first non-empty value among token id, trade number, sand tn, trade URL and
                // H5 token id picks the next step. An order carrying several of them only follows
                // the earliest, and one carrying none does nothing and stays open.
                OrderInfo orderInfo = (OrderInfo)data.getSerializableExtra("orderInfo");
                if (orderInfo != null) {
                    if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                        /**
                         * 返回token由调用方处理
                         */
                        finishWithTokenId(orderInfo.getTokenId());
                    } else if (!TextUtils.isEmpty(orderInfo.getTradeNo())) {
                        /**
                         * 银联控件支付
                         */
                        UPPayAssistEx.startPay(this, null, null, orderInfo.getTradeNo(), "00");
                    }else if (!TextUtils.isEmpty(orderInfo.getSandTn())) {
                        /**
                         * 返回交易流水号由控件处理
                         */
                        String sandBaoTn = orderInfo.getSandTn();
                        // Unlike the other branches, this one neither sets a result nor finishes.
                        // What happens next is left to the SpsResultListener bound to this
                        // activity.
                        SpsDock spsDock = new SpsDock(this);
                        spsDock.callSps(sandBaoTn, new SpsResultListener(this));
                    } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("tradeUrl", orderInfo.getTradeUrl()));
                        //弹出对话框提醒已复制到剪切板
                        showCopiedDialog(this);
                    }else if (!TextUtils.isEmpty(orderInfo.getH5UrlTokenId())) {
                        /**
                         * H5支付
                         */
                        openH5Pay(orderInfo);
                    }
                }else {
                    // A reply without orderInfo is treated as a direct result carrying the
                    // pay_result extra.
                    handlePayResultIntent(data);
                }
                // Returning here keeps request 100 away from the shared setPayResult and finish at
                // the end, because each branch above decides for itself whether to finish.
                return;
            }else if (requestCode == 10){
                // 10：银联控件返回
                handlePayResultIntent(data);
                // handlePayResultIntent has already finished the activity, so nothing more is done
                // here.
                return;
            }else if (requestCode == 11){
                // 11：H5WebActivity 返回
                payResult = new PayResultInfo();
            }else {
                // Any other request code with RESULT_OK is ignored: no result is set and the
                // activity stays open.
                return;
            }
        } else {
            // Any non-OK reply that carries data becomes result code 0002 with the failReason
            // extra. That extra is null if the returning screen did not put one.
            payResult = new PayResultInfo();
            payResult.setResultCode("0002");
            payResult.setFailReason(data.getStringExtra("failReason"));
        }
        //支付结果
        setPayResult(RESULT_OK, payResult);
        // Reached only for request 11 with RESULT_OK, which returns an empty PayResultInfo, and
        // for non-OK replies that carry data.
        finish();
    }

    /**
     * 支付结果
     * */
    public final void setPayResult(int resultCode, PayResultInfo payResult) {
        // Only records the result; callers call finish themselves. A later call replaces the
        // earlier intent, so the last result set before finishing is the one the caller receives.
        Intent intent = new Intent();
        intent.putExtra("payResultInfo", payResult);
        setResult(resultCode, intent);
    }


    /**
     * 提示已复制到剪切板
     */
    public void showCopiedDialog(Context context) {
        // The dialog neither sets a result nor finishes the activity. Its only button goes to
        // DialogCancelListener with this activity, so what follows dismissal depends on that
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 返回支付结果
     */
    public final void handlePayResultIntent(Intent data) {
        // payResult stays null when pay_result is missing or empty. No result is then set, and the
        // activity finishes with whatever result was recorded earlier.
        PayResultInfo payResult = null;
        // 银联控件支付结果处理
        String payResultStr = data.getStringExtra("pay_result");
        if (!TextUtils.isEmpty(payResultStr)) {
            payResult = new PayResultInfo();
            // The comparison ignores case, so SUCCESS and Success also give pay type 3 with code
            // 0000. Any other non-empty value gives code 0002.
            if (payResultStr.equalsIgnoreCase("success")) {
                payResult.setPayType("3");
                payResult.setResultCode("0000");
            } else {
                payResult.setResultCode("0002");
            }
            //支付结果
            setPayResult(RESULT_OK, payResult);
        }
        // Finishes in both cases, so a caller of this method must not expect the activity to stay
        // open.
        finish();
    }

    /**
     * 调起H5支付
     */
    public void openH5Pay(OrderInfo orderInfo){
        PayResultInfo payResult;
        // TextUtils.isEmpty covers both a missing yunUrl extra (null) and an empty one. Either
        // ends the flow with code 0002 instead of opening the page.
        if (TextUtils.isEmpty(gatewayUrl)) {
            payResult = new PayResultInfo();
            payResult.setResultCode("0002");
            payResult.setFailReason("无效url");
            setPayResult(RESULT_OK, payResult);
            finish();
            return;
        }
        // No separator is added between gatewayUrl and token_id, so gatewayUrl must already end
        // with one. For example, gatewayUrl G? with token T, order M and amount 10 gives
        // G?token_id=T&mer_order_no=M&order_amt=10. The values are appended without URL encoding.
        String tokenId = "token_id=" + orderInfo.getH5UrlTokenId();

        String merOrderNo = "mer_order_no=" + orderInfo.getMerOrderNo();
        String orderAmt = "order_amt=" + orderInfo.getOrderAmt();
        Intent intentWeb = new Intent(this, H5WebActivity.class);
        Bundle bundleWeb = new Bundle();
        bundleWeb.putString("url", gatewayUrl + tokenId + "&" + merOrderNo + "&" + orderAmt);
        intentWeb.putExtras(bundleWeb);
        // Request code 11 sends the H5 page's reply to the branch in onActivityResult that returns
        // an empty PayResultInfo on RESULT_OK.
        startActivityForResult(intentWeb, 11);
    }
    /**
     * 返回token由调用方处理
     */
    public void finishWithTokenId(String tokenId){
        // The result carries pay type 1 and the token id but no result code. No payment is started
        // here.
        PayResultInfo payResult = new PayResultInfo();
        payResult.setPayType("1");
        payResult.setTokenId(tokenId);

        //支付结果
        setPayResult(RESULT_OK, payResult);
        finish();
    }

    /**
     * 解析订单参数并发起支付
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read during onCreate so that openH5Pay can use it later. Both this extra and json may be
        // absent, giving null.
        gatewayUrl = intent.getStringExtra("yunUrl") ;
        final String jsonStr = intent.getStringExtra("json");

        final Boolean single = intent.getBooleanExtra("single",false) ;

        // A Handler created on the main thread runs this task on a later turn of the message loop.
        // The order work therefore starts only after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final MainActivity activity = MainActivity.this;
                if (single) {
                    // The listener is called directly for local parsing errors and is also handed
                    // to OrderResponseHandler for the gateway reply. onError always ends the
                    // activity with code 0002 and the message.
                    final OnPayResultListener listener = new OnPayResultListener() {
                        @Override
                        public void onError(String errorMsg) {
                            PayResultInfo payResult = new PayResultInfo();
                            payResult.setResultCode("0002");
                            payResult.setFailReason(errorMsg);
                            setPayResult(RESULT_OK, payResult);
                            finish();
                        }

                        @Override
                        public void onSuccess(OrderInfo orderInfo) {
                            // Only the listed product codes act. Any other code does nothing,
                            // which leaves the activity open with no result set.
                            String productCode = orderInfo.getProductCode();
                            if ("02010005".equals(productCode)) {
                                //02010005 微信小程序
                                finishWithTokenId(orderInfo.getTokenId());
                            } else if ("02020004".equals(productCode) || "02020006".equals(productCode)) {
                                // For these codes nothing further is started here; paymentDone
                                // makes the activity close on its next onResume.
                                paymentDone = true;
                            } else if ("02030001".equals(productCode)) {
                                //02030001 银联控件支付
                                UPPayAssistEx.startPay(activity, null, null, orderInfo.getTradeNo(), "00");
                            } else if ("02040001".equals(productCode)) {
                                String sandBaoTn = orderInfo.getSandTn();
                                SpsDock spsDock = new SpsDock(activity);
                                spsDock.callSps(sandBaoTn, new SpsResultListener(activity));
                            } else if ("02000002".equals(productCode)) {
                                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("tradeUrl", orderInfo.getTradeUrl()));
                                // Only the trade URL is copied, and the dialog that follows does
                                // not end the activity by itself.
                                activity.showCopiedDialog(activity);
                            }else if ("02010007".equals(productCode)) {
                                //02010007	H5支付
                                activity.openH5Pay(orderInfo);
                            } else if ("06030002".equals(productCode)) {
                                paymentDone = true;
                            }
                        }
                    };
                    //准备加载参数
                    OrderInfo orderInfo = new OrderInfo();
                    try {
                        // parseObject gives null for a null or blank string. The later getString
                        // on it then throws, and the outer catch reports the error through the
                        // listener.
                        JSONObject orderObject = JSONObject.parseObject(jsonStr);
                        // sc becomes the single element of meta_option: platform name, device id,
                        // package name and the caller's jump_scheme. It is serialized to JSON,
                        // wrapped in an array and then URL-encoded.
                        HashMap<String, String> sc = new HashMap<>();
                        sc.put("s", "Android");
                        sc.put("n", DeviceUtils.getDeviceId(activity));
                        String packageName;
                        try {
                            // Looks up the app's own package. If that fails, id is stored as null
                            // instead of aborting the order.
                            packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
                        } catch (Exception e) {
                            e.printStackTrace();
                            packageName = null;
                        }
                        sc.put("id", packageName);
                        sc.put("sc", orderObject.getString("jump_scheme"));

                        // Passing the map through JSON.toJSONString and back turns it into a
                        // fastjson JSONObject that can be added to the JSONArray.
                        JSONObject onePram = JSONObject.parseObject(JSON.toJSONString(sc));

                        JSONArray array = new JSONArray();
                        array.add(onePram);
                        orderObject.put("meta_option", URLEncoder.encode(array.toString()));

                        // These fields are replaced in place by their URL-encoded form. getString
                        // gives null for a missing key, and encoding null throws, so each of these
                        // fields is effectively required and a missing one ends in the outer
                        // catch.
                        orderObject.put("mer_key", URLEncoder.encode(orderObject.getString("mer_key")));
                        orderObject.put("notify_url", URLEncoder.encode(orderObject.getString("notify_url")));
                        orderObject.put("return_url", URLEncoder.encode(orderObject.getString("return_url")));
                        orderObject.put("goods_name", URLEncoder.encode(orderObject.getString("goods_name")));
                        String productCode = orderObject.getString("product_code");
                        orderInfo.setProductCode(productCode);
                        if ("02010005".equals(productCode)) {
                            //02010005 微信小程序
                            JSONObject payExtra = JSONObject.parseObject(orderObject.getString("pay_extra"));
                            if (payExtra.containsKey("wx_app_id") && payExtra.containsKey("gh_ori_id")
                                    && payExtra.containsKey("path_url") && payExtra.containsKey("miniProgramType")) {
                                orderInfo.setWxAppId(payExtra.getString("wx_app_id"));
                                orderInfo.setGhOriId(payExtra.getString("gh_ori_id"));
                                orderInfo.setPathUrl(payExtra.getString("path_url"));
                                orderInfo.setMiniProgramType(payExtra.getString("miniProgramType"));
                            }else {
                                // Returning skips the post, so the activity finishes through
                                // onError only.
                                listener.onError("请检查[pay_extra]参数");
                                return;
                            }
                        }
                        orderObject.put("pay_extra", URLEncoder.encode(orderObject.getString("pay_extra")));
                        orderObject.put("sign", URLEncoder.encode(orderObject.getString("sign")));
                        if (orderObject.containsKey("extend")) {
                            // Decoding before encoding leaves the value encoded exactly once,
                            // whether the caller sent it raw or already encoded. For example,
                            // a%20b and a b both become a+b. A malformed percent sequence throws
                            // and is caught below.
                            orderObject.put("extend", URLEncoder.encode(URLDecoder.decode(orderObject.getString("extend"))));
                        }
                        if (orderObject.containsKey("extend_params")) {
                            orderObject.put("extend_params", URLEncoder.encode(URLDecoder.decode(orderObject.getString("extend_params"))));
                        }
                        if ("02010007".equals(productCode)) {
                            //02010007	H5支付
                            orderInfo.setMerOrderNo(orderObject.getString("mer_order_no"));
                            orderInfo.setOrderAmt(orderObject.getString("order_amt"));
                        }
                        // The handler gets the product code, this activity, the listener and
                        // orderInfo. The body is the orderObject as modified above.
                        HttpPoster.post(activity, "https://cashier.example/gateway/api", new OrderResponseHandler(productCode, activity, listener, orderInfo),orderObject.toString());
                    } catch (Exception e) {
                        // Any exception above, including a missing required field or unparsable
                        // JSON, ends in the same generic message.
                        listener.onError("请检查请求参数");
                        return;
                    }

                } else {
                    // Non-single mode validates the order locally and passes it as a query string
                    // to SandWebActivity instead of posting it.
                    OrderInfo orderInfo = new OrderInfo();
                    try {
                        JSONObject orderObject = JSONObject.parseObject(jsonStr);
                        // These base fields are copied without checks. A missing one is stored as
                        // null and fails only if it is later URL-encoded.
                        orderInfo.setVersion(orderObject.getString("version"));
                        orderInfo.setMerNo(orderObject.getString("mer_no"));
                        orderInfo.setMerKey(orderObject.getString("mer_key"));
                        orderInfo.setMerOrderNo(orderObject.getString("mer_order_no"));
                        orderInfo.setCreateTime(orderObject.getString("create_time"));
                        orderInfo.setExpireTime(orderObject.getString("expire_time"));
                        orderInfo.setOrderAmt(orderObject.getString("order_amt"));
                        orderInfo.setNotifyUrl(orderObject.getString("notify_url"));
                        orderInfo.setReturnUrl(orderObject.getString("return_url"));
                        orderInfo.setCreateIp(orderObject.getString("create_ip"));
                        orderInfo.setGoodsName(orderObject.getString("goods_name"));
                        orderInfo.setStoreId(orderObject.getString("store_id"));
                        orderInfo.setProductCode(orderObject.getString("product_code"));
                        // Each of these six fields is required. The first missing one ends the
                        // flow through failPay with a message naming it, and the fields after it
                        // are not checked.
                        if (orderObject.containsKey("clear_cycle")) {
                            orderInfo.setClearCycle(orderObject.getString("clear_cycle"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[clear_cycle]参数");
                            return;
                        }
                        if (orderObject.containsKey("pay_extra")) {
                            orderInfo.setPayExtra(orderObject.getString("pay_extra"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[pay_extra]参数");
                            return;
                        }
                        if (orderObject.containsKey("accsplit_flag")) {
                            orderInfo.setAccsplitFlag(orderObject.getString("accsplit_flag"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[accsplit_flag]参数");
                            return;
                        }
                        if (orderObject.containsKey("jump_scheme")) {
                            orderInfo.setJumpScheme(orderObject.getString("jump_scheme"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[jump_scheme]参数");
                            return;
                        }
                        if (orderObject.containsKey("sign_type")) {
                            orderInfo.setSignType(orderObject.getString("sign_type"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[sign_type]参数");
                            return;
                        }
                        if (orderObject.containsKey("sign")) {
                            orderInfo.setSign(orderObject.getString("sign"));
                        }else {
                            AlipayHelper.failPay(activity, "缺少[sign]参数");
                            return;
                        }
                        // Optional fields are stored only when present. Their getters otherwise
                        // stay null, and the matching query parts are left out below.
                        if (orderObject.containsKey("activity_no")) {
                            orderInfo.setActivityNo(orderObject.getString("activity_no"));
                        }
                        if (orderObject.containsKey("benefit_amount")) {
                            orderInfo.setBenefitAmount(orderObject.getString("benefit_amount"));
                        }
                        if (orderObject.containsKey("extend")) {
                            orderInfo.setExtend(orderObject.getString("extend"));
                        }
                        if (orderObject.containsKey("limit_pay")) {
                            orderInfo.setLimitPay(orderObject.getString("limit_pay"));
                        }
                        if (orderObject.containsKey("channel_mid")) {
                            orderInfo.setChannelMid(orderObject.getString("channel_mid"));
                        }
                        if (orderObject.containsKey("extend_params")) {
                            orderInfo.setExtendParams(orderObject.getString("extend_params"));
                        }
                        String productCode = orderInfo.getProductCode();
                        // The substring test also matches product codes that merely contain either
                        // value. The pay_extra JSON must then supply all four keys, and unparsable
                        // pay_extra throws into the catch below.
                        if (!TextUtils.isEmpty(productCode)
                                && (productCode.contains("01010005")
                                || productCode.contains("02010005"))) {
                            //02010005 微信小程序
                            JSONObject payExtra = JSONObject.parseObject(orderInfo.getPayExtra());
                            if (payExtra.containsKey("wx_app_id") && payExtra.containsKey("gh_ori_id")
                                    && payExtra.containsKey("path_url") && payExtra.containsKey("miniProgramType")) {
                                orderInfo.setWxAppId(payExtra.getString("wx_app_id"));
                                orderInfo.setGhOriId(payExtra.getString("gh_ori_id"));
                                orderInfo.setPathUrl(payExtra.getString("path_url"));
                                orderInfo.setMiniProgramType(payExtra.getString("miniProgramType"));
                            }else {
                                AlipayHelper.failPay(activity, "请检查[pay_extra]参数");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        AlipayHelper.failPay(activity, "请检查参数");
                        return;
                    }

                    // Builds the same meta_option entry as single mode, but takes the scheme from
                    // the stored jump_scheme.
                    HashMap<String, String> sc = new HashMap<>();
                    sc.put("s", "Android");
                    sc.put("n", DeviceUtils.getDeviceId(activity));
                    String packageName;
                    try {
                        packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageName = null;
                    }
                    sc.put("id", packageName);
                    sc.put("sc", orderInfo.getJumpScheme());

                    JSONObject onePram = JSONObject.parseObject(JSON.toJSONString(sc));

                    JSONArray array = new JSONArray();
                    array.add(onePram);
                    // Optional parts default to empty strings. When present, each carries its own
                    // leading ampersand, so an absent field adds nothing to the query.
                    String activityNo = "";
                    String benefitAmount = "";
                    String extend = "";
                    String limitPay = "";
                    String channelMid = "";
                    String extendParams = "";
                    String strOrder;
                    try {
                        if (orderInfo.getActivityNo() != null) {
                            activityNo = "&activity_no=" + orderInfo.getActivityNo();
                        }
                        if (orderInfo.getBenefitAmount() != null) {
                            benefitAmount = "&benefit_amount=" + orderInfo.getBenefitAmount();
                        }
                        if (orderInfo.getExtend() != null) {
                            extend = "&extend=" + URLEncoder.encode(URLDecoder.decode(orderInfo.getExtend()));
                        }
                        if (orderInfo.getLimitPay() != null) {
                            limitPay = "&limit_pay=" + orderInfo.getLimitPay();
                        }
                        if (orderInfo.getChannelMid() != null) {
                            channelMid = "&channel_mid=" + orderInfo.getChannelMid();
                        }
                        if (orderInfo.getExtendParams() != null) {
                            extendParams = "&extend_params=" + URLEncoder.encode(URLDecoder.decode(orderInfo.getExtendParams()));
                        }

                        // Values that may hold reserved characters are URL-encoded, and the rest
                        // are inserted as stored, so a null one appears as the text null. Encoding
                        // a null required value throws and goes to failPay below.
                        strOrder = "version=" + orderInfo.getVersion()
                                + "&mer_no=" + orderInfo.getMerNo()
                                + "&mer_key=" + URLEncoder.encode(orderInfo.getMerKey())
                                + "&mer_order_no=" + orderInfo.getMerOrderNo()
                                + "&create_time=" + orderInfo.getCreateTime()
                                + "&expire_time=" + orderInfo.getExpireTime()
                                + "&order_amt=" + orderInfo.getOrderAmt()
                                + "&notify_url=" + URLEncoder.encode(orderInfo.getNotifyUrl())
                                + "&return_url=" + URLEncoder.encode(orderInfo.getReturnUrl())
                                + "&create_ip=" + orderInfo.getCreateIp()
                                + "&goods_name=" + URLEncoder.encode(orderInfo.getGoodsName())
                                + "&store_id=" + orderInfo.getStoreId()
                                + "&product_code=" + orderInfo.getProductCode()
                                + "&clear_cycle=" + orderInfo.getClearCycle()
                                + "&pay_extra=" + URLEncoder.encode(orderInfo.getPayExtra())
                                + "&meta_option=" + URLEncoder.encode(array.toString())
                                + "&accsplit_flag=" + orderInfo.getAccsplitFlag()
                                + activityNo
                                + benefitAmount
                                + extend
                                + limitPay
                                + channelMid
                                + extendParams
                                + "&sign_type=" + orderInfo.getSignType()
                                + "&sign=" + URLEncoder.encode(orderInfo.getSign());
                    } catch (Exception e) {
                        AlipayHelper.failPay(activity, "请检查参数");
                        return;
                    }
                    // Request code 100 sends the web page's reply to the orderInfo dispatch in
                    // onActivityResult. orderInfo is also placed in the extras here.
                    Intent intentWeb = new Intent(activity, SandWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://cashier.example/pay/sdk?" + strOrder);
                    bundle.putSerializable("orderInfo", orderInfo);
                    intentWeb.putExtras(bundle);
                    activity.startActivityForResult(intentWeb, 100);
                }
            }
        });
    }

    /**
     * 处理回跳结果
     * */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a deep link back into this activity. Only payCode=2 counts as success, with pay
        // type 2 and code 0000; any other or missing payCode gives 0002. The activity is not
        // finished here, and getIntent still returns the original intent.
        Uri result = intent.getData();
        if (result != null ) {
            PayResultInfo payResult = new PayResultInfo();
            if ("2".equals(result.getQueryParameter("payCode"))) {
                payResult.setPayType("2");
                payResult.setResultCode("0000");
            } else {
                payResult.setResultCode("0002");
            }
            //支付结果
            setPayResult(RESULT_OK, payResult);
        }

    }

    /**
     * 支付已交由外部处理时关闭页面
     * */
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume paymentDone is still false, so the activity stays open while the
        // posted order task runs.
        if (paymentDone) {
            finish();
        }
    }


}

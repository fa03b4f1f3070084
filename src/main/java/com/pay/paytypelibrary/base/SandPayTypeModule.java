/*
 * A uni-app module whose three JS methods open MainActivity for a result with request code 111,
 * passing the order JSON or URL and a "single" flag. All three store their callback in one shared
 * field, so a newer call replaces a pending one. When the activity returns, onActivityResult takes
 * the PayResultInfo extra, or an empty one if no data came back, and returnUniApp turns it into
 * JSON, invokes the callback once and clears it.
 */
package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.MainActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SandPayTypeModule extends UniModule {

    /**
     * Callback of the latest call; it is stored before the context check, even when no activity is
     * launched.
     */
    private UniJSCallback mCallback;

    @UniJSMethod(uiThread = true)
    public void cashierPaySingle(String json,UniJSCallback callback) {
        this.mCallback = callback;
        // startActivityForResult needs an Activity, so nothing is launched when the host context
        // is anything else.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("json", json);
            intent.putExtra("single", true);
            ((Activity) context).startActivityForResult(intent, 111);
        }
    }

    @UniJSMethod(uiThread = true)
    public void cashierPayMulti(String json,UniJSCallback callback) {
        this.mCallback = callback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("json", json);
            intent.putExtra("single", false);
            ((Activity) context).startActivityForResult(intent, 111);
        }
    }

    /**
     * The URL travels in the same "json" extra as the order data, with yunUrl as an extra of its
     * own.
     */
    @UniJSMethod(uiThread = true)
    public void cashierUrlPay(String url,String yunUrl,UniJSCallback callback) {
        this.mCallback = callback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("json", url);
            intent.putExtra("yunUrl", yunUrl);
            intent.putExtra("single", true);
            ((Activity) context).startActivityForResult(intent, 111);
        }
    }

    /**
     * For payType "1" only payType and tokenId are sent. Otherwise payType is added only when
     * resultCode is "0000", and resultCode and failReason are always added. For example, payType
     * "2" with code "0001" gives resultCode and failReason but no payType.
     */
    private void returnUniApp(PayResultInfo payResultInfo){
        JSONObject jsonObject=new JSONObject();
        if ("1".equals(payResultInfo.getPayType())){
            jsonObject.put("payType",payResultInfo.getPayType());
            jsonObject.put("tokenId",payResultInfo.getTokenId());
        }else {
            if ("0000".equals(payResultInfo.getResultCode())){
                jsonObject.put("payType",payResultInfo.getPayType());
            }
            jsonObject.put("resultCode",payResultInfo.getResultCode());
            jsonObject.put("failReason",payResultInfo.getFailReason());
        }
        if (mCallback!=null){
            mCallback.invoke(jsonObject);
            // Clearing the callback stops a second result from invoking the same JS callback
            // again.
            mCallback=null;
        }
    }
    /**
     * 混合开发目前是需要通过activity的回调来与外部交互数据的，在module中要重写onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayResultInfo payResultInfo;
        if (data != null) {
            // Results for other request codes are ignored.
            if (requestCode != 111) {
                return;
            }
            payResultInfo=(PayResultInfo) data.getSerializableExtra("payResultInfo");
            // If data arrives without a PayResultInfo extra, the callback is not invoked.
            if (payResultInfo==null){
                return;
            }
        } else {
            if (requestCode != 111) {
                return;
            }
            // With no data, the empty PayResultInfo gives payType "" and resultCode "", so the JS
            // side receives resultCode "" and failReason "".
            payResultInfo=new PayResultInfo();
        }
        returnUniApp(payResultInfo);
    }

    /**
     * destroy() 方法钩子函数
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * onPause() 方法钩子函数
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }
}

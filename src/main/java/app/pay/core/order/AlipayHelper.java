/*
 * Offers two static helpers for the Alipay flow: one ends an activity with a canceled payment
 * result, the other checks whether any installed app can open an alipays URI.
 */
package app.pay.core.order;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pay.paytypelibrary.base.PayResultInfo;

public class AlipayHelper {
    
    // 失败返回
    public static  void failPay(Activity activity, String errMsg) {
        // The caller gets RESULT_CANCELED with result code 0002 and errMsg as the failure reason,
        // under the extra key payResultInfo.
        PayResultInfo pri = new PayResultInfo();
        pri.setResultCode("0002");
        pri.setFailReason(errMsg);
        Intent intent = new Intent();
        intent.putExtra("payResultInfo", pri);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
    
    public static boolean isAlipayInstalled(Context ctx) {
        // Returns false when no activity resolves a VIEW intent for this URI.
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());
        return componentName != null;
    }
}

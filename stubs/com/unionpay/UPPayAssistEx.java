// Stand-in for UnionPay's payment control (the real control can't be had here).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the stand-in UnionPay pay page for result, request code 10, with the trade number and mode.
 */
public class UPPayAssistEx {

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}

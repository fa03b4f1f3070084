/*
 * Takes the result of an SPS payment through ISpsListener, passes it to MainActivity as a
 * PayResultInfo and finishes the activity.
 */
package app.pay.core.result;

import android.app.Activity;

import com.pay.paytypelibrary.activity.MainActivity;
import com.pay.paytypelibrary.base.PayResultInfo;
import com.sand.sandbao.spsdock.ISpsListener;

public class SpsResultListener implements ISpsListener {

    public final MainActivity activity;

    public SpsResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void spsReturn(String result, String resultCode) {
        PayResultInfo payResultInfo = new PayResultInfo();
        // Pay type 4 is set only for code 0000; any other code, null included, is passed on
        // without a pay type, still under RESULT_OK.
        if ("0000".equals(resultCode)) {
            payResultInfo.setPayType("4");
        }
        payResultInfo.setResultCode(resultCode);
        activity.setPayResult(Activity.RESULT_OK, payResultInfo);
        // 交易结束 调用finish方法结束交易
        activity.finish();
    }


}

/*
 * When the button it listens on is pressed, closes the dialog, hands MainActivity a PayResultInfo
 * with pay type 5 and result code 0000 as RESULT_OK, and finishes the activity.
 */
package app.pay.core.result;

import android.app.Activity;
import android.content.DialogInterface;

import com.pay.paytypelibrary.activity.MainActivity;
import com.pay.paytypelibrary.base.PayResultInfo;

public  class DialogCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayResultInfo result = new PayResultInfo();
        result.setPayType("5");
        result.setResultCode("0000");
        activity.setPayResult(Activity.RESULT_OK, result);
        activity.finish();
    }


}

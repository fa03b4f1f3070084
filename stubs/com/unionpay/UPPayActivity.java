// Stand-in for UnionPay's pay page (the real control can't be had here).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Nothing can be paid here: it answers RESULT_OK with pay_result "cancel" and closes.
 */
public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}

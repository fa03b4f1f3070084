// Stand-in for the wallet app's dock (the wallet app can't be had here).
package com.sand.sandbao.spsdock;

import android.app.Activity;

/**
 * Hands a trade number to the wallet. No wallet is here, so it answers at once through the listener
 * with the unpaid code "0001"; only a test's own call to answerNextWith can make it answer another.
 */
public class SpsDock {
    public static final String UNPAID = "0001";
    private static String nextCode = UNPAID;
    /** The trade number of the last call. */
    public static String lastTn;

    public SpsDock(Activity activity) {
    }

    public static void answerNextWith(String resultCode) {
        nextCode = resultCode;
    }

    public void callSps(String tn, ISpsListener listener) {
        lastTn = tn;
        String code = nextCode;
        nextCode = UNPAID;
        System.out.println("[wallet stand-in] callSps tn " + tn + ", answers " + code);
        listener.spsReturn("0000".equals(code) ? "支付成功" : "未支付", code);
    }
}

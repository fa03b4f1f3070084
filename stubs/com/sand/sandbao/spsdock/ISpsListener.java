// Stand-in for the wallet app's dock (the wallet app can't be had here).
package com.sand.sandbao.spsdock;

/**
 * The wallet's answer to a callSps: its text and result code ("0000" is paid).
 */
public interface ISpsListener {
    void spsReturn(String result, String resultCode);
}

// Stand-in for the uni-app host's module API (the host runtime can't be had here).
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

/**
 * Base of a native module: the host sets the page instance and forwards the page Activity's events.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
    }
}

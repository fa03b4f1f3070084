// Stand-in for the uni-app host's module API (the host runtime can't be had here).
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * The host's page instance that a module runs in; its context is the page's Activity.
 */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

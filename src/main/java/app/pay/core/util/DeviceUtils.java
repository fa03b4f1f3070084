/*
 * Returns the ANDROID_ID secure setting, read through the given context's content resolver.
 */
package app.pay.core.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

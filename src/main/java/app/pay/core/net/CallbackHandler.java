package app.pay.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Hands HttpPoster's Message to the callback on the main looper: what 0 carries the body string,
 * what 1 an exception.
 */
public class CallbackHandler {
    public final Handler handler;

    public CallbackHandler(Context context, final HttpCallback callback) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    callback.onResponse((String) msg.obj);
                } else if (msg.what == 1) {
                    callback.onFailure((Exception) msg.obj);
                }
            }
        };
    }
}

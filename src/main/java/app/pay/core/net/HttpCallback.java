package app.pay.core.net;

/**
 * Answer of an HttpPoster request, delivered on the main thread by CallbackHandler.
 */
public interface HttpCallback {
    void onResponse(String data);

    void onFailure(Exception e);
}

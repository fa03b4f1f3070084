/*
 * Sends a JSON body by HTTP POST on a background thread and reports the outcome through a
 * CallbackHandler built from the context and callback. Each call to post queues one task on the
 * shared pool, so it returns at once and several posts may finish in any order. A 200 reply
 * becomes a Message with what 0 and the body text as obj; any other code, or an IOException,
 * becomes a Message with what 1 and an exception as obj.
 */
package app.pay.core.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpPoster {
    /**
     * Created when the class loads and shared by every call; a cached pool starts threads as
     * needed and reuses idle ones, so concurrent posts do not wait on each other.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static void post(final Context context, final String urlStr, final HttpCallback callback, final String data
    ) {
        // data is written as given, so the caller must pass finished JSON text; context and
        // callback are only handed on to CallbackHandler.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;

                try {
                    // 创建一个URL对象
                    URL url = new URL(urlStr);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    // Both limits are 5000 ms, so a server that does not connect or answer within
                    // five seconds ends in the IOException branch.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);

                    // Closing the writer before asking for the response code makes sure the whole
                    // body has been sent first.
                    OutputStream os = con.getOutputStream();
                    PrintWriter pw = new PrintWriter(os);
                    pw.write(data);
                    pw.flush();
                    pw.close();

                    // 调用HttpURLConnection对象的getResponseCode()方法来获取HTTP的响应码
                    int resCode = con.getResponseCode();
                    // Only 200 counts as success; a 201 or 204 reply goes to the error branch.
                    if (resCode == 200) {
                        //获取该URLConnection对象的输入流，此输入流关联到远程对象的标准输出流
                        InputStream is = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a body made of the lines "a" and "b"
                        // arrives as "ab".
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        is.close();
                        CallbackHandler callbackHandler = new CallbackHandler(context, callback);
                        Message msg = Message.obtain();
                        msg.obj = response.toString();
                        msg.what = 0;
                        callbackHandler.handler.sendMessage(msg);
                    } else {
                        CallbackHandler callbackHandler = new CallbackHandler(context, callback);
                        Message msg = Message.obtain();
                        // The code is kept in the message text, so a 404 reply yields "response
                        // err code:404".
                        msg.obj = new NetworkErrorException("response err code:" + con.getResponseCode());
                        msg.what = 1;
                        callbackHandler.handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // With no callback, a failure here is dropped without any message.
                    if (callback != null) {
                        CallbackHandler callbackHandler = new CallbackHandler(context, callback);
                        Message msg = Message.obtain();
                        msg.obj = e;
                        msg.what = 1;
                        callbackHandler.handler.sendMessage(msg);
                    }
                } finally { //最后关闭连接
                    // Runs on every outcome; con is still null if the URL was malformed or the
                    // connection could not be opened.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }
}

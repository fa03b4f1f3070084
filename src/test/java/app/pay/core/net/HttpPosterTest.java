/*
 * Checks that HttpPoster.post hands each outcome to its HttpCallback once the main looper runs: a
 * 200 body, a non-200 status and a refused connection. A local HttpServer on a free port echoes
 * request bodies, and post idles the looper until the callback fills its one-slot array.
 */
package app.pay.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.NetworkErrorException;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers 200 with the request body; any other path 503
        server.createContext("/", exchange -> {
            byte[] body = new byte[1024];
            int n;
            try (InputStream in = exchange.getRequestBody()) {
                // A single read of at most 1024 bytes: an empty body reads -1, which max turns
                // into 0, and anything longer comes back cut short.
                n = Math.max(in.read(body), 0);
            }
            exchange.sendResponseHeaders("/echo".equals(exchange.getRequestURI().getPath()) ? 200 : 503, n);
            exchange.getResponseBody().write(body, 0, n);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Posts data and idles the main looper until the callback answers: the body or the exception. */
    private Object post(String url, String data) throws InterruptedException {
        // One-slot array so the anonymous callback can write the answer that the loop below polls.
        final Object[] answer = new Object[1];
        HttpPoster.post(RuntimeEnvironment.getApplication(), url, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                answer[0] = body;
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = e;
            }
        }, data);
        // Up to 500 rounds of 10 ms, about 5 s; the result is null if no callback came.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void answersReachTheCallbackOnTheMainLooper() throws Exception {
        assertEquals("{\"a\":\"订单\"}", post(base + "/echo", "{\"a\":\"订单\"}"));

        Object status = post(base + "/other", "{}");
        assertTrue(status instanceof NetworkErrorException);
        assertEquals("response err code:503", ((Exception) status).getMessage());

        int closedPort;
        // Opening and closing a socket on port 0 yields a port nothing listens on, so the connect
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(post("http://127.0.0.1:" + closedPort + "/echo", "{}") instanceof ConnectException);
    }
}

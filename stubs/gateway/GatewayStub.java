// Stand-in for the payment gateway (a payment server that can't be had here): a small HTTP server on
// 127.0.0.1, started in-process by the example and by the tests. The product keeps its https URLs;
// the system property gateway.address points their two hosts at this server in this JVM.
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps each order under a new token_id and answers the order calls from what it was given.
 */
public class GatewayStub {
    /** host:port of the running stand-in, read at each connection to the gateway hosts. */
    public static final String ADDRESS = "gateway.address";
    private static final List<String> HOSTS = Arrays.asList("cashier.example", "pay.example");

    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    private GatewayStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in and points the gateway hosts at it. */
    public static GatewayStub start() throws IOException {
        GatewayStub gateway = new GatewayStub();
        System.setProperty(ADDRESS, "127.0.0.1:" + gateway.server.getAddress().getPort());
        redirectHosts();
        return gateway;
    }

    public void stop() {
        server.stop(0);
    }

    private static void redirectHosts() throws IOException {
        // made before the factory is set, so it keeps the JDK's own https handler for other hosts
        final URL jdkHttps = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (HOSTS.contains(u.getHost())) {
                        return new URL("http://" + System.getProperty(ADDRESS) + u.getFile()).openConnection();
                    }
                    return new URL(jdkHttps, u.toString()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // one factory a JVM: the first one reads ADDRESS at each connection, so it serves this one too
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String reply = answer(exchange.getRequestURI().getPath(), body.toString("UTF-8"));
        byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, String body) {
        JSONObject request;
        try {
            request = JSONObject.parseObject(body);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            return error("请求报文格式错误");
        }
        switch (path) {
            case "/gateway/api":
                return order(request);
            case "/gateway/order/mixedpay":
                return mixedpay(request.getString("token_id"));
            case "/gateway/order/linkCodePayment":
                return linkCodePayment(request.getString("token_id"));
            default:
                return null;
        }
    }

    /** Keeps the order under a new token_id; for 02020004 the token is an alipays intent URI. */
    private String order(JSONObject order) {
        for (String key : new String[]{"product_code", "mer_order_no"}) {
            if (order.getString(key) == null || order.getString(key).isEmpty()) {
                return error("缺少[" + key + "]参数");
            }
        }
        String tokenId = "T" + serial.incrementAndGet();
        if ("02020004".equals(order.getString("product_code"))) {
            tokenId = alipayUri(tokenId, order);
        }
        orders.put(tokenId, order);
        return ok(new JSONObject().fluentPut("token_id", tokenId));
    }

    /**
     * What the cashier page does once the user picks a pay type: from the cashier URL's query (the
     * order), makes the order for the picked code, which must be one the order offers, as /gateway/api does.
     */
    public String cashierOrder(String cashierUrl, String productCode) throws IOException {
        JSONObject order = new JSONObject();
        for (String pair : cashierUrl.substring(cashierUrl.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (!Arrays.asList(String.valueOf(order.getString("product_code")).split(",")).contains(productCode)) {
            return error("订单不支持产品编码[" + productCode + "]");
        }
        order.put("product_code", productCode);
        return order(order);
    }

    private String mixedpay(String tokenId) {
        JSONObject order = tokenId == null ? null : orders.get(tokenId);
        if (order == null) {
            return error("无效的token_id");
        }
        String tn = String.format("%012d", serial.incrementAndGet());
        switch (order.getString("product_code")) {
            case "02000002":
                return ok(new JSONObject().fluentPut("qrCode", "https://pay.example/gateway/trade?token_id=" + tokenId));
            case "02030001":
                return ok(new JSONObject().fluentPut("tradeNo", tn));
            case "02040001":
                return ok(new JSONObject().fluentPut("qrCode", "sps:" + tn + ":" + order.getString("order_amt")));
            case "06030002":
                return ok("<html><body><h3>银联H5支付</h3><p>订单号 " + order.getString("mer_order_no")
                        + "</p><p>金额 " + order.getString("order_amt") + "</p></body></html>");
            default:
                return error("该产品不支持此接口");
        }
    }

    private String linkCodePayment(String tokenId) {
        JSONObject order = tokenId == null ? null : orders.get(tokenId);
        if (order == null || !"02020006".equals(order.getString("product_code"))) {
            return error("无效的token_id");
        }
        return ok(new JSONObject().fluentPut("qrCode", alipayUri(tokenId, order)));
    }

    private static String alipayUri(String tokenId, JSONObject order) {
        try {
            return "intent://platformapi/startapp?token_id=" + tokenId + "&mer_order_no="
                    + URLEncoder.encode(order.getString("mer_order_no"), "UTF-8") + "#Intent;scheme=alipays;end";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(Object data) {
        return new JSONObject().fluentPut("ret_code", "000000").fluentPut("ret_msg", "成功").fluentPut("data", data).toJSONString();
    }

    private static String error(String msg) {
        return new JSONObject().fluentPut("ret_code", "100001").fluentPut("ret_msg", msg).toJSONString();
    }
}

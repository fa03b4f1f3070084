/*
 * Runs each payment flow end to end through PayHost: a JS method of the module, the activities it
 * starts, the gateway and back to the JS callback. Each test asserts on the callback's JSON or on
 * the intent an outside app would get. Each test gets a fresh host and gateway in startHost and
 * stops them in stopHost. Orders come from the sample files under src/example/orders with one
 * field changed, and host.drive plays the user, stopping early at the intent a test wants to
 * inspect.
 */
package com.pay.paytypelibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sand.sandbao.spsdock.SpsDock;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import gateway.GatewayStub;
import yb.ma.example.PayHost;

/**
 * Each job from the module's JS entry point through MainActivity and the gateway stand-in to the JS
 * callback's JSON, or to what the app opens with the gateway's values.
 */
@RunWith(RobolectricTestRunner.class)
public class SandPayTypeModuleTest {
    /**
     * Expected alipays link for token T1 and order YB20261216000001, the single sample's order
     * number.
     */
    private static final String ALIPAY_OF_T1 = "alipays://platformapi/startapp?token_id=T1&mer_order_no=YB20261216000001";
    private PayHost host;

    @Before
    public void startHost() throws Exception {
        host = new PayHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** The sample order of the entry point ("single", "url", "multi") with one field set, or removed when value is null. */
    private static String order(String entry, String field, String value) throws Exception {
        JSONObject order = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/example/orders/" + entry + ".json")), "UTF-8"));
        // put with null leaves a null entry, and fastjson's toJSONString omits null-valued entries
        // by default, so the field vanishes from the string.
        order.put(field, value);
        return order.toJSONString();
    }

    private JSONObject pay(String jsMethod, Object... args) throws Exception {
        // drive loops only while answer is null, so the previous payment's answer is cleared
        // first; null comes back if nothing answered within 10 s.
        host.answer = null;
        host.call(jsMethod, args);
        host.drive(null);
        return host.answer;
    }

    private static void assertAnswer(String expected, JSONObject answer) {
        // fastjson parses the expected text leniently, single quotes and bare keys included, and
        // the maps compare regardless of key order.
        assertEquals(JSON.parseObject(expected), answer);
    }

    @Test
    public void wechatMiniProgramAnswersTheToken() throws Exception {
        assertAnswer("{payType:'1',tokenId:'T1'}", pay("cashierPaySingle", order("single", "product_code", "02010005")));
        assertAnswer("{resultCode:'0002',failReason:'请检查[pay_extra]参数'}",
                pay("cashierPaySingle", order("single", "pay_extra", "{\"wx_app_id\":\"wx1\"}")));
    }

    @Test
    public void alipayOpensWithTheGatewaysUriAndAnswersOnReturn() throws Exception {
        String alipayOrder = order("single", "product_code", "02020004");
        // Before installAlipay, no activity resolves the alipays scheme.
        assertAnswer("{resultCode:'0002',failReason:'您未安装支付宝APP'}", pay("cashierPaySingle", alipayOrder));

        host.installAlipay();
        // Three returns from the outside app: a deep link with payCode=2, one with payCode=1, and
        // coming back with no intent, each paired with the callback JSON it yields.
        String[][] returns = {{"ybmapay://pay?payCode=2", "{payType:'2',resultCode:'0000',failReason:''}"},
                {"ybmapay://pay?payCode=1", "{resultCode:'0002',failReason:''}"},
                {null, "{resultCode:'',failReason:''}"}};
        for (String[] back : returns) {
            host.answer = null;
            host.call("cashierPaySingle", alipayOrder);
            // Stops at the first implicit intent, the one for the outside app, without handling
            // it, so the test decides how the user comes back.
            Intent alipay = host.drive(intent -> intent.getComponent() == null);
            // Each run places the order again, so the pattern accepts any one-digit token rather
            // than T1 only.
            assertTrue(alipay.getDataString().matches("alipays://platformapi/startapp\\?token_id=T\\d&mer_order_no=YB20261216000001"));
            assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
            host.comeBack(back[0] == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(back[0])));
            host.drive(null);
            assertAnswer(back[1], host.answer);
        }
    }

    @Test
    public void alipayLinkCodeOpensLinkCodePaymentsQrCode() throws Exception {
        host.installAlipay();
        host.call("cashierPaySingle", order("single", "product_code", "02020006"));
        Intent alipay = host.drive(intent -> intent.getComponent() == null);
        assertEquals(ALIPAY_OF_T1, alipay.getDataString());
        assertNull(alipay.getComponent());
    }

    @Test
    public void unionPayControlGetsTheTradeNoAndItsSuccessAnswers() throws Exception {
        host.call("cashierPaySingle", order("single", "product_code", "02030001"));
        // Stops at the explicit intent that carries "tn", before it is launched.
        Intent upPay = host.drive(intent -> intent.getComponent() != null && intent.hasExtra("tn"));
        assertTrue(upPay.getStringExtra("tn").matches("\\d{12}"));
        // Since the control was not launched, the result it would return is delivered straight to
        // the top page's onActivityResult.
        shadowOf(host.top()).receiveResult(upPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        host.drive(null);
        assertAnswer("{payType:'3',resultCode:'0000',failReason:''}", host.answer);
    }

    @Test
    public void walletGetsTheTnOfTheQrCode() throws Exception {
        SpsDock.answerNextWith("0000");
        assertAnswer("{payType:'4',resultCode:'0000',failReason:''}", pay("cashierPaySingle", order("single", "product_code", "02040001")));
        assertTrue(SpsDock.lastTn.matches("\\d{12}"));

        // a gateway whose every reply is a success carrying a token and a qrCode with no colon
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] reply = "{ret_code:'000000',data:{token_id:'T1',qrCode:'T1'}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        gateway.start();
        System.setProperty(GatewayStub.ADDRESS, "127.0.0.1:" + gateway.getAddress().getPort());
        // finally stops the server even when the assertion fails.
        try {
            assertAnswer("{resultCode:'0002',failReason:'出错啦，请再试一次'}", pay("cashierPaySingle", order("single", "product_code", "02040001")));
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void qrLinkIsCopiedAndTheButtonAnswers() throws Exception {
        assertAnswer("{payType:'5',resultCode:'0000',failReason:''}", pay("cashierPaySingle", order("single", "product_code", "02000002")));
        // The qr flow leaves the payment link on the clipboard.
        assertEquals("https://pay.example/gateway/trade?token_id=T1", host.clipboard());
    }

    @Test
    public void unionPayH5ShowsTheGatewaysPageAndAnswersEmptyOnReturn() throws Exception {
        assertAnswer("{resultCode:'',failReason:''}", pay("cashierPaySingle", order("single", "product_code", "06030002")));
        // shown.get(0) holds the HTML the gateway returned, since UnionPayH5Activity loads data
        // rather than a URL.
        assertTrue(host.shown.get(0).contains("订单号 YB20261216000001"));
    }

    @Test
    public void h5PayOpensYunUrlWithTheToken() throws Exception {
        pay("cashierUrlPay", order("url", "mer_order_no", "YB1"), "https://h5.example/pay?");
        // The token fields are appended right after the yunUrl's trailing "?", e.g. token_id=T1,
        // then mer_order_no=YB1 and order_amt=0.01.
        assertEquals("https://h5.example/pay?token_id=T1&mer_order_no=YB1&order_amt=0.01", host.shown.get(0));
        // The same url order sent through cashierPaySingle is refused as an invalid url.
        assertAnswer("{resultCode:'0002',failReason:'无效url'}", pay("cashierPaySingle", order("url", "mer_order_no", "YB1")));
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        // A truncated JSON text fails to parse before any field check.
        assertAnswer("{resultCode:'0002',failReason:'请检查请求参数'}", pay("cashierPaySingle", "{product_code:"));
        assertAnswer("{resultCode:'0002',failReason:'缺少[mer_order_no]参数'}", pay("cashierPaySingle", order("single", "mer_order_no", null)));
        assertAnswer("{resultCode:'0002',failReason:'不支持的产品编码'}", pay("cashierPaySingle", order("single", "product_code", "09990001")));
        // Stopping the gateway first makes the order's network call fail.
        host.stop();
        assertAnswer("{resultCode:'0002',failReason:'网络出错，请再试一次'}", pay("cashierPaySingle", order("single", "product_code", "02010005")));
    }

    @Test
    public void multiChecksTheOrderFields() throws Exception {
        assertAnswer("{resultCode:'0002',failReason:'缺少[sign_type]参数'}", pay("cashierPayMulti", order("multi", "sign_type", null)));
        // A missing mer_key gives the generic message, unlike the field-named one for sign_type.
        assertAnswer("{resultCode:'0002',failReason:'请检查参数'}", pay("cashierPayMulti", order("multi", "mer_key", null)));
    }

    @Test
    public void multiCashierPageCarriesTheOrderAndThePickedWechatAnswers() throws Exception {
        // pick is the code the cashier page hands back; it stays set for the whole test.
        host.pick = "02010005";
        assertAnswer("{payType:'1',tokenId:'T1'}", pay("cashierPayMulti", order("multi", "product_code", "02010005,02030001")));
        String url = host.shown.get(0);
        assertTrue(url.startsWith("https://cashier.example/pay/sdk?"));
        assertTrue(url.contains("&mer_order_no=YB20261216000003&"));
        assertTrue(url.contains("&product_code=02010005,02030001&"));
        // URLEncoder turns "0123456789ABCDEF+/==" into "0123456789ABCDEF%2B%2F%3D%3D", so the sign
        // must reach the URL encoded and as the last parameter.
        assertTrue(url.endsWith("&sign=" + URLEncoder.encode("0123456789ABCDEF+/==", "UTF-8")));
    }

    @Test
    public void multiPickedUnionPayStartsTheControlWithTheTradeNo() throws Exception {
        host.pick = "02030001";
        host.call("cashierPayMulti", order("multi", "product_code", "02010005,02030001"));
        Intent upPay = host.drive(intent -> intent.getComponent() != null && intent.hasExtra("tn"));
        assertTrue(upPay.getStringExtra("tn").matches("\\d{12}"));
    }

    @Test
    public void multiPickedQrLinkIsCopied() throws Exception {
        host.pick = "02000002";
        assertAnswer("{payType:'5',resultCode:'0000',failReason:''}", pay("cashierPayMulti", order("multi", "product_code", "02000002")));
        assertEquals("https://pay.example/gateway/trade?token_id=T1", host.clipboard());
    }

    @Test
    public void multiPickNotOfferedAnswersTheGatewaysMessage() throws Exception {
        // The picked code is not in the order's product_code list, and the failure names the
        // picked code.
        host.pick = "02040001";
        assertAnswer("{resultCode:'0002',failReason:'订单不支持产品编码[02040001]'}",
                pay("cashierPayMulti", order("multi", "product_code", "02010005,02030001")));
    }
}

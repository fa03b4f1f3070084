package yb.ma.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: a uni-app host page calls the module under Robolectric, against the gateway stand-in.
 * -Dentry=single|url|multi, -Dorder=an order JSON file, -Darg=yunUrl (url) or the picked product code (multi).
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void run() throws Exception {
        String entry = System.getProperty("entry", "single");
        String order = new String(Files.readAllBytes(Paths.get(System.getProperty("order", "src/example/orders/" + entry + ".json"))), "UTF-8")
                .replaceAll("\\s*\n\\s*", "");
        String arg = System.getProperty("arg");
        PayHost host = new PayHost();
        host.installAlipay();
        if ("url".equals(entry)) {
            host.call("cashierUrlPay", order, arg);
        } else {
            host.pick = arg;
            host.call("multi".equals(entry) ? "cashierPayMulti" : "cashierPaySingle", order);
        }
        host.drive(null);
        host.stop();
    }
}

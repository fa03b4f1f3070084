/*
 * Plays the uni-app host and the Android system for the payment module under Robolectric. The
 * constructor loads the module class named in the plugin registration and attaches it to a host
 * activity. Then call invokes one of the module's JS methods, and drive steps the main looper and
 * reacts to what the app does until the JS callback fires. The pages deque is the back stack
 * shared by launch, close, comeBack and top, with the host page at the bottom. close pops a
 * finished page and hands its result to the page below.
 */
package yb.ma.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.H5WebActivity;
import com.pay.paytypelibrary.activity.SandWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import gateway.GatewayStub;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

/**
 * Does the uni-app host's part under Robolectric, and what Android and the user would: launches each
 * activity started in the app and hands its result back to its starter, shows outside apps and pages
 * and comes back from them, and presses the button of a dialog. Prints each step.
 */
public class PayHost {
    /**
     * Must equal the "name" of a module entry in src/main/assets/dcloud_uniplugins.json, where the
     * constructor looks up the class.
     */
    public static final String MODULE = "SandPay-TypeModule";

    public final GatewayStub gateway;
    public final UniModule module;
    /** What the JS callback got. */
    public JSONObject answer;
    /** The product code the user picks on the cashier page (cashierPayMulti). */
    public String pick;
    /** The URL or HTML that each page showed. */
    public final List<String> shown = new ArrayList<>();
    /**
     * Back stack with the foreground page on top; the constructor pushes the host page at the
     * bottom with request code -1, so that page never reports a result.
     */
    private final Deque<Page> pages = new ArrayDeque<>();

    /** The host's page: it forwards its activity results to the module. */
    public static class HostActivity extends Activity {
        UniModule module;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class Page {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Page(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Starts the gateway stand-in, then creates the module named MODULE in the registration file. */
    public PayHost() throws Exception {
        gateway = GatewayStub.start();
        // Reads nativePlugins[0].plugins; the loop keeps the last module entry named MODULE, and
        // with no match moduleClass stays null and Class.forName throws NullPointerException.
        String registration = new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json")), "UTF-8");
        JSONArray plugins = JSON.parseObject(registration).getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins");
        String moduleClass = null;
        for (int i = 0; i < plugins.size(); i++) {
            if ("module".equals(plugins.getJSONObject(i).getString("type")) && MODULE.equals(plugins.getJSONObject(i).getString("name"))) {
                moduleClass = plugins.getJSONObject(i).getString("class");
            }
        }
        module = (UniModule) Class.forName(moduleClass).newInstance();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().module = module;
        module.mUniSDKInstance = new UniSDKInstance(host.get());
        pages.push(new Page(host, null, -1));
    }

    /** Gives the device an app that opens the alipays scheme. */
    public void installAlipay() throws Exception {
        ComponentName alipay = new ComponentName("example.alipays", "example.alipays.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
    }

    /** Calls the module's JS method with the args and a callback that keeps and prints its answer. */
    public void call(String jsMethod, Object... args) throws Exception {
        log("JS calls " + jsMethod + Arrays.toString(args));
        // The first public method with this name and UniJSMethod gets the args plus the callback
        // last, e.g. call("cashierUrlPay", order, url) invokes cashierUrlPay(order, url,
        // callback); a wrong argument count makes invoke throw IllegalArgumentException.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(jsMethod) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object[] withCallback = Arrays.copyOf(args, args.length + 1);
                // The data must be a JSONObject or the cast throws; setting answer is what ends
                // drive.
                withCallback[args.length] = (UniJSCallback) data -> {
                    answer = (JSONObject) data;
                    log("JS callback gets " + data);
                };
                method.invoke(module, withCallback);
                return;
            }
        }
        throw new NoSuchMethodException(jsMethod);
    }

    public Activity top() {
        return pages.peek().controller.get();
    }

    /**
     * Plays Android and the user until the JS callback answers (null), or until an activity is started
     * that stopAt accepts (that Intent, not launched). Gives up after 10 s.
     */
    public Intent drive(Predicate<Intent> stopAt) throws Exception {
        // The loop runs only while answer is null, so callers clear it before driving a second
        // payment; it returns null on an answer or after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            // Runs posted work first, such as handler messages and UI-thread runnables, so each
            // pass sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            // Consumes the next start made by the top page only; each pass handles at most one
            // event: a start, then a finishing top, then a showing dialog, else a 5 ms wait for
            // background threads.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (started != null) {
                Bundle extras = started.intent.getExtras() == null ? new Bundle() : new Bundle(started.intent.getExtras());
                extras.remove("json");
                log(top().getClass().getSimpleName() + " starts " + (started.intent.getComponent() == null ? started.intent.toUri(0)
                        : started.intent.getComponent().getClassName() + " " + extras) + ", request " + started.requestCode);
                if (stopAt != null && stopAt.test(started.intent)) {
                    return started.intent;
                }
                // An implicit intent is for an outside app: it is not launched, and the starter is
                // paused and resumed with no intent, as when the user switches back.
                if (started.intent.getComponent() == null) {
                    log("the outside app opens " + started.intent.getDataString() + "; the user comes back by hand");
                    comeBack(null);
                } else {
                    launch(started);
                }
            } else if (top().isFinishing()) {
                close();
            } else if (dialog != null && dialog.isShowing()) {
                log("dialog: " + shadowOf(dialog).getMessage() + " (clipboard: " + clipboard() + "); the user presses "
                        + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                Thread.sleep(5);
            }
        }
        return null;
    }

    /** The user comes back to the top activity, through a deep link when intent is given. */
    public void comeBack(Intent intent) {
        // With an intent, the page gets onNewIntent between pause and resume, the way a deep link
        // back would arrive.
        pages.peek().controller.pause();
        if (intent != null) {
            pages.peek().controller.newIntent(intent);
        }
        pages.peek().controller.resume();
    }

    public String clipboard() {
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Null when nothing was copied, otherwise the first item's text, or "null" if that item
        // has none.
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    public void stop() {
        gateway.stop();
    }

    private void launch(ShadowActivity.IntentForResult started) throws Exception {
        pages.peek().controller.pause();
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
        pages.push(new Page(controller, started.intent, started.requestCode));
        // A page that finished during setup is left for drive to close; otherwise the content
        // root's first child is the WebView that H5WebActivity passed to setContentView.
        if (controller.get() instanceof H5WebActivity && !controller.get().isFinishing()) {
            ShadowWebView web = shadowOf((WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
            // UnionPayH5Activity loads HTML with loadDataWithBaseURL, so its HTML is recorded
            // instead of a URL.
            shown.add(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL().data);
            log(type.getSimpleName() + " shows " + shown.get(shown.size() - 1));
            // On the cashier page with a pick, the gateway's reply for the shown URL and pick goes
            // to the page's cashier interface, as the page script would send it. Any other page,
            // or a cashier with no pick, is finished, so its starter gets whatever result it set.
            if (controller.get() instanceof SandWebActivity && pick != null) {
                String reply = gateway.cashierOrder(shown.get(shown.size() - 1), pick);
                log("the user picks " + pick + "; the page hands over the gateway's reply " + reply);
                ((SandWebActivity.CashierJs) web.getJavascriptInterface("cashier")).payResult(pick, reply);
            } else {
                log("the user closes the page");
                controller.get().finish();
            }
        }
    }

    private void close() {
        // Popped first so that top() is the starter; the result code and Intent are what the
        // finished activity passed to setResult.
        Page page = pages.pop();
        Activity activity = page.controller.get();
        int resultCode = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        log(activity.getClass().getSimpleName() + " finishes: result " + resultCode + (data == null ? "" : " " + data.getExtras()));
        page.controller.pause().stop().destroy();
        // Only pages started for a result report back; receiveResult calls the starter's
        // onActivityResult before its resume, the order Android uses.
        if (page.requestCode >= 0) {
            shadowOf(top()).receiveResult(page.intent, resultCode, data);
        }
        pages.peek().controller.resume();
    }

    private static void log(String line) {
        System.out.println("[host] " + line);
    }
}

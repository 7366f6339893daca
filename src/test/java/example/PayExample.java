/*
 * Runs two payments through PayUtil against a local GatewayStub and prints what each one produces.
 * The single-product payment reports back through an OnPayResultListener, so the main looper is
 * pumped until that listener fires. The multi-product payment takes no listener, so its outcome is
 * read from the activity that it starts for a result. Both payments format the same ORDER template
 * and differ only in product code. pointPayUtilHere runs before the first PayUtil call, so the
 * system properties are already set when PayUtil is used.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;

import gateway.GatewayStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host app's part, run under Robolectric against the gateway stand-in: one single-product and
 * one multi-product payment, each printing what comes back. It is no test: `mvn -B test -Dtest=PayExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    /**
     * String.format fills the single %s with product_code, so both payments send the same
     * mer_order_no and amount.
     */
    private static final String ORDER = "{\"version\":\"10\",\"mer_no\":\"6888800000001\",\"mer_key\":\"key\","
            + "\"mer_order_no\":\"EX20261216\",\"create_time\":\"20261216100000\",\"expire_time\":\"20261216110000\","
            + "\"order_amt\":\"12.50\",\"notify_url\":\"https://host.example/notify\",\"return_url\":\"https://host.example/back\","
            + "\"create_ip\":\"127_0_0_1\",\"goods_name\":\"咖啡\",\"store_id\":\"000000\",\"product_code\":\"%s\","
            + "\"clear_cycle\":\"0\",\"pay_extra\":\"{}\",\"accsplit_flag\":\"NO\",\"jump_scheme\":\"hostapp://pay\","
            + "\"sign_type\":\"MD5\",\"sign\":\"signature\"}";

    @Test
    public void pay() throws Exception {
        // Port 0 lets the server take any free port, and url() later reads that port back.
        GatewayStub gateway = new GatewayStub(0);
        gateway.pointPayUtilHere();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A one-element array lets the anonymous listener write a result, since it may only
        // capture effectively final locals. A null entry means no callback has arrived yet.
        final String[] outcome = new String[1];
        PayUtil.CashierPaySingle(host, String.format(ORDER, "02030001"), new OnPayResultListener() {
            @Override
            public void onSuccess(OrderInfo resultInfo) {
                outcome[0] = "onSuccess tradeNo=" + resultInfo.getTradeNo() + " productCode=" + resultInfo.getProductCode();
            }

            @Override
            public void onError(String reason) {
                outcome[0] = "onError " + reason;
            }
        });
        // Polls at most 500 times with a 10 ms sleep each, about five seconds in all, and runs
        // queued main-looper tasks on each pass. If neither callback fires in that time, null is
        // printed.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("single-product payment: " + outcome[0]);

        PayUtil.CashierPayMulti(host, String.format(ORDER, "02010006"));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        System.out.println("multi-product payment: started " + started.intent.getComponent().getClassName()
                + " for request " + started.requestCode + " with url " + started.intent.getStringExtra("url"));
        // Stops the server immediately, with no grace delay for open exchanges.
        gateway.stop();
    }
}

/*
 * Holds the one GatewayStub shared by every test and the helpers each test uses. order builds a
 * complete valid JSON order. until pumps the paused main looper while polling. Result records the
 * listener's outcome so that await can return it.
 */
package com.pay.paytypelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import gateway.GatewayStub;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

/** What the tests share as the host app: the gateway stand-in, an order, a listener to await. */
public final class TestHost {
    /**
     * Created lazily by gateway(); restartGateway replaces it in place.
     */
    private static GatewayStub gateway;

    /** The stand-in, started once, with PayUtil's hosts pointed at it before PayUtil is loaded. */
    public static synchronized GatewayStub gateway() throws Exception {
        if (gateway == null) {
            gateway = new GatewayStub(0);
            gateway.pointPayUtilHere();
        }
        return gateway;
    }

    /** Stops the stand-in and starts it again on the same port, for a gateway that is down for a while. */
    public static synchronized void restartGateway() throws Exception {
        // The port is read before stopping because the replacement must listen where PayUtil
        // already sends its requests.
        int port = gateway.port();
        gateway.stop();
        gateway = new GatewayStub(port);
    }

    /** An order with every key that the single and multi requests need. */
    public static JSONObject order(String productCode) throws Exception {
        // The values include +, /, =, a space and Chinese text so that URL encoding shows in the
        // assertions.
        return new JSONObject()
                .put("version", "10").put("mer_no", "6888800000001").put("mer_key", "key+/=")
                .put("mer_order_no", "A1001").put("create_time", "20261216100000")
                .put("expire_time", "20261216110000").put("order_amt", "0.01")
                .put("notify_url", "https://host.example/notify?a=1").put("return_url", "https://host.example/back")
                .put("create_ip", "127_0_0_1").put("goods_name", "测试 商品").put("store_id", "000000")
                .put("product_code", productCode).put("clear_cycle", "0")
                .put("pay_extra", new JSONObject().put("k", "v").toString()).put("accsplit_flag", "NO")
                .put("jump_scheme", "hostapp://pay").put("sign_type", "MD5").put("sign", "s/ig=n");
    }

    /** Idles the main looper until done holds, for five seconds at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of idling plus a 10 ms sleep give the five seconds; on timeout it returns
        // quietly and the caller's assertion fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static class Result implements OnPayResultListener {
        /**
         * Both fields are volatile so that await's polling sees a write made on another thread.
         */
        public volatile OrderInfo info;
        public volatile String error;

        @Override
        public void onSuccess(OrderInfo resultInfo) {
            info = resultInfo;
        }

        @Override
        public void onError(String reason) {
            error = reason;
        }

        /**
         * Returns this even when neither field was set in time.
         */
        public Result await() throws InterruptedException {
            until(() -> info != null || error != null);
            return this;
        }
    }
}

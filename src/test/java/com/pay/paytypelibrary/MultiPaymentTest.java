/*
 * Checks the multi-payment entry. It validates the host's JSON order and synchronously opens
 * SandWebActivity for result on a gateway URL that carries every order key as a query parameter.
 * The NFT variant differs only in host. An order that fails validation opens nothing and logs the
 * reason under the PayUtil tag.
 */
package com.pay.paytypelibrary;

import static com.pay.paytypelibrary.TestHost.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pay.paytypelibrary.activity.SandWebActivity;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;

import gateway.GatewayStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class MultiPaymentTest {
    private GatewayStub gateway;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        gateway = TestHost.gateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns null when nothing was started, which is how a refused order shows up here.
     */
    private String urlOpenedFor(JSONObject order) {
        PayUtil.CashierPayMulti(activity, order.toString());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent.getStringExtra("url");
    }

    /**
     * Clears the log first so that entry 0 is the message for this order; PayUtil prefixes its
     * errors with --ERR-- .
     */
    private void assertNothingOpensAndLogs(JSONObject order, String log) {
        ShadowLog.clear();
        assertNull(urlOpenedFor(order));
        assertEquals("--ERR-- " + log, ShadowLog.getLogsForTag("PayUtil").get(0).msg);
    }

    @Test
    public void multiPaymentOpensTheCashierPageWithTheOrder() throws Exception {
        PayUtil.CashierPayMulti(activity, order("02010006").toString());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayUtil.PAY_CODE, started.requestCode);
        assertEquals(SandWebActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra("url");
        // Keys appear in a fixed order and in snake case, with URL-encoded values, so mer_key
        // key+/= travels as key%2B%2F%3D.
        assertTrue(url.startsWith(gateway.url("cashier") + "/pay/sdk?version=10&mer_no=6888800000001&mer_key="
                + URLEncoder.encode("key+/=") + "&mer_order_no=A1001&create_time=20261216100000"));
        assertTrue(url.contains("&goods_name=" + URLEncoder.encode("测试 商品") + "&store_id=000000&product_code=02010006"));
        // meta_option is an encoded JSON array, checked here only by its opening characters.
        assertTrue(url.contains("&meta_option=" + URLEncoder.encode("[{\"")));
        assertTrue(url.endsWith("&accsplit_flag=NO&sign_type=MD5&sign=" + URLEncoder.encode("s/ig=n")));
        assertEquals("A1001", ((OrderInfo) started.intent.getSerializableExtra("orderInfo")).getMerOrderNo());

        // The same order through the NFT entry, where only the host part of the URL changes.
        PayUtil.CashierPayMultiNFT(activity, order("02010006").toString());
        String nftUrl = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url");
        assertTrue(nftUrl.startsWith(gateway.url("nft-multi") + "/pay/sdk?version=10&"));
    }

    @Test
    public void optionalKeysAppearOnlyWhenGiven() throws Exception {
        assertFalse(urlOpenedFor(order("02010006")).contains("&extend="));
        String url = urlOpenedFor(order("02010006").put("activity_no", "ACT1").put("extend", "a%3D1")
                .put("extend_params", "1+1 50%"));
        // Here extend is copied as given (a%3D1 stays), while extend_params is encoded, so 1+1 50%
        // becomes 1%2B1+50%25.
        assertTrue(url.contains("&accsplit_flag=NO&activity_no=ACT1&extend=a%3D1&extend_params=1%2B1+50%25&sign_type=MD5"));
    }

    @Test
    public void anIncompleteOrderOpensNothing() throws Exception {
        JSONObject noSign = order("02010006");
        noSign.remove("sign");
        assertNothingOpensAndLogs(noSign, "缺少[sign]参数");
        JSONObject noVersion = order("02010006");
        noVersion.remove("version");
        // A missing sign is named in the message, but a missing version gets only the generic
        // missing-parameter text.
        assertNothingOpensAndLogs(noVersion, "缺少参数，请对照文档4.1节自行检查");
        // 04010001 belongs to the single entry, and 02010005 needs wx keys in pay_extra, so both
        // are refused here before any activity starts.
        assertNothingOpensAndLogs(order("04010001"), "请使用Single接口");
        assertNothingOpensAndLogs(order("02010005"), "请检查[pay_extra]参数");
    }
}

/*
 * Drives the single-payment entry against the test gateway. PayUtil posts the encoded order to a
 * gateway path chosen by product code. It then either reports fields from the answer to the
 * OnPayResultListener, starts another page for result, or fires a browsable intent. This work
 * finishes asynchronously on the main looper, so every check polls through TestHost.until before
 * reading. The gateway's request log holds one "path body" line per post and shows which endpoints
 * a code reached.
 */
package com.pay.paytypelibrary;

import static com.pay.paytypelibrary.TestHost.order;
import static com.pay.paytypelibrary.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pay.paytypelibrary.activity.H5KjWebActivity;
import com.pay.paytypelibrary.activity.UrlWebActivity;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.pay.paytypelibrary.base.PayUtil$ProductDispatchCallback;

import gateway.GatewayStub;

import net.rentarex.HttpCallback;
import net.rentarex.HttpPoster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class SinglePaymentTest {
    private GatewayStub gateway;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        gateway = TestHost.gateway();
        // The gateway is shared by all tests, so its log is cleared to make request indices count
        // from this test.
        gateway.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TestHost.Result pay(JSONObject order) throws Exception {
        TestHost.Result result = new TestHost.Result();
        PayUtil.CashierPaySingle(activity, order.toString(), result);
        return result.await();
    }

    /**
     * Uses peek while polling so the intent stays queued until it arrives, then takes it off the
     * queue.
     */
    private Intent awaitStarted() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        until(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void h5PaymentPostsTheEncodedOrderAndReturnsItsToken() throws Exception {
        // extend and extend_params get values that show which of the two the single entry encodes.
        OrderInfo info = pay(order("02010007").put("extend", "1+1 50%").put("extend_params", "a%3D1")).info;

        assertTrue(info.getH5UrlTokenId().startsWith("cashier-A1001-"));
        assertEquals("A1001", info.getMerOrderNo());
        assertEquals("0.01", info.getOrderAmt());
        String request = gateway.requests.get(0);
        assertTrue(request.startsWith("/cashier/gateway/api "));
        // Each logged request is the path, one space, then the JSON body.
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals(URLEncoder.encode("测试 商品"), body.getString("goods_name"));
        assertEquals(URLEncoder.encode("s/ig=n"), body.getString("sign"));
        // The reverse of the multi URL: extend is encoded (1+1 50% becomes 1%2B1+50%25) and
        // extend_params is sent as given.
        assertEquals("1%2B1+50%25", body.getString("extend"));
        assertEquals("a%3D1", body.getString("extend_params"));
        // meta_option decodes to a JSON array whose first object holds s, n, id and sc, the last
        // being the order's jump_scheme.
        JSONObject meta = new JSONArray(URLDecoder.decode(body.getString("meta_option"))).getJSONObject(0);
        assertEquals("Android", meta.getString("s"));
        assertEquals("paytypelibrary", meta.getString("n"));
        assertEquals("com.pay.paytypelibrary", meta.getString("id"));
        assertEquals("hostapp://pay", meta.getString("sc"));
    }

    @Test
    public void nftPaymentsGoToTheNftSingleHost() throws Exception {
        TestHost.Result result = new TestHost.Result();
        PayUtil.CashierPaySingleNFT(activity, order("02010007").toString(), result);
        // The nft-single prefix in place of cashier shows the request went to the NFT host.
        assertTrue(result.await().info.getH5UrlTokenId().startsWith("nft-single-A1001-"));

        // Without a listener, 02020004 opens the gateway's answer in a browsable intent; request 1
        // is this second post.
        PayUtil.CashierPaySingleNFT(activity, order("02020004").toString());
        assertTrue(awaitStarted().getDataString().startsWith("gatewaystub://pay/nft-single-A1001-"));
        assertTrue(gateway.requests.get(1).startsWith("/nft-single/gateway/api "));
    }

    @Test
    public void mixedPayCodesReturnTheirTradeFields() throws Exception {
        // Each mixed code fills a different field from the same trade number: tradeNo, sandTn, or
        // tradeUrl with its sandpay: prefix kept.
        assertEquals("TNA1001", pay(order("02030001")).info.getTradeNo());
        assertEquals("TNA1001", pay(order("02040001")).info.getSandTn());
        assertEquals("sandpay:TNA1001", pay(order("02000002")).info.getTradeUrl());
        // Index 1 is the second post of this test, and it went to order/mixedpay.
        assertTrue(gateway.requests.get(1).startsWith("/cashier/gateway/order/mixedpay "));

        // 06030001 shows the gateway's answer in H5KjWebActivity through the data extra.
        PayUtil.CashierPaySingle(activity, order("06030001").toString());
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayUtil.PAY_CODE, started.requestCode);
        assertEquals(H5KjWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("data").contains("sandh5payres://paid"));
    }

    @Test
    public void walletAndQuickPayOpenTheirPageWithOrWithoutTitle() throws Exception {
        // Each case is a product code, the path the page opens on, and the expected hasTitle
        // value.
        String[][] cases = {{"04010001", "/wallet?tn=TNA1001", "false"}, {"05030001", "/quickpay?tn=TNA1001", "true"}};
        for (String[] c : cases) {
            PayUtil.CashierPaySingle(activity, order(c[0]).toString(), new TestHost.Result());
            until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PayUtil.PAY_CODE, started.requestCode);
            assertEquals(UrlWebActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(gateway.url("cashier") + c[1], started.intent.getStringExtra("url"));
            // The default passed is the opposite of the expected value, so a missing extra fails
            // the check.
            assertEquals(Boolean.parseBoolean(c[2]), started.intent.getBooleanExtra("hasTitle", !Boolean.parseBoolean(c[2])));
        }
        // After an opening post at index 0, requests 1 to 3 go to memberWallet, quick and
        // order/quickPayment, in that order.
        assertTrue(gateway.requests.get(1).startsWith("/cashier/gateway/order/memberWallet "));
        assertTrue(gateway.requests.get(2).startsWith("/cashier/gateway/quick "));
        assertTrue(gateway.requests.get(3).startsWith("/cashier/gateway/order/quickPayment "));
    }

    @Test
    public void intentCodesStartABrowsableIntent() throws Exception {
        // Without a listener, the token URL starts as a browsable intent with no component, which
        // leaves the system to resolve it.
        PayUtil.CashierPaySingle(activity, order("02020004").toString());
        Intent token = awaitStarted();
        assertTrue(token.getDataString().startsWith("gatewaystub://pay/cashier-A1001-"));
        assertTrue(token.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(token.getComponent());

        // 02020006 opens the gateway's link page through ACTION_VIEW instead.
        PayUtil.CashierPaySingle(activity, order("02020006").toString());
        Intent link = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(gateway.url("cashier") + "/link?tn=TNA1001", link.getDataString());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void miniProgramNeedsTheWxKeysInPayExtra() throws Exception {
        // pay_extra is itself a JSON string; its four wx keys are copied into the result along
        // with the token.
        JSONObject order = order("02010005").put("pay_extra", new JSONObject().put("wx_app_id", "wx1")
                .put("gh_ori_id", "gh1").put("path_url", "pages/pay").put("miniProgramType", "0").toString());
        OrderInfo info = pay(order).info;
        assertTrue(info.getTokenId().startsWith("cashier-A1001-"));
        assertEquals("wx1", info.getWxAppId());
        assertEquals("gh1", info.getGhOriId());
        assertEquals("pages/pay", info.getPathUrl());
        assertEquals("0", info.getMiniProgramType());

        // The default pay_extra lacks those keys, so this call fails without posting and the log
        // still holds one request.
        assertEquals("请检查[pay_extra]参数", pay(order("02010005")).error);
        assertEquals(1, gateway.requests.size());
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // Checks of the order itself (missing mer_no, unknown product code, missing jump_scheme)
        // each report their own message.
        JSONObject noMerNo = order("02010007");
        noMerNo.remove("mer_no");
        assertEquals("缺少参数[mer_no]", pay(noMerNo).error);
        assertEquals("不支持的产品编码", pay(order("09990001")).error);
        JSONObject noScheme = order("02010007");
        noScheme.remove("jump_scheme");
        assertEquals("请检查请求参数", pay(noScheme).error);

        TestHost.Result badAnswer = new TestHost.Result();
        // Calls the gateway callback directly with a non-JSON answer; the listener then gets the
        // generic retry message.
        new PayUtil$ProductDispatchCallback("02010007", activity, badAnswer, new OrderInfo()).onSuccess("<html>");
        assertEquals("出错啦，请再试一次", badAnswer.error);

        // With the gateway stopped the post fails and the network message arrives; finally
        // restarts it on the same port, where PayUtil's hosts still point, so later tests keep
        // working.
        gateway.stop();
        try {
            assertEquals("网络出错，请再试一次", pay(order("02010007")).error);
        } finally {
            TestHost.restartGateway();
        }
    }

    @Test
    public void httpPosterAnswersOnTheMainThread() throws Exception {
        // Slot 0 holds the answer or the failure text, and slot 1 records whether onSuccess ran on
        // the main looper.
        String[] outcome = new String[2];
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                outcome[0] = result;
                outcome[1] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onFailure(Exception e) {
                outcome[0] = "failure: " + e.getMessage();
            }
        };
        HttpPoster.postJson(activity, gateway.url("cashier") + "/gateway/order/mixedpay", "{\"token_id\":\"x\"}", callback);
        until(() -> outcome[0] != null);
        assertEquals("000003", new JSONObject(outcome[0]).getString("ret_code"));
        assertEquals("true", outcome[1]);

        outcome[0] = null;
        // An unknown path answers 404, which reaches onFailure as an exception carrying the status
        // in its message.
        HttpPoster.postJson(activity, gateway.url("cashier") + "/gateway/none", "{}", callback);
        until(() -> outcome[0] != null);
        assertEquals("failure: response err code:404", outcome[0]);
    }
}

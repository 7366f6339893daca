/*
 * Opens each web screen directly with Robolectric and checks what its WebViewClient does with
 * links. A scheme link fills the OrderInfo passed in, sets it as the RESULT_OK result and finishes
 * the page, either at once or after a delay. Ordinary https links load normally, and
 * AliPayActivity hands a link on to the installed app. Delays are run by advancing the paused main
 * looper's clock.
 */
package com.pay.paytypelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pay.paytypelibrary.activity.AliPayActivity;
import com.pay.paytypelibrary.activity.H5KjWebActivity;
import com.pay.paytypelibrary.activity.SandWebActivity;
import com.pay.paytypelibrary.activity.UrlWebActivity;
import com.pay.paytypelibrary.base.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String PAGE = "https://cashier.test/pay/sdk?mer_order_no=A1001";

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Gives the page an order with merOrderNo set, so each result can be checked to carry the
     * caller's order back.
     */
    private static SandWebActivity cashierPage() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setMerOrderNo("A1001");
        return open(SandWebActivity.class, new Intent().putExtra("url", PAGE).putExtra("orderInfo", orderInfo));
    }

    /** Follows a link on the page as its WebView would; true when the page takes it over. */
    private static boolean follow(Activity page, String link) {
        WebView webView = page.findViewById(R.id.webview);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    /**
     * Fails unless the page set RESULT_OK, then returns the orderInfo extra of its result intent.
     */
    private static OrderInfo result(Activity page) {
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return (OrderInfo) shadowOf(page).getResultIntent().getSerializableExtra("orderInfo");
    }

    /**
     * Advances the looper clock so that delayed finishes run without real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cashierPageLoadsItsUrlAndBackCloses() {
        SandWebActivity page = cashierPage();
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_ll).getVisibility());
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void schemeLinksReturnTheirResultAndClose() {
        // Each row holds a link, the milliseconds before the page finishes, a getter for the field
        // it fills and the expected value; dceppays with code=OK, for example, stores "0" in
        // dcpRetCode and closes after 2500 ms.
        Object[][] cases = {
                {"wxpays://pay?token_id=TK1&x=1", 500, (Function<OrderInfo, String>) OrderInfo::getTokenId, "TK1"},
                {"unionpays://pay?tn=UN1", 500, (Function<OrderInfo, String>) OrderInfo::getTradeNo, "UN1"},
                {"sandpays://pay?qr=sandpay:SN1", 500, (Function<OrderInfo, String>) OrderInfo::getSandTn, "SN1"},
                {"linkpays://pay?url=LK1", 0, (Function<OrderInfo, String>) OrderInfo::getTradeUrl, "LK1"},
                {"appletpays://pay?token_id=AP1", 0, (Function<OrderInfo, String>) OrderInfo::getH5UrlTokenId, "AP1"},
                {"dceppays://pay?code=OK&tn=DC1", 2500, (Function<OrderInfo, String>) OrderInfo::getDcpRetCode, "0"},
                {"sandh5payres://paid/x", 0, (Function<OrderInfo, String>) OrderInfo::getH5PayResAction, "paid"},
                {"sandh5payres://", 0, (Function<OrderInfo, String>) OrderInfo::getH5PayResAction, "no action"},
        };
        for (Object[] c : cases) {
            SandWebActivity page = cashierPage();
            assertTrue(follow(page, (String) c[0]));
            int delay = (Integer) c[1];
            // A page with zero delay has already finished when the link call returns, while the
            // others are still open.
            assertEquals(c[0].toString(), delay == 0, page.isFinishing());
            idleFor(delay);
            assertTrue(c[0].toString(), page.isFinishing());
            OrderInfo info = result(page);
            assertEquals(c[3], ((Function<OrderInfo, String>) c[2]).apply(info));
            assertEquals("A1001", info.getMerOrderNo());
        }
        // The clipboard belongs to the application, so a fresh page still sees LK1, which the
        // linkpays case copied.
        ClipboardManager clipboard = (ClipboardManager) cashierPage().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LK1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void otherLinksOnTheCashierPage() {
        // A wxpays link without token_id and a failed dceppays code are taken over but produce
        // nothing, while the https link is left to the WebView.
        for (String link : new String[]{"wxpays://pay?ret_code=1", "dceppays://pay?code=fail&tn=DC1", "https://example.org/"}) {
            SandWebActivity page = cashierPage();
            assertEquals(link, !link.startsWith("https"), follow(page, link));
            idleFor(2500);
            assertFalse(link, page.isFinishing());
            assertNull(shadowOf(page).getResultIntent());
        }
        // The close link and about:blank both end the page.
        for (String link : new String[]{"sandcashiers://close", "about:blank"}) {
            SandWebActivity page = cashierPage();
            assertTrue(follow(page, link));
            assertTrue(link, page.isFinishing());
        }

        SandWebActivity page = cashierPage();
        // The quick top-up page loads in the WebView but hides the title bar.
        assertFalse(follow(page, "https://cashier.test/pay/h5/quicktopup?a=1"));
        assertEquals(View.GONE, page.findViewById(R.id.title_ll).getVisibility());

        // An alipays link opens AliPayActivity with the URL cut after its url parameter, so
        // extra=y is dropped; the cashier page closes 500 ms later.
        assertTrue(follow(page, "alipays://platformapi/startapp?appId=1&url=x&extra=y"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alipays://platformapi/startapp?appId=1&url=x", started.getStringExtra("url"));
        assertFalse(page.isFinishing());
        idleFor(500);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aliPayHandOffStartsTheAppAfterHalfASecond() {
        // The intent URI is parsed into an alipays link that starts only after 500 ms, and then
        // the hand-off page finishes.
        AliPayActivity handOff = open(AliPayActivity.class,
                new Intent().putExtra("url", "intent://pay?qr=1#Intent;scheme=alipays;end"));
        assertNull(shadowOf(handOff).peekNextStartedActivity());
        idleFor(500);
        Intent started = shadowOf(handOff).getNextStartedActivity();
        assertEquals("alipays://pay?qr=1", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(handOff.isFinishing());

        // An intent URI without a usable link starts nothing, shows the not-installed toast and
        // still finishes.
        AliPayActivity broken = open(AliPayActivity.class, new Intent().putExtra("url", "intent:#Intent;S.a=b"));
        idleFor(500);
        assertNull(shadowOf(broken).peekNextStartedActivity());
        assertEquals("您未安装支付宝APP", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void h5PageShowsTheDataAndReturnsItsAction() {
        String html = "<html><body><a href=\"sandh5payres://ACTION\">pay</a></body></html>";
        H5KjWebActivity page = open(H5KjWebActivity.class, new Intent().putExtra("data", html));
        // The data extra is loaded as HTML through loadDataWithBaseURL, not as a URL.
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertFalse(follow(page, "https://example.org/"));
        assertTrue(follow(page, "sandh5payres://ACTION"));
        // The link's host comes back as the action with its case kept, and the page closes without
        // delay.
        assertEquals("ACTION", result(page).getH5PayResAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlPageShowsItsTitleOnlyWhenAskedAndReturnsLinks() {
        // UrlWebActivity receives no orderInfo, yet the unionpays tn still comes back in the order
        // it creates for itself.
        for (boolean hasTitle : new boolean[]{true, false}) {
            UrlWebActivity page = open(UrlWebActivity.class,
                    new Intent().putExtra("url", PAGE).putExtra("hasTitle", hasTitle));
            assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(hasTitle ? View.VISIBLE : View.GONE, page.findViewById(R.id.title_ll).getVisibility());
            assertTrue(follow(page, "unionpays://pay?tn=UN2"));
            idleFor(500);
            assertEquals("UN2", result(page).getTradeNo());
            assertTrue(page.isFinishing());
        }
    }
}

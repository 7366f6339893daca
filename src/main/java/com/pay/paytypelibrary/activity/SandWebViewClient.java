/*
 * Intercepts navigation in SandWebActivity's WebView and turns app-scheme URLs from the payment
 * page into results. Most schemes take one value from the first query parameter, store it on the
 * activity's orderInfo and set RESULT_OK with orderInfo as an extra. The activity is then closed
 * directly or by a ReturnTask posted 500 ms later on the main thread. Unmatched URLs return false
 * so the WebView loads them.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pay.paytypelibrary.R;

public class SandWebViewClient extends WebViewClient {

    public final SandWebActivity activity;

    public SandWebViewClient(SandWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any exception while parsing, such as a URL with no '?' or '=', is caught below and the
        // URL is still reported as handled, so nothing loads.
        try {
            // Hiding the title bar does not consume the URL; control falls through to the scheme
            // checks, so the page still loads unless a later branch matches.
            if (url.contains("pay/h5/quicktopup")) {
                //关闭快捷充值使用demo的工具栏
                View title = activity.findViewById(R.id.title_ll);
                title.setVisibility(View.GONE);
            }
            if (url.startsWith("wxpays://")) {
                // A callback carrying ret_code is consumed with no result set, and the page stays
                // where it is.
                if (url.contains("ret_code")) {
                    return true;
                }

                String strs[] = url.split("\\?");
                String parames[] = strs[1].split("&");
                String tokenId = parames[0].split("=")[1];

                activity.orderInfo.setTokenId(tokenId);

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                // setResult comes before the delayed finish, so the caller receives orderInfo when
                // the task closes the activity 500 ms later.
                new Handler().postDelayed(new WxPayReturnTask(this), 500);
                return true;
            } else if (url.startsWith("alipays://")) {
                if (url.contains("ret_code")) {
                    return true;
                }

                String fullUrl = null;
                String strs[] = url.split("&");
                fullUrl = strs[0] + "&" + strs[1];

                Intent intent = new Intent(activity, AliPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", fullUrl);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                // No result is set on this path, so the activity closes 500 ms later with the
                // default result.
                new Handler().postDelayed(new AliPayReturnTask(this), 500);
                return true;
            } else if (url.startsWith("unionpays://")) {
                if (url.contains("ret_code")) {
                    return true;
                }

                String strs[] = url.split("\\?");
                String parames[] = strs[1].split("&");
                String tradeNo = parames[0].split("=")[1];

                activity.orderInfo.setTradeNo(tradeNo);

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                new Handler().postDelayed(new UnionPayReturnTask(this), 500);
                return true;
            } else if (url.startsWith("sandpays://")) {
                if (url.contains("ret_code")) {
                    return true;
                }

                String strs[] = url.split("\\?");
                String parames[] = strs[1].split("&");
                String results[] = parames[0].split("=");
                String sandTn = results[1].split(":")[1];

                activity.orderInfo.setSandTn(sandTn);

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                new Handler().postDelayed(new SandPayReturnTask(this), 500);
                return true;
            } else if (url.startsWith("linkpays://")) {
                if (url.contains("ret_code")) {
                    return true;
                }

                String strs[] = url.split("\\?");
                String parames[] = strs[1].split("&");
                String tradeUrl = parames[0].split("=")[1];

                // The trade URL is copied to the clipboard as plain text, and the activity closes
                // at once instead of after a delay.
                ClipboardManager manager = (ClipboardManager) activity.
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, tradeUrl);
                manager.setPrimaryClip(clipData);

                activity.orderInfo.setTradeUrl(tradeUrl);

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                activity.finish();
                return true;
            } else if (url.startsWith("sandcashiers://")) {

                // Closes the page immediately without setting a result.
                activity.finish();
                return true;
            } else if (url.startsWith("appletpays://")) {
                if (url.contains("ret_code")) {
                    return true;
                }

                String strs[] = url.split("\\?");
                String parames[] = strs[1].split("&");
                String tokenId = parames[0].split("=")[1];

                activity.orderInfo.setH5UrlTokenId(tokenId);

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                activity.finish();
                return true;
            } else if (url.startsWith("ecdpsign://")) {

                // Consumed without any action, like vipwalletpays below.
                return true;
            } else if (url.startsWith("dceppays://")) {
                String query = url.split("\\?")[1];
                String retCodeParam = query.split("&")[0];
                String dcpRetCode = retCodeParam.split("=")[1];
                String tnParam = query.split("&")[1];
                String dcpTn = tnParam.split("=")[1];
                // Only an ok code, in any letter case, records 0 and closes after 2500 ms; any
                // other code leaves the page open with no result.
                if ("ok".equalsIgnoreCase(dcpRetCode)) {

                    activity.orderInfo.setDcpRetCode("0");

                    Intent data = new Intent();
                    data.putExtra("orderInfo", activity.orderInfo);
                    activity.setResult(Activity.RESULT_OK, data);

                    new Handler().postDelayed(new DcpReturnTask(this), 2500);
                }
                return true;
            } else if (url.startsWith("vipwalletpays://")) {

                return true;
            } else if (url.startsWith("sandh5payres://")) {
                int start = url.indexOf("://") + 3;
                if (start == url.length()) {
                    activity.orderInfo.setH5PayResAction("no action");
                } else {
                    int end = url.indexOf("/", start);
                    if (end != -1) {
                        activity.orderInfo.setH5PayResAction(url.substring(start, end));
                    } else {
                        activity.orderInfo.setH5PayResAction(url.substring(start));
                    }
                }

                Intent data = new Intent();
                data.putExtra("orderInfo", activity.orderInfo);
                activity.setResult(Activity.RESULT_OK, data);

                activity.finish();
                return true;
            } else if (url.contains("about:blank")) {

                activity.finish();
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
            return true;
        }

        // Returning false lets the WebView load the page itself.
        return false;
    }
}

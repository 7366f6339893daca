/*
 * Handles the reply to the link/code payment request that PayUtil$ProductDispatchCallback posts
 * for product 02020006. A reply with ret_code 000000 must carry data.qrCode, which is parsed as an
 * intent URI and launched from the dispatcher's activity. Other ret_codes, parse failures and
 * network failures reach the dispatcher's listener as error strings, and this path never calls the
 * listener's onSuccess.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;

import android.content.Intent;

import org.json.JSONObject;

/**
 * 链接/码支付 token_id 返回
 */
public class PayUtil$ProductDispatchCallback$LinkCodePayCallback implements HttpCallback {
    /**
     * Source of the activity and listener used below; this class keeps no state of its own.
     */
    public final PayUtil$ProductDispatchCallback dispatchCallback;

    public PayUtil$ProductDispatchCallback$LinkCodePayCallback(PayUtil$ProductDispatchCallback dispatchCallback) {
        this.dispatchCallback = dispatchCallback;
    }

    @Override
    public void onSuccess(String response) {
        String dataStr;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!"000000".equals(jsonObject.getString("ret_code"))) {
                String retMsg = jsonObject.getString("ret_msg");
                dispatchCallback.listener.onError(retMsg);
                return;
            }
            dataStr = jsonObject.getString("data");
            dataStr = new JSONObject(dataStr).getString("qrCode");
        } catch (Exception e) {
            e.printStackTrace();
            dispatchCallback.listener.onError(PayUtil.ERR_EXCEPTION);
            return;
        }
        try {
            // Clearing component and selector leaves only implicit resolution through BROWSABLE
            // filters. A URI syntax error and an intent nothing handles both land in the catch and
            // report the fixed not-installed message.
            Intent intent = Intent.parseUri(dataStr, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            dispatchCallback.activity.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                dispatchCallback.listener.onError("您未安装支付宝APP");
            } catch (Exception e2) {
                e2.printStackTrace();
                dispatchCallback.listener.onError(PayUtil.ERR_EXCEPTION);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        dispatchCallback.listener.onError(PayUtil.ERR_NETWORK);
    }
}

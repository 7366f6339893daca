/*
 * Second step of quick pay: handles the reply from /gateway/order/quickPayment posted by
 * PayUtil$QuickPayTokenCallback. On ret_code 000000 the data field itself is the page URL. That
 * URL opens in UrlWebActivity with a title bar and is started for result with PayUtil.PAY_CODE, so
 * the listener never gets onSuccess here. Other ret_codes report ret_msg, and parse or network
 * failures report the fixed error strings.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;

import android.content.Intent;
import android.os.Bundle;

import com.pay.paytypelibrary.activity.UrlWebActivity;

import org.json.JSONObject;

/**
 * 快捷支付 data
 */
public class PayUtil$QuickPayTokenCallback$QuickPayResultCallback implements HttpCallback {
    public final PayUtil$QuickPayTokenCallback tokenCallback;

    public PayUtil$QuickPayTokenCallback$QuickPayResultCallback(PayUtil$QuickPayTokenCallback quickPayTokenCallback) {
        this.tokenCallback = quickPayTokenCallback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("000000".equals(jsonObject.getString("ret_code"))) {
                // data is used as a plain string here, unlike the member-wallet reply, where the
                // URL sits under jumpUrl.
                String data = jsonObject.getString("data");
                Intent intent = new Intent(tokenCallback.activity, UrlWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", data);
                bundle.putBoolean("hasTitle", true);
                intent.putExtras(bundle);
                tokenCallback.activity.startActivityForResult(intent, PayUtil.PAY_CODE);
            } else {
                String retMsg = jsonObject.getString("ret_msg");
                tokenCallback.listener.onError(retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tokenCallback.listener.onError(PayUtil.ERR_EXCEPTION);
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        tokenCallback.listener.onError(PayUtil.ERR_NETWORK);
    }
}

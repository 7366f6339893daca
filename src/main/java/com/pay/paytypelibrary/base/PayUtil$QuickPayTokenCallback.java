/*
 * First step of quick pay for product 05030001: handles the reply from /gateway/quick that
 * cashierPaySingle posts. On ret_code 000000 it moves data.token_id into a fresh body holding only
 * token_id and posts it to /gateway/order/quickPayment. It passes itself to
 * QuickPayResultCallback, which reads this object's activity and listener. Other ret_codes report
 * ret_msg, JSON errors report ERR_EXCEPTION and network failures report ERR_NETWORK.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;
import net.rentarex.HttpPoster;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 快捷支付 token_id
 */
public final class PayUtil$QuickPayTokenCallback implements HttpCallback {
    public final Activity  activity;
    public final OnPayResultListener listener;

    public PayUtil$QuickPayTokenCallback(Activity activity, OnPayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // 先判本次调用接口是否成功。
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("000000".equals(jsonObject.getString("ret_code"))) {
                String tokenId = jsonObject.getJSONObject("data").getString("token_id");
                jsonObject = new JSONObject();
                jsonObject.put("token_id", tokenId);
                // The host comes from PayUtil.baseUrlSingle as it stands when this reply arrives.
                HttpPoster.postJson(activity,
                        PayUtil.baseUrlSingle + PayUtil.URL_QUICKPAY,
                        jsonObject.toString(),
                        new PayUtil$QuickPayTokenCallback$QuickPayResultCallback(this));

            } else {
                String retMsg = jsonObject.getString("ret_msg");
                listener.onError(retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(PayUtil.ERR_EXCEPTION);
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        listener.onError(PayUtil.ERR_NETWORK);
    }
}

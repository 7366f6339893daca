/*
 * Handles the member-wallet reply for products 04010001, 04010003 and 00000001, posted by
 * PayUtil$ProductDispatchCallback. On ret_code 000000 it reads data.jumpUrl and opens
 * UrlWebActivity for result with PayUtil.PAY_CODE, so the outcome reaches the host activity's
 * onActivityResult rather than the listener. Other ret_codes report ret_msg, and parse or network
 * failures report the fixed error strings.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;

import android.content.Intent;
import android.os.Bundle;

import com.pay.paytypelibrary.activity.UrlWebActivity;

import org.json.JSONObject;

/**
 * 会员钱包 token_id 返回
 */
public class PayUtil$ProductDispatchCallback$MemberWalletPayCallback implements HttpCallback {
    public final PayUtil$ProductDispatchCallback dispatchCallback;

    public PayUtil$ProductDispatchCallback$MemberWalletPayCallback(PayUtil$ProductDispatchCallback dispatchCallback) {
        this.dispatchCallback = dispatchCallback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("000000".equals(jsonObject.getString("ret_code"))) {
                String dataStr = jsonObject.getString("data");
                // data is read as a string and parsed again, which works whether it arrives as a
                // nested object or as JSON text.
                dataStr = new JSONObject(dataStr).getString("jumpUrl");
                Intent intent = new Intent(dispatchCallback.activity, UrlWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", dataStr);
                // No title bar here, while the quick-pay result path opens the same screen with
                // one.
                bundle.putBoolean("hasTitle", false);
                intent.putExtras(bundle);
                dispatchCallback.activity.startActivityForResult(intent, PayUtil.PAY_CODE);
            } else {
                String retMsg = jsonObject.getString("ret_msg");
                dispatchCallback.listener.onError(retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchCallback.listener.onError(PayUtil.ERR_EXCEPTION);
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        dispatchCallback.listener.onError(PayUtil.ERR_NETWORK);
    }
}

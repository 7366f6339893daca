/*
 * Handles the reply to the unified order request that PayUtil.cashierPaySingle posts to
 * /gateway/api, and routes it by product code. On ret_code 000000 it takes data.token_id and does
 * one of three things: it posts the token to a second endpoint with one of three nested callbacks,
 * it stores the token on the OrderInfo and calls onSuccess, or it launches the token directly as
 * an intent URI. The nested callbacks keep a reference to this object and read its four public
 * fields, so those fields are the state the whole chain shares. Errors at every step reach the
 * same listener as strings.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;
import net.rentarex.HttpPoster;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 统一下单
 */
public final class PayUtil$ProductDispatchCallback implements HttpCallback {
    /**
     * Chooses the branch here and again in MixedPayCallback, so the codes routed to mixed pay must
     * match the cases listed there.
     */
    public final String productCode;
    public final Activity activity;
    public final OnPayResultListener listener;
    /**
     * Created by cashierPaySingle, which may already hold mini-program fields or the merchant
     * order number and amount; the branches below add token values before it reaches onSuccess.
     */
    public final OrderInfo info;

    public PayUtil$ProductDispatchCallback(String productCode, Activity activity, OnPayResultListener listener, OrderInfo info) {
        this.productCode = productCode;
        this.activity = activity;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onSuccess(String response) {
        String dataStr;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("000000".equals(jsonObject.getString("ret_code"))) {
                // getJSONObject requires data to be an object, and token_id must be present; if
                // either is missing, an exception is thrown and ERR_EXCEPTION is reported.
                dataStr = jsonObject.getJSONObject("data").getString("token_id");
                // Each case either makes one more request, calls onSuccess with info, or breaks to
                // the intent launch below. Only 02020004 breaks, so dataStr is always assigned
                // when the intent launch below runs.
                switch (productCode) {
                    case "04010001":
                    case "04010003":
                    case "00000001":
                        /**
                         *  会员钱包
                         *  接口地址: /gateway/order/memberWallet
                         */
                        jsonObject = new JSONObject();
                        jsonObject.put("token_id", dataStr);
                        // The follow-up URL reads PayUtil.baseUrlSingle when this reply arrives,
                        // so it uses whichever host the most recent single-product entry call set.
                        HttpPoster.postJson(activity,
                                PayUtil.baseUrlSingle + PayUtil.URL_MEMBER_WALLET,
                                jsonObject.toString(),
                                new PayUtil$ProductDispatchCallback$MemberWalletPayCallback(this));
                        return;
                    case "02010007":
                        /**
                         * 保存 token_id 并回调
                         */
                        info.setH5UrlTokenId(dataStr);
                        listener.onSuccess(info);
                        return;
                    case "02000002":
                    case "02030001":
                    case "02040001":
                    case "06030001":
                        /**
                         *  公共混合支付
                         *  接口地址: /gateway/order/mixedpay
                         */
                        jsonObject = new JSONObject();
                        jsonObject.put("token_id", dataStr);
                        HttpPoster.postJson(activity,
                                PayUtil.baseUrlSingle + PayUtil.URL_MIXED,
                                jsonObject.toString(),
                                new PayUtil$ProductDispatchCallback$MixedPayCallback(this));

                        return;
                    case "02010005":
                        /**
                         * 小程序支付：保存 token_id 并回调
                         */
                        info.setTokenId(dataStr);
                        listener.onSuccess(info);
                        return;
                    case "02020006":
                        /**
                         * 链接/码支付
                         * 接口地址: /gateway/order/linkCodePayment
                         */
                        jsonObject = new JSONObject();
                        jsonObject.put("token_id", dataStr);
                        HttpPoster.postJson(activity,
                                PayUtil.baseUrlSingle + PayUtil.URL_LINKCODE,
                                jsonObject.toString(),
                                new PayUtil$ProductDispatchCallback$LinkCodePayCallback(this));
                        return;
                    case "02020004":
                        // token_id 作为 intent URI，在下方直接拉起
                        break;
                    default:
                        // An unlisted code is rejected only here, after the gateway has already
                        // answered with 000000.
                        listener.onError("不支持的产品编码");
                        return;
                }
            } else {
                String retMsg = jsonObject.getString("ret_msg");
                listener.onError(retMsg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(PayUtil.ERR_EXCEPTION);
            return;
        }
        try {
            // With component and selector cleared, the URI cannot name its own target and must
            // resolve through a filter that accepts the BROWSABLE category. A syntax error and a
            // missing handler both report the not-installed message.
            Intent intent = Intent.parseUri(dataStr, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                listener.onError("您未安装支付宝APP");
            } catch (Exception e2) {
                e2.printStackTrace();
                listener.onError(PayUtil.ERR_EXCEPTION);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        listener.onError(PayUtil.ERR_NETWORK);
    }
}

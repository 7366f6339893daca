/*
 * Handles the mixed-payment reply for the four product codes the dispatcher routes to
 * /gateway/order/mixedpay. Once ret_code 000000 is confirmed, it branches on the dispatcher's
 * productCode. Three codes copy one value from data into the shared OrderInfo and hand it to the
 * listener's onSuccess, while 06030001 passes the raw data string to H5KjWebActivity, started for
 * result with PayUtil.PAY_CODE. JSON errors or a malformed qrCode report PayUtil.ERR_EXCEPTION,
 * and a network failure reports PayUtil.ERR_NETWORK.
 */
package com.pay.paytypelibrary.base;

import net.rentarex.HttpCallback;

import android.content.Intent;

import com.pay.paytypelibrary.activity.H5KjWebActivity;

import org.json.JSONObject;

/**
 * 公共混合支付 token_id 返回
 */
public class PayUtil$ProductDispatchCallback$MixedPayCallback implements HttpCallback {
    public final PayUtil$ProductDispatchCallback dispatchCallback;

    public PayUtil$ProductDispatchCallback$MixedPayCallback(PayUtil$ProductDispatchCallback dispatchCallback) {
        this.dispatchCallback = dispatchCallback;
    }

    @Override
    public void onSuccess(String response) {
        // 先判本次调用接口是否成功。
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!"000000".equals(jsonObject.getString("ret_code"))) {
                String retMsg = jsonObject.getString("ret_msg");
                dispatchCallback.listener.onError(retMsg);
                return;
            }

            String data = jsonObject.getString("data");
            // There is no default branch, so an unlisted code produces neither success nor error;
            // these cases must stay in step with the mixed-pay cases in the dispatcher.
            switch (dispatchCallback.productCode) {
                case "02030001":
                    //根据返回的数据集取得tradeNo
                    String tradeNo = new JSONObject(data).getString("tradeNo");
                    dispatchCallback.info.setTradeNo(tradeNo);
                    dispatchCallback.listener.onSuccess(dispatchCallback.info);
                    break;
                case "02040001":
                    //取qrCode按':'拆分后的第二段
                    String sandTn = new JSONObject(data).getString("qrCode").split(":")[1];
                    dispatchCallback.info.setSandTn(sandTn);
                    dispatchCallback.listener.onSuccess(dispatchCallback.info);
                    break;
                case "02000002":
                    //根据返回的数据集取得qrCode作为tradeUrl
                    String tradeUrl = new JSONObject(data).getString("qrCode");
                    dispatchCallback.info.setTradeUrl(tradeUrl);
                    dispatchCallback.listener.onSuccess(dispatchCallback.info);
                    break;
                case "06030001":
                    //将返回的数据集交给H5KjWebActivity
                    Intent intent = new Intent(dispatchCallback.activity, H5KjWebActivity.class);
                    intent.putExtra("data", data);
                    dispatchCallback.activity.startActivityForResult(intent, PayUtil.PAY_CODE);
                    break;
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

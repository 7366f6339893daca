package com.pay.paytypelibrary.base;

/**
 * Receives a payment outcome: onSuccess with the order info, onError with a reason.
 */
public interface OnPayResultListener {
    /**
     * 执行成功之后的接口调用
     */
    void onSuccess(OrderInfo resultInfo);

    /**
     * 发生错误时调用
     *
     * @param reason 失败原因
     */
    void onError(String reason);
}

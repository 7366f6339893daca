/*
 * Posted by SandWebViewClient 500 ms after it starts AliPayActivity; finishes the hosting
 * SandWebActivity.
 */
package com.pay.paytypelibrary.activity;

public class AliPayReturnTask implements Runnable {

    public final SandWebViewClient client;

    public AliPayReturnTask(SandWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.finish();
    }
}

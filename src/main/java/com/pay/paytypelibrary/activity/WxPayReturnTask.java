/*
 * Posted 500 ms after a wxpays token id is set as the result; finishes the hosting
 * SandWebActivity.
 */
package com.pay.paytypelibrary.activity;

public class WxPayReturnTask implements Runnable {

    public final SandWebViewClient client;

    public WxPayReturnTask(SandWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.finish();
    }
}

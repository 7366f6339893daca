/*
 * Posted by SandWebViewClient 500 ms after a sandpays result is set; finishes the hosting
 * SandWebActivity.
 */
package com.pay.paytypelibrary.activity;

public class SandPayReturnTask implements Runnable {

    public final SandWebViewClient client;

    public SandPayReturnTask(SandWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.finish();
    }
}

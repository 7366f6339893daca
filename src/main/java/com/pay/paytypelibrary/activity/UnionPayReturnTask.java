/*
 * Posted by SandWebViewClient 500 ms after a unionpays trade number is set as the result; finishes
 * the hosting SandWebActivity.
 */
package com.pay.paytypelibrary.activity;

public class UnionPayReturnTask implements Runnable {

    public final SandWebViewClient client;

    public UnionPayReturnTask(SandWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.finish();
    }
}

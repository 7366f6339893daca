/*
 * Posted 2500 ms after an ok dceppays result; finishes the SandWebActivity unless it is already
 * finishing or isRestricted returns true.
 */
package com.pay.paytypelibrary.activity;

public class DcpReturnTask implements Runnable {

    public final SandWebViewClient client;

    public DcpReturnTask(SandWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (!client.activity.isFinishing() && !client.activity.isRestricted()) {
            client.activity.finish();
        }
    }
}

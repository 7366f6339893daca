/*
 * Short-lived activity that reads the url extra and, 500 ms later on the main thread, runs
 * AliPayLaunchTask, which opens the URL and finishes this activity; absent or unreadable extras
 * finish it at once.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class AliPayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        if (bundle == null) {
            finish();
            return;
        }
        String url = bundle.getString("url");

        new Handler().postDelayed(new AliPayLaunchTask(this, url), 500);
    }
}

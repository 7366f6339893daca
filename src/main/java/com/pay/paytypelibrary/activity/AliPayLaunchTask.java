/*
 * Opens the given intent: URI from the activity and finishes the activity in the finally block,
 * whether the start worked or not.
 */
package com.pay.paytypelibrary.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class AliPayLaunchTask implements Runnable {

	public final String url;
	public final AliPayActivity activity;

	public AliPayLaunchTask(AliPayActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing component and selector drops any explicit target carried by the URI, so the
			// system resolves the intent from its action, data and the browsable category.
			intent.setComponent(null);
			intent.setSelector(null);
			activity.startActivity(intent);
		} catch (Exception ex) {
			Log.e(">", ex.getMessage());
			Toast.makeText(activity, "您未安装支付宝APP", Toast.LENGTH_LONG).show();
		} finally {
			activity.finish();
		}
	}
}

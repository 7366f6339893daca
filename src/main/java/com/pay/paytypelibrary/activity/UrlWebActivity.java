/*
 * Runs SandWebActivity's setup first, so the web view and the orderInfo field already exist, then
 * adjusts both for callers that send only url and hasTitle.
 */
package com.pay.paytypelibrary.activity;

import android.os.Bundle;
import android.view.View;

import com.pay.paytypelibrary.R;
import com.pay.paytypelibrary.base.OrderInfo;

/**
 * Shows the member-wallet or quick-pay page named by the url extra. The title bar shows only
 * when the hasTitle extra is true. Scheme links are handled as on the cashier page.
 */
public class UrlWebActivity extends SandWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers pass no orderInfo: SandWebViewClient fills this one with the page's result.
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}
		// A missing hasTitle extra reads as false, so the title bar is hidden unless the caller
		// asks for it.
		if (!getIntent().getBooleanExtra("hasTitle", false)) {
			findViewById(R.id.title_ll).setVisibility(View.GONE);
		}
	}
}

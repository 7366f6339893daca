/*
 * Hosts the payment web page. onCreate reads the url and orderInfo extras, finishing at once if
 * there are none or reading them throws, then loads the URL in a WebView driven by
 * SandWebViewClient. That client parses the app-scheme URLs the page navigates to, fills
 * orderInfo, sets the result and finishes the activity. onResume restarts WebView timers and
 * onDestroy tears the WebView down.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pay.paytypelibrary.R;
import com.pay.paytypelibrary.base.OrderInfo;

public class SandWebActivity extends Activity {

	/**
	 * Passed in by the caller and changed by SandWebViewClient, which sends it back as the
	 * orderInfo result extra.
	 */
	public OrderInfo orderInfo;

	/**
	 * Stays null when onCreate finishes early, hence the null checks in onResume and onDestroy.
	 */
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window= getWindow();
		window.setNavigationBarColor(Color.WHITE);
		setContentView(R.layout.sand_activity_web);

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
		String url = null;
		try {
			url = bundle.getString("url");
			orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
		} catch (Exception e) {
			finish();
			return;
		}

		ImageButton btn_back=findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView=findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		//设置WebView属性
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 文件访问
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

		//设置Web视图
		webView.setWebViewClient(new SandWebViewClient(this));

		webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
			// 激活WebView为活跃状态，能正常执行网页的响应
			webView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.clearHistory();
			// The client is detached first so no URL callbacks reach this activity during
			// teardown; the view leaves its parent before destroy is called.
			webView.setWebViewClient(null);
			webView.removeAllViews();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}

package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pay.paytypelibrary.R;
import com.pay.paytypelibrary.base.OrderInfo;

public class H5KjWebActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window= getWindow();
		window.setNavigationBarColor(Color.WHITE);
		setContentView(R.layout.sand_activity_web);

		TextView title = findViewById(R.id.tv_head);
		title.setText("");


		ImageButton btn_back=findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// The data extra holds the HTML markup itself, not an address; it is rendered as a
		// document at the end of onCreate.
		String url= getIntent().getStringExtra("data");
		final WebView webView=findViewById(R.id.webview);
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
		webSettings.setDefaultTextEncodingName("UTF-8");

		//设置Web视图
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("sandh5payres://")) {
					OrderInfo orderInfo = new OrderInfo();
					int start = url.indexOf("://") + 3;
					if(start == url.length()){
						orderInfo.setH5PayResAction("no action");
					}else {
						int end = url.indexOf("/", start);
						if (end != -1) {
							orderInfo.setH5PayResAction(url.substring(start, end));
						} else {
							orderInfo.setH5PayResAction(url.substring(start));
						}
					}

					Intent data= new Intent();
					data.putExtra("orderInfo", orderInfo);
					// The result is set before finish so the caller receives orderInfo with
					// RESULT_OK.
					setResult(RESULT_OK,data);
					finish();
					return true;
				}

				return false;
			}

		});

		// With a null base URL, the document's base is about:blank.
		webView.loadDataWithBaseURL(null,url,"text/html","UTF-8",null);
	}


}

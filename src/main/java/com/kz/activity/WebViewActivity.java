/*
 * Opens the "url" extra in a WebView under the "title" extra, with JavaScript on. Every address,
 * the first one and each clicked link, passes through HttpUtils.local before it is loaded.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kz.util.HttpUtils;

/**
 * 网页: 显示传入的标题并打开传入的地址 (我的积分, 系统消息详情)
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview_content);
		Intent it = getIntent();
		((TextView) findViewById(R.id.head_layout_text)).setText(it.getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading tells the WebView the navigation is handled, so the
				// rewritten address is loaded instead of the raw link.
				view.loadUrl(HttpUtils.local(url));
				return true;
			}
		});
		webView.loadUrl(HttpUtils.local(it.getStringExtra("url")));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}
}

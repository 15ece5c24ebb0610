package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;

/**
 * The web page at the extra "url" (about, the menu's activity banner), titled by the page.
 */
public class WebViewActivity extends BaseActivity {

	@InjectView(R.id.webview)
	WebView webview;
	@InjectView(R.id.title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ButterKnife.inject(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open here, not in a browser.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick(R.id.btn_back)
	public void back() {
		AppManager.getAppManager().finishActivity(this);
	}
}

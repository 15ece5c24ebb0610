/*
 * Binds WebViewActivity's webview and title fields and makes the back button call back(). reset
 * nulls the two fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    // onCreate injects before it loads the URL, so title is set by the time the page-finished
    // callback writes the page title into it.
    target.webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  public static void reset(WebViewActivity target) {
    target.webview = null;
    target.title = null;
  }
}

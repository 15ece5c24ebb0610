/*
 * Finds the QQ, Weibo, phone and close views in source by id and gives each one a click listener
 * that forwards the clicked view to LoginActivity.onClick, which tells them apart by id. No fields
 * are bound, so reset has nothing to clear.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.LoginActivity target, Object source) {
    View view;
    // The view local is reused for each lookup; every listener captures target rather than view,
    // so reassigning it does not change listeners already attached.
    view = finder.findRequiredView(source, R.id.login_QQ, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_weibo, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_phone, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.close_login, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.bridetra.meibo.ui.LoginActivity target) {
  }
}

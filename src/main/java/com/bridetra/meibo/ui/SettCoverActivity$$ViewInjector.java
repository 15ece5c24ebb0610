/*
 * Connects SettCoverActivity's cancel and OK text views to its fields and sends clicks on both to
 * its click(View) method. reset nulls the two fields but leaves the listeners attached.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class SettCoverActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.SettCoverActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_caecel, "field 'tv_caecel' and method 'click'");
    target.tv_caecel = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // As with cancel, findRequiredView fails with this description if the id is missing, and the
    // click goes to target.click.
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'click'");
    target.tv_ok = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }
  public static void reset(com.bridetra.meibo.ui.SettCoverActivity target) {
    target.tv_caecel = null;
    target.tv_ok = null;
  }
}

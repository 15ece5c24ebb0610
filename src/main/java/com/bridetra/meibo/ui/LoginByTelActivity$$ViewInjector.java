/*
 * Generated binder that connects LoginByTelActivity to its layout. inject finds the two input
 * fields and three clickable views, and reset clears the field references again.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class LoginByTelActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView with a description string. The three click listeners all
   * forward to the same viewClick method, which tells them apart by view id.
   */
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.LoginByTelActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'");
    target.edit_pwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edit_phoneId, "field 'edit_phone'");
    target.edit_phone = (android.widget.EditText) view;
    // The submit button is only bound for clicks and is not stored in a field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'viewClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.find_pwd_tv, "method 'viewClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'viewClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
  }

  /**
   * Only the two EditText references are nulled. The click listeners stay attached to their views.
   */
  public static void reset(com.bridetra.meibo.ui.LoginByTelActivity target) {
    target.edit_pwd = null;
    target.edit_phone = null;
  }
}

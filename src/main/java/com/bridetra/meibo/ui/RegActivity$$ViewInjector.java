/*
 * Connects RegActivity's layout views to its fields and routes the clicks of four views to its
 * single onClick(View) method. inject looks up each view in the given source by resource id, casts
 * it to its widget type and stores it on the target. It also attaches a forwarding click listener
 * to the submit, get-code, back and login views. reset clears the seven stored fields, so it is
 * meant to run after inject once the views are no longer needed.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class RegActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.RegActivity target, Object source) {
    View view;
    // findRequiredView does not return a missing view; the description string names the field or
    // method in the error ButterKnife reports when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'");
    target.edit_pwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edit_phoneId, "field 'edit_phone'");
    target.edit_phone = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.reg_layout_login, "field 'regLogin_layout'");
    target.regLogin_layout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = (android.widget.Button) view;
    // Each listener forwards the clicked view to target.onClick, which tells the four buttons
    // apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_verifycode, "field 'edit_verifyCode'");
    target.edit_verifyCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btn_getVerifyCode, "field 'btn_VerifyCode' and method 'onClick'");
    target.btn_VerifyCode = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back and login views only get a click listener and no field, which is why reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_tv, "method 'onClick'");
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
  /**
   * Only the field references are nulled; the click listeners stay attached to the views.
   */
  public static void reset(com.bridetra.meibo.ui.RegActivity target) {
    target.edit_pwd = null;
    target.edit_phone = null;
    target.tv_title = null;
    target.regLogin_layout = null;
    target.btn_submit = null;
    target.edit_verifyCode = null;
    target.btn_VerifyCode = null;
  }
}

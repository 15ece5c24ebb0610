/*
 * Looks up each required view in source by id and assigns it to the matching FeedBackActivity
 * field, then attaches click listeners that forward the right button to ok and the back button to
 * back; reset sets the four view fields back to null.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class FeedBackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.FeedBackActivity target, Object source) {
    View view;
    // The description string is what findRequiredView reports if the id cannot be found in source,
    // so each cast below can assume a view came back.
    view = finder.findRequiredView(source, R.id.feedback_input, "field 'feedback_input'");
    target.feedback_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedback_contact, "field 'feedback_contact'");
    target.feedback_contact = (EditText) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    // The same btn_right view fills btn_ok and also gets the listener that calls ok, so disabling
    // btn_ok also blocks that click.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_ok' and method 'ok'");
    target.btn_ok = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.ok(p0);
        }
      });
    // btn_back is bound only to a listener and has no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  public static void reset(com.bridetra.meibo.ui.FeedBackActivity target) {
    target.feedback_input = null;
    target.feedback_contact = null;
    target.title = null;
    target.btn_ok = null;
  }
}

/*
 * Binds EditSignAcitvity's views: inject stores the input, the title and the right button in the
 * activity's fields. It wires the right button to ok() and the back button to back(), and reset
 * clears the three fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class EditSignAcitvity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EditSignAcitvity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editsign_input, "field 'editsign_input'");
    target.editsign_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_ok' and method 'ok'");
    target.btn_ok = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.ok();
        }
      });
    // The back button is wired only for clicks and gets no field, so reset has nothing to clear
    // for it.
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

  public static void reset(EditSignAcitvity target) {
    target.editsign_input = null;
    target.title = null;
    target.btn_ok = null;
  }
}

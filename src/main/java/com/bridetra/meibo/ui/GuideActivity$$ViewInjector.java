/*
 * Wires GuideActivity's enter button so that a tap calls enter(). No view is kept in a field, so
 * reset has nothing to clear.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class GuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuideActivity target, Object source) {
    View view;
    // This throws if the layout has no btn_enter.
    view = finder.findRequiredView(source, R.id.btn_enter, "method 'enter'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.enter();
        }
      });
  }

  public static void reset(GuideActivity target) {
  }
}

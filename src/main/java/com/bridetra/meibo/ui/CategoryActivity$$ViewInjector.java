/*
 * Connects CategoryActivity to its layout: the title view fills its title field, and a tap on the
 * back button calls back().
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class CategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so activity_category must hold both title and
    // btn_back.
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

  public static void reset(CategoryActivity target) {
    target.title = null;
  }
}

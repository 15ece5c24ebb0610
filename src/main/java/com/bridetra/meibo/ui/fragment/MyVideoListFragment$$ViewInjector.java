/*
 * Binds the list view with id xlistview from source into target's xlistview field, failing if it
 * is absent. Clearing that field to null is done by reset.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.ChooseItemListview;

public class MyVideoListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyVideoListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = (ChooseItemListview) view;
  }

  public static void reset(MyVideoListFragment target) {
    target.xlistview = null;
  }
}

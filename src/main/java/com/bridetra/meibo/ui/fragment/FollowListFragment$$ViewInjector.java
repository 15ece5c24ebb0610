/*
 * Binds FollowListFragment's one list view: inject looks up R.id.xlistview in the source and
 * stores it as an XListView, and reset sets that field back to null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.xlistview.XListView;

public class FollowListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = (XListView) view;
  }

  public static void reset(FollowListFragment target) {
    target.xlistview = null;
  }
}

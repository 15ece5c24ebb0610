/*
 * Binds SquareFragment's listview field to the view with id listview in the given source, through
 * ButterKnife's finder, which requires that view to exist; reset sets the field back to null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridetra.meibo.R;

public class SquareFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.fragment.SquareFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
  }

  public static void reset(com.bridetra.meibo.ui.fragment.SquareFragment target) {
    target.listview = null;
  }
}

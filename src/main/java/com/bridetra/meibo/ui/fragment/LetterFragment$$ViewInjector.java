/*
 * Binds and clears LetterFragment's list: inject finds the required R.id.xlistview view in the
 * source and stores it as the PullToRefreshListView field, and reset sets it back to null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridetra.meibo.R;

public class LetterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.fragment.LetterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview, "field 'listView'");
    target.listView = (PullToRefreshListView) view;
  }

  public static void reset(com.bridetra.meibo.ui.fragment.LetterFragment target) {
    target.listView = null;
  }
}

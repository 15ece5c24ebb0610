/*
 * Binds and clears HotFragment's grid: inject finds the required R.id.video_grid view in the
 * source and stores it as the PullToRefreshHeaderGridView field, and reset sets that field back to
 * null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.bridetra.meibo.R;

public class HotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.fragment.HotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_grid, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = (PullToRefreshHeaderGridView) view;
  }

  public static void reset(com.bridetra.meibo.ui.fragment.HotFragment target) {
    target.pullToRefreshGridView = null;
  }
}

/*
 * Binds UnPublishedWork's lv_unpublished_works field to the required XListView with that id in the
 * source, through ButterKnife's finder; reset clears the field back to null once the views are
 * released.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.xlistview.XListView;

public class UnPublishedWork$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.fragment.UnPublishedWork target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_unpublished_works, "field 'lv_unpublished_works'");
    target.lv_unpublished_works = (XListView) view;
  }

  public static void reset(com.bridetra.meibo.ui.fragment.UnPublishedWork target) {
    target.lv_unpublished_works = null;
  }
}

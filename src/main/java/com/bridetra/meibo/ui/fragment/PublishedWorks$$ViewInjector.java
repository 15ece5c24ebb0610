/*
 * Binds the XListView with id lv_published_works from source into target's field of that name,
 * failing if it is absent. Clearing that field is done by reset.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.xlistview.XListView;

public class PublishedWorks$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PublishedWorks target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_published_works, "field 'lv_published_works'");
    target.lv_published_works = (XListView) view;
  }

  public static void reset(PublishedWorks target) {
    target.lv_published_works = null;
  }
}

/*
 * Binds DynamicFragment's two views: inject finds the list and the no-data label by id in the
 * source and casts them into the fragment's fields, and reset sets both back to null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.xlistview.XListView;

public class DynamicFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DynamicFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = (XListView) view;
    view = finder.findRequiredView(source, R.id.nodata_tv, "field 'nodata_tv'");
    target.nodata_tv = (TextView) view;
  }

  public static void reset(DynamicFragment target) {
    target.xlistview = null;
    target.nodata_tv = null;
  }
}

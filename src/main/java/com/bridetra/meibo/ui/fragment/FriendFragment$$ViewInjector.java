/*
 * Binds FriendFragment's list, login button and empty view, and routes clicks on the button to
 * handleClick. inject finds each view by id in the source, casts it into the matching field and
 * sets the click listener on the button; reset sets the three fields back to null.
 */
package com.bridetra.meibo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.ChooseItemListview;

public class FriendFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = (ChooseItemListview) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'handleClick'");
    target.btn_login = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.handleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = (LinearLayout) view;
  }

  public static void reset(FriendFragment target) {
    target.xlistview = null;
    target.btn_login = null;
    target.emptyView = null;
  }
}

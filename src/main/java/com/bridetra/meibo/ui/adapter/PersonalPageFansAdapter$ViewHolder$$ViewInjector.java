/*
 * Binds the five views of a user row to PersonalPageFansAdapter.ViewHolder. It also makes the
 * follow button, the avatar and the name-and-signature block call the holder's handleClick with
 * the tapped view. Each lookup fails with the quoted field text when its id is missing. reset
 * clears only the field references and leaves the click listeners in place.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class PersonalPageFansAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalPageFansAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_sign, "field 'user_sign'");
    target.user_sign = (TextView) view;
    // target is final so the anonymous listeners can capture it, and each tap passes on the
    // clicked view, whose id handleClick switches on.
    view = finder.findRequiredView(source, R.id.user_add_follow, "field 'user_add_follow' and method 'handleClick'");
    target.user_add_follow = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_icon, "field 'user_icon' and method 'handleClick'");
    target.user_icon = (CircleImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name_sign, "field 'user_name_sign' and method 'handleClick'");
    target.user_name_sign = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * The listeners set in inject stay on the views after this and still refer to the holder.
   */
  public static void reset(PersonalPageFansAdapter.ViewHolder target) {
    target.user_sign = null;
    target.user_add_follow = null;
    target.user_icon = null;
    target.user_name = null;
    target.user_name_sign = null;
  }
}

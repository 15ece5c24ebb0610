/*
 * Binds the five views of a comment row: inject finds each required view by resource id within
 * source and casts it into the ViewHolder field of the same name, including the CircleImageView
 * icon and the RelativeLayout container. reset sets all five fields back to null.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class VideoCommentAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required, so a comment layout missing any of these ids fails during inject, and
   * the quoted field name appears in the error.
   */
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.adapter.VideoCommentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_user_name, "field 'comment_user_name'");
    target.comment_user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_time, "field 'comment_time'");
    target.comment_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_user_icon, "field 'comment_user_icon'");
    target.comment_user_icon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.comment_info, "field 'comment_info'");
    target.comment_info = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.comment_detail, "field 'comment_detail'");
    target.comment_detail = (TextView) view;
  }

  /**
   * Clears only the holder's references, in the same order in which inject filled them.
   */
  public static void reset(com.bridetra.meibo.ui.adapter.VideoCommentAdapter.ViewHolder target) {
    target.comment_user_name = null;
    target.comment_time = null;
    target.comment_user_icon = null;
    target.comment_info = null;
    target.comment_detail = null;
  }
}

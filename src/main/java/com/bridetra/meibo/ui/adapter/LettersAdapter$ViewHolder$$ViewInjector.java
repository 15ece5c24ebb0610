/*
 * Binds the five views of a message row to LettersAdapter.ViewHolder fields by id, and reset
 * clears them again. findRequiredView stops with an error naming the field if the inflated
 * view_comment_detail layout lacks one of these ids, and each cast assumes the id belongs to a
 * view of that widget class.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class LettersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LettersAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_user_name, "field 'comment_user_name'");
    target.comment_user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_info, "field 'comment_info'");
    target.comment_info = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.comment_detail, "field 'comment_detail'");
    target.comment_detail = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_time, "field 'comment_time'");
    target.comment_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_user_icon, "field 'comment_user_icon'");
    target.comment_user_icon = (CircleImageView) view;
  }

  /**
   * Drops the holder's references to the bound views.
   */
  public static void reset(LettersAdapter.ViewHolder target) {
    target.comment_user_name = null;
    target.comment_info = null;
    target.comment_detail = null;
    target.comment_time = null;
    target.comment_user_icon = null;
  }
}

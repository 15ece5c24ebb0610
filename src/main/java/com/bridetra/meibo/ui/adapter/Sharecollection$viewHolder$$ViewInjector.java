/*
 * Binds the four views of a Sharecollection row holder: inject looks up each required view by its
 * resource id inside source and casts it into the matching holder field, and reset sets those same
 * four fields back to null.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class Sharecollection$viewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.adapter.Sharecollection.viewHolder target, Object source) {
    View view;
    // The field tv_collection_time is filled from the view with id tv_share_conotent_time. The
    // description string names the field in the error ButterKnife reports if the view is absent.
    view = finder.findRequiredView(source, R.id.tv_share_conotent_time, "field 'tv_collection_time'");
    target.tv_collection_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_share_cover_video, "field 'iv_cover_video'");
    target.iv_cover_video = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_share_conotent_message, "field 'tv_conotent_message'");
    target.tv_conotent_message = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_share_share, "field 'tv_share_share'");
    target.tv_share_share = (TextView) view;
  }

  /**
   * Clears only the references held by the holder, so the row views can be released; it does
   * nothing to the views themselves.
   */
  public static void reset(com.bridetra.meibo.ui.adapter.Sharecollection.viewHolder target) {
    target.tv_collection_time = null;
    target.iv_cover_video = null;
    target.tv_conotent_message = null;
    target.tv_share_share = null;
  }
}

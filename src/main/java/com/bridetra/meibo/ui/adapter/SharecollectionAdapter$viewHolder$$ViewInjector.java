/*
 * Binds the four views of a SharecollectionAdapter row holder: inject finds each required view by
 * resource id within source and casts it into its holder field, and reset nulls those four fields
 * again.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class SharecollectionAdapter$viewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.adapter.SharecollectionAdapter.viewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_share_conotent_message, "field 'tv_conotent_message'");
    target.tv_conotent_message = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_share_cover_video, "field 'iv_cover_video'");
    target.iv_cover_video = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_share_share, "field 'tv_share_share'");
    target.tv_share_share = (TextView) view;
    // tv_collection_time is taken from the view with id tv_share_conotent_time. The quoted
    // description names the field in ButterKnife's error if that view is missing from the row.
    view = finder.findRequiredView(source, R.id.tv_share_conotent_time, "field 'tv_collection_time'");
    target.tv_collection_time = (TextView) view;
  }

  /**
   * Only drops the holder's references to the row views so they can be freed.
   */
  public static void reset(com.bridetra.meibo.ui.adapter.SharecollectionAdapter.viewHolder target) {
    target.tv_conotent_message = null;
    target.iv_cover_video = null;
    target.tv_share_share = null;
    target.tv_collection_time = null;
  }
}

/*
 * Binds the three views of a related-video row: inject finds the required name, description and
 * preview views by resource id inside source and casts them into the VideoHolder fields, and reset
 * nulls those fields.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class VideoCommentAdapter$VideoHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.adapter.VideoCommentAdapter.VideoHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.relative_video_name, "field 'video_name'");
    target.video_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.relative_video_desc, "field 'video_desc'");
    target.video_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.relative_video_preview, "field 'video_preview'");
    target.video_preview = (ImageView) view;
  }

  /**
   * Drops the holder's references to the three row views; the views themselves are untouched.
   */
  public static void reset(com.bridetra.meibo.ui.adapter.VideoCommentAdapter.VideoHolder target) {
    target.video_name = null;
    target.video_desc = null;
    target.video_preview = null;
  }
}

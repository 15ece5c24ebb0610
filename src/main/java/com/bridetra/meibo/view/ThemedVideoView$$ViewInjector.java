/*
 * Binds ThemedVideoView's annotated fields to the views in its inflated layout and wires three of
 * them to handleClick; reset clears those fields again. inject receives a finder and the source to
 * search, and each findRequiredView call fails with the given description if its id is missing.
 * The assignments go straight into the target's package-visible fields, so field names and types
 * must match the annotated ones.
 */
package com.bridetra.meibo.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class ThemedVideoView$$ViewInjector {
  /**
   * target is final so that the anonymous click listeners below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final ThemedVideoView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'video_view' and method 'handleClick'");
    target.video_view = (TextureVideoView) view;
    // Each listener passes on the clicked view, so handleClick can switch on its id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleClick(p0);
        }
      });
    target.friend_play_time = (TextView) finder.findRequiredView(source, R.id.friend_play_time, "field 'friend_play_time'");
    view = finder.findRequiredView(source, R.id.video_progress, "field 'video_progress'");
    target.video_progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.video_container, "field 'video_container'");
    target.video_container = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.friend_pb_videodetail, "field 'friend_pb_videodetail'");
    target.friend_pb_videodetail = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.video_cover, "field 'video_cover' and method 'handleClick'");
    target.video_cover = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_control, "field 'video_control' and method 'handleClick'");
    target.video_control = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * Nulls every injected field so target no longer refers to the views; the listeners set by
   * inject stay on the views.
   */
  public static void reset(ThemedVideoView target) {
    target.video_view = null;
    target.friend_play_time = null;
    target.video_progress = null;
    target.video_container = null;
    target.friend_pb_videodetail = null;
    target.video_cover = null;
    target.video_control = null;
  }
}

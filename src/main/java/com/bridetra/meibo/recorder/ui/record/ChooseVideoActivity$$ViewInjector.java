/*
 * Binds the views of ChooseVideoActivity's layout into its fields by id and gives three of them
 * click handling. The back button, the next button and the video area each get a listener that
 * forwards the clicked view to the activity's one handleClick method. reset clears the same ten
 * fields, so inject must run before the activity touches them.
 */
package com.bridetra.meibo.recorder.ui.record;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.VideoCutSeekBar;

public class ChooseVideoActivity$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails with an error carrying
   * the quoted description when the layout lacks that id. So a renamed or removed view is caught
   * when the activity is set up, not later at first use.
   */
  public static void inject(final ButterKnife.Finder finder, final com.bridetra.meibo.recorder.ui.record.ChooseVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_play_time, "field 'tv_play_time'");
    target.tv_play_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.vsb_view, "field 'vsb_view'");
    target.vsb_view = (VideoCutSeekBar) view;
    // rl_video, btn_back and btn_right share one handler; handleClick tells them apart by the
    // clicked view's id.
    view = finder.findRequiredView(source, R.id.rl_video, "field 'rl_video' and method 'handleClick'");
    target.rl_video = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'handleClick'");
    target.btn_back = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rg_select_video, "field 'rg_select_video'");
    target.rg_select_video = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'video_view'");
    target.video_view = (TextureView) view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
    target.iv_play = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'handleClick'");
    target.btn_right = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
  }
  /**
   * Drops every reference inject set, so the activity holds no views after this; it must not use
   * these fields until inject runs again.
   */
  public static void reset(com.bridetra.meibo.recorder.ui.record.ChooseVideoActivity target) {
    target.tv_play_time = null;
    target.tv_start_time = null;
    target.vsb_view = null;
    target.rl_video = null;
    target.btn_back = null;
    target.rg_select_video = null;
    target.video_view = null;
    target.iv_play = null;
    target.tv_end_time = null;
    target.btn_right = null;
  }
}

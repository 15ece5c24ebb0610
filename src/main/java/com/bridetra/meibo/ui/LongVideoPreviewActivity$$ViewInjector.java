/*
 * Generated binder for LongVideoPreviewActivity. inject looks up the video view, title, right
 * button, play icon and back button, stores each in the activity's fields, and attaches listeners.
 * Touches on the video go to videoViewTouch, and clicks on the three buttons go to handleClick.
 * reset nulls the same five fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class LongVideoPreviewActivity$$ViewInjector {
  /**
   * Fields are assigned in the order the views are found. Each view is cast to the widget type its
   * field declares.
   */
  public static void inject(ButterKnife.Finder finder, final LongVideoPreviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'video_view' and method 'videoViewTouch'");
    target.video_view = (android.widget.VideoView) view;
    // The listener returns whatever videoViewTouch returns. That method returns false, so the
    // event is not marked as consumed and the view's own touch handling still runs.
    view.setOnTouchListener(
      new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(
          android.view.View p0,
          android.view.MotionEvent p1
        ) {
          return target.videoViewTouch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'handleClick'");
    target.btn_right = (android.widget.Button) view;
    // The right button, the play icon and the back button share one handleClick, which switches on
    // the view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.preview_play, "field 'imagePlay' and method 'handleClick'");
    target.imagePlay = (android.widget.ImageView) view;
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
    target.btn_back = (android.widget.Button) view;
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
   * Clears every field that inject assigned. The listeners remain attached to the views.
   */
  public static void reset(LongVideoPreviewActivity target) {
    target.video_view = null;
    target.tv_title = null;
    target.btn_right = null;
    target.imagePlay = null;
    target.btn_back = null;
  }
}

/*
 * Binds the preview screen's views to VideoPreviewActivity fields and routes touch and click
 * events to its handlers; reset clears the fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class VideoPreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.VideoPreviewActivity target, Object source) {
    View view;
    // The touch listener returns videoViewTouch's result, so that method decides whether the touch
    // is consumed.
    view = finder.findRequiredView(source, R.id.video_view, "field 'video_view' and method 'videoViewTouch'");
    target.video_view = (android.widget.VideoView) view;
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
    // preview_play and play_cancel both go to handleClick, which switches on the view id, so the
    // ids here must match its cases.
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
    // progressBar and progressTv get no listeners; the activity only changes their visibility and
    // values.
    view = finder.findRequiredView(source, R.id.uploadProgressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    // play_upload calls uploaderFile, which also switches on the id, so this id must match its
    // case.
    view = finder.findRequiredView(source, R.id.play_upload, "field 'uploadBtn' and method 'uploaderFile'");
    target.uploadBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.uploaderFile(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressTv, "field 'progressTv'");
    target.progressTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.play_cancel, "field 'cancelBtn' and method 'handleClick'");
    target.cancelBtn = (android.widget.Button) view;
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
   * Clears all six field references; the listeners stay on the views.
   */
  public static void reset(com.bridetra.meibo.ui.VideoPreviewActivity target) {
    target.video_view = null;
    target.imagePlay = null;
    target.progressBar = null;
    target.uploadBtn = null;
    target.progressTv = null;
    target.cancelBtn = null;
  }
}

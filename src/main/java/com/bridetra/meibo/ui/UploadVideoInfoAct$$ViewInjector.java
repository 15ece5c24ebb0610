/*
 * Wires the description screen's layout to UploadVideoInfoAct. inject looks up each view id in
 * source, stores the view in the matching field and attaches click listeners that call back into
 * the activity. reset clears the stored fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class UploadVideoInfoAct$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.UploadVideoInfoAct target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every id here must exist in activity_upload_videoinfo.
    view = finder.findRequiredView(source, R.id.des_text, "field 'desText'");
    target.desText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    // tv_cover and btn_right both call publishVideo, which tells them apart by view id, so these
    // ids must match the cases in its switch.
    view = finder.findRequiredView(source, R.id.tv_cover, "field 'tv_cover' and method 'publishVideo'");
    target.tv_cover = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.publishVideo(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'publishVideo'");
    target.btn_right = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.publishVideo(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.im_vover, "field 'im_vover'");
    target.im_vover = (android.widget.ImageView) view;
    // btn_back gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.back(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views.
   */
  public static void reset(com.bridetra.meibo.ui.UploadVideoInfoAct target) {
    target.desText = null;
    target.title = null;
    target.tv_cover = null;
    target.btn_right = null;
    target.im_vover = null;
  }
}

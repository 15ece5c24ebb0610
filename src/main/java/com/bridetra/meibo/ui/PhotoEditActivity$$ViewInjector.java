/*
 * Binds PhotoEditActivity's photo ImageView and connects two buttons: btn_right calls crop() and
 * btn_back calls back(). reset clears only photo, the one view kept.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class PhotoEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = (ImageView) view;
    // The right button has no field, yet findRequiredView still throws if activity_photo_edit
    // lacks it.
    view = finder.findRequiredView(source, R.id.btn_right, "method 'crop'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.crop();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  public static void reset(PhotoEditActivity target) {
    target.photo = null;
  }
}

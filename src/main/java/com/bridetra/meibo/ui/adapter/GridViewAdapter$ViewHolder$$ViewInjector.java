/*
 * Binds the four views of a grid video cell to the fields of GridViewAdapter.ViewHolder, and reset
 * clears them again. Each lookup goes through ButterKnife's findRequiredView, which stops with an
 * error quoting the field text if the id is missing from the inflated view; the casts assume each
 * id belongs to a view of the matching class.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.NetWorkImageView;

public class GridViewAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GridViewAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'userIconImg'");
    target.userIconImg = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.preview_img, "field 'previewImg'");
    target.previewImg = (NetWorkImageView) view;
    view = finder.findRequiredView(source, R.id.video_desc, "field 'descTv'");
    target.descTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.playnum, "field 'playNum'");
    target.playNum = (TextView) view;
  }

  /**
   * Sets every bound field back to null so the holder no longer refers to the views it was given.
   */
  public static void reset(GridViewAdapter.ViewHolder target) {
    target.userIconImg = null;
    target.previewImg = null;
    target.descTv = null;
    target.playNum = null;
  }
}

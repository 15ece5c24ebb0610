/*
 * Binds the views of one collection list row into a CollectionAdapter.viewHolder and clears them
 * again. inject looks up each view by its resource id through the finder and casts it into the
 * matching holder field. reset sets the same five fields back to null, so the holder stops
 * referring to the row's views.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class CollectionAdapter$viewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.adapter.CollectionAdapter.viewHolder target, Object source) {
    View view;
    // The quoted field name is the description findRequiredView uses in its error when the id is
    // not found under the source view.
    view = finder.findRequiredView(source, R.id.iv_cover_video, "field 'iv_cover_video'");
    target.iv_cover_video = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_throughing, "field 'tv_throughing'");
    target.tv_throughing = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_not_through, "field 'tv_not_through'");
    target.tv_not_through = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_conotent_message, "field 'tv_conotent_message'");
    target.tv_conotent_message = (TextView) view;
    // The time field is filled from the view with id tv_conotent_time, so the field name and the
    // id differ here.
    view = finder.findRequiredView(source, R.id.tv_conotent_time, "field 'tv_collection_time'");
    target.tv_collection_time = (TextView) view;
  }

  public static void reset(com.bridetra.meibo.ui.adapter.CollectionAdapter.viewHolder target) {
    target.iv_cover_video = null;
    target.tv_throughing = null;
    target.tv_not_through = null;
    target.tv_conotent_message = null;
    target.tv_collection_time = null;
  }
}

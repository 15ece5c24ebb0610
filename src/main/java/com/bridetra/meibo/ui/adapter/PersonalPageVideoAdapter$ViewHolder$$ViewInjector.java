/*
 * Looks up each of the video row's seven views by id in the given source and casts it into the
 * matching field of PersonalPageVideoAdapter.ViewHolder. For five of them it also installs a click
 * listener that forwards to the holder's onViewClick, which then branches on the view id. reset
 * sets the same seven fields back to null so the holder stops referring to the row's views.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.ThemedVideoView;

public class PersonalPageVideoAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalPageVideoAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source; the text names the field and method
    // so that the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.video_share, "field 'video_share' and method 'onViewClick'");
    target.video_share = (ThemedButton) view;
    // Each listener passes the tapped view through, so one handler serves all five buttons by
    // reading its id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_delete, "field 'video_delete' and method 'onViewClick'");
    target.video_delete = (ThemedButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onViewClick(p0);
        }
      });
    // The video view and the play-button image are bound to fields only and get no click listener
    // here.
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoview'");
    target.videoview = (ThemedVideoView) view;
    view = finder.findRequiredView(source, R.id.video_comment, "field 'video_comment' and method 'onViewClick'");
    target.video_comment = (ThemedButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_heart, "field 'video_heart' and method 'onViewClick'");
    target.video_heart = (ThemedButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.videoview_playbtn, "field 'videoview_playbtn'");
    target.videoview_playbtn = (ImageView) view;
    // The layout id videodesc and the field name video_desc are spelled differently, and each must
    // stay in step with its own side.
    view = finder.findRequiredView(source, R.id.videodesc, "field 'video_desc' and method 'onViewClick'");
    target.video_desc = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onViewClick(p0);
        }
      });
  }

  public static void reset(PersonalPageVideoAdapter.ViewHolder target) {
    target.video_share = null;
    target.video_delete = null;
    target.videoview = null;
    target.video_comment = null;
    target.video_heart = null;
    target.videoview_playbtn = null;
    target.video_desc = null;
  }
}

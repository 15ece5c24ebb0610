/*
 * Connects the fields of a PersonalPageActivity to views found in `source` by resource id, and
 * routes clicks from eight of those views to the activity's single `handleClick` method. `inject`
 * must run after the activity's layout is set, because each lookup is a required one. `reset`
 * clears the twelve field references that `inject` filled.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.ThemedRadioButton;

public class PersonalPageActivity$$ViewInjector {
  /**
   * The finder searches `source` for each view; the activity passes itself here. Each clickable
   * view gets its own anonymous listener, and every one of them calls `handleClick`, which then
   * picks the action by view id.
   */
  public static void inject(ButterKnife.Finder finder, final PersonalPageActivity target, Object source) {
    View view;
    // The description string names the field and method that need this view, so a layout without
    // this id fails with a message pointing at them.
    view = finder.findRequiredView(source, R.id.personalpage_add_follow, "field 'personalpage_add_follow' and method 'handleClick'");
    target.personalpage_add_follow = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    // This field and the icon, title and name fields below take no click listener. Their view is
    // cast and assigned in one step, without passing through `view`.
    target.frame_content = (FrameLayout) finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
    view = finder.findRequiredView(source, R.id.personalpage_user_location, "field 'personalpage_user_location'");
    target.personalpage_user_location = (TextView) view;
    view = finder.findRequiredView(source, R.id.personalpage_video, "field 'personalpage_video' and method 'handleClick'");
    target.personalpage_video = (ThemedRadioButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    target.personalpage_user_icon = (CircleImageView) finder.findRequiredView(source, R.id.personalpage_user_icon, "field 'personalpage_user_icon'");
    view = finder.findRequiredView(source, R.id.personalpage_follow, "field 'personalpage_follow' and method 'handleClick'");
    target.personalpage_follow = (ThemedRadioButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personalpage_redirect, "field 'personalpage_redirect' and method 'handleClick'");
    target.personalpage_redirect = (ThemedRadioButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    // The layout id `title` feeds the field `personalpage_title`. The id and field names differ,
    // so changing either side means keeping the `@InjectView` annotation and this lookup in step.
    target.personalpage_title = (TextView) finder.findRequiredView(source, R.id.title, "field 'personalpage_title'");
    view = finder.findRequiredView(source, R.id.personalpage_user_name, "field 'personalpage_user_name'");
    target.personalpage_user_name = (TextView) view;
    // `btn_right` and `btn_back` are shared-looking ids bound to the differently named fields
    // `personalpage_btn_right` and `personalpage_btn_back`.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'personalpage_btn_right' and method 'handleClick'");
    target.personalpage_btn_right = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'personalpage_btn_back' and method 'handleClick'");
    target.personalpage_btn_back = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personalpage_fans, "field 'personalpage_fans' and method 'handleClick'");
    target.personalpage_fans = (ThemedRadioButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
    // `user_simple_info` gets only a click listener and no field, so `reset` has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.user_simple_info, "method 'handleClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * Nulls the twelve fields set by `inject`. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(PersonalPageActivity target) {
    target.personalpage_add_follow = null;
    target.frame_content = null;
    target.personalpage_user_location = null;
    target.personalpage_video = null;
    target.personalpage_user_icon = null;
    target.personalpage_follow = null;
    target.personalpage_redirect = null;
    target.personalpage_title = null;
    target.personalpage_user_name = null;
    target.personalpage_btn_right = null;
    target.personalpage_btn_back = null;
    target.personalpage_fans = null;
  }
}

/*
 * Binds the views of EditPersonalInfoActivity and routes their clicks: inject looks up each
 * required view in source through the finder and stores seven of them in the activity's fields. It
 * gives six views a listener that passes the clicked view to handleClick: the two title-bar
 * buttons and the four change rows. reset clears the same seven fields so the activity stops
 * holding them. inject has to run after the activity's layout is set, because every lookup is
 * required.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class EditPersonalInfoActivity$$ViewInjector {
  /**
   * findRequiredView fails when the id is not found in source; the quoted text names the field or
   * method for that failure message.
   */
  public static void inject(final ButterKnife.Finder finder, final EditPersonalInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'handleClick'");
    target.btn_right = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    // The R.id.btn_back view is stored in the field btn_left, so here the id and the field name
    // differ.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_left' and method 'handleClick'");
    target.btn_left = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    target.user_sex = (TextView) finder.findRequiredView(source, R.id.user_sex, "field 'user_sex'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'user_icon'");
    target.user_icon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_sign, "field 'user_sign'");
    target.user_sign = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'user_nickname'");
    target.user_nickname = (TextView) view;
    // The four change rows get only a click listener and no field; handleClick tells them apart by
    // view id.
    view = finder.findRequiredView(source, R.id.change_icon, "method 'handleClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_nickname, "method 'handleClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_sex, "method 'handleClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_sign, "method 'handleClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners that inject set stay on the views.
   */
  public static void reset(EditPersonalInfoActivity target) {
    target.btn_right = null;
    target.btn_left = null;
    target.user_sex = null;
    target.title = null;
    target.user_icon = null;
    target.user_sign = null;
    target.user_nickname = null;
  }
}

/*
 * Fills a PrivateListAdapter.ViewHolder's five fields (icon, name, message, time, count) from one
 * row view. reset nulls the same five fields.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class PrivateListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivateListAdapter.ViewHolder target, Object source) {
    View view;
    // source is the row. findRequiredView throws if the row layout lacks any of these ids, so
    // every letter row needs all five.
    view = finder.findRequiredView(source, R.id.letter_user_icon, "field 'icon'");
    target.icon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.letter_user_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.letter_message, "field 'message'");
    target.message = (TextView) view;
    view = finder.findRequiredView(source, R.id.letter_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = (TextView) view;
  }

  public static void reset(PrivateListAdapter.ViewHolder target) {
    target.icon = null;
    target.name = null;
    target.message = null;
    target.time = null;
    target.count = null;
  }
}

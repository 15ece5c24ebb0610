/*
 * Binds the menu row's label, count badge, right arrow and icon to MenuAdapter.ViewHolder by id,
 * and reset nulls them. findRequiredView fails with the quoted field name when the inflated
 * item_menulist view lacks one of these ids.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class MenuAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MenuAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_tab_tv, "field 'tv'");
    target.tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.hint_tv, "field 'hint_tv'");
    target.hint_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.menu_tab_right_icon, "field 'arrow_iv'");
    target.arrow_iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.menu_tab_icon, "field 'iv'");
    target.iv = (ImageView) view;
  }

  /**
   * Clears the holder's four view references.
   */
  public static void reset(MenuAdapter.ViewHolder target) {
    target.tv = null;
    target.hint_tv = null;
    target.arrow_iv = null;
    target.iv = null;
  }
}

/*
 * Fills MainActivity's six view fields from its layout and hooks up three taps: the avatar and the
 * name both call openUserPage(), and the signature calls editSign(). reset, reached through
 * ButterKnife.reset, nulls all six fields, so the activity keeps no views after it.
 */
package com.bridetra.meibo.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    // Each findRequiredView throws if its id is absent, so activity_main needs all six ids. The
    // description string only names the field or method in that error.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer_layout'");
    target.drawer_layout = (DrawerLayout) view;
    // menu stays a plain View because MainActivity only hands it to the drawer as the panel to
    // test, open and close.
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
    view = finder.findRequiredView(source, R.id.menu_list, "field 'menu_list'");
    target.menu_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.menu_user_icon, "field 'menu_user_icon' and method 'openUserPage'");
    target.menu_user_icon = (CircleImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.openUserPage();
        }
      });
    // The listener leads to the same method as the icon's, so a tap on either opens the personal
    // page.
    view = finder.findRequiredView(source, R.id.menu_user_name, "field 'menu_user_name' and method 'openUserPage'");
    target.menu_user_name = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.openUserPage();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_user_sign, "field 'menu_user_sign' and method 'editSign'");
    target.menu_user_sign = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.editSign();
        }
      });
  }

  public static void reset(MainActivity target) {
    target.drawer_layout = null;
    target.menu = null;
    target.menu_list = null;
    target.menu_user_icon = null;
    target.menu_user_name = null;
    target.menu_user_sign = null;
  }
}

/*
 * Binds a TabsActivity's title and two tab views, and hooks up three taps: tab_left calls
 * select(0), tab_right calls select(1), and the back button calls back(). select takes an index,
 * so each listener passes a fixed number instead of the tapped view. reset clears the three
 * fields.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

/**
 * Serves MessageActivity and CollectionsActivity too: ButterKnife looks the injector up through
 * the superclasses.
 */
public class TabsActivity$$ViewInjector {
  /**
   * This runs from showTabs after activity_tabs is set as the content. Before that the ids are not
   * there and findRequiredView would throw.
   */
  public static void inject(ButterKnife.Finder finder, final TabsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_left, "field 'tab_left' and method 'select'");
    target.tab_left = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.select(0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_right, "field 'tab_right' and method 'select'");
    target.tab_right = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.select(1);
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

  public static void reset(TabsActivity target) {
    target.title = null;
    target.tab_left = null;
    target.tab_right = null;
  }
}

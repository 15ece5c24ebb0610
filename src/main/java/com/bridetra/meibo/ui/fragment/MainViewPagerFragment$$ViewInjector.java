/*
 * Binds the widgets and click handlers of MainViewPagerFragment from an inflated layout. inject
 * looks up each view by id through the ButterKnife finder, casts it to the field's type and stores
 * it on the target. For the clickable ids it also installs a listener that forwards to a method of
 * the target. reset later clears the same fields, so the two calls bracket the life of one view
 * hierarchy.
 */
package com.bridetra.meibo.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.MyProgressBar;
import com.bridetra.meibo.view.PagerSlidingTabStrip;

public class MainViewPagerFragment$$ViewInjector {
  /**
   * source is the root handed to the finder, which is the inflated fragment view in onCreateView.
   * findRequiredView throws when an id is absent, with the quoted text in its message, so a layout
   * lacking any of these ids fails here instead of leaving a null field behind.
   */
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.fragment.MainViewPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_upload_uploading, "field 'll_upload_uploading'");
    target.ll_upload_uploading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.ll_upload_success, "field 'll_upload_success'");
    target.ll_upload_success = (RelativeLayout) view;
    // The toggle button both fills a field and gets a listener. The clicked View is dropped
    // because onClick takes no argument.
    view = finder.findRequiredView(source, R.id.toggleMenu_btn, "field 'toggleMenu' and method 'onClick'");
    target.toggleMenu = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
    // The upload-video button has no field, only a listener that calls chooseVideo.
    view = finder.findRequiredView(source, R.id.btn_upload_video, "method 'chooseVideo'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.chooseVideo();
        }
      });
    // handleClick receives the clicked view so it can branch on its id. The same forwarding is
    // installed below on the reset button and on the three share views.
    view = finder.findRequiredView(source, R.id.btn_upload_close, "field 'btn_upload_close' and method 'handleClick'");
    target.btn_upload_close = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progress_upload, "field 'progress_upload'");
    target.progress_upload = (MyProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_video_icon, "field 'iv_video_icon'");
    target.iv_video_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_qqspace, "field 'll_qqspace' and method 'handleClick'");
    target.ll_qqspace = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_upload_reset, "field 'btn_upload_reset' and method 'handleClick'");
    target.btn_upload_reset = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_upload_fail, "field 'll_upload_fail'");
    target.ll_upload_fail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_weixinfriends, "field 'll_weixinfriends' and method 'handleClick'");
    target.ll_weixinfriends = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_upload, "field 'view_upload'");
    // The panel container is kept as a plain View, since only its visibility is changed.
    target.view_upload = (View) view;
    view = finder.findRequiredView(source, R.id.ll_weibo, "field 'll_weibo' and method 'handleClick'");
    target.ll_weibo = (LinearLayout) view;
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
   * Nulls all fourteen fields set by inject, so the fragment does not keep references to a
   * discarded view hierarchy. The click listeners set on those views are not removed here.
   */
  public static void reset(com.bridetra.meibo.ui.fragment.MainViewPagerFragment target) {
    target.ll_upload_uploading = null;
    target.mViewPager = null;
    target.mTabStrip = null;
    target.ll_upload_success = null;
    target.toggleMenu = null;
    target.btn_upload_close = null;
    target.progress_upload = null;
    target.iv_video_icon = null;
    target.ll_qqspace = null;
    target.btn_upload_reset = null;
    target.ll_upload_fail = null;
    target.ll_weixinfriends = null;
    target.view_upload = null;
    target.ll_weibo = null;
  }
}

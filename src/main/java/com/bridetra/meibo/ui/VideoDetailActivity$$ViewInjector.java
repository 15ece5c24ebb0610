/*
 * Wires the video detail screen's back, report (btn_right) and send buttons so that each click is
 * passed to the activity's handleClick with the clicked view. findRequiredView is used for all
 * three, so inject fails on a layout that lacks any of these ids.
 */
package com.bridetra.meibo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class VideoDetailActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.VideoDetailActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.btn_back, "method 'handleClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
						android.view.View p0) {
					target.handleClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.btn_right, "method 'handleClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
						android.view.View p0) {
					target.handleClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.btn_send, "method 'handleClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
						android.view.View p0) {
					target.handleClick(p0);
				}
			});
	}

	/**
	 * Empty because inject stores no references on target, only click listeners on its views.
	 */
	public static void reset(com.bridetra.meibo.ui.VideoDetailActivity target) {
	}
}

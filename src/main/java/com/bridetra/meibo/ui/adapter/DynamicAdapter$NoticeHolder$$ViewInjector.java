/*
 * Wires a notice row holder to its layout: inject finds six views by id in the source, casts each
 * one to its widget type and stores it in the holder, and reset sets those six fields back to
 * null. Both plain image views and the circular user icon are bound, so the layout must hold every
 * one of these ids.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class DynamicAdapter$NoticeHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DynamicAdapter.NoticeHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_imageview_1, "field 'iv_imageview_1'");
        target.iv_imageview_1 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
        target.userIcon = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = (TextView) view;
        view = finder.findRequiredView(source, R.id.lastcontent_tv, "field 'lastContent'");
        target.lastContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_imageview_2, "field 'iv_imageview_2'");
        target.iv_imageview_2 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
        target.time_tv = (TextView) view;
    }

    /**
     * Drops each view reference so the holder no longer keeps the row's views.
     */
    public static void reset(DynamicAdapter.NoticeHolder target) {
        target.iv_imageview_1 = null;
        target.userIcon = null;
        target.userName = null;
        target.lastContent = null;
        target.iv_imageview_2 = null;
        target.time_tv = null;
    }
}

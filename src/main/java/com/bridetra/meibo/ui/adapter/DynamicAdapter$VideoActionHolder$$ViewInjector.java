/*
 * Wires a video-action row holder to its layout: inject finds five views by id, casts them and
 * stores them, and reset clears those five fields.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class DynamicAdapter$VideoActionHolder$$ViewInjector {
    /**
     * A missing id makes findRequiredView fail with the quoted field text. The arrow_iv view is
     * stored as videoImg, so the layout's arrow_iv must be an ImageView.
     */
    public static void inject(ButterKnife.Finder finder, final DynamicAdapter.VideoActionHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = (TextView) view;
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
        target.userIcon = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.lastcontent_tv, "field 'lastContent'");
        target.lastContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
        target.time_tv = (TextView) view;
        view = finder.findRequiredView(source, R.id.arrow_iv, "field 'videoImg'");
        target.videoImg = (ImageView) view;
    }

    /**
     * Each of the five bound fields returns to null.
     */
    public static void reset(DynamicAdapter.VideoActionHolder target) {
        target.userName = null;
        target.userIcon = null;
        target.lastContent = null;
        target.time_tv = null;
        target.videoImg = null;
    }
}

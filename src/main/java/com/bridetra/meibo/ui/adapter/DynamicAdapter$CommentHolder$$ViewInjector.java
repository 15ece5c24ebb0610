/*
 * Wires a comment row holder to its layout: inject looks up six views by id in the given source
 * and stores each one, cast to its widget type, in the matching holder field. reset sets the same
 * six fields back to null. inject has to run before the adapter reads any field.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class DynamicAdapter$CommentHolder$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field text when an id is absent, so every id here
     * must exist in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final DynamicAdapter.CommentHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.time_tv, "field 'time_tv'");
        target.time_tv = (TextView) view;
        view = finder.findRequiredView(source, R.id.comment_content, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.lastcontent_tv, "field 'lastContent'");
        target.lastContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = (TextView) view;
        view = finder.findRequiredView(source, R.id.arrow_iv, "field 'videoImg'");
        target.videoImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
        target.userIcon = (CircleImageView) view;
    }

    public static void reset(DynamicAdapter.CommentHolder target) {
        target.time_tv = null;
        target.content = null;
        target.lastContent = null;
        target.userName = null;
        target.videoImg = null;
        target.userIcon = null;
    }
}

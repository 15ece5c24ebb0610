/*
 * Binds the views of one row's holder from a found layout and routes clicks to the holder's shared
 * handler, then clears those bindings again. inject looks up each required view by id, casts it
 * into the matching holder field and, for the clickable ones, attaches a listener that forwards
 * the clicked view to handleClick, where the view's id selects the action. reset nulls every field
 * that inject filled, so it only makes sense after inject on the same holder.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.ThemedVideoView;

public class FriendVideoListAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FriendVideoListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_share, "field 'video_share' and method 'handleClick'");
        target.video_share = (ThemedButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.user_add_follow, "field 'user_add_follow' and method 'handleClick'");
        target.user_add_follow = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.user_icon, "field 'user_icon' and method 'handleClick'");
        target.user_icon = (CircleImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        // The play button, video view, time and name views are only bound to fields; no click
        // listener is attached to them.
        view = finder.findRequiredView(source, R.id.videoview_playbtn, "field 'videoview_playbtn'");
        target.videoview_playbtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.videoview, "field 'videoview'");
        target.videoview = (ThemedVideoView) view;
        view = finder.findRequiredView(source, R.id.video_time, "field 'video_time'");
        target.video_time = (TextView) view;
        // The layout id videodesc feeds the field named video_desc, so the id and the field name
        // differ on purpose and must be changed together.
        view = finder.findRequiredView(source, R.id.videodesc, "field 'video_desc' and method 'handleClick'");
        target.video_desc = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.video_comment, "field 'video_comment' and method 'handleClick'");
        target.video_comment = (ThemedButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
        target.user_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.video_heart, "field 'video_heart' and method 'handleClick'");
        target.video_heart = (ThemedButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
        // This view gets a click listener but no field, so reset has nothing to clear for it; its
        // clicks share the user_icon branch in handleClick.
        view = finder.findRequiredView(source, R.id.user_name_sign, "method 'handleClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.handleClick(p0);
                    }
                });
    }

    /**
     * Nulls exactly the ten fields inject assigned, leaving the click listeners already set on the
     * views in place.
     */
    public static void reset(FriendVideoListAdapter.ViewHolder target) {
        target.video_share = null;
        target.user_add_follow = null;
        target.user_icon = null;
        target.videoview_playbtn = null;
        target.videoview = null;
        target.video_time = null;
        target.video_desc = null;
        target.video_comment = null;
        target.user_name = null;
        target.video_heart = null;
    }
}

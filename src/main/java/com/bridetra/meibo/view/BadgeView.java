package com.bridetra.meibo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A badge (the red dot) over a corner of a target view. The constructor puts the target into a
 * FrameLayout in its place, the badge on top of it; show and hide toggle the badge.
 */
public class BadgeView extends TextView {
	/** Gravity of the badge positions 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
	private static final int[] POSITIONS = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	private final FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, POSITIONS[1]);

	public BadgeView(Context context, View target) {
		super(context);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
		container.addView(this, mParams);
	}

	public void setBadgePosition(int position) {
		mParams.gravity = POSITIONS[position - 1];
		setLayoutParams(mParams);
	}

	/** Margins from the sides that the badge's position puts it against. */
	public void setBadgeMargin(int horizontal, int vertical) {
		int gravity = mParams.gravity;
		mParams.setMargins((gravity & Gravity.LEFT) == Gravity.LEFT ? horizontal : 0, (gravity & Gravity.TOP) == Gravity.TOP ? vertical : 0,
				(gravity & Gravity.RIGHT) == Gravity.RIGHT ? horizontal : 0, (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? vertical : 0);
		setLayoutParams(mParams);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}

package com.bridetra.meibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for network pictures (banner, category and cover cells); ImageLoader fills it.
 */
public class NetWorkImageView extends ImageView {

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.bridetra.meibo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridetra.meibo.view.xlistview.XListView;

/**
 * The pull-to-refresh list of the video lists whose rows can be checked (setChoiceMode).
 */
public class ChooseItemListview extends XListView {

	public ChooseItemListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

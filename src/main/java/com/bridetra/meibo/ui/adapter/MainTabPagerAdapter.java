package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.fragment.FriendFragment;
import com.bridetra.meibo.ui.fragment.HotFragment;
import com.bridetra.meibo.ui.fragment.SquareFragment;

/**
 * The main screen's pages under the tab strip: hot videos, the category square and the friends'
 * videos. The friends' page is index 2, the one whose players MainViewPagerFragment tells to
 * stop scrolling.
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {

	private static final int[] TITLES = { R.string.tab_hot, R.string.tab_square, R.string.tab_friend };

	private Context mContext;

	public MainTabPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return HotFragment.newInstance(-1);
		case 1:
			return new SquareFragment();
		default:
			return new FriendFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(TITLES[position]);
	}
}

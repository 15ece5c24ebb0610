package com.bridetra.meibo.ui;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;

/**
 * A screen of two tabs under a title (MessageActivity, CollectionsActivity); the chosen tab's
 * fragment fills the rest.
 */
public abstract class TabsActivity extends BaseActivity {

	@InjectView(R.id.title)
	TextView title;
	@InjectView(R.id.tab_left)
	TextView tab_left;
	@InjectView(R.id.tab_right)
	TextView tab_right;

	private Fragment[] pages;

	/** Shows the title, the tabs named leftId and rightId, and the tab selected (0 or 1). */
	protected void showTabs(int titleId, int leftId, int rightId, Fragment left, Fragment right, int selected) {
		setContentView(R.layout.activity_tabs);
		ButterKnife.inject(this);
		title.setText(titleId);
		tab_left.setText(leftId);
		tab_right.setText(rightId);
		pages = new Fragment[] { left, right };
		select(selected);
	}

	@OnClick({ R.id.tab_left, R.id.tab_right })
	public void select(int tab) {
		tab_left.setBackgroundResource(tab == 0 ? R.drawable.personoalpage_tab_selected : 0);
		tab_right.setBackgroundResource(tab == 1 ? R.drawable.personoalpage_tab_selected : 0);
		replaceFragment(R.id.frame_content, pages[tab]);
	}

	@OnClick(R.id.btn_back)
	public void back() {
		AppManager.getAppManager().finishActivity(this);
	}
}

package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.fragment.HotFragment;
import com.bridetra.meibo.util.AppManager;

/**
 * 栏目: the videos and the banner of one category (HotFragment in category mode), under its name.
 */
public class CategoryActivity extends BaseActivity {

	@InjectView(R.id.title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ButterKnife.inject(this);
		title.setText(getIntent().getStringExtra("categoryName"));
		// SquareFragment puts the id as an int, HotFragment's banner as a String.
		Object id = getIntent().getExtras().get("categoryId");
		int categoryId = id instanceof Integer ? (Integer) id : Integer.parseInt(String.valueOf(id));
		if (savedInstanceState == null) {
			replaceFragment(R.id.frame_content, HotFragment.newInstance(categoryId));
		}
	}

	@OnClick(R.id.btn_back)
	public void back() {
		AppManager.getAppManager().finishActivity(this);
	}
}

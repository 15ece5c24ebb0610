package com.bridetra.meibo.ui;

import android.os.Bundle;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.fragment.PublishedWorks;
import com.bridetra.meibo.ui.fragment.UnPublishedWork;

/**
 * 我的作品: the user's published videos, and those in review or turned down.
 */
public class CollectionsActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabs(R.string.collectionwork, R.string.txt_published, R.string.txt_unpublished, new PublishedWorks(),
				new UnPublishedWork(), 0);
	}
}

package com.bridetra.meibo.ui;

import android.os.Bundle;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.fragment.DynamicFragment;
import com.bridetra.meibo.ui.fragment.LetterFragment;

/**
 * 消息: the dynamics and the letter contacts; the extra "tab" chooses the letters with 1.
 */
public class MessageActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabs(R.string.txt_message, R.string.txt_dynamic, R.string.txt_letter, new DynamicFragment(),
				new LetterFragment(), getIntent().getIntExtra("tab", 0));
	}
}

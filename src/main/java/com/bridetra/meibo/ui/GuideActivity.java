package com.bridetra.meibo.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridetra.meibo.R;

/**
 * 引导页: SplashActivity shows it once per upgrade; its button goes on to the main screen.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ButterKnife.inject(this);
	}

	@OnClick(R.id.btn_enter)
	public void enter() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

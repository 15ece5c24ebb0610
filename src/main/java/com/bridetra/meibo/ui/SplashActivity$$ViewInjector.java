package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SplashActivity target, Object source) {
    View view;
    // findRequiredView fails if activity_splash lacks splash_view.
    view = finder.findRequiredView(source, R.id.splash_view, "field 'splashImg'");
    target.splashImg = (ImageView) view;
  }

  public static void reset(SplashActivity target) {
    target.splashImg = null;
  }
}

package com.bridetra.meibo.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.util.AppManager;

/**
 * Base of the app's screens: kept on the AppManager stack, its requests cancelled with it, a
 * progress dialog and the fragment swaps of its content.
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		RequestManager.cancelAll(this);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** Queues request, tagged so that it is cancelled when this screen is destroyed. */
	public void executeRequest(Request<?> request) {
		request.setTag(this);
		RequestManager.addRequest(request);
	}

	public void showProgress(String title, String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Shows fragment in the container containerId, in place of what it held. */
	public void replaceFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}
}

package com.bridetra.meibo.ui.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.bridetra.meibo.net.RequestManager;

/**
 * Base of the list fragments: their requests are cancelled with them.
 */
public class BaseFragment extends Fragment {

	/** Queues request, tagged so that it is cancelled when this fragment is destroyed. */
	public void executeRequest(Request<?> request) {
		request.setTag(this);
		RequestManager.addRequest(request);
	}

	@Override
	public void onDestroy() {
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
}

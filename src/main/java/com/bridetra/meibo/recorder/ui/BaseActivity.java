package com.bridetra.meibo.recorder.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bridetra.meibo.recorder.log.Logger;
import com.yixia.camera.model.MediaObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base of the recorder's screens: a progress dialog, and the recording (MediaObject) kept in its
 * object file between screens.
 */
public class BaseActivity extends Activity {

	private ProgressDialog progressDialog;

	public void showProgress(String title, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
	}

	/** The recording saved at objFilePath; null when it can't be read. */
	public static MediaObject restoneMediaObject(String objFilePath) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(objFilePath));
			try {
				return (MediaObject) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** Saves mediaObject to its object file. */
	public static boolean saveMediaObject(MediaObject mediaObject) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mediaObject.getObjectFilePath()));
			try {
				out.writeObject(mediaObject);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}
}

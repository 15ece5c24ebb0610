/*
 * Wraps an Android Dialog around the view_alertdialog layout and fills its views by id. builder()
 * must run before any other method, because each of them uses the mView or mDialog it creates. The
 * title and buttons keep the layout's visibility until their setters make them visible.
 */
package com.bridetra.meibo.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridetra.meibo.R;

/**
 * A centred dialog with a title, a message and up to two buttons, built in chained calls:
 * builder().setMsg(..).setNegativeButton(..).setPositiveButton(..).show(). Either button runs
 * its listener, if any, and closes the dialog.
 */
public class AlertDialog {
	private final Context mContext;
	private Dialog mDialog;
	private View mView;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog builder() {
		// Inflated with no parent; the dialog's window becomes its container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(mView);
		return this;
	}

	public AlertDialog setTitle(String title) {
		TextView view = (TextView) mView.findViewById(R.id.alert_title);
		view.setText(title);
		view.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		((TextView) mView.findViewById(R.id.alert_msg)).setText(msg);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(R.id.alert_negative, text, listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(R.id.alert_positive, text, listener);
		return this;
	}

	/**
	 * Sets the button's text and shows it. Calling this again for the same id replaces the earlier
	 * text and listener.
	 */
	private void setButton(int id, String text, final View.OnClickListener listener) {
		TextView button = (TextView) mView.findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs while the dialog is still showing; dismiss comes
				// after it.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}

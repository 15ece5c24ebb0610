package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's callback of a login or share.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

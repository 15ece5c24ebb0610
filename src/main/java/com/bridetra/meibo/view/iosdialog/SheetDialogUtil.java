/*
 * Builds ready-made action-sheet dialogs. Each factory creates an ActionSheetDialog, calls
 * builder() before setting the title and cancel behaviour, then adds one blue item per string in a
 * fixed array, all sharing the caller's click listener. None of them calls show, so the caller
 * must.
 */
package com.bridetra.meibo.view.iosdialog;

import android.content.Context;

public class SheetDialogUtil {
	/**
	 * Array order sets the order in which items are added to each sheet.
	 */
	public static final String[] REPORT_TXT = { "色情", "暴力", "侵权", "欺诈", "骚扰", "其他" };
	public static final String[] SHARE_TO_TXT = { "分享至QQ空间", "分享至新浪微博", "分享至微信朋友圈", "分享给微信好友", "转发到我的美播" };
	public static final String[] CHANGE_ICON_TXT = { "从相册选择", "拍照" };
	public static final String[] CHANGE_SEX_TXT = { "男", "女" };

	public static ActionSheetDialog getReportDialog(Context context, ActionSheetDialog.OnSheetItemClickListener listener) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		// Unlike the other factories, this sheet turns off both back-key and outside-touch
		// cancelling, so neither closes it.
		dialog.builder().setTitle("请选择您要举报的内容").setCancelable(false).setCanceledOnTouchOutside(false);
		addItem(dialog, REPORT_TXT, listener);
		return dialog;
	}
	
	public static ActionSheetDialog getShareToDialog(Context context, ActionSheetDialog.OnSheetItemClickListener listener) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.builder().setTitle("分享到。。。").setCancelable(true).setCanceledOnTouchOutside(true);
		addItem(dialog, SHARE_TO_TXT, listener);
		return dialog;
	}
	
	public static ActionSheetDialog getChangeIconDialog(Context context, ActionSheetDialog.OnSheetItemClickListener listener) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		// This sheet and the sex picker get no title.
		dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
		addItem(dialog, CHANGE_ICON_TXT, listener);
		return dialog;
	}
	
	public static ActionSheetDialog getChangeSexDialog(Context context, ActionSheetDialog.OnSheetItemClickListener listener) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
		addItem(dialog, CHANGE_SEX_TXT, listener);
		return dialog;
	}
	
	/**
	 * Adds every entry in array order, each with the blue colour and the same listener; an empty
	 * array adds nothing.
	 */
	private static void addItem(ActionSheetDialog dialog, String[] items, ActionSheetDialog.OnSheetItemClickListener listener){
		for (int i = 0; i < items.length; i++) {
			dialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue, listener);
		}
	}
}

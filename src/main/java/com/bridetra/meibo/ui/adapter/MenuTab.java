/*
 * Defines the five side-menu entries, each with a drawable and a string resource, a target
 * activity class and a badge count. The enum constants are single shared instances, so a count set
 * through setNumber is seen by every reader, such as MenuAdapter, until it is changed again.
 */
package com.bridetra.meibo.ui.adapter;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.CollectionsActivity;
import com.bridetra.meibo.ui.MessageActivity;
import com.bridetra.meibo.ui.SettingsActivity;

public enum MenuTab {
	/** 动态 */
	DYNAMIC(R.drawable.dynamic_icon_nor, R.string.txt_dynamic, MessageActivity.class), 
	/** 私信 */
	LETTER(R.drawable.msg_icon_nor, R.string.txt_letter, MessageActivity.class),
	/** 收藏 */
	COLL(R.drawable.coll, R.string.collectionwork,CollectionsActivity.class),	
	/** 设置 */
	SETTING(R.drawable.setting_icon_nor, R.string.txt_setting,SettingsActivity.class),
	/** 活动 */
	ACTIVITY;

	private int iconResId;
	private int textId;
	private Class<?> clz;	
	private int number;

	private MenuTab(int iconId, int txt, Class<?> clz) {
		iconResId = iconId;
		setTextId(txt);
		this.clz = clz;
		number = 0;
	}
	
	private MenuTab(){}

	private MenuTab(int iconId, int txt, Class<?> clz, int hint) {
		iconResId = iconId;
		setTextId(txt);
		this.clz = clz;
		number = hint;
	}
	
	public static MenuTab getByIndex(int posi) {
		// Looks up an entry by declaration order, so 2 gives COLL; an index outside 0..4 throws
		// ArrayIndexOutOfBoundsException.
		return values()[posi];
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public Class<?> getClz() {
		return clz;
	}

	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public int getTextId() {
		return textId;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}

/*
 * Shows a popup list with the two blog filters, "world" and "friend", anchored to a button. The
 * chosen text goes straight to the given listener. The entry marked as selected comes from
 * selectStr, which starts at the "world" string.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.widget.Button;

import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;

import java.util.Arrays;

/**
 * 首页的博客过滤菜单：全部 / 好友。选中项的文字原样交给监听。
 */
public class FilterMenu {

	private Activity activity;

	private Button anchor;

	private MispPopWindowListener listener;

	/**
	 * 当前选中的过滤项，初始为"全部"
	 */
	private String selectStr;

	public FilterMenu(Activity activity, Button anchor, MispPopWindowListener listener) {
		this.activity = activity;
		this.anchor = anchor;
		this.listener = listener;
		this.selectStr = activity.getString(R.string.filter_world);
	}

	/**
	 * Nothing in this class updates the selection when an item is picked, so the listener's owner
	 * must call this to keep the mark in step.
	 */
	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}

	public void show() {
		MispPopListWindow popWin = new MispPopListWindow(activity, listener, Arrays.asList(
				activity.getString(R.string.filter_world), activity.getString(R.string.filter_friend)));
		popWin.setLocation(0);
		popWin.setShowTitleFlag(false);
		// The popup list is rebuilt on each call, and selectStr tells it which entry to mark.
		popWin.showWindow(anchor, selectStr);
	}
}

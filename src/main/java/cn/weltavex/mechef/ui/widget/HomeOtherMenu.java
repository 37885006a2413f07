/*
 * Shows a one-entry popup menu, "add friends", under the given view and forwards the picked text
 * to the listener.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.view.View;

import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;

import java.util.Arrays;

/**
 * 首页右上角的其它菜单：添加好友
 */
public class HomeOtherMenu {

	private Activity activity;

	private View anchor;

	private MispPopWindowListener listener;

	public HomeOtherMenu(Activity activity, View anchor, MispPopWindowListener listener) {
		this.activity = activity;
		this.anchor = anchor;
		this.listener = listener;
	}

	public void show() {
		MispPopListWindow popWin = new MispPopListWindow(activity, listener,
				Arrays.asList(activity.getString(R.string.other_menu_add_friends)));
		popWin.setLocation(0);
		popWin.setShowTitleFlag(false);
		// Passes no selected text, unlike FilterMenu.
		popWin.showWindow(anchor, null);
	}
}

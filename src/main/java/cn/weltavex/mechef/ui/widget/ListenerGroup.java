/*
 * Attaches one click or long-click listener to each listed child ID under a root view.
 */
package cn.weltavex.mechef.ui.widget;

import android.view.View;

/**
 * 给一组控件设置同一个监听，找不到的ID跳过
 */
public class ListenerGroup {

	/**
	 * The IDs are looked up under root only, so an ID outside that subtree is silently skipped.
	 */
	public static void setOnClickListener(View root, int[] ids, View.OnClickListener listener) {
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	public static void setOnLongClickListener(View root, int[] ids, View.OnLongClickListener listener) {
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setOnLongClickListener(listener);
			}
		}
	}
}

/*
 * Lets MispListAdapter ask the screen that owns the list for each row's view type, the number of
 * types, and the row view itself.
 */
package cn.weltavex.misp.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表界面给MispListAdapter提供行的类型和View
 *
 */
public interface MispListViewInteface {

	/**
	 * 行的类型，0到getItemTypeCount()-1
	 */
	public int getItemViewType(Object item);

	public int getItemTypeCount();

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object item);
}

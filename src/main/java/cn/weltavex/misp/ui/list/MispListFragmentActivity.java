/*
 * Single-layout list activity: every item reports type 0 of 1, and getView inflates listViewRes's
 * item layout afresh on each call, ignoring the recycled view, before passing it and the item cast
 * to E to getListItemView.
 */
package cn.weltavex.misp.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带listview 且只有一种类型布局的activity基类
 * 
 * 
 */
public abstract class MispListFragmentActivity<E> extends
		MispBaseListFragmentActivity<E> {

	@Override
	public int getItemViewType(Object object) {
		return 0;
	}

	@Override
	public int getItemTypeCount() {
		return 1;
	}

	@Override
	public final View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent, Object object) {

		convertView = inflater.inflate(listViewRes.getListItemView(), null);

		@SuppressWarnings("unchecked")
		E item = (E) object;

		return getListItemView(convertView, item);
	}

	public abstract View getListItemView(View convertView, E item);
}

/*
 * Adapts the list owned by a MispListActivity or MispListFragment, holding that same List object
 * rather than a copy, so the owner refills it in place and then calls notifyDataSetChanged. Row
 * types and row views are delegated to the MispListViewInteface.
 */
package cn.weltavex.misp.ui.list;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weltavex.misp.ui.model.ListViewResInfo;

/**
 * 列表适配器：数据就是界面持有的同一个List，行由MispListViewInteface生成
 *
 */
public class MispListAdapter<E> extends BaseAdapter {

	private Context context;

	private MispListViewInteface listScreen;

	private ListViewResInfo listViewRes;

	private List<E> dataList;

	public MispListAdapter(Context context, MispListViewInteface listScreen, ListViewResInfo listViewRes,
			List<E> dataList) {
		this.context = context;
		this.listScreen = listScreen;
		this.listViewRes = listViewRes;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public E getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows move.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return listScreen.getItemViewType(getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		// At least 1, since a list adapter must report one or more view types.
		return Math.max(1, listScreen.getItemTypeCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return listScreen.getView(LayoutInflater.from(context), convertView, parent, getItem(position));
	}
}

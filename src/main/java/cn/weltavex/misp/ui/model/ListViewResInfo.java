/*
 * Configures a list screen: the id of the list view, the row layout inflated for each row, which
 * kind of list to bind, and which activity a row click opens, with or without a result.
 */
package cn.weltavex.misp.ui.model;

/**
 * 列表资源：列表控件ID、行布局、列表类型、点击行时打开的界面
 *
 */
public class ListViewResInfo {

	private int listView;

	private int listItemView;

	/**
	 * 1 ListView, 2 MispGridView, 3 PullToRefreshListView
	 */
	private int listType = 1;

	/**
	 * Null means a row click opens nothing.
	 */
	@SuppressWarnings("rawtypes")
	private Class clickActivityClass;

	/**
	 * No setter assigns it, so it stays false and clicks use startActivityForResult.
	 */
	private boolean noResult;

	public int getListView() {
		return listView;
	}

	public void setListView(int listView) {
		this.listView = listView;
	}

	public int getListItemView() {
		return listItemView;
	}

	public void setListItemView(int listItemView) {
		this.listItemView = listItemView;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@SuppressWarnings("rawtypes")
	public Class getClickActivityClass() {
		return clickActivityClass;
	}

	@SuppressWarnings("rawtypes")
	public void setClickActivityClass(Class clickActivityClass) {
		this.clickActivityClass = clickActivityClass;
	}

	/**
	 * true时点击行用startActivity打开，否则用startActivityForResult
	 */
	public boolean isNoResult() {
		return noResult;
	}
}

/*
 * Base activity that keeps one list of items, binds it to a plain list, a grid or a
 * pull-to-refresh list chosen by listViewRes, and refills it from HTTP replies. onCreate wires the
 * view and then calls loadSendList. When a reply arrives, handle passes its payload to
 * loadListRecv and copies the result into dataList. The adapter holds that same list instance, so
 * every update changes the list in place and then calls repaint. Clicked items are cast to E and
 * passed to hooks that subclasses can override.
 */
package cn.weltavex.misp.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispGridView;
import cn.weltavex.misp.ui.base.MispHttpFragmentActivtiy;
import cn.weltavex.misp.ui.model.ListViewResInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 带有listView的activity基类
 * 
 * 
 */
public abstract class MispBaseListFragmentActivity<E> extends
		MispHttpFragmentActivtiy implements MispListViewInteface,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	private FuegoLog log = FuegoLog.getLog(getClass());

	// 数据列表
	private List<E> dataList = new ArrayList<E>();

	/**
	 * Subclasses fill this in before onCreate reaches its switch. Its list type, view id, item
	 * layout and click target drive the setup and click handling below.
	 */
	protected ListViewResInfo listViewRes = new ListViewResInfo();

	private MispListAdapter<E> adapter;
	private ListView listView;

	private PullToRefreshListView mPullRefreshListView;

	// 是否给具有滚动的listview设置高度（比如ScrollView套有一个ListView）
	private boolean isAdapterForScrollView = false;

	/**
	 * This is a one-way switch: once it is set, every repaint also stretches listView to the
	 * height of all its rows, so the list can sit inside a scrolling parent.
	 */
	public void setAdapterForScrollView() {
		isAdapterForScrollView = true;
	}

	// 发送请求 加载listview
	public abstract void loadSendList();

	// 返回数据 解析listview
	public abstract List<E> loadListRecv(Object obj);

	/**
	 * Hook for list type 3, the pull-to-refresh list. A subclass reloads here and calls
	 * OnRefreshComplete to end the refresh.
	 */
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Only valid for list type 3, because mPullRefreshListView is assigned nowhere else.
	 */
	public void OnRefreshComplete() {
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void onLastItemVisible() {

	}

	public List<E> getDataList() {
		return dataList;
	}

	/**
	 * Copies into the existing list so the adapter keeps seeing the same instance. A null argument
	 * is ignored, and nothing is repainted either way.
	 */
	public void setDataList(List<E> dataList) {
		if (dataList != null) {
			this.dataList.clear();
			this.dataList.addAll(dataList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter shares dataList by reference. This activity is also passed as the list
		// interface, whose view-type and getView methods the subclass supplies.
		adapter = new MispListAdapter<E>(this, this, listViewRes, dataList);

		// Type 1 is a ListView, 2 a MispGridView, and 3 a PullToRefreshListView whose inner
		// ListView gets the adapter. Any other value wires no view, and a view that is not found
		// is skipped.
		switch (listViewRes.getListType()) {
		case 1:
			listView = (ListView) findViewById(listViewRes.getListView());
			if(listView!=null){
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
			}
			
			break;
		case 2:
			MispGridView gridView = (MispGridView) findViewById(listViewRes.getListView());
			if(gridView!=null){
			gridView.setAdapter(adapter);

			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
			}
			break;
		case 3:
			mPullRefreshListView = (PullToRefreshListView) findViewById(listViewRes
					.getListView());
			if (mPullRefreshListView != null) {
				listView = mPullRefreshListView.getRefreshableView();
				mPullRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								OnPullToRefresh(refreshView);
							}
						});
				mPullRefreshListView.setOnLastItemVisibleListener(this);
				if (listView != null) {
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
					listView.setOnItemLongClickListener(this);
				}

			}
			break;
		}

		// The request goes out before the first notify; its data arrives later through handle.
		loadSendList();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Replaces the contents: a null or empty argument leaves the list empty, so refreshList(null)
	 * turns three rows into none.
	 */
	public void refreshList(List<E> newDataList) {
		dataList.clear();

		if (!ValidatorUtil.isEmpty(newDataList)) {

			dataList.addAll(newDataList);

		}

		repaint();
	}

	/**
	 * Adds to the end. A null or empty argument changes nothing, but the list is still repainted.
	 */
	public void appendList(List<E> newDataList) {
		if (!ValidatorUtil.isEmpty(newDataList)) {

			dataList.addAll(newDataList);

		}

		repaint();
	}

	/**
	 * Does nothing before onCreate has built the adapter.
	 */
	public void repaint() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			if (isAdapterForScrollView)
				adapterForScrollView();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// getItemAtPosition skips the header a pull-to-refresh list adds
		E item = (E) parent.getItemAtPosition(position);

		onItemListLongClick(parent, view, id, item);

		// Returning false reports the long press as not consumed.
		return false;
	}

	public void onItemListLongClick(AdapterView<?> parent, View view, long id,
			E item) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handle(MispHttpMessage msg) {
		// On failure dataList keeps its old rows. On success it is cleared first, so an empty
		// reply empties the list.
		if (msg.isSuccess()) {
			dataList.clear();
			List<E> newDataList = loadListRecv(msg.getMessage().obj);

			if (!ValidatorUtil.isEmpty(newDataList)) {
				dataList.addAll(newDataList);
			}
			repaint();
		} else {
			log.error("query product failed");

			showMessage(msg);
		}
	}

	/**
	 * Final, so subclasses react through onItemListClick, which receives the row's data already
	 * cast to E.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		E item = (E) parent.getItemAtPosition(position);

		onItemListClick(parent, view, id, item);
	}

	/**
	 * Measures each row with no size limits and sets listView's height to the rows plus their
	 * dividers, so it shows every row without scrolling.
	 */
	private void adapterForScrollView() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows are summed, plus one divider between each pair. For example, three rows of 50 px
		// with a 2 px divider give 150 + 2*2 = 154; no rows give 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public void onItemListClick(AdapterView<?> parent, View view, long id,
			E item) {
		// With no click target nothing happens. Otherwise the item travels as the SELECT_ITEM
		// extra, so E must be Serializable or the cast throws.
		if (listViewRes.getClickActivityClass() != null) {
			Intent intent = new Intent(this,
					listViewRes.getClickActivityClass());

			intent.putExtra("SELECT_ITEM", (Serializable) item);

			// The result comes back under request code 1 unless listViewRes says no result is
			// wanted.
			if (listViewRes.isNoResult()) {
				startActivity(intent);
			} else
				startActivityForResult(intent, 1);
		}
	}

	public MispListAdapter<E> getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Replaces only the field used by repaint and getAdapter; views wired in onCreate keep the
	 * original adapter.
	 */
	public void setAdapter(MispListAdapter<E> adapter) {
		this.adapter = adapter;
	}
}

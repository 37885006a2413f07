/*
 * Base activity that binds a list, a grid or a pull-to-refresh list to one MispListAdapter over a
 * single shared dataList, and fills it from a request reply. onCreate builds the adapter, binds
 * the view chosen by listViewRes.getListType(), then calls loadSendList and repaint. listViewRes
 * must be filled before onCreate reaches that switch. The reply arrives in handle, which refills
 * dataList from loadListRecv and repaints. Rows are drawn through the MispListViewInteface
 * methods, and clicks become item callbacks.
 */
package cn.weltavex.misp.ui.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.service.http.HttpListener;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.base.MispGridView;
import cn.weltavex.misp.ui.model.ListViewResInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带列表的activity基类：MispBaseListFragmentActivity与MispListFragmentActivity合在一起，
 * 建在MispBaseActivtiy上。列表类型 1 ListView，2 MispGridView，3 PullToRefreshListView。
 * 
 */
public abstract class MispListActivity<E> extends MispBaseActivtiy implements HttpListener,
		MispListViewInteface, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * Named after the concrete subclass through getClass().
	 */
	private FuegoLog log = FuegoLog.getLog(getClass());

	// 数据列表，构造时就有，initData里也能用
	private List<E> dataList = new ArrayList<E>();

	/**
	 * Read in onCreate to find and bind the list view, so its list id and type must be set by
	 * then.
	 */
	protected ListViewResInfo listViewRes = new ListViewResInfo();

	/**
	 * Created in onCreate; until then repaint does nothing.
	 */
	private MispListAdapter<E> adapter;

	/**
	 * Set only for types 1 and 3, so with a grid it stays null and adapterForScrollView does
	 * nothing.
	 */
	private ListView listView;

	/**
	 * Non-null only for type 3, which OnRefreshComplete relies on.
	 */
	private PullToRefreshListView mPullRefreshListView;

	// 是否给具有滚动的listview设置高度（比如ScrollView套有一个ListView）
	private boolean isAdapterForScrollView = false;

	/**
	 * Makes every later repaint resize the list to the total height of all its rows.
	 */
	public void setAdapterForScrollView() {
		isAdapterForScrollView = true;
	}

	/**
	 * 发送请求加载列表，默认什么也不做
	 */
	public void loadSendList() {

	}

	/**
	 * 解析请求返回的数据为列表行，默认没有行
	 */
	public List<E> loadListRecv(Object obj) {
		// A null result leaves the list empty, since handle clears it first.
		return null;
	}

	/**
	 * 填写一行，convertView是由listViewRes.getListItemView()生成的行布局
	 */
	public abstract View getListItemView(View convertView, E item);

	/**
	 * Called by the pull-to-refresh listener on type 3 lists; a subclass reloads here and then
	 * calls OnRefreshComplete to end the refreshing state.
	 */
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 结束下拉刷新（只有列表类型3有下拉刷新）
	 */
	public void OnRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Registered only for type 3 lists, and does nothing here.
	 */
	@Override
	public void onLastItemVisible() {

	}

	public List<E> getDataList() {
		return dataList;
	}

	/**
	 * A null argument is ignored. This does not repaint; call repaint() afterwards.
	 */
	public void setDataList(List<E> dataList) {
		// Copies into the list the adapter holds instead of replacing the field, so the adapter
		// keeps seeing the current data. Passing getDataList() itself does nothing, because
		// clearing would otherwise empty it before the copy.
		if (dataList != null && dataList != this.dataList) {
			this.dataList.clear();
			this.dataList.addAll(dataList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter holds this same list object, so every update refills it in place.
		adapter = new MispListAdapter<E>(this, this, listViewRes, dataList);

		// An unknown type binds nothing, so no rows show and no clicks are delivered.
		switch (listViewRes.getListType()) {
		case 1:
			listView = (ListView) findViewById(listViewRes.getListView());
			if (listView != null) {
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
			}
			break;
		case 2:
			// The grid gets the same adapter and listeners; listView stays null for it.
			MispGridView gridView = (MispGridView) findViewById(listViewRes.getListView());
			if (gridView != null) {
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(this);
				gridView.setOnItemLongClickListener(this);
			}
			break;
		case 3:
			mPullRefreshListView = (PullToRefreshListView) findViewById(listViewRes.getListView());
			if (mPullRefreshListView != null) {
				// The adapter and click listeners go on the inner ListView, whose positions
				// include the refresh header.
				listView = mPullRefreshListView.getRefreshableView();
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
		default:
			break;
		}

		// The request is sent after the view is bound, so the reply in handle() repaints an
		// adapter that is already attached.
		loadSendList();
		// Paints whatever dataList already holds, such as rows put there by setDataList before
		// onCreate.
		repaint();
	}

	/**
	 * A null or empty list leaves the view empty.
	 */
	public void refreshList(List<E> newDataList) {
		// Passing the held list itself only repaints; clearing first would empty it before addAll
		// copied from it.
		if (newDataList == dataList) {
			repaint();
			return;
		}
		dataList.clear();
		if (!ValidatorUtil.isEmpty(newDataList)) {
			dataList.addAll(newDataList);
		}
		repaint();
	}

	/**
	 * Rows are added at the end; a null or empty list, or the held list itself, adds nothing but
	 * still repaints.
	 */
	public void appendList(List<E> newDataList) {
		if (!ValidatorUtil.isEmpty(newDataList) && newDataList != dataList) {
			dataList.addAll(newDataList);
		}
		repaint();
	}

	public void repaint() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			// Measures again after each notify, so the height follows the row count.
			if (isAdapterForScrollView) {
				adapterForScrollView();
			}
		}
	}

	/**
	 * A successful reply replaces the whole list with what loadListRecv returns.
	 */
	@Override
	public void handle(MispHttpMessage msg) {
		// The list is cleared before loadListRecv runs, so loadListRecv sees an empty
		// getDataList(), and a null or empty result leaves no rows.
		if (msg.isSuccess()) {
			dataList.clear();
			List<E> newDataList = loadListRecv(msg.getMessage().obj);
			// The identity check covers a loadListRecv that returns getDataList() itself, which
			// has just been cleared.
			if (!ValidatorUtil.isEmpty(newDataList) && newDataList != dataList) {
				dataList.addAll(newDataList);
			}
			repaint();
		} else {
			log.error("load list failed, error code " + msg.getErrorCode());
			// On failure the rows already shown stay as they were.
			showMessage(msg);
		}
	}

	/**
	 * Every row uses type 0.
	 */
	@Override
	public int getItemViewType(Object item) {
		return 0;
	}

	@Override
	public int getItemTypeCount() {
		return 1;
	}

	/**
	 * A new row is inflated from listViewRes.getListItemView() on every call, as in
	 * MispListFragmentActivity: getListItemView implementations set only part of a row, so a
	 * recycled row would keep another item's state.
	 */
	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object item) {
		convertView = inflater.inflate(listViewRes.getListItemView(), parent, false);

		@SuppressWarnings("unchecked")
		E e = (E) item;
		return getListItemView(convertView, e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the header a pull-to-refresh list adds
		Object item = parent.getItemAtPosition(position);
		// A null item, as a header row may give, produces no callback.
		if (item != null) {
			onItemListClick(parent, view, id, (E) item);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null) {
			onItemListLongClick(parent, view, id, (E) item);
		}
		// the long click is not consumed
		return false;
	}

	public void onItemListLongClick(AdapterView<?> parent, View view, long id, E item) {

	}

	/**
	 * Opens listViewRes' clickActivityClass with the row under "SELECT_ITEM" when one is set.
	 */
	public void onItemListClick(AdapterView<?> parent, View view, long id, E item) {
		if (listViewRes.getClickActivityClass() != null) {
			Intent intent = new Intent(this, listViewRes.getClickActivityClass());
			// Rows must be Serializable when a click target is set, or this cast throws
			// ClassCastException.
			intent.putExtra("SELECT_ITEM", (Serializable) item);
			if (listViewRes.isNoResult()) {
				startActivity(intent);
			} else {
				// Request code 1; the result comes back through this activity's onActivityResult.
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Sizes the ListView to show every row at once, for a list nested in a ScrollView.
	 */
	private void adapterForScrollView() {
		// Grid lists and lists not yet bound keep their height unchanged.
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Dividers sit only between rows: three rows of 50 with a divider of 2 give 150 + 2 * 2 =
		// 154, and an empty list gives 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, len - 1));
		listView.setLayoutParams(params);
	}

	public MispListAdapter<E> getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}
}

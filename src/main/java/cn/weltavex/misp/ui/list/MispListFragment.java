/*
 * Fragment version of MispListActivity: the same shared dataList and MispListAdapter, bound to
 * views found in the root that MispBaseFragment.onCreateView returns. The binding is rebuilt each
 * time that view is created. loadSendList, loadListRecv and getListItemView are abstract here. A
 * row click does nothing unless onItemListClick is overridden, and there is no ScrollView sizing.
 */
package cn.weltavex.misp.ui.list;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.service.http.HttpListener;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.base.MispGridView;
import cn.weltavex.misp.ui.model.ListViewResInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带列表的Fragment基类，与MispListActivity相同，列表在onCreateView里绑定在根View中
 *
 */
public abstract class MispListFragment<E> extends MispBaseFragment implements HttpListener, MispListViewInteface,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	private FuegoLog log = FuegoLog.getLog(getClass());

	// 数据列表，构造时就有，initRes里也能用
	private List<E> dataList = new ArrayList<E>();

	/**
	 * Read in onCreateView, so the list id and type must be set before the view is created.
	 */
	protected ListViewResInfo listViewRes = new ListViewResInfo();

	/**
	 * Replaced by a new adapter on each onCreateView, always over the same dataList.
	 */
	private MispListAdapter<E> adapter;

	/**
	 * Reset in each onCreateView; stays null for grids and unknown types.
	 */
	private ListView listView;

	private PullToRefreshListView mPullRefreshListView;

	// 发送请求 加载listview
	public abstract void loadSendList();

	// 返回数据 解析listview
	public abstract List<E> loadListRecv(Object obj);

	public abstract View getListItemView(View convertView, E item);

	/**
	 * Called by the type 3 refresh listener; call OnRefreshComplete when done to end the
	 * refreshing state.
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

	@Override
	public void onLastItemVisible() {

	}

	public List<E> getDataList() {
		return dataList;
	}

	/**
	 * A null argument is ignored. This does not repaint; call repaint() afterwards. Callable
	 * before the views exist.
	 */
	public void setDataList(List<E> dataList) {
		// Copies into the held list so the adapter, which shares it, sees the data; passing the
		// held list itself would otherwise clear it before copying.
		if (dataList != null && dataList != this.dataList) {
			this.dataList.clear();
			this.dataList.addAll(dataList);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null root skips all binding, but loadSendList still runs below.
		View root = super.onCreateView(inflater, container, savedInstanceState);

		adapter = new MispListAdapter<E>(getActivity(), this, listViewRes, dataList);
		// Reset so that a new view whose layout lacks the list does not keep references into the
		// previous view.
		listView = null;
		mPullRefreshListView = null;

		if (root != null) {
			switch (listViewRes.getListType()) {
			case 1:
				listView = (ListView) root.findViewById(listViewRes.getListView());
				if (listView != null) {
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
					listView.setOnItemLongClickListener(this);
				}
				break;
			case 2:
				MispGridView gridView = (MispGridView) root.findViewById(listViewRes.getListView());
				if (gridView != null) {
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(this);
					gridView.setOnItemLongClickListener(this);
				}
				break;
			case 3:
				mPullRefreshListView = (PullToRefreshListView) root.findViewById(listViewRes.getListView());
				if (mPullRefreshListView != null) {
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
		}

		// The request goes out on every view creation, so coming back to the fragment loads the
		// list again.
		loadSendList();
		// Rows already in dataList, for example from setDataList, show at once.
		adapter.notifyDataSetChanged();
		return root;
	}

	/**
	 * A null or empty list leaves the view empty.
	 */
	public void refreshList(List<E> newDataList) {
		// The held list itself is only repainted; clearing it first would lose its rows.
		if (newDataList != dataList) {
			dataList.clear();
			if (!ValidatorUtil.isEmpty(newDataList)) {
				dataList.addAll(newDataList);
			}
		}
		repaint();
	}

	public void repaint() {
		// Does nothing before the first onCreateView; changes made to dataList before then show at
		// that first binding.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A successful reply replaces the whole list with what loadListRecv returns.
	 */
	@Override
	public void handle(MispHttpMessage msg) {
		// The old rows are cleared before loadListRecv runs, so a null or empty result leaves the
		// list empty.
		if (msg.isSuccess()) {
			dataList.clear();
			List<E> newDataList = loadListRecv(msg.getMessage().obj);
			if (!ValidatorUtil.isEmpty(newDataList) && newDataList != dataList) {
				dataList.addAll(newDataList);
			}
			repaint();
		} else {
			log.error("load list failed, error code " + msg.getErrorCode());
			// On failure the rows already shown stay.
			showMessage(msg);
		}
	}

	@Override
	public int getItemViewType(Object item) {
		return 0;
	}

	@Override
	public int getItemTypeCount() {
		return 1;
	}

	/**
	 * A new row is inflated on every call, as in MispListFragmentActivity.
	 */
	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object item) {
		// convertView is ignored: getListItemView may set only part of a row, and a reused row
		// would keep another item's values.
		convertView = inflater.inflate(listViewRes.getListItemView(), parent, false);

		@SuppressWarnings("unchecked")
		E e = (E) item;
		return getListItemView(convertView, e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the header a pull-to-refresh list adds
		Object item = parent.getItemAtPosition(position);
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
		// Returning false leaves the long click unconsumed.
		return false;
	}

	/**
	 * Does nothing by default, unlike the activity version, which opens clickActivityClass.
	 */
	public void onItemListClick(AdapterView<?> parent, View view, long id, E item) {

	}

	public void onItemListLongClick(AdapterView<?> parent, View view, long id, E item) {

	}

	public ListView getListView() {
		return listView;
	}
}

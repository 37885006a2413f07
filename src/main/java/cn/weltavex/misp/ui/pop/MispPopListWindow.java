/*
 * Shows a list of texts in a dialog and reports the tapped text to a MispPopWindowListener,
 * closing the dialog first. The title, its visibility and the dialog's position are read when
 * showWindow runs, so they must be set before that call. Each showWindow builds a new dialog, and
 * the private dismiss closes the latest one. ItemAdapter draws the rows from the copied item list
 * and highlights the row equal to the passed selected text.
 */
package cn.weltavex.misp.ui.pop;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;

/**
 * 弹出的单选列表：标题和一列文字，点一项就把它的文字交给监听者并关闭。
 * 用Dialog显示，位置0居中，其他值靠屏幕底部。
 *
 */
public class MispPopListWindow {

	private Context context;

	private MispPopWindowListener listener;

	private List<String> items;

	private int location = 0;

	private String title;

	private boolean showTitleFlag = true;

	private Dialog dialog;

	public MispPopListWindow(Context context, MispPopWindowListener listener, List<String> items) {
		this.context = context;
		this.listener = listener;
		// A copy, so later changes to the caller's list do not shift the indices that clicks are
		// looked up with; null becomes an empty list.
		this.items = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
	}

	/**
	 * 0 居中，其他 屏幕底部
	 */
	public void setLocation(int location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 是否显示标题（有标题时默认显示）
	 */
	public void setShowTitleFlag(boolean showTitleFlag) {
		this.showTitleFlag = showTitleFlag;
	}

	/**
	 * 显示列表
	 * @param anchor 触发的View
	 * @param selected 当前选中的文字，标出来；null表示没有
	 */
	public void showWindow(View anchor, final String selected) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.misp_pop_list_window, null);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);

		TextView titleView = (TextView) root.findViewById(R.id.pop_window_title);
		if (titleView != null) {
			// The title shows only when the flag is on and a title text is set; otherwise the view
			// is hidden so it takes no space.
			if (showTitleFlag && !ValidatorUtil.isEmpty(title)) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}

		ListView listView = (ListView) root.findViewById(R.id.misp_pop_list);
		listView.setAdapter(new ItemAdapter(selected));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read before dismiss, and the listener runs only after the dialog is closed.
				String value = items.get(position);
				dismiss();
				if (listener != null) {
					listener.onConfirmClick(value);
				}
			}
		});

		Window window = dialog.getWindow();
		if (window != null) {
			// Any location other than 0, negative values included, places the dialog at the
			// bottom.
			window.setGravity(location == 0 ? Gravity.CENTER : Gravity.BOTTOM);
			// Applied after setContentView so the dialog spans the screen width while its height
			// follows the list.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	private void dismiss() {
		// Guarded so a dialog that was never shown, or is already closed, is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class ItemAdapter extends BaseAdapter {

		/**
		 * May be null, which highlights no row.
		 */
		private String selected;

		ItemAdapter(String selected) {
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.search_condition_item, parent, false);
			}
			TextView text = (TextView) view.findViewById(R.id.search_item_text);
			String item = items.get(position);
			text.setText(item);
			// the current value is marked
			boolean isSelected = item != null && item.equals(selected);
			// Typeface and colour are set on every call, so a recycled row never keeps the
			// highlight of the item it showed before. Null items are never highlighted, and every
			// item equal to selected is.
			text.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
			text.setTextColor(isSelected ? Color.rgb(0xE6, 0x5C, 0x00) : Color.rgb(0x33, 0x33, 0x33));
			return view;
		}
	}
}

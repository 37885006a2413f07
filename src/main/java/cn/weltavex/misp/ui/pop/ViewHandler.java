package cn.weltavex.misp.ui.pop;

import android.view.View;

/**
 * Callback that prepares a button view and returns the view to use.
 */
public interface ViewHandler {
	/**
	 * 传入一个点击view通过设置此view，
	 * 设置好view后返回修改过的view
	 * @param view 传入一个原始的按钮view
	 * @return 设置好后的按钮view
	 */
	public View ViewHandler(View view);
}

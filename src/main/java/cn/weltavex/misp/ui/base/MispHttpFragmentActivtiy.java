/*
 * Base for fragment activities that receive REST results through HttpListener and show or hide the
 * inherited wait dialog around calls; subclasses must implement handle.
 */
package cn.weltavex.misp.ui.base;

import cn.weltavex.misp.service.http.HttpListener;

/**
 * 接收REST结果的FragmentActivity基类，带等待框
 *
 */
public abstract class MispHttpFragmentActivtiy extends MispBaseFragmentActivtiy implements HttpListener {

	/**
	 * 显示等待框
	 */
	public void Loading() {
		if (waitDailog != null && !waitDailog.isShowing() && !isFinishing()) {
			waitDailog.show();
		}
	}

	/**
	 * 关闭等待框，没有显示时什么也不做
	 */
	public void LoadOK() {
		if (waitDailog != null && waitDailog.isShowing()) {
			waitDailog.dismiss();
		}
	}
}

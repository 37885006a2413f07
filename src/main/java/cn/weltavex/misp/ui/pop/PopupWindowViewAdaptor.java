package cn.weltavex.misp.ui.pop;

import android.view.LayoutInflater;
import android.view.View;

import cn.weltavex.misp.ui.base.GroupAdapter;

/**
 * 为弹出按钮跟多选菜单产生一个按钮的view
 *
 */
public interface PopupWindowViewAdaptor {
	/**
	 * 获取一个按钮view
	 * @param inflater
	 * @param adaptor	适配器，点击按钮返回事件
	 * @return 返回构造的view
	 */
	public View setView(
			LayoutInflater inflater, 
			GroupAdapter adaptor);
	
}

/*
 * Callback that receives the index of the clicked item.
 */
package cn.weltavex.misp.ui.listener;

/**
 * 点击第几项
 *
 */
public interface MispItemClickListener {

	public void onItemClick(int position);
}

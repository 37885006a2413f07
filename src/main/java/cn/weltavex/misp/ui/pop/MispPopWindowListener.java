package cn.weltavex.misp.ui.pop;

/**
 * 弹出选择的结果
 *
 */
public interface MispPopWindowListener {

	/**
	 * @param value 选中项的文字
	 */
	public void onConfirmClick(String value);
}

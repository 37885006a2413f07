/*
 * Holds a fragment's layout id, its tab bar icon and name as resource ids, and the ids of buttons
 * to register for clicks.
 */
package cn.weltavex.misp.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment资源：布局、标签栏图标和名称（字符串资源ID）、需要注册点击事件的按钮
 *
 */
public class FragmentResInfo {

	private int fragmentView;

	private int image;

	private int name;

	/**
	 * No setter; callers add ids to the list getButtonIDList returns.
	 */
	private List<Integer> buttonIDList = new ArrayList<Integer>();

	public int getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(int fragmentView) {
		this.fragmentView = fragmentView;
	}

	/**
	 * 标签栏图标，drawable资源ID
	 */
	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	/**
	 * 标签栏名称，字符串资源ID
	 */
	public int getName() {
		return name;
	}

	public void setName(int stringRes) {
		this.name = stringRes;
	}

	public List<Integer> getButtonIDList() {
		return buttonIDList;
	}
}

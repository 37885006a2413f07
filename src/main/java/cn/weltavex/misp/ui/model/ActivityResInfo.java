/*
 * Holds a screen's resources: its layout, an optional back button and title view of its own, the
 * ids of buttons to register for clicks, a name, and the save button's text. buttonIDList starts
 * empty and, having no setter, is filled through the list its getter returns.
 */
package cn.weltavex.misp.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面资源：布局、标题、保存按钮文字、需要注册点击事件的按钮
 *
 */
public class ActivityResInfo {

	/**
	 * 布局ID，0表示不设置
	 */
	private int avtivityView;

	/**
	 * No setter assigns it, so it keeps its default 0.
	 */
	private int backBtn;

	/**
	 * No setter assigns it, so it keeps its default 0.
	 */
	private int titleTextView;

	/**
	 * Returned directly by getButtonIDList, so callers add ids to this list.
	 */
	private List<Integer> buttonIDList = new ArrayList<Integer>();

	private String name;

	private String saveBtnName;

	public int getAvtivityView() {
		return avtivityView;
	}

	public void setAvtivityView(int avtivityView) {
		this.avtivityView = avtivityView;
	}

	/**
	 * 界面自己的返回按钮ID，0时使用公用的misp_title_back
	 */
	public int getBackBtn() {
		return backBtn;
	}

	/**
	 * 界面自己的标题ID，0时使用公用的misp_title_name
	 */
	public int getTitleTextView() {
		return titleTextView;
	}

	public List<Integer> getButtonIDList() {
		return buttonIDList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSaveBtnName() {
		return saveBtnName;
	}

	public void setSaveBtnName(String saveBtnName) {
		this.saveBtnName = saveBtnName;
	}
}

/*
 * City pick result with an ID, a name and the group letter. Being Serializable, it can be put
 * whole into an Intent or Bundle.
 */
package com.third.sortlist;

import java.io.Serializable;

/**
 * 城市选择结果：城市ID、城市名和分组首字母
 */
public class SortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private String sortLetters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

/*
 * One page of results: the total count plus the rows of this page.
 */
package cn.weltavex.misp.webservice.json;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：总条数和当前页的记录
 *
 */
public class MispPageDataJson<T> {

	private int total;

	private List<T> rows = new ArrayList<T>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		// Null becomes an empty list, so getRows never returns null.
		this.rows = rows == null ? new ArrayList<T>() : rows;
	}
}

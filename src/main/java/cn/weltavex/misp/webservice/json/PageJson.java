/*
 * Paging settings of a request; MispBaseReqJson creates one by default, so a request without
 * explicit paging asks for page 1 with size 0.
 */
package cn.weltavex.misp.webservice.json;

/**
 * 分页：页码从1开始，每页条数为0时取全部
 *
 */
public class PageJson {

	private int currentPage = 1;

	private int pageSize = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}

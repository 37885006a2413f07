/*
 * Base request body holding an optional business object, a list of query conditions and paging;
 * toString produces its JSON through JsonConvert. The condition list and page start non-null, so a
 * new request can take conditions at once and carries page 1 with size 0.
 */
package cn.weltavex.misp.webservice.json;

import java.util.ArrayList;
import java.util.List;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.format.JsonConvert;

/**
 * 请求报文：业务对象、查询条件、分页
 *
 */
public class MispBaseReqJson {

	private Object obj;

	private List<QueryCondition> conditionList = new ArrayList<QueryCondition>();

	private PageJson page = new PageJson();

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List<QueryCondition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<QueryCondition> conditionList) {
		this.conditionList = conditionList;
	}

	public PageJson getPage() {
		return page;
	}

	public void setPage(PageJson page) {
		this.page = page;
	}

	/**
	 * 追加一个等于条件
	 */
	public void setSingleEqualCondition(String attrName, Object value) {
		// Appends, so calling it twice adds two conditions; it writes into whatever list
		// setConditionList last installed.
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, attrName, value));
	}

	@Override
	public String toString() {
		return JsonConvert.ObjectToJson(this);
	}
}

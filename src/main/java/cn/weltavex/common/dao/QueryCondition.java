/*
 * Holds one query condition sent to the server: an attribute name, a ConditionTypeEnum and a list
 * of values. A Collection value is flattened into the list, and any other value, including null,
 * becomes a single element.
 */
package cn.weltavex.common.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.weltavex.common.contanst.ConditionTypeEnum;

/**
 * 一个查询条件：字段、条件类型、值。集合值（IN）展开成值列表
 *
 */
public class QueryCondition {

	private ConditionTypeEnum conditionType;

	private String attrName;

	/**
	 * The list starts empty, so an object built with the no-arg constructor returns null from
	 * getFirstValue; setValues replaces the list object itself.
	 */
	private List<Object> values = new ArrayList<Object>();

	public QueryCondition() {
	}

	public QueryCondition(ConditionTypeEnum conditionType, String attrName, Object value) {
		this.conditionType = conditionType;
		this.attrName = attrName;
		// For IN with Arrays.asList(1, 2, 3), values becomes [1, 2, 3]; a single 5 becomes [5].
		if (value instanceof Collection) {
			values.addAll((Collection<?>) value);
		} else {
			values.add(value);
		}
	}

	public Object getFirstValue() {
		return values.isEmpty() ? null : values.get(0);
	}

	public ConditionTypeEnum getConditionType() {
		return conditionType;
	}

	public void setConditionType(ConditionTypeEnum conditionType) {
		this.conditionType = conditionType;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}
}

/*
 * Describes one filter input: its title, target field, type code, selector options and entered
 * value, or a prebuilt QueryCondition. It only holds data; nothing here checks that the type code
 * matches the fields that are filled.
 */
package cn.weltavex.common.dao;

/**
 * 筛选条件：1 文本，2 下拉选择，4 已生成的查询条件
 *
 */
public class QueryConditionFilterModel {

	private String title;

	private int type;

	private String field;

	private String[] selector;

	private Object value;

	/**
	 * Nothing here builds this from field and value; it stays unset unless a caller sets it.
	 */
	private QueryCondition queryCondition;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String[] getSelector() {
		return selector;
	}

	public void setSelector(String[] selector) {
		this.selector = selector;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public QueryCondition getQueryCondition() {
		return queryCondition;
	}

	public void setQueryCondition(QueryCondition queryCondition) {
		this.queryCondition = queryCondition;
	}
}

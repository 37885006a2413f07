/*
 * Carries one editable value between activities, with its key, screen title and validation rules.
 * isValid checks the rules in the order they were added and records the first failure's message,
 * which getErrorMsg returns until the next check.
 */
package cn.weltavex.misp.ui.common.edit;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.weltavex.misp.ui.common.ValidatorInterface;

/**
 * 编辑一个值的参数：数据键、值、编辑界面标题、校验规则（规则 → 错误提示）。
 * 放在Intent里传递，规则对象也必须可序列化。
 *
 */
public class MispEditParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataKey;

	private String dataValue;

	private String tilteName;

	/**
	 * The LinkedHashMap keeps rules in insertion order, so the first rule added is checked first.
	 * Adding the same rule object again only replaces its message.
	 */
	private LinkedHashMap<ValidatorInterface, String> ruleMap = new LinkedHashMap<ValidatorInterface, String>();

	private String errorMsg;

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public String getTilteName() {
		return tilteName;
	}

	public void setTilteName(String tilteName) {
		this.tilteName = tilteName;
	}

	/**
	 * Returns the live map, so callers add rules through it.
	 */
	public Map<ValidatorInterface, String> getRuleMap() {
		return ruleMap;
	}

	/**
	 * 逐条校验，第一条不通过的规则的提示记入getErrorMsg()
	 */
	public boolean isValid(String input) {
		errorMsg = null;
		for (Map.Entry<ValidatorInterface, String> rule : ruleMap.entrySet()) {
			// Null rule keys are skipped. A null message falls back to the rule's own error()
			// text.
			if (rule.getKey() != null && !rule.getKey().verify(input)) {
				errorMsg = rule.getValue() != null ? rule.getValue() : rule.getKey().error();
				return false;
			}
		}
		return true;
	}

	/**
	 * 最近一次isValid失败的提示，通过时为null
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
}

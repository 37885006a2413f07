/*
 * Pairs each sex with a stored integer code and a display label, with lookups by either one and a
 * list of all labels.
 */
package cn.weltavex.misp.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别
 *
 */
public enum SexTypeEnum {
	MALE(0, "男"),
	FEMALE(1, "女");

	private String strValue;
	private int intValue;

	private SexTypeEnum(int intValue, String strValue) {
		this.strValue = strValue;
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public int getIntValue() {
		return intValue;
	}

	/**
	 * Scans values() in a loop, and an unknown code such as 2 gives null, so callers must check
	 * the result.
	 */
	public static SexTypeEnum getEnumByInt(int intValue) {
		for (SexTypeEnum c : SexTypeEnum.values()) {
			if (intValue == c.getIntValue()) {
				return c;
			}
		}
		return null;
	}

	public static SexTypeEnum getEnumByStr(String strValue) {
		for (SexTypeEnum c : SexTypeEnum.values()) {
			// Labels are compared exactly with equals, so a null or unmatched label gives null
			// rather than an exception.
			if (c.getStrValue().equals(strValue)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call, in declaration order: male first, then female.
	 */
	public static List<String> getAllStr() {
		List<String> list = new ArrayList<String>();
		for (SexTypeEnum c : SexTypeEnum.values()) {
			list.add(c.getStrValue());
		}
		return list;
	}
}

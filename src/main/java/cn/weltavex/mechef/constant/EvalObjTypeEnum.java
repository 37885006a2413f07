/*
 * Maps the kinds of object that can be evaluated, with codes 0 to 2, to labels and back. Unlike
 * the enums that take the code first, its constructor takes the label first.
 */
package cn.weltavex.mechef.constant;

public enum EvalObjTypeEnum {
	PRODUCT("产品", 0), SHOP("商家", 1), CHEF("厨师", 2);

	private String strValue;
	private int intValue;

	/**
	 * Arguments are the label, then the code.
	 */
	private EvalObjTypeEnum(String strValue, int intValue) {
		this.strValue = strValue;
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	/**
	 * Reads the field directly rather than through the getter; getEnumByInt(2) returns CHEF.
	 */
	public static EvalObjTypeEnum getEnumByInt(int intValue) {
		EvalObjTypeEnum[] eotes = EvalObjTypeEnum.values();
		EvalObjTypeEnum c = null;
		for (int i = 0; i < eotes.length; i++) {
			if (intValue == (c = eotes[i]).intValue) {
				return c;
			}
		}
		return null;
	}

	/**
	 * A null label throws NullPointerException.
	 */
	public static EvalObjTypeEnum getEnumByStr(String strValue) {
		EvalObjTypeEnum[] eotes = EvalObjTypeEnum.values();
		EvalObjTypeEnum c = null;
		for (int i = 0; i < eotes.length; i++) {
			if (strValue.equals((c = eotes[i]).strValue)) {
				return c;
			}
		}
		return null;
	}
}

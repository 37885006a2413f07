/*
 * Maps evaluation states with codes 0 to 2 to labels and back. Each lookup returns the first match
 * from a scan over values(), or null.
 */
package cn.weltavex.mechef.constant;

/**
 * 
 * 
 * @描述：评价状态 0-无该对象诶评价，1-待评价，2-已评价
 */
public enum EvalStatusEnum {
	/**
	 * The constructor takes the label first.
	 */
	NO_EVAL("无评价", 0), TO_EVAL("待评价", 1), EVALED("已评价", 2);

	private String strValue;
	private int intValue;

	private EvalStatusEnum(String strValue, int intValue) {
		this.strValue = strValue;
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	/**
	 * Changing a label on a constant affects every user of that constant, so getEnumByStr with the
	 * old label then returns null.
	 */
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
	 * Reads the field directly; getEnumByInt(1) returns TO_EVAL, and 3 returns null.
	 */
	public static EvalStatusEnum getEnumByInt(int intValue) {
		EvalStatusEnum[] eses = EvalStatusEnum.values();
		EvalStatusEnum c = null;
		for (int i = 0; i < eses.length; i++) {
			if (intValue == (c = eses[i]).intValue) {
				return c;
			}
		}
		return null;
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public static EvalStatusEnum getEnumByStr(String strValue) {
		EvalStatusEnum[] eses = EvalStatusEnum.values();
		EvalStatusEnum c = null;
		for (int i = 0; i < eses.length; i++) {
			if (strValue.equals((c = eses[i]).strValue)) {
				return c;
			}
		}
		return null;
	}

}

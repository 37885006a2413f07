/*
 * Maps the two ingredient-supply choices, code 0 and code 1, to labels and back. Lookups scan
 * values() in declaration order and return null when nothing matches.
 */
package cn.weltavex.mechef.constant;

/**
 * 
 * @描述：食材供应枚举
 */
public enum IngerdientSupplyEumn {
	COOK_INGERDIENT_SUPPLY(0, "厨师提供食材"), CUSTOMER_INGERDIENT_SUPPLY(1, "用户提供食材");

	private String strValue;
	private int intValue;

	/**
	 * Takes the code first and the label second.
	 */
	IngerdientSupplyEumn(int intValue, String strValue) {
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
	 * getEnumByInt(0) returns COOK_INGERDIENT_SUPPLY; any code other than 0 or 1 returns null.
	 */
	public static IngerdientSupplyEumn getEnumByInt(int intValue) {
		IngerdientSupplyEumn[] eumns = IngerdientSupplyEumn.values();
		IngerdientSupplyEumn c = null;
		for (int i = 0; i < eumns.length; i++) {
			if (intValue == (c = eumns[i]).getIntValue()) {
				return c;
			}
		}
		return null;
	}

	/**
	 * A null label throws NullPointerException.
	 */
	public static IngerdientSupplyEumn getEnumByStr(String strValue) {
		IngerdientSupplyEumn[] eumns = IngerdientSupplyEumn.values();
		IngerdientSupplyEumn c = null;
		for (int i = 0; i < eumns.length; i++) {
			if (strValue.equals((c = eumns[i]).getStrValue())) {
				return c;
			}
		}
		return null;
	}
}

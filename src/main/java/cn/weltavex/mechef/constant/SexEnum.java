/*
 * User sex coded as integers with Chinese labels; FEMALE is 1 and MALE is 0 even though FEMALE is
 * declared first, so ordinal() does not equal the stored code.
 */
package cn.weltavex.mechef.constant;

// ******************************************************************
//
// @file		SexEnum.java
// @brief		用户性别
// @note
//
// ******************************************************************

public enum SexEnum {
	FEMALE(1, "女"),
	MALE(0, "男");
	
	private String strValue;
	private int intValue;
	
	private SexEnum(int intValue, String strValue) {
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
	 * Looks up by stored code, not ordinal: 0 yields MALE, 1 yields FEMALE, anything else null.
	 */
	public static SexEnum getEnumByInt(int intValue) {
		for (SexEnum c : SexEnum.values()) {
			if (intValue == c.getIntValue()) {
				return c;
			}
		}
		
		return null;
	}
	
    /**
     * A null label throws NullPointerException.
     */
    public static SexEnum getEnumByStr(String strValue) {
        for (SexEnum c : SexEnum.values()) {
            if (strValue.equals(c.getStrValue())) {
                return c;
            }
        }
        
        return null;
    }
}

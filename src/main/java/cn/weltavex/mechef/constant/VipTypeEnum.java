/*
 * User membership level coded as 0 for normal and 1 for VIP, with Chinese labels and lookups that
 * return the matching constant or null.
 */
package cn.weltavex.mechef.constant;

// ******************************************************************
//
// @file		VipTypeEnum.java
// @brief		VIP用户类型定义
// @note
//
// ******************************************************************

public enum VipTypeEnum {
	NORMAL(0, "普通用户"),
	VIP(1, "VIP用户");
	
	private String strValue;
	private int intValue;
	
	private VipTypeEnum(int intValue, String strValue) {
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
	 * Any code other than 0 or 1 returns null, so callers must not assume a level is always found.
	 */
	public static VipTypeEnum getEnumByInt(int intValue) {
		for (VipTypeEnum c : VipTypeEnum.values()) {
			if (intValue == c.getIntValue()) {
				return c;
			}
		}
		
		return null;
	}
	
    /**
     * Requires a non-null label, since equals is invoked on the argument.
     */
    public static VipTypeEnum getEnumByStr(String strValue) {
        for (VipTypeEnum c : VipTypeEnum.values()) {
            if (strValue.equals(c.getStrValue())) {
                return c;
            }
        }
        
        return null;
    }
}

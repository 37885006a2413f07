/*
 * Search categories, coded 0 to 4 with Chinese labels, and lookups that walk values() and return
 * the matching constant or null.
 */
package cn.weltavex.mechef.constant;

// ******************************************************************
//
// @file		SearchTypeEnum.java
// @brief	    搜索类型定义
// @note
//
// ******************************************************************

public enum SearchTypeEnum {
	FRIEND("用户", 0),	
	SHOP("商家", 1),
	FOOD("美食", 2),
	CHEF("厨师", 3),
	ACTIVITY("活动", 4);
	
	private String strValue;
	private int intValue;
	
	private SearchTypeEnum(String strValue, int intValue) {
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
	 * Codes run without gaps from 0 to 4, so any value outside that range returns null.
	 */
	public static SearchTypeEnum getEnumByInt(int intValue) {
		for (SearchTypeEnum c : SearchTypeEnum.values()) {
			if (intValue == c.intValue) {
				return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Exact, case-sensitive label match; a null label throws NullPointerException rather than
	 * returning null.
	 */
	public static SearchTypeEnum getEnumByStr(String strValue) {
        for (SearchTypeEnum c : SearchTypeEnum.values()) {
            if (strValue.equals(c.strValue)) {
                return c;
            }
        }
        
        return null;
    }
}

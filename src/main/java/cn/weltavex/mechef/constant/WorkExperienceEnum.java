/*
 * Cooking-experience ranges coded 0 to 2 with Chinese year-range labels, offering code and label
 * lookups plus helpers that return every label in declaration order as a List or an array.
 */
package cn.weltavex.mechef.constant;

import java.util.ArrayList;
import java.util.List;

// ******************************************************************
//
// @file		WorkExperienceEnum.java
// @brief		烹饪经验
// @note
//
// ******************************************************************

public enum WorkExperienceEnum {
	TENYEAL(0, "5-10年"),	
	TWOYEAR(1, "10-20年"),
	THREEYEAL(2, "20年以上");
	
	private String strValue;
	private int intValue;
	
	private WorkExperienceEnum(int intValue, String strValue) {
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
	 * Returns null for codes outside 0 to 2.
	 */
	public static WorkExperienceEnum getEnumByInt(int intValue) {
		for (WorkExperienceEnum c : WorkExperienceEnum.values()) {
			if (intValue == c.getIntValue()) {
				return c;
			}
		}
		
		return null;
	}
	
    /**
     * The label must match exactly; a null label throws NullPointerException.
     */
    public static WorkExperienceEnum getEnumByStr(String strValue) {
        for (WorkExperienceEnum c : WorkExperienceEnum.values()) {
            if (strValue.equals(c.getStrValue())) {
                return c;
            }
        }
        
        return null;
    }
    
    /**
     * 获取所有的烹饪经验的枚举字符串
     */
    public static List<String> getAllStr() {
        // Builds a new list on each call, so callers may change it without affecting the enum; the
        // order follows values(), with TENYEAL first.
        List<String> strList = new ArrayList<String>();
        for (WorkExperienceEnum c : WorkExperienceEnum.values()) {
            strList.add(c.strValue);
        }
        
        return strList;
    }
    
    public static String[] getAllStrArray() {
        // The array is presized to three to match the three constants, so toArray fills and
        // returns that same array; if more constants are added, toArray allocates a larger one
        // instead.
        String[] strArray = new String[3];
        return getAllStr().toArray(strArray);
    }
}

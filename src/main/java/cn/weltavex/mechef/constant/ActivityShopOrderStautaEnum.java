/*
 * Maps order states with codes 0 to 3 to display labels and back, and lists the labels. Both
 * static lookups scan values() in declaration order and return the first match or null.
 */
package cn.weltavex.mechef.constant;

import java.util.ArrayList;
import java.util.List;

public enum ActivityShopOrderStautaEnum {
	JOIN(0,"已参加"),
	USER(1,"已使用"),
	CANCEL(2,"已取消"),
	OVER(3,"已作废");

	private String strValue;
	private int intValue;
	/**
	 * Takes the code first and the label second.
	 */
	ActivityShopOrderStautaEnum(int intValue,String strValue){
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
	 * getEnumByInt(2) returns CANCEL, while 4 or -1 matches nothing and yields null.
	 */
	public static ActivityShopOrderStautaEnum getEnumByInt(int intValue) {
		ActivityShopOrderStautaEnum[] asoses = ActivityShopOrderStautaEnum.values();
		ActivityShopOrderStautaEnum c=null;
		for(int i=0;i<asoses.length;i++){
			if(intValue ==(c = asoses[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	public static ActivityShopOrderStautaEnum getEnumByStr(String strValue) {
		ActivityShopOrderStautaEnum[] asoses = ActivityShopOrderStautaEnum.values();
		ActivityShopOrderStautaEnum c=null;
		for(int i=0;i<asoses.length;i++){
			// The match is exact String equality on the label.
			if(strValue.equals((c = asoses[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns a new list each call, with the four labels in declaration order from JOIN to OVER.
	 */
	public static List<String> getAllStr() {
		List<String> strList = new ArrayList<String>();
		for(ActivityShopOrderStautaEnum c : ActivityShopOrderStautaEnum.values()){
			strList.add(c.strValue);
		}
		return strList;
	}
}

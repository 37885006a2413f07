/*
 * Maps the three activity states, TO_START with code 0, ONGOING with code 1 and END with code 2,
 * to display labels and back. Lookups scan values() and return null when nothing matches.
 */
package cn.weltavex.mechef.constant;

import java.util.ArrayList;
import java.util.List;

public enum ActivityactivityStutaEnum {
	TO_START(0,"未开始"),ONGOING(1,"进行中"),END(2,"已结束");
	private String strValue;
	private int intValue;
	ActivityactivityStutaEnum(int intValue,String strValue){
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
	 * getEnumByInt(1) returns ONGOING; any code outside 0 to 2 returns null.
	 */
	public static ActivityactivityStutaEnum getEnumByInt(int intValue) {
		ActivityactivityStutaEnum[] ases = ActivityactivityStutaEnum.values();
		ActivityactivityStutaEnum c=null;
		for(int i=0;i<ases.length;i++){
			if(intValue ==(c = ases[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	public static ActivityactivityStutaEnum getEnumByStr(String strValue) {
		ActivityactivityStutaEnum[] ases = ActivityactivityStutaEnum.values();
		ActivityactivityStutaEnum c=null;
		for(int i=0;i<ases.length;i++){
			if(strValue.equals((c = ases[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}

	/**
	 * Builds a fresh list on each call, in declaration order, so editing the result never touches
	 * the enum.
	 */
	public static List<String> getAllStr() {
		List<String> strList = new ArrayList<String>();
		for(ActivityactivityStutaEnum c : ActivityactivityStutaEnum.values()){
			strList.add(c.strValue);
		}
		return strList;
	}
}

package cn.weltavex.mechef.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the two activity kinds, VOTE with code 0 and SHOP with code 1, to their labels and back.
 * Each lookup returns the first match from a linear scan over values(), or null.
 */
public enum ActivityTypeEnum {
	VOTE(0,"投票活动"),SHOP(1,"商家活动");
	private String strValue;
	private int intValue;
	ActivityTypeEnum(int intValue,String strValue){
		this.strValue = strValue;
		this.intValue = intValue;
	}
	public String getStrValue() {
		return strValue;
	}
	/**
	 * Enum constants exist once per class loader, so a setter changes the label everywhere, and a
	 * lookup by the old label then returns null.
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
	 * getEnumByInt(1) returns SHOP, and 2 returns null.
	 */
	public static ActivityTypeEnum getEnumByInt(int intValue) {
		ActivityTypeEnum[] ates = ActivityTypeEnum.values();
		ActivityTypeEnum c=null;
		for(int i=0;i<ates.length;i++){
			if(intValue ==(c = ates[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	public static ActivityTypeEnum getEnumByStr(String strValue) {
		ActivityTypeEnum[] ates = ActivityTypeEnum.values();
		ActivityTypeEnum c=null;
		for(int i=0;i<ates.length;i++){
			if(strValue.equals((c = ates[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}

	public static List<String> getAllStr() {
		List<String> strList = new ArrayList<String>();
		for(ActivityTypeEnum c : ActivityTypeEnum.values()){
			strList.add(c.strValue);
		}
		return strList;
	}
}

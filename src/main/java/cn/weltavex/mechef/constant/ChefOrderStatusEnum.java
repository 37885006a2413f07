/*
 * Maps six chef order states with codes 0 to 5 to labels and back. Each lookup scans values() in
 * declaration order and returns null when no constant matches.
 */
package cn.weltavex.mechef.constant;

public enum ChefOrderStatusEnum {

	CREATED(0,"已创建"),SURENCE(1,"已确认"),PAYED(2,"已付款"),COMPLETE(3,"已完成"),CANCELED(4,"已取消"),ABOLISH(5,"已作废");
	private String strValue;
	private int intValue;
	ChefOrderStatusEnum(int intValue,String strValue){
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
	 * getEnumByInt(5) returns ABOLISH; 6 returns null.
	 */
	public static ChefOrderStatusEnum getEnumByInt(int intValue) {
		ChefOrderStatusEnum[] coses = ChefOrderStatusEnum.values();
		ChefOrderStatusEnum c=null;
		for(int i=0;i<coses.length;i++){
			if(intValue ==(c = coses[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	/**
	 * Matches by exact label equality, and a null argument throws NullPointerException.
	 */
	public static ChefOrderStatusEnum getEnumByStr(String strValue) {
		ChefOrderStatusEnum[] coses = ChefOrderStatusEnum.values();
		ChefOrderStatusEnum c=null;
		for(int i=0;i<coses.length;i++){
			if(strValue.equals((c = coses[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}
}

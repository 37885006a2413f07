/*
 * Maps customer roles with codes 0 to 2 to labels and back. Lookups scan values() and return null
 * when nothing matches.
 */
package cn.weltavex.mechef.constant;

/**
 * 
 * @描述：0-普通用户，1-厨师，2-商家管理员
 */
public enum CustomerTypeEnum {
	CUSTOMER(0,"普通用户"),CHEF(1,"厨师"),SELLER_ADMIN(2,"商家管理员");
	private String strValue;
	private int intValue;
	CustomerTypeEnum(int intValue,String strValue){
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
	 * getEnumByInt(1) returns CHEF, and 3 returns null.
	 */
	public static CustomerTypeEnum getEnumByInt(int intValue) {
		CustomerTypeEnum[] ctes = CustomerTypeEnum.values();
		CustomerTypeEnum c=null;
		for(int i=0;i<ctes.length;i++){
			if(intValue ==(c = ctes[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	/**
	 * Calls equals on the argument, so a null label throws NullPointerException.
	 */
	public static CustomerTypeEnum getEnumByStr(String strValue) {
		CustomerTypeEnum[] ctes = CustomerTypeEnum.values();
		CustomerTypeEnum c=null;
		for(int i=0;i<ctes.length;i++){
			if(strValue.equals((c = ctes[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}
}

/*
 * Maps four cook application states with codes 0 to 3 to labels and back. Each lookup returns the
 * first constant found by a linear scan, or null.
 */
package cn.weltavex.mechef.constant;

public enum CookAplyStatusTypeEnum {

	NOAPPLY(0,"未申请"),APPLY(1,"已申请"),ALLOW(2,"已获批"),NOTALLLOW(3,"已拒绝");
	private String strValue;
	private int intValue;
	CookAplyStatusTypeEnum(int intValue,String strValue){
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
	 * getEnumByInt(3) returns NOTALLLOW; any other value outside 0 to 3 returns null.
	 */
	public static CookAplyStatusTypeEnum getEnumByInt(int intValue) {
		CookAplyStatusTypeEnum[] castes = CookAplyStatusTypeEnum.values();
		CookAplyStatusTypeEnum c=null;
		for(int i=0;i<castes.length;i++){
			if(intValue ==(c = castes[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	/**
	 * Compares labels with String.equals, so case and spacing must match exactly; null throws.
	 */
	public static CookAplyStatusTypeEnum getEnumByStr(String strValue) {
		CookAplyStatusTypeEnum[] castes = CookAplyStatusTypeEnum.values();
		CookAplyStatusTypeEnum c=null;
		for(int i=0;i<castes.length;i++){
			if(strValue.equals((c = castes[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}
}

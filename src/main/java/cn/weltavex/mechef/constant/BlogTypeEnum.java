/*
 * Maps blog interaction kinds with codes 0 to 2 to labels and back through linear scans that
 * return null on no match. It has no label-list helper.
 */
package cn.weltavex.mechef.constant;

/**
 * 
 * 
 * @描述：0-回复，1-点赞，2-分享
 */
public enum BlogTypeEnum {
	REPLY(0,"回复"),SUPPORT(1,"赞"),SHARE(2,"分享");
	private String strValue;
	private int intValue;
	BlogTypeEnum(int intValue,String strValue){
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
	 * getEnumByInt(2) returns SHARE.
	 */
	public static BlogTypeEnum getEnumByInt(int intValue) {
		BlogTypeEnum[] btes = BlogTypeEnum.values();
		BlogTypeEnum c=null;
		for(int i=0;i<btes.length;i++){
			if(intValue ==(c = btes[i]).getIntValue()){
				return c;
			}
		}
		return null;
	}

	/**
	 * A null label throws NullPointerException, because equals is called on the argument.
	 */
	public static BlogTypeEnum getEnumByStr(String strValue) {
		BlogTypeEnum[] btes = BlogTypeEnum.values();
		BlogTypeEnum c=null;
		for(int i=0;i<btes.length;i++){
			if(strValue.equals((c = btes[i]).getStrValue())){
				return c;
			}
		}
		return null;
	}
}

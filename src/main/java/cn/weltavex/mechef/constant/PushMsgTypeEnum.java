/*
 * Push message kinds, each holding a Chinese label and an integer code; ERROR uses 400 while the
 * others run from 0 to 4, and the static lookups map a code or label back to its constant.
 */
package cn.weltavex.mechef.constant;

// ******************************************************************
//
// @file		PushMsgTypeEnum.java
// @brief	    推送消息类型定义
// @note
//
// ******************************************************************

public enum PushMsgTypeEnum {
	ERROR ("错误", 400),
	BLOG_REPLY("评论", 0),
	BLOG_SUPPORT("点赞", 1),
	BLOG_SHARE("转发", 2),
	CHEF_ORDER_INFO("厨师信息", 3),
	PRODUCT_ORDER_INFO("产品信息", 4);
	
	private String strValue;
	private int intValue;
	
	private PushMsgTypeEnum(String strValue, int intValue) {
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
	 * Reads the field directly; returns null for a code with no constant, for example 5 or 399.
	 */
	public static PushMsgTypeEnum getEnumByInt(int intValue) {
		for (PushMsgTypeEnum c : PushMsgTypeEnum.values()) {
			if (intValue == c.intValue) {
				return c;
			}
		}
		
		return null;
	}
	
	/**
	 * strValue must not be null, since equals is called on it; returns null when no label matches.
	 */
	public static PushMsgTypeEnum getEnumByStr(String strValue) {
        for (PushMsgTypeEnum c : PushMsgTypeEnum.values()) {
            if (strValue.equals(c.strValue)) {
                return c;
            }
        }
        
        return null;
    }
}

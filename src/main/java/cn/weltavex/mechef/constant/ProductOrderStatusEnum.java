/*
 * Order status codes, each pairing a stored integer with a Chinese display label, with lookups
 * that scan values() in declaration order and return the first match or null.
 */
package cn.weltavex.mechef.constant;

// *****************************************************
//
// @file       ProductOrderStatusEnum.java
// @brief      产品预定状态
// @note
// *****************************************************

public enum ProductOrderStatusEnum {
	CREATED (0, "已创建"),
	PAYED (1, "已付款"),
	SENDING (2, "派送中"),
	COMPLETE (3, "已完成"),
	CANCELED (4, "已取消"),
	REFUND (5, "已申请退款"),
	ABOLISH (6, "已作废");
	
	private ProductOrderStatusEnum(int intValue, String strValue) {
		this.strValue = strValue;
		this.intValue = intValue;
	}
	
	private String strValue;
	private int intValue;
	
	public String getStrValue() {
		return strValue;
	}
	
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	
	public int getIntValue() {
		return intValue;
	}
	
	/**
	 * Changes the code on the single shared constant, which alters what getEnumByInt matches for
	 * every caller.
	 */
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}
	
	/**
	 * Returns null for any code outside 0 to 6, so callers must handle a missing status.
	 */
	public static ProductOrderStatusEnum getEnumByInt(int intValue) {
		for (ProductOrderStatusEnum c : ProductOrderStatusEnum.values()) {
			if (intValue == c.getIntValue()) {
				return c;
			}
		}
		
		return null;
	}
	
    /**
     * The label must match exactly; a null argument throws NullPointerException, and an unknown
     * label returns null.
     */
    public static ProductOrderStatusEnum getEnumByStr(String strValue) {
        for (ProductOrderStatusEnum c : ProductOrderStatusEnum.values()) {
            if (strValue.equals(c.getStrValue())) {
                return c;
            }
        }
        
        return null;
    }
}

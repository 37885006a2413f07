/*
 * Maps the two payment methods, ALIPAY with code 0 and WEIXINPAY with code 1, to labels and back,
 * and lists the labels. Lookups scan values() and return null when nothing matches.
 */
package cn.weltavex.mechef.constant;

import java.util.ArrayList;
import java.util.List;

public enum PayTypeEnum {

    ALIPAY(0, "支付宝"), WEIXINPAY(1, "微信支付");

    private String strValue;

    private int intValue;

    /**
     * Returns a new array of labels written out here, not read from the constants, so a change
     * made through setStrValue does not show up in it. It is an instance method, so it needs a
     * constant to call it on.
     */
    public String[] getStringArray() {
        String[] str = {"支付宝", "微信支付"};
        return str;
    }

    PayTypeEnum(int intValue, String strValue) {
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
     * getEnumByInt(1) returns WEIXINPAY, and 2 returns null.
     */
    public static PayTypeEnum getEnumByInt(int intValue) {
        PayTypeEnum[] ptes = PayTypeEnum.values();
        PayTypeEnum c = null;
        for (int i = 0; i < ptes.length; i++) {
            if (intValue == (c = ptes[i]).getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * A null label throws NullPointerException.
     */
    public static PayTypeEnum getEnumByStr(String strValue) {
        PayTypeEnum[] ptes = PayTypeEnum.values();
        PayTypeEnum c = null;
        for (int i = 0; i < ptes.length; i++) {
            if (strValue.equals((c = ptes[i]).getStrValue())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Reads the current labels in declaration order into a new list, so unlike getStringArray it
     * reflects any setStrValue changes.
     */
    public static List<String> getAllStr() {
        List<String> sexList = new ArrayList<String>();
        for (PayTypeEnum c : PayTypeEnum.values()) {
            sexList.add(c.strValue);
        }
        return sexList;
    }
}

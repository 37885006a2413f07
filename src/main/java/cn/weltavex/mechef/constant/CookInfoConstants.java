package cn.weltavex.mechef.constant;

/**
 * 
 * @描述：厨师信息录入常量
 */
public class CookInfoConstants {

    /** 厨师荣誉等级级定义 */
    public final static String[] COOK_HONOR_LEVEL_ITEMS = {"市级荣誉", "省级荣誉", "国家级荣誉", "国际级荣誉"};

    /** 厨师擅长定义 */
    public final static String[] COOK_EXPERT_ITEMS = {"苏菜", "闽菜", "川菜", "鲁菜", "粤菜", "湘菜", "浙菜", "徽菜"};

}

/*
 * Fixed layout sizes for the main screen: tab bar and title heights in dp, plus aspect ratios for
 * the ad carousel and the home buttons.
 */
package cn.weltavex.mechef.constant;

public class UIDimenConstant {
    /* UI界面构造的一些宏定义 */
    
    // 主界面底部TabBar的高度
    public static final int TAB_BAR_HEIGHT_DP = 50;
    
    // 主界面上方title区域的高度
    public static final int TITLE_HEIGHT_DP = 50;
    
    // 广告轮播图的长宽比
    public static final double AD_L_W_RATIO = 0.4;
    
    /* 首页按键 */
    // 长宽比
    public static final double HOME_BTN_L_W_RATIO = 0.2125;
}

package cn.weltavex.misp.ui.base;

/**
 * 弹出按钮组的适配器（PopupWindowViewAdaptor的参数类型）
 *
 */
public class GroupAdapter {

}

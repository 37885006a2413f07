/*
 * Exposes the shared title bar view ids from R as constants, so base screens can find back, title
 * and save views.
 */
package cn.weltavex.misp.constant;

import cn.weltavex.misp.R;

/**
 * 框架公用的标题栏控件ID
 *
 */
public class MispCommonIDName {

	public static final int misp_title_back = R.id.misp_title_back;

	public static final int misp_title_name = R.id.misp_title_name;

	public static final int misp_tilte_save = R.id.misp_title_save;
}

/*
 * A dialog without a title whose content is the misp_wait_dialog layout; the title feature is
 * removed before setContentView, which Android requires.
 */
package cn.weltavex.misp.ui.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.weltavex.misp.R;

/**
 * 等待框：转圈和一行提示"加载中"
 *
 */
public class MispWaitDailog extends Dialog {

	public MispWaitDailog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.misp_wait_dialog);
	}
}

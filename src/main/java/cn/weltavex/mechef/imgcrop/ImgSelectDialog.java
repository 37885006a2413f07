/*
 * A dialog that shows three choices and sends each click to a hook, so every subclass supplies its
 * own album and camera actions. The constructor sets the layout and registers the dialog as the
 * listener for all three buttons; onClick then dispatches on the view id.
 */
package cn.weltavex.mechef.imgcrop;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.weltavex.mechef.R;

/**
 * 选择图片来源的对话框：相册、拍照、取消。相册和拍照由使用者实现。
 */
public abstract class ImgSelectDialog extends Dialog implements View.OnClickListener {

	public ImgSelectDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.gl_modify_avatar_choose_dialog);
		findViewById(R.id.gl_choose_img).setOnClickListener(this);
		findViewById(R.id.gl_choose_phone).setOnClickListener(this);
		findViewById(R.id.gl_choose_cancel).setOnClickListener(this);
	}

	/**
	 * 从相册选择
	 */
	public abstract void doGoToImg();

	/**
	 * 拍照
	 */
	public abstract void doGoToPhone();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_img:
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			// cancel而不是dismiss：使用者在cancel里收到取消的通知
			cancel();
			break;
		default:
			break;
		}
	}
}

/*
 * Reuses the base text editor with its own info_text_edit layout. It also shows an extra string,
 * passed under the "content" key, in the info_text view.
 */
package cn.weltavex.mechef.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;

public class InfoEditActivity extends MispTextEditActivity {
	private FuegoLog log = FuegoLog.getLog(getClass());
	private TextView contentView;
	private String content;
	public static void jump(Activity activity,MispEditParameter text,int requestCode,String content){
		Intent intent = new Intent();
		intent.setClass(activity, InfoEditActivity.class);
		intent.putExtra(MispTextEditActivity.JUMP_DATA, text);
		// The key "content" must match the key read in initRes.
		intent.putExtra("content",content);
		activity.startActivityForResult(intent, requestCode);
	}
	public void initRes() {
		// super.initRes runs first and sets up the base editor, and then the layout is replaced
		// with this screen's own.
		super.initRes();
		activityRes.setAvtivityView(R.layout.info_text_edit);
		Intent intent =  this.getIntent();
		content = (String) intent.getSerializableExtra("content");
		log.info("start InfoEditActivity, content is " + content);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (TextView)this.findViewById(R.id.info_text);
		// Shows the value that initRes read. A missing extra leaves content null, and the view
		// then shows no text.
		contentView.setText(content);
	}
}

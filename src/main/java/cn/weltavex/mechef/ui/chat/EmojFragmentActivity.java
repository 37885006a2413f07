/*
 * Shows an emoji picker as a half-height window with its own input box, prefilled from the
 * "jump_data" extra. Each of its two buttons returns the edited text in "jump_data" and closes the
 * screen. The back button returns RESULT_CANCELED and the send button returns RESULT_OK.
 */
package cn.weltavex.mechef.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.weltavex.mechef.R;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojFragmentActivity extends FragmentActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Started for a result, so the caller receives the edited text in onActivityResult.
	 */
	public static void jump(Activity activity, String jump_data) {
		Intent intent = new Intent(activity, EmojFragmentActivity.class);
		intent.putExtra("jump_data", jump_data);
		activity.startActivityForResult(intent, 0);
	}

	EditText mEditEmojicon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is read before setContentView; setText below fills the box once the view
		// exists.
		String jump_data = (String) getIntent().getSerializableExtra(
				"jump_data");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoj);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Full width and half the display height, for example 640 pixels on a 1280-pixel display.
		params.height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.5);
		params.gravity = Gravity.RIGHT;
		getWindow().setAttributes(params);

		mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
		mEditEmojicon.setText(jump_data);

		Button back = (Button) findViewById(R.id.chat_emoj);
		Button send = (Button) findViewById(R.id.chat_send_btn);

		// Returns the text with RESULT_CANCELED.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("jump_data", mEditEmojicon.getText().toString());
				EmojFragmentActivity.this.setResult(RESULT_CANCELED, result);
				EmojFragmentActivity.this.finish();
			}
		});
		// Returns the text with RESULT_OK.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("jump_data", mEditEmojicon.getText().toString());
				EmojFragmentActivity.this.setResult(RESULT_OK, result);
				EmojFragmentActivity.this.finish();
			}
		});
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// The emoji fragment calls this to insert the emoji at the cursor.
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mEditEmojicon);
	}

}

/*
 * Edit screen started for a result through jump. It shows the parameter's title and value, and on
 * save it either toasts the first failed rule or returns the updated parameter and finishes. Back,
 * inherited from the base class, finishes without setting a result.
 */
package cn.weltavex.misp.ui.common.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;

/**
 * 文字编辑界面：编辑MispEditParameter的值，保存时按规则校验，
 * 通过则以JUMP_DATA返回参数（结果码1001），否则提示规则的错误信息。
 *
 */
public class MispTextEditActivity extends MispBaseActivtiy {

	public static final String JUMP_DATA = "result";

	/**
	 * A result code of 1001 is used instead of RESULT_OK, so callers must compare the result code
	 * with 1001.
	 */
	private static final int RESULT_CODE = 1001;

	protected MispEditParameter editParameter;

	private EditText editText;

	public static void jump(Activity activity, MispEditParameter parameter, int requestCode) {
		Intent intent = new Intent(activity, MispTextEditActivity.class);
		intent.putExtra(JUMP_DATA, parameter);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initRes() {
		// Read in initRes so the title is known before the layout is set. A missing extra gives an
		// empty parameter with no rules, and then every input passes.
		editParameter = (MispEditParameter) getIntent().getSerializableExtra(JUMP_DATA);
		if (editParameter == null) {
			editParameter = new MispEditParameter();
		}
		activityRes.setAvtivityView(R.layout.misp_text_edit);
		activityRes.setName(editParameter.getTilteName());
	}

	@Override
	protected void initView() {
		editText = (EditText) findViewById(R.id.misp_text_edit_txt);
		if (editText != null && editParameter.getDataValue() != null) {
			editText.setText(editParameter.getDataValue());
			// Puts the cursor at the end of the existing text.
			editText.setSelection(editText.getText().length());
		}
	}

	@Override
	public void saveOnClick(View v) {
		// Without the edit field, the empty string is what gets validated and saved.
		String value = editText == null ? "" : editText.getText().toString();
		if (!editParameter.isValid(value)) {
			showMessage(editParameter.getErrorMsg());
			return;
		}
		editParameter.setDataValue(value);
		Intent intent = new Intent();
		// The caller reads the updated parameter back from the same JUMP_DATA key it sent.
		intent.putExtra(JUMP_DATA, editParameter);
		setResult(RESULT_CODE, intent);
		finish();
	}
}

/*
 * Shows a list of checkbox options passed in as a string array and returns the checked labels as
 * one comma-terminated string. Taps toggle each checkbox and keep menuAll in step, while
 * getListItemView rebuilds each checkbox's state from menuAll. Saving puts menuAll in the extra
 * "jump_data" and picks the result code from the screen title.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.user.UserInfoActivity;
import cn.weltavex.misp.ui.list.MispListActivity;

import java.util.Arrays;
import java.util.List;

public class MultiSelectActivity extends MispListActivity<String> {

	static int i = 0;
	private static final int REQUEST_CODE_EDIT_ADDR_PERSONCOME = 14;
	private static final int REQUEST_CODE_EDIT_ADDR_GOODAT = 15;
	private static int REQUEST_CODE_EDIT_TEXT_CUST = 11;
	private static int RESULT_CODE_EDIT_TEXT_CUST = 12;
	private static int RESULT_CODE_EDIT_TEXT_CUST_PREF = 11;
	private static int RESULT_CODE_EDIT_TEXT_CUST_INTEREST = 12;
	/**
	 * Checked labels, each followed by a comma, as in "A,B,"; empty when nothing is checked.
	 */
	private String menuAll = "";
	private String menuSamll = "";
	private String Title;
	private Boolean times = true;
	private Button saveMenuTypebtn;
	/**
	 * Checkbox of the item view last bound or tapped.
	 */
	private CheckBox box;
	List<String> optionsData, selectedData;

	/**
	 * Opens the user info screen with menuAll under the literal key "IntentCodeConst.JUMP_DATA",
	 * instead of returning a result.
	 */
	public void ReturnResult() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("IntentCodeConst.JUMP_DATA", menuAll);
		startActivity(intent);
	}

	/**
	 * Launches for a result with request code 11, passing the options array and the title to show.
	 */
	public static void Jump(Activity act, String[] interest, String title) {
		Intent intent = new Intent(act, MultiSelectActivity.class);
		intent.putExtra("jump_data", interest);
		intent.putExtra("Title", title);
		act.startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT_CUST);
	}

	@Override
	protected void initData() {
		String[] data = (String[]) this.getIntent().getSerializableExtra(
				"jump_data");
		
		Title = this.getIntent().getStringExtra(
				"Title");

		// Arrays.asList wraps the array in a fixed-size list.
		optionsData = Arrays.asList(data);
	}

	@Override
	public View getListItemView(View convertView, String item) {
		box = (CheckBox) convertView.findViewById(R.id.Menu_list_item);
		box.setText(item);
		// The leading comma lets every label match as ",label,": with menuAll "B,A," the text
		// ",B,A," contains ",A,", so A shows checked.
		box.setChecked(("," + menuAll).contains("," + item + ","));

		return convertView;
	}

	@Override
	public void onItemListClick(AdapterView<?> adapterView, View view,
			long id, String item) {
		box = (CheckBox) view.findViewById(R.id.Menu_list_item);
		// menuAll holds the checked labels in the order they were checked. For example, tapping A,
		// then B, then A twice gives "B,A,".
		if (box.isChecked() == false) {
			box.setChecked(true);
			menuAll += box.getText().toString() + ",";
			
		}else {
			box.setChecked(false);
			// Wrapping in commas removes exactly one whole label: unchecking B in "B,A," gives
			// ",B,A," then ",A," then "A,".
			menuAll = ("," + menuAll).replace("," + box.getText() + ",", ",").substring(1);
		}
	}

	@Override
	public void loadSendList() {
	}

	@Override
	public List<String> loadListRecv(Object httpResult) {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_menu_save:
			// The Title text picks the result code. A title matching none of them leaves the screen
			// open with no result set.
			if (Title.equals("菜系偏好")) {
				Bundle bundle = new Bundle();
				bundle.putString("jump_data", menuAll);
				this.setResult(RESULT_CODE_EDIT_TEXT_CUST_PREF, this.getIntent()
						.putExtras(bundle));
				this.finish();
			}
			if (Title.equals("兴趣爱好")) {
				Bundle bundle = new Bundle();
				bundle.putString("jump_data", menuAll);
				this.setResult(RESULT_CODE_EDIT_TEXT_CUST_INTEREST, this
						.getIntent().putExtras(bundle));
				this.finish();
			}
			if (Title.equals("个人奖励") || Title.equals("荣誉等级")) {
				Bundle bundle = new Bundle();
				bundle.putString("jump_data", menuAll);
				this.setResult(REQUEST_CODE_EDIT_ADDR_PERSONCOME, this
						.getIntent().putExtras(bundle));
				this.finish();
			}
			if (Title.equals("擅长菜系")) {
				Bundle bundle = new Bundle();
				bundle.putString("jump_data", menuAll);
				this.setResult(REQUEST_CODE_EDIT_ADDR_GOODAT, this
						.getIntent().putExtras(bundle));
				this.finish();
			}

			break;
		}
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_user_menu_love);
		// Title and optionsData come from initData, so that must have run first.
		activityRes.setName(Title);
		listViewRes.setListView(R.id.activity_user_menu_list);
		listViewRes.setListItemView(R.layout.activity_checkbox_item);
		setDataList(optionsData);
		saveMenuTypebtn = (Button) findViewById(R.id.activity_menu_save);

		// Registers the save button so its taps reach onClick.
		activityRes.getButtonIDList().add(R.id.activity_menu_save);
	}

}

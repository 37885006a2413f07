/*
 * Edits a list of honor strings that arrives as JSON inside a MispEditParameter, and hands it back
 * as JSON on save. initRes decodes the incoming value into honorList and gives that same list to
 * the base list screen. The add button appends the text field's content, and tapping a row removes
 * that entry; each change calls refreshList with the list. saveOnClick encodes honorList back to
 * JSON and checks it with the parameter's own validation. On success it returns the updated
 * parameter to the caller through activityFinish.
 */
package cn.weltavex.mechef.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.list.MispListActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class HonorEditActivity extends MispListActivity<String> {
	public static int REQUEST_CODE = 1;
	public static String JUMP_DATA = "result";
	protected MispEditParameter result;
	private List<String> honorList= new ArrayList<String>();
	/**
	 * Starts this screen for a result. The parameter is stored under MispTextEditActivity's key,
	 * which is the key initRes reads back.
	 */
	public static void jump(Activity activity,MispEditParameter text,int requestCode){
		Intent intent = new Intent();
		intent.setClass(activity, HonorEditActivity.class);
		intent.putExtra(MispTextEditActivity.JUMP_DATA, text);
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	public void initRes() {
		Intent intent = getIntent();
		result = (MispEditParameter) intent.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
		String listStr = result.getDataValue();
		// An empty stored value keeps the initial empty ArrayList, so the screen starts with no
		// honors.
		if(!ValidatorUtil.isEmpty(listStr))
			honorList = JsonConvert.jsonToObject(listStr, new TypeReference<List<String>>() {});
		// This is the list that onClick and onItemListClick later change in place.
		setDataList(honorList);
		activityRes.setName(getString(R.string.disc_title_honor));
		activityRes.setAvtivityView(R.layout.activity_honor_picker);
		listViewRes.setListView(R.id.honor_list);
		listViewRes.setListItemView(R.layout.list_item_honor);
		 activityRes.getButtonIDList().add(R.id.activity_honor_add);
	}
	@Override
	public View getListItemView(View view, String item) {
		TextView honor = (TextView) view.findViewById(R.id.item_name);
		honor.setText(item);
		return view;
	}
	@Override
	public void onClick(View v) {	
		EditText honorStr = (EditText) findViewById(R.id.misp_text_edit_txt);
		// Blank input adds nothing and shows the honor_null message instead.
		if(!ValidatorUtil.isEmpty(honorStr.getText().toString())){
			honorList.add(honorStr.getText().toString());
			refreshList(honorList);
			// The field is cleared only after a successful add, ready for the next honor.
			honorStr.setText("");
		}
		else
			showMessage(getString(R.string.honor_null));
	}

	@Override
	public void saveOnClick(View v) {
		String resultStr = JsonConvert.ObjectToJson(honorList);
		// Validation runs on the encoded JSON string, not on the list itself.
		if (!result.isValid(resultStr))
			showMessage(result.getErrorMsg());
		else {
			result.setDataValue(resultStr);
			this.activityFinish(result);
		}
	}
	public void activityFinish(MispEditParameter result) {
		Intent intent = new Intent();
		intent.putExtra(JUMP_DATA, result);
		// The caller receives result code 1001 and reads the parameter under JUMP_DATA ("result"),
		// not under MispTextEditActivity's key.
		this.setResult(1001, intent);
		this.finish();
	}
	@Override
	public void loadSendList() {}
	@Override
	public List<String> loadListRecv(Object ret) {
		return null;
	}
	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			String item) {
		// remove(Object) drops the first entry equal to the tapped text, so with duplicate honors
		// one tap removes one copy.
		honorList.remove(item);
		refreshList(honorList);
	}
}

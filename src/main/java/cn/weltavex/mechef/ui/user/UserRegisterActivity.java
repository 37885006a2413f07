/*
 * Handles two account flows on one screen, new registration and password reset, chosen by a mode
 * passed in the intent. The user enters a phone number, requests an SMS code and then submits the
 * phone, code and password. Both flows build the same account map and differ only in the server
 * call and the success text. On success the screen closes.
 */
package cn.weltavex.mechef.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册新账号，或用短信验证码重设密码（设置画面的修改密码）
 */
public class UserRegisterActivity extends MispBaseActivtiy {

	/**
	 * Passed as the JUMP_TYPE extra; any value other than MODE_REGISTER takes the reset path in
	 * initRes and submit.
	 */
	public static final int MODE_REGISTER = 0;
	public static final int MODE_RESET_PASSWORD = 1;

	private int mode;

	private EditText phoneText;
	private EditText verifyCodeText;
	private EditText passwordText;

	/**
	 * 注册模式，从登录画面进入
	 */
	public static void jump4Register(Activity activity) {
		jump(activity, MODE_REGISTER);
	}

	/**
	 * 重设密码模式
	 */
	public static void jump4PswdFind(Activity activity) {
		jump(activity, MODE_RESET_PASSWORD);
	}

	private static void jump(Activity activity, int mode) {
		Intent intent = new Intent(activity, UserRegisterActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_TYPE, mode);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// An intent without JUMP_TYPE opens in register mode.
		mode = getIntent().getIntExtra(IntentCodeConst.JUMP_TYPE, MODE_REGISTER);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.user_register);
		// initRes reads mode, so it relies on initData having already run.
		activityRes.setName(mode == MODE_REGISTER ? getString(R.string.register) : "找回密码");
		// onClick handles only these two button IDs, and both are added to the button list here.
		activityRes.getButtonIDList().add(R.id.user_register_btn_verifyCode);
		activityRes.getButtonIDList().add(R.id.user_register_btn_submit);
	}

	@Override
	protected void initView() {
		phoneText = (EditText) findViewById(R.id.user_register_txt_phoneNum);
		verifyCodeText = (EditText) findViewById(R.id.user_register_txt_verify_code);
		passwordText = (EditText) findViewById(R.id.user_register_txt_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_btn_verifyCode:
			sendVerifyCode();
			break;
		case R.id.user_register_btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void sendVerifyCode() {
		String phone = phoneText.getText().toString().trim();
		// Only emptiness is checked, not the phone's format; the plain string is sent as the
		// request object.
		if (ValidatorUtil.isEmpty(phone)) {
			showMessage("请输入手机号码");
			return;
		}
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(phone);
		WebServiceContext.getInstance().getMispUserManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					showMessage("验证码已发送");
				} else {
					showMessage(message);
				}
			}
		}).sendVerifyCode(req);
	}

	/**
	 * 注册或重设密码；成功后提示并关闭画面
	 */
	private void submit() {
		String phone = phoneText.getText().toString().trim();
		String code = verifyCodeText.getText().toString().trim();
		// The phone and code are trimmed but the password is not, so leading or trailing spaces
		// stay part of the password.
		String password = passwordText.getText().toString();
		if (ValidatorUtil.isEmpty(phone) || ValidatorUtil.isEmpty(code) || ValidatorUtil.isEmpty(password)) {
			showMessage("请输入手机号码、验证码和密码");
			return;
		}
		// The map keys are the field names sent to the server, and both modes send the same three
		// keys.
		Map<String, Object> account = new HashMap<String, Object>();
		account.put("user_name", phone);
		account.put("password", password);
		account.put("verify_code", code);
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(account);

		// Loading is shown before the request, and LoadOK runs first in the handler on success and
		// on failure alike, so the indicator is always dismissed.
		Loading();
		MispHttpHandler handler = new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				LoadOK();
				if (message.isSuccess()) {
					showMessage(getString(mode == MODE_REGISTER ? R.string.regist_success : R.string.pswd_edit_success));
					finish();
				} else {
					showMessage(message);
				}
			}
		};
		// The same handler serves both endpoints, and its success text is chosen from mode as
		// well.
		if (mode == MODE_REGISTER) {
			WebServiceContext.getInstance().getMispUserManageRest(handler).register(req);
		} else {
			WebServiceContext.getInstance().getMispUserManageRest(handler).resetPassword(req);
		}
	}
}

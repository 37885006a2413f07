/*
 * Login screen that either signs in or, when opened in logout mode, first signs the current
 * account out. login checks the inputs and sends the credentials. On success, loginSuccess stores
 * the token, user and customer in AppCache, logs into chat, signs in through StartActivity and
 * opens the main tabs. The mode comes from the JUMP_TYPE extra: initData reads it and initView
 * acts on it once the text fields exist.
 */
package cn.weltavex.mechef.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.ui.user.UserRegisterActivity;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.up.model.LoginRsp;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

/**
 * 登录界面。jump的模式：0 直接登录；1 先退出当前账号（设置画面的退出）。
 */
public class LoginActivity extends MispBaseActivtiy {

	private static FuegoLog log = FuegoLog.getLog(LoginActivity.class);

	public static final int MODE_LOGIN = 0;
	public static final int MODE_LOGOUT = 1;

	/**
	 * MODE_LOGIN or MODE_LOGOUT; a missing extra means MODE_LOGIN.
	 */
	private int mode;

	private EditText nameText;
	private EditText passwordText;

	/**
	 * 退出时清空任务栈，主界面不再留在下面
	 */
	public static void jump(Activity activity, int mode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_TYPE, mode);
		if (mode == MODE_LOGOUT) {
			// NEW_TASK together with CLEAR_TASK removes the existing task's activities before this
			// one starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		mode = getIntent().getIntExtra(IntentCodeConst.JUMP_TYPE, MODE_LOGIN);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.user_login);
		activityRes.setName(getString(R.string.login));
		activityRes.getButtonIDList().add(R.id.user_login_submit);
		activityRes.getButtonIDList().add(R.id.user_login_to_register);
		activityRes.getButtonIDList().add(R.id.user_login_find_password);
	}

	@Override
	protected void initView() {
		nameText = (EditText) findViewById(R.id.user_login_name);
		passwordText = (EditText) findViewById(R.id.user_login_password);
		// logout writes into nameText, so it must run after the fields are looked up.
		if (mode == MODE_LOGOUT) {
			logout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_submit:
			login();
			break;
		case R.id.user_login_to_register:
			UserRegisterActivity.jump4Register(this);
			break;
		case R.id.user_login_find_password:
			UserRegisterActivity.jump4PswdFind(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 通知服务器退出，清除本地的账号缓存，退出聊天。账号名留在输入框里。
	 */
	private void logout() {
		UserJson user = AppCache.getInstance().getUser();
		if (user != null) {
			nameText.setText(user.getUser_name());
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(user.getUser_id());
			WebServiceContext.getInstance().getMispUserManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					log.info("logout " + (message.isSuccess() ? "ok" : "failed"));
				}
			}).logout(req);
		}
		// The cache and chat session are cleared right after the request is sent, without waiting
		// for the reply, and even when no user was cached.
		AppCache.getInstance().clear();
		EMChatManager.getInstance().logout();
	}

	private void login() {
		// The account name is trimmed, but the password is taken as typed, so any spaces in it are
		// kept.
		final String name = nameText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		if (ValidatorUtil.isEmpty(name) || ValidatorUtil.isEmpty(password)) {
			showMessage("请输入账号和密码");
			return;
		}
		UserJson user = new UserJson();
		user.setUser_name(name);
		user.setPassword(password);
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(user);

		// Loading is paired with LoadOK at the start of the reply handler, on both success and
		// failure.
		Loading();
		WebServiceContext.getInstance().getMispUserManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				LoadOK();
				if (message.isSuccess()) {
					loginSuccess((LoginRsp) message.getMessage().obj, name, password);
				} else if (message.getErrorCode() == MispErrorCode.LOGIN_FAILED) {
					// A wrong account or password gets its own message; all other errors go
					// through the generic showMessage.
					showMessage(getString(R.string.login_failure_failed));
				} else {
					showMessage(message);
				}
			}
		}).login(req);
	}

	/**
	 * 保存令牌、用户和客户信息，登录聊天服务器，签到，进入首页
	 */
	private void loginSuccess(LoginRsp rsp, String name, String password) {
		// A reply without a user gets an empty one instead, so the name and password can still be
		// filled from the input.
		UserJson user = rsp.getUser() != null ? rsp.getUser() : new UserJson();
		if (ValidatorUtil.isEmpty(user.getUser_name())) {
			user.setUser_name(name);
		}
		// 服务器不返回密码；聊天登录用输入的密码
		user.setPassword(password);
		CustomerJson customer = rsp.GetReqCommonField(CustomerJson.class);
		// The cache is updated before the chat login and the jump, so later screens read the new
		// account from AppCache.
		AppCache.getInstance().update(rsp.getToken(), user, customer);

		loginChat(user);
		StartActivity.Sign(user.getUser_id());
		// Type 1 marks the jump as coming from login. finish removes this screen, so Back from the
		// main tabs does not return to it.
		MainTabbarActivity.jump(this, HomeFragment.class, 1);
		finish();
	}

	/**
	 * 和启动画面的自动登录一样登录聊天服务器；失败只记日志
	 */
	private void loginChat(UserJson user) {
		// The chat password is the MD5 of the typed password, not the password itself.
		EMChatManager.getInstance().login(user.getUser_name(), StrUtil.MD5(user.getPassword()), new EMCallBack() {
			@Override
			public void onSuccess() {
				// Group and conversation loading is posted to the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}
}

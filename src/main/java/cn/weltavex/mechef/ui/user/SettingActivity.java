/*
 * Settings screen with four buttons that initRes registers and onClick dispatches by id: version
 * check, cache clear, password change and logout. The version check shows a wait dialog and
 * requests the client version through WebServiceContext. On success it opens UpgradeActivity with
 * the returned data; on failure it shows the reply's message. Clearing wipes AppCache, logs out of
 * the chat manager and clears BlogCache. Logout opens the login screen in logout mode and finishes
 * this screen.
 */
package cn.weltavex.mechef.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.BlogCache;
import cn.weltavex.mechef.ui.LoginActivity;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.common.upgrade.UpgradeActivity;
import cn.weltavex.misp.ui.dailog.MispWaitDailog;
import cn.weltavex.misp.webservice.up.model.GetClientVersionReq;
import cn.weltavex.misp.webservice.up.model.GetClientVersionRsp;

import com.easemob.chat.EMChatManager;

/**
 * 个人中心：设置
 */
public class SettingActivity extends MispBaseActivtiy{
	static FuegoLog log = FuegoLog.getLog(SettingActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void jump(Fragment fragment) {
		log.info("jump to SettingActivity");
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), SettingActivity.class);
		// Starting from the fragment with request code 0 sends the result to that fragment's
		// onActivityResult. That method rebuilds the user menu.
		fragment.startActivityForResult(intent, 0);
	}

	@Override
	public void initRes() {
		 activityRes.setName("个人设置");
		 activityRes.setAvtivityView(R.layout.activity_setting);
		 // onClick branches on these same four ids, so a new button needs an entry here and a
		 // branch there.
		 activityRes.getButtonIDList().add(R.id.setting_upgrade_btn);
		 activityRes.getButtonIDList().add(R.id.setting_clear_btn);
		 activityRes.getButtonIDList().add(R.id.setting_modifypwd_btn);
		 activityRes.getButtonIDList().add(R.id.setting_exit_btn);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.setting_upgrade_btn) {

			updateVersion();

		} else if (v.getId() == R.id.setting_modifypwd_btn) {

			UserRegisterActivity.jump4PswdFind(SettingActivity.this);

		} else if (v.getId() == R.id.setting_clear_btn) {
			log.info("Clear the bufffer...");
			AppCache.getInstance().bufferClear();
			// The chat session is ended as part of clearing, along with the cached app and blog
			// data.
			EMChatManager.getInstance().logout();
			BlogCache.clear(this);
			showMessage(getString(R.string.clean_success));
		} else if (v.getId() == R.id.setting_exit_btn) {
			// The login screen is opened in logout mode, and this screen is finished so it is removed
			// from the stack.
			LoginActivity.jump(SettingActivity.this, LoginActivity.MODE_LOGOUT);
			finish();
		}
	}

	private void updateVersion() {
		final MispWaitDailog dailog = new MispWaitDailog(this);
		dailog.show();
		final GetClientVersionReq req =new GetClientVersionReq();
		MispHttpHandler hander = new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage hm) {
				// The dialog is dismissed before the branch, so it closes on both success and
				// failure.
				dailog.dismiss();
				if (hm.isSuccess()) {
					GetClientVersionRsp grsp =(GetClientVersionRsp) hm.getMessage().obj;
					// The reply's payload and the login_logo drawable are passed on to the upgrade
					// screen.
					UpgradeActivity.jump(SettingActivity.this, grsp.getObj(),R.drawable.login_logo);
				}else{
					showMessage(hm);
				}
			}
		};
		// The request is sent without setting any fields, and the handler above receives the
		// reply.
		WebServiceContext.getInstance().getClientVersionRest(hander).getAppVersion(req);
	}
}

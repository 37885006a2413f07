/*
 * Wraps a Button that follows or unfollows a given user and shows the current state. The state is
 * read from the concern list held in AppCache. A click either creates a concern record or deletes
 * the cached one on the server. The cache is changed only after the server reports success, and
 * refreshView then redraws from the cache, so the button never shows a state the server rejected.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.Toast;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 关注按钮：点击切换对某个用户的关注状态，并刷新按钮的文字和图标
 */
public class ConcernButton {

	private FuegoLog log = FuegoLog.getLog(ConcernButton.class);

	private Activity activity;

	private Button button;

	public ConcernButton(Activity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	/**
	 * 未关注则创建关注，已关注则取消。缓存的关注列表只在服务器成功后改变。
	 */
	public void ChangeConcernStatus(String nickname, final int userId) {
		CustomerJson me = AppCache.getInstance().getCustomer();
		// Following yourself is refused locally, and no request is sent.
		if (userId == me.getUser_id()) {
			showMessage(activity.getString(R.string.not_concern_myself));
		} else if (!AppCache.getInstance().isConcerned(userId)) {
			ConcernJson concern = new ConcernJson();
			concern.setConcern_nickname(me.getNickname());
			concern.setConcern_user_id(me.getUser_id());
			concern.setConcerned_nickname(nickname);
			concern.setConcerned_user_id(userId);
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(concern);
			WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
						// 缓存服务器返回的记录，取消关注时要用它的concern_id
						ConcernJson newConcern = rsp.GetReqCommonField(ConcernJson.class);
						// A success with no record in the body is treated as a data error and
						// leaves the cache unchanged.
						if (newConcern != null) {
							AppCache.getInstance().getCustomerConcernJsonList().add(newConcern);
							refreshView(userId);
						} else {
							log.error("rsp error. no new concern.");
							showMessage(MispErrorCode.getMessageByErrorCode(MispErrorCode.DATA_ERROR));
						}
					} else {
						showMessage(MispErrorCode.getMessageByErrorCode(message.getErrorCode()));
					}
				}
			}).Create(req);
		} else {
			// Deleting needs the concern_id of the cached record, which is why create stores the
			// server's copy instead of the locally built one.
			final ConcernJson c = AppCache.getInstance().getCustomerConcernJsonByUserID(userId);
			if (c != null) {
				MispBaseReqJson req = new MispBaseReqJson();
				// Only the id is sent, not the whole record.
				req.setObj(c.getConcern_id());
				WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if (message.isSuccess()) {
							// The same instance found before the request is removed, so the
							// removal does not depend on how ConcernJson defines equality.
							AppCache.getInstance().getCustomerConcernJsonList().remove(c);
							refreshView(userId);
						} else {
							showMessage(MispErrorCode.getMessageByErrorCode(message.getErrorCode()));
						}
					}
				}).Delete(req);
			} else {
				log.error("rsp error. no concern to cancel");
				showMessage(MispErrorCode.getMessageByErrorCode(MispErrorCode.DATA_ERROR));
			}
		}
	}

	/**
	 * 按缓存中的关注状态显示"已关注"或"关注"
	 */
	public void refreshView(int userId) {
		Drawable icon;
		// Reads only the cache, so it must be called after any cache change to keep the label in
		// step.
		if (AppCache.getInstance().isConcerned(userId)) {
			button.setText(R.string.concerned);
			icon = activity.getResources().getDrawable(R.drawable.icon_concerned);
		} else {
			button.setText(R.string.concern);
			icon = activity.getResources().getDrawable(R.drawable.icon_concern);
		}
		// setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set
		// first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		button.setCompoundDrawables(icon, null, null, null);
	}

	private void showMessage(String message) {
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}

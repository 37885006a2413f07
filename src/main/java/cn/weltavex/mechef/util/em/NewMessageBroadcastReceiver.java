/*
 * Handles new chat message broadcasts from the Easemob chat manager. It consumes the ordered
 * broadcast and looks up the message by its id. When the message is addressed to the logged-in
 * customer, it plays the default notification sound, records the sender in AppCache and posts
 * message code 3 to the handler, so the screen can refresh its unread state.
 */
package cn.weltavex.mechef.util.em;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.weltavex.mechef.cache.AppCache;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 新消息广播接收者
 *
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver{

	/**
	 * 新消息 handler,通过新消息的动作来刷新 adapter
	 */
	private Handler newMessageHandler;
	private Context	context;

	public NewMessageBroadcastReceiver(Context context,
			Handler newMessageHandler) {
		super();
		this.newMessageHandler = newMessageHandler;
		this.context=context;
	}



	@Override
	public void onReceive(Context context, Intent intent) {
		// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看

		// 消息id
		abortBroadcast();
		String msgid = intent.getStringExtra("msgid");
		// 发消息的人的username(userid)
		String from = intent.getStringExtra("from");
		// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		// conversation
		EMChatManager.getInstance().getConversation(from);
		// Only messages whose recipient equals the cached customer's user name raise an alert.
		// This needs the message to be found by id and a customer to be cached.
		if (message.getTo().equals(AppCache.getInstance().getCustomer().getUser_name())) {
			//提示声音
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();

			AppCache.getInstance().newChatMessage(message.getUserName());
			
			Message newmsg = new Message();
			newmsg.what = 3;
			newMessageHandler.sendMessage(newmsg);
		}
	}
	
	public Handler getNewMessageHandler() {
		return newMessageHandler;
	}

	public void setNewMessageHandler(Handler newMessageHandler) {
		this.newMessageHandler = newMessageHandler;
	}


}

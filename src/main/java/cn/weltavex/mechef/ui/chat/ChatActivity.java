/*
 * Shows a one-to-one text chat with a single user through the Easemob chat SDK, listing that
 * conversation's messages and sending new ones. The partner's user name arrives in the "jump_data"
 * extra. initRes loads the conversation and registers a receiver for the SDK's new-message
 * broadcast. That receiver and the send callbacks both rebuild the list from the SDK conversation.
 * An int STATUS attribute, written by the send callbacks, decides whether a sent row shows a
 * progress bar or an error icon, and both the emoji panel and the emoji screen's result feed text
 * into the same input box.
 */
package cn.weltavex.mechef.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListFragmentActivity;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatActivity extends MispListFragmentActivity<EMMessage> implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private String userName;
	private String nickname;
	private String image;
	private FuegoLog log = FuegoLog.getLog(CustomerDetailActivity.class);
	/**
	 * True when the SDK returned no conversation for userName at load time; sendMsg then appends
	 * to the local data list instead of to a conversation.
	 */
	private boolean IsCreate = false;
	private EditText mEditEmojicon;
	/**
	 * Key of the int message attribute read by getListItemView; the three values below are the
	 * states it distinguishes.
	 */
	private static final String STATUS = "STATUS";
	private static final int ERROR = 2;
	private static final int OK = 3;
	private static final int SENDING = 5;

	/**
	 * Opens the chat with only a user name, so the title and received rows show that user name and
	 * the default head image, unless the name is "admin".
	 */
	public static void jump(Activity activity, String user_name) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("jump_data", user_name);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Also passes the customer, so LoadData can take the nickname and small head image from it.
	 */
	public static void jump(Activity activity, CustomerJson cJson) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("customer", cJson);
		intent.putExtra("jump_data", cJson.getUser_name());
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditEmojicon = (EditText) findViewById(R.id.chat_content);
		// Scrolls to the newest message, which is the last row.
		getListView().setSelection(getListView().getCount() - 1);
	}

	private void RegistBroadcast() {
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// For an ordered broadcast, priority decides which receivers run first; abortBroadcast
		// below keeps lower-priority receivers from seeing a message this screen has handled.
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
	}

	public ChatMessageBroadcastReceiver msgReceiver = new ChatMessageBroadcastReceiver();

	private class ChatMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");
			EMMessage emMsg = EMChatManager.getInstance().getMessage(msgId);
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(username);
			// Only a message addressed to the logged-in customer and sent by this screen's partner
			// is handled; any other message passes through without being aborted.
			if (emMsg.getTo().equals(
					AppCache.getInstance().getCustomer().getUser_name())) {
				// 当前消息的接收者是当前用户
				if (username.equals(userName)) {
					log.info("receive a effactive broadcast!");
					abortBroadcast();
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context,
							notification);
					r.play();
					// Reloads the whole conversation rather than appending, so the list matches
					// the SDK's copy.
					refreshList(conversation.getAllMessages());
					getListView().setSelection(getListView().getCount() - 1);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with RegistBroadcast, which initRes calls.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	@Override
	public void initRes() {
		// LoadData runs first because the title below depends on the nickname it sets.
		LoadData();
		RegistBroadcast();
		activityRes.setAvtivityView(R.layout.activity_chat);
		listViewRes.setListView(R.id.chat_list);
		activityRes.getButtonIDList().add(R.id.chat_send_btn);
		activityRes.getButtonIDList().add(R.id.chat_emoj);
		// "admin" is the sentinel LoadData sets for the service account, which gets a fixed title
		// instead of its nickname.
		if (nickname != null && nickname.equals("admin")) {
			activityRes.setName("和咪厨的 私信");
		} else {
			activityRes.setName("和" + nickname + "的 私信");
		}
		listViewRes.setListItemView(R.layout.list_item_blog_reply);
	}

	@SuppressWarnings("unchecked")
	private void LoadData() {
		userName = (String) getIntent().getSerializableExtra("jump_data");
		if (userName != null) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(userName);
			// A conversation found here makes later sends go through the SDK conversation; if none
			// is found, an empty local list is used.
			if (conversation != null) {
				IsCreate = false;
				setDataList(conversation.getAllMessages());
			} else {
				IsCreate = true;
				setDataList(new ArrayList<EMMessage>());
			}
		} else {
			log.error(" ChatActivity can't find 'username' in  SerializableExtra.");
			showMessage("系统错误");
			finish();
		}
		// The "admin" sentinel also goes into image, so received rows show the app logo instead of
		// a loaded picture.
		if ("admin".equals(userName)) {
			nickname = "admin";
			image = "admin";
		} else {
			CustomerJson cJson = (CustomerJson) getIntent()
					.getSerializableExtra("customer");
			if (cJson != null) {
				nickname = cJson.getNickname();
				image = cJson.getHead_img_small();
			} else {
				// Without a customer extra, the user name stands in as the display name and image
				// stays null, which gives the default head.
				nickname = userName;
			}
		}
	}

	@Override
	public View getListItemView(View convertView, final EMMessage item) {
		LayoutInflater inflater = LayoutInflater.from(this);
		if (item.getFrom().equals(
				AppCache.getInstance().getCustomer().getUser_name())) {
			convertView = inflater.inflate(R.layout.row_sent_message, null);
			ProgressBar sendingPg = (ProgressBar) convertView
					.findViewById(R.id.pb_sending);
			ImageView headImg = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			ImageView msgStatus = (ImageView) convertView
					.findViewById(R.id.msg_status);

			// Example: STATUS 5 (SENDING) shows only the spinner, 2 (ERROR) only the error icon,
			// and 3 (OK) or any other value hides both.
			try {
				int status = item.getIntAttribute(STATUS);
				switch (status) {
				case OK:
					sendingPg.setVisibility(View.GONE);
					msgStatus.setVisibility(View.GONE);
					break;
				case ERROR:
					sendingPg.setVisibility(View.GONE);
					msgStatus.setVisibility(View.VISIBLE);
					break;
				case SENDING:
					sendingPg.setVisibility(View.VISIBLE);
					msgStatus.setVisibility(View.GONE);
					break;
				default:
					sendingPg.setVisibility(View.GONE);
					msgStatus.setVisibility(View.GONE);
					break;
				}
			} catch (EaseMobException e) {
				sendingPg.setVisibility(View.GONE);
				msgStatus.setVisibility(View.GONE);
			}

			// Sent rows always show the current customer's head, built from the image base URL
			// plus the stored relative path.
			if (!ValidatorUtil.isEmpty(AppCache.getInstance().getCustomer()
					.getHead_img_small())) {
				LoadImageUtil
						.getInstance()
						.loadImage(
								headImg,
								MemoryCache.getImageUrl()
										+ AppCache.getInstance().getCustomer()
												.getHead_img_small());
			} else {
				headImg.setImageResource(R.drawable.default_head);
			}

			TextView timestamp = (TextView) convertView
					.findViewById(R.id.timestamp);
			TextView content = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			// The message id stored as the tag is what the long-click handler uses to delete this
			// message.
			content.setTag(item.getMsgId());
			// Sent rows assume a text body; sendMsg creates only TXT messages.
			TextMessageBody txtBody = (TextMessageBody) item.getBody();
			content.setText(txtBody.getMessage());
			content.setOnLongClickListener(longClickListener);

		} else {
			convertView = inflater.inflate(R.layout.row_received_message, null);
			TextView username = (TextView) convertView
					.findViewById(R.id.tv_userid);
			ImageView headImg = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			if ("admin".equals(nickname))
				username.setText("咪厨");
			else
				username.setText(nickname);

			if (!ValidatorUtil.isEmpty(image)) {
				if (image.equals("admin"))
					headImg.setImageResource(R.drawable.app_logo);
				else
					LoadImageUtil.getInstance().loadImage(headImg,
							MemoryCache.getImageUrl() + image);
			} else
				headImg.setImageResource(R.drawable.default_head);

			TextView content = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			// A received image, voice or file message shows no text.
			MessageBody body = item.getBody();
			content.setText(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "");
		}
		TextView timestamp = (TextView) convertView
				.findViewById(R.id.timestamp);
		// The message time is in milliseconds and is shown with the pattern below.
		timestamp.setText(DateUtil.DateToString(new Date(item.getMsgTime()),
				"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}


	/**
	 * Offers a single delete action; on confirm it removes the message whose id is in the pressed
	 * view's tag, then reloads the list from the conversation.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			String[] menuItems = { "删除消息" };
			MispPopListWindow popWin = new MispPopListWindow(ChatActivity.this,
					new MispPopWindowListener() {
						@Override
						public void onConfirmClick(String value) {
							if ("删除消息".equals(value)) {
								EMConversation conversation = EMChatManager
										.getInstance().getConversation(
												userName);
								// With no SDK conversation (messages held only in the local list),
								// nothing is removed.
								if (conversation != null) {
									conversation.removeMessage((String) v
											.getTag());
									refreshList(conversation
											.getAllMessages());
								}
							}
						}
					}, Arrays.asList(menuItems));
			popWin.setLocation(0);
			popWin.setTitle(getString(R.string.blog_oper));
			popWin.setShowTitleFlag(true);
			popWin.showWindow(v, null);
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};

	@Override
	public void loadSendList() {
	}

	@Override
	public List<EMMessage> loadListRecv(Object obj) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send_btn:
			// The box is cleared right after its text is handed to sendMsg.
			sendMsg(mEditEmojicon.getText().toString());
			mEditEmojicon.setText("");
			break;
		case R.id.chat_emoj:
			// Toggles the emoji panel's visibility.
			View emoj = findViewById(R.id.emoj_view);
			if (emoj.getVisibility() == View.VISIBLE)
				HideView(R.id.emoj_view);
			else
				ShowView(R.id.emoj_view);
			break;
		default:
			break;
		}
	}

	private void sendMsg(String msg) {
		// 创建一条文字消息
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(msg);
		// 设置消息body
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(userName);
		// The sender is set to the logged-in customer so getListItemView's sender comparison puts
		// this message in a sent row.
		message.setFrom(AppCache.getInstance().getCustomer().getUser_name());
		// 把消息加入到此会话对象中

		if (IsCreate == false) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(userName);
			if (conversation != null) {
				conversation.addMessage(message);
				refreshList(conversation.getAllMessages());
			}
		} else {
			getDataList().add(message);
			repaint();
		}

		// Each callback looks the message up again by id in the conversation and sets STATUS on
		// that copy, because the list is rebuilt from the conversation.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				log.info("send message success");
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(userName);
				if (conversation != null) {
					EMMessage updateMsg = conversation.getMessage(message
							.getMsgId());
					if (updateMsg != null) {
						updateMsg.setAttribute(STATUS, OK);
						Message msg = new Message();
						msg.what = UPDATE_STATUS;
						// The refresh goes through the handler, so it runs on the thread that
						// created the activity, whichever thread runs this callback.
						updateStatusHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				log.info("sending message:" + status);
				// Sets the attribute on the local object and asks for no redraw; the row picks it
				// up at the next refresh.
				message.setAttribute(STATUS, SENDING);
			}

			@Override
			public void onError(int code, String error) {
				log.error("send message error:" + error);
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(userName);
				if (conversation != null) {
					EMMessage updateMsg = conversation.getMessage(message
							.getMsgId());
					if (updateMsg != null) {
						updateMsg.setAttribute(STATUS, ERROR);
						Message msg = new Message();
						msg.what = UPDATE_STATUS;
						updateStatusHandler.sendMessage(msg);
					}
				}
			}
		});

	}

	private static final int UPDATE_STATUS = 4;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	final Handler updateStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_STATUS:
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(userName);
				// Reloads the conversation so the new STATUS values redraw, then scrolls to the
				// newest row.
				refreshList(conversation.getAllMessages());
				getListView().setSelection(getListView().getCount() - 1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void ChangeTextChange(String text) {
		mEditEmojicon.setText(text);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the emoji screen only copies its text into the input box.
		if (resultCode == Activity.RESULT_OK) {
			Log.i("activity-result", "finish crop");
			if (data != null) {
				String text = data.getStringExtra("jump_data");
				ChangeTextChange(text);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (data != null) {
				String text = data.getStringExtra("jump_data");
				ChangeTextChange(text);
				onClick(findViewById(R.id.chat_send_btn));
			}
		}
	}

	/**
	 * ------------------------------------------ 表情事件
	 */

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the emoji at the input box's cursor.
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes one character or emoji before the cursor.
		EmojiconsFragment.backspace(mEditEmojicon);
	}


}

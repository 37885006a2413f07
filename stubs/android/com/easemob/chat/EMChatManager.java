// Stand-in for the chat SDK's EMChatManager (Easemob chat SDK 2.x), which no registry serves.
// There is no chat server here, so the work is done in this process: every account's
// conversations are kept in memory (a static map, so they outlive logout and a new login in the
// same process), a sent message goes into the sender's conversation with the peer and a copy into
// the recipient's, and the new-message broadcast goes out when the recipient is the account
// logged in here (at once, or at that account's next login), once the app is ready for it
// (EMChat.setAppInited), one message after another. Unread counts are the app's own.
// Callers: StartActivity, SettingActivity, ChatActivity, MsgCenterFragment,
// NewMessageBroadcastReceiver.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final int ERROR_NOT_LOGGED_IN = 201;
	private static final int ERROR_INVALID_ARGUMENT = 205;

	private static final EMChatManager INSTANCE = new EMChatManager();

	/** Each account's conversations, keyed by peer user name. Guarded by LOCK. */
	private static final Map<String, Hashtable<String, EMConversation>> STORES =
			new HashMap<String, Hashtable<String, EMConversation>>();
	/** Received messages whose broadcast waits for the recipient to be logged in here. Guarded by LOCK. */
	private static final Map<String, List<EMMessage>> PENDING = new HashMap<String, List<EMMessage>>();
	private static final Object LOCK = new Object();
	private static volatile String currentUser;
	/** A new-message broadcast is on its way; the next one waits for it. Main thread only. */
	private static boolean announcing;

	/** Answers callbacks in order, off the UI thread. */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "chat-stand-in");
			t.setDaemon(true);
			return t;
		}
	});

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes the user the current account and answers onSuccess on a background thread; the
	 * password is not checked, since there is no chat server. Messages that reached this account
	 * while another one was logged in are then announced by the new-message broadcast.
	 */
	public void login(final String user, String password, final EMCallBack callback) {
		if (user == null || user.length() == 0) {
			answerError(callback, ERROR_INVALID_ARGUMENT, "user name is empty");
			return;
		}
		synchronized (LOCK) {
			// The account becomes current at once, before the callback is queued, unlike the real
			// SDK, which reports login only after its server accepts it.
			currentUser = user;
			storeOf(user);
		}
		debug("login " + user);
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				announceWaiting();
			}
		});
	}

	/**
	 * Leaves the current account; its conversations stay for its next login. Messages then wait
	 * until the next main screen calls EMChat.setAppInited.
	 */
	public void logout() {
		debug("logout " + currentUser);
		currentUser = null;
		EMChat.getInstance().clearAppInited();
	}

	/** The stores are in memory already, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The action of the ordered broadcast sent for each received message. */
	public String getNewMessageBroadcastAction() {
		Context context = EMChat.getInstance().getAppContext();
		return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
	}

	/** The current account's conversation with that peer, or null when there is none yet. */
	public EMConversation getConversation(String username) {
		String user = currentUser;
		if (user == null || username == null) {
			return null;
		}
		synchronized (LOCK) {
			return storeOf(user).get(username);
		}
	}

	/**
	 * The current account's conversations keyed by peer: the live table, so callers may
	 * synchronize on it. Empty when no one is logged in.
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		String user = currentUser;
		if (user == null) {
			return new Hashtable<String, EMConversation>();
		}
		synchronized (LOCK) {
			return storeOf(user);
		}
	}

	/** Removes the current account's conversation with that peer. */
	public boolean deleteConversation(String username) {
		String user = currentUser;
		if (user == null || username == null) {
			return false;
		}
		synchronized (LOCK) {
			return storeOf(user).remove(username) != null;
		}
	}

	/** The current account's stored message with that id (the object its conversation holds). */
	public EMMessage getMessage(String msgId) {
		String user = currentUser;
		if (user == null || msgId == null) {
			return null;
		}
		Hashtable<String, EMConversation> store;
		synchronized (LOCK) {
			store = storeOf(user);
		}
		synchronized (store) {
			for (EMConversation c : store.values()) {
				EMMessage m = c.getMessage(msgId);
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * Sends from the current account to the message's receipt: stamps id (if missing), time and
	 * sender, appends the message to the sender's conversation with the peer (unless already
	 * there), delivers a copy to the recipient's conversation, and answers onSuccess on a
	 * background thread.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String from = currentUser;
		if (from == null) {
			answerError(callback, ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (message == null || message.getTo() == null || message.getTo().length() == 0) {
			answerError(callback, ERROR_INVALID_ARGUMENT, "message has no recipient");
			return;
		}
		if (message.getMsgId() == null) {
			message.setMsgId(EMMessage.newMsgId());
		}
		message.setMsgTime(System.currentTimeMillis());
		message.setFrom(from);
		String to = message.getTo();
		synchronized (LOCK) {
			conversationOf(from, to).addMessage(message);
			if (!to.equals(from)) {
				EMMessage received = message.receivedCopy();
				conversationOf(to, from).addMessage(received);
				List<EMMessage> list = PENDING.get(to);
				if (list == null) {
					list = new ArrayList<EMMessage>();
					PENDING.put(to, list);
				}
				list.add(received);
			}
		}
		debug("sent " + message);
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				announceWaiting();
			}
		});
	}

	/**
	 * Once the app is ready (EMChat.setAppInited), announces the messages waiting for the account
	 * logged in, one after another: each by the ordered new-message broadcast (String extras
	 * "msgid" and "from") through the Context given to EMChat.init, from the main thread, the next
	 * once the main thread is idle again. A message no longer held (its conversation deleted) is skipped.
	 */
	void announceWaiting() {
		final Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String user = currentUser;
				if (announcing || user == null || !EMChat.getInstance().isAppInited()) {
					return;
				}
				EMMessage received;
				synchronized (LOCK) {
					List<EMMessage> list = PENDING.get(user);
					if (list == null || list.isEmpty()) {
						return;
					}
					received = list.remove(0);
				}
				if (getMessage(received.getMsgId()) == null) {
					announceWaiting();
					return;
				}
				announcing = true;
				Intent intent = new Intent(getNewMessageBroadcastAction());
				intent.setPackage(context.getPackageName());
				intent.putExtra("msgid", received.getMsgId());
				intent.putExtra("from", received.getFrom());
				context.sendOrderedBroadcast(intent, null);
				// the receivers have had it once the main thread has nothing left to do
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						announcing = false;
						announceWaiting();
						return false;
					}
				});
			}
		});
	}

	private static void answerError(final EMCallBack callback, final int code, final String error) {
		if (callback == null) {
			return;
		}
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				callback.onError(code, error);
			}
		});
	}

	/** Call with LOCK held. */
	private static Hashtable<String, EMConversation> storeOf(String user) {
		Hashtable<String, EMConversation> store = STORES.get(user);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			STORES.put(user, store);
		}
		return store;
	}

	/** Call with LOCK held. */
	private static EMConversation conversationOf(String user, String peer) {
		Hashtable<String, EMConversation> store = storeOf(user);
		synchronized (store) {
			EMConversation c = store.get(peer);
			if (c == null) {
				c = new EMConversation(peer);
				store.put(peer, c);
			}
			return c;
		}
	}

	private static void debug(String text) {
		if (EMChat.getInstance().isDebugMode()) {
			Log.d(TAG, text);
		}
	}
}

// Stand-in for the chat SDK's EMConversation (Easemob chat SDK 2.x), which no registry serves.
// One account's messages with one peer, kept in memory by EMChatManager. Callers: ChatActivity,
// MsgCenterFragment, ConversationCache.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAllGroups below is empty in this stub, whereas the SDK's version loads the saved groups into
 * memory.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The peer's user name. */
	public String getUserName() {
		return userName;
	}

	/** Only one-to-one chats exist here. */
	public boolean isGroup() {
		// Always false in this stub, whereas the SDK reports true for a group conversation.
		return false;
	}

	public EMConversationType getType() {
		// Always Chat in this stub, whereas the SDK gives the conversation's own type, such as
		// GroupChat.
		return EMConversationType.Chat;
	}

	/** A snapshot of the messages, oldest first; the elements are the stored objects. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Appends the message unless this conversation already holds it (same object or id). */
	public synchronized void addMessage(EMMessage message) {
		if (message == null || contains(message)) {
			return;
		}
		messages.add(message);
	}

	/** The stored message with that id, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		if (msgId == null) {
			return null;
		}
		for (EMMessage m : messages) {
			if (msgId.equals(m.getMsgId())) {
				return m;
			}
		}
		return null;
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage m = getMessage(msgId);
		if (m != null) {
			messages.remove(m);
		}
	}

	private boolean contains(EMMessage message) {
		for (EMMessage m : messages) {
			if (m == message || (m.getMsgId() != null && m.getMsgId().equals(message.getMsgId()))) {
				return true;
			}
		}
		return false;
	}
}

// Stand-in for the chat SDK's EMMessage (Easemob chat SDK 2.x), which no registry serves.
// Only what the app calls: createSendMessage(Type.TXT), addBody, setReceipt, setFrom, getFrom,
// getTo, getMsgId, getBody, getMsgTime, int attributes and getUserName.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	/**
	 * Only TXT exists in this stub, whereas the SDK's Type also has IMAGE, VIDEO, LOCATION, VOICE,
	 * FILE and CMD.
	 */
	public enum Type {
		TXT
	}

	private final Type type;
	/** True for a message this account sent, false for the copy delivered to the recipient. */
	private final boolean sent;
	private volatile String msgId;
	private volatile String from;
	private volatile String to;
	private volatile long msgTime;
	private volatile MessageBody body;
	private final Map<String, Integer> intAttributes = new HashMap<String, Integer>();

	private EMMessage(Type type, boolean sent) {
		this.type = type;
		this.sent = sent;
	}

	/**
	 * A new outgoing message. It has an id and a time at once, so a caller may add it to a
	 * conversation before sending; sendMessage stamps the time again when it goes out.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, true);
		message.msgId = newMsgId();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	static String newMsgId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The copy the recipient's store keeps: same id, body, ends, time and attributes. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, false);
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		synchronized (intAttributes) {
			copy.intAttributes.putAll(intAttributes);
		}
		return copy;
	}

	/** A message holds one body; adding another replaces it. */
	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Sets the recipient's user name. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/** The other end of the conversation: the sender for a received message, else the recipient. */
	public String getUserName() {
		return sent ? to : from;
	}

	public void setAttribute(String name, int value) {
		synchronized (intAttributes) {
			intAttributes.put(name, value);
		}
	}

	/** Throws when the message has no int attribute of that name. */
	public int getIntAttribute(String name) throws EaseMobException {
		synchronized (intAttributes) {
			Integer value = intAttributes.get(name);
			if (value == null) {
				throw new EaseMobException("no int attribute " + name);
			}
			return value;
		}
	}

	@Override
	public String toString() {
		return "EMMessage[" + msgId + " " + from + "->" + to + "]";
	}
}

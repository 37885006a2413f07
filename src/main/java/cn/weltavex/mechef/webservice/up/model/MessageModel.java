/*
 * A serializable message-centre row that pairs an int type with an untyped payload; the caller
 * must check the type before casting obj.
 */
package cn.weltavex.mechef.webservice.up.model;

import java.io.Serializable;

/**
 * 消息中心的一行：type为1时obj是会话（ConversationJson）
 */
public class MessageModel implements Serializable {

	private int type;

	private Object obj;

	public MessageModel() {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		return "MessageModel [type=" + type + ", obj=" + obj + "]";
	}
}

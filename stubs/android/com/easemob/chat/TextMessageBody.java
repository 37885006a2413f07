// Stand-in for the chat SDK's TextMessageBody (Easemob chat SDK 2.x), which no registry serves.
// ChatActivity builds it from the typed text; ChatActivity and MsgCenterFragment read getMessage().
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

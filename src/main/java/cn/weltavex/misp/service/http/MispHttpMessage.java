/*
 * Wraps a result Message in its own copy and reads the error code from what, where zero means
 * success.
 */
package cn.weltavex.misp.service.http;

import android.os.Message;

import cn.weltavex.misp.constant.MispErrorCode;

/**
 * REST调用结果：what为错误码（0成功），obj为解析后的应答对象
 *
 */
public class MispHttpMessage {

	private final Message message;

	public MispHttpMessage(Message message) {
		// 复制一份，原消息在分发后会被回收
		this.message = Message.obtain(message);
	}

	public boolean isSuccess() {
		return message.what == MispErrorCode.SUCCESS;
	}

	public int getErrorCode() {
		return message.what;
	}

	/**
	 * obj of this copy holds the parsed reply, when there is one.
	 */
	public Message getMessage() {
		return message;
	}
}

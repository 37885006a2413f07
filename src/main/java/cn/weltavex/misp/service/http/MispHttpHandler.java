/*
 * A Handler bound to the main looper that wraps each Message it receives and passes it to handle,
 * so subclasses get REST results on the UI thread.
 */
package cn.weltavex.misp.service.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程处理REST调用结果的Handler
 *
 */
public abstract class MispHttpHandler extends Handler implements HttpListener {

	public MispHttpHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		handle(new MispHttpMessage(msg));
	}

	@Override
	public abstract void handle(MispHttpMessage message);
}

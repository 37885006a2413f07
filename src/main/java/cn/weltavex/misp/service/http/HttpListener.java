/*
 * Callback that receives the outcome of one REST call, wrapped as a MispHttpMessage.
 */
package cn.weltavex.misp.service.http;

/**
 * 接收REST调用结果，在主线程回调
 *
 */
public interface HttpListener {

	public void handle(MispHttpMessage message);
}

/*
 * Turns calls on a REST interface into background POST requests and routes each outcome back to a
 * listener. create builds a dynamic proxy. Each call turns its first argument into JSON on the
 * caller's thread, and then a shared daemon pool runs post. post maps transport, status and parse
 * problems to error codes, and deliver hands the resulting Message to the listener on the main
 * thread. Requests that share one HttpClient run one at a time because they lock on that client.
 */
package cn.weltavex.misp.service.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.ws.rs.Path;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 为JAX-RS注解的REST接口生成代理：每次调用在后台线程把参数以JSON POST到
 * 地址 + 接口的@Path + 方法的@Path，把应答解析为方法的返回类型，在主线程交给监听者。
 * 网络或服务端错误以失败消息（错误码）交给监听者。调用本身返回null。
 *
 */
public class MispProxyFactory {

	private static final FuegoLog log = FuegoLog.getLog(MispProxyFactory.class);

	/**
	 * The cached pool adds a thread per concurrent call and reuses idle ones. Daemon threads do
	 * not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "misp-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	@SuppressWarnings("unchecked")
	public static <T> T create(final String url, final Class<T> restInterface, final HttpClient client,
			final HttpListener listener) {
		Path classPath = restInterface.getAnnotation(Path.class);
		final String basePath = url + (classPath == null ? "" : classPath.value());

		return (T) Proxy.newProxyInstance(restInterface.getClassLoader(), new Class<?>[] { restInterface },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, final Method method, final Object[] args) {
						// Object methods are answered locally and send no request: equality is
						// identity, and toString names the interface and the base path.
						if (method.getDeclaringClass() == Object.class) {
							if ("equals".equals(method.getName())) {
								return proxy == args[0];
							} else if ("hashCode".equals(method.getName())) {
								return System.identityHashCode(proxy);
							}
							return restInterface.getName() + " proxy for " + basePath;
						}
						Path methodPath = method.getAnnotation(Path.class);
						// Only spaces are escaped, e.g. "/find all" becomes "/find%20all".
						final String target = (basePath + (methodPath == null ? "" : methodPath.value()))
								.replace(" ", "%20");
						// 在调用线程序列化，调用返回后请求对象的改动不影响本次请求
						final String body = JsonConvert.ObjectToJson(args == null || args.length == 0 ? null : args[0]);
						executor.execute(new Runnable() {
							@Override
							public void run() {
								deliver(listener, post(client, target, body, method.getReturnType()));
							}
						});
						// The caller always gets null back, so interface methods must not declare
						// primitive return types, because unboxing null throws.
						return null;
					}
				});
	}

	/**
	 * Runs on a pool thread and always returns a Message whose what is an error code. When a reply
	 * was parsed, obj holds the reply object.
	 */
	private static Message post(HttpClient client, String target, String body, Class<?> returnType) {
		Message msg = Message.obtain();
		String reply;
		try {
			HttpPost post = new HttpPost(target);
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType("application/json; charset=UTF-8");
			post.setEntity(entity);
			log.info("post " + target);
			// The lock keeps requests through a shared client one at a time, and the body is read
			// inside it, so the response is fully consumed before the next request starts.
			synchronized (client) {
				HttpResponse response = client.execute(post);
				reply = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Any status other than 200, such as 201 or 204, counts as a server error.
				if (response.getStatusLine().getStatusCode() != 200) {
					log.error("http status " + response.getStatusLine() + " from " + target);
					msg.what = MispErrorCode.SERVER_ERROR;
					return msg;
				}
			}
		} catch (Exception e) {
			log.error("request failed: " + target, e);
			msg.what = MispErrorCode.NETWORK_ERROR;
			return msg;
		}
		// A null parse result becomes SERVER_ERROR. Parsing runs outside the try, so its failures
		// are never reported as NETWORK_ERROR.
		Object rsp = JsonConvert.jsonToObject(reply, returnType);
		if (rsp == null) {
			msg.what = MispErrorCode.SERVER_ERROR;
		} else if (rsp instanceof MispBaseRspJson && !((MispBaseRspJson) rsp).isSucess()) {
			int code = ((MispBaseRspJson) rsp).getErrorCode();
			// A reply that reports failure but carries code 0 becomes DATA_ERROR, so a failed
			// reply can never be delivered as a success. For example, a failure with code 1003
			// stays 1003.
			msg.what = code == MispErrorCode.SUCCESS ? MispErrorCode.DATA_ERROR : code;
		} else {
			msg.what = MispErrorCode.SUCCESS;
		}
		// obj is set for failed replies too, so listeners can still read the server's details.
		msg.obj = rsp;
		return msg;
	}

	private static void deliver(final HttpListener listener, final Message msg) {
		// With no listener the outcome is dropped.
		if (listener == null) {
			return;
		}
		// A Handler listener, such as MispHttpHandler, gets the Message through its own queue. Any
		// other listener gets a wrapped message posted to the main thread.
		if (listener instanceof Handler) {
			((Handler) listener).sendMessage(msg);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.handle(new MispHttpMessage(msg));
				}
			});
		}
	}
}

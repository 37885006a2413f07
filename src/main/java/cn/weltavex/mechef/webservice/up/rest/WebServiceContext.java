/*
 * Hands out client proxies for the remote REST interfaces from a lazily created singleton. Each
 * getter passes the interface class, the current host URL from MemoryCache, a newly configured
 * HttpClient and the caller's HttpListener to MispProxyFactory.create. Nothing is cached, so every
 * getter call yields a fresh proxy with its own HttpClient. A change to the cached web context URL
 * takes effect on the next getter call.
 */
package cn.weltavex.mechef.webservice.up.rest;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.HttpListener;
import cn.weltavex.misp.service.http.MispProxyFactory;
import cn.weltavex.misp.webservice.up.rest.MispSystemManageRest;
import cn.weltavex.misp.webservice.up.rest.MispUserManageRest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebServiceContext {
	/**
	 * Set lazily by getInstance; all access goes through that method's class-level lock.
	 */
	private static WebServiceContext webServiceContext = null;

	private FuegoLog log = FuegoLog.getLog(getClass());

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private WebServiceContext() {
	}

	/**
	 * No null or empty check is done here; whatever MemoryCache returns goes straight to
	 * MispProxyFactory.create.
	 */
	private String getHostURL() {
		return MemoryCache.getWebContextUrl();
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and build
	 * separate instances.
	 */
	public static synchronized WebServiceContext getInstance() {
		if (webServiceContext == null) {
			webServiceContext = new WebServiceContext();
		}
		return webServiceContext;
	}

	private HttpClient getHttpClient() {
		// A new Apache DefaultHttpClient per call means proxies never share connections or
		// parameter settings.
		HttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are in milliseconds: 30000 allows 30 seconds to connect and 30 seconds of
		// inactivity while reading from the socket.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		return httpClient;
	}

	public ActivityRest getActivityRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(), ActivityRest.class,
				getHttpClient(), httpListener);
	}

	public SystemBusinessRest getSystemBusinessRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(),
				SystemBusinessRest.class, getHttpClient(), httpListener);
	}

	public ActivityEvalRest getActivityEvalRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(),
				ActivityEvalRest.class, getHttpClient(), httpListener);
	}

	public ConcernRest getConcernRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(), ConcernRest.class,
				getHttpClient(), httpListener);
	}

	public ClientVersionRest getClientVersionRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(), ClientVersionRest.class,
				getHttpClient(), httpListener);
	}

	public OrderRest getOrderRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(), OrderRest.class, getHttpClient(),
				httpListener);
	}

	public CustomerManageRest getCustomerManageRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(),
				CustomerManageRest.class, getHttpClient(), httpListener);
	}

	/**
	 * The two Misp interfaces come from the shared misp package but are built the same way,
	 * against the same host URL.
	 */
	public MispUserManageRest getMispUserManageRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(),
				MispUserManageRest.class, getHttpClient(), httpListener);
	}

	public MispSystemManageRest getMispSystemManageRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(),
				MispSystemManageRest.class, getHttpClient(), httpListener);
	}

	public BlogRest getBlogRest(HttpListener httpListener) {
		return MispProxyFactory.create(getHostURL(), BlogRest.class, getHttpClient(),
				httpListener);
	}

	/**
	 * The last four getters name the listener parameter handler; it is passed through unchanged,
	 * like httpListener above.
	 */
	public ShopRest getShopRest(HttpListener handler) {
		return MispProxyFactory.create(getHostURL(), ShopRest.class, getHttpClient(), handler);
	}

	public ProductRest getProductRest(HttpListener handler) {
		return MispProxyFactory.create(getHostURL(), ProductRest.class, getHttpClient(),
				handler);
	}

	public EvalRest getEvalRest(HttpListener handler) {
		return MispProxyFactory.create(getHostURL(), EvalRest.class, getHttpClient(), handler);
	}

	public CityRest getCityRest(HttpListener handler) {
		return MispProxyFactory.create(getHostURL(), CityRest.class, getHttpClient(), handler);
	}
}

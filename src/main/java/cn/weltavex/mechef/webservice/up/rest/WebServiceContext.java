package cn.weltavex.mechef.webservice.up.rest;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.HttpListener;
import cn.weltavex.misp.service.http.MispProxyFactory;
import cn.weltavex.misp.webservice.up.rest.MispSystemManageRest;
import cn.weltavex.misp.webservice.up.rest.MispUserManageRest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds REST client proxies for the service interfaces. The host URL and the HTTP client are
 * fetched anew for each proxy, so no two proxies share a client.
 */
public class WebServiceContext {
	/**
	 * Created lazily, and only by the synchronized getInstance.
	 */
	private static WebServiceContext webServiceContext = null;

	private FuegoLog log = FuegoLog.getLog(getClass());

	/**
	 * Private so that instances come only from getInstance.
	 */
	private WebServiceContext() {
	}

	/**
	 * Read on every call, so proxies built after the cached web context URL changes use the new
	 * host.
	 */
	private String getHostURL() {
		return MemoryCache.getWebContextUrl();
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized WebServiceContext getInstance() {
		if (webServiceContext == null) {
			webServiceContext = new WebServiceContext();
		}
		return webServiceContext;
	}

	private HttpClient getHttpClient() {
		// A new client is built for every proxy, each with its own timeout settings.
		HttpClient httpClient = new DefaultHttpClient();
		// Connection and socket timeouts are both 30000 ms, which is 30 s. A request that stalls
		// longer than that times out instead of waiting indefinitely.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		return httpClient;
	}

	/**
	 * Every getter builds a new proxy on each call and caches nothing, so a different listener can
	 * be passed each time.
	 */
	public ActivityRest getActivityRest(HttpListener httpListener) {
		ActivityRest activityRest = MispProxyFactory.create(getHostURL(), ActivityRest.class,
				getHttpClient(), httpListener);
		return activityRest;
	}

	public SystemBusinessRest getSystemBusinessRest(HttpListener httpListener) {
		SystemBusinessRest systemBusinessRest = MispProxyFactory.create(getHostURL(),
				SystemBusinessRest.class, getHttpClient(), httpListener);
		return systemBusinessRest;
	}

	public ActivityEvalRest getActivityEvalRest(HttpListener httpListener) {
		ActivityEvalRest activityEvalRest = MispProxyFactory.create(getHostURL(),
				ActivityEvalRest.class, getHttpClient(), httpListener);
		return activityEvalRest;
	}

	public ConcernRest getConcernRest(HttpListener httpListener) {
		ConcernRest concernRest = MispProxyFactory.create(getHostURL(), ConcernRest.class,
				getHttpClient(), httpListener);
		return concernRest;
	}

	public ClientVersionRest getClientVersionRest(HttpListener httpListener) {
		ClientVersionRest clientRest = MispProxyFactory.create(getHostURL(), ClientVersionRest.class,
				getHttpClient(), httpListener);
		return clientRest;
	}

	public OrderRest getOrderRest(HttpListener httpListener) {
		OrderRest orderRest = MispProxyFactory.create(getHostURL(), OrderRest.class, getHttpClient(),
				httpListener);
		return orderRest;
	}

	public CustomerManageRest getCustomerManageRest(HttpListener httpListener) {
		CustomerManageRest customerManageRest = MispProxyFactory.create(getHostURL(),
				CustomerManageRest.class, getHttpClient(), httpListener);
		return customerManageRest;
	}

	public MispUserManageRest getMispUserManageRest(HttpListener httpListener) {
		MispUserManageRest userManage = MispProxyFactory.create(getHostURL(),
				MispUserManageRest.class, getHttpClient(), httpListener);
		return userManage;
	}

	public MispSystemManageRest getMispSystemManageRest(HttpListener httpListener) {
		MispSystemManageRest systemManage = MispProxyFactory.create(getHostURL(),
				MispSystemManageRest.class, getHttpClient(), httpListener);
		return systemManage;
	}

	public BlogRest getBlogRest(HttpListener httpListener) {
		BlogRest blogRest = MispProxyFactory.create(getHostURL(), BlogRest.class, getHttpClient(),
				httpListener);
		return blogRest;
	}

	public ShopRest getShopRest(HttpListener handler) {
		ShopRest shopRest = MispProxyFactory.create(getHostURL(), ShopRest.class, getHttpClient(), handler);
		return shopRest;
	}

	public ProductRest getProductRest(HttpListener handler) {
		ProductRest productRest = MispProxyFactory.create(getHostURL(), ProductRest.class, getHttpClient(),
				handler);
		return productRest;
	}

	public EvalRest getEvalRest(HttpListener handler) {
		EvalRest evalRest = MispProxyFactory.create(getHostURL(), EvalRest.class, getHttpClient(), handler);
		return evalRest;
	}

	public CityRest getCityRest(HttpListener handler) {
		CityRest cityRest = MispProxyFactory.create(getHostURL(), CityRest.class, getHttpClient(), handler);
		return cityRest;
	}
}

/*
 * Drives the app's REST proxies, taken from WebServiceContext, against a local StubServer that is
 * started before each test and stopped after it. Every call is asynchronous: the proxy passes its
 * result to the shared listener, which stores it in reply, and awaitReply waits through
 * TestSupport.waitFor until that field is set. Because reply is a single field that is not matched
 * to a request, a test that makes a second call must set it back to null first, or the wait
 * returns the earlier message at once. Robolectric supplies the Android classes under a plain
 * Application.
 */
package cn.weltavex.misp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.HttpListener;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.up.model.GetClientVersionReq;
import cn.weltavex.misp.webservice.up.model.GetClientVersionRsp;
import cn.weltavex.misp.webservice.up.model.LoginRsp;
import cn.weltavex.stubserver.StubServer;

/** The app's REST proxies against the backend stand-in: replies, conditions, paging, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestProxyTest {

	private StubServer server;
	/**
	 * Last message the listener received; null means no answer has arrived yet.
	 */
	private MispHttpMessage reply;
	private final HttpListener listener = new HttpListener() {
		@Override
		public void handle(MispHttpMessage message) {
			reply = message;
		}
	};

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MispHttpMessage awaitReply() {
		TestSupport.waitFor(() -> reply != null);
		return reply;
	}

	@Test
	public void replyIsParsedIntoTheMethodsReturnType() {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("user_name", "13800000002");
		user.put("password", "123456");
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(user);
		// The login proxy sends the map as the request object, and the stub server is expected to
		// accept this user name and password.
		WebServiceContext.getInstance().getMispUserManageRest(listener).login(req);

		MispHttpMessage message = awaitReply();
		assertTrue(message.isSuccess());
		// The proxy has already parsed the reply into the login method's return type, so the
		// message's obj can be cast straight to LoginRsp.
		LoginRsp rsp = (LoginRsp) message.getMessage().obj;
		assertNotNull(rsp.getToken());
		assertEquals(2, rsp.getUser().getUser_id());
		// GetReqCommonField reads the reply's common payload as a CustomerJson, separate from the
		// user and token fields.
		assertEquals(1, rsp.GetReqCommonField(CustomerJson.class).getCustomer_type());

		// Cleared so the next awaitReply waits for the version reply instead of returning the
		// login reply again.
		reply = null;
		WebServiceContext.getInstance().getClientVersionRest(listener).getAppVersion(new GetClientVersionReq());
		GetClientVersionRsp version = (GetClientVersionRsp) awaitReply().getMessage().obj;
		assertEquals("1.1", version.getObj().getVersion_name());
	}

	@Test
	public void conditionsAndPagingSelectTheRows() {
		MispBaseReqJson req = new MispBaseReqJson();
		// Rows must satisfy both conditions, one of which carries a null value; the reply is
		// expected to hold two customers, with user 2 first.
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "customer_type", 1));
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.INCLUDLE, "nickname", null));
		WebServiceContext.getInstance().getCustomerManageRest(listener).Load(req);
		// Load's reply stays a MispBaseRspJson; its paged payload is read out with a TypeReference
		// so that the rows come back as CustomerJson rather than as untyped maps.
		List<CustomerJson> chefs = ((MispBaseRspJson) awaitReply().getMessage().obj)
				.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {
				}).getRows();
		assertEquals(2, chefs.size());
		assertEquals(2, chefs.get(0).getUser_id());

		reply = null;
		req = new MispBaseReqJson();
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(1);
		ids.add(2);
		ids.add(3);
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.IN, "blog_id", ids));
		// With a page size of 2, the three matching blogs split into two on page 1 and one on page
		// 2. So the test expects total to count all 3 while rows holds 1. That one row being blog
		// 1 fits an order of 3, 2, 1.
		req.getPage().setPageSize(2);
		req.getPage().setCurrentPage(2);
		MispPageDataJson<BlogJson> page = ((MispBaseRspJson) awaitReplyOf(req).getMessage().obj)
				.GetReqCommonField(new TypeReference<MispPageDataJson<BlogJson>>() {
				});
		assertEquals(3, page.getTotal());
		assertEquals(1, page.getRows().size());
		assertEquals(1, page.getRows().get(0).getBlog_id());
	}

	/**
	 * Sends a blog Load through the blog proxy bound to the same listener, then waits; the caller
	 * must have cleared reply beforehand.
	 */
	private MispHttpMessage awaitReplyOf(MispBaseReqJson blogLoad) {
		WebServiceContext.getInstance().getBlogRest(listener).Load(blogLoad);
		return awaitReply();
	}

	@Test
	public void unreachableServerGivesAFailedMessage() throws Exception {
		int closedPort;
		// Binding to port 0 lets the system pick a free port, and closing the socket right away
		// leaves nothing listening there, so the next request to that port is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		MemoryCache.setServerPort(String.valueOf(closedPort));
		WebServiceContext.getInstance().getBlogRest(listener).Load(new MispBaseReqJson());

		MispHttpMessage message = awaitReply();
		assertFalse(message.isSuccess());
		// A refused connection is expected to reach the listener as a failed message with
		// NETWORK_ERROR, not as an exception out of Load.
		assertEquals(MispErrorCode.NETWORK_ERROR, message.getErrorCode());
	}

	@Test
	public void serverRefusalReachesTheListenerWithItsCode() {
		Map<String, Object> user = new HashMap<String, Object>();
		// A known user with a wrong password: the server's refusal must come back through the same
		// listener, with isSuccess false and the LOGIN_FAILED code.
		user.put("user_name", "13800000001");
		user.put("password", "wrong");
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(user);
		WebServiceContext.getInstance().getMispUserManageRest(listener).login(req);

		MispHttpMessage message = awaitReply();
		assertFalse(message.isSuccess());
		assertEquals(MispErrorCode.LOGIN_FAILED, message.getErrorCode());
	}
}

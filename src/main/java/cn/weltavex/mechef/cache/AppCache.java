/*
 * Holds the logged-in session state for the app in one lazily created singleton: the current user,
 * customer and token, new-message counters, the customer's follow and support lists, and a
 * ProductOrderModel kept as chart. Login data is written to SharedPreUtil first and then read back
 * by load(), which also starts two asynchronous web requests whose handlers later replace the
 * follow and support lists. The last-seen blog ids and the first-start flag are stored as strings
 * and read again on every get, so the stored value wins over the field.
 */
package cn.weltavex.mechef.cache;

import android.os.Environment;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.webservice.up.model.ProductOrderModel;
import cn.weltavex.mechef.webservice.up.model.base.BlogOperJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.dao.SharedPreUtil;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.up.model.base.CompanyJson;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class AppCache {

	private static AppCache instance = null;

	private FuegoLog log = FuegoLog.getLog(getClass());
	
	/**
	 * Built once, when the class is initialised, from whatever MemoryCache.getWebContextUrl()
	 * returns at that moment.
	 */
	public static String PAY_NOTIFY_URL = MemoryCache.getWebContextUrl() + "/index.php/AlipayNotify/GetNotify";
	
	private CompanyJson company;

	/**
	 * Fixed at 1 both here and in the constructor; nothing shown assigns any other value.
	 */
	private int company_id = 1;

	private UserJson user;
	private CustomerJson customer;

	private int lastBlogId = 0;
	private int lastfriendBlogId = 0;
	private boolean firstStarted = true;
	private boolean started = false;

	/**
	 * Starts as an empty list so isConcerned and getCustomerConcernJsonByUserID can scan it before
	 * the first concern request returns.
	 */
	private List<ConcernJson> customerConcernJsonList = new ArrayList<ConcernJson>();

	private List<BlogOperJson> customerSuportList;

	public static final String LAST_BLOG_ID = "lastblogid";
	public static final String LAST_FRIEND_BLOG_ID = "lastfriendblogid";

	public static final String USER_CACHE = "user";
	public static final String CUSTOMER_CACHE = "customer";
	public static final String TOKEN_CACHE = "token";

	private AppCache() {

		company_id = 1;

	}

	/**
	 * Subtracts this user's count from the total and zeroes it. For example, two chat messages
	 * from "a" plus one SUPPORT message give newMsgs 3, and clearing "a" leaves 1. Unknown names
	 * change nothing.
	 */
	public void clearNewChatMessage(String userName) {
		if (chatNewMsgs.containsKey(userName)) {
			int i = chatNewMsgs.get(userName);
			chatNewMsgs.put(userName, 0);
			newMsgs -= i;
		}
	}

	public int getNewChatMessage(String userName) {
		if (chatNewMsgs.containsKey(userName)) {
			return chatNewMsgs.get(userName);
		} else {
			return 0;
		}
	}

	/**
	 * Each message raises both the per-user count and the shared total, so newMsgs stays equal to
	 * the sum of every count in chatNewMsgs and blogOperNewMsgs.
	 */
	public void newChatMessage(String userName) {
		if (chatNewMsgs.containsKey(userName)) {
			int i = chatNewMsgs.get(userName);
			chatNewMsgs.put(userName, i + 1);
		} else {
			chatNewMsgs.put(userName, 1);
		}
		newMsgs++;
	}
	
	/**
	 * Same counting as for chat messages, keyed by blog operation type instead of user name.
	 */
	public void newBlogOperMessage(BlogTypeEnum bt) {
		if (blogOperNewMsgs.containsKey(bt)) {
			int i = blogOperNewMsgs.get(bt);
			blogOperNewMsgs.put(bt, i + 1);
		} else {
			blogOperNewMsgs.put(bt, 1);
		}
		newMsgs++;
	}

	public int getNewMsgNum(BlogTypeEnum bt) {
		if (blogOperNewMsgs.containsKey(bt)) {
			return blogOperNewMsgs.get(bt);
		} else {
			return 0;
		}
	}

	public void clearBlogOperMessage(BlogTypeEnum bt) {
		if (blogOperNewMsgs.containsKey(bt)) {
			int i = blogOperNewMsgs.get(bt);
			blogOperNewMsgs.put(bt, 0);
			newMsgs -= i;
		}
	}

	/**
	 * The total is kept in step with the two public maps only when they change through the methods
	 * above; writing to the maps directly leaves newMsgs unchanged.
	 */
	private int newMsgs = 0;
	public Map<BlogTypeEnum, Integer> blogOperNewMsgs = new HashMap<BlogTypeEnum, Integer>();
	public Map<String, Integer> chatNewMsgs = new HashMap<String, Integer>();

	public boolean isConcerned(CustomerJson customer) {
		return isConcerned(customer.getUser_id());
	}

	/**
	 * Linear scan of the follow list, matching on the followed user's id. A null list answers
	 * false.
	 */
	public boolean isConcerned(int customerId) {
		boolean res = false;
		List<ConcernJson> l = this.customerConcernJsonList;
		if (l != null) {
			for (ConcernJson cc : l) {
				if (cc.getConcerned_user_id() == customerId) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	public int getNewMsgs() {
		return newMsgs;
	}

	/**
	 * A value stored earlier overrides the field. With nothing stored, the field's initial true is
	 * returned, so a fresh install counts as first start.
	 */
	public boolean isFirstStarted() {

		String isFirstStarted = (String) SharedPreUtil.getInstance().get("isFirstStarted");

		if (!ValidatorUtil.isEmpty(isFirstStarted)) {

			firstStarted = Boolean.valueOf(isFirstStarted);
		}

		return firstStarted;
	}

	/**
	 * Writes both the field and the stored string, so the value is still there after the process
	 * restarts.
	 */
	public void setFirstStarted(boolean isFirstStarted) {

		this.firstStarted = isFirstStarted;

		SharedPreUtil.getInstance().put("isFirstStarted", String.valueOf(isFirstStarted));
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public CompanyJson getCompany() {
		return company;
	}

	public int getCompany_id() {
		return company_id;
	}

	public static synchronized AppCache getInstance() {
		if (instance == null) {
			instance = new AppCache();
		}

		return instance;
	}

	/**
	 * Removes the token and the stored user and customer so that load() finds nothing. The follow
	 * and support lists, the counters and the blog ids are left as they are.
	 */
	public void clear() {

		MemoryCache.setToken(null);
		user = null;
		customer = null;

		SharedPreUtil.getInstance().delete(USER_CACHE);
		SharedPreUtil.getInstance().delete(CUSTOMER_CACHE);
		SharedPreUtil.getInstance().delete(TOKEN_CACHE);

	}

	public CustomerJson getCustomer() {

		return this.customer;
	}
	
	/**
	 * Sends the customer lookup to the caller's handler; this variant never updates the cached
	 * customer itself.
	 */
	public void UpdateCustomer(MispHttpHandler httpHandler) {

		MispBaseReqJson reqObj = new MispBaseReqJson();

		if (customer != null) {
			reqObj.setObj(customer.getUser_id());
			WebServiceContext.getInstance().getCustomerManageRest(httpHandler).Show(reqObj);
		}
	}

	/**
	 * Refreshes only the in-memory customer when the response arrives; the copy in SharedPreUtil
	 * keeps the old data until SaveCustomer or update runs.
	 */
	public void UpdateCustomer() {

		MispBaseReqJson reqObj = new MispBaseReqJson();

		if (customer != null) {
			reqObj.setObj(customer.getUser_id());
			// 刷新
			WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {

				@Override
				public void handle(MispHttpMessage message) {

					if (message.isSuccess()) {
						MispBaseRspJson ret = (MispBaseRspJson) message.getMessage().obj;
						CustomerJson customer = ret.GetReqCommonField(CustomerJson.class);
						// 保存用户到缓存
						AppCache.this.customer = customer;
					}
				}
			}).Show(reqObj);
		}
	}

	public void setCustomer(CustomerJson customer) {
		this.customer = customer;
	}

	/**
	 * Stores only the customer, but load() then reads the user and token back from storage as well
	 * and starts the follow and support requests again.
	 */
	public void SaveCustomer(CustomerJson customer) {

		this.customer = customer;

		SharedPreUtil.getInstance().put(CUSTOMER_CACHE, this.customer);

		load();
	}

	/**
	 * Stores all three values before calling load(), so the fields end up holding what was stored
	 * and not the arguments themselves.
	 */
	public void update(String token, UserJson user, CustomerJson customer) {

		SharedPreUtil.getInstance().put(USER_CACHE, user);
		SharedPreUtil.getInstance().put(CUSTOMER_CACHE, customer);
		SharedPreUtil.getInstance().put(TOKEN_CACHE, token);
		load();
	}

	/**
	 * Order matters: the customer must be restored before the two requests below, because both use
	 * its user id and both are skipped when no customer is stored. The requests run
	 * asynchronously, so the lists keep their previous contents until the handlers run.
	 */
	public void load() {
		
		user = (UserJson)SharedPreUtil.getInstance().get(USER_CACHE);
		customer = (CustomerJson)SharedPreUtil.getInstance().get(CUSTOMER_CACHE);
		MemoryCache.setToken((String)SharedPreUtil.getInstance().get(TOKEN_CACHE));
		
		// update support
		if (customer != null) {
			MispBaseReqJson reqJson = new MispBaseReqJson();
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			// Asks for the current user's blog operations of type SUPPORT; the rows replace
			// customerSuportList.
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", customer.getUser_id()));
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "oper_type", BlogTypeEnum.SUPPORT.getIntValue()));
			reqJson.setConditionList(conditionList);

			WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {

				@Override
				public void handle(MispHttpMessage message) {

					if (message.isSuccess()) {
						MispBaseRspJson ret = (MispBaseRspJson) message.getMessage().obj;
						MispPageDataJson<BlogOperJson> pd = ret.GetReqCommonField(new TypeReference<MispPageDataJson<BlogOperJson>>() {
						});
						customerSuportList = pd.getRows();
					}
				}
			}).LoadBlogOper(reqJson);
		}

		// 加载关注信息，并添加到个人信息中
		if (customer != null) {
			MispBaseReqJson reqObj = new MispBaseReqJson();

			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			// Filters on concern_user_id equal to the current user, so the rows are the follows
			// this user made; isConcerned then matches their concerned_user_id.
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "concern_user_id", customer.getUser_id()));
			reqObj.setConditionList(conditionList);

			// load concern list
			log.info("loading localuser concern list...");

			WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {

				@Override
				public void handle(MispHttpMessage message) {

					if (message.isSuccess()) {
						MispBaseRspJson ret = (MispBaseRspJson) message.getMessage().obj;
						MispPageDataJson<ConcernJson> pd = ret.GetReqCommonField(new TypeReference<MispPageDataJson<ConcernJson>>() {
						});
						customerConcernJsonList = pd.getRows();

						// An empty result is replaced with an empty list so later scans do not
						// meet a null list.
						if (customerConcernJsonList == null) {

							log.info("local user concern list is empty.");
							customerConcernJsonList = new ArrayList<ConcernJson>();
						}
					} else {
						log.error("local user concern list failed.");
					}
				}
			}).Load(reqObj);
		}
	}

	public UserJson getUser() {
		return this.user;
	}

	/**
	 * Reads the stored string each time and caches it in the field; returns 0 when nothing is
	 * stored, for example after bufferClear stores "0".
	 */
	public int getLastBlogId() {

		String lastId = (String) SharedPreUtil.getInstance().get(LAST_BLOG_ID);

		if (lastId != null) {
			lastBlogId = Integer.valueOf(lastId);
			return lastBlogId;
		}

		return 0;
	}

	public void setLastFriendBlogId(int lastFriendBlogId) {

		this.lastfriendBlogId = lastFriendBlogId;

		SharedPreUtil.getInstance().put(LAST_FRIEND_BLOG_ID, String.valueOf(lastFriendBlogId));
	}

	/**
	 * Same pattern as getLastBlogId, for the friends feed.
	 */
	public int getLastFriendBlogId() {

		String lastId = (String) SharedPreUtil.getInstance().get(LAST_FRIEND_BLOG_ID);

		if (lastId != null) {
			lastfriendBlogId = Integer.valueOf(lastId);
			return lastfriendBlogId;
		}

		return 0;
	}

	public void setLastBlogId(int lastBlogId) {

		this.lastBlogId = lastBlogId;

		SharedPreUtil.getInstance().put(LAST_BLOG_ID, String.valueOf(lastBlogId));
	}

	/**
	 * Resets only the stored world-feed id; the field and the friends-feed id are not touched.
	 */
	public void bufferClear() {

		SharedPreUtil.getInstance().put(LAST_BLOG_ID, String.valueOf(0));
	}
	
	private ProductOrderModel chart;

	/**
	 * Resolved once, at class initialisation, under the external storage root; the two image
	 * folders below sit inside it.
	 */
	public static final File APP_SDCARD_FILE = new File(Environment.getExternalStorageDirectory(), "MeChef");

	public static final File IMG_SCREENSHOT_CACHE_SDCARD_FILE = new File(APP_SDCARD_FILE, "img/screenshots");
	
	public static final File IMG_CROP_CACHE_SDCARD_FILE = new File(APP_SDCARD_FILE, "img/crops");

	public List<BlogOperJson> getCustomerSuportList() {
		return customerSuportList;
	}

	public void setCustomerSuportList(List<BlogOperJson> customerSuportList) {
		this.customerSuportList = customerSuportList;
	}

	public List<ConcernJson> getCustomerConcernJsonList() {
		return customerConcernJsonList;
	}

	/**
	 * Returns the follow entry for the given followed user, or null when there is none.
	 */
	public ConcernJson getCustomerConcernJsonByUserID(int user_id) {
		for (ConcernJson c : customerConcernJsonList) {
			if (c.getConcerned_user_id() == user_id) {
				return c;
			}
		}
		return null;
	}

	public void setCustomerConcernJson(List<ConcernJson> customerConcernJson) {
		this.customerConcernJsonList = customerConcernJson;
	}

	/**
	 * Unlike load(), this stores getRows() as it arrives without replacing a null result with an
	 * empty list.
	 */
	public void updateCustomerConcernJson() {

		if (customer != null) {
			MispBaseReqJson reqObj = new MispBaseReqJson();

			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();

			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "concern_user_id", customer.getUser_id()));
			reqObj.setConditionList(conditionList);

			WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {

				@Override
				public void handle(MispHttpMessage message) {

					if (message.isSuccess()) {
						MispBaseRspJson ret = (MispBaseRspJson) message.getMessage().obj;
						MispPageDataJson<ConcernJson> pd = ret.GetReqCommonField(new TypeReference<MispPageDataJson<ConcernJson>>() {
						});
						customerConcernJsonList = pd.getRows();
					}
				}
			}).Load(reqObj);
		}
	}

	public ProductOrderModel getChart() {
		return chart;
	}

	public void setChart(ProductOrderModel chart) {
		this.chart = chart;
	}
}

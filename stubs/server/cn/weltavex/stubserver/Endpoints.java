/*
 * Stand-in for the MeChef app's backend, which cannot be had here.
 * What each "Controller/Action" does: a table of endpoints served by the generic store
 * (Load, Show, Create, Delete), a table of order status moves, and a switch of the actions
 * with a rule of their own (accounts, blogs and their likes, follows, orders, evaluations, votes).
 */
package cn.weltavex.stubserver;

import static cn.weltavex.stubserver.Store.blank;
import static cn.weltavex.stubserver.Store.num;
import static cn.weltavex.stubserver.Store.same;
import static java.util.Map.entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Endpoints {

	// error codes of cn.weltavex.misp.constant.MispErrorCode
	static final int BAD_DATA = 2;
	static final int SERVER_ERROR = 3;
	static final int NO_ACTION = 4;
	static final int WRONG_PASSWORD = 1001;
	static final int ACCOUNT_EXISTS = 1002;
	static final int NO_RECORD = 1003;
	static final int STATUS_FORBIDS = 1004;
	static final int ALREADY_LIKED = 1008;
	static final int CODE_INVALID = 10002;

	/** Ends an action with a failed reply carrying this error code. */
	static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code) {
			super("error " + code, null, false, false);
			this.code = code;
		}
	}

	/** The reply envelope: {"success","errorCode","obj"} plus LoginRsp's "token" and "user". */
	static final class Reply {
		final Map<String, Object> json = new LinkedHashMap<>();

		Reply(int errorCode, Object obj) {
			json.put("success", errorCode == 0);
			json.put("errorCode", errorCode);
			json.put("obj", obj);
		}

		Reply with(String key, Object value) {
			json.put(key, value);
			return this;
		}
	}

	static Reply ok(Object obj) {
		return new Reply(0, obj);
	}

	static Reply fail(int code) {
		return new Reply(code, null);
	}

	private enum Act { LOAD, SHOW, CREATE, DELETE }

	private record Generic(String table, Act act) {
	}

	private static final Map<String, Generic> GENERIC = Map.ofEntries(
			entry("Activity/Load", new Generic("activity", Act.LOAD)),
			entry("ActivityEval/Create", new Generic("activity_eval", Act.CREATE)),
			entry("ActivityEval/Load", new Generic("activity_eval", Act.LOAD)),
			entry("ActivityOrder/Load", new Generic("activity_order", Act.LOAD)),
			entry("Vote/Load", new Generic("vote", Act.LOAD)),
			entry("VoteDetail/Load", new Generic("vote_detail", Act.LOAD)),
			entry("VoteOrder/Load", new Generic("vote_order", Act.LOAD)),
			entry("Blog/Load", new Generic("blog", Act.LOAD)),
			entry("Blog/Show", new Generic("blog", Act.SHOW)),
			entry("BlogOper/Load", new Generic("blog_oper", Act.LOAD)),
			entry("City/LoadList", new Generic("city", Act.LOAD)),
			entry("Concern/Load", new Generic("concern", Act.LOAD)),
			entry("Customer/Load", new Generic("customer", Act.LOAD)),
			entry("Customer/Show", new Generic("customer", Act.SHOW)),
			entry("CookEval/Load", new Generic("cook_eval", Act.LOAD)),
			entry("SellerEval/Load", new Generic("seller_eval", Act.LOAD)),
			entry("CookOrder/Load", new Generic("cook_order", Act.LOAD)),
			entry("CookOrder/Show", new Generic("cook_order", Act.SHOW)),
			entry("CookOrder/Delete", new Generic("cook_order", Act.DELETE)),
			entry("SellerProductOrder/Load", new Generic("product_order", Act.LOAD)),
			entry("SellerProductOrder/Show", new Generic("product_order", Act.SHOW)),
			entry("SellerProductOrder/Delete", new Generic("product_order", Act.DELETE)),
			entry("SellerProductMenu/Load", new Generic("product_menu", Act.LOAD)),
			entry("SellerProduct/Load", new Generic("product", Act.LOAD)),
			entry("SellerProduct/Show", new Generic("product", Act.SHOW)),
			entry("AdminShop/Load", new Generic("shop", Act.LOAD)),
			entry("AdminShop/Show", new Generic("shop", Act.SHOW)));

	/** A status change: the order named by obj's id moves to {@code to} if {@code from} allows it. */
	private record Move(String table, String field, int to, Predicate<Map<String, Object>> from) {
	}

	// ProductOrderStatusEnum: 0 created, 1 payed, 2 sending, 3 complete, 4 canceled, 5 refund, 6 abolish
	// ChefOrderStatusEnum: 0 created, 1 surence, 2 payed, 3 complete, 4 canceled, 5 abolish
	// EvalStatusEnum (order_eval_status): 0 no eval, 1 to eval, 2 evaled
	private static final Map<String, Move> MOVES = Map.ofEntries(
			entry("SellerProductOrder/OrderCancel", new Move("product_order", "order_status", 4, r -> is(r, "order_status", 0))),
			entry("SellerProductOrder/OrderPay", new Move("product_order", "order_status", 1, r -> is(r, "order_status", 0))),
			entry("SellerProductOrder/OrderRefund", new Move("product_order", "order_status", 5, r -> is(r, "order_status", 1))),
			entry("SellerProductOrder/OrderAbolish", new Move("product_order", "order_status", 6,
					r -> is(r, "order_status", 3) || is(r, "order_status", 4))),
			entry("CookOrder/OrderConfirm", new Move("cook_order", "cook_order_status", 1, r -> is(r, "cook_order_status", 0))),
			entry("CookOrder/OrderCancel", new Move("cook_order", "cook_order_status", 4, r -> is(r, "cook_order_status", 0))),
			entry("CookOrder/OrderReject", new Move("cook_order", "cook_order_status", 4, r -> is(r, "cook_order_status", 0))),
			entry("CookOrder/OrderComplete", new Move("cook_order", "cook_order_status", 3, r -> is(r, "cook_order_status", 1))),
			entry("CookOrder/OrderAbolish", new Move("cook_order", "cook_order_status", 5,
					r -> is(r, "cook_order_status", 4) || is(r, "cook_order_status", 3) && is(r, "order_eval_status", 2))));

	/** BlogTypeEnum (oper_type) 0 reply, 1 like, 2 share: the blog counter each one moves. */
	private static final String[] OPER_COUNTER = { "reply_num", "support_num", "share_num" };

	/** The CustomerJson fields the app edits (Customer/Modify, Cook/ChefApply); counters are the server's. */
	private static final List<String> EDITABLE = List.of("real_name", "nickname", "head_img_small", "head_img_large",
			"customer_sex", "birthday", "cellphone", "email", "residence_addr", "signature", "customer_pref",
			"special_pref", "interest", "cook_job", "cook_img", "cook_info", "cook_honor", "cook_works",
			"cook_conpany", "cook_work_life", "honor_imgs", "cook_expert", "cook_honor_level", "city_id",
			"city_name", "loc_ns", "loc_we", "recommend_phone", "recommend_user_id");

	private final Store store;
	private final Random random = new Random();

	Endpoints(Store store) {
		this.store = store;
		recount();
	}

	/** Makes the seed's counters agree with its rows. */
	private void recount() {
		for (Map<String, Object> b : store.rows("blog")) {
			for (int t = 0; t < OPER_COUNTER.length; t++) {
				int type = t;
				b.put(OPER_COUNTER[t], count("blog_oper", o -> same(o.get("blog_id"), b.get("blog_id")) && is(o, "oper_type", type)));
			}
		}
		for (Map<String, Object> c : store.rows("customer")) {
			c.put("blog_num", count("blog", b -> same(b.get("user_id"), c.get("user_id"))));
			c.put("concerned_num", count("concern", f -> same(f.get("concerned_user_id"), c.get("user_id"))));
		}
	}

	Reply handle(String action, Map<String, Object> req) {
		Object obj = req.get("obj");
		Query q = new Query(req);
		switch (action) {
		// accounts
		case "Index/Login":
			return login(map(obj));
		case "Index/Logout":
			return logout(req, obj);
		case "MispUtil/SendVerifyCode":
			return sendVerifyCode(obj);
		case "Index/Register":
			return register(map(obj));
		case "Index/ResetPassword":
			return resetPassword(map(obj));
		case "Index/ModifyPassword":
			return modifyPassword(req);
		case "SystemBusiness/SignIn":
			return signIn(obj);
		case "ClientVersion/GetLatestVersion":
			List<Map<String, Object>> versions = store.rows("client_version");
			return versions.isEmpty() ? fail(NO_RECORD) : ok(copy(versions.get(versions.size() - 1)));
		// customers and follows
		case "Customer/Modify":
			return modifyCustomer(map(obj), false);
		case "Cook/ChefApply":
			return modifyCustomer(map(obj), true);
		case "Customer/LoadConcern":
			Set<Integer> followed = followedBy(obj);
			return ok(load("customer", q, c -> followed.contains(num(c.get("user_id")))));
		case "Customer/Load":
			q.member("cook_expert");
			break;
		case "Concern/Create":
			return follow(map(obj));
		case "Concern/Delete":
			return unfollow(obj);
		// blogs
		case "Blog/LoadConcern":
			Set<Integer> authors = followedBy(obj);
			return ok(load("blog", q, b -> authors.contains(num(b.get("user_id")))));
		case "Blog/Create":
			return createBlog(map(obj));
		case "Blog/Delete":
			return deleteBlog(obj);
		case "BlogOper/Create":
			return createOper(map(obj));
		case "BlogOper/Delete":
			return deleteOpers(List.of(obj));
		case "BlogOper/DeleteList":
			return deleteOpers(obj instanceof List ? (List<?>) obj : List.of());
		case "BlogOper/Load":
			q.rename("user_id", "oper_user_id");
			break;
		// shops and products
		case "AdminShop/Show":
			if (obj == null) {
				return ok(null); // EvalListActivity calls it without an id and only checks success
			}
			break;
		case "AdminShop/GetUnique":
			List<Map<String, Object>> shops = views("shop", q::matches);
			if (shops.isEmpty()) {
				throw new Refusal(NO_RECORD);
			}
			return ok(shops.get(0));
		case "SellerProduct/GetSpecialProduct":
			return ok(views("product", p -> same(p.get("shop_id"), obj) && is(p, "is_special", 1)));
		// orders and evaluations
		case "SellerProductOrder/Load":
			q.rename("user_id", "create_user_id");
			break;
		case "SellerProductOrder/Create":
			return createProductOrder(map(obj));
		case "CookOrder/Create":
			return createCookOrder(map(obj));
		case "CookEval/Create":
			return evaluate("cook_eval", "cook_order", map(obj));
		case "SellerEval/Create":
			return evaluate("seller_eval", "product_order", map(obj));
		// activities and votes
		case "ActivityOrder/Create":
			return joinActivity(map(obj));
		case "VoteOrder/Create":
			return vote(map(obj));
		case "VoteOrder/GetUnique":
			Map<String, Object> o = map(obj);
			for (String f : List.of("vote_id", "create_user_id")) {
				if (num(o.get(f)) != 0) {
					q.equal(f, o.get(f));
				}
			}
			if (q.isEmpty()) {
				throw new Refusal(BAD_DATA);
			}
			List<Map<String, Object>> votes = views("vote_order", q::matches);
			return ok(votes.isEmpty() ? null : votes.get(0));
		default:
			break;
		}
		Move move = MOVES.get(action);
		if (move != null) {
			return move(action, move, obj);
		}
		Generic g = GENERIC.get(action);
		if (g == null) {
			return fail(NO_ACTION);
		}
		switch (g.act()) {
		case LOAD:
			return ok(load(g.table(), q, r -> true));
		case SHOW:
			return ok(view(g.table(), existing(g.table(), obj)));
		case CREATE:
			Map<String, Object> row = map(obj);
			row.remove(store.idField(g.table()));
			return ok(view(g.table(), store.insert(g.table(), row)));
		default:
			store.delete(g.table(), existing(g.table(), obj).get(store.idField(g.table())));
			return ok(null);
		}
	}

	// ---- reading: joins done on every read ----

	/** A copy of the row with the fields other tables supply. */
	private Map<String, Object> view(String table, Map<String, Object> row) {
		Map<String, Object> v = copy(row);
		switch (table) {
		case "blog": // the author's fields
			Map<String, Object> author = store.find("customer", v.get("user_id"));
			if (author != null) {
				for (String f : List.of("nickname", "head_img_small", "head_img_large", "customer_type", "vip_type")) {
					v.put(f, author.get(f));
				}
				v.put("customer_lever", author.get("customer_level"));
			}
			break;
		case "product":
			Map<String, Object> shop = store.find("shop", v.get("shop_id"));
			v.put("shop_name", shop == null ? null : shop.get("shop_name"));
			break;
		case "shop": // the owner's face and counts
			Map<String, Object> owner = store.find("customer", v.get("blog_user_id"));
			if (owner != null) {
				for (String f : List.of("nickname", "head_img_small", "concerned_num", "blog_num")) {
					v.put(f, owner.get(f));
				}
			}
			break;
		case "seller_eval": // read as ViewEvalJson
			v.put("obj_type", v.get("eval_obj_type"));
			v.put("obj_id", v.get("eval_obj_id"));
			v.put("eval_time", v.get("create_time"));
			break;
		default:
			break;
		}
		return v;
	}

	private List<Map<String, Object>> views(String table, Predicate<Map<String, Object>> p) {
		return store.rows(table).stream().map(r -> view(table, r)).filter(p).collect(Collectors.toList());
	}

	private Map<String, Object> load(String table, Query q, Predicate<Map<String, Object>> p) {
		return q.page(views(table, p.and(q::matches)));
	}

	/** The stored row named by obj (an id, a numeric text, or an object holding the id field). */
	private Map<String, Object> existing(String table, Object obj) {
		Object id = obj instanceof Map ? ((Map<?, ?>) obj).get(store.idField(table)) : obj;
		Map<String, Object> r = store.find(table, id);
		if (r == null) {
			throw new Refusal(NO_RECORD);
		}
		return r;
	}

	private int count(String table, Predicate<Map<String, Object>> p) {
		return store.select(table, p).size();
	}

	private void bump(String table, Object id, String field, int delta) {
		Map<String, Object> r = store.find(table, id);
		if (r != null) {
			r.put(field, Math.max(0, num(r.get(field)) + delta));
		}
	}

	private Set<Integer> followedBy(Object userId) {
		return store.select("concern", c -> same(c.get("concern_user_id"), userId)).stream()
				.map(c -> num(c.get("concerned_user_id"))).collect(Collectors.toSet());
	}

	// ---- accounts ----

	private Reply login(Map<String, Object> o) {
		Map<String, Object> user = userByPhone(first(o, "user_name", "cellphone"));
		if (user == null || blank(o.get("password")) || !o.get("password").toString().equals(String.valueOf(user.get("password")))) {
			return fail(WRONG_PASSWORD).with("token", null).with("user", null);
		}
		String token = UUID.randomUUID().toString();
		store.insert("session", fields("token", token, "user_id", user.get("user_id")));
		return ok(view("customer", existing("customer", user.get("user_id"))))
				.with("token", token)
				.with("user", fields("user_id", user.get("user_id"), "user_name", user.get("user_name"), "password", null));
	}

	private Reply logout(Map<String, Object> req, Object obj) {
		Object userId = obj instanceof Map ? ((Map<?, ?>) obj).get("user_id") : obj;
		for (Map<String, Object> s : store.select("session",
				s -> same(s.get("token"), req.get("token")) || num(userId) != 0 && same(s.get("user_id"), userId))) {
			store.delete("session", s.get("session_id"));
		}
		return ok(null).with("token", null).with("user", null);
	}

	private Reply sendVerifyCode(Object obj) {
		Object phone = obj instanceof Map ? first(map(obj), "cellphone", "user_name", "phone") : obj;
		if (blank(phone)) {
			throw new Refusal(BAD_DATA);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.insert("verify_code", fields("phone", phone.toString(), "code", code));
		// The code is only printed to the server's console, and no text message reaches the phone
		// as it would through the real backend's SMS gateway; a tester copies it from the console
		// into Index/Register or Index/ResetPassword, where checkCode accepts only the latest code
		// stored for that phone and then deletes every code stored for it.
		System.out.println("verify code for " + phone + ": " + code + " (the SMS gateway is not rebuilt)");
		return ok(null);
	}

	/** The latest code sent to the phone must be the one given; it is then used up. */
	private void checkCode(Object phone, Object code) {
		List<Map<String, Object>> sent = store.select("verify_code", v -> same(v.get("phone"), phone));
		if (sent.isEmpty() || blank(code) || !same(sent.get(sent.size() - 1).get("code"), code)) {
			throw new Refusal(CODE_INVALID);
		}
		sent.forEach(v -> store.delete("verify_code", v.get("verify_code_id")));
	}

	private Reply register(Map<String, Object> o) {
		Object phone = first(o, "cellphone", "user_name", "phone");
		if (blank(phone) || blank(o.get("password"))) {
			throw new Refusal(BAD_DATA);
		}
		if (userByPhone(phone) != null) {
			throw new Refusal(ACCOUNT_EXISTS);
		}
		checkCode(phone, first(o, "verify_code", "verifyCode", "code"));
		Map<String, Object> user = store.insert("user", fields("user_name", phone, "password", o.get("password"), "cellphone", phone));
		Map<String, Object> customer = fields("user_id", user.get("user_id"), "user_name", phone, "cellphone", phone,
				"nickname", blank(o.get("nickname")) ? phone : o.get("nickname"));
		for (String f : List.of("customer_sex", "customer_type", "vip_type", "cook_status", "customer_score",
				"customer_level", "blog_num", "activity_num", "order_num", "concerned_num", "cook_order_num", "shop_id", "city_id")) {
			customer.put(f, 0);
		}
		return ok(view("customer", store.insert("customer", customer)));
	}

	private Reply resetPassword(Map<String, Object> o) {
		Object phone = first(o, "cellphone", "user_name", "phone");
		Map<String, Object> user = userByPhone(phone);
		if (user == null) {
			throw new Refusal(NO_RECORD);
		}
		if (blank(o.get("password"))) {
			throw new Refusal(BAD_DATA);
		}
		checkCode(phone, first(o, "verify_code", "verifyCode", "code"));
		user.put("password", o.get("password"));
		return ok(null);
	}

	/** ModifyPwdReq's fields are not known to the app: the user by user_id or user_name, old and new password. */
	private Reply modifyPassword(Map<String, Object> req) {
		Map<String, Object> o = req.get("obj") instanceof Map ? map(req.get("obj")) : req;
		Map<String, Object> user = num(o.get("user_id")) != 0 ? store.find("user", o.get("user_id")) : userByPhone(o.get("user_name"));
		Object old = first(o, "old_password", "oldPassword", "password");
		Object fresh = first(o, "new_password", "newPassword");
		if (user == null) {
			throw new Refusal(NO_RECORD);
		}
		if (!same(old, user.get("password"))) {
			throw new Refusal(WRONG_PASSWORD);
		}
		if (blank(fresh)) {
			throw new Refusal(BAD_DATA);
		}
		user.put("password", fresh);
		return ok(null);
	}

	private Map<String, Object> userByPhone(Object phone) {
		return blank(phone) ? null : store.select("user", u -> same(u.get("user_name"), phone) || same(u.get("cellphone"), phone))
				.stream().findFirst().orElse(null);
	}

	/** Daily check-in: the first sign-in of a day extends or restarts the run and adds a point. */
	private Reply signIn(Object userId) {
		Map<String, Object> c = store.find("customer", userId);
		if (c == null) {
			return ok(null);
		}
		String today = Store.now().substring(0, 10);
		String last = blank(c.get("last_login_time")) ? "" : c.get("last_login_time").toString();
		if (!last.startsWith(today)) {
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
			c.put("coninue_login_num", last.startsWith(yesterday) ? num(c.get("coninue_login_num")) + 1 : 1);
			c.put("customer_score", num(c.get("customer_score")) + 1);
		}
		c.put("last_login_time", Store.now());
		return ok(view("customer", c));
	}

	// ---- customers and follows ----

	private Reply modifyCustomer(Map<String, Object> o, boolean chefApply) {
		Map<String, Object> c = existing("customer", o);
		if (chefApply && (is(c, "cook_status", 1) || is(c, "cook_status", 2))) {
			throw new Refusal(STATUS_FORBIDS); // CookAplyStatusTypeEnum: already applied or approved
		}
		EDITABLE.stream().filter(o::containsKey).forEach(f -> c.put(f, o.get(f)));
		if (chefApply) {
			c.put("cook_status", 1);
			c.put("cook_approve_info", null);
		}
		return ok(view("customer", c));
	}

	private Reply follow(Map<String, Object> o) {
		Object from = o.get("concern_user_id");
		Object to = o.get("concerned_user_id");
		if (num(from) == 0 || num(to) == 0) {
			throw new Refusal(BAD_DATA);
		}
		List<Map<String, Object>> known = store.select("concern",
				c -> same(c.get("concern_user_id"), from) && same(c.get("concerned_user_id"), to));
		if (!known.isEmpty()) {
			return ok(copy(known.get(0)));
		}
		o.remove("concern_id");
		Map<String, Object> row = store.insert("concern", o);
		bump("customer", to, "concerned_num", 1);
		return ok(copy(row));
	}

	private Reply unfollow(Object concernId) {
		Map<String, Object> c = existing("concern", concernId);
		store.delete("concern", c.get("concern_id"));
		bump("customer", c.get("concerned_user_id"), "concerned_num", -1);
		return ok(null);
	}

	// ---- blogs ----

	private Reply createBlog(Map<String, Object> b) {
		existing("customer", b.get("user_id"));
		b.remove("blog_id");
		for (String f : OPER_COUNTER) {
			b.put(f, 0);
		}
		Map<String, Object> row = store.insert("blog", view("blog", b));
		bump("customer", b.get("user_id"), "blog_num", 1);
		return ok(view("blog", row));
	}

	private Reply deleteBlog(Object blogId) {
		Map<String, Object> b = existing("blog", blogId);
		store.select("blog_oper", o -> same(o.get("blog_id"), b.get("blog_id")))
				.forEach(o -> store.delete("blog_oper", o.get("blog_oper_id")));
		store.delete("blog", b.get("blog_id"));
		bump("customer", b.get("user_id"), "blog_num", -1);
		return ok(null);
	}

	private Reply createOper(Map<String, Object> o) {
		Map<String, Object> blog = existing("blog", o.get("blog_id"));
		int type = num(o.get("oper_type"));
		if (type < 0 || type >= OPER_COUNTER.length) {
			throw new Refusal(BAD_DATA);
		}
		if (type == 1 && count("blog_oper", r -> same(r.get("blog_id"), o.get("blog_id"))
				&& same(r.get("oper_user_id"), o.get("oper_user_id")) && is(r, "oper_type", 1)) > 0) {
			throw new Refusal(ALREADY_LIKED);
		}
		Map<String, Object> oper = store.find("customer", o.get("oper_user_id"));
		if (oper != null && blank(o.get("oper_user_head_img"))) {
			o.put("oper_user_head_img", oper.get("head_img_small"));
		}
		if (oper != null && blank(o.get("oper_user_nickname"))) {
			o.put("oper_user_nickname", oper.get("nickname"));
		}
		if (num(o.get("to_user_id")) == 0) {
			Map<String, Object> author = view("blog", blog);
			o.put("to_user_id", author.get("user_id"));
			o.put("to_user_nickname", author.get("nickname"));
		}
		o.put("blog_content", blog.get("blog_content"));
		o.remove("blog_oper_id");
		Map<String, Object> row = store.insert("blog_oper", o);
		bump("blog", blog.get("blog_id"), OPER_COUNTER[type], 1);
		return ok(copy(row));
	}

	private Reply deleteOpers(List<?> ids) {
		for (Object id : ids) {
			Map<String, Object> o = store.find("blog_oper", id);
			if (o != null) {
				store.delete("blog_oper", id);
				int type = num(o.get("oper_type"));
				if (type >= 0 && type < OPER_COUNTER.length) {
					bump("blog", o.get("blog_id"), OPER_COUNTER[type], -1);
				}
			}
		}
		return ok(null);
	}

	// ---- orders and evaluations ----

	/** obj = {"order": ProductOrderJson, "order_detail_list": [ProductOrderDetailJson]}. */
	private Reply createProductOrder(Map<String, Object> o) {
		Map<String, Object> order = map(o.get("order"));
		List<?> lines = o.get("order_detail_list") instanceof List ? (List<?>) o.get("order_detail_list") : List.of();
		if (order.isEmpty()) {
			throw new Refusal(BAD_DATA);
		}
		existing("customer", order.get("create_user_id")); // the buyer
		order.remove("product_order_id");
		order.put("order_status", 0);
		order.put("order_eval_status", 0);
		order.put("coupon_code", digits(8));
		if (!lines.isEmpty()) {
			Map<String, Object> line = map(lines.get(0));
			order.put("product_id", line.get("product_id"));
			order.put("product_name", line.get("product_name"));
			order.put("product_img", line.get("product_img"));
		}
		Map<String, Object> row = store.insert("product_order", order);
		row.put("product_order_code", code("P", row.get("product_order_id")));
		List<Map<String, Object>> stored = new ArrayList<>();
		for (Object l : lines) {
			Map<String, Object> line = map(l);
			line.remove("product_order_detail_id");
			line.put("product_order_id", row.get("product_order_id"));
			stored.add(copy(store.insert("product_order_detail", line)));
		}
		return ok(fields("productOrder", copy(row), "productOrderDetialList", stored));
	}

	private Reply createCookOrder(Map<String, Object> o) {
		Map<String, Object> chef = existing("customer", o.get("cook_user_id"));
		o.remove("cook_order_id");
		o.put("cook_order_status", 0);
		o.put("order_eval_status", 0);
		o.put("head_img_small", chef.get("head_img_small"));
		Map<String, Object> row = store.insert("cook_order", o);
		row.put("cook_order_code", code("C", row.get("cook_order_id")));
		bump("customer", chef.get("user_id"), "cook_order_num", 1);
		return ok(copy(row));
	}

	private Reply move(String action, Move m, Object obj) {
		Map<String, Object> r = existing(m.table(), obj);
		if (!m.from().test(r)) {
			throw new Refusal(STATUS_FORBIDS);
		}
		r.put(m.field(), m.to());
		if (action.equals("CookOrder/OrderComplete")) {
			r.put("order_eval_status", 1);
		}
		return ok(copy(r));
	}

	/** EvalJson for a completed order not yet evaluated (a chef order must be waiting for it). */
	private Reply evaluate(String evalTable, String orderTable, Map<String, Object> e) {
		Map<String, Object> order = existing(orderTable, e.get("order_id"));
		boolean cook = orderTable.equals("cook_order");
		if (!is(order, cook ? "cook_order_status" : "order_status", 3)
				|| (cook ? !is(order, "order_eval_status", 1) : is(order, "order_eval_status", 2))) {
			throw new Refusal(STATUS_FORBIDS);
		}
		Map<String, Object> user = store.find("customer", e.get("user_id"));
		if (user != null) {
			e.put("nickname", user.get("nickname"));
			e.put("head_img_small", user.get("head_img_small"));
		}
		if (!cook) { // the shop of the evaluated product, so that SellerEval/Load by shop_id finds it
			Map<String, Object> product = store.find("product", e.get("eval_obj_id"));
			e.put("shop_id", product != null ? product.get("shop_id") : order.get("shop_id"));
		}
		e.remove("eval_id");
		Map<String, Object> row = store.insert(evalTable, e);
		order.put("order_eval_status", 2);
		return ok(view(evalTable, row));
	}

	// ---- activities and votes ----

	private Reply joinActivity(Map<String, Object> o) {
		Map<String, Object> activity = existing("activity", o.get("activity_id"));
		for (String f : List.of("activity_name", "activity_imgs_small", "activity_content")) {
			o.put(f, activity.get(f));
		}
		if (num(o.get("shop_id")) == 0) {
			o.put("shop_id", activity.get("shop_id"));
		}
		Map<String, Object> shop = store.find("shop", o.get("shop_id"));
		o.put("shop_name", shop == null ? activity.get("shop_name") : shop.get("shop_name"));
		o.put("activity_order_status", 0);
		o.put("coupon_code", digits(8));
		o.remove("activity_order_id");
		Map<String, Object> row = store.insert("activity_order", o);
		row.put("activity_order_code", code("A", row.get("activity_order_id")));
		return ok(copy(row));
	}

	/** One vote per user and vote activity; the option's and the activity's counts rise. */
	private Reply vote(Map<String, Object> o) {
		Map<String, Object> option = existing("vote_detail", o.get("vote_detail_id"));
		Map<String, Object> vote = existing("vote", option.get("vote_id"));
		if (num(o.get("create_user_id")) == 0) {
			throw new Refusal(BAD_DATA);
		}
		if (count("vote_order", v -> same(v.get("vote_id"), vote.get("vote_id")) && same(v.get("create_user_id"), o.get("create_user_id"))) > 0) {
			throw new Refusal(STATUS_FORBIDS);
		}
		o.remove("vote_order_id");
		o.put("vote_id", vote.get("vote_id"));
		o.put("vote_name", vote.get("vote_name"));
		o.put("vote_detail_name", option.get("vote_detail_name"));
		o.put("vote_detail_img", option.get("vote_detail_img"));
		Map<String, Object> row = store.insert("vote_order", o);
		bump("vote_detail", option.get("vote_detail_id"), "vote_detail_num", 1);
		bump("vote", vote.get("vote_id"), "vote_num", 1);
		return ok(copy(row));
	}

	// ---- small helpers ----

	private static boolean is(Map<String, Object> r, String field, int value) {
		return num(r.get(field)) == value;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : new LinkedHashMap<>();
	}

	private static Map<String, Object> fields(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<>(row);
	}

	/** The first of these keys that has a value. */
	private static Object first(Map<String, Object> o, String... keys) {
		for (String k : keys) {
			if (!blank(o.get(k))) {
				return o.get(k);
			}
		}
		return null;
	}

	private String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	/** An order code such as P2024121500007. */
	private static String code(String prefix, Object id) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", num(id));
	}
}

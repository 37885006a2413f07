/*
 * Stand-in for the MeChef app's backend, which cannot be had here.
 * The generic store: every table is a list of JSON objects (maps) keyed by an int id field.
 * Everything lives in memory and is fresh for every server start.
 */
package cn.weltavex.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

	private static final class Table {
		final String idField;
		final String timeField;
		final boolean newestFirst;
		final List<Map<String, Object>> rows = new ArrayList<>();
		int lastId;

		Table(String idField, String timeField, boolean newestFirst) {
			this.idField = idField;
			this.timeField = timeField;
			this.newestFirst = newestFirst;
		}
	}

	private final Map<String, Table> tables = new LinkedHashMap<>();

	Store() {
		// name, id field, field stamped with the time on insert, listed newest first
		define("user", "user_id", null, false);
		define("customer", "user_id", null, false);
		define("session", "session_id", "create_time", false);
		define("verify_code", "verify_code_id", "create_time", false);
		define("city", "city_id", null, false);
		define("blog", "blog_id", "create_time", true);
		define("blog_oper", "blog_oper_id", "oper_time", false);
		define("concern", "concern_id", "concern_time", false);
		define("shop", "shop_id", null, false);
		define("product", "product_id", null, false);
		define("product_menu", "product_menu_id", null, false);
		define("product_order", "product_order_id", "create_time", true);
		define("product_order_detail", "product_order_detail_id", null, false);
		define("cook_order", "cook_order_id", "create_time", true);
		define("cook_eval", "eval_id", "create_time", true);
		define("seller_eval", "eval_id", "create_time", true);
		define("activity", "activity_id", null, false);
		define("activity_eval", "activity_eval_id", "create_time", true);
		define("activity_order", "activity_order_id", "activity_order_time", true);
		define("vote", "vote_id", null, false);
		define("vote_detail", "vote_detail_id", null, false);
		define("vote_order", "vote_order_id", null, false);
		define("client_version", "version_code", null, false);
	}

	private void define(String name, String idField, String timeField, boolean newestFirst) {
		tables.put(name, new Table(idField, timeField, newestFirst));
	}

	private Table get(String name) {
		Table t = tables.get(name);
		if (t == null) {
			throw new IllegalArgumentException("no table " + name + "; tables: " + tables.keySet());
		}
		return t;
	}

	String idField(String table) {
		return get(table).idField;
	}

	/** The table's rows (the stored maps themselves), ordered by id. */
	List<Map<String, Object>> rows(String table) {
		Table t = get(table);
		Comparator<Map<String, Object>> byId = Comparator.comparingInt(r -> num(r.get(t.idField)));
		return t.rows.stream().sorted(t.newestFirst ? byId.reversed() : byId).collect(Collectors.toList());
	}

	List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> p) {
		return rows(table).stream().filter(p).collect(Collectors.toList());
	}

	/** The stored row with this id, or null. */
	Map<String, Object> find(String table, Object id) {
		Table t = get(table);
		int n = num(id);
		for (Map<String, Object> r : t.rows) {
			if (n != 0 && num(r.get(t.idField)) == n) {
				return r;
			}
		}
		return null;
	}

	/** Stores a copy of the row; a missing or 0 id gets the next one. Returns the stored row. */
	Map<String, Object> insert(String table, Map<String, Object> row) {
		Table t = get(table);
		Map<String, Object> r = new LinkedHashMap<>(row);
		int id = num(r.get(t.idField));
		if (id == 0 || find(table, id) != null) {
			id = t.lastId + 1;
		}
		t.lastId = Math.max(t.lastId, id);
		r.put(t.idField, id);
		if (t.timeField != null) {
			r.put(t.timeField, now());
		}
		t.rows.add(r);
		return r;
	}

	/** Copies the given fields (not the id) into the stored row; null when there is none. */
	Map<String, Object> update(String table, Object id, Map<String, Object> fields) {
		Map<String, Object> r = find(table, id);
		if (r != null) {
			fields.forEach((k, v) -> {
				if (!k.equals(get(table).idField)) {
					r.put(k, v);
				}
			});
		}
		return r;
	}

	boolean delete(String table, Object id) {
		return get(table).rows.remove(find(table, id));
	}

	/** Loads seed rows as they are, ids included; keys starting with "_" are comments. */
	@SuppressWarnings("unchecked")
	void seed(Map<String, Object> data) {
		data.forEach((table, rows) -> {
			if (table.startsWith("_")) {
				return;
			}
			Table t = get(table);
			for (Map<String, Object> r : (List<Map<String, Object>>) rows) {
				t.rows.add(new LinkedHashMap<>(r));
				t.lastId = Math.max(t.lastId, num(r.get(t.idField)));
			}
		});
	}

	// ---- value helpers shared by the server's classes ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int num(Object o) {
		BigDecimal d = decimal(o);
		return d == null ? 0 : d.intValue();
	}

	static BigDecimal decimal(Object o) {
		if (o instanceof Number || o instanceof String) {
			try {
				return new BigDecimal(o.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** Loose equality: 1, 1.0 and "1" are the same; otherwise the texts must be equal. */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		BigDecimal x = decimal(a);
		BigDecimal y = decimal(b);
		if (x != null && y != null) {
			return x.compareTo(y) == 0;
		}
		return a.toString().equals(b.toString());
	}

	static boolean blank(Object o) {
		return o == null || o.toString().isEmpty();
	}
}

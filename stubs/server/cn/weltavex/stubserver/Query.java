/*
 * Stand-in for the MeChef app's backend, which cannot be had here.
 * A request's conditions and page (as MispBaseReqJson sends them): conditions are AND-combined, one whose
 * value is null or "" is ignored, pageSize <= 0 means all rows, currentPage <= 0 means 1.
 */
package cn.weltavex.stubserver;

import static cn.weltavex.stubserver.Store.blank;
import static cn.weltavex.stubserver.Store.decimal;
import static cn.weltavex.stubserver.Store.num;
import static cn.weltavex.stubserver.Store.same;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Query {

	private static final class Cond {
		String field;
		String type;
		final List<Object> values;

		Cond(String field, String type, List<Object> values) {
			this.field = field;
			this.type = type;
			this.values = values;
		}

		boolean test(Map<String, Object> row) {
			if (values.size() == 1 && blank(values.get(0))) {
				return true;
			}
			Object v = row.get(field);
			if (type.equals("IN")) {
				return values.stream().anyMatch(x -> same(v, x));
			}
			if (values.isEmpty()) {
				return true;
			}
			Object x = values.get(0);
			switch (type) {
			case "EQUAL":
				return same(v, x);
			case "NOT_EQUAL":
				return !same(v, x);
			case "BIGGER":
				BigDecimal a = decimal(v);
				BigDecimal b = decimal(x);
				return a != null && b != null && a.compareTo(b) > 0;
			case "INCLUDLE":
			case "LIKE_LEFT":
				return v != null && v.toString().contains(x.toString());
			case "MEMBER": // server-side only: the value is one entry of a stored comma list
				return v != null && Arrays.stream(v.toString().split(",")).anyMatch(s -> s.trim().equals(x.toString()));
			default:
				throw new Endpoints.Refusal(Endpoints.BAD_DATA);
			}
		}
	}

	private final List<Cond> conds = new ArrayList<>();
	private final int currentPage;
	private final int pageSize;

	@SuppressWarnings("unchecked")
	Query(Map<String, Object> req) {
		Object list = req.get("conditionList");
		if (list instanceof List) {
			for (Object o : (List<Object>) list) {
				Map<String, Object> c = (Map<String, Object>) o;
				List<Object> values = new ArrayList<>();
				flatten(c.get("values"), values);
				conds.add(new Cond(String.valueOf(c.get("attrName")), String.valueOf(c.get("conditionType")), values));
			}
		}
		Map<String, Object> page = req.get("page") instanceof Map ? (Map<String, Object>) req.get("page") : Map.of();
		currentPage = Math.max(1, num(page.get("currentPage")));
		pageSize = num(page.get("pageSize"));
	}

	private static void flatten(Object o, List<Object> out) {
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) {
				flatten(e, out);
			}
		} else {
			out.add(o);
		}
	}

	boolean isEmpty() {
		return conds.isEmpty();
	}

	boolean matches(Map<String, Object> row) {
		return conds.stream().allMatch(c -> c.test(row));
	}

	/** {"total": all matches, "rows": the requested page of them}. */
	Map<String, Object> page(List<Map<String, Object>> matches) {
		int from = pageSize > 0 ? Math.min((currentPage - 1) * pageSize, matches.size()) : 0;
		int to = pageSize > 0 ? Math.min(from + pageSize, matches.size()) : matches.size();
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("total", matches.size());
		page.put("rows", new ArrayList<>(matches.subList(from, to)));
		return page;
	}

	// ---- per-endpoint tweaks ----

	/** Reads conditions on {@code from} as conditions on {@code to}. */
	Query rename(String from, String to) {
		conds.stream().filter(c -> c.field.equals(from)).forEach(c -> c.field = to);
		return this;
	}

	Query drop(String field) {
		conds.removeIf(c -> c.field.equals(field));
		return this;
	}

	/** EQUAL on this field matches one entry of the stored comma list. */
	Query member(String field) {
		conds.stream().filter(c -> c.field.equals(field) && c.type.equals("EQUAL")).forEach(c -> c.type = "MEMBER");
		return this;
	}

	Query equal(String field, Object value) {
		conds.add(new Cond(field, "EQUAL", new ArrayList<>(Arrays.asList(value))));
		return this;
	}
}

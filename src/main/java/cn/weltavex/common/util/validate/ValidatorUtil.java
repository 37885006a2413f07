/*
 * Null-or-empty checks for strings, collections and arrays. Each returns true for null, so callers
 * need no separate null test.
 */
package cn.weltavex.common.util.validate;

import java.util.Collection;

/**
 * 空值判断
 *
 */
public class ValidatorUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}

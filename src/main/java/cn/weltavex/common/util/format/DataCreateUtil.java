/*
 * Produces random identifier strings with UUID.randomUUID, 36 characters with hyphens.
 */
package cn.weltavex.common.util.format;

import java.util.UUID;

public class DataCreateUtil {

	public static String getUUID() {

		return UUID.randomUUID().toString();
	}
}

/*
 * Converts between JSON and objects through one shared Jackson 1.x ObjectMapper, configured when
 * the class loads. Every conversion catches its exception, logs it through FuegoLog and returns
 * null, so callers must treat null as failure.
 */
package cn.weltavex.common.util.format;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import cn.weltavex.common.log.FuegoLog;

/**
 * JSON与对象互转（Jackson），忽略未知字段，不抛出受检异常：失败时记录日志并返回null
 *
 */
public class JsonConvert {

	private static final FuegoLog log = FuegoLog.getLog(JsonConvert.class);

	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		// With FAIL_ON_UNKNOWN_PROPERTIES off, a reply can carry fields the target class lacks and
		// still be read.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Exposes the shared mapper, so any configuration change made through it affects every
	 * conversion in this class.
	 */
	public static ObjectMapper getMapper() {
		return mapper;
	}

	public static String ObjectToJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			log.error("object to json failed", e);
			return null;
		}
	}

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		// Null or empty text returns null before Jackson is called, so nothing is logged for it.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			log.error("json to object failed: " + json, e);
			return null;
		}
	}

	public static <T> T jsonToObject(String json, TypeReference<T> type) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			log.error("json to object failed: " + json, e);
			return null;
		}
	}
}

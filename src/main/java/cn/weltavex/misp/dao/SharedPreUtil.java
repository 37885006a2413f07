/*
 * Stores any Serializable value in a private SharedPreferences file by writing it with Java object
 * streams and keeping the bytes as Base64 text; reads reverse both steps. One instance is created
 * by initSharedPreference with a Context and then reached through getInstance, which returns null
 * until that call. Write and read failures are logged and swallowed, never thrown.
 */
package cn.weltavex.misp.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.Base64;

/**
 * SharedPreferences封装：值以Java序列化后的Base64文本保存，取出时还原为原类型
 *
 */
public class SharedPreUtil {

	private static final String PREFERENCE_NAME = "misp_preference";

	private static SharedPreUtil instance;

	private static final FuegoLog log = FuegoLog.getLog(SharedPreUtil.class);

	private final SharedPreferences preferences;

	private SharedPreUtil(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void initSharedPreference(Context context) {
		// Replaces any earlier instance, and later getInstance calls return the new one.
		instance = new SharedPreUtil(context);
	}

	public static SharedPreUtil getInstance() {
		return instance;
	}

	/**
	 * 保存对象，null等同于删除
	 */
	public void put(String key, Object value) {
		if (value == null) {
			delete(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// commit writes synchronously and its result is ignored. A value that is not
			// Serializable fails in writeObject and is only logged, so the earlier value under the
			// key stays.
			preferences.edit().putString(key, Base64.encode(bytes.toByteArray())).commit();
		} catch (Exception e) {
			log.error("save preference failed, key=" + key, e);
		}
	}

	/**
	 * 读取对象，不存在或无法还原时返回null
	 */
	public Object get(String key) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			// Text stored by other means, or a class that no longer deserializes, ends in the
			// catch and reads as null, which looks the same as a missing key.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			log.error("read preference failed, key=" + key, e);
			return null;
		}
	}

	public void delete(String key) {
		preferences.edit().remove(key).commit();
	}
}

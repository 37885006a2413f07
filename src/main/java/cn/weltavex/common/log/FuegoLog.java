/*
 * Wraps android.util.Log in a per-class logger. getLog fixes the tag once from the class's simple
 * name, and every level method writes under that tag.
 */
package cn.weltavex.common.log;

import android.util.Log;

/**
 * 日志封装，输出到android.util.Log，标签为类的简单名称
 *
 */
public class FuegoLog {

	private final String tag;

	private FuegoLog(String tag) {
		this.tag = tag;
	}

	public static FuegoLog getLog(Class<?> clazz) {
		return new FuegoLog(clazz.getSimpleName());
	}

	public void debug(String msg) {
		// String.valueOf turns a null message into the text "null", so Log never receives a null
		// message.
		Log.d(tag, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void warn(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void error(String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}

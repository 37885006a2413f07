/*
 * Small static string helpers: a null-to-empty conversion and a hex MD5 digest built on it.
 */
package cn.weltavex.misp.ui.util;

import java.security.MessageDigest;

/**
 * 字符串工具
 *
 */
public class StrUtil {

	/**
	 * null变成""
	 */
	public static String noNullStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * UTF-8字节的MD5，32位小写十六进制；null按""处理
	 */
	public static String MD5(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(noNullStr(input).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, printed as "ff"; 16
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present
			return "";
		}
	}
}

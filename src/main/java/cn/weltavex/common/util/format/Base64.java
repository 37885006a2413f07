/*
 * Static wrappers over java.util.Base64's basic encoder and decoder, plus a lenient helper that
 * decodes to text.
 */
package cn.weltavex.common.util.format;

import java.nio.charset.Charset;

/**
 * Base64编解码（标准字母表，不换行）
 *
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * 非法输入抛出IllegalArgumentException
	 */
	public static byte[] decode(String data) {
		// trim drops surrounding whitespace, such as a trailing newline, that the basic decoder
		// would otherwise reject.
		return java.util.Base64.getDecoder().decode(data.trim());
	}

	/**
	 * 解码为字符串，解码失败时返回原文
	 */
	public static String Base64D(String data) {
		try {
			// The bytes are read as UTF-8. Any failure, including null input, returns the input
			// unchanged.
			return new String(decode(data), Charset.forName("UTF-8"));
		} catch (Exception e) {
			return data;
		}
	}
}

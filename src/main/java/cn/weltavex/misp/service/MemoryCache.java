/*
 * Holds process-wide settings in static fields: the server address, program name, app version,
 * screen density and login token. URLs are built from the address on every call. Nothing here is
 * persisted, so the values are lost when the process ends and must be set again before any URL is
 * built.
 */
package cn.weltavex.misp.service;

/**
 * 进程内的全局设置：服务器地址、版本、屏幕密度、登录令牌
 *
 */
public class MemoryCache {

	private static String serverIp;

	private static String serverPort;

	private static String programName;

	private static int versionCode;

	private static String versionName;

	private static float density;

	private static String token;

	public static void setServerIp(String ip) {
		serverIp = ip;
	}

	public static void setServerPort(String port) {
		serverPort = port;
	}

	public static String getServerIp() {
		return serverIp;
	}

	public static String getServerPort() {
		return serverPort;
	}

	/**
	 * 服务器根地址，不带结尾的"/"
	 */
	public static String getWebContextUrl() {
		return "http://" + serverIp + ":" + serverPort;
	}

	/**
	 * 图片地址前缀，后接服务器返回的相对路径
	 */
	public static String getImageUrl() {
		// The trailing "/" lets server-relative paths be appended directly, e.g. "up/a.jpg".
		return getWebContextUrl() + "/";
	}

	/**
	 * 文件上传地址
	 */
	public static String getUploadUrl() {
		return getWebContextUrl() + "/index.php/MispFile/ImgUpload";
	}

	public static String getProgramName() {
		return programName;
	}

	public static void setProgramName(String name) {
		programName = name;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(int code) {
		versionCode = code;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static float getDensity() {
		return density;
	}

	public static void setDensity(float value) {
		density = value;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String value) {
		token = value;
	}

	public static boolean isLogined() {
		// An empty token counts as logged out, just as null does.
		return token != null && token.length() > 0;
	}
}

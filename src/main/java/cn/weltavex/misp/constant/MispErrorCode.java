/*
 * Defines the numeric result codes used by the HTTP layer and the screens, and turns any code into
 * a Chinese message for a toast. Codes 0 to 4 are set by the client's request handling, and the
 * higher ones arrive from server replies.
 */
package cn.weltavex.misp.constant;

/**
 * 错误码与提示信息
 *
 */
public class MispErrorCode {

	public final static int SUCCESS = 0;

	public final static int NETWORK_ERROR = 1;

	public final static int DATA_ERROR = 2;

	public final static int SERVER_ERROR = 3;

	public final static int NO_SUCH_ACTION = 4;

	public final static int LOGIN_FAILED = 1001;

	public final static int USER_EXISTS = 1002;

	public final static int NOT_FOUND = 1003;

	public final static int STATUS_FORBIDDEN = 1004;

	public final static int ALREADY_DONE = 1008;

	public static String getMessageByErrorCode(int errorCode) {
		switch (errorCode) {
		case SUCCESS:
			return "操作成功";
		case NETWORK_ERROR:
			return "网络连接失败，请检查网络";
		case DATA_ERROR:
			return "数据错误，操作失败";
		case SERVER_ERROR:
			return "服务器异常，请稍后再试";
		case NO_SUCH_ACTION:
			return "服务器不支持该操作";
		case LOGIN_FAILED:
			return "用户名或密码错误";
		case USER_EXISTS:
			return "该用户已存在";
		case NOT_FOUND:
			return "记录不存在";
		case STATUS_FORBIDDEN:
			return "当前状态不允许该操作";
		case ALREADY_DONE:
			return "已经操作过了";
		// Codes from 10000 up have no named constant and are matched only by their literal value
		// here.
		case 10000:
			return "设备操作失败";
		case 10001:
			return "用户审核未通过";
		case 10002:
			return "验证码无效";
		case 10003:
			return "短信发送失败";
		case 20000:
			return "请输入内容";
		// Every unlisted code, including negative ones, falls back to the generic failure text, so
		// this never returns null.
		default:
			return "操作失败";
		}
	}
}

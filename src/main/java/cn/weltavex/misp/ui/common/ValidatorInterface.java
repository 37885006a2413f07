package cn.weltavex.misp.ui.common;

/**
 * 校验接口
 *
 */
public interface ValidatorInterface {

	/**
	 * 校验方法
	 * @param input
	 * @return
	 */
	public boolean verify(String input);
	
	/**
	 * 校验失败的时候，返回具体的错误信息
	 * @return
	 */
	public String error();
}

package cn.weltavex.common.contanst;

/**
 * 查询条件类型，以名称传给服务端
 *
 */
public enum ConditionTypeEnum {
	/** 等于 */
	EQUAL,
	/** 不等于 */
	NOT_EQUAL,
	/** 在列表中 */
	IN,
	/** 大于 */
	BIGGER,
	/** 包含 */
	INCLUDLE,
	/** 模糊匹配 */
	LIKE_LEFT
}

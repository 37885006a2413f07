/*
 * Callback contract that turns a field name into an int value.
 */
package cn.weltavex.common.dao.handler;

public interface EnumIntValueHandler {

	public int EnumIntValueHandle(String fieldName);
}

/*
 * Base response body; subclasses use GetReqCommonField to turn the untyped obj into their own data
 * type, converting anew on every call.
 */
package cn.weltavex.misp.webservice.json;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.type.TypeReference;

import cn.weltavex.common.util.format.JsonConvert;

/**
 * 应答报文：是否成功、错误码、业务数据
 *
 */
public class MispBaseRspJson {

	private boolean success;

	private int errorCode;

	private Object obj;

	/**
	 * The getter's name does not match the field, so both accessors name the JSON key explicitly
	 * and read and write the same "success" property.
	 */
	@JsonProperty("success")
	public boolean isSucess() {
		return success;
	}

	@JsonProperty("success")
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * 把业务数据转换为指定类型，没有数据时返回null
	 */
	public <T> T GetReqCommonField(Class<T> clazz) {
		return obj == null ? null : JsonConvert.getMapper().convertValue(obj, clazz);
	}

	/**
	 * For generic targets, such as a page of records, whose element type a Class cannot carry.
	 */
	public <T> T GetReqCommonField(TypeReference<T> type) {
		return obj == null ? null : JsonConvert.getMapper().<T> convertValue(obj, type);
	}
}

/*
 * Version record taken from the data of GetClientVersionRsp. Jackson takes property names from the
 * getters, so the JSON keys are version_code, version_name, version_desp and package_url exactly
 * as written.
 */
package cn.weltavex.misp.webservice.up.model.base;

import java.io.Serializable;

/**
 * 客户端版本信息：版本号、版本名称、说明、安装包地址（相对图片地址）
 *
 */
public class ClientVersionJson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the data carries no version_code.
	 */
	private int version_code;

	private String version_name;

	private String version_desp;

	private String package_url;

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_desp() {
		return version_desp;
	}

	public void setVersion_desp(String version_desp) {
		this.version_desp = version_desp;
	}

	public String getPackage_url() {
		return package_url;
	}

	public void setPackage_url(String package_url) {
		this.package_url = package_url;
	}
}

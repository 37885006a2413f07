/*
 * Serializable type with no data fields, so it carries no values.
 */
package cn.weltavex.misp.webservice.up.model.base;

import java.io.Serializable;

/**
 * 公司信息
 *
 */
public class CompanyJson implements Serializable {

	private static final long serialVersionUID = 1L;
}

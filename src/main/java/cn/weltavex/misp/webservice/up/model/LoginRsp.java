/*
 * Login response adding a token and a UserJson as top-level fields beside the success, errorCode
 * and obj of MispBaseRspJson; obj stays untyped here and is read with GetReqCommonField.
 */
package cn.weltavex.misp.webservice.up.model;

import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

/**
 * 登录应答：令牌、用户，业务数据为客户信息
 *
 */
public class LoginRsp extends MispBaseRspJson {

	private String token;

	private UserJson user;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserJson getUser() {
		return user;
	}

	public void setUser(UserJson user) {
		this.user = user;
	}
}

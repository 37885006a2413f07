/*
 * User record carried in LoginRsp; its getters give the JSON keys user_id, user_name and password.
 * Being Serializable, it can be put whole into an Intent or Bundle.
 */
package cn.weltavex.misp.webservice.up.model.base;

import java.io.Serializable;

/**
 * 登录用户
 *
 */
public class UserJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int user_id;

	private String user_name;

	private String password;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

/*
 * Holds one operation on a blog post as plain fields: who acted, on which blog, the kind of
 * operation, its text and time, a read flag and a target user. No method computes anything; each
 * getter returns the stored value.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class BlogOperJson implements Serializable {

	/**
	 * A fixed id keeps serialized forms compatible when fields are added: a stream lacking a new
	 * field loads it as 0 or null instead of failing.
	 */
	private static final long serialVersionUID = -1794583379467742917L;
	private int blog_oper_id;
	private int oper_type;
	private int blog_id;
	private String blog_content;
	private int oper_user_id;
	private String oper_user_nickname;
	private String oper_name;
	private String oper_time;
	private String oper_content;
	/**
	 * Held as an int, not a boolean, so any value the caller sets is kept; nothing here limits it
	 * to 0 or 1.
	 */
	private int is_read;
	private String oper_user_head_img;
	private int to_user_id;
	private String to_user_nickname;

	public String getBlog_content() {
		return blog_content;
	}

	public void setBlog_content(String blog_content) {
		this.blog_content = blog_content;
	}

	public int getBlog_oper_id() {
		return blog_oper_id;
	}

	public void setBlog_oper_id(int blog_oper_id) {
		this.blog_oper_id = blog_oper_id;
	}

	public int getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(int blog_id) {
		this.blog_id = blog_id;
	}

	public int getOper_type() {
		return oper_type;
	}

	public void setOper_type(int oper_type) {
		this.oper_type = oper_type;
	}

	public int getOper_user_id() {
		return oper_user_id;
	}

	public void setOper_user_id(int oper_user_id) {
		this.oper_user_id = oper_user_id;
	}

	public String getOper_user_nickname() {
		return oper_user_nickname;
	}

	public void setOper_user_nickname(String oper_user_nickname) {
		this.oper_user_nickname = oper_user_nickname;
	}

	public String getOper_name() {
		return oper_name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public String getOper_time() {
		return oper_time;
	}

	public void setOper_time(String oper_time) {
		this.oper_time = oper_time;
	}

	public String getOper_content() {
		return oper_content;
	}

	public void setOper_content(String oper_content) {
		this.oper_content = oper_content;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public int getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(int to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getTo_user_nickname() {
		return to_user_nickname;
	}

	public void setTo_user_nickname(String to_user_nickname) {
		this.to_user_nickname = to_user_nickname;
	}

	/**
	 * Static accessor for the fixed serialization id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getOper_user_head_img() {
		return oper_user_head_img;
	}

	public void setOper_user_head_img(String oper_user_head_img) {
		this.oper_user_head_img = oper_user_head_img;
	}

}

/*
 * A serializable reply row made only of display strings, covering the avatar image, name, time and
 * content. It has no ids, so nothing in it links a reply to an activity or a user.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 活动留言
 */
public class ActivityReplyJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reply_img;

	private String reply_name;

	private String reply_time;

	private String reply_content;

	public String getReply_img() {
		return reply_img;
	}

	public void setReply_img(String reply_img) {
		this.reply_img = reply_img;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
}

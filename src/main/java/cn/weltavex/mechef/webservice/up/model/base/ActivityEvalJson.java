/*
 * A serializable activity comment record whose snake_case getters and setters give Jackson
 * property names equal to the field names, so each field carries the JSON key of the same name. It
 * holds the comment's own id, the activity it belongs to, the author's id, name and small avatar,
 * the text and its creation time.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 活动评论
 */
public class ActivityEvalJson implements Serializable {

	/**
	 * Fixed so the serialized form stays readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private int activity_eval_id;

	private int activity_id;

	private int activity_type;

	private int create_user_id;

	private String create_user_img_small;

	private String create_user_name;

	private String content;

	/**
	 * Kept as a string exactly as received; nothing here parses or checks its format.
	 */
	private String create_time;

	public int getActivity_eval_id() {
		return activity_eval_id;
	}

	public void setActivity_eval_id(int activity_eval_id) {
		this.activity_eval_id = activity_eval_id;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public int getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getCreate_user_img_small() {
		return create_user_img_small;
	}

	public void setCreate_user_img_small(String create_user_img_small) {
		this.create_user_img_small = create_user_img_small;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}

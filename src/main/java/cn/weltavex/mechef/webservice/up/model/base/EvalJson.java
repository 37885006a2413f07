/*
 * A serializable review record as exchanged in JSON, with accessors named after the JSON keys. It
 * links the reviewer and an order to the reviewed object. It also carries the display data, the
 * text, nickname, time and small avatar, needed to show the review without another lookup.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 厨师或商家评价，eval_obj_type见EvalObjTypeEnum
 */
public class EvalJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int eval_id;

	private int user_id;

	private int order_id;

	/**
	 * Means nothing on its own; it is read together with eval_obj_type.
	 */
	private int eval_obj_id;

	private int eval_obj_type;

	private String eval_content;

	private String nickname;

	/**
	 * A string as received, not parsed here.
	 */
	private String create_time;

	private String head_img_small;

	public int getEval_id() {
		return eval_id;
	}

	public void setEval_id(int eval_id) {
		this.eval_id = eval_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getEval_obj_id() {
		return eval_obj_id;
	}

	public void setEval_obj_id(int eval_obj_id) {
		this.eval_obj_id = eval_obj_id;
	}

	public int getEval_obj_type() {
		return eval_obj_type;
	}

	public void setEval_obj_type(int eval_obj_type) {
		this.eval_obj_type = eval_obj_type;
	}

	public String getEval_content() {
		return eval_content;
	}

	public void setEval_content(String eval_content) {
		this.eval_content = eval_content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getHead_img_small() {
		return head_img_small;
	}

	public void setHead_img_small(String head_img_small) {
		this.head_img_small = head_img_small;
	}
}

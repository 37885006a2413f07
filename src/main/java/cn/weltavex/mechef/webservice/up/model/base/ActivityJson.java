/*
 * A serializable shop activity as exchanged in JSON, with snake_case accessors so Jackson property
 * names match the field names. It ties an activity to a city and a shop, and it carries a status
 * code, start and end times, descriptive text and image fields.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * 商家活动
 */
public class ActivityJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int activity_id;

	private String activity_name;

	private String activity_content;

	/**
	 * The small and large image fields are plain strings, not lists; a reader must split them into
	 * separate paths itself.
	 */
	private String activity_imgs_small;

	private String activity_imgs_large;

	/**
	 * A raw integer code with no mapping in this class; a screen has to translate it before
	 * showing it.
	 */
	private int activity_status;

	private int city_id;

	private int shop_id;

	private String shop_name;

	/**
	 * Both times are strings as received, so comparing them here would be textual, not
	 * chronological.
	 */
	private String start_time;

	private String end_time;

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_content() {
		return activity_content;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

	public String getActivity_imgs_small() {
		return activity_imgs_small;
	}

	public void setActivity_imgs_small(String activity_imgs_small) {
		this.activity_imgs_small = activity_imgs_small;
	}

	public String getActivity_imgs_large() {
		return activity_imgs_large;
	}

	public void setActivity_imgs_large(String activity_imgs_large) {
		this.activity_imgs_large = activity_imgs_large;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}

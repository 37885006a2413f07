/*
 * Carries one activity order as plain fields with getters and setters and no logic; times are kept
 * as strings, and status and ids are raw ints whose codes are not defined here.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape; adding, removing
 * or retyping a field changes it and makes previously serialized instances fail to deserialize.
 */
public class ActivityShopOrderJson implements Serializable{

	/**
	 * Unset int fields read as 0 and unset String fields as null, so a 0 id can mean the value was
	 * never set.
	 */
	private int activity_order_id;
	private String activity_order_code;
	private int activity_id;
	private int create_user_id;
	/**
	 * Stored as given text; no parsing or format check happens here.
	 */
	private String activity_order_time;
	private String contact_name;
	/**
	 * Stored without range checks; any int the caller sets is kept.
	 */
	private int activity_order_status;
	private String coupon_code;
	private int shop_id;
	private String shop_name;
	private String activity_imgs_small;
	private String activity_content;
	private String activity_name;
	
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public int getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}
	public int getActivity_order_id() {
		return activity_order_id;
	}
	public void setActivity_order_id(int activity_order_id) {
		this.activity_order_id = activity_order_id;
	}
	public String getActivity_order_code() {
		return activity_order_code;
	}
	public void setActivity_order_code(String activity_order_code) {
		this.activity_order_code = activity_order_code;
	}
	public int getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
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
	public int getActivity_order_status() {
		return activity_order_status;
	}
	public void setActivity_order_status(int activity_order_status) {
		this.activity_order_status = activity_order_status;
	}
	public String getActivity_order_time() {
		return activity_order_time;
	}
	public void setActivity_order_time(String activity_order_time) {
		this.activity_order_time = activity_order_time;
	}
	public String getCoupon_code() {
		return coupon_code;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
}

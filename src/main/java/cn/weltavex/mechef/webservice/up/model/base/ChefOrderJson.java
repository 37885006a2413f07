/*
 * Carries one chef order: ids of the creator and the cook, an order code and status, contact
 * details, reservation time, meal count, ingredient supply, evaluation status and a note.
 * Accessors only store and return values, and toString joins every field into one line for
 * logging.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class ChefOrderJson implements Serializable{

	/**
	 * Fixed serialization id, so adding fields later keeps old serialized orders readable, with
	 * new fields loading as 0 or null.
	 */
	private static final long serialVersionUID = 177352738453422329L;
	private int cook_order_id;
	private String cook_order_code;
	private int create_user_id;
	private int cook_user_id;
	private String head_img_small;
	/**
	 * Times are plain strings; nothing here parses or checks their format, so ordering or
	 * comparing them depends on the text the caller supplies.
	 */
	private String create_time;
	/**
	 * Status, evaluation status and ingredient supply are raw ints with no codes defined in this
	 * class; unset ones read as 0.
	 */
	private int cook_order_status;
	private String cook_order_content;
	private String contact_name;
	private String contact_phone;
	private String contact_addr;
	private String cook_reserve_time;
	private int order_eval_status;
	private int ingredient_supply;
	/**
	 * Stored as given; no check rejects zero or negative counts.
	 */
	private int meal_num;
	private String note;
	
	
	
	
	
	public int getCook_order_id() {
		return cook_order_id;
	}

	public void setCook_order_id(int cook_order_id) {
		this.cook_order_id = cook_order_id;
	}

	public String getCook_order_code() {
		return cook_order_code;
	}

	public void setCook_order_code(String cook_order_code) {
		this.cook_order_code = cook_order_code;
	}

	public int getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public int getCook_user_id() {
		return cook_user_id;
	}

	public void setCook_user_id(int cook_user_id) {
		this.cook_user_id = cook_user_id;
	}

	public String getHead_img_small() {
		return head_img_small;
	}

	public void setHead_img_small(String head_img_small) {
		this.head_img_small = head_img_small;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getCook_order_status() {
		return cook_order_status;
	}

	public void setCook_order_status(int cook_order_status) {
		this.cook_order_status = cook_order_status;
	}

	public String getCook_order_content() {
		return cook_order_content;
	}

	public void setCook_order_content(String cook_order_content) {
		this.cook_order_content = cook_order_content;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getContact_addr() {
		return contact_addr;
	}

	public void setContact_addr(String contact_addr) {
		this.contact_addr = contact_addr;
	}

	public String getCook_reserve_time() {
		return cook_reserve_time;
	}

	public void setCook_reserve_time(String cook_reserve_time) {
		this.cook_reserve_time = cook_reserve_time;
	}

	public int getIngredient_supply() {
		return ingredient_supply;
	}

	public void setIngredient_supply(int ingredient_supply) {
		this.ingredient_supply = ingredient_supply;
	}

	public int getMeal_num() {
		return meal_num;
	}

	public void setMeal_num(int meal_num) {
		this.meal_num = meal_num;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getOrder_eval_status() {
		return order_eval_status;
	}

	public void setOrder_eval_status(int order_eval_status) {
		this.order_eval_status = order_eval_status;
	}

	/**
	 * Built by string concatenation, so null strings print as "null"; head_img_small is printed
	 * under the label cook_img_small, so search log output for that label rather than the field
	 * name; contact phone and address are included too.
	 */
	@Override
	public String toString() {
		return "ChefOrderJson [cook_order_id=" + cook_order_id
				+ ", cook_order_code=" + cook_order_code + ", create_user_id="
				+ create_user_id + ", cook_user_id=" + cook_user_id
				+ ", cook_img_small=" + head_img_small
				+ ", create_time=" + create_time + ", cook_order_status="
				+ cook_order_status + ", cook_order_content="
				+ cook_order_content + ", contact_name=" + contact_name
				+ ", contact_phone=" + contact_phone + ", contact_addr="
				+ contact_addr + ", cook_reserve_time=" + cook_reserve_time
				+ ", order_eval_status=" + order_eval_status
				+ ", ingredient_supply=" + ingredient_supply + ", meal_num="
				+ meal_num + ", note=" + note + "]";
	}

	
	
	
}

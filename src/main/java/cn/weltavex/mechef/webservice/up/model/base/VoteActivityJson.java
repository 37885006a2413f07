/*
 * Holds one voting activity as a mutable bean with a get/set pair for each of its eleven fields
 * and no other logic. start_time and end_time are plain strings, and nothing here compares them or
 * parses them as dates. The class is Serializable but declares no serialVersionUID, so Java
 * derives the id from the class shape and adding or removing a member changes it.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class VoteActivityJson implements Serializable {
	
	private String vote_name;

	private String vote_content;
	
	/**
	 * An unset count reads 0, and setVote_num replaces the value outright rather than adding to
	 * it.
	 */
	private int vote_num;
	
	private String start_time;
	
	private String end_time;
	
	private String vote_imgs_large;
	
	private String vote_imgs_small;
	
	private int city_id;
	
	private int vote_id;
	
	private int shop_id;
	
	/**
	 * Stored as a raw int; the class defines no named codes for it and setVote_status accepts any
	 * value.
	 */
	private int vote_status;
	
	
	
	
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public String getStart_time() {
		return start_time;
	}
	public int getVote_num() {
		return vote_num;
	}

	public void setVote_num(int vote_num) {
		this.vote_num = vote_num;
	}

	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public int getVote_id() {
		return vote_id;
	}
	public void setVote_id(int vote_id) {
		this.vote_id = vote_id;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public String getVote_name() {
		return vote_name;
	}
	public void setVote_name(String vote_name) {
		this.vote_name = vote_name;
	}
	public String getVote_content() {
		return vote_content;
	}
	public void setVote_content(String vote_content) {
		this.vote_content = vote_content;
	}
	public String getVote_imgs_large() {
		return vote_imgs_large;
	}
	public void setVote_imgs_large(String vote_imgs_large) {
		this.vote_imgs_large = vote_imgs_large;
	}
	public String getVote_imgs_small() {
		return vote_imgs_small;
	}
	public void setVote_imgs_small(String vote_imgs_small) {
		this.vote_imgs_small = vote_imgs_small;
	}




	public int getVote_status() {
		return vote_status;
	}




	public void setVote_status(int vote_status) {
		this.vote_status = vote_status;
	}
	
	
	

}

/*
 * Holds one vote order as a mutable bean: vote_detail_id names the chosen option and
 * create_user_id the creating user. It also carries vote_name, vote_detail_name and
 * vote_detail_img as text beside the ids. Each field has a get/set pair and no checks.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class VoteOrderJson implements Serializable {
	
    private int vote_order_id;
	
	private int vote_detail_id;
	
	private int create_user_id;
	
	private String vote_name;
	
	private String vote_detail_name;
    
    private String vote_detail_img;
    
    /**
     * Stored apart from vote_detail_id, and no setter checks that the option really belongs to
     * this vote or that the copied names match either id.
     */
    private int vote_id;

    public int getVote_order_id() {
        return vote_order_id;
    }

    public void setVote_order_id(int vote_order_id) {
        this.vote_order_id = vote_order_id;
    }

    public int getVote_detail_id() {
        return vote_detail_id;
    }

    public void setVote_detail_id(int vote_detail_id) {
        this.vote_detail_id = vote_detail_id;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getVote_name() {
        return vote_name;
    }

    public void setVote_name(String vote_name) {
        this.vote_name = vote_name;
    }

    public String getVote_detail_name() {
        return vote_detail_name;
    }

    public void setVote_detail_name(String vote_detail_name) {
        this.vote_detail_name = vote_detail_name;
    }

    public String getVote_detail_img() {
        return vote_detail_img;
    }

    public void setVote_detail_img(String vote_detail_img) {
        this.vote_detail_img = vote_detail_img;
    }

    public int getVote_id() {
        return vote_id;
    }

    public void setVote_id(int vote_id) {
        this.vote_id = vote_id;
    }

	
}

/*
 * Describes one option within a vote as a mutable bean. vote_id ties the option to its vote and
 * vote_detail_id identifies the option itself. Each field has a get/set pair, and nothing checks
 * values or ties the two ids together.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class VoteDetailJson implements Serializable {
    
    private int vote_detail_id;

    private int vote_id;
    
    private String vote_detail_name;
    
    private String vote_detail_desc;
    
    private String  vote_detail_img;
    
    /**
     * A plain int that reads 0 when unset; the class has no increment method, so a caller changing
     * the tally reads it, adjusts it and sets the whole value back.
     */
    private int vote_detail_num;

    public int getVote_detail_id() {
        return vote_detail_id;
    }

    public void setVote_detail_id(int vote_detail_id) {
        this.vote_detail_id = vote_detail_id;
    }

    public int getVote_id() {
        return vote_id;
    }

    public void setVote_id(int vote_id) {
        this.vote_id = vote_id;
    }

    public String getVote_detail_name() {
        return vote_detail_name;
    }

    public void setVote_detail_name(String vote_detail_name) {
        this.vote_detail_name = vote_detail_name;
    }

    public String getVote_detail_desc() {
        return vote_detail_desc;
    }

    public void setVote_detail_desc(String vote_detail_desc) {
        this.vote_detail_desc = vote_detail_desc;
    }

    public String getVote_detail_img() {
        return vote_detail_img;
    }

    public void setVote_detail_img(String vote_detail_img) {
        this.vote_detail_img = vote_detail_img;
    }

    public int getVote_detail_num() {
        return vote_detail_num;
    }

    public void setVote_detail_num(int vote_detail_num) {
        this.vote_detail_num = vote_detail_num;
    }

    
    
}

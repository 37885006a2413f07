/*
 * Pairs an order of either kind with an int type code. The two static getters expose the codes 1
 * and 2 for comparison with getOrderType. Nothing links that code to which of voteorder and
 * shoporder is filled, and setOrderType accepts any int.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class VoteAndShopOrder implements Serializable {

    /**
     * Kept private, so callers reach these values only through the static getters below.
     */
    private static final int TYPE_Activity      = 1;
    private static final int TYPE_VoteActivity  = 2;

    private VoteOrderJson voteorder;
    
    private ActivityShopOrderJson shoporder;
    
    private int OrderType;
    
    public VoteOrderJson getVoteorder() {
        return voteorder;
    }

    public void setVoteorder(VoteOrderJson voteorder) {
        this.voteorder = voteorder;
    }

    public ActivityShopOrderJson getShoporder() {
        return shoporder;
    }

    public void setShoporder(ActivityShopOrderJson shoporder) {
        this.shoporder = shoporder;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public static int getTypeActivity() {
        return TYPE_Activity;
    }

    public static int getTypeVoteactivity() {
        return TYPE_VoteActivity;
    }

}

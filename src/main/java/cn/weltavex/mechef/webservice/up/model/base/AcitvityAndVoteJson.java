/*
 * Holds either an activity or a vote activity, with type marking which one applies; the two type
 * codes are private and read through static getters.
 */
package cn.weltavex.mechef.webservice.up.model.base;

import java.io.Serializable;

public class AcitvityAndVoteJson implements Serializable{
	
	private static final int TYPE_Activity=1;
	private static final int TYPE_VoteActivity=2;
	private ActivityJson activityJson;
	private VoteActivityJson voteActivity;
	private int type;//1.活动    2.投票活动
	
	public ActivityJson getActivityJson() {
		return activityJson;
	}
	public void setActivityJson(ActivityJson activityJson) {
		this.activityJson = activityJson;
	}
	public VoteActivityJson getVoteActivity() {
		return voteActivity;
	}
	public void setVoteActivity(VoteActivityJson voteActivity) {
		this.voteActivity = voteActivity;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Callers compare getType() against these getters, since the constants themselves are not
	 * visible outside the class.
	 */
	public static int getTypeActivity() {
		return TYPE_Activity;
	}
	public static int getTypeVoteactivity() {
		return TYPE_VoteActivity;
	}

}

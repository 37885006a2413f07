/*
 * Builds fixed sample data in memory for activities, votes and replies, with no network or storage
 * involved. Each of the three static methods creates new objects and a new ArrayList on every
 * call, so a caller may change or reorder what it gets without affecting later calls. The methods
 * share no state and can be called in any order.
 */
package stub;

import cn.weltavex.mechef.webservice.up.model.base.AcitvityAndVoteJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityReplyJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteDetailJson;

import java.util.ArrayList;
import java.util.List;

public class DataStub {
	
	
	/**
	 * Returns two wrapper entries in a fixed order: index 0 carries only the activity with type 0,
	 * and index 1 carries only the vote with type 1; the other payload on each wrapper is never
	 * set here.
	 */
	public static List<AcitvityAndVoteJson> getVoteActivityJson(){
		List<AcitvityAndVoteJson> entries = new ArrayList<AcitvityAndVoteJson>();
		ActivityJson activityjson = new ActivityJson();
		VoteActivityJson voteactivityjson = new VoteActivityJson();
		
		// Both sample objects use shop id 1 and start and end on the same day.
		activityjson.setActivity_content("商家");
		activityjson.setActivity_id(1);
		activityjson.setActivity_imgs_large("shaui");
		activityjson.setActivity_imgs_small("xiao_shuai");
		activityjson.setActivity_name("好吃的");
		activityjson.setActivity_status(1);
		activityjson.setCity_id(1);
		activityjson.setEnd_time("2013-10-23");
		activityjson.setShop_id(1);
		activityjson.setStart_time("2013-10-23");
		
		voteactivityjson.setEnd_time("2013-10-23");
		voteactivityjson.setShop_id(1);
		voteactivityjson.setStart_time("2013-10-23");
		voteactivityjson.setVote_content("投票");
		voteactivityjson.setVote_id(1);
		voteactivityjson.setVote_imgs_large("zuile");
		voteactivityjson.setVote_imgs_small("zhenzuie");
		voteactivityjson.setVote_name("难吃的");
		voteactivityjson.setVote_status(1);
		
		// Two separate wrappers are needed because each one holds a single payload, told apart by
		// its type value.
		AcitvityAndVoteJson activityEntry = new AcitvityAndVoteJson();
		AcitvityAndVoteJson voteEntry = new AcitvityAndVoteJson();
		
		activityEntry.setActivityJson(activityjson);
		activityEntry.setType(0);
		voteEntry.setVoteActivity(voteactivityjson);
		voteEntry.setType(1);
		
		entries.add(activityEntry);
		entries.add(voteEntry);
		
		return entries;
	}
	
	/**
	 * Returns four vote options in insertion order with ids 1 to 4 and counts 90, 67, 24 and 77,
	 * totalling 258; the list is not sorted, so the highest count (90) is first but the second
	 * highest (77) is last.
	 */
	public static List<VoteDetailJson> getVoteDetailJson(){
		List<VoteDetailJson> list = new ArrayList<VoteDetailJson>();
		VoteDetailJson detail1 = new VoteDetailJson();
		VoteDetailJson detail2 = new VoteDetailJson();
		VoteDetailJson detail3 = new VoteDetailJson();
		VoteDetailJson detail4 = new VoteDetailJson();
		
		// Every option gets the same description text; only the id, image string, name, count and
		// vote id differ.
		detail1.setVote_detail_desc("haode");
		detail1.setVote_detail_id(1);
		detail1.setVote_detail_img("111111");
		detail1.setVote_detail_name("投票1号");
		detail1.setVote_detail_num(90);
		detail1.setVote_id(1);
		
		detail2.setVote_detail_desc("haode");
		detail2.setVote_detail_id(2);
		detail2.setVote_detail_img("222222");
		detail2.setVote_detail_name("投票2号");
		detail2.setVote_detail_num(67);
		detail2.setVote_id(2);
		
		detail3.setVote_detail_desc("haode");
		detail3.setVote_detail_id(3);
		detail3.setVote_detail_img("333333");
		detail3.setVote_detail_name("投票3号");
		detail3.setVote_detail_num(24);
		detail3.setVote_id(3);
		
		detail4.setVote_detail_desc("haode");
		detail4.setVote_detail_id(4);
		detail4.setVote_detail_img("444444");
		detail4.setVote_detail_name("投票4号");
		detail4.setVote_detail_num(77);
		detail4.setVote_id(4);
		
		list.add(detail1);
		list.add(detail2);
		list.add(detail3);
		list.add(detail4);
		return list;
	}
	
	/**
	 * Returns three replies from three names, dated one day apart in ascending order; each later
	 * reply's text is a trailing part of the one before, giving long, medium and short content.
	 */
	public static List<ActivityReplyJson> getActivityReplyJson(){
		ActivityReplyJson reply1 = new ActivityReplyJson();
		ActivityReplyJson reply2 = new ActivityReplyJson();
		ActivityReplyJson reply3 = new ActivityReplyJson();
		
		reply1.setReply_img("1");
		reply1.setReply_name("甲");
		reply1.setReply_time("2014-06-23");
		reply1.setReply_content("全称High Intensity Discharge就是我们日常口中常常提及的HID，高压气体放电灯，主要是由HID灯泡、安定器、电源适配线及其附件组成，HID灯泡的灯管内填充有大部分的氙气(Xenon)与碘化物等惰性气体。刚开启氙气灯电源的一瞬间，安定器将车上的12V电压瞬间升压到23000V，利用此高强度的电压激活HID灯泡在两极之间产生发出强光，使灯泡达到高亮度照明");
		
		reply2.setReply_img("2");
		reply2.setReply_name("乙");
		reply2.setReply_time("2014-06-24");
		reply2.setReply_content("主要是由HID灯泡、安定器、电源适配线及其附件组成，HID灯泡的灯管内填充有大部分的氙气(Xenon)与碘化物等惰性气体。刚开启氙气灯电源的一瞬间，安定器将车上的12V电压瞬间升压到23000V，利用此高强度的电压激活HID灯泡在两极之间产生发出强光，使灯泡达到高亮度照明");
		
		reply3.setReply_img("3");
		reply3.setReply_name("丙");
		reply3.setReply_time("2014-06-25");
		reply3.setReply_content("与碘化物等惰性气体。刚开启氙气灯电源的一瞬间，安定器将车上的12V电压瞬间升压到23000V，利用此高强度的电压激活HID灯泡在两极之间产生发出强光，使灯泡达到高亮度照明");
		
		List<ActivityReplyJson> replylist = new ArrayList<ActivityReplyJson>();
		replylist.add(reply1);
		replylist.add(reply2);
		replylist.add(reply3);
		return replylist;
	}
}

/*
 * Shows one vote activity and lets the current user cast a single vote on one of its options. The
 * activity to show arrives as a serializable intent extra, and initView fills the header from it.
 * Each load sends two requests: one for the option list, which also rebuilds the total count, and
 * one for the user's existing vote. Each list row's checkbox reads the shared myVote field.
 * Casting a vote posts an order and then repeats both loads, so the counts and the tick come from
 * the server rather than local edits.
 */
package cn.weltavex.mechef.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ActivityactivityStutaEnum;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.VoteActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteDetailJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteOrderJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import com.cyrizo.swithcer.ImageLoop;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 投票活动：图片轮播、活动说明、各选项及票数。每人每个活动只能投一票，已投的选项打勾。
 */
public class ActvityVoteActivity extends MispListActivity<VoteDetailJson> {

	/**
	 * Read from the intent in initData and used by every later step; its vote count is overwritten
	 * in loadListRecv with the sum of the loaded options.
	 */
	private VoteActivityJson vote;

	/**
	 * 我在这个活动里的投票，没投过为null
	 */
	private VoteOrderJson myVote;

	/**
	 * The whole vote object travels in the intent under JUMP_DATA, so initData must read the same
	 * key back.
	 */
	public static void Jump(Activity activity, VoteActivityJson vote) {
		Intent intent = new Intent(activity, ActvityVoteActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_DATA, vote);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		vote = (VoteActivityJson) getIntent().getSerializableExtra(IntentCodeConst.JUMP_DATA);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_actvity_vote);
		activityRes.setName(getString(R.string.title_activity_actvity_vote));
		listViewRes.setListView(R.id.activity_vote_first_grid);
		listViewRes.setListItemView(R.layout.item_activity_vote);
		setAdapterForScrollView();
	}

	@Override
	protected void initView() {
		// The image field may be empty, a single path or a JSON array; the carousel is built only
		// when at least one image exists.
		List<String> imgs = ImageStrListTool.getImgList(vote.getVote_imgs_large());
		if (!imgs.isEmpty()) {
			ImageLoop loop = new ImageLoop(this, imgs, true);
			loop.images_ga.init();
		}
		ShowTextView(R.id.txt_gallerytitle, vote.getVote_name());
		// An unknown status code gives null, and then the time range is shown with no status
		// suffix.
		ActivityactivityStutaEnum status = ActivityactivityStutaEnum.getEnumByInt(vote.getVote_status());
		ShowTextView(R.id.activity_util_time, vote.getStart_time() + " ~ " + vote.getEnd_time()
				+ (status == null ? "" : "  " + status.getStrValue()));
		ShowTextView(R.id.vote_detail_desp, vote.getVote_content());
		showVoteNum();
	}

	/**
	 * Shared by initView and loadListRecv, so the header first shows the count carried in the
	 * intent and then the freshly summed one.
	 */
	private void showVoteNum() {
		ShowTextView(R.id.activity_join_sum, "已有" + vote.getVote_num() + "票");
	}

	/**
	 * 加载选项和我的投票
	 */
	@Override
	public void loadSendList() {
		// The option list request passes this activity as the handler and filters only by vote_id.
		MispBaseReqJson req = new MispBaseReqJson();
		req.setSingleEqualCondition("vote_id", vote.getVote_id());
		WebServiceContext.getInstance().getActivityRest(this).LoadVoteDetail(req);

		// The user's own vote is fetched separately with its own handler, by vote id plus the
		// cached customer's user id; nothing here orders the two responses.
		VoteOrderJson mine = new VoteOrderJson();
		mine.setVote_id(vote.getVote_id());
		mine.setCreate_user_id(AppCache.getInstance().getCustomer().getUser_id());
		MispBaseReqJson uniqueReq = new MispBaseReqJson();
		uniqueReq.setObj(mine);
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					// A repaint is needed because rows drawn before this response arrived computed
					// their checkbox state with the old myVote.
					myVote = ((MispBaseRspJson) message.getMessage().obj).GetReqCommonField(VoteOrderJson.class);
					repaint();
				}
			}
		}).GetUniqueVoteActivityOrder(uniqueReq);
	}

	/**
	 * 选项的票数之和就是活动的总票数
	 */
	@Override
	public List<VoteDetailJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<VoteDetailJson> pageData = rsp.GetReqCommonField(
				new TypeReference<MispPageDataJson<VoteDetailJson>>() {
				});
		// When there is no page data or no rows, the header keeps its previous count and the null
		// list is returned unchanged.
		List<VoteDetailJson> list = pageData == null ? null : pageData.getRows();
		if (list != null) {
			int sum = 0;
			for (VoteDetailJson detail : list) {
				sum += detail.getVote_detail_num();
			}
			// For example, options with 3, 5 and 0 votes give 8, and the header reads "已有8票".
			vote.setVote_num(sum);
			showVoteNum();
		}
		return list;
	}

	@Override
	public View getListItemView(View view, final VoteDetailJson item) {
		ShowImageView(view, R.id.vote_head_img, item.getVote_detail_img());
		ShowTextView(view, R.id.vote_activity_name, item.getVote_detail_name());
		ShowTextView(view, R.id.vote_activity_sum, item.getVote_detail_num() + "票");
		// Android toggles a CheckBox before calling its click listener, so the listener below
		// always resets the box itself rather than trusting the toggle.
		final CheckBox check = (CheckBox) view.findViewById(R.id.activity_checkbox_vote);
		check.setChecked(isMyVote(item));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a vote exists, a click restores the box to whether this row is the voted
				// option, so no tick can move to another row.
				if (myVote != null) {
					check.setChecked(isMyVote(item));
					showMessage("您已经投过票了");
				} else {
					// The box stays unticked until the server accepts the vote and the reload sets
					// myVote.
					check.setChecked(false);
					vote(item);
				}
			}
		});
		return view;
	}

	private boolean isMyVote(VoteDetailJson item) {
		// Returns false for every row while myVote is null, which covers both "not voted" and "not
		// loaded yet".
		return myVote != null && myVote.getVote_detail_id() == item.getVote_detail_id();
	}

	/**
	 * 投一票，成功后重新加载票数
	 */
	private void vote(VoteDetailJson item) {
		VoteOrderJson order = new VoteOrderJson();
		order.setVote_id(vote.getVote_id());
		order.setVote_name(vote.getVote_name());
		order.setVote_detail_id(item.getVote_detail_id());
		order.setVote_detail_name(item.getVote_detail_name());
		order.setVote_detail_img(item.getVote_detail_img());
		order.setCreate_user_id(AppCache.getInstance().getCustomer().getUser_id());
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(order);
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					showMessage("投票成功");
					// Reloading both the options and myVote refreshes the per-option counts, the
					// summed total and the tick in one pass.
					loadSendList();
				} else {
					showMessage(message);
				}
			}
		}).CreateVoteOrder(req);
	}
}

/*
 * Shows the blog actions other users made on the current user's blogs: shares, supports or
 * replies, one kind per screen. jump passes the kind as an int extra, and initRes reads it into
 * type before anything else uses it. type then sets the screen title, the wording of each row and
 * the oper_type filter that loadSendList sends to the blog REST service. loadListRecv unpacks the
 * returned page of BlogOperJson rows, and tapping a row opens that blog's detail screen.
 */
package cn.weltavex.mechef.ui.msgcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.ui.blog.BlogDetailActivity;
import cn.weltavex.mechef.util.BlogInfoConvertUtil;
import cn.weltavex.mechef.webservice.up.model.base.BlogOperJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class BlogOperListActivity extends MispListActivity<BlogOperJson> {

	/**
	 * Kind codes local to this screen. They travel in the intent and are mapped to BlogTypeEnum
	 * values only when the query is built, so they need not equal that enum's int values.
	 */
	public final static int SHARE = 0;
	public final static int SUPPORT = 1;
	public final static int REPLY = 2;

	/**
	 * Defaults to SHARE but is always overwritten by initRes from the intent.
	 */
	private int type = SHARE;

	public static void jump(Activity activity, int type) {
		Intent intent = new Intent(activity, BlogOperListActivity.class);
		// Autoboxed to Integer, which initRes reads back with getSerializableExtra.
		intent.putExtra("jump_data", type);
		activity.startActivity(intent);
	}

	@Override
	public void initRes() {
		// The extra must be present, because unboxing a missing extra's null would throw, so start
		// this screen through jump. A value other than the three codes matches no case below and
		// leaves the title unset.
		type = (Integer) getIntent().getSerializableExtra("jump_data");
		switch (type) {
		case SHARE:
			activityRes.setName(getString(R.string.profix_share));
			break;
		case SUPPORT:
			activityRes.setName(getString(R.string.profix_support));
			break;
		case REPLY:
			activityRes.setName(getString(R.string.profix_reply));
			break;
		}
		activityRes.setAvtivityView(R.layout.misp_info_display);

		listViewRes.setListView(R.id.misp_info_list);
		listViewRes.setListItemView(R.layout.list_item_blog_oper);
	}

	@Override
	public View getListItemView(View view, BlogOperJson item) {
		TextView name = (TextView) view.findViewById(R.id.item_name);
		TextView date = (TextView) view.findViewById(R.id.item_date);
		TextView content = (TextView) view.findViewById(R.id.item_content);
		ImageView imgView = (ImageView) view.findViewById(R.id.item_head_img);

		String operStr = "";
		// Row text is the nickname, then the action prefix, then 你的 plus the blog string, joined
		// with no separator.
		String objStr = "你的" + getString(R.string.blog);
		switch (type) {
		case SHARE:
			operStr = getString(R.string.profix_share);
			break;
		case SUPPORT:
			operStr = getString(R.string.profix_support);
			break;
		case REPLY:
			operStr = getString(R.string.profix_reply);
			break;
		}
		name.setText(item.getOper_user_nickname() + operStr + objStr);
		date.setText(BlogInfoConvertUtil.toBlogPublishedTime(this, item.getOper_time()));
		content.setText(Base64D(item.getBlog_content()));
		// The head image is loaded only when a path is set. That path is relative and is appended
		// to the image base URL held by MemoryCache.
		if (!ValidatorUtil.isEmpty(item.getOper_user_head_img())) {
			LoadImageUtil.getInstance().loadImage(imgView, MemoryCache.getImageUrl() + item.getOper_user_head_img());
		}

		return view;
	}

	@Override
	public void loadSendList() {
		// The three branches differ only in the oper_type value. Each asks for actions aimed at
		// the current user (to_user_id equal) and leaves out actions the user made themselves
		// (oper_user_id not equal). If type matches no case, no request is sent.
		MispBaseReqJson req = new MispBaseReqJson();

		switch (type) {
		case SHARE:
			req.setConditionList(new ArrayList<QueryCondition>());
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "to_user_id", AppCache.getInstance().getCustomer()
							.getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.NOT_EQUAL, "oper_user_id", AppCache.getInstance()
							.getCustomer().getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "oper_type", BlogTypeEnum.SHARE.getIntValue()));
			WebServiceContext.getInstance().getBlogRest(this).LoadBlogOper(req);

			break;
		case SUPPORT:
			req.setConditionList(new ArrayList<QueryCondition>());

			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "to_user_id", AppCache.getInstance().getCustomer()
							.getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.NOT_EQUAL, "oper_user_id", AppCache.getInstance()
							.getCustomer().getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "oper_type", BlogTypeEnum.SUPPORT.getIntValue()));
			WebServiceContext.getInstance().getBlogRest(this).LoadBlogOper(req);
			break;
		case REPLY:
			req.setConditionList(new ArrayList<QueryCondition>());

			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "to_user_id", AppCache.getInstance().getCustomer()
							.getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.NOT_EQUAL, "oper_user_id", AppCache.getInstance()
							.getCustomer().getUser_id()));
			req.getConditionList().add(
					new QueryCondition(ConditionTypeEnum.EQUAL, "oper_type", BlogTypeEnum.REPLY.getIntValue()));
			WebServiceContext.getInstance().getBlogRest(this).LoadBlogOper(req);
			break;
		}

	}

	@Override
	public List<BlogOperJson> loadListRecv(Object obj) {
		// Expects a MispBaseRspJson whose common field deserializes, through Jackson's
		// TypeReference, into a page of BlogOperJson. Only that page's rows are returned.
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<BlogOperJson> pageData = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<BlogOperJson>>() {
				});
		return pageData.getRows();
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, BlogOperJson item) {
		// Opens the blog the action was made on, by its id.
		BlogDetailActivity.jump(this, item.getBlog_id());
	}

}

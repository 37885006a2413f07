/*
 * Searches activities of two kinds, vote and shop, and shows both in one list. A single combo
 * filter chooses the activity type, and FilterValueAdaptor turns the chosen text into an equality
 * condition on activity_type holding the type's integer. initData clears the shared list, takes
 * the type condition out of the filter list, and sends up to two asynchronous requests. Each
 * response wraps its rows in AcitvityAndVoteJson tagged with the type and appends them to
 * activityModelList. Row rendering and click handling both switch on that stored type.
 */
package cn.weltavex.mechef.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterFactory;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.ActivityTypeEnum;
import cn.weltavex.mechef.constant.ActivityactivityStutaEnum;
import cn.weltavex.mechef.constant.SearchTypeEnum;
import cn.weltavex.mechef.ui.activity.ActivityShopActivity;
import cn.weltavex.mechef.ui.activity.ActvityVoteActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.AcitvityAndVoteJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteActivityJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchActivityActivity extends SearchListActivity<AcitvityAndVoteJson> {
	/**
	 * Shared by both response handlers. With no type filter, vote and shop rows are appended in
	 * whatever order the responses arrive.
	 */
	private List<AcitvityAndVoteJson> activityModelList= new ArrayList<AcitvityAndVoteJson>();
	
	public static void jump(Context context) {
		Intent i = new Intent();
		i.setClass(context, SearchActivityActivity.class);
		// A new-task flag is set so the activity can be started from a Context that is not an
		// Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public QueryConditionFilterModel[] getQueryConditionFilterModelArray() {
		QueryConditionFilterModel[] filter = new QueryConditionFilterModel[] {
				QueryConditionFilterFactory.CreateComboFilter("活动类型", "activity_type", new String[]{ActivityTypeEnum.VOTE.getStrValue(), ActivityTypeEnum.SHOP.getStrValue()})
			};
		return filter;
	}
	
	@Override
	public QueryCondition FilterValueAdaptor(QueryConditionFilterModel model) {
		
		if (model != null && model.getField()!=null) {
			if (model.getField().equals("activity_type")) {
				// Maps the combo's display text back to the enum and stores its integer, which
				// getTypeFilter later reads as the Integer that decides which requests to send.
				return new QueryCondition(ConditionTypeEnum.EQUAL, model.getField(), ActivityTypeEnum.getEnumByStr((String)model.getValue()).getIntValue());
			}
		}
		return null;
	}

	@Override
	protected void initData() {
		// Emptying and redrawing first keeps rows from an earlier search from mixing with the new
		// results.
		if(activityModelList!= null){
			activityModelList.clear();
			refreshList(activityModelList);
		}
		//活动
		/**
		 * 填充活动列表
		 */
		//查询
		MispBaseReqJson req =new MispBaseReqJson();
		// A result of -1 means no type was chosen, so both the vote and the shop requests are
		// sent.
		int typefilter = getTypeFilter();
		if(typefilter == ActivityTypeEnum.VOTE.getIntValue() || typefilter == -1){
			
			// Each request copies the remaining filter conditions into its own list, so adding the
			// name condition to one request does not change the other.
			if (getFilterList() != null) {
				req.setConditionList(new ArrayList<QueryCondition>(getFilterList()));
			}
			//判断是否输入文本
			if (!ValidatorUtil.isEmpty(getInput_value())) {
				// The typed text matches on vote_name here and on activity_name in the shop
				// request, because the two kinds use different name columns.
				req.getConditionList().add(new QueryCondition(ConditionTypeEnum.LIKE_LEFT, "vote_name", getInput_value()));//活动名模糊匹配
			}
			
			WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj ;
					if(message.isSuccess()){
						MispPageDataJson<VoteActivityJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<VoteActivityJson>>(){});
						List<VoteActivityJson> voteActivityList =  pageData.getRows(); 
						for(VoteActivityJson voteActivity : voteActivityList){
							AcitvityAndVoteJson json = new AcitvityAndVoteJson();
							json.setVoteActivity(voteActivity);
							json.setType(ActivityTypeEnum.VOTE.getIntValue());
							activityModelList.add(json);
							// The list is redrawn after each added row rather than once per
							// response.
							refreshList(activityModelList);
						}
					}else{
						showMessage(message);
					}
					// Called once for each response, success or failure, so when no type is chosen
					// it runs twice.
					LoadOK();
				}
			}).LoadVoteActivity(req);
		}
		if(typefilter == ActivityTypeEnum.SHOP.getIntValue() || typefilter == -1){
			
			MispBaseReqJson req1 =new MispBaseReqJson();
			if (getFilterList() != null) {
				req1.setConditionList(new ArrayList<QueryCondition>(getFilterList()));
			}
			//判断是否输入文本
			if (!ValidatorUtil.isEmpty(getInput_value())) {
				req1.getConditionList().add(new QueryCondition(ConditionTypeEnum.LIKE_LEFT, "activity_name", getInput_value()));//活动名模糊匹配
			}
			
			WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj ;
					if(message.isSuccess()){
						MispPageDataJson<ActivityJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ActivityJson>>(){});
						List<ActivityJson> activityList =  pageData.getRows(); 
						for(ActivityJson activity : activityList){
							AcitvityAndVoteJson json = new AcitvityAndVoteJson();
							json.setActivityJson(activity);
							json.setType(ActivityTypeEnum.SHOP.getIntValue());
							activityModelList.add(json);
							refreshList(activityModelList);
						}
						
					}else{
						showMessage(message);
					}
					LoadOK();
				}
			}).LoadShopActivity(req1);
		}
	}
	@Override
	public void initRes() {
	    super.initRes();
	    listViewRes.setListItemView(R.layout.activity_activityactivity);
	    // Registers this screen's search type and class with the parent search screen.
	    setSelType(SearchTypeEnum.ACTIVITY.getStrValue());
	    setCurrent_class(SearchActivityActivity.class);
	    if (activityModelList!=null) {
			refreshList(activityModelList);
		}
	}
	@Override
	public View getListItemView(View view, AcitvityAndVoteJson item) {
		// The stored type selects which wrapped object to read. Its image is the first entry of
		// its small-image string, and its status is mapped to display text through
		// ActivityactivityStutaEnum.
		switch(ActivityTypeEnum.getEnumByInt(item.getType())){
		case  VOTE: 
			ShowImageView(view, R.id.activity_activity_img, ImageStrListTool.getFirstImg(item.getVoteActivity().getVote_imgs_small()));
			ShowTextView(view, R.id.activity_activity_name, item.getVoteActivity().getVote_name());
			ShowTextView(view, R.id.activity_activity_truetype, ActivityTypeEnum.VOTE.getStrValue());
			ShowTextView(view, R.id.activity_activity_truestate, ActivityactivityStutaEnum.getEnumByInt(item.getVoteActivity().getVote_status()).getStrValue());
			break;
		case SHOP:
			ShowImageView(view, R.id.activity_activity_img, ImageStrListTool.getFirstImg(item.getActivityJson().getActivity_imgs_small()));
			ShowTextView(view, R.id.activity_activity_name, item.getActivityJson().getActivity_name());
			ShowTextView(view, R.id.activity_activity_truetype, ActivityTypeEnum.SHOP.getStrValue());
			ShowTextView(view, R.id.activity_activity_truestate, ActivityactivityStutaEnum.getEnumByInt(item.getActivityJson().getActivity_status()).getStrValue());
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public void onItemListClick(AdapterView< ? > parent, View view, long id,
			AcitvityAndVoteJson item) {
		// A SHOP row opens the shop detail with its ActivityJson, and a VOTE row opens the vote
		// detail. Any other type does nothing.
		if(item.getType() == ActivityTypeEnum.SHOP.getIntValue()){
			ActivityShopActivity.Jump(this, item.getActivityJson());
		}else if(item.getType() == ActivityTypeEnum.VOTE.getIntValue()){
			ActvityVoteActivity.Jump(this, item.getVoteActivity());
		}
	}

	@Override
	public void saveOnClick(View v) {
		/**
		 * 根据搜索框的值重新查询列表
		 */
		setInput_value(txt_title.getText().toString().trim());
		// The query runs again with the trimmed text, and Loading is called after both requests
		// have been sent.
		initData();
		Loading();
	}
	
	/**
	 * Finds the last condition on activity_type and removes it from the filter list, because the
	 * type is expressed by choosing which request to send rather than as a query condition. For
	 * example, with a VOTE condition present, this returns VOTE's integer, so only the vote
	 * request runs, without that condition. With no such condition it returns -1.
	 */
	private int getTypeFilter(){
		int result = -1;
		if(getFilterList() != null){
			QueryCondition typeQuery = null;
			for(QueryCondition q : getFilterList()){
				if(q.getAttrName().equals("activity_type")){
					typeQuery = q;
				}
			}
			if(typeQuery != null){
				result = (Integer)typeQuery.getFirstValue();
				// The removal changes the list that getFilterList returns, not a copy, so the
				// requests copied afterwards no longer contain the type condition.
				getFilterList().remove(typeQuery);
			}
		}
		return result;
	}
}

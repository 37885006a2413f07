/*
 * Person search screen built on the shared search base. loadSendList picks the request. Before the
 * first keyword search it loads the current user's followed list, but only when the screen was
 * opened through jumpForSuggest. After that it sends page 1 of customers matching the filters plus
 * a nickname condition. loadListRecv closes the search dialog and hands the rows to the list. Each
 * row's follow button posts a concern request and, on success, marks itself followed and refreshes
 * the cached follow data. FilterValueAdaptor translates the sex filter because the request
 * compares the enum's number, not the label.
 */
package cn.weltavex.mechef.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterFactory;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.SearchTypeEnum;
import cn.weltavex.mechef.constant.SexEnum;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchPersonActivity extends SearchListActivity<CustomerJson> {
	private FuegoLog log=FuegoLog.getLog(HomeFragment.class);
	@Override
	public QueryConditionFilterModel[] getQueryConditionFilterModelArray(){

		// A new array on each filter click, holding one combo filter for customer_sex with the two
		// labels.
		QueryConditionFilterModel[] filter = new QueryConditionFilterModel[]
		{
				//性别
				QueryConditionFilterFactory.
				CreateComboFilter("性别", "customer_sex", 
				new String[]{ "男","女"})
		};		
		return filter;
	} 
	/**筛选条件字段转译目前FieldName对应DB字段,这里做手动转化*/
	@Override
	public  QueryCondition FilterValueAdaptor(QueryConditionFilterModel model)
	{
		// For customer_sex the chosen label becomes SexEnum's int value, so the request compares
		// numbers; other fields return null, and the base then uses EQUAL with the raw value.
		if(model!=null && model.getField()!=null && model.getField().equals("customer_sex"))
			return new QueryCondition(ConditionTypeEnum.EQUAL, model.getField(),
					SexEnum.getEnumByStr((String)model.getValue()).getIntValue());
		return null;
	}
	
	/**
	 * True only when the launch intent carries the "is_suggested" extra that jumpForSuggest sets;
	 * it decides whether the opening load fetches anything.
	 */
	private boolean isSuggested=false;
	
	@Override
	public void initRes() {
		super.initRes();
		if("is_suggested".equals(getIntent().getSerializableExtra("is_suggested"))){
			isSuggested=true;
		}else{
			isSuggested=false;
		}
		listViewRes.setListItemView(R.layout.list_item_customer);
		listViewRes.setClickActivityClass(SearchPersonActivity.class);
		setSelType(SearchTypeEnum.FRIEND.getStrValue());
		setCurrent_class(SearchPersonActivity.class);
	}
	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			CustomerJson item) {
		CustomerDetailActivity.jump(this, item.getUser_id());
	}
	@Override
	public View getListItemView(View view, final CustomerJson item) {
		TextView nickName=(TextView)view.findViewById(R.id.item_customer_name);
		TextView concernNum=(TextView)view.findViewById(R.id.item_customer_attention_num);
		ImageView sexIcon=(ImageView)view.findViewById(R.id.item_cusstomer_sex_icon);
		RoundImageView head_img=(RoundImageView)view.findViewById(R.id.item_customer_img);
		nickName.setText(item.getNickname());
		concernNum.setText("粉丝数："+String.valueOf(item.getConcerned_num()));
		// The avatar loads only when a small head image path exists, appended to the cached image
		// base URL.
		if(!ValidatorUtil.isEmpty(item.getHead_img_small()))
		LoadImageUtil.getInstance().loadImage(
				head_img, 
				MemoryCache.getImageUrl()+item.getHead_img_small()); 
		SexEnum sex=SexEnum.getEnumByInt(item.getCustomer_sex());
		// Only FEMALE and MALE set an icon; any other value leaves the ImageView as it was.
		switch(sex){
		case FEMALE:
			sexIcon.setImageResource(R.drawable.icon_f);
			break;
		case MALE:
			sexIcon.setImageResource(R.drawable.icon_m);
			break;
		}
		Button concernBtn=(Button)view.findViewById(R.id.item_customer_relete_btn);
		// The row's customer rides on the button tag, so the click handler reads the right item
		// even when the row view is reused.
		concernBtn.setTag(item);
		concernBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				log.info("concern onclicked. tag="+v.getTag());
					CustomerJson customer=(CustomerJson)v.getTag();
					MispBaseReqJson req=new MispBaseReqJson();
					ConcernJson concern=new ConcernJson();
					// The signed-in customer from AppCache is the follower and the row's customer
					// is the one followed.
					concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
					concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
					concern.setConcerned_nickname(customer.getNickname());
					concern.setConcerned_user_id(customer.getUser_id());
					req.setObj(concern);
					WebServiceContext.getInstance().getConcernRest(new MispHttpHandler(){

						@Override
						public void handle(MispHttpMessage message) {
							if(message.isSuccess()){
								// v is the follow button itself, so ConcernAdd can cast it to
								// Button.
								ConcernAdd(v);
								AppCache.getInstance().updateCustomerConcernJson();
							}else{
								showMessage(message);
							}
						}}
					).Create(req);
			}
		});
		// After setOnClickListener, which makes the button clickable again.
		if(AppCache.getInstance().isConcerned(item))
		{
			concernBtn.setClickable(false);
			concernBtn.setText(R.string.concerned);
		}
		return view;
	}
	/**关注成功后处理*/
	protected void ConcernAdd(View v)
	{
		// Disabling clicks keeps a second follow request from being sent from this row.
		Button btn = (Button)v;
		/**关注按钮置为已关注状态*/
		btn.setClickable(false);
		btn.setText(R.string.concerned);
	}
	
	/**此方法表现形式为JUMP,为方便实现对其他页面的JUMP调用*/
	public static void jump(Context context)
	{
		Intent i =new Intent();
		i.setClass(context, SearchPersonActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);		
	}
	/**
	 * Same as jump, plus the marker extra that initRes turns into isSuggested.
	 */
	public static void jumpForSuggest(Context context){
		Intent i =new Intent();
		i.setClass(context, SearchPersonActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("is_suggested", "is_suggested");
		context.startActivity(i);
	}
	@Override
	public void loadSendList() {
		// isFirst is cleared only by saveOnClick, so this branch serves keyword searches.
		if(!isFirst)
		{
			MispBaseReqJson req= new MispBaseReqJson();
			//Page
			PageJson page = new PageJson();
			// Always page 1 with 10 rows; no later page is requested here.
			page.setCurrentPage(1);
			page.setPageSize(10);
			req.setPage(page);
			log.info("when load filterList="+JsonConvert.ObjectToJson(filterList));
			if(filterList==null)
				filterList=new ArrayList<QueryCondition>();
			//关键字条件只加到本次请求中,避免多次搜索后条件累积
			List<QueryCondition> conditionList=new ArrayList<QueryCondition>(filterList);
			// With a sex filter and the keyword "li", the request holds the sex condition and
			// nickname INCLUDLE "li", while filterList still holds only the sex condition.
			conditionList.add(new QueryCondition(ConditionTypeEnum.INCLUDLE, 
					"nickname", this.getInput_value()));
			req.setConditionList(conditionList);		
			WebServiceContext.getInstance().getCustomerManageRest(this).Load(req);
		}else if(isSuggested){
			MispBaseReqJson req= new MispBaseReqJson();
			req.setObj(AppCache.getInstance().getCustomer().getUser_id());
			WebServiceContext.getInstance().getCustomerManageRest(SearchPersonActivity.this).LoadConcern(req);
		}
	}
	@Override
	public List<CustomerJson> loadListRecv(Object obj) {
		// A suggested load never opens pd_search, hence the null and showing checks.
		if(pd_search!=null && pd_search.isShowing())
		{
			pd_search.dismiss();
		}
		MispBaseRspJson rsp = (MispBaseRspJson)obj;
		MispPageDataJson<CustomerJson> pageDate=rsp.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>(){});
		// An empty page shows the no-result message and still returns its empty row list.
		if(pageDate.getRows().size()==0)
		{
			showMessage(getString(R.string.msg_no_result));
		}
		return pageDate.getRows();
	}

}

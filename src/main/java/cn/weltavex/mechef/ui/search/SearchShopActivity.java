/*
 * Shop search screen built on the shared search base. Unlike the person search, it sends a request
 * as soon as initData runs and again on every search press. Each request asks for page 1 of shops
 * whose shop_name matches the keyword, plus any filter conditions. loadListRecv closes the search
 * dialog and returns the rows. Each row's follow button follows the shop's blog user, and tapping
 * a row opens the shop detail and closes this screen.
 */
package cn.weltavex.mechef.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.SearchTypeEnum;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.ShopJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchShopActivity extends SearchListActivity<ShopJson> {
	
	@Override
	public QueryConditionFilterModel[] getQueryConditionFilterModelArray(){
		// No filter models, so the filter editor receives null.
		return null;
	}
	@Override
	protected void initData() {
		// Loads as soon as the screen initialises, without waiting for a keyword search.
		loadSendList();
	}
	@Override
	public void initRes() {
		super.initRes();
		listViewRes.setListItemView(R.layout.list_item_shop);
		setSelType(SearchTypeEnum.SHOP.getStrValue());
		setCurrent_class(SearchShopActivity.class);
	}
	

 

	/**此方法表现形式为JUMP,为方便实现对其他页面的JUMP调用*/
	public static void jump(Context context)
	{
		Intent i =new Intent();
		i.setClass(context, SearchShopActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);		
	}
	@Override
	public View getListItemView(View view, final ShopJson item) {
		ShowImageView(view, R.id.item_shop_img, item.getHead_img_small());
		
		TextView txt_name = (TextView)view.findViewById(R.id.item_shop_name);
		txt_name.setText(item.getShop_name());
		
		TextView txt_desp = (TextView)view.findViewById(R.id.item_shop_desp);
		txt_desp.setText(item.getShop_desp());
			
		Button btn_relate = (Button)view.findViewById(R.id.item_shop_relete_btn);
		// Tagging the button with the row's shop lets the click handler follow the right shop when
		// row views are reused.
		btn_relate.setTag(item);
		btn_relate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				//获取点在item里的控件对应的 数据
				ShopJson shop = (ShopJson)v.getTag();
				MispBaseReqJson req=new MispBaseReqJson();
				ConcernJson concern=new ConcernJson();
				concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
				concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
				concern.setConcerned_nickname(shop.getNickname());
				// The followed id is the shop's blog user id, the same id that the
				// already-followed check and the detail screen use.
				concern.setConcerned_user_id(shop.getBlog_user_id());
				req.setObj(concern);
				WebServiceContext.getInstance().getConcernRest(new MispHttpHandler(){

					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							// On success the button is locked in the followed state and AppCache's
							// follow data is refreshed.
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
		if(AppCache.getInstance().isConcerned(item.getBlog_user_id()))
		{
			btn_relate.setClickable(false);
			btn_relate.setText(R.string.concerned);
		}
		return view;
	}
	/**关注成功后处理*/
	protected void ConcernAdd(View v)
	{
		Button btn = (Button)v;
		/**关注按钮置为已关注状态*/
		btn.setClickable(false);
		btn.setText(R.string.concerned);
	}
	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			ShopJson item) {
		//设置点击后跳转到的页面
		ShopDetailActivity.jump(SearchShopActivity.this, item.getBlog_user_id());
		// Finishing removes this screen, so Back from the shop detail does not return to the
		// results list.
		finish();
	}
	@Override
	public void loadSendList() {
		MispBaseReqJson req= new MispBaseReqJson();
		//Page
		PageJson page = new PageJson();
		// Always page 1 with 10 rows.
		page.setCurrentPage(1);
		page.setPageSize(10);
		req.setPage(page);
		//shop_name
		if(filterList==null)
			filterList=new ArrayList<QueryCondition>();
		//关键字条件只加到本次请求中,避免多次搜索后条件累积
		List<QueryCondition> conditionList=new ArrayList<QueryCondition>(filterList);
		// The keyword goes only into this request's copy, so filterList is unchanged between
		// searches.
		conditionList.add(new QueryCondition(ConditionTypeEnum.INCLUDLE, 
				"shop_name", this.getInput_value()));
		req.setConditionList(conditionList);		
		
		WebServiceContext.getInstance().getShopRest(this).loadShopList(req);
	}
	@Override
	public List<ShopJson> loadListRecv(Object obj) {
		// pd_search exists only after a search press; the initial load from initData has no
		// dialog.
		if(pd_search!=null){
			pd_search.dismiss();
		}
		MispBaseRspJson rsp = (MispBaseRspJson)obj;
		MispPageDataJson<ShopJson> pageDate=rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ShopJson>>(){});
		// Empty results show the no-result message and still return the empty list.
		if(pageDate.getRows().size()==0)
		{
			showMessage(getString(R.string.msg_no_result));
		}
		return pageDate.getRows();
	}
	

}

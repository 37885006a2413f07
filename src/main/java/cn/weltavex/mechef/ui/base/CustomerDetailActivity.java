/*
 * Shows another user's profile page: their avatar and nickname, a follow button and a paged list
 * of their blog posts. jump passes the user id as an int extra, and initRes reads it and requests
 * the profile. Only when that profile response succeeds is customer set, the header filled and the
 * first page of posts requested. Pull-to-refresh and reaching the last item both go through
 * RefreshBlog, which shares currentPage between them. The follow button creates or deletes a
 * follow record on the server and mirrors the change in the AppCache list that decides how the
 * button is drawn.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.widget.BlogView;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.model.base.ConcernJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CustomerDetailActivity  extends MispListActivity<BlogJson> {
	private FuegoLog log = FuegoLog.getLog(CustomerDetailActivity.class);
	/**
	 * Null until the profile response succeeds; onClick checks for this and answers with a wait
	 * message instead of acting.
	 */
	private CustomerJson customer; 
	
	/**
	 * Refresh modes passed to RefreshBlog and captured by getRefreshHandle: UPDATE restarts at
	 * page one and replaces the list, LOAD fetches the next page and appends it.
	 */
	private static final int REFRESH_UPDATE=0;
	private static final int REFRESH_LOAD=1;
	
	public static void jump(Activity activity,int user_id){
		Intent intent = new Intent(activity,CustomerDetailActivity.class);
		intent.putExtra("userid", user_id);
		activity.startActivity(intent);
	}
	
	@Override
	public void initRes() {
		// jump stored the id as an int and it comes back boxed, so the extra must be present for
		// the unboxing to succeed.
		int customerID = (Integer)this.getIntent().getSerializableExtra("userid");
		// LoadCustomer only sends the request; its handler fills the header and loads posts once
		// the profile comes back, while the layout and list setup below go ahead regardless.
		LoadCustomer(customerID);
		activityRes.setAvtivityView(R.layout.activity_customer_detail);
		activityRes.setName("用户首页");
		listViewRes.setListView(R.id.customer_bloglist);
		listViewRes.setListItemView(R.layout.home_bloglist_item);
		listViewRes.setListType(3);
		//注册各种监听
		activityRes.getButtonIDList().add(R.id.customer_detail_letter_view);
		activityRes.getButtonIDList().add(R.id.customer_detail_letter_btn);
		activityRes.getButtonIDList().add(R.id.customer_detail_concern_btn);
		activityRes.getButtonIDList().add(R.id.customer_detail_concern_view);
		log.info("Init CustomerDetailActivity. ID="+customerID);
	}
	
	private void LoadCustomer(int customerID){
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(customerID);
		WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().
							obj;
					CustomerJson c = rsp.GetReqCommonField(CustomerJson.class);
					// When no customer comes back, customer stays null, the page stays unfilled
					// and a data error is shown.
					if(c!=null){
						customer = c;
						log.info("init view.");
						// Posts and header both read customer, so they are only started after it
						// is assigned.
						loadBlogs();
						InitView();
					}
					else{
						log.error("rsp error. no customer");
						showMessage(MispErrorCode.DATA_ERROR);
					}
					
				}else{
					showMessage(message);
				}
				
			}
		}).Show(req);
	}
	
	@Override
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Stamps the pull header with the current date and time before the first page is requested
		// again.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		log.info("pullToRefresh");
		RefreshBlog(REFRESH_UPDATE);
	}

	@Override
	public void onLastItemVisible() {
		log.info("onLoadMore");
		RefreshBlog(REFRESH_LOAD);
	}
	
	private int currentPage=1;
	/**
	 * Example: after the first load, two scrolls to the end request pages 2 and then 3; a pull
	 * then resets currentPage to 1 and leaves the request's page at its default. Every request
	 * filters posts by the profile's user_id.
	 */
	private void RefreshBlog(int refreshType){
		MispBaseReqJson req = new MispBaseReqJson();
		switch(refreshType){
		case REFRESH_UPDATE:
			currentPage=1;
			break;
		case REFRESH_LOAD:
			currentPage++;
			req.getPage().setCurrentPage(currentPage);
			break;
		}
		// Unlike loadBlogs, this adds the filter to whatever condition list the new request object
		// already holds.
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", customer.getUser_id()));
		WebServiceContext.getInstance().getBlogRest(getRefreshHandle(refreshType)).Load( req);
	}
	
	private MispHttpHandler getRefreshHandle(final int refreshType){
		return new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				// Called before the success check, so refresh completion is signalled on every
				// outcome, errors included.
				OnRefreshComplete();
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().
							obj;
					MispPageDataJson<BlogJson> pageData = rsp.GetReqCommonField(
							new TypeReference<MispPageDataJson<BlogJson>>() {
							});
					// A missing page object is treated like an empty row list, so both lead to the
					// nothing-new messages below.
					List<BlogJson> newBlogList = (pageData!=null?pageData.getRows():null);
					if(ValidatorUtil.isEmpty(newBlogList)){
						switch(refreshType){
						case REFRESH_UPDATE:
							showMessage(getResources().getString(R.string.msg_no_update));
							break;
						case REFRESH_LOAD:
							showMessage(getResources().getString(R.string.msg_no_load));
							break;
						}
					}
					else {
						switch(refreshType){
						case REFRESH_UPDATE:
							// A pull replaces the shown posts, while a load-more adds the new page
							// after them.
							refreshList(newBlogList);
							break;
						case REFRESH_LOAD:
							appendList(newBlogList);
							break;
						}
					}
				}
				else{
					showMessage(message);
				}
				
			}
			
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void InitView(){
		// Runs from the profile handler, so it relies on the layout set in initRes already being
		// in place.
		RoundImageView head_img = (RoundImageView)findViewById(R.id.user_head_img);
		TextView txt_nickname = (TextView)findViewById(R.id.user_nickname);

		if(customer!=null){
			// The avatar is loaded only when a small head image path exists, prefixed with the
			// image base URL from MemoryCache.
			if(!ValidatorUtil.isEmpty(customer.getHead_img_small()))
				LoadImageUtil.getInstance().loadImage(head_img, MemoryCache.getImageUrl()+customer.getHead_img_small());
			txt_nickname.setText(customer.getNickname());
			// When the shown profile is the cached current customer, the contact area is hidden.
			if(customer.getUser_id()==AppCache.getInstance().getCustomer().getUser_id())
				findViewById(R.id.customer_detail_contact_view).setVisibility(View.GONE);
			
			refreshConcernView();
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_detail_concern_view:
		case R.id.customer_detail_concern_btn:
			if(customer!=null)
				ChangeConcernStatus();
			else
				showMessage("加载中，请稍后...");
			break;
		case R.id.customer_detail_letter_view:
		case R.id.customer_detail_letter_btn:
			if(customer!=null)
				ChatActivity.jump(this,customer);
			else
				showMessage("加载中，请稍后...");
			break;
		default:
			break;
		}
	}

	private void ChangeConcernStatus(){
		// Follow state is read through the same AppCache check that refreshConcernView uses, so
		// the action taken matches the state the button shows.
		if(!AppCache.getInstance().isConcerned(customer)){
			//形成打开request
			final MispBaseReqJson req = new MispBaseReqJson();
			// The current customer is the follower (concern fields) and this profile's user is the
			// one followed (concerned fields).
			ConcernJson concern = new ConcernJson();
			concern.setConcern_nickname(AppCache.getInstance().getCustomer().getNickname());
			concern.setConcern_user_id(AppCache.getInstance().getCustomer().getUser_id());
			concern.setConcerned_nickname(this.customer.getNickname());
			concern.setConcerned_user_id(this.customer.getUser_id());
			req.setObj(concern);
			
			WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if(message.isSuccess()){
						final MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().
								obj;
						ConcernJson newConcern = rsp.GetReqCommonField(ConcernJson.class);
						if(newConcern!=null){
							// The record returned by the server, with its concern_id, is cached so
							// a later unfollow can find and delete it.
							AppCache.getInstance().getCustomerConcernJsonList().add(newConcern);
							refreshConcernView();
						}
						else{
							log.error("rsp error. no new concern.");
							showMessage(MispErrorCode.DATA_ERROR);
						}
					}
					else{
						showMessage(message);
					}
				}
			}).Create(req);
			
		}else{
			// Unfollow needs the cached record's concern_id; without one, no request is sent and a
			// data error is shown.
			final ConcernJson c = AppCache.getInstance().getCustomerConcernJsonByUserID(customer.getUser_id());
			if(c!=null){
				MispBaseReqJson req = new MispBaseReqJson();
				log.info("cancel oper id"+c.getConcern_id());
				req.setObj(c.getConcern_id());
				WebServiceContext.getInstance().getConcernRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							//解除关注关系
							AppCache.getInstance().getCustomerConcernJsonList().remove(c);
							refreshConcernView();
							//重新刷新blogList
							loadBlogs();
						}
						else
							showMessage(message);
					}
				}).Delete(req);
			}else{
				log.error("rsp error. no concern to cancel");
				showMessage(MispErrorCode.DATA_ERROR);
			}
		}
	}
	
	private void refreshConcernView(){
		Button concernBtn = (Button)this.findViewById(R.id.customer_detail_concern_btn);
		// Text and icon both follow the cached follow state; the icon is placed on the button's
		// left side.
		if(AppCache.getInstance().isConcerned(customer)){
			this.ShowTextView(R.id.customer_detail_concern_btn,this.getString(R.string.concerned));
			Drawable img_off = getResources().getDrawable(R.drawable.icon_concerned); 
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());//必须设置图片大小，否则不显示
			concernBtn.setCompoundDrawables(img_off, null, null, null); 
		}else{
			this.ShowTextView(R.id.customer_detail_concern_btn,this.getString(R.string.concern));
			Drawable img_off = getResources().getDrawable(R.drawable.icon_concern); 
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());//必须设置图片大小，否则不显示
			concernBtn.setCompoundDrawables(img_off, null, null, null); 
		}
	}
	
	@Override
	public View getListItemView(View view, BlogJson item) {
		// BlogView fills the row view passed in, so that same view is returned.
		new BlogView(this,item,view).getView();
		return view;
	}

	@Override
	public void loadSendList() {
		
	}

	/**
	 * Requests posts with no page set, passing this activity as the handler; loadListRecv is the
	 * override that turns such a response object into rows.
	 */
	public void loadBlogs(){
		MispBaseReqJson req = new MispBaseReqJson();
		// Installs a fresh condition list so this request carries only the user_id filter added
		// below.
		req.setConditionList(new ArrayList<QueryCondition>());
		//加载condition
		req.getConditionList().add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id", customer.getUser_id()));
		WebServiceContext.getInstance().getBlogRest(this).Load(req);
	}
	
	@Override
	public List<BlogJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<BlogJson> pageData = rsp.GetReqCommonField(
				new TypeReference<MispPageDataJson<BlogJson>>() {
				});	
		// Gives null, not an empty list, when the response has no page object.
		return (pageData!=null?pageData.getRows():null);
	}

}

/*
 * Lists chef accounts for the search screen. loadSendList builds a query for page 1 with 10 rows.
 * The query holds the base class's filterList, the typed nickname and a fixed chef customer-type
 * condition, and is sent with this activity as the reply handler. The reply's rows come back
 * through loadListRecv. The sex, work-life and cuisine filters are offered, and FilterValueAdaptor
 * turns only the sex choice into an integer condition. Each row's follow button posts a concern
 * record from the cached logged-in customer to that row's customer, and tapping a row opens the
 * chef's index page.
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
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CookInfoConstants;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.SearchTypeEnum;
import cn.weltavex.mechef.constant.SexEnum;
import cn.weltavex.mechef.constant.WorkExperienceEnum;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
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

public class SearchChefActivity extends SearchListActivity<CustomerJson> {

	/**
	 * Set in initRes from the "is_suggested" intent extra; it is true only when the extra equals
	 * that same string.
	 */
	private boolean isSuggested = false;

	@Override
	public QueryConditionFilterModel[] getQueryConditionFilterModelArray() {
		// Three combo filters keyed by server field names; the sex options are display strings
		// that FilterValueAdaptor later maps through SexEnum.
		QueryConditionFilterModel[] filter = { 
				QueryConditionFilterFactory.CreateComboFilter("性别",
						"customer_sex", new String[] {"男", "女"}), 
				QueryConditionFilterFactory.CreateComboFilter("从业年限",
						"cook_work_life", WorkExperienceEnum.getAllStrArray()), 
				QueryConditionFilterFactory.CreateComboFilter("菜系偏好",
						"cook_expert", CookInfoConstants.COOK_EXPERT_ITEMS) 
				};
		return filter;
	}

	/**
	 * Turns the sex filter's chosen string into an EQUAL condition on the enum's integer value,
	 * e.g. choosing 男 sends customer_sex equal to SexEnum.getEnumByStr("男").getIntValue(); a null
	 * model, a null field or any other field yields null.
	 */
	@Override
	public QueryCondition FilterValueAdaptor(QueryConditionFilterModel model) {
		if (model != null && model.getField() != null
				&& model.getField().equals("customer_sex")) {
			return new QueryCondition(ConditionTypeEnum.EQUAL,
					model.getField(), SexEnum.getEnumByStr(
							(String) model.getValue()).getIntValue());
		}
		return null;
	}

	private FuegoLog log = FuegoLog.getLog(HomeFragment.class);

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the activity from a context that is not itself an
	 * Activity.
	 */
	public static void jump(Context context) {
		Intent i = new Intent();
		i.setClass(context, SearchChefActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Runs the base setup first, then sets the row layout, the click target class, the CHEF search
	 * type and the current class on the base class's state.
	 */
	@Override
	public void initRes() {
		super.initRes();
		if ("is_suggested".equals(getIntent().getSerializableExtra(
				"is_suggested"))) {
			isSuggested = true;
		} else {
			isSuggested = false;
		}
		listViewRes.setListItemView(R.layout.list_item_customer);
		listViewRes.setClickActivityClass(SearchChefActivity.class);
		setSelType(SearchTypeEnum.CHEF.getStrValue());
		setCurrent_class(SearchChefActivity.class);
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			CustomerJson item) {
		// The chef's index page is opened by the row's user_id.
		ChefIndexActivity.jump(this, item.getUser_id());
	}

	/**
	 * Binds one customer row. The avatar loads from MemoryCache's image URL prefix joined with the
	 * small head-image path, and only when that path is non-empty. Sex values other than MALE or
	 * FEMALE leave the icon as the layout had it.
	 */
	@Override
	public View getListItemView(View view, CustomerJson item) {
		TextView nickName = (TextView) view
				.findViewById(R.id.item_customer_name);
		TextView concernNum = (TextView) view
				.findViewById(R.id.item_customer_attention_num);
		ImageView sexIcon = (ImageView) view
				.findViewById(R.id.item_cusstomer_sex_icon);
		RoundImageView head_img = (RoundImageView) view
				.findViewById(R.id.item_customer_img);
		nickName.setText(item.getNickname());
		concernNum.setText("粉丝:"
				+ String.valueOf(item.getConcerned_num()));
		if(!ValidatorUtil.isEmpty(item.getHead_img_small())){
			LoadImageUtil.getInstance().loadImage(
					head_img, MemoryCache.getImageUrl()+item.getHead_img_small());
		}
		SexEnum sex = SexEnum.getEnumByInt(item.getCustomer_sex());
		switch (sex) {
		case MALE:
			sexIcon.setImageResource(R.drawable.icon_m);
			break;
		case FEMALE:
			sexIcon.setImageResource(R.drawable.icon_f);
			break;

		default:
			break;
		}
		Button concernBtn = (Button) view
				.findViewById(R.id.item_customer_relete_btn);
		
		// The row's customer rides on the button tag, and the click handler reads its target from
		// the clicked view's tag.
		concernBtn.setTag(item);
		concernBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				log.info("concern onclicked. tag=" + v.getTag());
				CustomerJson customer = (CustomerJson) v.getTag();
				MispBaseReqJson req = new MispBaseReqJson();
				ConcernJson concern = new ConcernJson();

				// The follower side comes from the logged-in customer in AppCache; the followed
				// side comes from the tagged row customer.
				concern.setConcern_user_id(AppCache.getInstance()
						.getCustomer().getUser_id());
				concern.setConcern_nickname(AppCache.getInstance()
						.getCustomer().getNickname());
				concern.setConcerned_nickname(customer.getNickname());
				concern.setConcerned_user_id(customer.getUser_id());
				req.setObj(concern);
				WebServiceContext.getInstance()
						.getConcernRest(new MispHttpHandler() {

							@Override
							public void handle(MispHttpMessage message) {
								// On success the clicked button is disabled and relabeled, then
								// AppCache.updateCustomerConcernJson is called; on failure the
								// server message is shown and the button keeps its listener.
								if (message.isSuccess()) {
									ConcernAdd(v);		
									AppCache.getInstance().updateCustomerConcernJson();						
								} else {
									showMessage(message);
								}
							}
						}).Create(req);

			}
		});
		// A customer already in the cached concern list shows a disabled "concerned" button; this
		// comes after setOnClickListener, which makes the button clickable again.
		if (AppCache.getInstance().isConcerned(item)) {
			concernBtn.setClickable(false);
			concernBtn.setText(R.string.concerned);
		}
		return view;
	}

	/**
	 * Only the clicked button changes: it becomes unclickable and shows the concerned label.
	 */
	protected void ConcernAdd(View v) {
		Button btn = (Button) v;
		btn.setClickable(false);
		btn.setText(R.string.concerned);
	}

	@Override
	public void loadSendList() {
		// Each search copies filterList and adds its own keyword; the nickname condition is added
		// only for non-empty input, while the chef-type condition is always added.
		if(!isFirst){
			MispBaseReqJson req = new MispBaseReqJson();
			PageJson page = new PageJson();
			page.setCurrentPage(1);
			page.setPageSize(10);
			req.setPage(page);
			// filterList is created when absent so the copy below has a source. Because the copy
			// is what gets the keyword and type conditions, repeated searches do not pile them up
			// in the base list.
			if(filterList == null) filterList = new ArrayList<QueryCondition>();
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>(filterList);
			if(!ValidatorUtil.isEmpty(getInput_value())){
				conditionList.add(new QueryCondition(
					ConditionTypeEnum.INCLUDLE, "nickname", getInput_value()));
			}
			conditionList.add(new QueryCondition(
					ConditionTypeEnum.EQUAL, "customer_type", CustomerTypeEnum.CHEF.getIntValue()));
			req.setConditionList(conditionList);
			
			WebServiceContext.getInstance().getCustomerManageRest(this).Load(req);
		}else if (isFirst) {
			MispBaseReqJson req = new MispBaseReqJson();
			PageJson page = new PageJson();
			page.setCurrentPage(1);
			page.setPageSize(10);
			req.setPage(page);
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			conditionList.add(new QueryCondition(
					ConditionTypeEnum.INCLUDLE, "nickname", getInput_value()));
			conditionList.add(new QueryCondition(
					ConditionTypeEnum.EQUAL, "customer_type", CustomerTypeEnum.CHEF.getIntValue()));
			req.setConditionList(conditionList);
			WebServiceContext.getInstance().getCustomerManageRest(this)
					.Load(req);
		}
		
	}

	/**
	 * Closes the progress dialog if it is showing, then unpacks the reply as paged CustomerJson
	 * rows. An empty page also shows a no-result message, and the rows are returned either way.
	 */
	@Override
	public List<CustomerJson> loadListRecv(Object obj) {
		if (pd_search != null && pd_search.isShowing()) {
			pd_search.dismiss();
		}
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<CustomerJson> pageDate = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {
				});
		if (pageDate.getRows().size() == 0) {
			showMessage(getString(R.string.msg_no_result));
		}
		return pageDate.getRows();
	}

}

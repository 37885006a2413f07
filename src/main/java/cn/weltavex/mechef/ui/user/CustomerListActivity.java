/*
 * Lists customers for the cached user's follow list, loaded from the server as a page of
 * CustomerJson. loadSendList sends the user id through LoadConcern with this activity as the HTTP
 * handler, and loadListRecv turns the paged response into the row list. getListItemView binds each
 * row's name, follow count, head image, sex icon and follow button.
 */
package cn.weltavex.mechef.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.SexEnum;
import cn.weltavex.mechef.webservice.up.model.ProductOrderModel;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CustomerListActivity extends MispListActivity<CustomerJson>{

	/**
	 * 查询关注
	 */
	public static void jumpForConcern(Activity activity) {
		
		Intent intent = new Intent(activity, CustomerListActivity.class);
		activity.startActivity(intent);
	}
	
	
	@Override
	public void initRes() {
		activityRes.setName("");
		activityRes.setAvtivityView(R.layout.misp_info_display);
		listViewRes.setListView(R.id.misp_info_list);
		listViewRes.setListItemView(R.layout.list_item_customer);
	}

	@Override
	public View getListItemView(View view,CustomerJson item) {
		
		TextView nickName = (TextView)view.findViewById(R.id.item_customer_name);
		TextView concernNum = (TextView)view.findViewById(R.id.item_customer_attention_num);
		ImageView sexIcon = (ImageView)view.findViewById(R.id.item_cusstomer_sex_icon);
		RoundImageView head_img = (RoundImageView)view.findViewById(R.id.item_customer_img);
		nickName.setText(item.getNickname());
		// The follow count is shown followed by the text "已关注".
		concernNum.setText(String.valueOf(item.getConcerned_num())+"已关注");
		// The head image is loaded only when a small head path is set, using the image base URL
		// plus that path.
		if(! ValidatorUtil.isEmpty(item.getHead_img_small())){
			LoadImageUtil.getInstance().loadImage(head_img, MemoryCache.getImageUrl() + item.getHead_img_small());
		}
		SexEnum sex=  SexEnum.getEnumByInt(item.getCustomer_sex());
		// Sex values other than MALE and FEMALE leave the icon unchanged.
		switch(sex){
		case MALE:
			sexIcon.setImageResource(R.drawable.icon_m);
			break;
		case FEMALE:
			sexIcon.setImageResource(R.drawable.icon_f);
			break;
			default:
				break;
		}
		
		Button concernBtn = (Button)view.findViewById(R.id.item_customer_relete_btn);
		// A customer the cache marks as followed gets a non-clickable button labelled "concerned";
		// the tag carries the row's customer so the click handler can tell which one was pressed.
		if(AppCache.getInstance().isConcerned(item)){
			concernBtn.setClickable(false);
			concernBtn.setText(R.string.concerned);
		}
		concernBtn.setTag(item);
		concernBtn.setOnClickListener(this);
		return view;
	}

	/**
	 * 查询订单客户
	 */
	public static void jump(Activity activity,ProductOrderModel order) {
		
		Intent intent = new Intent(activity, CustomerListActivity.class);
		intent.putExtra("jump_data", order);
		// 启动
		activity.startActivity(intent);

	}


	@Override
	public void loadSendList() {
		MispBaseReqJson req = new MispBaseReqJson();
		// The request body is the cached customer's user id.
		req.setObj(AppCache.getInstance().getCustomer().getUser_id());
		WebServiceContext.getInstance().getCustomerManageRest(this).LoadConcern(req);
	}


	@Override
	public List<CustomerJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson)obj;
		// The response holds a paged JSON object; only its rows are returned and the paging fields
		// are not kept.
		MispPageDataJson<CustomerJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>(){});
		return pageData.getRows();
	}
	

}

/*
 * Lists the current user's joined shop activities and votes as one list of VoteAndShopOrder rows.
 * loadSendList sends two independent requests, both filtered by create_user_id equal to the cached
 * customer's user id. Each reply is unpacked from its paged JSON and wrapped into rows of its
 * type. Those rows are appended to the shared list, which is then passed to refreshList.
 * getListItemView uses the row type to choose which order object and which fields to show.
 */
package cn.weltavex.mechef.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ActivityShopOrderStautaEnum;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ActivityShopOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.VoteAndShopOrder;
import cn.weltavex.mechef.webservice.up.model.base.VoteOrderJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 我的活动：参加的商家活动订单和投票记录合在一个列表里，各自的回复到达时追加。
 */
public class ActivityOrderListActivity extends MispListActivity<VoteAndShopOrder> {

	/**
	 * Both reply handlers share this list. Rows are only ever appended here, and their order
	 * follows which reply arrives first.
	 */
	private List<VoteAndShopOrder> list = new ArrayList<VoteAndShopOrder>();

	public static void Jump(Activity activity) {
		activity.startActivity(new Intent(activity, ActivityOrderListActivity.class));
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_activity_shop_order_list);
		activityRes.setName(getString(R.string.title_activity_activity_shop_order_list));
		listViewRes.setListView(R.id.myshop_order_list);
		listViewRes.setListItemView(R.layout.list_item_order);
	}

	@Override
	public void loadSendList() {
		// getCustomer is used directly, so this needs a customer already stored in AppCache.
		int userId = AppCache.getInstance().getCustomer().getUser_id();

		MispBaseReqJson shopReq = new MispBaseReqJson();
		shopReq.setSingleEqualCondition("create_user_id", userId);
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				// A failed request shows its error and adds nothing, while rows from the other
				// request still appear.
				if (!message.isSuccess()) {
					showMessage(message);
					return;
				}
				// The TypeReference subclass keeps the generic element type, so the rows come back
				// as ActivityShopOrderJson rather than untyped maps.
				MispPageDataJson<ActivityShopOrderJson> pageData = ((MispBaseRspJson) message.getMessage().obj)
						.GetReqCommonField(new TypeReference<MispPageDataJson<ActivityShopOrderJson>>() {
						});
				for (ActivityShopOrderJson order : pageData.getRows()) {
					VoteAndShopOrder row = new VoteAndShopOrder();
					row.setOrderType(VoteAndShopOrder.getTypeActivity());
					row.setShoporder(order);
					list.add(row);
				}
				// refreshList runs after each reply, so the list first shows one kind of row and
				// shows both once the second reply arrives.
				refreshList(list);
			}
		}).LoadShopActivityOrder(shopReq);

		MispBaseReqJson voteReq = new MispBaseReqJson();
		voteReq.setSingleEqualCondition("create_user_id", userId);
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (!message.isSuccess()) {
					showMessage(message);
					return;
				}
				MispPageDataJson<VoteOrderJson> pageData = ((MispBaseRspJson) message.getMessage().obj)
						.GetReqCommonField(new TypeReference<MispPageDataJson<VoteOrderJson>>() {
						});
				for (VoteOrderJson order : pageData.getRows()) {
					VoteAndShopOrder row = new VoteAndShopOrder();
					row.setOrderType(VoteAndShopOrder.getTypeVoteactivity());
					row.setVoteorder(order);
					list.add(row);
				}
				refreshList(list);
			}
		}).LoadVoteOrder(voteReq);
	}

	/**
	 * 商家活动显示优惠码和订单状态；投票显示投的选项
	 */
	@Override
	public View getListItemView(View view, VoteAndShopOrder item) {
		if (item.getOrderType() == VoteAndShopOrder.getTypeActivity()) {
			ActivityShopOrderJson order = item.getShoporder();
			// An unknown status code gives null and an empty status text.
			ActivityShopOrderStautaEnum status = ActivityShopOrderStautaEnum.getEnumByInt(order.getActivity_order_status());
			ShowTextView(view, R.id.order_item_name, order.getActivity_name());
			ShowTextView(view, R.id.oder_item_totalprice, "优惠码：" + order.getCoupon_code());
			ShowTextView(view, R.id.order_item_date, order.getActivity_order_time());
			ShowTextView(view, R.id.order_item_status, status == null ? "" : status.getStrValue());
			ShowImageView(view, R.id.order_item_img, ImageStrListTool.getFirstImg(order.getActivity_imgs_small()));
		} else {
			VoteOrderJson order = item.getVoteorder();
			ShowTextView(view, R.id.order_item_name, order.getVote_name());
			ShowTextView(view, R.id.oder_item_totalprice, "投票：" + order.getVote_detail_name());
			// Vote rows have no date here, so the date view is set to empty text.
			ShowTextView(view, R.id.order_item_date, "");
			// Every vote row shows the JOIN status label.
			ShowTextView(view, R.id.order_item_status, ActivityShopOrderStautaEnum.JOIN.getStrValue());
			ShowImageView(view, R.id.order_item_img, order.getVote_detail_img());
		}
		return view;
	}
}

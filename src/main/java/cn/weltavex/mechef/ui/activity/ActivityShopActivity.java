/*
 * Shows one shop activity, passed in as a serialized ActivityJson extra, with a comment list below
 * it and a button to join. initData restores the activity, and initRes and initView read it to set
 * the title, image, text and time. loadSendList asks the ActivityEval service for comments
 * filtered by activity id, passing this activity as the reply handler, and loadListRecv unpacks
 * the reply. Joining creates an activity order for the cached customer and shows the returned
 * coupon code in a dialog.
 */
package cn.weltavex.mechef.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ActivityactivityStutaEnum;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ActivityEvalJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityShopOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 商家活动详情：图片、介绍、时间和状态；介绍/评论切换，评论列表来自ActivityEval/Load；
 * 参加活动后显示优惠码。
 */
public class ActivityShopActivity extends MispListActivity<ActivityEvalJson> {

	/**
	 * Set once in initData. initRes reads it for the title, so initData has to run first.
	 */
	private ActivityJson activity;

	public static void Jump(Context context, ActivityJson activity) {
		Intent intent = new Intent(context, ActivityShopActivity.class);
		// The activity travels as a Serializable extra under JUMP_DATA and is cast back in
		// initData.
		intent.putExtra(IntentCodeConst.JUMP_DATA, activity);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		activity = (ActivityJson) getIntent().getSerializableExtra(IntentCodeConst.JUMP_DATA);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_shop_activity);
		activityRes.setName(activity.getActivity_name());
		activityRes.getButtonIDList().add(R.id.activity_activityShop_CheckIntroduce);
		activityRes.getButtonIDList().add(R.id.activity_activityShop_Checkevaluate);
		activityRes.getButtonIDList().add(R.id.create_eval);
		activityRes.getButtonIDList().add(R.id.shop_activity_btn);
		listViewRes.setListView(R.id.shop_detail_eval_list);
		listViewRes.setListItemView(R.layout.list_item_eval);
		setAdapterForScrollView();
	}

	@Override
	protected void initView() {
		ShowImageView(R.id.activity_shop_detail_img, ImageStrListTool.getFirstImg(activity.getActivity_imgs_large()));
		ShowTextView(R.id.shop_detail_desp, activity.getActivity_content());
		ActivityactivityStutaEnum status = ActivityactivityStutaEnum.getEnumByInt(activity.getActivity_status());
		// For example, start S, end E and a known status give "S ~ E  <status text>"; an unknown
		// status leaves just "S ~ E".
		ShowTextView(R.id.activity_activityShop_time, activity.getStart_time() + " ~ " + activity.getEnd_time()
				+ (status == null ? "" : "  " + status.getStrValue()));
		ShowTextView(R.id.activity_activityShop_address, activity.getShop_name());
	}

	/**
	 * 从评论画面回来时重新加载评论
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Any return from a stopped state reloads the comments, not only a return from the comment
		// screen.
		loadSendList();
	}

	@Override
	public void loadSendList() {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setSingleEqualCondition("activity_id", activity.getActivity_id());
		// This activity is passed as the reply handler for the comment request.
		WebServiceContext.getInstance().getActivityEvalRest(this).LoadEval(req);
	}

	@Override
	public List<ActivityEvalJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ActivityEvalJson> pageData = rsp.GetReqCommonField(
				new TypeReference<MispPageDataJson<ActivityEvalJson>>() {
				});
		// A missing page becomes a null list. A null or empty list shows the no-reply view, so a
		// failed unpack looks the same as no comments.
		List<ActivityEvalJson> list = pageData == null ? null : pageData.getRows();
		findViewById(R.id.shop_detail_noreply).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
		return list;
	}

	@Override
	public View getListItemView(View view, ActivityEvalJson item) {
		ShowImageView(view, R.id.item_eval_img, item.getCreate_user_img_small());
		ShowTextView(view, R.id.item_eval_name, item.getCreate_user_name());
		ShowTextView(view, R.id.item_eval_time, item.getCreate_time());
		ShowTextView(view, R.id.item_eval_content, item.getContent());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_activityShop_CheckIntroduce:
			// The two tabs only swap visibility between the intro and comment areas; nothing is
			// reloaded.
			ShowView(R.id.acitivity_info_view);
			HideView(R.id.eval_control);
			break;
		case R.id.activity_activityShop_Checkevaluate:
			HideView(R.id.acitivity_info_view);
			ShowView(R.id.eval_control);
			break;
		case R.id.create_eval:
			EvalCreateActivity.jump(this, activity);
			break;
		case R.id.shop_activity_btn:
			join();
			break;
		default:
			break;
		}
	}

	/**
	 * 参加活动：创建活动订单，成功后显示服务器给的优惠码
	 */
	private void join() {
		// The order is filled from this activity's id and shop id and from the cached customer,
		// whose nickname becomes the contact name.
		CustomerJson me = AppCache.getInstance().getCustomer();
		ActivityShopOrderJson order = new ActivityShopOrderJson();
		order.setActivity_id(activity.getActivity_id());
		order.setShop_id(activity.getShop_id());
		order.setCreate_user_id(me.getUser_id());
		order.setContact_name(me.getNickname());
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(order);
		WebServiceContext.getInstance().getActivityRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					ActivityShopOrderJson created = rsp.GetReqCommonField(ActivityShopOrderJson.class);
					// A successful reply without an order body is shown as a data error.
					if (created != null) {
						showCouponCode(created.getCoupon_code());
					} else {
						showMessage(MispErrorCode.DATA_ERROR);
					}
				} else {
					showMessage(message);
				}
			}
		}).CreateShopActivityOrder(req);
	}

	private void showCouponCode(String couponCode) {
		// dialog is final so the confirm button's listener can dismiss it.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("参加成功");
		dialog.setContentView(R.layout.shop_order_edit_success);
		((TextView) dialog.findViewById(R.id.order_success_code)).setText(couponCode);
		dialog.findViewById(R.id.shop_order_code_summit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

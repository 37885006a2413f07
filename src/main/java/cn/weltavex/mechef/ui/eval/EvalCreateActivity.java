/*
 * Collects a text evaluation and submits it to one of three web endpoints, chosen by the
 * "jump_type" extra. A static jump overload starts the screen, putting the evaluated order or
 * activity under "jump_data" along with the type. initData reads those extras into evalJson (chef
 * or product order) or activityEvalJson (shop activity), filling in the ids and the current
 * customer from AppCache. On the submit click, onClick adds the typed text to the prepared object
 * and posts it. Each response handler either shows a success message and closes the screen, or
 * shows the error and leaves the screen open.
 */
package cn.weltavex.mechef.ui.eval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ActivityTypeEnum;
import cn.weltavex.mechef.constant.EvalObjTypeEnum;
import cn.weltavex.mechef.webservice.up.model.base.ActivityEvalJson;
import cn.weltavex.mechef.webservice.up.model.base.ActivityJson;
import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.EvalJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

public class EvalCreateActivity extends MispBaseActivtiy implements
		OnClickListener {

	/**
	 * Values of the "jump_type" extra. initData and onClick switch on them to decide what is
	 * filled in and which endpoint is called.
	 */
	public static final int CHEF_ORDER = 1;
	public static final int PRODUCT_ORDER = 2;
	public static final int SHOP_ACTIVITY = 3;
	/**
	 * Created eagerly and filled by initData for the two order types. onClick then adds the typed
	 * text to it.
	 */
	private EvalJson evalJson = new EvalJson();
	/**
	 * Only built for SHOP_ACTIVITY and stays null for the other types.
	 */
	private ActivityEvalJson activityEvalJson;
	private Button summitdata;
	private EditText indexdata;
	/**
	 * Copied from the "jump_type" extra in initData. onClick relies on it being set before any
	 * click.
	 */
	private int type;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		summitdata = (Button) (this.findViewById(R.id.activity_eval_creat_summitdata));
		indexdata = (EditText) (this
				.findViewById(R.id.activty_index_editdata));
		summitdata.setOnClickListener(this);
	}

	public static void jump(Context activity, ActivityJson shopActivity) {

		Intent intent = new Intent();
		intent.setClass(activity, EvalCreateActivity.class);
		intent.putExtra("jump_data", shopActivity);
		intent.putExtra("jump_type", SHOP_ACTIVITY);
		activity.startActivity(intent);
	}

	/**
	 * The chef arrives as a separate "customer" extra because the evaluated object id is the
	 * chef's user id, which is not read from the order.
	 */
	public static void jump(Context activity, ChefOrderJson chefOrder,
			CustomerJson chef) {

		Intent intent = new Intent();
		intent.setClass(activity, EvalCreateActivity.class);
		intent.putExtra("jump_data", chefOrder);
		intent.putExtra("customer", chef);
		intent.putExtra("jump_type", CHEF_ORDER);
		activity.startActivity(intent);

	}

	public static void jump(Context activity, ProductOrderJson productOrder) {
		Intent intent = new Intent();
		intent.setClass(activity, EvalCreateActivity.class);
		intent.putExtra("jump_data", productOrder);
		intent.putExtra("jump_type", PRODUCT_ORDER);
		activity.startActivity(intent);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_eval_create);
		activityRes.getButtonIDList()
				.add(R.id.activity_eval_creat_summitdata);

	}

	@Override
	protected void initData() {

		// The cast unboxes the extra, so an intent without "jump_type" throws here; each jump
		// overload sets it.
		type = (Integer) getIntent().getSerializableExtra(
				"jump_type");
		switch (type) {
		case CHEF_ORDER:
			ChefOrderJson chefOrder = (ChefOrderJson) getIntent()
					.getSerializableExtra("jump_data");
			CustomerJson chef = (CustomerJson) getIntent()
					.getSerializableExtra("customer");
			evalJson.setUser_id(AppCache.getInstance().getCustomer()
					.getUser_id());
			// For example, a chef order evaluation gets order_id set to the cook order id,
			// eval_obj_id to the chef's user id, and eval_obj_type to CHEF.
			evalJson.setOrder_id(chefOrder.getCook_order_id());
			evalJson.setEval_obj_id(chef.getUser_id());
			evalJson.setEval_obj_type(EvalObjTypeEnum.CHEF.getIntValue());
			break;
		case PRODUCT_ORDER:
			ProductOrderJson productOrder = (ProductOrderJson) getIntent()
					.getSerializableExtra("jump_data");
			evalJson.setUser_id(AppCache.getInstance().getCustomer()
					.getUser_id());
			evalJson.setOrder_id(productOrder.getProduct_order_id());
			// A product order is evaluated against its product id but marked with the SHOP object
			// type.
			evalJson.setEval_obj_id(productOrder.getProduct_id());
			evalJson.setEval_obj_type(EvalObjTypeEnum.SHOP.getIntValue());
			break;
		case SHOP_ACTIVITY:
			// Created before the null check, so a missing "jump_data" still leaves an object that
			// onClick posts with only its content set.
			activityEvalJson = new ActivityEvalJson();
			ActivityJson json = (ActivityJson) getIntent()
					.getSerializableExtra("jump_data");
			if (json != null) {
				activityEvalJson.setActivity_id(json.getActivity_id());
				activityEvalJson
						.setActivity_type(ActivityTypeEnum.SHOP.getIntValue());
				// The author's id, small head image and nickname are copied from the cached
				// customer into the activity evaluation.
				activityEvalJson.setCreate_user_id(AppCache.getInstance()
						.getCustomer().getUser_id());
				activityEvalJson.setCreate_user_img_small(AppCache.getInstance()
						.getCustomer().getHead_img_small());
				activityEvalJson.setCreate_user_name(AppCache.getInstance()
						.getCustomer().getNickname());
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_eval_creat_summitdata:
			MispBaseReqJson req = new MispBaseReqJson();
			// The text is read at click time, so each press submits the field's current contents,
			// including an empty string.
			evalJson.setEval_content(indexdata.getText().toString());
			req.setObj(evalJson);
			switch (type) {
			// Chef and product orders share the same request and evalJson and differ only in the
			// rest method called.
			case CHEF_ORDER:
				WebServiceContext.getInstance()
						.getEvalRest(new MispHttpHandler() {
							@Override
							public void handle(MispHttpMessage message) {
								if (message.isSuccess()) {
									showMessage("评论提交成功");
									// Closing only on success keeps the typed text on screen after
									// a failed submission.
									finish();
								} else {
									showMessage(message);
								}
							}
						}).CreateEval(req);
				break;
			case PRODUCT_ORDER:
				WebServiceContext.getInstance()
						.getEvalRest(new MispHttpHandler() {
							@Override
							public void handle(MispHttpMessage message) {
								if (message.isSuccess()) {
									showMessage("评论提交成功");
									finish();
								} else {
									showMessage(message);
								}
							}
						}).CreateProductEval(req);
				break;
			case SHOP_ACTIVITY:
				// Activity evaluations use their own request, which wraps activityEvalJson instead
				// of evalJson.
				MispBaseReqJson activityEvalReq = new MispBaseReqJson();
				if (activityEvalJson != null) {
					activityEvalJson.setContent(indexdata.getText().toString());
					activityEvalReq.setObj(activityEvalJson);
					WebServiceContext.getInstance()
							.getActivityEvalRest(new MispHttpHandler() {
								@Override
								public void handle(MispHttpMessage message) {
									if (message.isSuccess()) {
										showMessage("评论提交成功");
										finish();
									} else {
										showMessage(message);
									}
								}
							}).CreateEval(activityEvalReq);
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}
}

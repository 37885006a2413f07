/*
 * Shows the coupon code of a product order that jump passes in; initData reads the order from the
 * "jump_data" extra, and initView then displays the code.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.content.Intent;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;

public class OrderSuccessActivity extends MispBaseActivtiy {
	private FuegoLog log = FuegoLog.getLog(getClass());

	ProductOrderJson order;

	public static void jump(Activity activity, ProductOrderJson order) {
		Intent intent = new Intent(activity, OrderSuccessActivity.class);
		intent.putExtra("jump_data", order);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		order = (ProductOrderJson) getIntent().getSerializableExtra("jump_data");
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_order_success);
		activityRes.setName(getString(R.string.title_activity_order_success));
	}

	@Override
	protected void initView() {
		// Concatenating with an empty string turns the code into text for ShowTextView.
		ShowTextView(R.id.order_success_code, order.getCoupon_code() + "");
	}

}

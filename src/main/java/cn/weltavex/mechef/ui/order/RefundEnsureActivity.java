/*
 * Asks the user to confirm a refund for a product order, then sends the refund request. jump
 * starts this screen for a result, so the caller gets RESULT_OK once the user confirms. initData
 * reads the order, initView shows its total, and the registered submit button opens the
 * confirmation dialog.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

public class RefundEnsureActivity extends MispBaseActivtiy {

	ProductOrderJson order;

	public static void jump(Activity activity, ProductOrderJson order) {
		Intent intent = new Intent(activity, RefundEnsureActivity.class);
		intent.putExtra("order", order);
		// Started for a result with request code 0, so OrderListActivity.onActivityResult can
		// reload after a refund.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void initData() {
		order = (ProductOrderJson) getIntent().getSerializableExtra("order");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("是否要申请退款？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MispBaseReqJson req = new MispBaseReqJson();
					// The whole order object is sent as the request body.
					req.setObj(order);

					WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
						@Override
						public void handle(MispHttpMessage message) {
							// The reply message is shown whether the request succeeds or fails.
							if (message.isSuccess()) {
								showMessage(message);
							} else {
								showMessage(message);
							}
						}
					}).OrderRefund(req);

					// RESULT_OK is set and the screen closes right after the request is sent,
					// without waiting for the reply.
					RefundEnsureActivity.this.setResult(RESULT_OK);
					RefundEnsureActivity.this.finish();

				}
			}).show();

			break;
		}
	}

	@Override
	protected void initView() {
		ShowTextView(R.id.order_refund_content, "退款：" + order.getTotal_price() + "元");
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_order_refund);
		activityRes.setName("退款申请");
		// Registering the id is what lets onClick handle the submit button.
		activityRes.getButtonIDList().add(R.id.submit_btn);
	}

}

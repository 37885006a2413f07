// Stand-in for the Alipay / WeChat Pay services, which are not rebuilt here: no money moves.
// pay(...) answers "unpaid" with a message, on the main thread as the payment SDKs answer,
// unless a test's own call to setPaying(true) has set it to pay; nothing in the app or its start
// calls setPaying. Caller: OrderInfoEnsureActivity (a CREATED order's "支付订单").
package com.billing.stub;

import android.os.Handler;
import android.os.Looper;

public final class PayService {

	/** The answer of one payment: paid or not, and the text to show. */
	public interface Callback {
		void onResult(boolean paid, String message);
	}

	private static volatile boolean paying;

	private PayService() {
	}

	/** For tests only: whether the next payments are paid (true) or left unpaid (false, the default). */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * Asks the payment service of this pay type (PayTypeEnum's code) to pay the amount for the order
	 * with this code; the callback runs on the main thread.
	 */
	public static void pay(int payType, String orderCode, float amount, final Callback callback) {
		// payType, orderCode and amount are ignored; only the paying flag decides the answer,
		// unlike a real payment service.
		final boolean paid = paying;
		final String message = paid ? "支付成功" : "支付未完成，订单未付款";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid, message);
			}
		});
	}
}

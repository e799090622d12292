package com.payment;

import android.app.Activity;

/**
 * Stand-in for the payment provider's client, a billing service that can't be had here: it
 * takes no money and answers every payment as not paid.
 */
public class PayClient {

	public interface Callback {
		void onResult(boolean paid, String message);
	}

	public static void pay(Activity activity, String orderno, String amount, Callback callback) {
		callback.onResult(false, "支付服务不可用，订单未支付");
	}
}

/*
 * onCreate reads the serialized order and shows the transport fee and the amount owed. Three
 * fields hold the chosen coupon (couponid, couponMoney, postion), and only onActivityResult
 * changes them. showOwed redraws both labels from those fields. pay charges whatever owed()
 * computes from them at the moment of the tap.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;
import com.payment.PayClient;

import java.text.DecimalFormat;

/**
 * Payment of an order (the "orderItem" extra, with its "transport" fee): what is owed, less the
 * coupon the user takes in CouponSelectActivity, paid through the payment provider. It
 * finishes with RESULT_OK only when the order is paid.
 */
public class ATPayActivity extends Activity {

	private OrderDetailBean order;
	private String couponid;
	private double couponMoney;
	/**
	 * -1 means no coupon is chosen. The value goes to CouponSelectActivity and is replaced by the
	 * index that screen returns.
	 */
	private int postion = -1;
	private TextView tvOwed, tvCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);
		order = (OrderDetailBean) getIntent().getSerializableExtra("orderItem");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.pay);
		((TextView) findViewById(R.id.tv_transport)).setText(getString(R.string.pay_transport,
				getIntent().getStringExtra("transport")));
		tvOwed = (TextView) findViewById(R.id.tv_owed);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		showOwed();
	}

	private String owed() {
		// Price minus coupon, floored at zero and formatted to two decimals: price "30" with a 5.5
		// coupon gives "24.50", and with a 40 coupon gives "0.00". The price must parse as a
		// number.
		return new DecimalFormat("0.00").format(Math.max(0, Double.valueOf(order.getPrice()) - couponMoney));
	}

	private void showOwed() {
		tvOwed.setText(getString(R.string.pay_owed, owed()));
		tvCoupon.setText(couponid == null ? getString(R.string.pay_no_coupon)
				: getString(R.string.pay_coupon, new DecimalFormat("0.00").format(couponMoney)));
	}

	public void chooseCoupon(View view) {
		startActivityForResult(new Intent(this, CouponSelectActivity.class).putExtra("postion", postion), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 takes a coupon and 112 drops it. Any other result, such as backing out, keeps the
		// earlier choice.
		if (requestCode == 1 && resultCode == 111) {
			couponid = data.getStringExtra("couponid");
			couponMoney = Double.valueOf(data.getStringExtra("money"));
			postion = data.getIntExtra("postion", -1);
		} else if (requestCode == 1 && resultCode == 112) {
			couponid = null;
			couponMoney = 0;
			postion = -1;
		}
		showOwed();
	}

	public void pay(View view) {
		// The amount is sent as the same "0.00" text that the screen shows.
		PayClient.pay(this, order.getOrderno(), owed(), new PayClient.Callback() {
			@Override
			public void onResult(boolean paid, String message) {
				if (paid) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ATPayActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

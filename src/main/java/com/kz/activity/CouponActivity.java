/*
 * Shows the coupon layout titled "我的优惠券" and plays the right-to-left enter animation.
 */
package com.kz.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 优惠券界面
 */
public class CouponActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coupon_activity);
		((TextView) findViewById(R.id.head_layout_text)).setText("我的优惠券");
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

}

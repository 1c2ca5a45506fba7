/*
 * A result screen with a single button, which is wired to the inherited onclickBack; that is the
 * same handler the title-bar back calls.
 */
package com.kz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


/**
 * 支付结果第二页: 支付已完成; 返回 (按钮, 标题栏, 返回键) 都回到 MainActivity, 由 BaseActivity 处理
 */
public class Fragment1OrderPayReslut2Activity extends BaseActivity implements View.OnClickListener {

	private Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_order_pay_reslut2);
		((TextView) findViewById(R.id.head_layout_text)).setText("支付结果");
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		// The button itself is passed as the view argument of onclickBack.
		if (v == btn1) {
			onclickBack(v);
		}
	}
}

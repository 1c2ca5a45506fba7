/*
 * Shows the About title and the version name that AppUtils reads for Constant.PACKAGE, written as
 * "版本号: V" followed by that name.
 */
package com.kz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.kz.util.AppUtils;
import com.kz.util.Constant;

/**
 * 关于我们: 显示应用的版本
 */
public class Left1AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left1_about);
		((TextView) findViewById(R.id.head_layout_text)).setText("关于我们");
		((TextView) findViewById(R.id.tv1)).setText("版本号: V" + AppUtils.getVerName(Constant.PACKAGE, this));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}
}

/*
 * A modal loading box built in code: a spinner above a white label on translucent black, themed by
 * the MyDialog style.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：网络请求时的加载框（转圈加"加载中..."）
 * 
 */
public class Loadingdialog extends Dialog {

	public Loadingdialog(Context context) {
		super(context, R.style.MyDialog);
		float density = context.getResources().getDisplayMetrics().density;
		// The padding is 20 dp in pixels, e.g. density 2 gives 40 px around the box and 20 px
		// above the label.
		int padding = (int) (20 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.parseColor("#99000000"));

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setTextColor(Color.WHITE);
		// The size is taken in sp, TextView's default unit.
		tv.setTextSize(14);
		tv.setPadding(0, padding / 2, 0, 0);
		layout.addView(tv);

		setContentView(layout);
		// 加载中点外面不关闭，返回键可以关闭
		setCanceledOnTouchOutside(false);
	}
}

/*
 * Presents two buttons, ok and cancel, in a fixed layout; it holds no result, so the caller's
 * handlers decide what each button does, reaching the dialog through the tag set on each.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：业主拍照还是从相册中选择对话框
 * 
 */
public class DialogPhotoSelect extends Dialog {
	private TextView cancle;
	private TextView ok;

	public DialogPhotoSelect(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_wlfw_dialog3);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);

		ok.setTag(this);
		cancle.setTag(this);

	}

	public void setOkOnClick(android.view.View.OnClickListener click) {
		ok.setOnClickListener(click);
	}

	public void setCancleOnClick(android.view.View.OnClickListener click) {
		cancle.setOnClickListener(click);
	}
}

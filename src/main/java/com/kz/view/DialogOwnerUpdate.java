/*
 * Asks for a progress value on a NumberSeekBar with ok and cancel buttons; the caller sets both
 * handlers and reads the value with getValue.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：业主修改进展对话框
 * 
 */
public class DialogOwnerUpdate extends Dialog {
	private TextView cancle;
	private TextView ok;
	private NumberSeekBar sb;

	public DialogOwnerUpdate(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_wlfw_dialog2);
		sb = (NumberSeekBar) findViewById(R.id.bar);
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

	/**
	 * Returns the bar's progress at call time, so read it from the ok handler to get the user's
	 * final choice.
	 */
	public int getValue() {
		return sb.getProgress();
	}

}

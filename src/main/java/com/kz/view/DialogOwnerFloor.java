/*
 * Lets the user pick a number from 1 to 50 on a wheel, with ok and cancel handlers set by the
 * caller. A changing listener copies the wheel's current entry into content, and getContent
 * returns it.
 */
package com.kz.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.util.LogUtil;
import com.kz.view.wheel.OnWheelChangedListener;
import com.kz.view.wheel.WheelView;
import com.kz.view.wheel.adapters.ArrayWheelAdapter;

/**
 * @description：业主切换楼层对话框
 * 
 */
public class DialogOwnerFloor extends Dialog {
	private TextView cancle;
	private TextView ok;
	private WheelView wheelView;
	private String[] data;
	private String content;
	
	public DialogOwnerFloor(Activity act) {
		super(act, R.style.MyDialog);
		setContentView(R.layout.view_wlfw_dialog6);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		ok.setTag(this);
		cancle.setTag(this);
		
		wheelView = (WheelView) findViewById(R.id.wheelView);
		wheelView.setVisibleItems(7);
		wheelView.setCurrentItem(10);
		// Entry i holds i + 1 as text, so wheel index 9 gives "10".
		data = new String[50];
		for (int i = 0; i < 50; i++) {
			data[i] = String.valueOf(i + 1);
		}
		// Gives getContent a value before the wheel has reported any change.
		content = data[0];
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(act, data));
		wheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes data directly, so the wheel must stay bound to this 50-entry
				// adapter.
				LogUtil.e("data[newValue]:"+data[newValue]);
				content = data[newValue];		
			}
		});
	}

	public void setOkOnClick(android.view.View.OnClickListener click) {
		ok.setOnClickListener(click);
	}

	public void setCancleOnClick(android.view.View.OnClickListener click) {
		cancle.setOnClickListener(click);
	}
	
	public String getContent(){
		return content;
	}
}

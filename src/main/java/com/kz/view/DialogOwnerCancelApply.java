/*
 * Offers four text options as single-choice buttons, plus ok and cancel buttons whose handlers the
 * caller supplies. Tapping an option marks it selected, clears the others and copies its text into
 * content, which getContent returns for the ok handler to use.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：业主取消申请对话框
 * 
 */
public class DialogOwnerCancelApply extends Dialog {
	private TextView cancle;
	private TextView ok;
	private List<TextView> cATvList;
	private String content;
	public DialogOwnerCancelApply(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_wlfw_dialog5);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		cATvList = new ArrayList<TextView>();
		cATvList.add((TextView) findViewById(R.id.tv1));
		cATvList.add((TextView) findViewById(R.id.tv2));
		cATvList.add((TextView) findViewById(R.id.tv3));
		cATvList.add((TextView) findViewById(R.id.tv4));
		
		for (int i = 0; i < cATvList.size(); i++) {
			final int pos = i;
			cATvList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// e.g. tapping tv3 (pos 2) selects only index 2 and sets content to its text.
					for (int i = 0; i < cATvList.size(); i++) {
						if (i == pos) {
							content = cATvList.get(i).getText().toString();
							cATvList.get(i).setSelected(true);
						} else {
							cATvList.get(i).setSelected(false);
						}
					}
					
				}
			});
		}
		

		// Both buttons carry the dialog as their tag, so a shared listener can get it from the
		// clicked view.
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
	 * Null until an option has been tapped.
	 */
	public String getContent(){
		return this.content;
	}
}

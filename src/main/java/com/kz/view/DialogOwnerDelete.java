/*
 * Collects free text in one input field with ok and cancel buttons whose click handlers the caller
 * sets; the handlers can reach the dialog through each button's tag.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：业主删除对话框
 * 
 */
public class DialogOwnerDelete extends Dialog {
	private TextView cancle;
	private TextView ok;
	private EditText et1;
	
	public DialogOwnerDelete(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_wlfw_dialog4);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		et1 = (EditText) findViewById(R.id.et1);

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
	 * Reads the field at call time, so it returns whatever is typed when ok is pressed; empty
	 * input gives an empty string.
	 */
	public String getContent(){
		return et1.getText().toString();
	}
	
	public EditText getEditView(){
		return et1;
	}
	
}

/*
 * Shows a fixed dialog layout whose exit image reacts only after the caller passes a click handler
 * to setCancleOnClick.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kz.activity.R;

public class DialogFurniture extends Dialog {
	private ImageView exit_iv;
	
	public DialogFurniture(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_frame1_dialog);
		exit_iv = (ImageView) findViewById(R.id.exit_iv);
	}
	
	public void setCancleOnClick(android.view.View.OnClickListener click){
		exit_iv.setOnClickListener(click);
	}
}

/*
 * A confirm dialog whose title, message and two button views come from a layout resource. Callers
 * set the texts and click listeners after construction.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：通用提示对话框（标题、内容、取消和确定两个按钮）
 * 
 */
public class DialogCommon extends Dialog {
	private TextView title;
	private TextView content;
	private TextView cancle;
	private TextView ok;

	public DialogCommon(Context context) {
		super(context, R.style.MyDialog);
		// The content view must be set before findViewById, which searches it for the four
		// TextViews.
		setContentView(R.layout.view_wlfw_dialog);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);

		// 按钮的tag存放对话框本身，监听里用v.getTag()取回后dismiss
		ok.setTag(this);
		cancle.setTag(this);
	}

	/**
	 * 标题默认不显示，设置后才显示
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setOkContent(String text) {
		ok.setText(text);
	}

	public void setCancleContent(String text) {
		cancle.setText(text);
	}

	/**
	 * 内容控件，调用方可改字体颜色和大小
	 */
	public TextView getcontentLayout() {
		return content;
	}

	/**
	 * Replaces any earlier listener. Nothing here dismisses the dialog on click, so the listener
	 * must do it.
	 */
	public void setOkOnClick(android.view.View.OnClickListener click) {
		ok.setOnClickListener(click);
	}

	public void setCancleOnClick(android.view.View.OnClickListener click) {
		cancle.setOnClickListener(click);
	}

}

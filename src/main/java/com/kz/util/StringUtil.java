/*
 * Small text checks and dialog shortcuts built on DialogCommon and AlertDialog. Each dialog helper
 * shows its dialog before returning.
 */
package com.kz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.kz.view.DialogCommon;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, e.g. "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 确认对话框: 两个按钮的 tag 都是对话框本身
	 */
	public static DialogCommon showDialog2(Context context, String content, View.OnClickListener okClick,
			View.OnClickListener cancleClick) {
		DialogCommon dialog = new DialogCommon(context);
		dialog.setContent(content);
		dialog.setOkOnClick(okClick);
		dialog.setCancleOnClick(cancleClick);
		// The dialog is already showing when returned, so callers change it afterwards, as
		// showDialog3 does with the title.
		dialog.show();
		return dialog;
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static void showDialog2(Context context, String content, DialogInterface.OnClickListener okClick) {
		// A single positive button; the AlertDialog closes itself after okClick runs.
		new AlertDialog.Builder(context).setMessage(content).setPositiveButton("确定", okClick).show();
	}

	/**
	 * 带标题的确认对话框
	 */
	public static DialogCommon showDialog3(Context context, String title, String content,
			View.OnClickListener okClick, View.OnClickListener cancleClick) {
		DialogCommon dialog = showDialog2(context, content, okClick, cancleClick);
		dialog.setTitle(title);
		return dialog;
	}
}

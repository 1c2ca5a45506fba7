/*
 * Lists the fixed AREAS strings in a plain ListView built in code instead of a layout resource;
 * the caller reacts to a choice through setOnDialogClick.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kz.activity.R;

/**
 * @description：我的--添加小区对话框
 * 
 */
public class Left1Add1AreaDialog extends Dialog {
	public static final String[] AREAS = new String[]{"天津", "天津市"};
	private ListView listview;
	public Left1Add1AreaDialog(Context context) {
		super(context, R.style.MyDialog);
		listview = new ListView(context);
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, AREAS));
		setContentView(listview);
	}
	
	/**
	 * The position passed to the listener indexes AREAS.
	 */
	public void setOnDialogClick(AdapterView.OnItemClickListener click){
		listview.setOnItemClickListener(click);
		
	}


}

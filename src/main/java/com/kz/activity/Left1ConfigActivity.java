/*
 * Personal settings screen whose check boxes mirror config items stored through db as "1" for on
 * and "0" for off. Turning on config1 reveals a sub-panel with two mutually exclusive rows, whose
 * choice is kept in config11 as "0" or "1" and shown by a marker image on the chosen row. Saved
 * values are loaded into the views in onCreate before any listener is attached. After that, every
 * check change or row tap writes to db immediately, so leaving the screen needs no save step.
 */
package com.kz.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kz.util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

public class Left1ConfigActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	
	private LinearLayout leftLayout1;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private ImageView layout1Img1;
	private ImageView layout2Img2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left1_config);
		((TextView) findViewById(R.id.head_layout_text)).setText("个性设置");
		
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb4 = (CheckBox) findViewById(R.id.cb4);
		
		// Boxes are filled before their listeners are attached below, so loading saved values does
		// not trigger onCheckedChanged and write them back.
		cb1.setChecked((db.getConfigItem("config1").equals("1")) ? true:false);
		cb2.setChecked((db.getConfigItem("config2").equals("1")) ? true:false);
		cb4.setChecked((db.getConfigItem("config4").equals("1")) ? true:false);
		
		cb1.setOnCheckedChangeListener(this);
		cb2.setOnCheckedChangeListener(this);
		cb4.setOnCheckedChangeListener(this);
		
		leftLayout1 = (LinearLayout) findViewById(R.id.left_layout1);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout1Img1 = (ImageView) findViewById(R.id.layout1_img1);
		layout2Img2 = (ImageView) findViewById(R.id.layout2_img2);
		
		// config11 "0" marks the first row and any other value marks the second; for example
		// config1 "1" with config11 "1" shows the panel with layout2Img2 visible.
		if(db.getConfigItem("config1").equals("1")) {
			if(db.getConfigItem("config11").equals("0")) {
				layout1Img1.setVisibility(View.VISIBLE);
				layout2Img2.setVisibility(View.INVISIBLE);
			} else {
				layout1Img1.setVisibility(View.INVISIBLE);
				layout2Img2.setVisibility(View.VISIBLE);
			}
			leftLayout1.setVisibility(View.VISIBLE);
		} else {
			leftLayout1.setVisibility(View.GONE);
		}
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	//back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The hardware back key closes the screen directly here instead of going through
			// onclickBack.
			finish();
			
		}
		return false;
	}
	
	@Override
	public void onclickBack(View v) {
		super.onBackPressed();
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Logs the stored choice before it is changed.
		LogUtil.e("" + db.getConfigItem("config11"));
		if (v == layout1) {
			// The choice is saved immediately, and the two markers are swapped so exactly one
			// stays visible.
			db.modifyConfigItem("config11", "0");
			layout1Img1.setVisibility(View.VISIBLE);
			layout2Img2.setVisibility(View.INVISIBLE);
		} else if(v == layout2) {
			db.modifyConfigItem("config11", "1");
			layout1Img1.setVisibility(View.INVISIBLE);
			layout2Img2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int cxboId = buttonView.getId();
		switch (cxboId) {
		case R.id.cb1:
			// The new state is saved first; calling setChecked with the state the box already has
			// does not notify the listener again, so this does not recurse.
			db.modifyConfigItem("config1", (isChecked ? "1":"0"));
			cb1.setChecked(isChecked);
			// Enabling restores the marker from the stored config11, and disabling only hides the
			// panel without clearing config11, so turning it back on shows the earlier choice.
			if(isChecked) {
				if(db.getConfigItem("config11").equals("0")) {
					layout1Img1.setVisibility(View.VISIBLE);
					layout2Img2.setVisibility(View.INVISIBLE);
				} else {
					layout1Img1.setVisibility(View.INVISIBLE);
					layout2Img2.setVisibility(View.VISIBLE);
				}
				leftLayout1.setVisibility(View.VISIBLE);
			} else {
				leftLayout1.setVisibility(View.GONE);
			}
			break;
		case R.id.cb2:
			// cb2 and cb4 only persist their state and change nothing else on this screen.
			db.modifyConfigItem("config2", (isChecked ? "1":"0"));
			cb2.setChecked(isChecked);
			break;
		case R.id.cb4:
			db.modifyConfigItem("config4", (isChecked ? "1":"0"));
			cb4.setChecked(isChecked);
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			// param[0] must be an Integer and param[1] must exist, or the exception is caught and
			// printed before the dialog is dismissed.
			int what = (Integer) param[0];
			Object obj = param[1];
			
			if(dialog != null && dialog.isShowing()) 
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();        
        TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}

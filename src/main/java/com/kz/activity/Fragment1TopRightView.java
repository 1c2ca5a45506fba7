/*
 * Shows a small menu window pinned to the top-right corner and returns the tapped row to the
 * caller as a result. The caller passes "id" and "type" extras, and a type of "0" hides the middle
 * row. A tap on a row sends back result code 1 with "type" set to "0", "1" or "2". A touch that no
 * row consumes closes the window without setting a result.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TCAgent;

public class Fragment1TopRightView extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final int RESULT_ONE = 1;
	
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
	private String id;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window gravity is set before the content is inflated, so the window opens against the
		// top-right corner instead of centred.
		getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
		setContentView(R.layout.layout_dialog_top_right_dialog);
		
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		// With type "0" the middle row is gone, so only "0" or "2" can be returned.
		if("0".equals(type)) {
			layout2.setVisibility(View.GONE);
		}
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reuses the launching intent, so "id" travels back unchanged while "type" is overwritten
		// by the selection.
		Intent ii = getIntent();
		ii.putExtra("result", "result");
		if(v == layout1) {
			ii.putExtra("type", "0");
		} else if (v == layout2) {
			ii.putExtra("type", "1");
		} else if (v == layout3) {
			ii.putExtra("type", "2");
		}
		// RESULT_ONE is 1, the value of Activity.RESULT_FIRST_USER, so callers test for 1 rather
		// than RESULT_OK.
		Fragment1TopRightView.this.setResult(RESULT_ONE, ii);
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes without calling setResult, so the caller receives RESULT_CANCELED.
		finish();
		return true;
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

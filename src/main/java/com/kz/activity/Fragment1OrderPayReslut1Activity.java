/*
 * Shows a payment-order screen whose only action, the button btn1, opens
 * Fragment1OrderPayReslut2Activity and closes this screen. On creation it sets the header text,
 * wires the button and prepares the shared ImageLoader with list display options. refresh only
 * dismisses the inherited progress dialog, and the resume and pause hooks report the screen to
 * TCAgent analytics.
 */
package com.kz.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Fragment1OrderPayReslut1Activity extends BaseActivity implements View.OnClickListener {
	
	private Button btn1;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int source;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_order_pay_reslut1);
		
		((TextView) findViewById(R.id.head_layout_text)).setText("支付订单");
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		
		options	= Options.getListOptions2();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is configured here only when no earlier
		// screen has done so.
		if(!imageLoader.isInited()){
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
		}
		
		// Replaces the default entry transition with the app's own animation pair, right after the
		// activity starts.
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	
	@Override
	public void init() {
		
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == btn1) {
			goSure();
		}
	}
	
	private void goSure() {
		startActivity(new Intent(mContext,Fragment1OrderPayReslut2Activity.class));
		// Finishing after the launch removes this screen from the back stack, so going back from
		// the next screen skips it.
		finish();
	}
	
	@Override
	public void refresh(Object... param) {
		try {
			// param[0] must be an Integer and param[1] must exist; otherwise the exception is
			// caught and printed before the dialog is dismissed.
			int what = (Integer) param[0];
			Object obj = param[1];
			
			if(dialog != null && dialog.isShowing()) 
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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

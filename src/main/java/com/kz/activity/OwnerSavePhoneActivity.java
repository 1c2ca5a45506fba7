/*
 * Collects a phone number, checks only that it is non-empty and exactly 11 characters long, and
 * sends it with the city name and code cached in db as operation 30. A success reply shows a toast
 * and closes the screen; other replies show the server message or the no-network tip.
 */
package com.kz.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class OwnerSavePhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEt;
	private Timer timer;
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_save_phone);
		((TextView)findViewById(R.id.head_layout_text)).setText("预留电话");
		phoneEt = (EditText)findViewById(R.id.et1);
		findViewById(R.id.btn1).setOnClickListener(this);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// One-shot timer: 250 ms after creation it toggles the soft keyboard, then cancels itself
		// so the task runs a single time. The task runs on the timer's thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn1) {
			goSavePhone();
		} 
	}
	
	private void goSavePhone() {
		String phone = String.valueOf(phoneEt.getText());
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
		}
		else if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("phone", phone);
			// Both city values are read from the db config at send time, so the request carries
			// whatever city is currently stored.
			map.put("cityName", db.getConfigItem("cityName"));
			map.put("cityCode", db.getConfigItem("cityCode"));
			getData(map, 30);
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			if (dialog.isShowing())
				dialog.dismiss();
			switch (operType) {
			case 30:
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {
						showToast("预留电话成功，请等待客户人员联系您");
						finish();
					} else showToast(dto.message);
				} else showToast(R.string.http_no_net_tip);
				break;
			}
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

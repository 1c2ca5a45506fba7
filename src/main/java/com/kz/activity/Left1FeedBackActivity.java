/*
 * Collects feedback text and an optional contact value and submits them through the inherited
 * getData as request 11. The reply arrives in refresh as an operation code and a result object.
 * When the request succeeds the screen thanks the user and closes; a failed reply shows its
 * message or a network error toast.
 */
package com.kz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;

public class Left1FeedBackActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et1;
	private EditText et2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left1_feedback);
		
		((TextView) findViewById(R.id.head_layout_text)).setText("意见反馈");
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		
		findViewById(R.id.btn1).setOnClickListener(this);
		
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn1) {
			commitFdContent();
		}
	}
	
	private void commitFdContent() {
		String c = String.valueOf(et1.getText());
		// Whitespace-only input counts as empty and stops the submission, leaving the user on the
		// form.
		if(c.trim().equals("")) {
			showToast("请填写您的意见反馈");
			et1.setFocusable(true);
		} else {
			String p = String.valueOf(et2.getText());
			// LinkedHashMap keeps the fields in insertion order, content before phoner; the
			// contact value is sent even when blank.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("content", c);
			map.put("phoner", p);
			// 11 is the operation code that refresh switches on to recognise this request's reply.
			getData(map, 11, 1);
		}
	}
	
	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// The dialog is closed before the reply is inspected, whatever the outcome.
			if(dialog.isShowing()) dialog.dismiss();
			switch (operType) {
			case 11:
				// A null reply object is treated as a connection failure.
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if("1".equals(dto.result)) {
						showToast("感谢您的建议，我们会尽快为您处理.");
						// Only a result of "1" closes the screen; on any other result the form
						// stays filled so the user can try again.
						this.finish();
					} else {
						showToast(dto.message);
					}
				} else {
					showToast("网络连接异常,请检查网络");
				}
				break;
			default:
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

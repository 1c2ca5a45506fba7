/*
 * Logs a user in with a phone number and an SMS verification code. Both the code request and the
 * login request first require an 11-character phone number, and their replies reach refresh as
 * operType 1 and 0. A successful code request starts a 60-second countdown, driven by messages to
 * a main-thread Handler, that keeps the code button disabled. A successful login stores the user
 * id and profile and sends the stored push ids. It then returns a result to the caller or opens
 * another screen, depending on the "flag" extra.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.kz.util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;

/**
 * 登陆界面
 * 
 */
public class UserLoginActivity extends BaseActivity implements OnClickListener {
	// 手机号、验证码
	private EditText phoneEt, codeEt;

	// 获取验证码、登录
	private TextView codeTv;
	private Button loginBtn;

	// 发送验证码定时器
	private static final int REFUSH_TIME = 0;
	/** 上一界面标识 */
	private int source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_login);
		
		// Without a "flag" extra, onCreate returns before any view is bound or listener set, so
		// neither button responds.
		source = getIntent().getIntExtra("flag", -1);
		if (source == -1){
			showToast("参数异常");
			return;
		}
		((TextView) this.findViewById(R.id.head_layout_text)).setText("登录");
		phoneEt = (EditText) this.findViewById(R.id.login_phone_et);
		codeEt = (EditText) this.findViewById(R.id.login_code_et);
		codeTv = (TextView) this.findViewById(R.id.login_code_tv);
		loginBtn = (Button) this.findViewById(R.id.login_btn);
		codeTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View view) {
		if (view == codeTv) {
			goGetCode();
		} else if (view == loginBtn) {
			goLogin();
		}

	}

	/** 获取验证码 */
	private void goGetCode() {
		String phone = String.valueOf(phoneEt.getText());
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// 携带参数
			map.put("command", "verfCode");
			map.put("phoneNumber", phone);

			// 发起http请求
			getData(map, 1);
		}
	}

	/** 点击登录按钮 */
	private void goLogin() {
		String phone = String.valueOf(phoneEt.getText());
		String code = String.valueOf(codeEt.getText());
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			codeEt.setFocusable(true);
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// 携带参数
			map.put("command", "login");
			map.put("phoneNumber", phone);
			map.put("verfCode", code);

			// 发起http请求
			getData(map,  0);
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
			case 0:// 登录
				UserDto dto = (UserDto) obj;
				if (dto != null) {
					if ("1".equals(dto.result)) {
						// uid is written before the push ids are sent below, because the guard and
						// that request both read uid back from the settings.
						db.modifyConfigItem("uid", dto.id);
						// 保存个人信息
						db.insertUserInfo(dto);
						
						showToast("恭喜登录成功");
						
						// A uid of "0" counts as not logged in, so the push-id request is skipped
						// when the server returns id "0".
						if(!"0".equals(db.getConfigItem("uid"))){
							//已登录,尝试发送百度ID信息
							LogUtil.e(String.format("执行发送百度ID：%s|%s|%s",
									db.getConfigItem("uid"),
									db.getConfigItem("channelId"),
									db.getConfigItem("baiduId")));
				            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					        // 携带参数
					        map.put("userId", db.getConfigItem("uid"));
					        map.put("channelId", db.getConfigItem("channelId"));
					        map.put("baiduId", db.getConfigItem("baiduId"));
					        // 发起http请求
					        getData(map,26,0);
						}
						
						LogUtil.e("flag:"+source);
						// Sources 0 and 2 both return result 4, and source 1 returns 2. Source 3
						// and any other value start a screen with FLAG_ACTIVITY_CLEAR_TOP instead,
						// which closes this one only if that screen is already lower in the task.
						if(source == 0){
							Intent it = new Intent();
							
							setResult(4, it);
							finish();
    						 
						}else if(1==source){
							Intent it = new Intent();
							
							setResult(2, it);
							finish();
						}else if(2 == source){
							Intent it = new Intent();
							
							setResult(4, it);
							finish();
						}else if(3 == source){
							startActivity(new Intent(this, Left1ConfigActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}else{
							startActivity(new Intent(this, MainActivity.class).putExtra("flag", "0").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
					} else {
						showToast(dto.message);
					}

				} else {
					showToast(R.string.http_no_net_tip);
				}
				break;
			case 1:// 获取验证码
				UserDto rd = (UserDto) obj;
				// A null reply shows nothing. Any non-null reply shows its message, whether or not
				// the code was sent.
				if (rd != null) {
					if ("1".equals(rd.result)) {
						Message msg = handler.obtainMessage(REFUSH_TIME);
						// Starting from 60, the label shows 59 at once and counts down once a
						// second to 0. The message after that re-enables the button about a minute
						// after the start.
						msg.arg1 = 60;// 60秒
						handler.sendMessage(msg);
					}
					showToast(rd.message);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 定时器-获取验证码 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFUSH_TIME) {
				// arg1 carries the seconds left from one message to the next. When the decrement
				// reaches -1, the label text and enabled state are restored and no further message
				// is posted.
				int tc = msg.arg1;
				tc--;
				if (tc >= 0) {
					codeTv.setText(String.valueOf(tc));
					codeTv.setEnabled(false);
					Message m = handler.obtainMessage(REFUSH_TIME);
					m.arg1 = tc;
					handler.sendMessageDelayed(m, 1000);
				} else {
					codeTv.setText("获取验证码");
					codeTv.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown message so the main-thread Handler does not touch codeTv
		// after the screen is gone.
		if (handler != null) {
			handler.removeMessages(REFUSH_TIME);
		}
		super.onDestroy();
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        TCAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        TCAgent.onPause(this);
    }
}

/*
 * Lets the user write either a question about a house (source "0") or a reply to an existing
 * comment (source "1", which passes that comment's CommentDto as the dto extra). The header's
 * submit button leads to commitFdContent, which rejects blank text, hides the keyboard and sends
 * the text through sendComment. sendComment uses task 25 for a question and 29 for a reply.
 * refresh handles the server answer: when its result is "1" it sends a broadcast, sets result code
 * 2 or 3 for the opening screen and finishes, and otherwise it shows the server's message. Any
 * other source shows a toast and skips the rest of setup.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.dto.CommentDto;
import com.kz.dto.UserDto;
import com.kz.util.DateUtil;
import com.kz.util.LogUtil;
import com.kz.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 租房咨询页面
 * 如果source=0表示租房提交评论
 *    source=1表示租金回复评论
 *         传一个评论的dto
 */
public class Fragment1CommentForCommitActivity extends BaseActivity implements
		View.OnClickListener {

	private View layout1;
	private TextView tv1, tv2, tv3;
	private EditText et1;
	/**
	 * currentContent keeps the submitted text so refresh can put it into the broadcast dto after
	 * the server accepts it.
	 */
	private String currentContent, houseId;
	private String source;
	private CommentDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_comment_commit);

		((TextView) findViewById(R.id.head_layout_text)).setText("租房咨询");
		((TextView) findViewById(R.id.head_layout_more_tv)).setText("提交");
		((TextView) findViewById(R.id.head_layout_more_tv))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_layout_more_tv))
				.setOnClickListener(this);
		layout1 = findViewById(R.id.layout1);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		et1 = (EditText) findViewById(R.id.et1);

		source = getIntent().getStringExtra("source");
		if ("0".equals(source)) {
			layout1.setVisibility(View.GONE);
			et1.setHint("请输入您要咨询的内容,房主收到后会及时回复您");
		} else if ("1".equals(source)) {
			// The comment dto is read only in reply mode; sendComment later needs its id as the
			// cid parameter.
			dto = (CommentDto) getIntent().getSerializableExtra("dto");
			LogUtil.e("dto.post_time:"+dto.post_time);
			et1.setHint("请输入您要回复的内容");
			// post_time is stored as epoch milliseconds in a string, which is why it is parsed
			// with Long.parseLong.
			if(!TextUtils.isEmpty(dto.post_time))
			tv1.setText(DateUtil.getTime(Long.parseLong(dto.post_time)));
			// Falls back to the phone number when the commenter has no nickname.
			if (!StringUtil.isEmpty(dto.nickname)) {
				tv2.setText(dto.nickname);
			} else {
				tv2.setText(dto.phoneNumber);
			}
			tv3.setText(dto.question);
			layout1.setVisibility(View.VISIBLE);
		} else {
			showToast("非法入口");
			return;
		}

		// For a question, houseId is sent to the server; for a reply, it only goes into the
		// success broadcast.
		houseId = getIntent().getStringExtra("houseId");

		// A one-shot Timer toggles the soft keyboard after 500 ms, so the user can start typing.
		// It runs on the Timer's own thread, which ends after it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 500);
		
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_more_tv) {
			commitFdContent();
		}
	}

	public void sendComment(String houseId, String content) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		// A question sends houseId, content and userId as task 25; a reply sends cid, content and
		// userId as task 29. Any other source sends nothing.
		if ("0".equals(source)) {
			map.put("houseId", houseId);
			map.put("content", content);
			map.put("userId", db.getConfigItem("uid"));
			getData(map, 25, 1);
		} else if ("1".equals(source)) {
			map.put("cid", dto.id);
			map.put("content", content);
			map.put("userId", db.getConfigItem("uid"));
			getData(map, 29, 1);
		}
	}

	private void commitFdContent() {

		currentContent = String.valueOf(et1.getText());
		// Text made only of whitespace counts as empty: "   " trims to "" and is rejected without
		// a request.
		if (currentContent.trim().equals("")) {
			showToast("请填写您的咨询内容");
			et1.setFocusable(true);
			return;
		}

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard again, closing the one the startup timer opened if it is still
		// showing.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		sendComment(houseId, currentContent);// 上传服务器
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// The request was started with the dialog flag 1, so a dialog is expected here and is
			// closed before the result is handled.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (operType) {
			case 25:
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					// The server result "1" means success; any other value shows the server's
					// message and keeps the screen open for another try.
					if ("1".equals(dto.result)) {
						CommentDto cDto = new CommentDto();
						String uid = db.getConfigItem("uid");
						UserDto uDto = db.selectOneUserDto(uid);
						// With no stored user for the current uid, both display fields fall back
						// to a fixed guest label.
						if (uDto != null) {
							cDto.phoneNumber = uDto.phoneNumber;
							cDto.nickname = uDto.nickname;
						} else {
							cDto.phoneNumber = "游客";
							cDto.nickname = "游客";
						}
						cDto.house_id = houseId;
						cDto.question = currentContent;// 评论内容
						// The time is stored as a millisecond string, the same format the reply
						// mode parses from post_time.
						cDto.post_time = String.valueOf(System
								.currentTimeMillis());
						// Broadcasts a locally built comment with the submitted text, so listeners
						// get the new entry without fetching it again.
						sendBroadcast(new Intent("com.kz.comment.success")
								.putExtra("dto", cDto));
						// Result code 2 makes Fragment1CommentActivity reload its first page.
						setResult(2);
						finish();
					} else {
						showToast(dto.message);
					}
				} else {
					showToast("网络连接异常,请检查网络");
				}
				break;
			case 29:
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {
						// The reply broadcast carries only the houseId, not the reply text.
						sendBroadcast(new Intent("com.kz.owner.commit.success")
								.putExtra("houseId", houseId));
						// Result code 3 also triggers a first-page reload in
						// Fragment1CommentActivity.
						setResult(3);
						finish();
					} else {
						showToast(dto.message);
					}
				} else {
					showToast("网络连接异常,请检查网络");
				}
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

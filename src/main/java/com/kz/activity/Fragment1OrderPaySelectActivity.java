/*
 * Shows the name, content and price passed in by the caller, and on the button sends all six
 * intent extras as request 24. refresh reads the OrderDto reply as paid or unpaid and hands it to
 * paySuccess or payFailed. Each of those reports to the caller according to source and then
 * finishes.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kz.dto.OrderDto;

import java.util.LinkedHashMap;

/**
 * 选择支付: 显示支付的项目, 向服务器请求支付 (任务24), 把结果告诉打开本页的页面.
 * source: "0" 房源定金 (订单详情), "1" 房源定金 (我的租房申请, 结果码1为已支付),
 * "3" 房东房源押金, "6" 服务费 (结果码400, key 1为已支付).
 * 服务器回复 returnCode "1" 且带 prepayid 时是开出的待支付账单 (本应用没有微信客户端去付它), 算未支付;
 * 只有回复 "1" 且没有 prepayid (账单已付清, 无需再付) 才算已支付, 其余都是未支付.
 */
public class Fragment1OrderPaySelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extras are copied verbatim into the request; a missing extra stays null and goes into
	 * the map as null.
	 */
	private String source, name, content, price, applyId, houseName;
	private Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_order_pay_select);
		((TextView) findViewById(R.id.head_layout_text)).setText("选择支付方式");

		Intent it = getIntent();
		source = it.getStringExtra("source");
		name = it.getStringExtra("name");
		content = it.getStringExtra("content");
		price = it.getStringExtra("price");
		applyId = it.getStringExtra("applyId");
		houseName = it.getStringExtra("houseName");

		((TextView) findViewById(R.id.tv1)).setText(name);
		((TextView) findViewById(R.id.tv2)).setText(content);
		((TextView) findViewById(R.id.tv3)).setText(price + "元");
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		if (v == btn1) {
			goPay();
		}
	}

	/**
	 * 向服务器请求支付
	 */
	private void goPay() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("source", source);
		map.put("name", name);
		map.put("content", content);
		map.put("price", price);
		map.put("applyId", applyId);
		map.put("houseName", houseName);
		getData(map, 24);
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			colseDialog();
			switch (operType) {
			case 24:
				// A null reply means the request failed. Only a toast is shown, no result is set,
				// and the screen stays open so the user can tap again.
				if (obj == null) {
					showToast("网络连接异常,请检查网络");
					break;
				}
				OrderDto dto = (OrderDto) obj;
				// Example: result "1" with an empty prepayid counts as paid. Result "1" with a
				// non-empty prepayid, or any other result, goes to payFailed with the server
				// message.
				if ("1".equals(dto.result) && TextUtils.isEmpty(dto.prepayid)) {
					paySuccess();
				} else {
					payFailed(dto.message);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 已支付
	private void paySuccess() {
		// Source "1" returns result code 1 with no data, and "6" returns 400 with extra key 1. Any
		// other source, "0" and "3" among them, opens the first result page instead of returning a
		// code.
		if ("1".equals(source)) {
			setResult(1);
		} else if ("6".equals(source)) {
			Intent data = new Intent();
			data.putExtra("key", 1);
			setResult(400, data);
		} else {
			startActivity(new Intent(mContext, Fragment1OrderPayReslut1Activity.class));
		}
		finish();
	}

	// 未支付
	private void payFailed(String message) {
		// An empty server message falls back to the generic "支付未完成" toast.
		showToast(TextUtils.isEmpty(message) ? "支付未完成" : message);
		// Sources "0" and "3" set no result here, so the caller gets the default canceled code on
		// finish. Source "6" returns 400 both on success and on failure, so its caller must read
		// the key extra to tell paid from unpaid.
		if ("1".equals(source)) {
			setResult(RESULT_CANCELED);
		} else if ("6".equals(source)) {
			Intent data = new Intent();
			data.putExtra("key", 0);
			setResult(400, data);
		}
		finish();
	}
}

/*
 * Lets an owner set a new monthly rent for the HouseDto passed as "dto". The old price is shown as
 * text, and a single-pin RangeBar picks the new price. The bar spans 0 to 20000 in steps of
 * OWNER_PRICE_BAR_INTERVAL, so the price is the right pin index times that step. Submitting sends
 * the house id, the user id and the price as operation 39. On success the screen shows a toast and
 * closes with result code 2.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.dto.HouseDto;
import com.kz.dto.UserDto;
import com.kz.util.AppUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;

public class OwnerUpdatePriceActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used both as the bar's tick interval and as the multiplier from pin index to price, which
	 * keeps the two in step.
	 */
	private final int OWNER_PRICE_BAR_INTERVAL = 200;
	private RangeBar rangeBar;
	private TextView priceTv1, priceTv2;
	private HouseDto dto;
	/**
	 * Stays 0 until the pin moves, and goUpdatePrice treats 0 as nothing chosen.
	 */
	private int cash;
	private int color1, color2, color3, color4;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_update_price);
		// initData must run first, because initViews reads dto.price and the four colors it loads.
		initData();
		initViews();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_layout_text)).setText("修改价格");
		priceTv1 = (TextView) findViewById(R.id.layout2_tv1);
		priceTv2 = (TextView) findViewById(R.id.layout3_tv1);

		priceTv1.setText(String.format("%s元/月", dto.price));

		rangeBar = (RangeBar) findViewById(R.id.bar);
		// Flips the bar's range mode; only the right index is read below, so a single pin is what
		// counts.
		rangeBar.setRangeBarEnabled(!rangeBar.isRangeBar());
		rangeBar.setTickStart(0);
		rangeBar.setTickEnd(20000);
		rangeBar.setTickInterval(OWNER_PRICE_BAR_INTERVAL);
		rangeBar.setBarWeight(6); // 进度条粗细
		rangeBar.setConnectingLineWeight(4); // 滑块上下线条粗细
		rangeBar.setPinRadius(getResources().getDimension(
				R.dimen.rangerbar_text_size)); // 滑块大小
		rangeBar.setBarColor(color1);
		rangeBar.setConnectingLineColor(color2);
		rangeBar.setPinTextColor(color3);
		rangeBar.setPinColor(color2);
		rangeBar.setTickColor(color4);
		rangeBar.setSelectorColor(color2);
		// Both pins start at index 0, which matches cash = 0 until the user drags.
		rangeBar.setRangePinsByIndices(0, 0);
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
					@Override
					public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
							int rightPinIndex, String leftPinValue, String rightPinValue) {
						// With ticks every 200 from 0 to 20000 there are indices 0 to 100. Index
						// 15 gives 15 × 200 = 3000, and the label shows that value.
						cash = rangeBar.getRightIndex() * OWNER_PRICE_BAR_INTERVAL;
						priceTv2.setText(String.format(
								"新租金(%d)元/月", cash));
					}
				});
		
		findViewById(R.id.layout1_img1).setOnClickListener(this);
		findViewById(R.id.btn1).setOnClickListener(this);
	}

	private void initData() {
		Intent it = getIntent();
		source = it.getStringExtra("source");
		dto = (HouseDto) it.getSerializableExtra("dto");
		color1 = this.getResources().getColor(R.color.app_line_color2);// 进度条颜色
		color2 = this.getResources().getColor(R.color.app_text_color2);
		color3 = this.getResources().getColor(R.color.white);// 滑块下面文字颜色
		color4 = this.getResources().getColor(R.color.transparent);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn1) {
			goUpdatePrice();
		} else if (id == R.id.layout1_img1){
			AppUtils.callPhone(this, "400-0000-000");
		}
	}

	private void goUpdatePrice() {
		// Dragging back to index 0 also gives 0, so zero can never be submitted.
		if (cash == 0) {
			showToast("请选择新租金价格");
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("houseId", dto.houseId);
			map.put("userId", db.getConfigItem("uid"));
			map.put("price", String.valueOf(cash));
			getData(map, 39, 1);
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			colseDialog();
			switch (operType) {
			case 39:
				UserDto udto= (UserDto) obj;
				if(udto!=null){
					if("1".equals(udto.result)){	
						// Success handling is delayed by 100 ms on a Handler bound to the main
						// thread. Result code 2 tells the calling screen that the price changed.
						new Handler().postDelayed(new Runnable(){			     
						     @Override
						     public void run() {
						    	showToast("修改价格成功");
						 		setResult(2);
						 		finish();
						     }
						}, 100);
					}
					else{
						showToast(udto.message);
					}
				}
				else{
					showToast(R.string.http_no_net_tip);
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

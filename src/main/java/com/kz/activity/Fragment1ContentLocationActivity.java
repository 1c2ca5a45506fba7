/*
 * Shows the address, community, region and coordinates of the HouseDto passed as the "dto" extra.
 * Each text field falls back to "未知" when it is empty or holds the literal "null".
 */
package com.kz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.kz.dto.HouseDto;

/**
 * 房源位置: 地址, 小区, 区域和坐标 (source "0": 从房源详情进入)
 */
public class Fragment1ContentLocationActivity extends BaseActivity {

	private HouseDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location_main);
		((TextView) findViewById(R.id.head_layout_text)).setText("房源位置");
		// The extra has to be a serialized HouseDto, because every field below is read straight
		// from it.
		dto = (HouseDto) getIntent().getSerializableExtra("dto");

		((TextView) findViewById(R.id.tv1)).setText(text(dto.houseAddr));
		((TextView) findViewById(R.id.tv2)).setText(text(dto.comunityName));
		((TextView) findViewById(R.id.tv3)).setText(text(dto.regionName));
		// 经纬度都为0表示没有坐标
		if (dto.lng == 0 && dto.lat == 0) {
			((TextView) findViewById(R.id.tv4)).setText("未知");
		} else {
			((TextView) findViewById(R.id.tv4)).setText("经度 " + dto.lng + "  纬度 " + dto.lat);
		}
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	/**
	 * Same rule as the comparison screen's text helper, but with "未知" as the placeholder.
	 */
	private String text(String str) {
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			return "未知";
		}
		return str;
	}

	@Override
	public void init() {

	}
}

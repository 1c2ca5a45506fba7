/*
 * Reads two house ids from the launching intent, sends them as request 6 through getData, and
 * draws the reply when refresh is called back with operation 6. The reply list is read as house 1
 * then house 2, and the first entry's result decides success. A missing second entry still shows
 * house 1, with "-" in the right column. showHouses fills the names and pictures, then rebuilds
 * the table through addRow. Small formatters turn empty, "null" or out-of-range values into "-".
 */
package com.kz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 房源比较: 用传入的两个房源ID请求比较数据 (任务6), 两套房源左右对照显示
 */
public class Fragment1CompareContentActivity extends BaseActivity {

	private String id1, id2;
	private TextView tv1, tv2, msgTv;
	private ImageView img1, img2;
	/**
	 * Container that showHouses empties and refills with one row per compared attribute.
	 */
	private LinearLayout contentLayout;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_compare_content);
		((TextView) findViewById(R.id.head_layout_text)).setText("房源比较");
		id1 = getIntent().getStringExtra("id1");
		id2 = getIntent().getStringExtra("id2");
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		msgTv = (TextView) findViewById(R.id.tv_content);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		options = Options.getListOptions2();
		imageLoader = ImageLoader.getInstance();
		// The image loader is a shared singleton and must be configured before displayImage is
		// used, so it is configured here only if no earlier screen has done it.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
		}

		// LinkedHashMap keeps insertion order, so id1 is sent before id2.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id1", id1);
		map.put("id2", id2);
		getData(map, 6);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		try {
			// param[0] is the operation code given to getData and param[1] the parsed reply, or
			// null when the request failed; a cast error falls into the catch below and leaves the
			// screen as it was.
			int operType = (Integer) param[0];
			Object obj = param[1];
			// The loading dialog is closed before any branch, so it goes away on success and on
			// failure alike.
			colseDialog();
			switch (operType) {
			case 6:
				if (obj == null) {
					showMessage("网络连接异常,请检查网络");
					showToast("网络连接异常,请检查网络");
					break;
				}
				List<HouseDto> li = (List<HouseDto>) obj;
				if (li.size() == 0) {
					showMessage("没有找到要比较的房源");
				} else if (!"1".equals(li.get(0).result)) {
					showMessage(li.get(0).message);
				} else {
					// 只有第一条带 result, 第二套房源可能没有返回
					HouseDto h1 = li.get(0);
					HouseDto h2 = li.size() > 1 ? li.get(1) : null;
					showHouses(h1, h2);
					if (h2 == null) {
						showMessage("只找到一套房源, 无法比较");
					} else {
						msgTv.setVisibility(View.GONE);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMessage(String msg) {
		msgTv.setVisibility(View.VISIBLE);
		msgTv.setText(msg);
	}

	private void showHouses(HouseDto h1, HouseDto h2) {
		tv1.setText(text(h1.houseName));
		imageLoader.displayImage(h1.housePic, img1, options);
		if (h2 != null) {
			tv2.setText(text(h2.houseName));
			imageLoader.displayImage(h2.housePic, img2, options);
		} else {
			tv2.setText("-");
		}
		// Old rows are removed first, so a second reply replaces the table instead of appending a
		// copy.
		contentLayout.removeAllViews();
		addRow("价格", price(h1), h2 == null ? "-" : price(h2));
		addRow("区域", region(h1), h2 == null ? "-" : region(h2));
		addRow("地址", text(h1.houseAddr), h2 == null ? "-" : text(h2.houseAddr));
		// Coded fields go through label, which maps a 1-based code string to the matching Constant
		// array entry.
		addRow("租住类型", label(Constant.rentTypeArray, h1.rentType), h2 == null ? "-" : label(Constant.rentTypeArray, h2.rentType));
		addRow("面积", area(h1), h2 == null ? "-" : area(h2));
		addRow("户型", structure(h1), h2 == null ? "-" : structure(h2));
		addRow("装修", label(Constant.decorationArray, h1.decoration), h2 == null ? "-" : label(Constant.decorationArray, h2.decoration));
		addRow("楼层", floor(h1), h2 == null ? "-" : floor(h2));
		addRow("朝向", label(Constant.towardsArray2, h1.towards), h2 == null ? "-" : label(Constant.towardsArray2, h2.towards));
		addRow("付款方式", label(Constant.payTypeArray, h1.payType), h2 == null ? "-" : label(Constant.payTypeArray, h2.payType));
		addRow("设施", facilities(h1), h2 == null ? "-" : facilities(h2));
	}

	/**
	 * Each cell has width 0, so only its weight sizes it: 1:2:2 gives the label a fifth of the row
	 * and each house two fifths.
	 */
	private void addRow(String name, String value1, String value2) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(20, 16, 20, 16);
		row.addView(cell(name, 1, Color.parseColor("#999999")));
		row.addView(cell(value1, 2, Color.parseColor("#333333")));
		row.addView(cell(value2, 2, Color.parseColor("#333333")));
		contentLayout.addView(row);
	}

	private TextView cell(String str, int weight, int color) {
		TextView tv = new TextView(this);
		tv.setText(str);
		tv.setTextSize(14);
		tv.setTextColor(color);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	/**
	 * An empty string and the literal text "null" both count as missing and show as "-".
	 */
	private String text(String str) {
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			return "-";
		}
		return str;
	}

	/**
	 * 编码从1开始, 取 array[code-1]
	 */
	private String label(String[] array, String code) {
		// Example: code "2" gives array[1]; code "0" gives index -1, and a null or non-numeric
		// code makes parseInt throw; both end in the catch and return "-".
		try {
			return array[Integer.parseInt(code) - 1];
		} catch (Exception e) {
			return "-";
		}
	}

	private String price(HouseDto h) {
		// Example: price "2500" gives "2500元/月"; a missing price gives a bare "-" rather than
		// "-元/月".
		return "-".equals(text(h.price)) ? "-" : h.price + "元/月";
	}

	private String area(HouseDto h) {
		return "-".equals(text(h.area)) ? "-" : h.area + "㎡";
	}

	private String region(HouseDto h) {
		// Unlike price, both parts are always joined, so a known region with no community shows
		// the region followed by " -".
		return (text(h.regionName) + " " + text(h.comunityName));
	}

	private String structure(HouseDto h) {
		// Each part is filled in on its own, so room "2", hall missing and toilet "1" give
		// "2室-厅1卫".
		return text(h.structureRoom) + "室" + text(h.structureHall) + "厅" + text(h.structureToilet) + "卫";
	}

	private String floor(HouseDto h) {
		// The top floor comes first: topFloor "18" and houseFloor "6" give "18/6层".
		return text(h.topFloor) + "/" + text(h.houseFloor) + "层";
	}

	// 设施编码以逗号分隔, 取 Constant.contentArray[编码-1]
	private String facilities(HouseDto h) {
		if ("-".equals(text(h.houseHold))) {
			return "-";
		}
		StringBuilder sb = new StringBuilder();
		// Example: "1, 3,x" yields contentArray[0] and contentArray[2] joined by one space,
		// because the trimmed "3" still parses and "x" turns into "-" and is dropped; if every
		// code drops out, the result is "-".
		for (String code : h.houseHold.split(",")) {
			String name = label(Constant.contentArray, code.trim());
			if (!"-".equals(name)) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(name);
			}
		}
		return sb.length() > 0 ? sb.toString() : "-";
	}
}

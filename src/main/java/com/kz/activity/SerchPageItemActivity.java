/*
 * Filter screen for a house-listing search: the user picks a rent type, decoration, room count,
 * sort order, a price range on a RangeBar and a city and district on two linked wheels. The
 * current choices live in public static fields, and most of them are also saved to the "serchinfo"
 * preferences and restored by initView. The city and district wheels are built from the JSON
 * config item "area" read through DbSqliteService, and the district wheel is rebuilt whenever the
 * city changes. Pressing search packs the filters into an ordered string list, sets it as the
 * activity result with code 200 and finishes. Reset clears the saved choices, runs initView again
 * and forces every row back to its first option.
 */
package com.kz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.KzApplication;
import com.kz.adapter.MainHouseInfoListAdapter;
import com.kz.dto.HouseDto;
import com.kz.dto.OrderDto;
import com.kz.service.DbSqliteService;
import com.kz.service.MainService;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.view.MultiDirectionSlidingDrawer;
import com.kz.view.wheel.OnWheelChangedListener;
import com.kz.view.wheel.WheelView;
import com.kz.view.wheel.adapters.ArrayWheelAdapter;
import com.kz.view.wheel.bean.DistrictModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerchPageItemActivity extends Activity implements View.OnClickListener {
	/**
	 * The option rows are layout1 (three rent types), layout4 (six decorations), layout5 (five
	 * room counts) and layout6 (three sorts). A row shows its choice by giving the chosen view the
	 * order background and color2, while its siblings get a transparent background and color4.
	 */
	private TextView layout1Tv1, layout1Tv2, layout1Tv3, layout2Tv1, layout3Tv1, layout4Tv1, layout4Tv2, layout4Tv3, layout4Tv4,
			layout4Tv5, layout4Tv6, layout5Tv1, layout5Tv2, layout5Tv3, layout5Tv4, layout5Tv5, layout6Tv1, layout6Tv2, layout6Tv3;
	private Button but_reinstall, searchBtn1;
	/**
	 * color1 is the bar colour, color2 the highlight for selected text, pins and selector, color3
	 * the pin text and color4 the text of unselected options.
	 */
	private int color1, color2, color3, color4;

	public static final String COM_CHANGE_CITY = "com.kz.search.info.success";
	public static final String COM_OWNER_COMMENT = "com.kz.owner.commit.success";
	public static final String COM_COLLECTION = "com.kz.change.collection";

	private DbSqliteService db;
	public SharedPreferences sp;
	private View layout2layout, failedView, failedBtn, ownerBtnLayout, ownerBtn1, showLeft;
	private ImageLoader imageLoader;
	private MultiDirectionSlidingDrawer mDrawer;
	private volatile boolean showTopView = false;

	private BroadcastReceiver mainInfoReceiver;
	private Context mContext;

	// 搜索区域
	public static String rentType = "0", decoration = "0", room = "0", sort = "0";
	/**
	 * Price bounds in the same units as the RangeBar tick values. They are static, so when
	 * initView finds the default range saved it leaves them at whatever value they already hold.
	 */
	public static int minPrice = 0, maxPrice = 20000;
	public static final int MIN_PRICE = 0, MAX_PRICE = 20000;

	// 价格区间
	private RangeBar rangeBar;

	public final static int HTTP_REQUEST_SUCCESS = -1;
	public final static int HTTP_REQUEST_ERROR = 0;

	/**
	 * Sent as "pagesize" by getOwnerHouse.
	 */
	private final int pageSize = 20;// 房源列表
	/**
	 * 1-based page index. refreshData, onRefresh and the search button reset it to 1.
	 */
	private int page = 1;

	private Handler mHandler = new Handler();

	// 地区
	protected String[] mAreaDatas;
	/**
	 * City name to its district names, in JSON order, so an index into the array equals a position
	 * on the district wheel.
	 */
	protected Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * Key is city name and district name joined with no separator; the value is the district id
	 * from the "area" config.
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	protected String mCurrentAreaName;// 市
	protected String mCurrentDistrictName;// 区
	/**
	 * "0" stands for the whole city. It is the second element of the search result list.
	 */
	protected String mCurrentZipCode = "0";// 区编号
	// 滑动控件
	private View layout7;
	private WheelView layout7Area, layout7District;
	private MainHouseInfoListAdapter mAdapter;// 列表适配器
	private List<HouseDto> list;
	private ImageView mTitleCountImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_search_item);
		initView();
	}

	/**
	 * 初始化程序
	 */
	private void initView() {
		mContext = KzApplication.getContext();
		// The keys in this file are rentType, room, sort, leftPinIndex and rightPinIndex (these
		// two hold price values, not indices), AreaCurrItem, DistrictCurrItem, mCurrentAreaName
		// and mCurrentDistrictName.
		sp = mContext.getSharedPreferences("serchinfo", Context.MODE_PRIVATE);
		// 创建数据库
		db = new DbSqliteService(mContext);
		layout1Tv1 = (TextView) findViewById(R.id.layout1_tv1);
		layout1Tv2 = (TextView) findViewById(R.id.layout1_tv2);
		layout2layout = findViewById(R.id.layout2_layout);
		layout2layout.setOnClickListener(this);
		layout2Tv1 = (TextView) findViewById(R.id.layout2_tv1);
		layout1Tv3 = (TextView) findViewById(R.id.layout1_tv3);
		layout3Tv1 = (TextView) findViewById(R.id.layout3_tv1);
		// 颜色
		color1 = getResources().getColor(R.color.app_line_color2);
		color2 = getResources().getColor(R.color.app_text_color2);
		color3 = getResources().getColor(R.color.white);
		color4 = getResources().getColor(R.color.app_text_color);
		// 价格区间
		rangeBar = (RangeBar) findViewById(R.id.bar);
		// Ticks run from 0 to 20000 in steps of 200, which gives 101 ticks with indices 0 to 100,
		// so setRangePinsByIndices(0, 100) puts the pins at both ends. Tick index i stands for
		// price 200 * i; for example, index 15 is 3000.
		rangeBar.setTickStart(MIN_PRICE);
		rangeBar.setTickEnd(MAX_PRICE);
		rangeBar.setTickInterval(200f);// 刻度间隔
		rangeBar.setBarWeight(6);
		rangeBar.setConnectingLineWeight(4);
		rangeBar.setPinRadius(getResources().getDimension(R.dimen.rangerbar_text_size));
		rangeBar.setBarColor(color1);
		rangeBar.setConnectingLineColor(color2);
		rangeBar.setPinTextColor(color3);
		rangeBar.setPinColor(color2);
		rangeBar.setTickColor(getResources().getColor(R.color.transparent));
		rangeBar.setSelectorColor(color2);
		rangeBar.setRangePinsByIndices(0, 100);
		// Pins and label move only when the saved range is narrower than the full range, for
		// example 1000 to 8000 shows "租金(1000~8000)元". With the defaults the label keeps the text
		// the layout gives it.
		float FminPrice = sp.getFloat("leftPinIndex", 0);
		float FmaxPrice = sp.getFloat("rightPinIndex", 20000);
		if (FminPrice > 0 || FmaxPrice < 20000) {
			rangeBar.setRangePinsByValue(FminPrice, FmaxPrice);
			minPrice = (int) FminPrice;
			maxPrice = (int) FmaxPrice;
			layout3Tv1.setText(String.format("租金(%s~%s)元", (int) FminPrice, (int) FmaxPrice));
		}
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,
					String rightPinValue) {
				// The pin values are tick labels such as "3000". They are saved before clamping,
				// and clamping then keeps the static bounds inside 0 to 20000. If both pins sit at
				// the ends the label reads "不限"; otherwise it shows the two numbers.
				minPrice = Integer.parseInt(leftPinValue);
				maxPrice = Integer.parseInt(rightPinValue);
				SharedPreferences.Editor edit = sp.edit();
				edit.putFloat("leftPinIndex", minPrice);
				edit.putFloat("rightPinIndex", maxPrice);
				edit.commit();
				if (minPrice <= MIN_PRICE) {
					minPrice = MIN_PRICE;
				}
				if (maxPrice >= MAX_PRICE) {
					maxPrice = MAX_PRICE;
				}
				if (minPrice == MIN_PRICE && maxPrice == MAX_PRICE) {
					layout3Tv1.setText("租金(不限)");
				} else {
					layout3Tv1.setText(String.format("租金(%s~%s)元", minPrice, maxPrice));
				}
			}
		});
		// 房源信息
		layout4Tv1 = (TextView) findViewById(R.id.layout4_tv1);
		layout4Tv2 = (TextView) findViewById(R.id.layout4_tv2);
		layout4Tv3 = (TextView) findViewById(R.id.layout4_tv3);
		layout4Tv4 = (TextView) findViewById(R.id.layout4_tv4);
		layout4Tv5 = (TextView) findViewById(R.id.layout4_tv5);
		layout4Tv6 = (TextView) findViewById(R.id.layout4_tv6);
		layout5Tv1 = (TextView) findViewById(R.id.layout5_tv1);
		layout5Tv2 = (TextView) findViewById(R.id.layout5_tv2);
		layout5Tv3 = (TextView) findViewById(R.id.layout5_tv3);
		layout5Tv4 = (TextView) findViewById(R.id.layout5_tv4);
		layout5Tv5 = (TextView) findViewById(R.id.layout5_tv5);
		layout6Tv1 = (TextView) findViewById(R.id.layout6_tv1);
		layout6Tv2 = (TextView) findViewById(R.id.layout6_tv2);
		layout6Tv3 = (TextView) findViewById(R.id.layout6_tv3);
		searchBtn1 = (Button) findViewById(R.id.btn1);
		but_reinstall = (Button) findViewById(R.id.but_reinstall);

		layout1Tv1.setOnClickListener(this);
		layout1Tv2.setOnClickListener(this);
		layout1Tv3.setOnClickListener(this);
		layout4Tv1.setOnClickListener(this);
		layout4Tv2.setOnClickListener(this);
		layout4Tv3.setOnClickListener(this);
		layout4Tv4.setOnClickListener(this);
		layout4Tv5.setOnClickListener(this);
		layout4Tv6.setOnClickListener(this);
		layout5Tv1.setOnClickListener(this);
		layout5Tv2.setOnClickListener(this);
		layout5Tv3.setOnClickListener(this);
		layout5Tv4.setOnClickListener(this);
		layout5Tv5.setOnClickListener(this);
		layout6Tv1.setOnClickListener(this);
		layout6Tv2.setOnClickListener(this);
		layout6Tv3.setOnClickListener(this);

		// 地区选择
		layout7 = findViewById(R.id.layout7);
		layout7Area = (WheelView) findViewById(R.id.layout7_area);
		layout7District = (WheelView) findViewById(R.id.layout7_district);
		// A new city rebuilds the district list with isFirst false, which selects that city's
		// first district. The city index is saved so initWheelView can restore it.
		layout7Area.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatedistricts(false);
				int AreaCurrItem = layout7Area.getCurrentItem();
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("AreaCurrItem", AreaCurrItem);
				edit.commit();
			}
		});

		layout7District.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes the district array that updatedistricts gave this wheel as its
				// adapter, so it matches the current city's array.
				mCurrentDistrictName = mAreaDatasMap.get(mCurrentAreaName)[newValue];
				// Resolves the id by city and district name through mZipcodeDatasMap. A name
				// missing from the map yields null here.
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentAreaName + mCurrentDistrictName);
				// Refreshes the label and saves both names to the preferences.
				updateAreaContent();
				int DistrictCurrItem = layout7District.getCurrentItem();
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("DistrictCurrItem", DistrictCurrItem);
				edit.commit();
			}
		});
		// Runs after both wheel listeners are attached and after sp and layout2Tv1 are set,
		// because updatedistricts writes the label and reads the saved positions.
		initWheelView();
		searchBtn1.setOnClickListener(this);
		but_reinstall.setOnClickListener(this);
		// 搜索历史
		String strRentType = rentType = sp.getString("rentType", "0");// 出租方式
		if ("0".equals(strRentType)) {
			layout1Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv2.setBackgroundResource(R.color.transparent);
			layout1Tv3.setBackgroundResource(R.color.transparent);
			layout1Tv1.setTextColor(color2);
			layout1Tv2.setTextColor(color4);
			layout1Tv3.setTextColor(color4);
		} else if ("1".equals(strRentType)) {
			layout1Tv1.setBackgroundResource(R.color.transparent);
			layout1Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv3.setBackgroundResource(R.color.transparent);
			layout1Tv1.setTextColor(color4);
			layout1Tv2.setTextColor(color2);
			layout1Tv3.setTextColor(color4);
		} else if ("2".equals(strRentType)) {
			layout1Tv1.setBackgroundResource(R.color.transparent);
			layout1Tv2.setBackgroundResource(R.color.transparent);
			layout1Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv1.setTextColor(color4);
			layout1Tv2.setTextColor(color4);
			layout1Tv3.setTextColor(color2);
		}

		// Room codes "0" to "4" map to layout5Tv1 to layout5Tv5 in order.
		String strRoom = room = sp.getString("room", "0");// 室
		if ("0".equals(strRoom)) {
			layout5Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color2);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if ("1".equals(strRoom)) {
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color2);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if ("2".equals(strRoom)) {
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color2);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if ("3".equals(strRoom)) {
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color2);
			layout5Tv5.setTextColor(color4);
		} else if ("4".equals(strRoom)) {
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color2);
		}

		// Sort codes are not in view order: layout6Tv1 is "0", layout6Tv2 is "3" and layout6Tv3 is
		// "2", matching onClick.
		String strSort = sort = sp.getString("sort", "0");// 排序 默认 is 0
		if ("0".equals(strSort)) {
			layout6Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv2.setBackgroundResource(R.color.transparent);
			layout6Tv3.setBackgroundResource(R.color.transparent);
			layout6Tv1.setTextColor(color2);
			layout6Tv2.setTextColor(color4);
			layout6Tv3.setTextColor(color4);
		} else if ("3".equals(strSort)) {
			layout6Tv1.setBackgroundResource(R.color.transparent);
			layout6Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv3.setBackgroundResource(R.color.transparent);
			layout6Tv1.setTextColor(color4);
			layout6Tv2.setTextColor(color2);
			layout6Tv3.setTextColor(color4);
		} else if ("2".equals(strSort)) {
			layout6Tv1.setBackgroundResource(R.color.transparent);
			layout6Tv2.setBackgroundResource(R.color.transparent);
			layout6Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv1.setTextColor(color4);
			layout6Tv2.setTextColor(color4);
			layout6Tv3.setTextColor(color2);
		}

	}

	private final int interval = 200;

	/**
	 * After 500 ms, reads the "owner" config item and reloads from page 1 without a dialog. "0"
	 * loads the owner list (task 27), "1" loads the house list (task 2), and any other value does
	 * nothing.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String owner = db.getConfigItem("owner");
				page = 1;
				if ("0".equals(owner)) {
					getOwnerHouse(27, 0, 0);// 业主
				} else if ("1".equals(owner)) {
					getHouseInfoList(2, 0, 0);// 房源
				}
			}
		}, 500);
	}

	/**
	 * 根据当前的市，更新区WheeView信息
	 */
	private void updatedistricts(boolean isFirst) {
		// Reads mAreaDatas, so initWheelView must have filled it first.
		mCurrentAreaName = mAreaDatas[layout7Area.getCurrentItem()];// 市
		String[] districts = mAreaDatasMap.get(mCurrentAreaName);// 区
		if (districts.length > 0) {
			sp.getString("mCurrentDistrictName", "");
			// A new city on the area wheel starts at its first district.
			mCurrentDistrictName = isFirst ? sp.getString("mCurrentDistrictName", "") : districts[0];
		}
		// Key is city plus district. When the key is absent, for example a restored empty name
		// leaving only the city, the zip code becomes null.
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentAreaName + mCurrentDistrictName);// 区编号
		if (districts == null) {
			districts = new String[] { "" };
		}
		layout7District.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), districts));
		// 恢复区设置
		if (isFirst && sp.contains("DistrictCurrItem")) {
			int districtCurrItem = sp.getInt("DistrictCurrItem", 0);
			layout7District.setCurrentItem(districtCurrItem);
		} else {
			layout7District.setCurrentItem(0);
		}

		// 判断区县是否有值
		if ((sp.getString("mCurrentAreaName", "") == null || "".equals(sp.getString("mCurrentAreaName", ""))) && isFirst) {
			layout2Tv1.setText("全" + db.getConfigItem("cityName"));
			mCurrentZipCode = "0";
		} else {
			updateAreaContent();
		}

	}

	/**
	 * 更新信息内容显示
	 */
	private void updateAreaContent() {
		// Builds "city    district" from the current fields and saves each non-empty name. If both
		// saved names are then present, the label uses them joined by two spaces and writes both
		// again. If not, it falls back to the built text, and it is left unchanged when both are
		// empty.
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(mCurrentAreaName)) {
			sb.append(mCurrentAreaName);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("mCurrentAreaName", mCurrentAreaName);
			edit.commit();
		}
		if (!TextUtils.isEmpty(mCurrentDistrictName)) {
			sb.append("    " + mCurrentDistrictName);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("mCurrentDistrictName", mCurrentDistrictName);
			edit.commit();
		}

		if (!TextUtils.isEmpty(sp.getString("mCurrentDistrictName", "")) && !TextUtils.isEmpty(sp.getString("mCurrentAreaName", ""))) {
			layout2Tv1.setText(sp.getString("mCurrentAreaName", mCurrentAreaName) + "  "
					+ sp.getString("mCurrentDistrictName", mCurrentDistrictName));
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("mCurrentDistrictName", mCurrentDistrictName);
			edit.commit();
			edit = sp.edit();
			edit.putString("mCurrentAreaName", mCurrentAreaName);
			edit.commit();
		} else if (!TextUtils.isEmpty(sb.toString())) {
			layout2Tv1.setText(sb.toString());
		}
	}

	protected void initWheelView() {
		// Expects JSON of the form {returnCode, data:[{name, children:[{id, name}]}]}. The wheels
		// are filled only when returnCode is "1". Both maps are cleared first, so after a parse
		// error (caught and printed) they stay empty and the wheels keep their earlier adapters.
		String content = db.getConfigItem("area");
		if (mAreaDatasMap != null) {
			mAreaDatasMap.clear();
		}
		if (mZipcodeDatasMap != null) {
			mZipcodeDatasMap.clear();
		}
		if (!TextUtils.isEmpty(content)) {
			try {
				OrderDto dto = new OrderDto();
				JSONObject jo = new JSONObject(content);
				dto.result = jo.getString("returnCode");
				if ("1".equals(dto.result)) {
					JSONArray ja = jo.getJSONArray("data");
					if (ja != null) {
						// Position i here is the area wheel position that is saved as
						// AreaCurrItem.
						mAreaDatas = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo2 = ja.getJSONObject(i);
							String cityName = jo2.getString("name");
							JSONArray ja2 = jo2.getJSONArray("children");
							String[] distrinctNameArray = new String[ja2.length()];
							DistrictModel[] distrinctArray = new DistrictModel[ja2.length()];
							for (int j = 0; j < ja2.length(); j++) {
								String id = ja2.getJSONObject(j).getString("id");
								String name = ja2.getJSONObject(j).getString("name");
								DistrictModel districtModel = new DistrictModel(name, id);
								distrinctArray[j] = districtModel;
								distrinctNameArray[j] = districtModel.getName();
								// The zip map is keyed by city and district name, so two cities
								// may share a district name.
								mZipcodeDatasMap.put(cityName + name, id);
							}
							mAreaDatas[i] = cityName;
							mAreaDatasMap.put(cityName, distrinctNameArray);
						}
					}
					// 市
					layout7Area.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), mAreaDatas));
					layout7Area.setVisibleItems(5);
					// A saved index of 0 and the default lead to the same call.
					int areaCurrItem = sp.getInt("AreaCurrItem", 0);
					if (areaCurrItem != 0) {
						layout7Area.setCurrentItem(areaCurrItem);
					} else {
						layout7Area.setCurrentItem(0);
					}
					layout7District.setVisibleItems(5);
					// Must follow setCurrentItem on the area wheel, since updatedistricts reads
					// the restored city from it.
					updatedistricts(true); // 区
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// At most one branch of this first chain runs: it sets one filter code and restyles that
		// row. Everything after the chain runs on every click.
		if (v == layout1Tv1) {
			rentType = "0";
			layout1Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv2.setBackgroundResource(R.color.transparent);
			layout1Tv3.setBackgroundResource(R.color.transparent);
			layout1Tv1.setTextColor(color2);
			layout1Tv2.setTextColor(color4);
			layout1Tv3.setTextColor(color4);
		} else if (v == layout1Tv2) {
			rentType = "1";
			layout1Tv1.setBackgroundResource(R.color.transparent);
			layout1Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv3.setBackgroundResource(R.color.transparent);
			layout1Tv1.setTextColor(color4);
			layout1Tv2.setTextColor(color2);
			layout1Tv3.setTextColor(color4);
		} else if (v == layout1Tv3) {
			rentType = "2";
			layout1Tv1.setBackgroundResource(R.color.transparent);
			layout1Tv2.setBackgroundResource(R.color.transparent);
			layout1Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv1.setTextColor(color4);
			layout1Tv2.setTextColor(color4);
			layout1Tv3.setTextColor(color2);
		} else if (v == layout4Tv1) {
			decoration = "0";
			layout4Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv2.setBackgroundResource(R.color.transparent);
			layout4Tv3.setBackgroundResource(R.color.transparent);
			layout4Tv4.setBackgroundResource(R.color.transparent);
			layout4Tv5.setBackgroundResource(R.color.transparent);
			layout4Tv6.setBackgroundResource(R.color.transparent);
			layout4Tv1.setTextColor(color2);
			layout4Tv2.setTextColor(color4);
			layout4Tv3.setTextColor(color4);
			layout4Tv4.setTextColor(color4);
			layout4Tv5.setTextColor(color4);
			layout4Tv6.setTextColor(color4);
		} else if (v == layout4Tv2) {
			decoration = "1";
			layout4Tv1.setBackgroundResource(R.color.transparent);
			layout4Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv3.setBackgroundResource(R.color.transparent);
			layout4Tv4.setBackgroundResource(R.color.transparent);
			layout4Tv5.setBackgroundResource(R.color.transparent);
			layout4Tv6.setBackgroundResource(R.color.transparent);
			layout4Tv1.setTextColor(color4);
			layout4Tv2.setTextColor(color2);
			layout4Tv3.setTextColor(color4);
			layout4Tv4.setTextColor(color4);
			layout4Tv5.setTextColor(color4);
			layout4Tv6.setTextColor(color4);
		} else if (v == layout4Tv3) {
			decoration = "2";
			layout4Tv1.setBackgroundResource(R.color.transparent);
			layout4Tv2.setBackgroundResource(R.color.transparent);
			layout4Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv4.setBackgroundResource(R.color.transparent);
			layout4Tv5.setBackgroundResource(R.color.transparent);
			layout4Tv6.setBackgroundResource(R.color.transparent);
			layout4Tv1.setTextColor(color4);
			layout4Tv2.setTextColor(color4);
			layout4Tv3.setTextColor(color2);
			layout4Tv4.setTextColor(color4);
			layout4Tv5.setTextColor(color4);
			layout4Tv6.setTextColor(color4);
		} else if (v == layout4Tv4) {
			decoration = "3";
			layout4Tv1.setBackgroundResource(R.color.transparent);
			layout4Tv2.setBackgroundResource(R.color.transparent);
			layout4Tv3.setBackgroundResource(R.color.transparent);
			layout4Tv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv5.setBackgroundResource(R.color.transparent);
			layout4Tv6.setBackgroundResource(R.color.transparent);
			layout4Tv1.setTextColor(color4);
			layout4Tv2.setTextColor(color4);
			layout4Tv3.setTextColor(color4);
			layout4Tv4.setTextColor(color2);
			layout4Tv5.setTextColor(color4);
			layout4Tv6.setTextColor(color4);
		} else if (v == layout4Tv5) {
			decoration = "4";
			layout4Tv1.setBackgroundResource(R.color.transparent);
			layout4Tv2.setBackgroundResource(R.color.transparent);
			layout4Tv3.setBackgroundResource(R.color.transparent);
			layout4Tv4.setBackgroundResource(R.color.transparent);
			layout4Tv5.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv6.setBackgroundResource(R.color.transparent);
			layout4Tv1.setTextColor(color4);
			layout4Tv2.setTextColor(color4);
			layout4Tv3.setTextColor(color4);
			layout4Tv4.setTextColor(color4);
			layout4Tv5.setTextColor(color2);
			layout4Tv6.setTextColor(color4);
		} else if (v == layout4Tv6) {
			decoration = "5";
			layout4Tv1.setBackgroundResource(R.color.transparent);
			layout4Tv2.setBackgroundResource(R.color.transparent);
			layout4Tv3.setBackgroundResource(R.color.transparent);
			layout4Tv4.setBackgroundResource(R.color.transparent);
			layout4Tv5.setBackgroundResource(R.color.transparent);
			layout4Tv6.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout4Tv1.setTextColor(color4);
			layout4Tv2.setTextColor(color4);
			layout4Tv3.setTextColor(color4);
			layout4Tv4.setTextColor(color4);
			layout4Tv5.setTextColor(color4);
			layout4Tv6.setTextColor(color2);
		} else if (v == layout5Tv1) {
			room = "0";
			layout5Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color2);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if (v == layout5Tv2) {
			room = "1";
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color2);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if (v == layout5Tv3) {
			room = "2";
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color2);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
		} else if (v == layout5Tv4) {
			room = "3";
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color2);
			layout5Tv5.setTextColor(color4);
		} else if (v == layout5Tv5) {
			room = "4";
			layout5Tv1.setBackgroundResource(R.color.transparent);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv1.setTextColor(color4);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color2);
		} else if (v == layout6Tv1) {
			sort = "0";
			layout6Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv2.setBackgroundResource(R.color.transparent);
			layout6Tv3.setBackgroundResource(R.color.transparent);
			layout6Tv1.setTextColor(color2);
			layout6Tv2.setTextColor(color4);
			layout6Tv3.setTextColor(color4);
		} else if (v == layout6Tv2) {
			sort = "3";
			layout6Tv1.setBackgroundResource(R.color.transparent);
			layout6Tv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv3.setBackgroundResource(R.color.transparent);
			layout6Tv1.setTextColor(color4);
			layout6Tv2.setTextColor(color2);
			layout6Tv3.setTextColor(color4);
		} else if (v == layout6Tv3) {
			sort = "2";
			layout6Tv1.setBackgroundResource(R.color.transparent);
			layout6Tv2.setBackgroundResource(R.color.transparent);
			layout6Tv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv1.setTextColor(color4);
			layout6Tv2.setTextColor(color4);
			layout6Tv3.setTextColor(color2);
		}
		// 保存历史记录
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("rentType", rentType);
		edit.putString("room", room);
		edit.putString("sort", sort);
		edit.commit();
		// getHouseInfoList sets the result before finish, so the caller receives the filters when
		// this screen closes. The exit animation replaces the default transition.
		if (v == searchBtn1) {
			updateTitleContent();
			page = 1;
			getHouseInfoList(2, 1, 0);
			finish();
			overridePendingTransition(0, R.anim.exit_leftttoight);
		}
		// 地区选择
		else if (v == layout2layout) {
			// The picker panel toggles only after area data has loaded.
			if (mAreaDatas != null && mAreaDatas.length != 0) {
				if (layout7.getVisibility() == View.VISIBLE) {
					layout7.setVisibility(View.GONE);
				} else {
					layout7.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == but_reinstall) {
			// 清除缓存
			SharedPreferences.Editor edit1 = sp.edit();
			edit1.putString("rentType", "0");
			edit1.putString("room", "0");
			edit1.putString("sort", "0");
			edit1.putInt("AreaCurrItem", 0);
			edit1.putInt("DistrictCurrItem", 0);
			edit1.remove("mCurrentAreaName");
			edit1.remove("mCurrentDistrictName");
			edit1.commit();
			rentType = "0";
			room = "0";
			sort = "0";
			initView();
			// 置为默认值
			layout1Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout1Tv2.setBackgroundResource(R.color.transparent);
			layout1Tv3.setBackgroundResource(R.color.transparent);
			layout1Tv1.setTextColor(color2);
			layout1Tv2.setTextColor(color4);
			layout1Tv3.setTextColor(color4);
			// Puts both wheels back on their first entries after initView has restored them from
			// the reset positions.
			layout7Area.setCurrentItem(0);
			layout7District.setCurrentItem(0);
			// The label reads "不限  全" plus the configured city name.
			layout2Tv1.setText("不限  全" + db.getConfigItem("cityName"));
			rangeBar.setTickStart(MIN_PRICE);
			rangeBar.setTickEnd(MAX_PRICE);
			rangeBar.setTickInterval(200f);
			rangeBar.setBarWeight(6);
			rangeBar.setConnectingLineWeight(4);
			rangeBar.setPinRadius(getResources().getDimension(R.dimen.rangerbar_text_size));
			rangeBar.setBarColor(color1);
			rangeBar.setConnectingLineColor(color2);
			rangeBar.setPinTextColor(color3);
			rangeBar.setPinColor(color2);
			rangeBar.setTickColor(getResources().getColor(R.color.transparent));
			rangeBar.setSelectorColor(color2);
			// Puts the pins back at tick indices 0 and 100, the full 0 to 20000 range.
			rangeBar.setRangePinsByIndices(0, 100);
			layout5Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout5Tv2.setBackgroundResource(R.color.transparent);
			layout5Tv3.setBackgroundResource(R.color.transparent);
			layout5Tv4.setBackgroundResource(R.color.transparent);
			layout5Tv5.setBackgroundResource(R.color.transparent);
			layout5Tv1.setTextColor(color2);
			layout5Tv2.setTextColor(color4);
			layout5Tv3.setTextColor(color4);
			layout5Tv4.setTextColor(color4);
			layout5Tv5.setTextColor(color4);
			layout6Tv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			layout6Tv2.setBackgroundResource(R.color.transparent);
			layout6Tv3.setBackgroundResource(R.color.transparent);
			layout6Tv1.setTextColor(color2);
			layout6Tv2.setTextColor(color4);
			layout6Tv3.setTextColor(color4);
			// Reuses the decoration branch to set decoration to "0" and restyle its row. This also
			// rewrites the three preference keys with their default values.
			onClick(layout4Tv1);// 装修: 不限
		}
	}

	// 重新获取要刷新的数据内容
	public void refreshData(String owner) {
		// Same dispatch on "owner" as onRefresh, but it runs at once, shows a dialog and clears
		// the current list first.
		if (list != null) {
			list.clear();
		}
		page = 1;
		if ("0".equals(owner)) {
			getOwnerHouse(27, 1, 0);// 业主
		} else if ("1".equals(owner)) {
			getHouseInfoList(2, 1, 0);// 房源
		}
	}

	/**
	 * 业主列表
	 * 
	 * @param task
	 */
	public void getOwnerHouse(int task, int showDialog, int model) {
		// LinkedHashMap keeps the parameters in insertion order: userId, page, pagesize. With
		// model 1 it asks for page + 1 without changing page, for example page 3 requests "4".
		LogUtil.e("getOwnerHouse|" + page);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", db.getConfigItem("uid"));
		map.put("page", String.valueOf(model == 1 ? page + 1 : page));
		map.put("pagesize", String.valueOf(pageSize));
		((MainActivity) MainService.getActivityByName("MainActivity")).getData(map, task, showDialog);
	}

	private ArrayList<String> value;

	public void updateTitleContent() {
		// Builds a summary from the configured city name and each filter that is not "0", each
		// followed by three spaces. Codes index the Constant arrays, for example room "2" reads
		// Constant.roomArray2[2], and a narrowed price range adds text such as "1000 ~ 5000".
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(db.getConfigItem("cityName"))) {
			sb.append(db.getConfigItem("cityName") + "   ");
		}
		if (!"0".equals(rentType)) {
			sb.append(Constant.rentTypeArray2[Integer.parseInt(rentType)] + "   ");
		}
		if (!"0".equals(decoration)) {
			sb.append(Constant.decorationArray2[Integer.parseInt(decoration)] + "   ");
		}
		if (!"0".equals(room)) {
			sb.append(Constant.roomArray2[Integer.parseInt(room)] + "   ");
		}
		if (!"0".equals(sort)) {
			sb.append(Constant.sortArray2[Integer.parseInt(sort)] + "   ");
		}
		if (minPrice != MIN_PRICE || MAX_PRICE != maxPrice) {
			sb.append(String.format("%d ~ %d", minPrice, maxPrice));
		}
	}

	/**
	 * 房源列表
	 * 
	 * @param task
	 * @param showDialog
	 */
	public void getHouseInfoList(int task, int showDialog, int model) {
		// Makes no request here. It puts seven strings in a fixed order (rentType, zip code, min
		// price, max price, decoration, room, sort) under "mapData" with result code 200, so the
		// receiver must read them by position. For example, rent "1" over the whole city, full
		// price range, room "2" and sort "3" gives [1, 0, 0, 20000, 0, 2, 3].
		LogUtil.e("getHouseInfoList:page|" + page);
		// 查询条件
		Intent mIntent = new Intent();
		value = new ArrayList<String>();
		value.add(rentType);
		value.add(mCurrentZipCode);
		value.add(String.valueOf(minPrice));
		value.add(String.valueOf(maxPrice));
		value.add(decoration);
		value.add(room);
		value.add(sort);
		mIntent.putStringArrayListExtra("mapData", value);
		setResult(200, mIntent);
	}

	// 返回主页面
	public void onclickBack(View view) {
		// Starts MainActivity with the exit animation and does not finish this activity.
		Intent intent = new Intent(SerchPageItemActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(0, R.anim.exit_leftttoight);
	}
}

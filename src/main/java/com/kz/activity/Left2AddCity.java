/*
 * Lets the user pick a city in one of three ways: from four fixed hot cities, from a
 * current-location entry filled by Baidu location, or from the full city list read from the
 * database. initData must run before initView, which reads both lists. The list adapter builds the
 * letter index that the side letter bar uses to jump, and a floating overlay window shows the
 * touched letter briefly. Every accepted pick writes cityName and cityCode to the config table and
 * goes through doClickCity, which leaves the screen according to the source extra and queues task
 * 32 to fetch the city's areas; refresh stores that reply as the area config and broadcasts it.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.kz.dto.CityDto;
import com.kz.service.MainService;
import com.kz.service.Task;
import com.kz.util.LogUtil;
import com.kz.view.CityLetterListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 城市列表
 */
public class Left2AddCity extends BaseActivity implements BDLocationListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<CityDto> allCityList;
	private ArrayList<CityDto> hotCityList;
	private ListView listView;
	private CityLetterListView letterListView;
	/**
	 * Maps an index letter to the first list position with that letter; ListAdapter's constructor
	 * rebuilds it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the city list; it holds a letter only at the first position of each letter
	 * group and null elsewhere.
	 */
	private String[] sections;
	private Handler mHandler;
	private LinearLayout lcnCityLayout;
	private TextView overlay;
	private OverlayThread overlayThread;
	private TextView lcnCity;
	private TextView hotCityTv1;
	private TextView hotCityTv2;
	private TextView hotCityTv3;
	private TextView hotCityTv4;
	/**
	 * Shown in the location row until the first fix arrives; a tap on the row before then matches
	 * no open city.
	 */
	private String cityName = "正在定位..."; 
	private String cityCode;
	private LocationClientOption option;
	private LocationClient client;
	/**
	 * Intent extra that decides how doClickCity leaves the screen.
	 */
	private String source;
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_lelt1);
		((TextView) findViewById(R.id.head_layout_text)).setText("切换城市");
		initData();
		initView();
		initLocation();
		overridePendingTransition(R.anim.enter_righttoleft,R.anim.noanim);
	}
	
	private void initData() {
		if (hotCityList != null) {
			hotCityList.clear();
		}
		
		source = getIntent().getStringExtra("source");
		// Positions 0 to 3 map to hotCityTv1 to hotCityTv4, but onClick only saves the first two.
		hotCityList = new ArrayList<CityDto>();
		CityDto city = new CityDto("北京", "", "121");
		hotCityList.add(city);
		CityDto city1 = new CityDto("天津", "", "332");
		hotCityList.add(city1);
		CityDto city2 = new CityDto("上海", "", "3");
		hotCityList.add(city2);
		CityDto city3 = new CityDto("重庆", "", "4");
		hotCityList.add(city3);
		allCityList = db.selectCityList();
		// Sorted by first pinyin letter. Collections.sort is stable, so cities sharing a letter
		// keep the database order, and the adapter's letter index relies on this grouping.
		Collections.sort(allCityList, comparator);
	}

	private void initView() {
		mHandler = new Handler();
		alphaIndexer = new HashMap<String, Integer>();
		lcnCityLayout = (LinearLayout) findViewById(R.id.location_city_layout);
		lcnCity = (TextView) findViewById(R.id.location_city_tv);
		hotCityTv1 = (TextView) findViewById(R.id.location_hot_city_tv1);
		hotCityTv2 = (TextView) findViewById(R.id.location_hot_city_tv2);
		hotCityTv3 = (TextView) findViewById(R.id.location_hot_city_tv3);
		hotCityTv4 = (TextView) findViewById(R.id.location_hot_city_tv4);
		hotCityTv1.setText(hotCityList.get(0).name);
		hotCityTv2.setText(hotCityList.get(1).name);
		hotCityTv3.setText(hotCityList.get(2).name);
		hotCityTv4.setText(hotCityList.get(3).name);
		lcnCityLayout.setOnClickListener(this);
		hotCityTv1.setOnClickListener(this);
		hotCityTv2.setOnClickListener(this);
		hotCityTv3.setOnClickListener(this);
		hotCityTv4.setOnClickListener(this);
		initOverlay();
		listView = (ListView) findViewById(R.id.list_view);
		letterListView = (CityLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Constructing the adapter replaces alphaIndexer and fills sections, so it has to come
		// after the list is sorted.
		adapter = new ListAdapter(mContext, allCityList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void initLocation() {
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A 5000 ms scan span would repeat fixes, but onReceiveLocation stops the client at its
		// first callback.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		client = new LocationClient(mContext);
		client.registerLocationListener(this);
		client.setLocOption(option);
		client.start();
		client.requestLocation();
	}
	

	@Override
	public void onReceiveLocation(BDLocation bdl) {
		if (client != null) {
			client.stop();
		}
		// A latitude of Double.MIN_VALUE counts as a fix without a position and is treated like a
		// null result.
		if (bdl == null || (bdl != null && bdl.getLatitude() == Double.MIN_VALUE)) {
			cityName = "定位失败";
		} else {
			cityName = bdl.getCity();
			cityCode = bdl.getCityCode();
		}
		
		lcnCity.setText(cityName);
	}

	private void initOverlay() {
		overlayThread = new OverlayThread();
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is added as its own non-touchable, non-focusable application window, so it
		// floats over the list without taking input; onDestroy removes it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	
	Comparator comparator = new Comparator<CityDto>() {

		@Override
		public int compare(CityDto lhs, CityDto rhs) {
			// Only the first pinyin character is compared. For example, beijing and baoding tie on
			// b and keep their order. Every pinyi needs at least one character for substring to
			// succeed.
			String a = lhs.pinyi.substring(0, 1);
			String b = rhs.pinyi.substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}
	};
	
	private class LetterListViewListener implements CityLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters that have no city are ignored. For a known letter, the list jumps to its
			// first city and the overlay shows that letter. Any earlier hide is cancelled, so the
			// overlay disappears 1500 ms after the last touch.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(overlayThread);
				mHandler.postDelayed(overlayThread, 1500);
			}
		}

	}
	
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Turns a pinyin string into its index key. Null or blank gives #, a lone dash gives &, a
	 * leading Latin letter gives that letter in upper case, and anything else gives #. For
	 * example, tianjin gives T.
	 */
	private String getAlpha(String str) {
		String sortStr;
		if (str == null) {
			return "#";
		}
		if (str.equals("-")) {
			return "&";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			sortStr = (c + "").toUpperCase();
		} else {
			sortStr = "#";
		}
		return sortStr;
	}
	
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CityDto> list;

		public ListAdapter(Context context, List<CityDto> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// A position gets an index entry only when its letter differs from the one before it.
			// For pinyin beijing, baoding, tianjin, the index becomes B at 0 and T at 2, and
			// sections holds B, null, T.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).pinyi);
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).pinyi) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).pinyi);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows carry their holder in the tag, so findViewById runs only when a row is
			// first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_city_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityDto c = list.get(position);
			holder.name.setText(c.name);
			// Uses the same previous-row test as the constructor, so a letter header shows only on
			// the first city of each group.
			String currentStr = getAlpha(c.pinyi);
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).pinyi) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setText(currentStr);
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the first two hot cities are saved. The other two, and any located city not
		// containing 天津, get the not-opened toast.
		if (v == hotCityTv1 ) {
			db.modifyConfigItem("cityName", hotCityList.get(0).name);
			db.modifyConfigItem("cityCode", hotCityList.get(0).code);
			LogUtil.e("CITY_NAME:" + hotCityList.get(0).name);
			doClickCity();
		
		} else if (v == hotCityTv2 ) {
			db.modifyConfigItem("cityName", hotCityList.get(1).name);
			db.modifyConfigItem("cityCode", hotCityList.get(1).code);
			LogUtil.e("CITY_NAME:" + hotCityList.get(1).name);
			doClickCity();
		
		} else if (v == hotCityTv3 )  {
			showToast("城市暂未开通!");
			
		} else if (v == hotCityTv4 ) {
			showToast("城市暂未开通!");
			
		} else if (v == lcnCityLayout) {
			// cityName is empty only when the location service returned no city name; the
			// placeholder and failure texts fall through to the check below.
			if (TextUtils.isEmpty(cityName)) {
				showToast("定位失败，请手动选择城市!");
			} else {
				if (cityName.contains("天津")) {
					db.modifyConfigItem("cityName", "天津");
					db.modifyConfigItem("cityCode", "332");
					doClickCity();
				} else {
					showToast("城市暂未开通!");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Only names containing 北京 or 天津 are accepted, and they are saved with fixed codes
		// matching the hot city entries rather than the row's own code.
		if (allCityList.get(pos).name.contains("北京")) {
			db.modifyConfigItem("cityName", "北京");
			db.modifyConfigItem("cityCode", "121");
			doClickCity();
		} else if (allCityList.get(pos).name.contains("天津")) {
			db.modifyConfigItem("cityName", "天津");
			db.modifyConfigItem("cityCode", "332");
			doClickCity();
			
		} else {
			showToast("城市暂未开通!");
			return;
		}
	}
	
	private void doClickCity() {
		LogUtil.e("doClickCity source:" + source);
		// Sources 0 and 2 start MainActivity, and sources 1 and 3 return result codes 2 and 5 to
		// the caller; any other source stays on this screen. finish() does not end this method, so
		// the area request below still runs.
		if ("0".equals(source)) {
			Intent it = new Intent(mContext, MainActivity.class);
			startActivity(it);
			finish();
			
		} else if ("1".equals(source)) {
			setResult(2);
			finish();
			
		} else if ("2".equals(source)) {
			Intent it = new Intent(mContext, MainActivity.class);
			startActivity(it);
			finish();
			
		} else if ("3".equals(source)) {
			setResult(5);
			finish();
		}
		// Task 32 is queued only when the stored cityCode is not 0, and its reply arrives in
		// refresh.
		if (!"0".equals(db.getConfigItem("cityCode"))) {
			//取片区
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityCode", db.getConfigItem("cityCode"));
			Task task = new Task(32, map);
			MainService.newTask(task);
		}
	}
	

	@Override
	public void init() {

	}

	

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
				case 32:
					if (obj != null) {
						LogUtil.e("left2Area");
						// A non-null reply is stored as the area config before the broadcast, so
						// receivers read the new value. A reply of another type throws into the
						// catch, and nothing is stored.
						db.modifyConfigItem("area", (String)obj);
						
						sendBroadcast(new Intent("com.kz.search.info.success"));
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

	@Override
	protected void onDestroy() {
		// The location client may still wait for its first fix, and the letter overlay is a window
		// of its own: both go with the screen.
		client.stop();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}
}

/*
 * One screen with two lists that share the title and tipTv: communities of the configured city
 * (request 9) and houses of a chosen community (request 10). Tapping a community calls getHouses,
 * and the reply fills houseList and swaps the lists through showHouses. Back, from the key or the
 * title bar, swaps back through showCommunities instead of leaving. Tapping a house opens
 * Fragment1ContentActivity with that row's fields as extras.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按小区找房: 列出当前城市有房源的小区及房源数 (任务9), 选一个小区列出它的房源 (任务10)
 */
public class RightPoiSearch extends BaseActivity {

	private TextView headTv, tipTv;
	private ListView commListView, houseListView;
	private List<HouseDto> commList, houseList;
	private BaseAdapter commAdapter, houseAdapter;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Last summary line of the community list. tipTv is overwritten with house counts, so
	 * showCommunities puts this text back; it starts empty, so the first showCommunities clears
	 * the tip.
	 */
	private String commTip = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_map_main);
		inflater = LayoutInflater.from(this);
		headTv = (TextView) findViewById(R.id.head_layout_text);
		headTv.setText("小区找房");
		tipTv = (TextView) findViewById(R.id.tv1);
		commListView = (ListView) findViewById(R.id.listView);
		houseListView = (ListView) findViewById(R.id.list_view);

		options = Options.getListOptions2();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
		}

		commList = new ArrayList<HouseDto>();
		// Community rows reuse HouseDto: houseName holds the community name, houseId its id (sent
		// as comunityId), and houseCount its number of houses.
		commAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return commList.size();
			}

			@Override
			public Object getItem(int pos) {
				return commList.get(pos);
			}

			@Override
			public long getItemId(int pos) {
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// There is no view holder, so findViewById runs on every bind of a recycled row.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_map_ponit_item, null);
				}
				HouseDto dto = commList.get(pos);
				((TextView) convertView.findViewById(R.id.tv1)).setText(dto.houseName);
				((TextView) convertView.findViewById(R.id.tv2)).setText(dto.houseCount + "套");
				return convertView;
			}
		};
		commListView.setAdapter(commAdapter);
		commListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				getHouses(commList.get(pos));
			}
		});

		houseList = new ArrayList<HouseDto>();
		houseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return houseList.size();
			}

			@Override
			public Object getItem(int pos) {
				return houseList.get(pos);
			}

			@Override
			public long getItemId(int pos) {
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_activity_poisarch_item, null);
				}
				HouseDto dto = houseList.get(pos);
				((TextView) convertView.findViewById(R.id.tv1)).setText(dto.houseName);
				// The line is built as region, then the rent type label, then the area, each
				// separated by two spaces; for example, rentType "1" and area "80" append
				// rentTypeArray[0] and "80㎡".
				StringBuilder sb = new StringBuilder(dto.regionName);
				if (!TextUtils.isEmpty(dto.rentType)) {
					sb.append("  ").append(Constant.rentTypeArray[Integer.parseInt(dto.rentType) - 1]);
				}
				if (!TextUtils.isEmpty(dto.area)) {
					sb.append("  ").append(dto.area).append("㎡");
				}
				((TextView) convertView.findViewById(R.id.tv2)).setText(sb.toString());
				((TextView) convertView.findViewById(R.id.tv3)).setText(dto.price + "元/月");
				ImageView img = (ImageView) convertView.findViewById(R.id.img1);
				// Clearing the picture on rows without one stops a recycled row from keeping the
				// previous house's photo.
				if (!TextUtils.isEmpty(dto.housePic)) {
					imageLoader.displayImage(dto.housePic, img, options);
				} else {
					img.setImageDrawable(null);
				}
				return convertView;
			}
		};
		houseListView.setAdapter(houseAdapter);
		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				HouseDto dto = houseList.get(pos);
				Intent it = new Intent(mContext, Fragment1ContentActivity.class);
				it.putExtra("houseName", dto.houseName);
				it.putExtra("houseId", dto.houseId);
				it.putExtra("price", dto.price);
				it.putExtra("housePic", dto.housePic);
				it.putExtra("regionName", dto.regionName);
				// 1: 从找房页进入
				it.putExtra("source", 1);
				startActivity(it);
			}
		});

		// The community list is shown first with an empty tip and is filled when reply 9 arrives.
		showCommunities();
		getCommunities();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	/**
	 * 当前城市的小区 (任务9)
	 */
	private void getCommunities() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// City code and name come from the local config, so the list follows whatever city is
		// stored there.
		map.put("cityCode", db.getConfigItem("cityCode"));
		map.put("cityName", db.getConfigItem("cityName"));
		getData(map, 9);
	}

	/**
	 * 小区里的房源 (任务10)
	 */
	private void getHouses(HouseDto comm) {
		// The title switches to the community name before the reply arrives; a failed request
		// resets it in refresh.
		headTv.setText(comm.houseName);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("comunityId", comm.houseId);
		// Only page "1" is requested; no later page is fetched on this screen.
		map.put("page", "1");
		getData(map, 10);
	}

	private void showCommunities() {
		headTv.setText("小区找房");
		tipTv.setText(commTip);
		houseListView.setVisibility(View.GONE);
		commListView.setVisibility(View.VISIBLE);
	}

	private void showHouses() {
		commListView.setVisibility(View.GONE);
		houseListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			colseDialog();
			switch (operType) {
			case 9:
				if (obj != null) {
					List<HouseDto> li = (List<HouseDto>) obj;
					// Old entries are cleared before the result check, so an error reply empties
					// the list instead of leaving stale communities.
					commList.clear();
					// As elsewhere, result "1" on the first element marks success; for example, 12
					// entries give the city name followed by "共12个小区".
					if (li.size() > 0 && "1".equals(li.get(0).result)) {
						commList.addAll(li);
						commTip = db.getConfigItem("cityName") + " 共" + li.size() + "个小区";
					} else if (li.size() > 0) {
						commTip = li.get(0).message;
					} else {
						commTip = "暂无小区";
					}
					commAdapter.notifyDataSetChanged();
				} else {
					// On a network failure the previous list is kept and only the tip changes.
					commTip = "网络连接异常,请检查网络";
					showToast(commTip);
				}
				tipTv.setText(commTip);
				break;
			case 10:
				if (obj != null) {
					List<HouseDto> li = (List<HouseDto>) obj;
					houseList.clear();
					if (li.size() > 0 && "1".equals(li.get(0).result)) {
						houseList.addAll(li);
						tipTv.setText("共" + li.size() + "套房源");
					} else if (li.size() > 0) {
						tipTv.setText(li.get(0).message);
					} else {
						tipTv.setText("该小区暂无房源");
					}
					houseAdapter.notifyDataSetChanged();
					// Even an empty or error reply switches to the house list, so its message is
					// shown there and back returns to the communities.
					showHouses();
				} else {
					// On a network failure the screen stays on the community list and undoes the
					// title set in getHouses.
					headTv.setText("小区找房");
					showToast("网络连接异常,请检查网络");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 房源列表时, 返回回到小区列表
	@Override
	public void onclickBack(View v) {
		// The visibility of houseListView is the screen's only mode flag, and both back paths
		// check it.
		if (houseListView.getVisibility() == View.VISIBLE) {
			showCommunities();
		} else {
			super.onclickBack(v);
		}
	}

	@Override
	public void onBackPressed() {
		if (houseListView.getVisibility() == View.VISIBLE) {
			showCommunities();
		} else {
			super.onBackPressed();
		}
	}
}

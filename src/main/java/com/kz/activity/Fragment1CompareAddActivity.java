/*
 * Lists rental houses that match the filters held in TenantFragment's static fields, so the user
 * can pick one to add to the comparison stored in db. Requests go out through getData with code 7
 * for a fresh first page and 8 for the next page. The replies return through refresh, which passes
 * them to refreshHouseList or addMoreHouseList. Both drop houses already stored for comparison and
 * share list, mAdapter and the page counter. Tapping a row saves that house, sets result code 2
 * and closes the screen.
 */
package com.kz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kz.adapter.CompareAddListAdapter;
import com.kz.dto.HouseDto;
import com.kz.fragment.TenantFragment;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 比较 添加完成 
 *
 */
public class Fragment1CompareAddActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private String houseId;
	private String houseName;
	private XListView listView;
	private CompareAddListAdapter mAdapter;
	/**
	 * This is the same object given to mAdapter, so the screen only updates when this list is
	 * changed in place and notifyDataSetChanged is called.
	 */
	private List<HouseDto> list;
	private LinearLayout leftLayout;//返回键
	/**
	 * Delays list requests and the back button's reappearance by 500 ms.
	 */
	private Handler mHandler;
	
	//分页的size
	private final int pageSize=20;
	//当前页数
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_compare_add);
		((TextView) findViewById(R.id.tv1)).setText("添加房屋");
		// Overwrites the default title set just above when the city name or at least one filter
		// adds text.
		updateTitle();
		leftLayout=(LinearLayout) findViewById(R.id.layout1);
		leftLayout.setOnClickListener(this);
		houseId = getIntent().getStringExtra("id");
		LogUtil.e("houseId:"+houseId);
		houseName = getIntent().getStringExtra("houseName");
		LogUtil.e("houseName:"+houseName);
		listView=(XListView) findViewById(R.id.mListView);
		list = new ArrayList<HouseDto>();
		mAdapter=new CompareAddListAdapter(mContext, list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// Load more stays off until a first page arrives holding a full pageSize of rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		mHandler = new Handler();
		// Code 7 asks for page 1, and the reply is handled in refresh.
		getHouseCompareList(7);
		
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		
	}
	
	public void updateTitle() {
		StringBuffer sb=new StringBuffer();
		// A value of "0" means nothing is set, so that part is skipped; each filter below follows
		// the same rule.
		if (!"0".equals(db.getConfigItem("cityName"))) {
			sb.append(db.getConfigItem("cityName")+"   ");
		}if (!"0".equals(TenantFragment.rentType)) {
			// Each filter is a numeric string used as an index into its display array, so rentType
			// "2" shows rentTypeArray2[2].
			sb.append(Constant.rentTypeArray2[Integer.parseInt(TenantFragment.rentType)]+"   ");
		}if (!"0".equals(TenantFragment.decoration)) {
			sb.append(Constant.decorationArray2[Integer.parseInt(TenantFragment.decoration)]+"   ");
		}if (!"0".equals(TenantFragment.room)) {
			sb.append(Constant.roomArray2[Integer.parseInt(TenantFragment.room)]+"   ");
		}if (!"0".equals(TenantFragment.sort)) {
			sb.append(Constant.sortArray2[Integer.parseInt(TenantFragment.sort)]+"   ");
		}if (TenantFragment.MIN_PRICE!=TenantFragment.minPrice||TenantFragment.MAX_PRICE!=TenantFragment.maxPrice) {
			sb.append(String.format("%d ~ %d", TenantFragment.minPrice,TenantFragment.maxPrice));
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			((TextView) findViewById(R.id.tv1)).setText(sb.toString());
		}
	}
	
	@Override
	protected void onResume() {
		// The back button reappears 500 ms after resuming; finish hides it again.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				leftLayout.setVisibility(View.VISIBLE);
			}
		}, 500);
		super.onResume();
	    TCAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (v==leftLayout) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		leftLayout.setVisibility(View.INVISIBLE);
		super.finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The list positions are shifted by one against list, so position 1 maps to list.get(0);
		// position 0 is the pull-to-refresh header.
		if (pos>0&&(pos-1)<list.size()) {
			// Stores the tapped house as a compare entry, and result code 2 tells the calling
			// screen that one was added.
			db.insertCompareInfo(list.get(pos-1));
			setResult(2);
			finish();
		}
	}

	@Override
	public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					getHouseCompareList(7);
				}
			}, 500);
	}

	@Override
	public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					getHouseCompareList(8);
				}
			}, 500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    TCAgent.onPause(this);
	}

	@Override
	public void init() {}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		try {
			// param[0] holds the operation code (7 refresh, 8 load more) and param[1] the result
			// list; a null list is treated as a network failure.
			int operType=(Integer) param[0];
			Object obj=param[1];
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			List<HouseDto> li;
			switch (operType) {
			case 7:
				if (obj!=null) {
					li = (List<HouseDto>)obj;
					// A reply counts as data only when its first element's result field is "1"; an
					// empty list or any other value shows the no-data toast.
					if (li.size()>0&&"1".equals(li.get(0).result)) {
						refreshHouseList((List<HouseDto>)obj);
					}else {
						listView.stopRefresh();
						listView.setRefreshTime("刚刚");
						showToast("没有相关房源数据");
					}
				}else {
					listView.stopRefresh();
					listView.setRefreshTime("刚刚");
					showToast("请您检查网络,网路连接异常");
				}
				break;
				
			case 8:
				if (obj!=null) {
					li = (List<HouseDto>)obj;
					if (li.size()>0&&"1".equals(li.get(0).result)) {
						addMoreHouseList((List<HouseDto>)obj);
					}else {
						listView.stopLoadMore();
						listView.setRefreshTime("刚刚");
						showToast("没有更多房源数据");
					}
				}else {
					listView.stopLoadMore();
					listView.setRefreshTime("刚刚");
					showToast("请您检查网络,网路连接异常");
				}
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, such as a failed cast, is only printed.
			e.printStackTrace();
		}
	}
	
	public void getHouseCompareList(int task){
		LogUtil.e("getHouseCompareList:page|"+page);
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("rentType", TenantFragment.rentType);
		// The filter's minimum and maximum prices are sent under the minArea and maxArea keys.
		map.put("minArea", String.valueOf(TenantFragment.minPrice));
		map.put("maxArea", String.valueOf(TenantFragment.maxPrice));
		map.put("decoration", TenantFragment.decoration);
		map.put("room", TenantFragment.room);
		map.put("sort", TenantFragment.sort);
		map.put("cityName", db.getConfigItem("cityName"));
		map.put("cityCode", db.getConfigItem("cityCode"));
		// Load more asks for the page after the last loaded one, so with page 1 the request
		// carries page 2; refresh asks for page 1. The page counter itself changes only after the
		// reply is handled.
		map.put("page", String.valueOf(task==8?page+1:1));
		map.put("pagesize", String.valueOf(pageSize));
		getData(map, task, 0);
	}
	
	/**
	 * 刷新加载的房源列表
	 */
	public void refreshHouseList(List<HouseDto> li){
		System.out.println("sssssssssssssssssssssss====="+li.get(0).toString());
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
		
		// Fewer rows than pageSize (20) means nothing more is available, so load more turns off; a
		// full page turns it on.
		if (li!=null&&li.size()<pageSize) {
			listView.setPullLoadEnable(false);
		}else {
			listView.setPullLoadEnable(true);
		}
		if (li==null||li.size()<=0) {
		}else {
			// Rows whose houseId is already in the stored compare list are dropped before display.
			List<HouseDto> colList = db.selectCompareList();
			// 去掉已加入对比的房源
			for (HouseDto h : colList) {
				for (int i = 0; i < li.size(); i++) {
					if (h.houseId.equals(li.get(i).houseId)) {
						li.remove(i);
					}
				}
				
			}
			list.clear();
			list.addAll(li);
			mAdapter.notifyDataSetChanged();
		}
		// Resets the counter so the next load more requests page 2.
		page=1;
		
	}
	/**
	 * 加载更多房源
	 * @param li
	 */
	public void addMoreHouseList(List<HouseDto> li){
		System.out.println("gggggggggggggggggggggggggg"+li.get(0).toString());
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		
		if (li!=null&&li.size()<pageSize) {
			listView.setPullLoadEnable(false);
		}else {
			listView.setPullLoadEnable(true);
		}
		
		// Filtering runs before the append, so already-compared rows never reach list.
		List<HouseDto> colList = db.selectCompareList();
		// 去掉已加入对比的房源
		for (HouseDto h : colList) {
			for (int i = 0; i < li.size(); i++) {
				if (h.houseId.equals(li.get(i).houseId)) {
					li.remove(i);
				}
			}
			
		}
		if (li==null||li.size()<=0) {
		}else {
			list.addAll(li);
			mAdapter.notifyDataSetChanged();
		}
		// Advances even when filtering left nothing to add, so the next load more moves past this
		// page.
		page++;//加载成功才加
	}
	
}

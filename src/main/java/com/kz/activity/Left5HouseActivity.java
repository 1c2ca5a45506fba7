/*
 * Shows two swipeable tabs of house lists in a ViewPager, switched either by swiping or by tapping
 * the tv1/tv2 headers. Tab 0 is filled straight from db.selectCollectionList(), while tab 1 is
 * filled by a network request (operation 18) whose reply arrives in refresh(). initData decides
 * for each tab whether to reload. The pull-to-refresh listeners call it after a short delay, and
 * onPageSelected calls it when a tab becomes visible. Tapping a row opens Fragment1ContentActivity
 * with that house's fields and source 2.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.adapter.MyHouseListAdapter;
import com.kz.adapter.ViewPageAdapter;
import com.kz.dto.HouseDto;
import com.kz.view.DecoratorViewPager;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的房源
 */
public class Left5HouseActivity extends BaseActivity implements View.OnClickListener {
	

	//两个按钮对象
	private TextView tv1,tv2;
	
	private ViewPageAdapter mAdapter;
	private DecoratorViewPager viewPager;

	/**
	 * Each adapter wraps the list with the same number. The lists are cleared and refilled in
	 * place rather than replaced, so the adapters always point at the current data.
	 */
	private MyHouseListAdapter adapter1,adapter2;
	private XListView listView1,listView2;
	private Handler mHandler;
	
	private List<HouseDto> list1,list2;
	
	private List<View> listViews;
	private View view1,view2;
	
	private ImageView error_img1,error_img2;
	private String owner,uid;
	
	private int source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left5);
		mHandler =new Handler();
		((TextView)findViewById(R.id.head_layout_text)).setText("我的房源");
		
		source = getIntent().getIntExtra("source", -1);
       
		// Sent as userId in the tab 1 request.
		uid = db.getConfigItem("uid");
		//是否是房东
		owner = db.getConfigItem("owner");
		
		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		
		
		viewPager = (DecoratorViewPager) findViewById(R.id.vp);

		listViews =new ArrayList<View>();
		
		LayoutInflater layoutInflater = getLayoutInflater() ;
		view1 = layoutInflater.inflate(R.layout.layout_left5_item,null);
		error_img1 = (ImageView)view1.findViewById(R.id.error_img_1);
		listView1 = (XListView)view1.findViewById(R.id.listView);
		
		// Tab 0 has rows as soon as the screen opens, so selecting it later does not reload unless
		// the list is empty.
		list1 = db.selectCollectionList();
		adapter1= new MyHouseListAdapter(mContext, list1);
		listView1.setAdapter(adapter1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 位置0是下拉刷新的头部
				if(pos!=0){ 
					Intent it = new Intent(mContext,Fragment1ContentActivity.class);
					it.putExtra("houseName", list1.get(pos-1).houseName);
					it.putExtra("houseId", list1.get(pos-1).houseId);
					it.putExtra("price", list1.get(pos-1).price);
					it.putExtra("housePic", list1.get(pos-1).housePic);
					// Tab 0 passes houseAddr under the regionName key, whereas tab 1 passes the
					// item's regionName field.
					it.putExtra("regionName", list1.get(pos-1).houseAddr);
					it.putExtra("source", 2);
					startActivity(it);
				}
			}
		});
		listView1.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The reload runs on the main thread 500 ms later through mHandler. For tab 0,
				// initData then stops the refresh header itself.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						initData(listView1, 0, true);
					}
				}, 500);
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		// 设置是否可以上拉刷新
		listView1.setPullLoadEnable(false);
		// 设置是否可以下拉刷新
		listView1.setPullRefreshEnable(true);
		
		
		view2 = layoutInflater.inflate(R.layout.layout_left5_item,null);
		error_img2 = (ImageView)view2.findViewById(R.id.error_img_2);
		listView2 = (XListView)view2.findViewById(R.id.listView);
		
		// Starts empty, so the first time page 1 is selected, initData sees an empty list and
		// fires the request.
		list2 = new ArrayList<HouseDto>();
		adapter2 = new MyHouseListAdapter(mContext, list2);
		
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if(pos!=0){ 
					Intent it = new Intent(mContext,Fragment1ContentActivity.class);
					it.putExtra("houseName", list2.get(pos-1).houseName);
					it.putExtra("houseId", list2.get(pos-1).houseId);
					it.putExtra("price", list2.get(pos-1).price);
					it.putExtra("housePic", list2.get(pos-1).housePic);
					it.putExtra("regionName", list2.get(pos-1).regionName);
					it.putExtra("source", 2);
					startActivity(it);
				}
			}
		});
		listView2.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						initData(listView2, 1, true);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// 设置是否可以上拉刷新
		listView2.setPullLoadEnable(false);
		// 设置是否可以下拉刷新
		listView2.setPullRefreshEnable(true);
		
		listViews.add(view1);
		listViews.add(view2);
		
		
		// Page index follows insertion order: view1 is page 0 and view2 is page 1, matching the
		// model numbers that onPageSelected passes to initData.
		mAdapter = new ViewPageAdapter(listViews);
		viewPager.setAdapter(mAdapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int pos) {
				// Highlights the selected header and dims the other, then lets initData load the
				// tab if it has no rows yet.
				switch (pos) {
				case 0 :
					tv1.setTextColor(getResources().getColor(R.color.app_text_color2));
					tv2.setTextColor(getResources().getColor(R.color.app_text_color3));
					
					tv1.setBackgroundResource(R.drawable.bookingdetail_cal_select);
					tv2.setBackgroundResource(R.color.transparent);
					
					
					initData(listView1, pos, false);
					
					break;
					
				case 1 :
					tv1.setTextColor(getResources().getColor(R.color.app_text_color3));
					tv2.setTextColor(getResources().getColor(R.color.app_text_color2));
					
					tv1.setBackgroundResource(R.color.transparent);
					tv2.setBackgroundResource(R.drawable.bookingdetail_cal_select);
					
					initData(listView2, pos, false);
					break;
				default:
					break;
				}
			}
		});
		
	
		// 左右动画
		this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		
		
	}
	@Override
	protected void onResume(){ 
		// Only tab 0 is reloaded on return, so coming back from another screen picks up db changes
		// there. Tab 1 keeps its last fetched rows.
		if(viewPager.getCurrentItem()==0){
			list1.clear();
			list1.addAll(db.selectCollectionList());
			adapter1.notifyDataSetChanged();
		}
	    super.onResume();
		TCAgent.onResume(this);
	}
	/**
	 * Model 0 reloads from db and ends the refresh header at once. Model 1 only starts the
	 * request, and its header is stopped later in refresh(). A tab that already has rows reloads
	 * only when isRefresh is true; for example, swiping back to tab 1 after a successful fetch
	 * does nothing.
	 */
	private void initData(XListView listview,int model,boolean isRefresh){
		if (model==0) {
			if (list1.isEmpty()||isRefresh) {
				list1.clear();
				list1.addAll(db.selectCollectionList());
				adapter1.notifyDataSetChanged();
				listview.stopRefresh();
				listview.setRefreshTime("刚刚");
			}
		}else if (model==1) {
			if (list2.isEmpty()||isRefresh) {
				getCommentInfo(isRefresh);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Changing the page triggers onPageSelected, so header styling and loading for a tap also
		// happen there.
		if(v == tv1){
			viewPager.setCurrentItem(0, true);
		}else if (v == tv2) {
			viewPager.setCurrentItem(1, true);
		}
	}
	
	/**
	 * 请求我的房源列表
	 */
   private  void getCommentInfo(boolean isDialog){
	  
	   	// Only page 1 is ever requested, which matches the disabled load-more.
	   	LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	   	
	   	map.put("userId", uid);
	   	map.put("page", "1");
		// A pull-to-refresh passes isDialog true, giving 0 as the last argument. A tab switch
		// passes false, giving 1.
		getData(map, 18, isDialog?0:1);
   }

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// Any showing dialog is closed for every reply before the operation is handled.
			if(dialog.isShowing())dialog.dismiss();
			switch (operType) {

			case 18:
				// getCommentInfoList returns an empty list when the request got no reply.
				if (obj != null && !((List<HouseDto>) obj).isEmpty()) {
					List<HouseDto> mlist = (List<HouseDto>)obj;
					// Success is signalled by result "1" on the first item. Otherwise that item's
					// message is shown in the toast.
					if (mlist.size()>0 && "1".equals(mlist.get(0).result)) {
							
						listView2.setVisibility(View.VISIBLE);
						error_img2.setVisibility(View.GONE);
                    	  refreshHouseList(mlist, listView2, list2, adapter2);
                    	  
					}else{
						// The list is hidden and the wu5 image is shown in its place. Rows from an
						// earlier success stay in list2 but are not visible until a later success
						// shows the list again.
						listView2.stopRefresh();
						listView2.setRefreshTime("刚刚");
						listView2.setVisibility(View.GONE);
						error_img2.setVisibility(View.VISIBLE);
						error_img2.setImageResource(R.drawable.wu5);
  							
						showToast(mlist.get(0).message);
					}
					

				} else {
					// A null or empty reply is treated as a network failure and shows the wu2
					// image instead.
					listView2.stopRefresh();
					listView2.setRefreshTime("刚刚");
					listView2.setVisibility(View.GONE);
					error_img2.setVisibility(View.VISIBLE);
					error_img2.setImageResource(R.drawable.wu2);
					showToast("网络连接异常,请检查网络");
				}
				

				break;
			default:
				break;
			
			}
		} catch (Exception e) {
			// An exception here, such as a reply of an unexpected type failing a cast, is printed
			// and the rest of the handling is skipped.
			e.printStackTrace();
		}

	}
	/**
	 * Always ends the refresh header, but replaces the rows only when mlist has items, so an empty
	 * result keeps the previous rows on screen.
	 */
	public void refreshHouseList(List<HouseDto> mlist,XListView listview ,List<HouseDto> m_list,MyHouseListAdapter m_adapter){
		listview.stopRefresh();
  	  listview.setRefreshTime("刚刚");
  	  
		if (mlist != null&&mlist.size()>0) {
			
			m_list.clear();
			m_list.addAll(mlist);
			m_adapter.notifyDataSetChanged();
			
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	
}

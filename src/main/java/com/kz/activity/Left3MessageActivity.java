/*
 * Shows three tabs of messages in a swipeable pager and loads each tab's list from the server the
 * first time that tab is shown. Each tab has its own list view, list, adapter and empty-state
 * image, all built in initListView. A tab is chosen by swiping or by tapping one of tv1 to tv3;
 * either way onPageSelected calls initData, which maps the tab to a request code for
 * getMessageInfo. The reply comes back through refresh with the same code, which puts the data
 * into the tab's list or shows its empty-state image. Tapping a row opens a different screen for
 * each tab.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.adapter.MessageListAdapter;
import com.kz.adapter.ViewPageAdapter;
import com.kz.dto.HouseDto;
import com.kz.dto.MessageDto;
import com.kz.view.DecoratorViewPager;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Left3MessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * uid is read from the config store in onCreate and sent as userId with every message request.
	 */
	private String uid, owner;
	private TextView tv1,tv2,tv3;
	private DecoratorViewPager viewPager;// 页卡内容
	private ViewPageAdapter mAdapter;
	private List<View> listViews; // Tab页面列表
	private Handler mHandler;
	/**
	 * Tab n owns listViewn, listn, adaptern and error_img_n. Each adapter wraps its list object,
	 * so refreshHouseList can change that list in place and then notify the adapter.
	 */
	private MessageListAdapter adapter1, adapter2,adapter3;// 自定义适配器
	private List<MessageDto> list1, list2,list3;
	private XListView listView1, listView2, listView3;
	private ImageView error_img_1, error_img_2, error_img_3;
	/**
	 * Only 0 or 1 sets the screen up. Any other value, including a missing extra (-1), only shows
	 * a toast and leaves every view and list field null.
	 */
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left3);
		((TextView) findViewById(R.id.head_layout_text)).setText("消息通知");
		mHandler = new Handler();
		source = getIntent().getIntExtra("source", -1);
		if (source != -1 && (source == 0 || source == 1)) {

			uid = db.getConfigItem("uid");
			owner = db.getConfigItem("owner");
			tv1=(TextView)findViewById(R.id.tv1);
			tv2=(TextView)findViewById(R.id.tv2);
			tv3=(TextView)findViewById(R.id.tv3);
			
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			tv3.setOnClickListener(this);

			viewPager = (DecoratorViewPager) findViewById(R.id.vp);
			listViews = new ArrayList<View>();
			// The order of these calls fixes the page indices 0, 1 and 2 that onPageSelected and
			// onClick depend on.
			listViews.add(initListView(0));
			listViews.add(initListView(1));
			listViews.add(initListView(2));

			mAdapter = new ViewPageAdapter(listViews);
			viewPager.setAdapter(mAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						tv1.setTextColor(getResources().getColor(R.color.app_text_color2));
						tv2.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv3.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv1.setBackgroundResource(R.drawable.bookingdetail_cal_select);
						tv2.setBackgroundResource(R.color.transparent);
						tv3.setBackgroundResource(R.color.transparent);
						initData(listView1, position, false);
						break;
					case 1:
						tv1.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv2.setTextColor(getResources().getColor(R.color.app_text_color2));
						tv3.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv1.setBackgroundResource(R.color.transparent);
						tv2.setBackgroundResource(R.drawable.bookingdetail_cal_select);
						tv3.setBackgroundResource(R.color.transparent);
						initData(listView2, position, false);
						break;
					case 2:
						tv1.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv2.setTextColor(getResources().getColor(R.color.app_text_color3));
						tv3.setTextColor(getResources().getColor(R.color.app_text_color2));
						tv1.setBackgroundResource(R.color.transparent);
						tv2.setBackgroundResource(R.color.transparent);
						tv3.setBackgroundResource(R.drawable.bookingdetail_cal_select);
						initData(listView3, position, false);
						break;
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Tab 0 is loaded here because onPageSelected does not fire for the starting page.
			// Passing true makes getData receive 0 as its third argument.
			initData(listView1, 0, true);
			overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		} else {
			showToast("参数异常");
		}
	}

	/**
	 * Inflates the same row layout for every page. model decides which set of tab fields is
	 * filled, and the final model is captured by the refresh runnable. It must run for models 0, 1
	 * and 2 before initData can touch list1 to list3.
	 */
	private View initListView(final int model) {
		View view = getLayoutInflater().inflate(R.layout.layout_left5_item,
				null);
		if (model == 0) {
			error_img_1 = (ImageView) view.findViewById(R.id.error_img_1);
			listView1 = (XListView) view.findViewById(R.id.listView);
			list1 = new ArrayList<MessageDto>();
			adapter1 = new MessageListAdapter(mContext, list1);
			listView1.setAdapter(adapter1);
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Position 0 is skipped and pos - 1 indexes the list, so list rows sit one
					// place after the first row of the view.
					if (pos != 0) {
						MessageDto mDto = list1.get(pos - 1);
						// Sets state to "1" and hides img2 in the tapped row at once, without a
						// reload.
						mDto.state = "1";
						view.findViewById(R.id.img2).setVisibility(View.GONE);
						// A flag of "1" opens the order list with source 1. A flag of "2" opens
						// OwnerCheckActivity with a HouseDto that carries only the house id and
						// name. Any other flag only changes the row's state.
						if ("1".equals(mDto.flag)) {
							Intent it = new Intent(mContext,
									Left4OrderActivity.class);
							it.putExtra("source", 1);
							startActivity(it);
						} else if ("2".equals(mDto.flag)) {
							Intent it = new Intent(mContext,OwnerCheckActivity.class);
							HouseDto dto=new HouseDto();
							dto.houseId=mDto.houseId;
							dto.houseName=mDto.houseName;
							it.putExtra("source","1");
							it.putExtra("dto", dto);
							startActivity(it);
						}
					}
				}
			});

			listView1.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Waits 500 ms on the main thread, then reloads with isRefresh true, so the
					// fetch runs even if the list already has items.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							initData(listView1, model, true);
						}
					}, 500);
				}

				@Override
				public void onLoadMore() {
				}
			});
			// Loading more is disabled, so pull-down refresh is the only way to reload.
			listView1.setPullLoadEnable(false);
			listView1.setPullRefreshEnable(true);
		} else if(model==1){
			error_img_2 = (ImageView) view.findViewById(R.id.error_img_2);
			listView2 = (XListView) view.findViewById(R.id.listView);
			list2 = new ArrayList<MessageDto>();
			adapter2 = new MessageListAdapter(mContext, list2);
			listView2.setAdapter(adapter2);
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					if (pos != 0) {
						list2.get(pos - 1).state = "1";
						view.findViewById(R.id.img2).setVisibility(View.GONE);
						// Tab 1 copies the message's house fields into a HouseDto and opens the
						// comment screen with it.
						Intent it = new Intent(mContext,Fragment1CommentActivity.class);
						it.putExtra("source","1");
						HouseDto dto=new HouseDto();
						MessageDto mDto=list2.get(pos - 1);
						dto.houseId=mDto.houseId;
						dto.houseName=mDto.houseName;
						dto.regionName=mDto.regionName;
						dto.rentType=mDto.rentType;
						dto.area=mDto.area;
						dto.price=mDto.price;
						dto.housePic=mDto.housePic;
						it.putExtra("dto", dto);
						startActivity(it);
					}
				}
			});

			listView2.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							initData(listView2, model, true);
						}
					}, 500);
				}

				@Override
				public void onLoadMore() {
				}
			});
			listView2.setPullLoadEnable(false);
			listView2.setPullRefreshEnable(true);
		}else if(model==2){
			error_img_3 = (ImageView) view.findViewById(R.id.error_img_3);
			listView3 = (XListView) view.findViewById(R.id.listView);
			list3 = new ArrayList<MessageDto>();
			adapter3 = new MessageListAdapter(mContext, list3);
			listView3.setAdapter(adapter3);
			listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					if (pos != 0) {
						list3.get(pos - 1).state = "1";
						view.findViewById(R.id.img2).setVisibility(View.GONE);
						// Tab 2 opens the message's actionUrl in a web view.
						Intent it = new Intent(mContext, WebViewActivity.class);
						it.putExtra("title","系统消息详情");
						it.putExtra("url", list3.get(pos-1).actionUrl);
						startActivity(it);
					}
				}
			});

			listView3.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							initData(listView3, model, true);
						}
					}, 500);
				}

				@Override
				public void onLoadMore() {
				}
			});
			listView3.setPullLoadEnable(false);
			listView3.setPullRefreshEnable(true);
		}
		return view;
	}

	/**
	 * Sets the tab-to-code mapping: model 0 uses 14, model 1 uses 16 and model 2 uses 15. A fetch
	 * happens only when the tab's list is empty or isRefresh is true.
	 */
	private void initData(XListView listview, int model, boolean isRefresh) {
		if(model == 0 && (list1.isEmpty() || isRefresh)){
			getMessageInfo(14, isRefresh);
		}else if(model == 1 && (list2.isEmpty() || isRefresh)){
			getMessageInfo(16, isRefresh);
		}else if(model == 2 && (list3.isEmpty() || isRefresh)){
			getMessageInfo(15, isRefresh);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==tv1){
			viewPager.setCurrentItem(0,true);
		}else if(v==tv2){
			viewPager.setCurrentItem(1,true);
		}else if(v==tv3){
			viewPager.setCurrentItem(2,true);
		}
	}

	
	/**
	 * Turns the code into a server type. For example, 16 sends type "2" and calls getData with
	 * code 16, using 0 as the last argument on a refresh and 1 otherwise. A code other than 14, 15
	 * or 16 sends nothing.
	 */
	private void getMessageInfo(int msgType, boolean isRefresh){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", uid);
		map.put("cityName", db.getConfigItem("cityName"));
		if (msgType == 14) {
			map.put("type", "0");
			getData(map, 14, isRefresh ? 0 : 1);
		} else if(msgType == 15){
			map.put("type", "1");
			getData(map, 15, isRefresh ? 0 : 1);
		} else if (msgType == 16) {
			map.put("type", "2");
			getData(map, 16, isRefresh ? 0 : 1);
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (operType) {
			case 14:
				if (obj != null) {
					List<MessageDto> data = (List<MessageDto>) obj;
					// A reply succeeds only if it is non-empty and its first element has result
					// "1". That first element also carries the message shown on failure.
					if (data.size() > 0 && "1".equals(data.get(0).result)) {
						listView1.setVisibility(View.VISIBLE);
						error_img_1.setVisibility(View.GONE);
						refreshHouseList(data, listView1, list1, adapter1);
					} else {
						listView1.stopRefresh();
						listView1.setRefreshTime("刚刚");
						listView1.setVisibility(View.GONE);
						error_img_1.setVisibility(View.VISIBLE);
						// A rejected reply gets a different image for each tab (wu3, wu4, wu5),
						// while a null reply uses wu2 on every tab.
						error_img_1.setImageResource(R.drawable.wu3);
						showToast(data.get(0).message);
					}
				} else {
					listView1.stopRefresh();
					listView1.setRefreshTime("刚刚");
					listView1.setVisibility(View.GONE);
					error_img_1.setVisibility(View.VISIBLE);
					error_img_1.setImageResource(R.drawable.wu2);
					showToast("网络连接异常,请检查网络");
				}
				break;
			case 15:
				if (obj != null) {
					List<MessageDto> data = (List<MessageDto>) obj;
					if (data.size() > 0 && "1".equals(data.get(0).result)) {
						listView3.setVisibility(View.VISIBLE);
						error_img_3.setVisibility(View.GONE);
						refreshHouseList(data, listView3, list3, adapter3);
					} else {
						listView3.stopRefresh();
						listView3.setRefreshTime("刚刚");
						listView3.setVisibility(View.GONE);
						error_img_3.setVisibility(View.VISIBLE);
						error_img_3.setImageResource(R.drawable.wu4);
						showToast(data.get(0).message);
					}
				} else {
					listView3.stopRefresh();
					listView3.setRefreshTime("刚刚");
					listView3.setVisibility(View.GONE);
					error_img_3.setVisibility(View.VISIBLE);
					error_img_3.setImageResource(R.drawable.wu2);
					showToast("网络连接异常,请检查网络");
				}
				
				break;
			case 16:
				if (obj != null) {
					List<MessageDto> data = (List<MessageDto>) obj;
					if (data.size() > 0 && "1".equals(data.get(0).result)) {
						listView2.setVisibility(View.VISIBLE);
						error_img_2.setVisibility(View.GONE);
						refreshHouseList(data, listView2, list2, adapter2);
					} else {
						listView2.stopRefresh();
						listView2.setRefreshTime("刚刚");
						listView2.setVisibility(View.GONE);
						error_img_2.setVisibility(View.VISIBLE);
						error_img_2.setImageResource(R.drawable.wu5);
						showToast(data.get(0).message);
					}
				} else {
					listView2.stopRefresh();
					listView2.setRefreshTime("刚刚");
					listView2.setVisibility(View.GONE);
					error_img_2.setVisibility(View.VISIBLE);
					error_img_2.setImageResource(R.drawable.wu2);
					showToast("网络连接异常,请检查网络");
				}
				
				break;
			}
		} catch (Exception e) {
			// Any exception thrown in this method, such as a failed cast, is printed and
			// swallowed, and the views stay as they were.
			e.printStackTrace();
		}
	}
	
	/**
	 * Always stops the pull-refresh indicator. The list is replaced only when data is non-empty,
	 * so an empty result keeps the old rows.
	 */
	public void refreshHouseList(List<MessageDto> data, XListView listView, List<MessageDto> list, MessageListAdapter adapter) {
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
		if (data != null && data.size()>0) {
			list.clear();
			list.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	 @Override
	 protected void onResume() {
	 super.onResume();
	 // Reports resume and pause to the TCAgent analytics SDK, with the two calls kept in pairs.
	 TCAgent.onResume(this);
	 }
	 @Override
	 protected void onPause() {
	 super.onPause();
	 TCAgent.onPause(this);
	 }
}

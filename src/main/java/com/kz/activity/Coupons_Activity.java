/*
 * Shows coupons on two pages of a DecoratorViewPager, switched by tabs tv1 and tv2. The lists are
 * built from a CouponsDto passed in the intent's "dto" extra, and the String extra "source" picks
 * the adapters. With "0", tapping coupons on page 0 toggles their selection and keeps a running
 * total; confirming returns it as "coupons" with result code 300, but totals above 200 are
 * refused. Page 1 refreshes by requesting task 88 with the user id, and refresh copies the
 * returned coupons into the shared dto before redrawing.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kz.adapter.MyCouponsListAdapter;
import com.kz.adapter.MyCouponsListAdapter2;
import com.kz.adapter.MyCouponsListAdapter3;
import com.kz.adapter.ViewPageAdapter;
import com.kz.dto.CouponsDto;
import com.kz.view.DecoratorViewPager;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 优惠券选择界面
 */
public class Coupons_Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv1, tv2;
	private View view1, view2;
	private DecoratorViewPager viewPager;
	private List<View> listViews;
	private ImageView error_img1, error_img2;
	private Handler mHandler;
	private XListView listView1, listView2;
	private ViewPageAdapter mAdapter;
	private Intent it;
	// 声明变量
	private CouponsDto dto, dto1;// 未过期的优惠券集合
	private MyCouponsListAdapter adapter1;
	private MyCouponsListAdapter2 adapter2;
	private MyCouponsListAdapter3 adapter3;
	private int source;
	private String uid;
	private LinearLayout ll_coupon;
	private Button bnt_coupon;
	/**
	 * Running total of the selected coupons' values as shown in each item's tv1; it is checked
	 * against 200 on confirm.
	 */
	private int sum = 0;
	private String owner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coupon);
		mHandler = new Handler();
		((TextView) findViewById(R.id.head_layout_text)).setText("我的优惠券");
		// Read as an int extra; the adapter choice below reads the same key as a String in a local
		// variable, not this field.
		source = getIntent().getIntExtra("source", -1); // 获取跳转来源
		uid = db.getConfigItem("uid");
		owner = db.getConfigItem("owner");
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		bnt_coupon = (Button) findViewById(R.id.bnt_coupon);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		viewPager = (DecoratorViewPager) findViewById(R.id.vp);
		listViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.layout_left5_item, null);
		error_img1 = (ImageView) view1.findViewById(R.id.error_img_1);
		listView1 = (XListView) view1.findViewById(R.id.listView);

		/** 未过期的优惠券 */
		it = getIntent();
		String source = it.getStringExtra("source");
		// "0" gives selectable coupons through MyCouponsListAdapter; "1" gives
		// MyCouponsListAdapter3 with no item click handling. Any other value leaves listView1
		// without an adapter.
		if ("0".equals(source)) {
			dto = (CouponsDto) it.getSerializableExtra("dto");
			adapter1 = new MyCouponsListAdapter(mContext, dto);
			listView1.setAdapter(adapter1);
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View conpon_view,
						int pos, long arg3) {
					
						TextView tv_but =(TextView)conpon_view.findViewById(R.id.tv_but) ;
						TextView tv1 =(TextView)conpon_view.findViewById(R.id.tv1) ;
						boolean enabled = tv_but.isEnabled();
						// tv_but's enabled state marks selection, enabled meaning selected.
						// Selecting adds the value shown in tv1 to sum and unselecting takes it
						// off; parseInt throws on non-numeric text.
						if (enabled) { //选中  false
							tv_but.setEnabled(false);   //false未选中
							sum = sum - Integer.parseInt(tv1.getText().toString());
							
						} else {    //未选中  trut
							tv_but.setEnabled(true);   // true选中
							ll_coupon.setVisibility(View.VISIBLE);  //显示可点击的区域
							sum  = sum+Integer.parseInt(tv1.getText().toString());
							// Each selection replaces the confirm listener, which reads sum when
							// pressed, so later deselections still count. Example: picking 150 and
							// 80 gives 230 and a toast; deselecting 80 leaves 150, which is
							// returned.
							bnt_coupon.setOnClickListener(new View.OnClickListener() {  //确认事件

								@Override
								public void onClick(View arg0) {
									if(sum >200){
										showToast("优惠券金额不能大于200元");
									}else{
										Intent it = new Intent();
										it.putExtra("coupons", sum);
										setResult(300, it);
										finish();
									}
								}
							});

						}

				}
			});

		} else if ("1".equals(source)) {
			dto1 = (CouponsDto) it.getSerializableExtra("dto");
			adapter3 = new MyCouponsListAdapter3(mContext, dto1);
			listView1.setAdapter(adapter3);
		}
		// Pull-to-refresh waits 500 ms on the handler created in onCreate, then reloads page 0
		// with isRefresh true; load-more is disabled below.
		listView1.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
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
		listView1.setPullLoadEnable(false);
		listView1.setPullRefreshEnable(true);

		/** 已过期的优惠券 */
		view2 = inflater.inflate(R.layout.layout_left5_item, null);
		error_img2 = (ImageView) view2.findViewById(R.id.error_img_2);
		listView2 = (XListView) view2.findViewById(R.id.listView);
		// Page 1 uses MyCouponsListAdapter2 over whichever dto matches the source; with any other
		// source adapter2 stays null.
		if ("0".equals(source)) {
			dto = (CouponsDto) it.getSerializableExtra("dto");
			adapter2 = new MyCouponsListAdapter2(mContext, dto);
		} else if ("1".equals(source)) {
			dto1 = (CouponsDto) it.getSerializableExtra("dto");
			adapter2 = new MyCouponsListAdapter2(mContext, dto1);
		}
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			}
		});
		// Refresh on page 1 reloads with model 1, which sends the task 88 request.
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
		listView2.setPullLoadEnable(false);
		listView2.setPullRefreshEnable(true);
		// The order fixes page indices: view1 is page 0 and view2 page 1, matching tabs tv1 and
		// tv2 and the positions in onPageSelected.
		listViews.add(view1);
		listViews.add(view2);
		mAdapter = new ViewPageAdapter(listViews);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the selected tab and loads its page with isRefresh false, so initData
				// only reloads where it finds the data null.
				switch (position) {
				case 0:
					tv1.setTextColor(getResources().getColor(
							R.color.app_text_color2));
					tv2.setTextColor(getResources().getColor(
							R.color.app_text_color3));
					tv1.setBackgroundResource(R.drawable.bookingdetail_cal_select);
					tv2.setBackgroundResource(R.color.transparent);
					initData(listView1, position, false);
					break;
				case 1:
					tv1.setTextColor(getResources().getColor(
							R.color.app_text_color3));
					tv2.setTextColor(getResources().getColor(
							R.color.app_text_color2));
					tv1.setBackgroundResource(R.color.transparent);
					tv2.setBackgroundResource(R.drawable.bookingdetail_cal_select);
					initData(listView2, position, false);
					break;
				default:
					break;
				}
			}
		});
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

	}

	/** 返回Acitity时，刷新数据 */
	@Override
	protected void onResume() {
		// On each return, re-reads the intent's dto for the visible page and redraws the matching
		// adapter.
		if (viewPager.getCurrentItem() == 0) {
			dto = null;
			dto = (CouponsDto) it.getSerializableExtra("dto");
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
		} else if (viewPager.getCurrentItem() == 1) {
			dto1 = null;
			dto1 = (CouponsDto) it.getSerializableExtra("dto");
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}
		}
		super.onResume();
		TCAgent.onResume(this);
	}

	/**
	 * model 0 refills dto and dto1 from the intent extra and ends the list's refresh state at
	 * once; model 1 goes to the server through getCommentInfo. Without isRefresh, each branch runs
	 * only while its dto is null.
	 */
	private void initData(XListView listview, int model, boolean isRefresh) {
		if (model == 0 && (dto == null || isRefresh)) {
			dto = (CouponsDto) it.getSerializableExtra("dto");
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			listview.stopRefresh();
			listview.setRefreshTime("刚刚");
		} else if (model == 1 && (dto == null || isRefresh)) {
			getCommentInfo(isRefresh); // 已过期优惠券
		}
		if (model == 0 && (dto1 == null || isRefresh)) {
			dto1 = (CouponsDto) it.getSerializableExtra("dto");
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}
			listview.stopRefresh();
			listview.setRefreshTime("刚刚");
		} else if (model == 1 && (dto1 == null || isRefresh)) {
			getCommentInfo(isRefresh);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv1) {
			viewPager.setCurrentItem(0, true);
		} else if (v == tv2) {
			viewPager.setCurrentItem(1, true);
		}
	}

	/**
	 * 请求优惠券数据
	 */
	private void getCommentInfo(boolean isDialog) {
		// isDialog true, used for pull-to-refresh, maps to source 0, so getData shows no loading
		// dialog; false maps to 1 and shows it.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", uid);
		getData(map, 88, isDialog ? 0 : 1);
	}

	/**
	 * 服务器返回的数据的处理
	 */
	@Override
	public void refresh(Object... param) {
		// param[0] is the task id as an Integer and param[1] the result or null; a bad cast or a
		// missing element is caught and only printed.
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (operType) {
			/**
			 * 已过期优惠券
			 */
			case 88:
				// A null result is reported as a network failure; a result with no
				// couponsNoOutOfDate entries hides listView2 without a message.
				if (obj != null) {
					CouponsDto data = (CouponsDto) obj;
					if (data.couponsNoOutOfDate.size() > 0) {
						refreshHouseList(data, listView2, dto, adapter2);
					} else {
						listView2.stopRefresh();
						listView2.setRefreshTime("刚刚");
						listView2.setVisibility(View.GONE);
					}
				} else {
					listView2.stopRefresh();
					listView2.setRefreshTime("刚刚");
					listView2.setVisibility(View.GONE);
					showToast("网络连接异常,请检查网络");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends listView's refresh state in every case; the list contents change only when data holds
	 * at least one couponsNoOutOfDate entry.
	 */
	public void refreshHouseList(CouponsDto data, XListView listView,
			CouponsDto dto, MyCouponsListAdapter2 adapter) {
		adapter2.notifyDataSetChanged();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
		if (data != null && data.couponsNoOutOfDate.size() > 0) {
			// The adapter draws the dto passed with the intent: the fetched coupons go into it.
			dto.couponsOverdue.clear();
			dto.couponsOverdue.addAll(data.couponsOverdue);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}

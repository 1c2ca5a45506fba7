/*
 * Collects the details of a rental listing and passes them to the hosting activity for sending.
 * Inputs are a two-way rent-type choice, an area picked on a 0–200 tick bar, a five-way decoration
 * choice, four room counters kept between 0 and 10, and facility toggles built from local database
 * rows plus a final "全部" item that selects or clears all. onCreateView inflates the layout once
 * and caches it, then lazyLoad binds every widget only when the view is prepared and the inherited
 * isVisible flag is set. commitHouseInfo requires a nonzero area and bedroom count, then builds an
 * ordered map of all fields and calls the activity's getData.
 */
package com.kz.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.KzApplication;
import com.kz.activity.OwnerEntryActivity;
import com.kz.activity.R;
import com.kz.dto.HouseFacilitieDto;
import com.kz.dto.OwnerItemDto;
import com.kz.service.DbSqliteService;
import com.kz.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 出租详情
 */

public class OwnerFragment2 extends BaseFragment implements OnClickListener{

	//发布出租选择租赁类型
	private int zPModel = 1;
	
	//发布出租 装修组件 选择装修类型
	private int zXModel = 1;
	
	//发布出租 区域大小 刻度间隔
	private final int OWNER_AREA_BAR_INTERVAL =1;
	
	
	//发布出租 租赁类型
	private TextView zPTv1;
	private TextView zPTv2;
	
	
	//发布出租 区域大小
	private RangeBar rangeBar;
	private TextView areaTv;
	/**
	 * Stays 0 until the bar's listener fires, and commitHouseInfo refuses to submit while it is 0.
	 */
	private int areaValue;
	
	
	//发布出租  装修类型
	private TextView zXTv1;
	private TextView zXTv2;
	private TextView zXTv3;
	private TextView zXTv4;
	private TextView zXTv5;
	
	//发布出租 房间  
	//室 厅 厨 卫
	private TextView hxTv1;
	private TextView hxTv2;
	private TextView hxTv3;
	private TextView hxTv4;
	private ImageView hXImgDel1;
	private ImageView hXImgAdd1;
	private ImageView hXImgDel2;
	private ImageView hXImgAdd2;
	private ImageView hXImgDel3;
	private ImageView hXImgAdd3;
	private ImageView hXImgDel4;
	private ImageView hXImgAdd4;
	
	//发布出租房子设施
	private LinearLayout ssItemLayout;
	/**
	 * Index-aligned with ssDataList: entry i displays ssDataList.get(i), and the last entry is the
	 * "全部" item.
	 */
	private List<TextView> sSTvList;
	private List<OwnerItemDto> ssDataList;
	
	
	/**
	 * Set once the layout is inflated; lazyLoad binds nothing until this and isVisible are both
	 * true.
	 */
	private boolean isPrepared;
	private OwnerEntryActivity act;
	
	public OwnerFragment2() {
	}

	public OwnerFragment2(OwnerEntryActivity act) {
		super();
		this.act = act;
	}
	
	/**
	 * Cached root view, so a later onCreateView returns the same inflated layout instead of
	 * inflating again.
	 */
	private View modelParementView;
	
	public Context mContext;
	public DbSqliteService db;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overwrites any activity given to the constructor with the host activity; the cast fails
		// if the host is not an OwnerEntryActivity.
		act = (OwnerEntryActivity) getActivity();
		//初始化全局context
		mContext = KzApplication.getContext();
		db = new DbSqliteService(mContext);
		// Facility rows are queried on every onCreateView, even when the cached view is reused;
		// initSSView reads them from this field.
		list = db.selectFacilities("house_hold");
		
		// Inflation and the first lazyLoad call happen only the first time; if isVisible is false
		// at that moment, this call binds nothing.
		if (modelParementView == null) {
			modelParementView = inflater.inflate(R.layout.layout_owner_entry_item1, null);
			isPrepared = true;
			lazyLoad();
		}
		return modelParementView;
	}

	private List<HouseFacilitieDto> list;

	@Override
	protected void lazyLoad() {
		// Each call that passes this check rebinds every widget and appends another set of
		// facility rows to ssItemLayout.
		if (isPrepared && isVisible) {
			
			View nextBtn = modelParementView.findViewById(R.id.btn1);
			
			nextBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//请求网络
					commitHouseInfo();
				}
			});
			
			// Every init method looks up views inside modelParementView, so the layout must
			// already be inflated.
			initZPView(modelParementView);
			initAreaBar(modelParementView);
			initZXView(modelParementView);
			initHXView(modelParementView);
			initSSView(modelParementView);
		}
	}

	/**
	 * 发布出租  租赁类型
	 */
	private void initZPView(View view){
		zPTv1 = (TextView) view.findViewById(R.id.layout1_tv1);
		zPTv2 = (TextView) view.findViewById(R.id.layout1_tv2);
		zPTv1.setOnClickListener(this);
		zPTv2.setOnClickListener(this);
	}
	
	/**
	 * 发布出租 区域大小
	 */
	private void initAreaBar(View view){
		areaTv = (TextView)view.findViewById(R.id.layout2_tv1);
		rangeBar=(RangeBar)view.findViewById(R.id.bar);
		// Sets range mode to the opposite of the bar's current setting; the listener below reads
		// only the right pin index.
		rangeBar.setRangeBarEnabled(!rangeBar.isRangeBar());
		// Ticks run from 0 to 200 in steps of OWNER_AREA_BAR_INTERVAL, giving indices 0 to 200.
		rangeBar.setTickStart(0);
		rangeBar.setTickEnd(200);
		rangeBar.setTickInterval(OWNER_AREA_BAR_INTERVAL);
		
		rangeBar.setBarWeight(6f);
		rangeBar.setConnectingLineWeight(4);
		rangeBar.setPinRadius(getResources().getDimension(R.dimen.rangerbar_text_size));
		
		rangeBar.setBarColor(OwnerEntryActivity.color1);
		rangeBar.setConnectingLineColor(OwnerEntryActivity.color2);
		rangeBar.setPinTextColor(OwnerEntryActivity.color3);
		rangeBar.setPinColor(OwnerEntryActivity.color2);
		rangeBar.setTickColor(OwnerEntryActivity.color4);
		rangeBar.setSelectorColor(OwnerEntryActivity.color2);
		
		// Both pins start at index 0, matching the 0㎡ label set at the end of this method.
		rangeBar.setRangePinsByIndices(0, 0);
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
				// The area comes from the right index, not the pin strings; dragging to index 120
				// sets areaValue to 120 and the label to 房屋面积(120㎡).
				areaValue = rangeBar.getRightIndex()*OWNER_AREA_BAR_INTERVAL;
				areaTv.setText(String.format("房屋面积(%d㎡)", areaValue));
			}
		});
		// Shows the current areaValue, which is 0 on the first bind, before any drag happens.
		areaTv.setText(String.format("房屋面积(%d㎡)", areaValue));
	}
	
	
	/**
	 * 发布出租  装修类型
	 */
	private void initZXView(View view){
		zXTv1 = (TextView) view.findViewById(R.id.layout3_tv1);
		zXTv2 = (TextView) view.findViewById(R.id.layout3_tv2);
		zXTv3 = (TextView) view.findViewById(R.id.layout3_tv3);
		zXTv4 = (TextView) view.findViewById(R.id.layout3_tv4);
		zXTv5 = (TextView) view.findViewById(R.id.layout3_tv5);
		zXTv1.setOnClickListener(this);
		zXTv2.setOnClickListener(this);
		zXTv3.setOnClickListener(this);
		zXTv4.setOnClickListener(this);
		zXTv5.setOnClickListener(this);
	}
	
	/**
	 * 发布出租  房屋结构
	 */
	private void initHXView(View view){
		hxTv1 = (TextView) view.findViewById(R.id.layout4_layout1_tv1);
		hxTv2 = (TextView) view.findViewById(R.id.layout4_layout2_tv1);
		hxTv3 = (TextView) view.findViewById(R.id.layout4_layout3_tv1);
		hxTv4 = (TextView) view.findViewById(R.id.layout4_layout4_tv1);
		hXImgAdd1 = (ImageView) view.findViewById(R.id.layout4_layout1_img2);
		hXImgDel1 = (ImageView) view.findViewById(R.id.layout4_layout1_img1);
		hXImgAdd2 = (ImageView) view.findViewById(R.id.layout4_layout2_img2);
		hXImgDel2 = (ImageView) view.findViewById(R.id.layout4_layout2_img1);
		hXImgAdd3 = (ImageView) view.findViewById(R.id.layout4_layout3_img2);
		hXImgDel3 = (ImageView) view.findViewById(R.id.layout4_layout3_img1);
		hXImgAdd4 = (ImageView) view.findViewById(R.id.layout4_layout4_img2);
		hXImgDel4 = (ImageView) view.findViewById(R.id.layout4_layout4_img1);
		
		hXImgAdd1.setOnClickListener(this);
		hXImgDel1.setOnClickListener(this);
		hXImgAdd2.setOnClickListener(this);
		hXImgDel2.setOnClickListener(this);
		hXImgAdd3.setOnClickListener(this);
		hXImgDel3.setOnClickListener(this);
		hXImgAdd4.setOnClickListener(this);
		hXImgDel4.setOnClickListener(this);
	}
	
	/**
	 * 发布出租 房子设施
	 */
	private void initSSView(View view){
		System.out.println("sssssssssssssssssssssssssssssssssssssss"+list.size());
		ssItemLayout = (LinearLayout) view.findViewById(R.id.layout5_item);
		// Each database row becomes an item whose id is the row's value and whose name is its
		// text; the "-1" item is appended last, so "全部" always sits at the end.
		ssDataList = new ArrayList<OwnerItemDto>();
		for(int i=0;i<list.size();i++){
			ssDataList.add(new OwnerItemDto(list.get(i).getValue(), list.get(i).getText()));
		}
		ssDataList.add(new OwnerItemDto("-1", "全部"));
		View itemView = null;
		sSTvList = new ArrayList<TextView>();
		// Items are packed four per row: when i%4 is 0 a new row is inflated and added, and cases
		// 1–3 fill tv2–tv4 of that same row. With six items, row one holds items 0–3 and row two
		// holds items 4 and 5, where only tv1 and tv2 are made visible.
		for(int i=0;i<ssDataList.size();i++){
			switch (i%4) {
			case 0:
				// itemView carries over to cases 1–3; since i starts at 0, a row always exists
				// before those cases use it.
				itemView = LayoutInflater.from(act).inflate(R.layout.layout_owner_entry_item1_item5_item, null);
				((TextView)itemView.findViewById(R.id.tv1)).setText(ssDataList.get(i).name);
				((TextView)itemView.findViewById(R.id.tv1)).setVisibility(View.VISIBLE);
				sSTvList.add((TextView)itemView.findViewById(R.id.tv1));
				ssItemLayout.addView(itemView);
				break;
			case 1:
				((TextView)itemView.findViewById(R.id.tv2)).setText(ssDataList.get(i).name);
				((TextView)itemView.findViewById(R.id.tv2)).setVisibility(View.VISIBLE);
				sSTvList.add((TextView)itemView.findViewById(R.id.tv2));
				break;
			case 2:
				((TextView)itemView.findViewById(R.id.tv3)).setText(ssDataList.get(i).name);
				((TextView)itemView.findViewById(R.id.tv3)).setVisibility(View.VISIBLE);
				sSTvList.add((TextView)itemView.findViewById(R.id.tv3));
				break;
			case 3:
				((TextView)itemView.findViewById(R.id.tv4)).setText(ssDataList.get(i).name);
				((TextView)itemView.findViewById(R.id.tv4)).setVisibility(View.VISIBLE);
				sSTvList.add((TextView)itemView.findViewById(R.id.tv4));
				break;
			default:
				break;
			}
		}
		
		// position is copied into a final local so each listener keeps its own index; the tag "1"
		// marks a selected item and is what commitHouseInfo reads.
		for(int i=0;i<sSTvList.size();i++){
			final int position = i;
			sSTvList.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView view = sSTvList.get(position);
					
					// Every item except the last toggles only itself, and toggling one item leaves
					// the "全部" item's tag unchanged.
					if(position< sSTvList.size()-1){
						if("0".equals(view.getTag())){
							view.setSelected(true);
							view.setTag("1");
						}else{
							view.setSelected(false);
							view.setTag("0");
						}
					}else{
						// 最后一项“全部”：全选或全不选
						if("0".equals(view.getTag())){
							for(TextView tvView : sSTvList){
								tvView.setSelected(true);
								tvView.setTag("1");
							}
						}else{
							for(TextView tvView : sSTvList){
								tvView.setSelected(false);
								tvView.setTag("0");
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Matches the tapped view by identity. The rent-type and decoration buttons act as
	 * single-choice groups, where the chosen view gets the highlight background and color2 and the
	 * others go transparent with color5. The image buttons change the four room counters.
	 */
	@Override
	public void onClick(View v) {
		//发布出租租赁类型
		if(v == zPTv1){
			zPModel = 1;
			zPTv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zPTv2.setBackgroundResource(R.color.transparent);
			zPTv1.setTextColor(OwnerEntryActivity.color2);
			zPTv2.setTextColor(OwnerEntryActivity.color5);
		}else if(v== zPTv2){
			zPModel = 2;
			zPTv1.setBackgroundResource(R.color.transparent);
			zPTv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zPTv1.setTextColor(OwnerEntryActivity.color5);
			zPTv2.setTextColor(OwnerEntryActivity.color2);
		}else if(v == zXTv1){
			//装修类型
			zXModel = 1;
			zXTv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zXTv2.setBackgroundResource(R.color.transparent);
			zXTv3.setBackgroundResource(R.color.transparent);
			zXTv4.setBackgroundResource(R.color.transparent);
			zXTv5.setBackgroundResource(R.color.transparent);
			zXTv1.setTextColor(OwnerEntryActivity.color2);
			zXTv2.setTextColor(OwnerEntryActivity.color5);
			zXTv3.setTextColor(OwnerEntryActivity.color5);
			zXTv4.setTextColor(OwnerEntryActivity.color5);
			zXTv5.setTextColor(OwnerEntryActivity.color5);
		}else if(v == zXTv2){
			zXModel = 2;
			zXTv1.setBackgroundResource(R.color.transparent);
			zXTv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zXTv3.setBackgroundResource(R.color.transparent);
			zXTv4.setBackgroundResource(R.color.transparent);
			zXTv5.setBackgroundResource(R.color.transparent);
			zXTv1.setTextColor(OwnerEntryActivity.color5);
			zXTv2.setTextColor(OwnerEntryActivity.color2);
			zXTv3.setTextColor(OwnerEntryActivity.color5);
			zXTv4.setTextColor(OwnerEntryActivity.color5);
			zXTv5.setTextColor(OwnerEntryActivity.color5);
		}else if(v == zXTv3){
			zXModel = 3;
			zXTv1.setBackgroundResource(R.color.transparent);
			zXTv2.setBackgroundResource(R.color.transparent);
			zXTv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zXTv4.setBackgroundResource(R.color.transparent);
			zXTv5.setBackgroundResource(R.color.transparent);
			zXTv1.setTextColor(OwnerEntryActivity.color5);
			zXTv2.setTextColor(OwnerEntryActivity.color5);
			zXTv3.setTextColor(OwnerEntryActivity.color2);
			zXTv4.setTextColor(OwnerEntryActivity.color5);
			zXTv5.setTextColor(OwnerEntryActivity.color5);
		}else if(v == zXTv4){
			zXModel = 4;
			zXTv1.setBackgroundResource(R.color.transparent);
			zXTv2.setBackgroundResource(R.color.transparent);
			zXTv3.setBackgroundResource(R.color.transparent);
			zXTv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zXTv5.setBackgroundResource(R.color.transparent);
			zXTv1.setTextColor(OwnerEntryActivity.color5);
			zXTv2.setTextColor(OwnerEntryActivity.color5);
			zXTv3.setTextColor(OwnerEntryActivity.color5);
			zXTv4.setTextColor(OwnerEntryActivity.color2);
			zXTv5.setTextColor(OwnerEntryActivity.color5);
		}else if(v == zXTv5){
			zXModel = 5;
			zXTv1.setBackgroundResource(R.color.transparent);
			zXTv2.setBackgroundResource(R.color.transparent);
			zXTv3.setBackgroundResource(R.color.transparent);
			zXTv4.setBackgroundResource(R.color.transparent);
			zXTv5.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
			zXTv1.setTextColor(OwnerEntryActivity.color5);
			zXTv2.setTextColor(OwnerEntryActivity.color5);
			zXTv3.setTextColor(OwnerEntryActivity.color5);
			zXTv4.setTextColor(OwnerEntryActivity.color5);
			zXTv5.setTextColor(OwnerEntryActivity.color2);
		}else if(v == hXImgDel1){
			hXDel(hxTv1);
		}else if(v== hXImgAdd1){
			hXAdd(hxTv1);
		}else if(v == hXImgDel2){
			hXDel(hxTv2);
		}else if(v== hXImgAdd2){
			hXAdd(hxTv2);
		}else if(v == hXImgDel3){
			hXDel(hxTv3);
		}else if(v== hXImgAdd3){
			hXAdd(hxTv3);
		}else if(v == hXImgDel4){
			hXDel(hxTv4);
		}else if(v== hXImgAdd4){
			hXAdd(hxTv4);
		}
	}
	
	/**
	 * The current text must parse as an integer, or parseInt throws. At 0 a tap shows a toast and
	 * leaves the text as it is, so the counter never goes below 0.
	 */
	private void hXDel(TextView view) {
		int count = Integer.parseInt(view.getText().toString())-1;
		if(count< 0){
			act.showToast("数量不能小于0");
		}else{
			view.setText(String.valueOf(count));
		}
	}

	/**
	 * At 10 a tap shows a toast and leaves the text unchanged, so the counter never goes above 10.
	 */
	private void hXAdd(TextView view) {
		int count = Integer.parseInt(view.getText().toString())+1;
		if(count> 10){
			act.showToast("数量不能大于10");
		}else{
			view.setText(String.valueOf(count));
		}
	}

	/**
	 * 提交
	 */
	private void commitHouseInfo(){
		// Area is checked before any counter is parsed, so a zero area stops the submit at this
		// point.
		if(areaValue == 0){
			act.showToast("房间面积不能为0");
		}else{
			// The counters hold only text written by hXDel and hXAdd, but parseInt still throws if
			// the layout starts them with something that is not an integer.
			int room = Integer.parseInt(hxTv1.getText().toString());
			Integer.parseInt(hxTv2.getText().toString());
			Integer.parseInt(hxTv3.getText().toString());
			Integer.parseInt(hxTv4.getText().toString());
			
			if(room == 0){
				act.showToast("卧室数量不能为0");
			}else{
				//请求网络
				LinkedHashMap<String, String> map = new LinkedHashMap<String,String>();
				map.put("houseId", act.houseId);
				map.put("rentType", String.valueOf(zPModel));
				map.put("area", String.valueOf(areaValue));
				map.put("decoration", String.valueOf(zXModel));
				map.put("structureRoom", String.valueOf(room));
				map.put("structureHall", hxTv2.getText().toString());
				map.put("structureCookroom", hxTv3.getText().toString());
				map.put("structureToilet", hxTv4.getText().toString());
				// Comma-joined ids of the selected facilities, with the "-1" item always skipped.
				// If items with ids "2" and "5" are selected, the value is "2,5"; if none are
				// selected, it stays "".
				String houseHold="";
				for(int i=0;i<sSTvList.size();i++){
					if("1".equals(sSTvList.get(i).getTag())){
						
						if(!"-1".equals(ssDataList.get(i).id)){
							// An empty houseHold means no id has been added yet, so only the first
							// id goes in without a leading comma.
							if(TextUtils.isEmpty(houseHold)){
								houseHold += ssDataList.get(i).id;
							}else{
								houseHold += "," + ssDataList.get(i).id;
							}
						}
					}
				}
				LogUtil.e("houseHold:"+houseHold);
				System.out.println("-------房屋整体设施选择------"+houseHold);
				map.put("houseHold",houseHold);
				// Sending the form and handling the result are left to the activity's getData.
				act.getData(map, 46,1);
			}
		}
	}
}

/*
 * Collects a house listing's monthly price, chosen self-paid cost items, payment option and
 * verification option, then submits them through the host OwnerEntryActivity. The layout is
 * inflated once and cached, and lazyLoad wires every control only when the fragment is prepared
 * and visible. User choices are held in fields (priceValue, fKModel, rZModel) and in the "0"/"1"
 * tags of the cost-item views. commitHouseInfo reads these into an ordered parameter map for
 * act.getData. goNext then handles the submission result, either offering a deposit payment or
 * returning to MainActivity.
 */
package com.kz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.appyvet.rangebar.RangeBar.OnRangeBarChangeListener;
import com.kz.activity.Fragment1OrderPaySelectActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.OwnerEntryActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.dto.OwnerItemDto;
import com.kz.util.Constant;
import com.kz.view.DialogCommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OwnerFragment4 extends BaseFragment {
	private boolean isPrepared;

	//刷新数据
	public static final String OWNER_REFUSH_DATA = "11";

	private View modelParementView;
	private OwnerEntryActivity act;

	/**
	 * Price ticks run from 0 to 20000 in steps of 200, giving 101 positions; a pin index times the
	 * interval is the price.
	 */
	private final int OWNER_MIN_PRICE = 0;
	private final int OWNER_MAX_PRICE = 20000;
	private final int OWNER_PRICE_BAR_INTERVAL = 200;

	private TextView priceTv;
	private RangeBar rangeBar;
	private int priceValue;//价格
	
	private LinearLayout zLItemLayout;
	private List<OwnerItemDto>zLDataList;
	private List<TextView>  zLTvList;
	private List<TextView>  fKTvList;
	private List<TextView>  rZTvList;
	/**
	 * These hold the 1-based position of the selected payment and verification option; they start
	 * at 1, so 1 is submitted if the user never taps an option.
	 */
	private int fKModel=1;
	private int rZModel=1;

	public OwnerFragment4() {
	}

	public OwnerFragment4(OwnerEntryActivity act) {
		this.act=act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act = (OwnerEntryActivity) getActivity();
		
		// Reusing the cached view keeps earlier selections when the view is recreated; lazyLoad is
		// only called here on the first inflation.
		if (modelParementView == null) {
			modelParementView = inflater.inflate(R.layout.layout_owner_entry_item3, null); 
			isPrepared = true;
			lazyLoad();
		}
		
		return modelParementView;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible)
			return;
		
		modelParementView.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commitHouseInfo();
			}
		});

		initAreaBar(modelParementView);
		initZlView(modelParementView);
		initFKView(modelParementView);
		initRZView(modelParementView);
	}

	/**
	 * 价格条
	 */
	private void initAreaBar(final View view) {
		priceTv=(TextView) view.findViewById(R.id.layout1_tv1);

		rangeBar = (RangeBar) view.findViewById(R.id.bar);
		// Passes the opposite of the bar's current mode; the price is always read from the right
		// pin index below.
		rangeBar.setRangeBarEnabled(!rangeBar.isRangeBar());
		rangeBar.setTickStart(OWNER_MIN_PRICE);
		rangeBar.setTickEnd(OWNER_MAX_PRICE);
		rangeBar.setTickInterval(OWNER_PRICE_BAR_INTERVAL);
		rangeBar.setBarWeight(6.0f);
		rangeBar.setConnectingLineWeight(4.0f);
		rangeBar.setPinRadius(getResources().getDimension(R.dimen.rangerbar_text_size));

		rangeBar.setBarColor(act.color1);
		rangeBar.setConnectingLineColor(act.color2);
		rangeBar.setPinTextColor(act.color3);
		rangeBar.setPinColor(act.color2);
		rangeBar.setTickColor(act.color4);
		rangeBar.setSelectorColor(act.color2);
		// Both pins start at index 0, so priceValue stays 0 until the user moves the bar, and
		// commitHouseInfo rejects 0.
		rangeBar.setRangePinsByIndices(0,0);

		rangeBar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
											  int rightPinIndex, String leftPinValue, String rightPinValue) {

				// Example: right index 15 gives 15 * 200 = 3000 yuan per month.
				priceValue = rangeBar.getRightIndex() * OWNER_PRICE_BAR_INTERVAL;
				priceTv.setText(String.format("房屋价格(%d元/月)", priceValue));
			}
		});
		priceTv.setText(String.format("房屋价格(%d元/月)", priceValue));

	}
	
	private void initZlView(View view) {
		zLItemLayout=(LinearLayout) view.findViewById(R.id.layout2_item);
		zLDataList=new ArrayList<>();
		// Each item's id is its 1-based position in Constant.selfArray, so element 0 gets id "1";
		// commitHouseInfo sends these ids.
		for (int i = 0; i < Constant.selfArray.length; i++) {
			zLDataList.add(new OwnerItemDto(String.valueOf(i+1),Constant.selfArray[i]));
		}

		// 每行四项，每四项新建一行
		View itemView = null;
		zLTvList = new ArrayList<>();
		for (int i= 0; i < zLDataList.size(); i++) {
			// Index 0 always has pos 0, so a row is inflated before tv2 to tv4 are filled.
			// zLTvList is built in the same order as zLDataList, and commitHouseInfo relies on
			// this to match views to ids.
			final int pos = i % 4;
			if (pos == 0) {
				itemView = LayoutInflater.from(act).inflate(R.layout.layout_owner_entry_item1_item5_item, null);
				((TextView) itemView.findViewById(R.id.tv1)).setText(zLDataList.get(i).name);
                ((TextView) itemView.findViewById(R.id.tv1)).setVisibility(View.VISIBLE);
				zLTvList.add((TextView) itemView.findViewById(R.id.tv1));
				zLItemLayout.addView(itemView);
			} else if (pos == 1) {
				((TextView) itemView.findViewById(R.id.tv2)).setText(zLDataList.get(i).name);
                ((TextView) itemView.findViewById(R.id.tv2)).setVisibility(View.VISIBLE);
				zLTvList.add((TextView) itemView.findViewById(R.id.tv2));
			} else if (pos == 2) {
				((TextView) itemView.findViewById(R.id.tv3)).setText(zLDataList.get(i).name);
                ((TextView) itemView.findViewById(R.id.tv3)).setVisibility(View.VISIBLE);
				zLTvList.add((TextView) itemView.findViewById(R.id.tv3));
			} else if (pos == 3) {
				((TextView) itemView.findViewById(R.id.tv4)).setText(zLDataList.get(i).name);
                ((TextView) itemView.findViewById(R.id.tv4)).setVisibility(View.VISIBLE);
				zLTvList.add((TextView) itemView.findViewById(R.id.tv4));
			}
		}

		for (int i=0;i<zLTvList.size();i++){
			final int pos = i;
			zLTvList.get(pos).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sSChangeSate(zLTvList,pos);
				}
			});
		}
	}


	/**
	 * Only a tag exactly equal to "0" selects the view; any other tag, including null, deselects
	 * it and stores "0".
	 */
	private void sSChangeSate(List<TextView>list,int pos){
		TextView tv=list.get(pos);

		if ("0".equals(tv.getTag())) {
			tv.setSelected(true);
			tv.setTag("1");
		}else {
			tv.setSelected(false);
			tv.setTag("0");
		}
	}


	private void initFKView(View view) {
		fKTvList=new ArrayList<>();
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv1));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv2));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv3));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv4));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv5));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv6));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv7));
		fKTvList.add((TextView) view.findViewById(R.id.layout3_tv8));
		for (int i=0;i<fKTvList.size();i++){
			final int pos=i;
			fKTvList.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: the tapped view is highlighted and all others are reset.
					// fKModel becomes the 1-based position, so tapping the third option sets 3.
					for (int j = 0; j < fKTvList.size(); j++) {
						if (j==pos){
							fKModel=pos+1;
							fKTvList.get(j).setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
							fKTvList.get(j).setTextColor(act.color2);
						}else {
							fKTvList.get(j).setBackgroundResource(R.color.transparent);
							fKTvList.get(j).setTextColor(act.color5);
						}
					}
				}
			});
		}
	}


	private void initRZView(View view) {
		rZTvList=new ArrayList<>();
		rZTvList.add((TextView) view.findViewById(R.id.layout4_tv1));
		rZTvList.add((TextView) view.findViewById(R.id.layout4_tv2));
		for (int i=0;i<rZTvList.size();i++){
			final int pos=i;
			rZTvList.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < rZTvList.size(); j++) {
						if (j==pos){
							// Same single-choice rule for the two verification options, so rZModel
							// is 1 or 2.
							rZModel=pos+1;
							rZTvList.get(j).setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
							rZTvList.get(j).setTextColor(act.color2);
						}else {
							rZTvList.get(j).setBackgroundResource(R.color.transparent);
							rZTvList.get(j).setTextColor(act.color5);
						}
					}
				}
			});
		}
	}

	private void commitHouseInfo() {
		// A price of 0 is the untouched starting value of the bar, so the user is stopped with a
		// toast instead of submitting.
		if (priceValue==0){
			act.showToast("房屋价格不能为0");
		}else {
			// LinkedHashMap keeps the parameters in insertion order when the activity reads them.
			LinkedHashMap<String, String> map = new LinkedHashMap<>();
			map.put("houseId", act.houseId);
			map.put("price",String.valueOf(priceValue));
			map.put("payType",String.valueOf(fKModel));
			map.put("authenticationWay", String.valueOf(rZModel));
			String selfCost="";
			// Joins the ids of items tagged "1" with commas. For example, with the first and third
			// items selected the result is "1,3"; with none selected it is an empty string.
			for(int i=0;i<zLTvList.size();i++){
				if("1".equals(zLTvList.get(i).getTag())){
					if(TextUtils.isEmpty(selfCost)){
						selfCost += zLDataList.get(i).id;
					}else{
						selfCost += "," + zLDataList.get(i).id;
					}
				}
			}
			map.put("selfCost",selfCost);

			// The request is handed to the host activity together with the values 48 and 1.
			act.getData(map, 48, 1);
		}
	}
	 
	//提交成功
	public void goNext(final HouseDto dto){
		if (dto.isApply){
			DialogCommon dialog=new DialogCommon(act);
			dialog.setOkContent("立即支付");
			dialog.setCancleContent("稍后支付");
			dialog.setContent("为了保证房源真实性,您需要预付"+"500元押金。交易成功或放弃出租后，押金会返还到您的支付账户中!");
			dialog.setOkOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is taken from the clicked view's tag, not from the outer local
					// variable.
					DialogCommon dialog=(DialogCommon) v.getTag();
					dialog.dismiss();

					Intent it=new Intent(act,Fragment1OrderPaySelectActivity.class);
					//source=3 房源押金
					it.putExtra("source", "3");
					it.putExtra("name", "房源押金");
					it.putExtra("content", "快租");
					// The amount passed to payment comes from dto.deposit, not from the figure
					// written in the dialog text.
					it.putExtra("price", dto.deposit);
					it.putExtra("applyId", dto.orderId);
					it.putExtra("houseName", "快租");
					act.startActivity(it);
					// Finishing the entry activity keeps it from staying on the back stack behind
					// the payment screen.
					act.finish();
				}
			});

			dialog.setCancleOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogCommon dialog=(DialogCommon) v.getTag();
					dialog.dismiss();

					act.showToast("发布成功");
					Intent it=new Intent(act,MainActivity.class);
					// MainActivity receives source "11", the value of OWNER_REFUSH_DATA, which is
					// declared here as the refresh-data marker.
					it.putExtra("source", OWNER_REFUSH_DATA);
					act.startActivity(it);
					act.finish();
				}
			});
			dialog.show();
		}else {
			act.showToast("发布成功");
			Intent it=new Intent(act,MainActivity.class);
			it.putExtra("source", OWNER_REFUSH_DATA);
			act.startActivity(it);
			act.finish();
		}
	}
}

/*
 * Binds the user's rental applications, which are HouseDto rows, to order cards. Each card shows
 * an end date, a status, house details, an order number, a deposit and a picture. The numeric
 * state string decides which action panel and click handlers a row gets: cancel plus pay deposit
 * for 0, cancel for 1, confirm deal for 2, a cancel reason for 3 and 4, reapply plus a reason for
 * 6, and no panel for 5. Cancel and pay call methods on the hosting Activity, which must be a
 * Left4OrderActivity or the cast throws ClassCastException. Confirm starts ServerCostActivity for
 * a result and records the row in confirming, which onActivityResult then marks as done.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.activity.ServerCostActivity;
import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.DateUtil;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

/**
 * 我的申请房源
 * 
 */
@SuppressLint("InflateParams")
public class MyOrderListAdapter extends BaseAdapter implements
		PreferenceManager.OnActivityResultListener {

	private List<HouseDto> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the row most recently passed to getView and is overwritten on every call, so it stands
	 * for the current row only while that row is being bound.
	 */
	private HouseDto dto;
	/**
	 * On every getView call it is set to the same HouseDto as dto.
	 */
	HouseDto dtoI;
	/**
	 * This one holder is shared across calls. After getView it refers to the last bound row.
	 */
	ViewHolder holder = null;
	/** The row whose deal the user went to confirm; onActivityResult marks it. */
	private HouseDto confirming;
	/**
	 * These display options come from Options.getListOptions1 and are used for every house
	 * picture.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Used for the casts to Left4OrderActivity and as the Activity that starts screens for a
	 * result, so those results return to it.
	 */
	private Activity act;
	/**
	 * color1 is a fixed hex color used for the cancel label. color2 comes from resources and is
	 * used for labels of forward actions such as pay, confirm and reapply.
	 */
	private int color1, color2;

	public MyOrderListAdapter(Context context, Activity act,
			List<HouseDto> list) {
		this.act = act;
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is configured only when no configuration exists yet, so
		// a configuration set up elsewhere is kept.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),
					context);
		}
		options = Options.getListOptions1();
		color1 = Color.parseColor("#a5a5a5");
		color2 = context.getResources().getColor(R.color.app_text_color2);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every branch assigns list.get(position) to both fields. For example, position 7 takes
		// the else branch and binds list.get(7).
		if (position == 0) {
			dto = list.get(0);
			dtoI = dto;
		} else if (position == 1) {
			dto = list.get(1);
			dtoI = dto;
		} else if (position == 2) {
			dto = list.get(2);
			dtoI = dto;
		} else if (position == 3) {
			dto = list.get(3);
			dtoI = dto;
		} else if (position == 4) {
			dto = list.get(4);
			dtoI = dto;
		} else {
			dto = list.get(position);
			dtoI = dto;
		}
		// the row's own item, so click handlers do not use whichever row was rendered last
		final HouseDto item = dto;
		// Views are looked up once per inflated row, cached in the holder and stored as the row's
		// tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_left4_order_listview_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
			holder.tv8 = (TextView) convertView.findViewById(R.id.tv8);
			holder.pLayout2Tv1 = (TextView) convertView
					.findViewById(R.id.p_layout2_tv1);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.pLayout1 = convertView.findViewById(R.id.p_layout1);
			holder.layout1 = convertView.findViewById(R.id.layout1);
			holder.layout2 = convertView.findViewById(R.id.layout2);
			holder.layout3 = convertView.findViewById(R.id.layout3);
			holder.layout4 = convertView.findViewById(R.id.layout4);
			holder.line = convertView.findViewById(R.id.layout1_line);
			holder.pLayout2 = convertView.findViewById(R.id.p_layout2);
			holder.layout1Tv = (TextView) convertView
					.findViewById(R.id.layout1_tv1);
			holder.layout2Tv = (TextView) convertView
					.findViewById(R.id.layout2_tv1);
			holder.layout1Img = (ImageView) convertView
					.findViewById(R.id.layout1_img1);
			holder.layout2Img = (ImageView) convertView
					.findViewById(R.id.layout2_img1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both promotionEndDate and state must be numeric strings, because parsing throws
		// NumberFormatException otherwise. A state outside the bounds of stateArray throws
		// ArrayIndexOutOfBoundsException. For example, state "2" shows stateArray[2].
		holder.tv1.setText(DateUtil.getTime2(Long.parseLong(dto.promotionEndDate)));
		holder.tv2.setText(Constant.stateArray[Integer.parseInt(dto.state)]);
		holder.tv3.setText(dto.houseName);
		holder.tv4.setText(dto.regionName);

		// rentType counts from 1: "1" shows rentTypeArray[0] and "3" shows rentTypeArray[2]. An
		// empty or null value shows fixed placeholder text.
		if (!TextUtils.isEmpty(dto.rentType)) {
			holder.tv5.setText(Constant.rentTypeArray[Integer
					.parseInt(dto.rentType) - 1]);
		} else {
			holder.tv5.setText("未知");
		}
		holder.tv6.setText(dto.area + "㎡");
		holder.tv7.setText(String.format("订单编号:%s", dto.orderId));

		if (!TextUtils.isEmpty(dto.deposit)) {
			// The number is formatted for the default locale. In an English locale "12000" becomes
			// "12,000" and "1500.50" becomes "1,500.5".
			NumberFormat nf = NumberFormat.getInstance();
			holder.tv8.setText(String.format("定金:%s",
					nf.format(Double.parseDouble(dto.deposit))));
		} else {
			holder.tv8.setText("");
		}

		if (!TextUtils.isEmpty(dto.housePic)) {
			imageLoader.displayImage(dto.housePic, holder.img1, options);
		} else {
			// The image is cleared so that a recycled row does not keep the previous house's
			// picture.
			holder.img1.setImageDrawable(null);
		}

		if ("0".equals(dto.state)) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.pLayout2.setVisibility(View.GONE);
			holder.layout1Tv.setText("取消求租");
			holder.layout1Tv.setTextColor(color1);
			holder.layout1Img.setBackgroundResource(R.drawable.order_icon1);
			// The listener is replaced on each bind and captures item, so canleRequest receives
			// this row's applyId.
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Left4OrderActivity) act).canleRequest(item.applyId);
				}
			});

			holder.layout2Tv.setText("预付定金");
			holder.layout2Tv.setTextColor(color2);
			holder.layout2Img.setBackgroundResource(R.drawable.order_icon2);
			// Passes this row's applyId, houseName and deposit to the hosting Activity's payment
			// step.
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Left4OrderActivity) act).goSelectPay(item.applyId,
							item.houseName, item.deposit);
				}
			});
		} else if ("1".equals(dto.state)) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.pLayout2.setVisibility(View.GONE);
			holder.layout1Tv.setText("取消求租");
			holder.layout1Tv.setTextColor(color1);
			holder.layout1Img.setBackgroundResource(R.drawable.order_icon1);
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Left4OrderActivity) act).canleRequest(item.applyId);
				}
			});
		} else if ("2".equals(dto.state)) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.pLayout2.setVisibility(View.GONE);
			// In state 2 the first action becomes a confirm action in the forward-action color and
			// image.
			holder.layout1Tv.setText("确认成交");
			holder.layout1Tv.setTextColor(color2);
			holder.layout1Img.setBackgroundResource(R.drawable.order_icon2);
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the row's fields one by one into extras for ServerCostActivity.
					Intent it = new Intent(context, ServerCostActivity.class);
					it.putExtra("housePic", item.housePic);
					it.putExtra("area", item.area);
					it.putExtra("price", item.price);
					it.putExtra("rentType", item.rentType);
					it.putExtra("regionName", item.regionName);
					it.putExtra("houseName", item.houseName);
					it.putExtra("comunityName", item.comunityName);
					it.putExtra("houseId", item.houseId);
					it.putExtra("promotionEndDate", item.promotionEndDate);
					it.putExtra("ownUserId", item.ownUserId);
					it.putExtra("orderId", item.orderId);
					it.putExtra("applyId", item.applyId);
					it.putExtra("deposit", item.deposit);
					it.putExtra("serviceCharge", item.serviceCharge);
					it.putExtra("ownPhone", item.ownPhone);
					// confirming is recorded before the launch so that onActivityResult knows
					// which row to update. If rows are tapped more than once, the last tap
					// decides.
					confirming = item;
					act.startActivityForResult(it, 400);
				}
			});
		} else if ("3".equals(dto.state) || "4".equals(dto.state)) {
			String remark = dto.remark;
			// A remark counts as missing when it is null, empty or the literal text "null", and in
			// that case a fixed default reason is shown.
			if (remark == null || remark.equals("") || "null".equals(remark)) {
				holder.pLayout2Tv1.setText("取消原因: 看房时间无法达成一致");
			} else {
				holder.pLayout2Tv1.setText("取消原因: " + remark);
			}
			holder.pLayout1.setVisibility(View.GONE);
			holder.pLayout2.setVisibility(View.VISIBLE);
		} else if ("5".equals(dto.state)) {
			// In state 5 both panels are hidden, and only the status text in tv2 describes the
			// order.
			holder.pLayout1.setVisibility(View.GONE);
			holder.pLayout2.setVisibility(View.GONE);
		} else if ("6".equals(dto.state)) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.pLayout2.setVisibility(View.VISIBLE);
			holder.layout1Tv.setText("重新申请");
			holder.layout1Tv.setTextColor(color2);
			holder.layout1Img.setBackgroundResource(R.drawable.order_icon2);
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							Fragment1OrderActivity.class);
					// Source "2" and the whole HouseDto go to Fragment1OrderActivity. Putting the
					// HouseDto into the Intent requires it to be Serializable or Parcelable.
					it.putExtra("source", "2");
					it.putExtra("dto", item);
					act.startActivity(it);
				}
			});
			// The same missing-remark rule as in states 3 and 4 applies here, and in state 6 the
			// reason appears alongside the reapply action.
			String remark = dto.remark;
			if (remark == null || remark.equals("") || "null".equals(remark)) {
				holder.pLayout2Tv1.setText("取消原因: 看房时间无法达成一致");
			} else {
				holder.pLayout2Tv1.setText("取消原因: " + remark);
			}
		}

		return convertView;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 800 is handled, and requestCode is not checked. The handler marks the
		// row the user confirmed as state 5 and redraws the list, which hides both panels and
		// shows stateArray[5]. The method always returns true.
		if (resultCode == 800 && confirming != null) {
			confirming.state = "5";
			notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * One instance is cached per inflated row. The shared holder field points to whichever
	 * instance was bound last.
	 */
	static class ViewHolder {
		ImageView img1, layout1Img, layout2Img;
		TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, pLayout2Tv1;
		TextView layout1Tv, layout2Tv;
		View pLayout1, layout1, layout2, layout3, layout4, line, pLayout2;
	}

}

/*
 * Binds the unexpired coupons of a CouponsDto to selectable rows. It also provides the static bind
 * and endTimeText helpers and the ViewHolder that the other coupon adapters reuse. getView
 * inflates the row once, caches its views and fills them through bind. The tv_but selection flag
 * is reset only when a row is first inflated; after that it is left to the page.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.dto.CouponsDto;
import com.kz.dto.RCouponUser;
import com.kz.util.DateUtil;

import java.util.List;

/**
 * 选择优惠券 (Coupons_Activity source "0"): 未过期的优惠券.
 * tv1 只显示面额的整数, 选中时页面把它加进总额; tv_but 为选择框, enabled 即选中,
 * 由页面在点击行时切换, 新建行时为未选中.
 */
@SuppressLint("InflateParams")
public class MyCouponsListAdapter extends BaseAdapter {

	private CouponsDto dto;
	private LayoutInflater inflater;

	public MyCouponsListAdapter(Context context, CouponsDto dto) {
		this.dto = dto;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 服务费页的任务 88 未返回时 dto 为 null, 列表为空
	 */
	@Override
	public int getCount() {
		return dto == null ? 0 : dto.couponsNoOutOfDate.size();
	}

	@Override
	public Object getItem(int position) {
		return dto.couponsNoOutOfDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_coupons_listview_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tvBut = (TextView) convertView.findViewById(R.id.tv_but);
			// 选中状态只在行视图上, 重绘时不清除
			holder.tvBut.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, dto.couponsNoOutOfDate.get(position));
		return convertView;
	}

	/**
	 * tv1 面额, tv2 说明, tv3 使用条件, tv4 有效期
	 */
	static void bind(ViewHolder holder, RCouponUser coupon) {
		// The cast drops the fraction: a money of 9.9 shows "9".
		holder.tv1.setText(String.valueOf((int) coupon.money));
		// An empty remark or the literal text "null" falls back to the default label.
		holder.tv2.setText(TextUtils.isEmpty(coupon.remark) || "null".equals(coupon.remark) ? "优惠券"
				: coupon.remark);
		// A minimum of 0 or less gives no condition line; 100.0 gives 满100元可用.
		holder.tv3.setText(coupon.min_consume > 0 ? String.format("满%d元可用", (int) coupon.min_consume) : "");
		holder.tv4.setText(endTimeText(coupon.useEndTime));
	}

	/**
	 * useEndTime 为毫秒数时格式化为日期, 否则原样显示
	 */
	static String endTimeText(String useEndTime) {
		// Empty or literal "null" gives an empty string, so the row shows no validity prefix at
		// all.
		if (TextUtils.isEmpty(useEndTime) || "null".equals(useEndTime)) {
			return "";
		}
		if (TextUtils.isDigitsOnly(useEndTime)) {
			return "有效期至 " + DateUtil.getTime2(Long.parseLong(useEndTime));
		}
		return "有效期至 " + useEndTime;
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tvBut;
	}

}

/*
 * Shows the same read-only coupon rows as MyCouponsListAdapter2, but lists the unexpired coupons
 * in the item3 layout by replacing layout and list().
 */
package com.kz.adapter;

import android.content.Context;

import com.kz.activity.R;
import com.kz.dto.CouponsDto;
import com.kz.dto.RCouponUser;

import java.util.List;

/**
 * 我的优惠券 (Coupons_Activity source "1" 第一页): 未过期的优惠券, 只显示
 */
public class MyCouponsListAdapter3 extends MyCouponsListAdapter2 {

	public MyCouponsListAdapter3(Context context, CouponsDto dto) {
		super(context, dto);
		layout = R.layout.layout_coupons_listview_item3;
	}

	@Override
	protected List<RCouponUser> list() {
		return dto.couponsNoOutOfDate;
	}
}

/*
 * Read-only coupon adapter that shows the overdue coupons of a CouponsDto and is the base of
 * MyCouponsListAdapter3. A subclass changes which list is shown by overriding list() and which row
 * is inflated by reassigning layout. Rows reuse MyCouponsListAdapter's ViewHolder and bind; tvBut
 * is never looked up, and bind never touches it.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.dto.CouponsDto;
import com.kz.dto.RCouponUser;

import java.util.List;

/**
 * 已过期的优惠券 (Coupons_Activity 第二页), 只显示
 */
@SuppressLint("InflateParams")
public class MyCouponsListAdapter2 extends BaseAdapter {

	protected CouponsDto dto;
	private LayoutInflater inflater;
	/**
	 * Read only when a row is inflated in getView, so a subclass constructor can replace it after
	 * super() returns.
	 */
	protected int layout = R.layout.layout_coupons_listview_item2;

	public MyCouponsListAdapter2(Context context, CouponsDto dto) {
		this.dto = dto;
		inflater = LayoutInflater.from(context);
	}

	/** 这一页显示的优惠券 */
	protected List<RCouponUser> list() {
		return dto.couponsOverdue;
	}

	@Override
	public int getCount() {
		// dto is checked before list() is called because list() dereferences it.
		return dto == null ? 0 : list().size();
	}

	@Override
	public Object getItem(int position) {
		return list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCouponsListAdapter.ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new MyCouponsListAdapter.ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (MyCouponsListAdapter.ViewHolder) convertView.getTag();
		}
		MyCouponsListAdapter.bind(holder, list().get(position));
		return convertView;
	}

}

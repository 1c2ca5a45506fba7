/*
 * Binds HouseDto entries to house rows showing a picture, name, location, rent type, area and
 * monthly price. getView inflates the row once, caches its views in a ViewHolder tag and refills
 * every field on each call, so recycled rows keep no stale text or images. Pictures go through the
 * shared ImageLoader, which is configured here if no earlier screen did it.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的房源 (Left5HouseActivity): 收藏的房源 (本地) 和咨询过的房源 (任务 18).
 * 点击行打开详情由页面处理.
 */
@SuppressLint("InflateParams")
public class MyHouseListAdapter extends BaseAdapter {

	private List<HouseDto> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyHouseListAdapter(Context context, List<HouseDto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}
		options = Options.getListOptions2();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_left5_house_listview_item, null);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HouseDto dto = list.get(position);
		holder.tv1.setText(dto.houseName);
		// 收藏的房源存的是地址 (没有地址时为区域), 咨询的房源是区域
		holder.tv2.setText(!TextUtils.isEmpty(dto.houseAddr) ? dto.houseAddr : dto.regionName);
		// The rent type is shown only for a numeric value between 1 and the array length. "2"
		// shows rentTypeArray[1], while "0", "abc" or an empty value show 未知.
		if (!TextUtils.isEmpty(dto.rentType) && TextUtils.isDigitsOnly(dto.rentType)
				&& Integer.parseInt(dto.rentType) >= 1
				&& Integer.parseInt(dto.rentType) <= Constant.rentTypeArray.length) {
			// rentType 从 1 开始
			holder.tv3.setText(Constant.rentTypeArray[Integer.parseInt(dto.rentType) - 1]);
		} else {
			holder.tv3.setText("未知");
		}
		// An empty area or price leaves the field blank instead of showing a bare unit; area "80"
		// becomes 80㎡ and price "3000" becomes 3000元/月.
		holder.tv4.setText(TextUtils.isEmpty(dto.area) ? "" : dto.area + "㎡");
		holder.tv5.setText(TextUtils.isEmpty(dto.price) ? "" : dto.price + "元/月");
		if (!TextUtils.isEmpty(dto.housePic)) {
			imageLoader.displayImage(dto.housePic, holder.img1, options);
		} else {
			// Clearing the image keeps a recycled row from showing another house's picture.
			holder.img1.setImageDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img1;
		TextView tv1, tv2, tv3, tv4, tv5;
	}

}

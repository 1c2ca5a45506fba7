/*
 * Binds a list of HouseDto to rows with a selection marker, name, place, room layout, price and
 * picture. The list is kept by reference, so changes its owner makes show after
 * notifyDataSetChanged. placeText and structureText build the text lines and are package-visible.
 * layout is protected, so a subclass can replace the row layout in its constructor.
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
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 房源对比列表 (本地 app_compare)
 * tv1 为选择框: tag 为 1 时 enabled, Fragment1CompareActivity 点击行时切换.
 */
@SuppressLint("InflateParams")
public class CompareListAdapter extends BaseAdapter {

	private List<HouseDto> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/** 行布局, 添加对比的列表换用没有选择框的行 */
	protected int layout = R.layout.layout_frame1_compare_item;

	public CompareListAdapter(Context context, List<HouseDto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The shared image-loader singleton is configured here on first use if no screen has done
		// it yet.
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
		// The holder caches the six views in the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HouseDto dto = list.get(position);
		// Selection comes only from dto.tag: 1 enables tv1 and any other value disables it, so a
		// recycled row never keeps the previous row's state.
		holder.tv1.setEnabled(dto.tag == 1);
		holder.tv2.setText(dto.houseName);
		holder.tv3.setText(placeText(dto));
		holder.tv4.setText(structureText(dto));
		// An empty price leaves the field blank instead of showing "元/月" alone.
		holder.tv5.setText(TextUtils.isEmpty(dto.price) ? "" : dto.price + "元/月");
		if (!TextUtils.isEmpty(dto.housePic)) {
			imageLoader.displayImage(dto.housePic, holder.img1, options);
		} else {
			// Clearing the image stops a recycled row from showing the previous house's picture.
			holder.img1.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * 区域 小区, 例: "朝阳区 望京花园"
	 */
	static String placeText(HouseDto dto) {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(dto.regionName)) {
			sb.append(dto.regionName);
		}
		if (!TextUtils.isEmpty(dto.comunityName)) {
			sb.append(" " + dto.comunityName);
		}
		// trim drops the leading space when only the community is known: an empty region and
		// community "X" give "X".
		return sb.toString().trim();
	}

	/**
	 * 户型, 例: "2室1厅1卫"; 没有室数时为空
	 */
	static String structureText(HouseDto dto) {
		// Hall and toilet are optional: room "2", an empty hall and toilet "1" give "2室1卫".
		if (TextUtils.isEmpty(dto.structureRoom)) {
			return "";
		}
		StringBuffer sb = new StringBuffer(dto.structureRoom + "室");
		if (!TextUtils.isEmpty(dto.structureHall)) {
			sb.append(dto.structureHall + "厅");
		}
		if (!TextUtils.isEmpty(dto.structureToilet)) {
			sb.append(dto.structureToilet + "卫");
		}
		return sb.toString();
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tv5;
		ImageView img1;
	}

}

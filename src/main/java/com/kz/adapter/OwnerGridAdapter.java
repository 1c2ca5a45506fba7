/*
 * Shows one group of picked photos from the shared Bimp.selectBitmap list as grid cells, with pos
 * choosing the group. While the group holds fewer than MAX_COUNT images, an extra last cell shows
 * the add icon. The page calls update() after the group changes, so the grid redraws from Bimp.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kz.activity.R;
import com.photo.util.Bimp;
import com.photo.util.ImageItem;

/**
 * 发布房源的图片格子 (OwnerFragment1 小区图片, OwnerFragment3 房间图片)
 * 显示 Bimp.selectBitmap 第 pos 组的图片; 不足 8 张时最后一格为添加,
 * 页面点击位置等于图片数时打开拍照/相册.
 */
@SuppressLint("InflateParams")
public class OwnerGridAdapter extends BaseAdapter {

	/** 每组最多图片数, 与拍照和相册的上限一致 */
	private static final int MAX_COUNT = 8;

	private LayoutInflater inflater;
	private int pos;

	public OwnerGridAdapter(Context context, int pos) {
		inflater = LayoutInflater.from(context);
		this.pos = pos;
	}

	/**
	 * 图片组有变化后刷新格子
	 */
	public void update() {
		notifyDataSetChanged();
	}

	private int imageCount() {
		// Bimp.close() 清空所有组后, 到页面重新加组前没有图片
		if (pos >= Bimp.selectBitmap.size()) {
			return 0;
		}
		return Bimp.selectBitmap.get(pos).size();
	}

	@Override
	public int getCount() {
		int count = imageCount();
		// For example, 3 images give 4 cells, with cell 3 as the add cell, and 8 images give 8
		// cells and no add cell.
		return count < MAX_COUNT ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing image, so it returns null.
		return position < imageCount() ? Bimp.selectBitmap.get(pos).get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_owner_entry_item0_gridview_img, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < imageCount()) {
			ImageItem item = Bimp.selectBitmap.get(pos).get(position);
			holder.image.setImageBitmap(item.getBitmap());
		} else {
			// 添加图片
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}

}

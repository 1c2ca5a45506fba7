/*
 * Binds a list of HouseDto search results to single-text rows, showing only each entry's
 * houseName. getView inflates the row once and caches the text view in a ViewHolder tag. The list
 * is held by reference, so the caller refreshes it and calls notifyDataSetChanged.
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
import com.kz.dto.HouseDto;

import java.util.List;

/**
 * 搜索页的小区/区域结果 (本地 app_district, SerchPageActivity)
 * 每行显示名称 (houseName), id 在 houseId 中.
 */
@SuppressLint("InflateParams")
public class SearchCommunityAdapter extends BaseAdapter {

	private List<HouseDto> list;
	private LayoutInflater inflater;

	public SearchCommunityAdapter(List<HouseDto> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole HouseDto, so the page can read houseId for the tapped row.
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
			convertView = inflater.inflate(R.layout.layout_owner_select_community_listview_item_name, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv1.setText(list.get(position).houseName);
		return convertView;
	}

	static class ViewHolder {
		TextView tv1;
	}

}

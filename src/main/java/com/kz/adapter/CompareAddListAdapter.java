/*
 * Keeps all of CompareListAdapter's row binding and only swaps the row layout. The layout is set
 * right after super, so it is in place before any getView call.
 */
package com.kz.adapter;

import android.content.Context;

import com.kz.activity.R;
import com.kz.dto.HouseDto;

import java.util.List;

/**
 * 添加对比房源: 当前城市的房源列表, 点击行加入对比 (Fragment1CompareAddActivity); 行同对比列表, 没有选择框
 */
public class CompareAddListAdapter extends CompareListAdapter {

	public CompareAddListAdapter(Context context, List<HouseDto> list) {
		super(context, list);
		layout = R.layout.layout_frame1_compare_add_item;
	}
}

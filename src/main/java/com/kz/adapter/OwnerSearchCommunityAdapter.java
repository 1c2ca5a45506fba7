package com.kz.adapter;

import android.content.Context;

import com.kz.activity.R;
import com.kz.dto.HouseDto;

import java.util.List;

/**
 * 发布房源选择小区的搜索结果 (任务 50, OwnerSelectCommunityActivity)
 * 每行显示名称 (houseName), id 在 houseId 中.
 */
public class OwnerSearchCommunityAdapter extends SearchCommunityAdapter {

	public OwnerSearchCommunityAdapter(List<HouseDto> list, Context context) {
		super(list, context);
		layout = R.layout.layout_owner_select_community_listview_item;
	}
}

/*
 * Reuses SearchCommunityAdapter unchanged, so owner community search results use the same
 * name-only rows.
 */
package com.kz.adapter;

import android.content.Context;

import com.kz.dto.HouseDto;

import java.util.List;

/**
 * 发布房源选择小区的搜索结果 (任务 50, OwnerSelectCommunityActivity), 行与搜索页相同
 */
public class OwnerSearchCommunityAdapter extends SearchCommunityAdapter {

	public OwnerSearchCommunityAdapter(List<HouseDto> list, Context context) {
		super(list, context);
	}
}

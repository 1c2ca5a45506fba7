/*
 * Shows a fixed list of prebuilt Views as ViewPager pages, using each View itself as its page key.
 */
package com.kz.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页卡适配器: 每页为列表中的一个 View (消息, 优惠券, 我的房源的分页)
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> listViews;

	public ViewPageAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Compares by identity against the key returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets it be added to a container again later, since a View can have
		// only one parent.
		container.removeView((View) object);
	}

}

/*
 * Records the ViewPager visibility hint in isVisible and calls lazyLoad each time the page becomes
 * visible. That can happen before the fragment's view exists.
 */
package com.kz.fragment;

import android.support.v4.app.Fragment;

/**
 * @description：懒加载Fragment的基类
 * 放在ViewPager里时，页面对用户可见（setUserVisibleHint(true)）才调用lazyLoad；
 * 子类在lazyLoad里判断isVisible和自己的视图是否已经准备好。
 */
public abstract class BaseFragment extends Fragment {
	/** 页面当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/**
	 * 页面可见时加载数据
	 */
	protected abstract void lazyLoad();
}

/*
 * A ViewPager that ignores finger swipes: it neither intercepts nor consumes touches, so pages
 * change only through setCurrentItem and the views inside each page still get their own events.
 */
package com.kz.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @description：不能用手指滑动翻页的ViewPager，只能由代码setCurrentItem翻页
 * 
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 滑动不处理，事件交回给上层
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，页面里的控件照常响应
		return false;
	}
}

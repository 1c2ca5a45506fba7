/*
 * Keeps parent views from intercepting any touch gesture that passes through this ViewPager.
 */
package com.kz.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @description：放在可滑动的父控件里的ViewPager
 * 手指按下后不让父控件拦截事件，左右滑动总是翻这个ViewPager的页
 */
public class DecoratorViewPager extends ViewPager {

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// Requested on every event because a parent clears the flag when a new gesture starts.
			// The request travels up through all ancestors, so vertical drags here do not scroll a
			// parent either.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}

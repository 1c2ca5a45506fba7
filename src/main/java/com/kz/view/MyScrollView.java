/*
 * A ScrollView that declines to intercept mostly horizontal drags, so horizontally dragged
 * children keep the gesture. All other cases follow ScrollView's own interception.
 */
package com.kz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * @description：里面有横向拖动控件（滑块、横向列表）的ScrollView
 * 只有竖向移动大于横向移动时才拦截事件，横向拖动留给子控件
 */
public class MyScrollView extends ScrollView {
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public MyScrollView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is recorded for each new gesture, and super still sees the DOWN so
			// ScrollView keeps its own tracking state.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// 横向为主的移动不拦截
			if (dx > mTouchSlop && dx > dy) {
				// Returns without calling super, e.g. slop 8, dx 20 and dy 5 give false. A
				// vertical or small move falls through to ScrollView, which may intercept it.
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

/*
 * Lays out up to three children stacked: left and right menus sized to the width minus
 * mMenuOffset, and the center view on top at full width, shifted by mOffset. Dragging changes
 * mOffset directly through setOffset; on release snap picks a target state, and smoothScrollTo
 * drives a Scroller from a posted runnable that moves the center view each frame. mState holds the
 * target of the latest animation and mNotifiedState the last state reported, so the listener hears
 * about the left menu only when an animation finishes. Only the menu on the uncovered side is
 * visible.
 */
package com.kz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.kz.activity.R;

/**
 * @description：左中右三栏的侧滑菜单
 * 左右两栏铺在下面，中间一栏盖在上面，横向拖动或调用showLeftView把中间一栏移开露出菜单。
 * 菜单打开时中间一栏还露出slidingmenu_offset的宽度，点它就关闭菜单。
 */
public class SlidingMenu extends ViewGroup {
	private static final int DURATION = 300;
	private static final int SNAP_VELOCITY = 600; // dp/秒，超过这个速度松手就按方向打开或关闭

	// 当前（或正在滑向）的状态
	private static final int STATE_CLOSED = 0;
	/**
	 * A state times the menu width gives the center offset: 1 slides it right to reveal the left
	 * menu, -1 slides it left to reveal the right one.
	 */
	private static final int STATE_LEFT = 1;
	private static final int STATE_RIGHT = -1;

	private View mLeftView;
	private View mRightView;
	private View mCenterView;

	private int mOffset; // 中间一栏的横向偏移：>0露出左边，<0露出右边
	private int mState = STATE_CLOSED;
	/**
	 * Last state passed on by notifyState; comparing it with mState means each finished animation
	 * reports a change at most once.
	 */
	private int mNotifiedState = STATE_CLOSED;
	private int mMenuOffset; // 菜单打开后中间一栏露出的宽度

	private boolean mCanSlideLeft = true;
	private boolean mCanSlideRight = true;
	private ShowLeftListener mShowLeftListener;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mSnapVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsBeingDragged;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts the snap speed to px/s to match VelocityTracker units; at density 2 the
		// threshold is 1200 px/s.
		mSnapVelocity = SNAP_VELOCITY * context.getResources().getDisplayMetrics().density;
		mMenuOffset = context.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
	}

	public void setLeftView(View view) {
		if (mLeftView != null) {
			removeView(mLeftView);
		}
		mLeftView = view;
		// Index 0 keeps the left menu at the bottom of the child order, so the center view draws
		// over it.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateMenuVisibility();
	}

	public void setRightView(View view) {
		if (mRightView != null) {
			removeView(mRightView);
		}
		mRightView = view;
		// Inserted right after the left menu, or at 0 without one, so it also stays below the
		// center view.
		addView(view, mLeftView != null ? 1 : 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		updateMenuVisibility();
	}

	/**
	 * 中间一栏放在最上层
	 */
	public void setCenterView(View view) {
		if (mCenterView != null) {
			removeView(mCenterView);
		}
		mCenterView = view;
		// Appended last so it draws above both menus; a menu set afterwards is inserted below it.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShowLeftListener(ShowLeftListener listener) {
		mShowLeftListener = listener;
	}

	/**
	 * 是否允许用手指拖出左、右菜单（不影响showLeftView和closeLeftView）
	 */
	public void setCanSliding(boolean left, boolean right) {
		mCanSlideLeft = left;
		mCanSlideRight = right;
	}

	/**
	 * 左菜单开着就关上，否则打开
	 */
	public void showLeftView() {
		if (mState == STATE_LEFT) {
			smoothScrollTo(STATE_CLOSED);
		} else {
			smoothScrollTo(STATE_LEFT);
		}
	}

	/**
	 * 左菜单开着时关上它并返回true，没开返回false
	 */
	public boolean closeLeftView() {
		if (mState == STATE_LEFT) {
			smoothScrollTo(STATE_CLOSED);
			return true;
		}
		return false;
	}

	private int getMenuWidth() {
		// Clamped at 0 so a view narrower than the offset gives no negative width; e.g. width 480
		// and offset 80 gives 400.
		return Math.max(0, getWidth() - mMenuOffset);
	}

	private int getOffsetForState(int state) {
		return state * getMenuWidth();
	}

	/**
	 * Moves the center view by the difference instead of requesting layout, so dragging needs no
	 * layout pass; onLayout places it at mOffset again later.
	 */
	private void setOffset(int offset) {
		int delta = offset - mOffset;
		mOffset = offset;
		if (mCenterView != null && delta != 0) {
			mCenterView.offsetLeftAndRight(delta);
		}
		updateMenuVisibility();
		invalidate();
	}

	/**
	 * 只显示中间一栏移开后露出的那个菜单
	 */
	private void updateMenuVisibility() {
		if (mLeftView != null) {
			mLeftView.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (mRightView != null) {
			mRightView.setVisibility(mOffset < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void smoothScrollTo(int state) {
		// The target state is stored at once, so showLeftView and closeLeftView see it even while
		// the animation runs.
		mState = state;
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		int target = getOffsetForState(state);
		// Starts from the current offset so an interrupted drag or animation continues smoothly;
		// e.g. offset 150 heading to the left state with menu width 400 scrolls 250px over 300 ms.
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, DURATION);
		post(mScrollRunnable);
	}

	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Applies the interpolated offset; when finished it reports the state instead of
			// posting another frame about 16 ms later.
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
			}
			if (mScroller.isFinished()) {
				notifyState();
			} else {
				postDelayed(this, 16);
			}
		}
	};

	/**
	 * 滑动结束后通知左菜单打开或关闭
	 */
	private void notifyState() {
		// Nothing to report when the animation ended in the state already reported, e.g. a drag
		// released back where it started.
		if (mState == mNotifiedState) {
			return;
		}
		int old = mNotifiedState;
		mNotifiedState = mState;
		if (mShowLeftListener == null) {
			return;
		}
		// Only the left menu is reported: going between closed and right calls neither method,
		// while left to right counts as closing the left.
		if (mState == STATE_LEFT) {
			mShowLeftListener.openLeft();
		} else if (old == STATE_LEFT) {
			mShowLeftListener.colseLeft();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Menus are measured exactly at width minus mMenuOffset and the center at the full width,
		// all at this view's height.
		int menuWidth = Math.max(0, width - mMenuOffset);
		int menuWidthSpec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mLeftView != null) {
			mLeftView.measure(menuWidthSpec, heightSpec);
		}
		if (mRightView != null) {
			mRightView.measure(menuWidthSpec, heightSpec);
		}
		if (mCenterView != null) {
			mCenterView.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mMenuOffset);
		// 没在拖动或滑动时，偏移跟着状态走（宽度变化或布局前就调用了showLeftView）
		if (!mIsBeingDragged && mScroller.isFinished()) {
			// Recomputes the offset from the state, e.g. after a width change an open left menu
			// moves to the new menu width; skipped while dragging or animating so the live offset
			// is kept.
			mOffset = mState * menuWidth;
			updateMenuVisibility();
		}
		if (mLeftView != null) {
			mLeftView.layout(0, 0, menuWidth, height);
		}
		if (mRightView != null) {
			// The right menu hugs the right edge, so an offset of minus menuWidth uncovers exactly
			// that menu.
			mRightView.layout(width - menuWidth, 0, width, height);
		}
		if (mCenterView != null) {
			mCenterView.layout(mOffset, 0, mOffset + width, height);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Tracking here, before intercept and child dispatch, lets the tracker see every move even
		// while a child owns the gesture.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Cleared on each down so movement from an earlier gesture does not affect the
			// velocity.
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 点在中间一栏露出的部分上
	 */
	private boolean isOnCenter(float x) {
		// With the left menu open, the center's visible strip starts at mOffset; with the right
		// menu open, it ends at width plus the negative offset, e.g. width 480 and offset -400
		// gives x <= 80.
		if (mOffset > 0) {
			return x >= mOffset;
		} else if (mOffset < 0) {
			return x <= getWidth() + mOffset;
		}
		return true;
	}

	/**
	 * 横向移动dx时能不能开始拖动
	 */
	private boolean canDrag(float dx) {
		// Once the center is moved a drag is always allowed, so an open menu can be dragged shut
		// even if sliding that way is disabled.
		if (mOffset != 0) {
			return true;
		}
		if (dx > 0) {
			return mCanSlideLeft && mLeftView != null;
		}
		return mCanSlideRight && mRightView != null;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag starts only past the touch slop, more horizontal than vertical, and toward a menu
		// that exists and may be slid.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
			mIsBeingDragged = true;
			mLastX = ev.getX();
			// Stops any running animation so the finger takes over from the current offset.
			removeCallbacks(mScrollRunnable);
			mScroller.forceFinished(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			// 菜单开着时，中间一栏露出的部分不让里面的控件响应
			return mOffset != 0 && isOnCenter(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			// Returning true from here on takes the gesture from the child, which then receives a
			// cancel.
			return mIsBeingDragged;
		default:
			mIsBeingDragged = false;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Claims the gesture so later moves arrive here even when no child took the down.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				float x = ev.getX();
				int newOffset = mOffset + (int) (x - mLastX);
				mLastX = x;
				// The right limit is the menu width only if a left menu exists and is slidable or
				// already open, otherwise 0; the left limit mirrors this with the right menu and a
				// negative width.
				int max = (mLeftView != null && (mCanSlideLeft || mOffset > 0)) ? getMenuWidth() : 0;
				int min = (mRightView != null && (mCanSlideRight || mOffset < 0)) ? -getMenuWidth() : 0;
				setOffset(Math.max(min, Math.min(max, newOffset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Velocity in pixels per second, the same unit as mSnapVelocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				snap(mVelocityTracker.getXVelocity());
			} else if (mOffset != 0 && isOnCenter(ev.getX())) {
				// 点中间一栏关闭菜单
				smoothScrollTo(STATE_CLOSED);
			}
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag settles by position only, as if released with zero velocity.
				snap(0);
			}
			mIsBeingDragged = false;
			return true;
		}
		return true;
	}

	/**
	 * 松手后按速度或位置决定打开还是关闭
	 */
	private void snap(float velocityX) {
		// With the left menu partly out, a fast right fling opens it, a fast left fling closes it,
		// otherwise it opens past half; e.g. menu 400 and offset 250 released slowly opens, since
		// 250 > 200.
		int half = getMenuWidth() / 2;
		if (mOffset > 0) {
			if (velocityX > mSnapVelocity) {
				smoothScrollTo(STATE_LEFT);
			} else if (velocityX < -mSnapVelocity) {
				smoothScrollTo(STATE_CLOSED);
			} else {
				smoothScrollTo(mOffset > half ? STATE_LEFT : STATE_CLOSED);
			}
		} else if (mOffset < 0) {
			if (velocityX < -mSnapVelocity) {
				smoothScrollTo(STATE_RIGHT);
			} else if (velocityX > mSnapVelocity) {
				smoothScrollTo(STATE_CLOSED);
			} else {
				smoothScrollTo(-mOffset > half ? STATE_RIGHT : STATE_CLOSED);
			}
		} else {
			smoothScrollTo(STATE_CLOSED);
		}
	}

	/**
	 * 左菜单打开、关闭的回调
	 */
	public interface ShowLeftListener {
		public void openLeft();

		public void colseLeft();
	}
}

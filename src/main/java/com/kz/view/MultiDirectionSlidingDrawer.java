/*
 * A ViewGroup whose handle and content children slide together along one axis between a closed and
 * an opened position. All positioning goes through mTrackPos, which is kept in unmirrored
 * coordinates where opening moves toward smaller values; layoutChildren mirrors it for the
 * inverted directions. A drag starts in onInterceptTouchEvent, continues in onTouchEvent through
 * moveTo, and ends with startAnimation. Its runnable steps mTrackPos each frame and finally calls
 * openDrawer or closeDrawer, the only places that change mExpanded and notify listeners.
 */
package com.kz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.kz.activity.R;

/**
 * @description：可以朝四个方向打开的抽屉
 * 子控件为把手(handle)和内容(content)，由属性handle、content指定id；direction决定打开方向：
 * topToBottom把手在上、往下拉开，bottomToTop把手在下、往上拉开，leftToRight、rightToLeft同理。
 * 关闭时内容隐藏，只露出把手；点把手(allowSingleTap)或拖动把手打开、关闭。
 * bottomOffset：关闭时把手离起始边的距离；topOffset：打开时把手离另一边的距离。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	// direction属性的取值，与attrs.xml一致
	private static final int DIRECTION_RIGHT_TO_LEFT = 0;
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_LEFT_TO_RIGHT = 2;
	private static final int DIRECTION_TOP_TO_BOTTOM = 3;

	private static final int ANIMATION_DURATION = 250;
	private static final int FLING_VELOCITY = 300; // dp/秒

	private final int mHandleId;
	private final int mContentId;
	private final boolean mVertical;
	/**
	 * 为false时按bottomToTop、rightToLeft的坐标计算（打开时把手往坐标小的方向走），
	 * 为true时（topToBottom、leftToRight）把位置镜像过来。
	 */
	private final boolean mInvert;
	private final int mBottomOffset;
	private final int mTopOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;

	private View mHandle;
	private View mContent;

	/**
	 * 把手在"未镜像"坐标里的位置：打开时为mTopOffset，关闭时为 长度-把手长-mBottomOffset
	 */
	private int mTrackPos = -1;
	private boolean mExpanded;
	private boolean mTracking;
	private boolean mAnimating;
	private boolean mMoved;
	private float mDownPos;
	private int mDownTrackPos;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final float mFlingVelocity;
	private final Interpolator mInterpolator = new DecelerateInterpolator();

	// 动画
	private long mAnimStart;
	private int mAnimFrom;
	private int mAnimTo;
	private boolean mAnimOpening;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		// direction sets two independent flags. topToBottom and bottomToTop slide vertically,
		// while topToBottom and leftToRight mirror the layout. An unset attribute means
		// bottomToTop.
		mVertical = direction == DIRECTION_BOTTOM_TO_TOP || direction == DIRECTION_TOP_TO_BOTTOM;
		mInvert = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_LEFT_TO_RIGHT;
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// e.g. density 2 gives a fling threshold of 600 px/s.
		mFlingVelocity = FLING_VELOCITY * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The handle and content ids must name views inside this group, because measuring and
		// layout use both without null checks. The content starts hidden because the drawer starts
		// closed.
		mContent.setVisibility(View.GONE);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}

	/**
	 * 抽屉是否打开
	 */
	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * 带动画关闭
	 */
	public void animateClose() {
		startAnimation(false);
	}

	private void animateOpen() {
		startAnimation(true);
	}

	// ========== 位置计算 ==========

	private int getLength() {
		return mVertical ? getHeight() : getWidth();
	}

	private int getHandleLength() {
		return mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
	}

	private int getOpenedPos() {
		return mTopOffset;
	}

	private int getClosedPos() {
		return getLength() - getHandleLength() - mBottomOffset;
	}

	private int getPosFor(boolean opened) {
		return opened ? getOpenedPos() : getClosedPos();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The handle is measured with the parent's constraints. The content gets an exact size
		// filling what the handle and topOffset leave, e.g. height 800, handle 60 and topOffset
		// 100 give content 640.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			int contentHeight = heightSize - mHandle.getMeasuredHeight() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
		} else {
			int contentWidth = widthSize - mHandle.getMeasuredWidth() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While dragging or animating, mTrackPos is left alone so a relayout does not snap the
		// drawer back. Otherwise it is reset to the rest position, which also replaces the initial
		// -1 on the first layout.
		if (!mTracking && !mAnimating) {
			mTrackPos = getPosFor(mExpanded);
		}
		layoutChildren();
	}

	/**
	 * 按mTrackPos摆放把手和内容
	 */
	private void layoutChildren() {
		int length = getLength();
		int handleLen = getHandleLength();
		int contentLen = mVertical ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth();
		// 未镜像时内容紧跟在把手后面
		int handleStart = mTrackPos;
		int contentStart = mTrackPos + handleLen;
		// Inverted directions flip the handle to the far side and place the content before it.
		// E.g. with length 800, handle 60 and bottomOffset 0, the closed position 740 puts the
		// handle at 0. The opened position 100 puts it at 640, with the content filling 0..640.
		if (mInvert) {
			handleStart = length - (mTrackPos + handleLen);
			contentStart = handleStart - contentLen;
		}
		if (mVertical) {
			int handleWidth = mHandle.getMeasuredWidth();
			int handleLeft = (getWidth() - handleWidth) / 2;
			mHandle.layout(handleLeft, handleStart, handleLeft + handleWidth, handleStart + handleLen);
			mContent.layout(0, contentStart, mContent.getMeasuredWidth(), contentStart + contentLen);
		} else {
			int handleHeight = mHandle.getMeasuredHeight();
			int handleTop = (getHeight() - handleHeight) / 2;
			mHandle.layout(handleStart, handleTop, handleStart + handleLen, handleTop + handleHeight);
			mContent.layout(contentStart, 0, contentStart + contentLen, mContent.getMeasuredHeight());
		}
	}

	private void moveTo(int pos) {
		int opened = getOpenedPos();
		int closed = getClosedPos();
		// Clamps into [opened, closed], so drags and animations never move past either end.
		if (pos < opened) {
			pos = opened;
		} else if (pos > closed) {
			pos = closed;
		}
		mTrackPos = pos;
		layoutChildren();
		invalidate();
	}

	// ========== 触摸 ==========

	/**
	 * 事件在轴上的坐标，镜像方向取反，使"往打开方向"总是变小
	 */
	private float getEventPos(MotionEvent ev) {
		float p = mVertical ? ev.getY() : ev.getX();
		// Negating the coordinate for inverted directions makes a move toward opening decrease the
		// value in every direction. E.g. dragging down in topToBottom gives a negative delta,
		// which moves mTrackPos toward mTopOffset.
		return mInvert ? -p : p;
	}

	private boolean isOn(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		return x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只拦截按在把手上的事件
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !mAnimating && isOn(mHandle, ev)) {
			mTracking = true;
			mMoved = false;
			mDownPos = getEventPos(ev);
			mDownTrackPos = mTrackPos;
			// The content is shown as soon as the handle is pressed, so it slides in with the
			// drag. Returning true routes the rest of the gesture to onTouchEvent.
			mContent.setVisibility(View.VISIBLE);
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
			mHandle.setPressed(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			// 打开的内容上没人处理的触摸不漏到下面去
			return mAnimating || (mExpanded && isOn(mContent, ev));
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float delta = getEventPos(ev) - mDownPos;
			// Movement starts only after the touch slop is exceeded. After that mMoved stays true
			// and the handle follows the finger's offset from the down position.
			if (Math.abs(delta) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				moveTo(mDownTrackPos + (int) delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mHandle.setPressed(false);
			// With no drag, an ACTION_UP tap toggles the drawer. A cancel, or a tap with tapping
			// disabled, only hides the content again if the drawer is closed, undoing the show
			// from the down event.
			if (!mMoved) {
				// 点一下把手：切换
				if (mAllowSingleTap && ev.getAction() == MotionEvent.ACTION_UP) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					if (mAnimateOnClick) {
						startAnimation(!mExpanded);
					} else if (mExpanded) {
						closeDrawer();
					} else {
						openDrawer();
					}
				} else if (!mExpanded) {
					mContent.setVisibility(View.GONE);
				}
			} else {
				mVelocityTracker.computeCurrentVelocity(1000);
				float v = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				// Velocity is mirrored too, so negative always means toward opening. E.g. at
				// density 2 a release at -700 px/s opens and one at +700 px/s closes.
				if (mInvert) {
					v = -v;
				}
				boolean open;
				if (v < -mFlingVelocity) {
					open = true;
				} else if (v > mFlingVelocity) {
					open = false;
				} else {
					// A slow release picks the nearer end, e.g. opened 100 and closed 740 give
					// midpoint 420, so a release at 400 opens.
					open = mTrackPos < (getOpenedPos() + getClosedPos()) / 2;
				}
				startAnimation(open);
			}
			break;
		}
		return true;
	}

	// ========== 动画 ==========

	private void startAnimation(boolean open) {
		// Cancels any pending frame so a new animation replaces a running one, starting from
		// wherever the handle is now.
		removeCallbacks(mAnimRunnable);
		mContent.setVisibility(View.VISIBLE);
		// mAnimating blocks new handle grabs and keeps onLayout from resetting mTrackPos.
		mAnimating = true;
		mAnimOpening = open;
		mAnimFrom = mTrackPos;
		mAnimTo = getPosFor(open);
		mAnimStart = SystemClock.uptimeMillis();
		post(mAnimRunnable);
	}

	private final Runnable mAnimRunnable = new Runnable() {
		@Override
		public void run() {
			float t = (SystemClock.uptimeMillis() - mAnimStart) / (float) ANIMATION_DURATION;
			// At the end the drawer snaps to its final position through openDrawer or closeDrawer.
			if (t >= 1) {
				mAnimating = false;
				if (mAnimOpening) {
					openDrawer();
				} else {
					closeDrawer();
				}
				return;
			}
			// DecelerateInterpolator gives 1-(1-t)², e.g. halfway through a 740 to 100 run the
			// handle is at 740 + (-640 × 0.75) = 260. Frames are posted about every 16 ms.
			moveTo(mAnimFrom + (int) ((mAnimTo - mAnimFrom) * mInterpolator.getInterpolation(t)));
			postDelayed(this, 16);
		}
	};

	private void openDrawer() {
		mContent.setVisibility(View.VISIBLE);
		moveTo(getOpenedPos());
		// The listener fires only when the state actually changes, so reopening an open drawer
		// just re-snaps it.
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	private void closeDrawer() {
		moveTo(getClosedPos());
		mContent.setVisibility(View.GONE);
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	/**
	 * 抽屉打开后的回调
	 */
	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	/**
	 * 抽屉关闭后的回调
	 */
	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}
}

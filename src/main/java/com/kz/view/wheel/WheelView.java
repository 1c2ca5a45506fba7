/*
 * Draws a vertical picker by asking the adapter for item views and painting them straight onto its
 * own canvas, with currentItem centered and shifted by scrollingOffset. Touches go through a
 * GestureDetector: drags call doScroll, flings and the snap back to center run a Scroller through
 * a posted runnable that also feeds doScroll, and taps jump to the tapped item. doScroll turns the
 * accumulated offset into item changes, so listeners hear each change through setCurrentItem. A
 * data change resets the offset and the cached item height and keeps currentItem in range.
 */
package com.kz.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.kz.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖向滚轮选择器
 * 从适配器取出可见的几项画出来，中间一项为当前项；上下拖动、快速滑动或点上下的项都会改变当前项，
 * 当前项改变时回调OnWheelChangedListener。
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached row height; 0 means not measured yet, and getItemHeight computes it again.
	 */
	private int itemHeight = 0;
	/** 当前项离中间的偏移（像素），>0表示内容往下移了 */
	private int scrollingOffset = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/** 给适配器的item当parent，也用来量item的大小 */
	private FrameLayout itemsParent;
	/**
	 * Views indexed by drawing slot, handed back to the adapter as its reusable view.
	 */
	private List<View> recycledViews = new ArrayList<View>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isDragging;
	private boolean justifying; // 正在对正（否则是快速滑动）
	private Paint linePaint = new Paint();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		itemsParent = new FrameLayout(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		linePaint.setColor(Color.parseColor("#cccccc"));
		// The line is one dp wide but never thinner than 1px.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	/**
	 * 可见的项数（包括中间的当前项）
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (this.viewAdapter != null) {
			// Detaching from the old adapter stops its data changes from resetting this wheel.
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = adapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；没有适配器或下标越界时不变。当前项变了就回调监听。
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			// A jump drops any partial offset so the new item is drawn centered.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * 适配器换了或数据变了：当前项保持在新数据的范围内，重新量高度
	 */
	private void invalidateWheel() {
		// Stops any fling or snap first, since it works on offsets from the old data.
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		scrollingOffset = 0;
		itemHeight = 0;
		// Views cached for the old adapter are dropped so getItem is not handed a view from other
		// data.
		recycledViews.clear();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			// e.g. currentItem 7 with a new count of 5 becomes 4, and an empty adapter gives 0;
			// listeners are not called for this change.
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	// ================= 量尺寸 =================

	private View getItemView(int index, int slot) {
		// Passes the view cached in this slot for reuse and stores whatever the adapter returns.
		View cached = slot < recycledViews.size() ? recycledViews.get(slot) : null;
		View view = viewAdapter.getItem(index, cached, itemsParent);
		if (slot < recycledViews.size()) {
			recycledViews.set(slot, view);
		} else {
			recycledViews.add(view);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// The natural height of item 0 is used as the height of every row.
			View v = getItemView(0, 0);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		// Fallback when the adapter is empty or the item measures 0: an even share of the view,
		// e.g. 250px over 5 rows gives 50.
		if (itemHeight == 0 && getHeight() > 0) {
			itemHeight = getHeight() / visibleItems;
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				// Every item is measured through slot 0 to find the widest, which sets the wanted
				// width.
				View v = getItemView(i, 0);
				v.measure(unspecified, unspecified);
				maxWidth = Math.max(maxWidth, v.getMeasuredWidth());
			}
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Wants visibleItems rows plus padding; resolveSize lets the parent's spec override that.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	// ================= 绘制 =================

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// Top of the current row: centered in the padded area, then shifted by the drag offset.
		int currentTop = center - h / 2 + scrollingOffset;
		// 中间上下各多画一项，拖动时边上不留空
		int half = visibleItems / 2 + 1;
		// e.g. 5 visible items with current item 10 draws items 7 to 13, limited to the adapter's
		// range.
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		for (int i = first; i <= last; i++) {
			// Using slot i - first gives each drawn position its own cached view.
			View v = getItemView(i, i - first);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			// The views are never attached to this view, so they are measured and laid out by hand
			// before drawing.
			v.layout(0, 0, width, h);
			canvas.save();
			// Each row sits a whole number of item heights from the current row.
			canvas.translate(getPaddingLeft(), currentTop + (i - currentItem) * h);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		// 当前项上下两条线
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
	}

	// ================= 触摸 =================

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when disabled or empty, so the touch is still consumed here.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or snap so the finger takes over at the current offset.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			isDragging = false;
			// 父控件（如ScrollView）不要抢走拖动
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// After a drag with nothing animating, snap to center; after a fling the scroller is
		// running, and the runnable snaps once it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isDragging
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isDragging = true;
			// GestureDetector gives old minus new position, so negating makes a downward finger
			// move a positive delta.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			justifying = false;
			lastScrollY = 0;
			// The fling has no bounds; the runnable applies each frame's change in y and stops it
			// at either end through its edge check.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			post(scrollRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点上面或下面的项：该项成为当前项
			int h = getItemHeight();
			if (h > 0) {
				int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
				// Distance from the current row's center in rows, rounded; e.g. with h 50 a tap
				// 110px below center gives 2 and moves two items down.
				float distance = e.getY() - (center + scrollingOffset);
				int items = Math.round(distance / h);
				if (items != 0) {
					// Clamped so a tap beyond the last or first item selects that end item.
					int index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + items));
					setCurrentItem(index);
				}
			}
			// A tap also drops any partial offset so the current item is redrawn centered.
			scrollingOffset = 0;
			invalidate();
			return true;
		}
	};

	/**
	 * 滚动delta像素（>0往下拉，前面的项移到中间）；越过半项就换当前项
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// e.g. h 50 and offset 80 give steps 2 (80/50 = 1.6 rounded), so pos is the current item
		// minus 2 and the remaining offset is 80 - 100 = -20.
		int steps = Math.round((float) scrollingOffset / h);
		int pos = currentItem - steps;
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		// When pos is clamped at an end, rest keeps the unused part, which is then capped at half
		// an item.
		int rest = scrollingOffset - (currentItem - pos) * h;
		// 到头了最多再拉出半项
		if (rest > h / 2) {
			rest = h / 2;
		} else if (rest < -h / 2) {
			rest = -h / 2;
		}
		if (pos != currentItem) {
			// setCurrentItem clears scrollingOffset, so rest is written after it.
			setCurrentItem(pos);
		}
		scrollingOffset = rest;
		invalidate();
	}

	/**
	 * 停下后把当前项对正到中间
	 */
	private void justify() {
		removeCallbacks(scrollRunnable);
		if (scrollingOffset == 0) {
			justifying = false;
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Scrolls by minus the offset, so doScroll brings it back to 0.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		post(scrollRunnable);
	}

	/**
	 * 每帧推进快速滑动或对正的动画
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// lastScrollY holds the previous frame's y, so only the change since then goes to
			// doScroll.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A snap just stops when done; a fling snaps when it ends or once it pushes past the
			// first or last item.
			if (justifying) {
				if (scroller.isFinished()) {
					justifying = false;
					return;
				}
			} else {
				// 快速滑动停了或滑到头了，再对正
				boolean atEdge = (currentItem == 0 && scrollingOffset > 0)
						|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0);
				if (scroller.isFinished() || atEdge) {
					scroller.forceFinished(true);
					justify();
					return;
				}
			}
			// Next frame in about 16 ms.
			postDelayed(this, 16);
		}
	};
}

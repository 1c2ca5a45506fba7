// Stand-in for the RangeBar widget of the com.appyvet "material-range-bar" library
// (com.appyvet.rangebar.RangeBar): a horizontal bar of ticks from tickStart to tickEnd in steps of
// tickInterval, with two pins (range mode) or one pin (single mode). Touching the bar moves the
// nearest pin to the nearest tick; pins moved by touch or set from code report to the
// OnRangeBarChangeListener. Styling comes from the setters only; layout attributes are ignored.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

	/**
	 * leftPinIndex/rightPinIndex 为刻度序号 (0 起)，leftPinValue/rightPinValue 为对应刻度值的文字，
	 * 整数值不带小数，如 "200"。单滑块模式下左滑块固定在序号 0。
	 */
	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
				String leftPinValue, String rightPinValue);
	}

	private float tickStart = 0;
	private float tickEnd = 5;
	private float tickInterval = 1;
	private int tickCount = 6;

	private boolean rangeBar = true;
	private int leftIndex = 0;
	private int rightIndex = 5;

	private float barWeight;
	private float connectingLineWeight;
	private float pinRadius;
	private final float selectorRadius;

	private int barColor = 0xFFCCCCCC;
	private int connectingLineColor = 0xFF33B5E5;
	private int pinColor = 0xFF33B5E5;
	private int pinTextColor = 0xFFFFFFFF;
	private int tickColor = 0xFF999999;
	private int selectorColor = 0xFF33B5E5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeBarChangeListener listener;
	/** 正在拖动的滑块：0 无，1 左，2 右 */
	private int dragging;

	/**
	 * Only density-based sizes are set here, and attrs are passed to View alone. The library's
	 * RangeBar also reads its tick and style attributes from them.
	 */
	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barWeight = 2 * density;
		connectingLineWeight = 4 * density;
		pinRadius = 14 * density;
		selectorRadius = 7 * density;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	/** true 为双滑块(区间)模式，false 为单滑块模式 */
	public void setRangeBarEnabled(boolean isRangeBar) {
		rangeBar = isRangeBar;
		if (!rangeBar) {
			leftIndex = 0;
		}
		invalidate();
	}

	public boolean isRangeBar() {
		return rangeBar;
	}

	public void setTickStart(float tickStart) {
		this.tickStart = tickStart;
		updateTickCount();
	}

	public void setTickEnd(float tickEnd) {
		this.tickEnd = tickEnd;
		updateTickCount();
	}

	public void setTickInterval(float tickInterval) {
		this.tickInterval = tickInterval;
		updateTickCount();
	}

	private void updateTickCount() {
		if (tickInterval > 0 && tickEnd > tickStart) {
			tickCount = (int) Math.floor((tickEnd - tickStart) / tickInterval + 0.0001) + 1;
		} else {
			tickCount = 1;
		}
		// 刻度变少时滑块留在最后一个刻度上
		rightIndex = Math.min(rightIndex, tickCount - 1);
		leftIndex = Math.min(leftIndex, rightIndex);
		invalidate();
	}

	public void setBarWeight(float barWeight) {
		this.barWeight = barWeight;
		invalidate();
	}

	public void setConnectingLineWeight(float connectingLineWeight) {
		this.connectingLineWeight = connectingLineWeight;
		invalidate();
	}

	public void setPinRadius(float pinRadius) {
		this.pinRadius = pinRadius;
		requestLayout();
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setConnectingLineColor(int connectingLineColor) {
		this.connectingLineColor = connectingLineColor;
		invalidate();
	}

	public void setPinTextColor(int pinTextColor) {
		this.pinTextColor = pinTextColor;
		invalidate();
	}

	public void setPinColor(int pinColor) {
		this.pinColor = pinColor;
		invalidate();
	}

	public void setTickColor(int tickColor) {
		this.tickColor = tickColor;
		invalidate();
	}

	public void setSelectorColor(int selectorColor) {
		this.selectorColor = selectorColor;
		invalidate();
	}

	/**
	 * 按刻度序号放置滑块并通知监听器；单滑块模式下只用 rightPinIndex。
	 * 序号超出 0..刻度数-1 或左大于右时抛 IllegalArgumentException。
	 */
	public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
		if (!rangeBar) {
			leftPinIndex = 0;
		}
		if (leftPinIndex < 0 || rightPinIndex >= tickCount || leftPinIndex > rightPinIndex) {
			throw new IllegalArgumentException("Pin index out of range: " + leftPinIndex + ", "
					+ rightPinIndex + " (ticks 0.." + (tickCount - 1) + ")");
		}
		leftIndex = leftPinIndex;
		rightIndex = rightPinIndex;
		invalidate();
		notifyListener();
	}

	/** 按刻度值放置滑块(取最近的刻度)并通知监听器 */
	public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
		setRangePinsByIndices(Math.round((leftPinValue - tickStart) / tickInterval),
				Math.round((rightPinValue - tickStart) / tickInterval));
	}

	public int getRightIndex() {
		return rightIndex;
	}

	private String valueOf(int index) {
		float value = tickStart + index * tickInterval;
		if (value == (long) value) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeChangeListener(this, leftIndex, rightIndex, valueOf(leftIndex),
					valueOf(rightIndex));
		}
	}

	private float edge() {
		return Math.max(pinRadius, selectorRadius);
	}

	private float xOf(int index) {
		float left = getPaddingLeft() + edge();
		float right = getWidth() - getPaddingRight() - edge();
		if (tickCount <= 1) {
			return left;
		}
		return left + (right - left) * index / (tickCount - 1);
	}

	private float barY() {
		return getPaddingTop() + 2 * pinRadius + 2 * selectorRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(barY() + selectorRadius) + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight() + (int) (8 * edge());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = barY();
		paint.setStyle(Paint.Style.FILL);

		// 底条
		paint.setColor(barColor);
		paint.setStrokeWidth(barWeight);
		canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, paint);

		// 刻度
		if (tickCount <= 200) {
			paint.setColor(tickColor);
			for (int i = 0; i < tickCount; i++) {
				canvas.drawCircle(xOf(i), y, barWeight, paint);
			}
		}

		// 选中区间
		paint.setColor(connectingLineColor);
		paint.setStrokeWidth(connectingLineWeight);
		canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);

		if (rangeBar) {
			drawPin(canvas, leftIndex, y);
		}
		drawPin(canvas, rightIndex, y);
	}

	private void drawPin(Canvas canvas, int index, float barY) {
		float x = xOf(index);
		paint.setColor(selectorColor);
		canvas.drawCircle(x, barY, selectorRadius, paint);

		float pinY = getPaddingTop() + pinRadius;
		paint.setColor(pinColor);
		canvas.drawCircle(x, pinY, pinRadius, paint);

		String text = valueOf(index);
		paint.setColor(pinTextColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(pinRadius * 0.7f);
		float width = paint.measureText(text);
		if (width > pinRadius * 1.7f) {
			paint.setTextSize(pinRadius * 0.7f * pinRadius * 1.7f / width);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, x, pinY - (fm.ascent + fm.descent) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			dragging = nearestPin(x);
			movePin(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			movePin(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			movePin(x);
			dragging = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int nearestPin(float x) {
		if (!rangeBar) {
			return 2;
		}
		float dl = Math.abs(x - xOf(leftIndex));
		float dr = Math.abs(x - xOf(rightIndex));
		if (dl < dr) {
			return 1;
		}
		if (dr < dl) {
			return 2;
		}
		// 两个滑块重合时按触点在哪一侧决定
		return x < xOf(leftIndex) ? 1 : 2;
	}

	private void movePin(float x) {
		if (dragging == 0) {
			return;
		}
		int index = nearestTick(x);
		if (dragging == 1) {
			index = Math.min(index, rightIndex);
			if (index == leftIndex) {
				return;
			}
			leftIndex = index;
		} else {
			index = Math.max(index, leftIndex);
			if (index == rightIndex) {
				return;
			}
			rightIndex = index;
		}
		invalidate();
		notifyListener();
	}

	private int nearestTick(float x) {
		if (tickCount <= 1) {
			return 0;
		}
		float step = (xOf(tickCount - 1) - xOf(0)) / (tickCount - 1);
		int index = step > 0 ? Math.round((x - xOf(0)) / step) : 0;
		return Math.max(0, Math.min(tickCount - 1, index));
	}
}

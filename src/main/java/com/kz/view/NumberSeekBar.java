/*
 * Draws the current progress number above the thumb of a SeekBar. init reserves a 20dp strip on
 * top by adding it to the top padding, and onDraw then paints the number horizontally at the
 * thumb's position and vertically centered in that strip.
 */
package com.kz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * @description：在滑块上方显示当前数值的SeekBar
 * 
 */
public class NumberSeekBar extends SeekBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mTextBounds = new Rect();
	private int mTextSpace; // 顶部留给数字的高度

	public NumberSeekBar(Context context) {
		super(context);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.parseColor("#ff6600"));
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mTextSpace = (int) (20 * density);
		// The strip is added to whatever top padding the super constructor already applied from
		// XML, and each constructor runs init once, so it is added once per instance.
		setPadding(getPaddingLeft(), getPaddingTop() + mTextSpace, getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());
		mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		// 数字跟着滑块走
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		// When max is 0 the number sits at the left edge instead of dividing by zero; e.g.
		// progress 30 of 100 on a 200px track puts its center 60px right of the left padding.
		float scale = getMax() > 0 ? (float) getProgress() / getMax() : 0;
		float x = getPaddingLeft() + available * scale - mTextBounds.width() / 2f;
		// y is the text baseline, raised above the top padding by half the leftover space, so the
		// text is centered in the reserved strip.
		float y = getPaddingTop() - (mTextSpace - mTextBounds.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}

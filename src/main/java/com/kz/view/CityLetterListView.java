/*
 * Draws a vertical strip of '#' and A–Z in equal slots and maps a finger's vertical position to
 * one slot. Touch events update choose and showBkg. onDraw reads both to highlight the chosen
 * letter and to darken the strip while it is pressed.
 */
package com.kz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @description：城市列表右侧的字母索引条（#、A-Z）
 * 手指按下或滑过某个字母时回调OnTouchingLetterChangedListener，按住时背景变暗。
 */
public class CityLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1; // 当前按住的字母
	/**
	 * True from ACTION_DOWN until the finger lifts or the gesture is cancelled.
	 */
	private boolean showBkg = false;
	private Paint paint = new Paint();

	public CityLetterListView(Context context) {
		super(context);
	}

	public CityLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slot, e.g. a 540 px strip gives 27 slots of 20 px.
		float singleHeight = height / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// Text is capped at 80% of a slot and at 12sp, so a 20 px slot uses 16 px unless 12sp is
		// smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// ascent is negative and descent positive, so subtracting their half-sum centres the
			// glyph vertically in its slot.
			float yPos = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		// Maps the touch to a slot, e.g. y = 110 on a 540 px strip gives (int)(5.5) = 5, the
		// letter E. A point just above the top truncates to 0 and still selects '#'.
		final int c = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			changeLetter(c);
			break;
		case MotionEvent.ACTION_MOVE:
			changeLetter(c);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 手指移到另一个字母上时回调
	 */
	private void changeLetter(int c) {
		// Out-of-range indexes from drags past either end are ignored. The listener fires only
		// when the index actually changes.
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}

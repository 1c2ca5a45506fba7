/*
 * Adapts an array to the wheel's item views: each position shows its element's toString() in a
 * centred, single-line TextView. A cached view that is already a TextView gets new text; any other
 * view causes a new TextView to be built. Blank slots use the same view with empty text. Data-set
 * observers are held in a DataSetObservable owned by the adapter.
 */
package com.kz.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每一项显示数组元素的toString()
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An index outside the array yields null; for a three-element array, index 3 or -1 gives
		// no view.
		if (index < 0 || index >= items.length) {
			return null;
		}
		TextView tv = getTextView(cachedView);
		T item = items[index];
		// A null element shows as an empty line rather than the text "null".
		tv.setText(item == null ? "" : item.toString());
		return tv;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView tv = getTextView(cachedView);
		tv.setText("");
		return tv;
	}

	private TextView getTextView(View cachedView) {
		// A cached view of another type is not reused, and a fresh TextView is built instead.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		// Turns 10 dp into pixels; at density 1.5 this is 15 px, and the int cast drops any
		// fraction.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(18);
		tv.setLines(1);
		tv.setPadding(padding, padding, padding, padding);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}

/*
 * A self-playing image carousel: setUrlList builds a pager adapter that creates one ImageView per
 * page and hands loading to ImageLoader, and it adds one page dot per URL. start posts
 * mScrollRunnable, which advances one page; onPageSelected then recolours the dots and re-posts
 * the runnable, so the timer chain continues across page changes and restarts after a manual
 * swipe. A click on any image is reported to the stored listener with this control as the view.
 */
package com.kz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kz.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：自动轮播的图片控件
 * setUrlList给出图片地址，用ImageLoader加载；start(间隔毫秒)后按间隔自动翻到下一张，最后一张后回到第一张。
 * 点任一张图片都回调setOnClickListener设置的监听，参数是本控件。
 */
public class ScrollImage extends RelativeLayout {
	private ViewPager mPager;
	private LinearLayout mDotLayout;
	private List<String> mUrlList = new ArrayList<String>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private OnClickListener mClickListener;
	/**
	 * Autoplay period in ms; it stays 0 until start is called, which keeps onPageSelected from
	 * scheduling anything.
	 */
	private int mInterval;

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.control_scroll_image, this);
		mPager = (ViewPager) findViewById(R.id.myImageScrollView);
		mDotLayout = (LinearLayout) findViewById(R.id.myPageControlView);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
				// 手动翻页后重新计时
				if (mInterval > 0) {
					removeCallbacks(mScrollRunnable);
					postDelayed(mScrollRunnable, mInterval);
				}
			}
		});
	}

	/**
	 * 设置要显示的图片地址
	 */
	public void setUrlList(List<String> urlList, ImageLoader imageLoader, DisplayImageOptions options) {
		mUrlList = urlList;
		mImageLoader = imageLoader;
		mOptions = options;
		mPager.setAdapter(new ImagePagerAdapter());

		// 页码圆点
		mDotLayout.removeAllViews();
		// Dots are 6dp squares with half that as margin on each side; e.g. at density 2 they are
		// 12px wide with 6px margins.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mUrlList.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			mDotLayout.addView(dot, lp);
		}
		// Highlights the page already showing right away instead of waiting for a page change.
		updateDots(mPager.getCurrentItem());
	}

	/**
	 * 开始自动轮播
	 * @param interval 翻页间隔（毫秒）
	 */
	public void start(int interval) {
		mInterval = interval;
		removeCallbacks(mScrollRunnable);
		postDelayed(mScrollRunnable, interval);
	}

	/**
	 * The listener is only stored, not attached to the layout; clicks reach it through the image
	 * views instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the queued autoplay callback so nothing stays scheduled once the view leaves the
		// window.
		removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mUrlList.size();
			// With 3 images, page 2 goes to (2 + 1) % 3 = 0; with one or no image the page cannot
			// change and onPageSelected never fires, so the else branch re-posts to keep the timer
			// alive, and the size is read again on each tick.
			if (count > 1) {
				// onPageSelected会安排下一次
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
			} else {
				postDelayed(this, mInterval);
			}
		}
	};

	private void updateDots(int current) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			// A new oval drawable is built for each dot on every call, white for the current page
			// and translucent white otherwise.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == current ? Color.WHITE : Color.parseColor("#88ffffff"));
			mDotLayout.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by the ImageView itself, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						// Passes the carousel, not the ImageView, so the listener sees this
						// control as the clicked view.
						mClickListener.onClick(ScrollImage.this);
					}
				}
			});
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mImageLoader.displayImage(mUrlList.get(position), iv, mOptions);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

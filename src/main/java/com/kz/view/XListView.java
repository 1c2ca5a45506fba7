/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView. onTouchEvent turns vertical finger
 * movement, divided by OFFSET_RADIO, into the header container's height at the top or the footer
 * content's bottom margin at the bottom. On release it starts a refresh or load when a threshold
 * is passed, and a shared Scroller animates the header or footer back while the runnable writes
 * the value into whichever part mScrollHeader names. Callers end a refresh or load with
 * stopRefresh and stopLoadMore, which reset the state for the next pull.
 */
package com.kz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.kz.activity.R;

/**
 * @description：下拉刷新、上拉加载更多的ListView
 * 头部固定在位置0，所以OnItemClickListener收到的position要减1才是数据的下标；
 * 底部"查看更多"在第一次setAdapter时加到最后。
 */
public class XListView extends ListView {

	private final static int SCROLL_DURATION = 400; // 回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与手指移动距离的比例

	// 头部状态
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the next event's raw Y as its
	 * origin.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderContainer; // 高度随手指变化
	private View mHeaderViewContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Stays 0 until the global layout listener reads it, and while it is 0 a release never starts
	 * a refresh.
	 */
	private int mHeaderViewHeight; // 头部内容的高度，拉过这个高度松开就刷新
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	/**
	 * False until setPullLoadEnable(true), so the footer starts hidden and pulling up does
	 * nothing.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	// 回弹动画
	private Scroller mScroller;
	private boolean mScrollHeader; // true回弹头部，false回弹底部

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：外层容器高度从0开始，内容贴底显示
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
		// ListView 把高度0当作按内容撑开, 所以头部再包一层, 由内层的高度决定露出多少
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// 头部占位置0但不可点，点它不会触发OnItemClickListener
		addHeaderView(header, null, false);

		// 底部
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		// The footer content starts gone and is shown only by setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);

		// 头部内容的高度在布局完成后才能取到
		mHeaderContainer.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Waits for a nonzero height, since an early layout can report 0, then removes
				// itself so the value is read once.
				if (mHeaderViewContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderViewContent.getHeight();
					mHeaderContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并保证在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the list sets up the adapter with the footer
			// already present.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否可以上拉加载更多；不可用时底部隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears an unfinished load so the footer is ready for a new one.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// 点击"查看更多"也加载
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束刷新，头部收起
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// With mPullRefreshing now false, resetHeaderHeight collapses the header all the way
			// to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped so pushing the header back up never gives a negative height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids resetting text and arrow rotation on every move
		// event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.setRotation(180);
				mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderArrow.setRotation(0);
				mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// 拉过头部内容的高度，提示松开刷新
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				setHeaderState(STATE_READY);
			} else {
				setHeaderState(STATE_NORMAL);
			}
		}
		setSelection(0); // 保持在顶部
	}

	/**
	 * 头部回弹：刷新中停在内容高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且只露出一部分时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// While refreshing past the content height it settles at that height so the loading row
		// stays in view; otherwise it collapses, e.g. height 150 with content 100 animates to 100
		// during a refresh.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollHeader = true;
		// The scroller's y carries the height, and the runnable copies it into the container each
		// frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Removing first keeps a single frame loop even if one is already queued.
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	private void updateFooterHeight(float delta) {
		// e.g. a bottom margin above 50px switches the footer to its release hint, at or below it
		// back to normal.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				setFooterState(STATE_READY);
			} else {
				setFooterState(STATE_NORMAL);
			}
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollHeader = false;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			removeCallbacks(mScrollRunnable);
			post(mScrollRunnable);
		}
	}

	private void startLoadMore() {
		// Prevents a second load while one is running, whether it came from a footer click or a
		// release.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 每帧推进一次回弹动画
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs once per frame; after computeScrollOffset returns false no further frame is
			// posted.
			boolean more = mScroller.computeScrollOffset();
			if (mScrollHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			if (more) {
				postDelayed(this, 16);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was seen, the first event here becomes the origin so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled at the top when moving down, or in either direction once it is
			// already out, so it can also be pushed back.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉，拉出头部
				mScroller.forceFinished(true);
				// The pull is damped, e.g. a 90px finger move grows the header by 50px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部往上拉
				mScroller.forceFinished(true);
				// Upward movement is negative, so -deltaY grows the margin; e.g. moving up 90px
				// adds 50px.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up, cancel and other actions end the gesture here.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past the content height starts a refresh, and resetHeaderHeight then
				// settles the header at that height.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderViewHeight > 0
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// Loading starts only past PULL_LOAD_MORE_DELTA, but the margin animates back
				// either way.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The ListView still handles every event, so normal scrolling and item clicks work
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}

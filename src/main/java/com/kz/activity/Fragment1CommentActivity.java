/*
 * Shows one house's summary above a paged list of its comments, and loads the list through getData
 * with task code 22 for a fresh first page or 23 for the next page. refresh receives results under
 * those same codes and hands non-empty lists to refresList or addMoreList. The source extra picks
 * the mode: "0" or "1" gives type 0 with the commit row shown, "2" gives type 1 with it hidden,
 * and anything else stops setup after a toast. The shared page counter is reset to 1 when a full
 * reload lands and advances only when a non-empty extra page arrives. Returning from the commit
 * screen with result 2 or 3 reloads page 1.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.adapter.CommentListAdapter;
import com.kz.dto.CommentDto;
import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Fragment1CommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private View CommitLayout;
	private CommentListAdapter mAdapter;
	private List<CommentDto> list;
	public XListView listView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Handler mHandler;
	private String source;
	/**
	 * Set from source in onCreate and handed to CommentListAdapter, so the adapter knows which
	 * kind of comment list it renders.
	 */
	private int type;// 0表示租房评论，1表示其他房源评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_comment);
		// Used only by onRefresh and onLoadMore to post their requests 500 ms later.
		mHandler = new Handler();

		options = Options.getListOptions2();
		imageLoader = ImageLoader.getInstance();
		// Configures the shared ImageLoader only on first use, so the app-wide setup is not
		// repeated on every visit.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),
					mContext);
		}

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);

		img1 = (ImageView) findViewById(R.id.img1);
		CommitLayout = findViewById(R.id.layout2);

		Intent it = getIntent();
		source = it.getStringExtra("source");
		// The house dto must be read before anything below, because the header fields, getComments
		// and the commit click all read from it.
		dto = (HouseDto) it.getSerializableExtra("dto");
		if ("0".equals(source) || "1".equals(source)) {
			((TextView) findViewById(R.id.head_layout_text)).setText("租房咨询");
			type = 0;
			CommitLayout.setVisibility(View.VISIBLE);
			CommitLayout.setOnClickListener(this);
		} else if ("2".equals(source)) {
			((TextView) findViewById(R.id.head_layout_text)).setText("房屋咨询");
			type = 1;
			CommitLayout.setVisibility(View.GONE);
		} else {
			showToast("非法入口");
			return;
		}
		tv1.setText(dto.houseName);
		if (!TextUtils.isEmpty(dto.houseAddr)) {
			tv2.setText(dto.houseAddr);
		} else {
			tv2.setText(dto.regionName);
		}
		// rentType is a 1-based code turned into an array index, so "2" shows rentTypeArray[1].
		if (!TextUtils.isEmpty(dto.rentType)) {
			tv3.setText(Constant.rentTypeArray[Integer
					.parseInt(dto.rentType) - 1]);
		} else {
			tv3.setText("未知");
		}
		tv4.setText(dto.area + "㎡");
		tv5.setText(dto.price + "元/月");

		if (!TextUtils.isEmpty(dto.housePic))
			imageLoader.displayImage(dto.housePic, img1, options);

		listView = (XListView) findViewById(R.id.listView);
		list = new ArrayList<CommentDto>();
		mAdapter = new CommentListAdapter(this, mContext, list, type);
		listView.setAdapter(mAdapter);
		// 设置是否加载和刷新
		listView.setPullRefreshEnable(true);
		// Load-more stays off until refresList or addMoreList sees whether a full page came back.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// First load asks for page 1 with the dialog flag set to 1; pull gestures later pass 0.
		getComments(22, page, 1);

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		if (v == CommitLayout) {
			Intent it = new Intent(mContext,
					Fragment1CommentForCommitActivity.class);
			it.putExtra("houseId", dto.houseId);
			// Source "0" makes the commit screen post a new question; request code 1 is the one
			// onActivityResult checks.
			it.putExtra("source", "0");
			startActivityForResult(it, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Request parameters are uid, houseId and page, kept in insertion order by the LinkedHashMap;
	 * task selects the case in refresh that handles the answer.
	 */
	private void getComments(int task, int page, int showDialog) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", db.getConfigItem("uid"));
		map.put("houseId", dto.houseId);
		map.put("page", String.valueOf(page));
		getData(map, task, showDialog);
	}

	private int page = 1;
	/**
	 * A page shorter than this is taken as the last page.
	 */
	private final int pageSize = 20;// 每次获取的评论的最大个数
	private HouseDto dto;
	private ImageView img1;
	private TextView tv1, tv2, tv3, tv4, tv5;

	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];

			// The progress dialog is dismissed before either case runs, whether or not the load
			// succeeded.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (operType) {
			case 22:
				// 刷新
				if (obj != null) {
					listView.setRefreshTime("刚刚");
					List<CommentDto> li = (List<CommentDto>) obj;
					if (!li.isEmpty()) {
						refresList(li);

					} else {
						listView.stopRefresh();
						showToast("没有相关咨询信息");
					}
				} else {
					listView.stopRefresh();
					showToast("请您检查网络,网路连接异常");
				}
				break;
			case 23:// 获取更多咨询
				if (obj != null) {
					List<CommentDto> li = (List<CommentDto>) obj;
					if (!li.isEmpty()) {
						addMoreList(li);
					} else {
						listView.stopLoadMore();
						showToast("没有更多咨询信息");
					}
				} else {
					listView.stopLoadMore();
					showToast("请您检查网络,网路连接异常");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// Asks for page + 1 without changing page; page only advances in addMoreList when items
		// arrive, so a failed or empty load asks for the same page next time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getComments(23, page + 1, 0);
			}
		}, 500);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull-to-refresh always restarts from page 1.
				getComments(22, 1, 0);
			}
		}, 500);
	}

	public void refresList(List<CommentDto> li) {
		Log.e("luoming", "refresList :" + li.size());
		listView.stopRefresh();
		// Load-more is enabled only for a full page: 20 items turns it on, 7 items turns it off.
		if (li != null && li.size() < pageSize) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		if (li != null && li.size() > 0) {
			list.clear();
			list.addAll(li);
			mAdapter.notifyDataSetChanged();
			// Resets the counter so the next load-more asks for page 2.
			page = 1;
		}
	}

	public void addMoreList(List<CommentDto> li) {
		listView.stopLoadMore();
		if (li != null && li.size() < pageSize) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		if (li != null && li.size() > 0) {
			list.addAll(li);
			mAdapter.notifyDataSetChanged();
			// After a reload (page 1) and one successful load-more of page 2, page becomes 2.
			page++;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("requestCode:" + requestCode);
		LogUtil.e("resultCode:" + resultCode);

		// Result 2 comes from the commit screen after a question is posted and 3 after a reply;
		// both reload page 1 with the dialog shown.
		if (requestCode == 1 && resultCode == 2) {// 提交租房咨询返回
			showToast("提交成功");
			page = 1;
			getComments(22, page, 1);
		} else if (requestCode == 1 && resultCode == 3) {//租房回复
			showToast("回复成功");
			page = 1;
			getComments(22, page, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}

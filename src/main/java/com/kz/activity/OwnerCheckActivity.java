/*
 * Lists the viewing applications for one house, taken from the serialized HouseDto in the "dto"
 * extra, and lets the owner agree to, refuse or cancel them. Requests go out through getData with
 * an operation code and come back through refresh. There, codes 41 and 42 replace or extend the
 * list, and codes 43 and 44 report an action's result and reload page 1 on success. The page field
 * holds the last page loaded: a refresh resets it to 1 and each non-empty load-more adds one, so
 * the next load-more asks for page + 1.
 */
package com.kz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kz.adapter.OwnerCheckListAdapter;
import com.kz.dto.CheckDto;
import com.kz.dto.HouseDto;
import com.kz.dto.UserDto;
import com.kz.util.LogUtil;
import com.kz.view.DialogOwnerCancelApply;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OwnerCheckActivity extends BaseActivity {
	private HouseDto dto;
	private XListView listView;
	private List<CheckDto> list;
	private OwnerCheckListAdapter mAdapter;
	private Handler mHandler;
	private String source;
	/**
	 * A response shorter than this disables load-more and a full one enables it; for example, 20
	 * items enables it and 7 disables it.
	 */
	private final int PAGE_SIZE = 20;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_check);
		TextView title = (TextView)findViewById(R.id.head_layout_text);
		title.setText("看房申请");
		mHandler = new Handler();
		source = getIntent().getStringExtra("source");
		// The HouseDto is read straight away for houseName and houseId, so the launching intent
		// must carry it.
		dto = (HouseDto) getIntent().getSerializableExtra("dto");
		listView = (XListView) findViewById(R.id.listView);
		list = new ArrayList<CheckDto>();
		mAdapter = new OwnerCheckListAdapter(this, mContext, dto.houseName, list);
		listView.setAdapter(mAdapter);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is turned on only after refresList or addMoreList receives a
		// full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull gestures wait 500 ms before requesting and pass 0 as showDialog, while the
				// initial load in onCreate passes 1.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCheckInfoList(0, 0);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCheckInfoList(1, 0);
					}
				}, 500);
			}
		});
		this.getCheckInfoList(0, 1);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
			case 41:// 刷新
				colseDialog();
				// Unchecked cast; a null list, meaning the request failed, is handled inside
				// refresList and addMoreList.
				refresList((List<CheckDto>) obj);
				break;
			case 42:// 加载更多
				colseDialog();
				addMoreList((List<CheckDto>) obj);
				break;
			case 43:// 取消看房和拒绝 操作
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {// 拒绝操作成功，刷新数据
						// The dialog is not closed here because the reload's response arrives as
						// case 41, which calls colseDialog.
						getCheckInfoList(0, 1);
						showToast("拒绝操作成功");
					} else {
						colseDialog();
						showToast(dto.message);
					}
				} else {
					colseDialog();
					showToast(R.string.http_no_net_tip);
				}
				break;
			case 44:// 同意
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {// 操作成功，刷新数据
						getCheckInfoList(0, 1);
						showToast("同意操作成功");
					} else {
						colseDialog();
						showToast(dto.message);
					}
				} else {
					colseDialog();
					showToast(R.string.http_no_net_tip);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Model 1 requests page + 1 under code 42 (after page 3 is loaded it asks for 4); any other
	 * model requests page 1 under code 41. page itself changes only when the response is applied.
	 */
	private void getCheckInfoList(int model, int showDialog) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", db.getConfigItem("uid"));
		map.put("houseId", dto.houseId);
		if (model == 1) {// 加载更多
			map.put("page", String.valueOf(page + 1));
			this.getData(map, 42, showDialog);
		} else {// 刷新
			map.put("page", "1");
			this.getData(map, 41, showDialog);
		}

	}

	/**
	 * The status comes from the first element's result. "1" replaces the items; "9999" empties the
	 * list, disables load-more and resets page to 1; any other code keeps the current items and
	 * shows the message. An empty non-null list throws on get(0), which refresh catches.
	 */
	public void refresList(List<CheckDto> li) {
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
		if (li == null) {
			if (list.size() == 0) {
				updateFailedView(true);
			}
			showToast("请您检查网络,网路连接异常");
		} else if (!"1".equals(li.get(0).result)) {
			if ("9999".equals(li.get(0).result)) {
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(false);
				list.clear(); // 通知数据更改 刷新数据
				mAdapter.notifyDataSetChanged();
				page = 1;
				showToast(li.get(0).message);
			} else {
				if (list.size() == 0) {
					updateFailedView(true);
				}
				showToast(li.get(0).message);
			}
		} else {
			updateFailedView(false);
			if (li != null && li.size() < PAGE_SIZE) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			if (li != null && li.size() > 0) {
				list.clear(); // 通知数据更改 刷新数据
				list.addAll(li);
				mAdapter.notifyDataSetChanged();
				page = 1;
			}
		}
	}

	/**
	 * page advances only when items were actually added, so a failed or "9999" load-more asks for
	 * the same page again next time.
	 */
	public void addMoreList(List<CheckDto> li) {
		updateFailedView(false);
		listView.stopLoadMore();
		if (li == null) {
			showToast("请您检查网络,网路连接异常");
		} else if (!"1".equals(li.get(0).result)) {
			if ("9999".equals(li.get(0).result)) {
				showToast("没有更多申请信息了");
			} else {
				showToast(li.get(0).message);
			}
		} else {
			if (li != null && li.size() < PAGE_SIZE) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			if (li != null && li.size() > 0) {
				list.addAll(li);
				mAdapter.notifyDataSetChanged();
				page++;
				LogUtil.e("addMoreList:page|" + page);
			}
		}

	}

	/******************************** 接口 start *******************************************************/
	public void agreeApply(final String applyId) {
		// Agreeing needs no confirmation: the request goes out at once under code 44 with
		// showDialog 1.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("applyId", applyId);
		map.put("tag", "agreeApply");
		this.getData(map, 44, 1);
	}

	public void refuseApply(final String applyId) {
		// A reason is required. An empty choice keeps the dialog open with a toast; otherwise the
		// dialog closes and the request goes out under code 43 with the reason as "remark".
		final DialogOwnerCancelApply dialog = new DialogOwnerCancelApply(OwnerCheckActivity.this);
		dialog.setOkOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is read back from the clicked view's tag rather than from the
				// captured variable.
				DialogOwnerCancelApply dialog = (DialogOwnerCancelApply) v.getTag();
				String reason = dialog.getContent();
				if (TextUtils.isEmpty(reason)) {
					OwnerCheckActivity.this.showToast("请选择拒绝原因");
				} else {
					dialog.dismiss();
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("applyId", applyId);
					map.put("tag", "refuseApply");
					map.put("remark", reason);// 拒绝原因
					OwnerCheckActivity.this.getData(map, 43, 1);
				}
			}
		});
		dialog.setCancleOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerCancelApply dialog = (DialogOwnerCancelApply) v.getTag();
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	public void ownCancelApply(final String applyId) {
		// Same flow as refuseApply, but the tag is "ownCancelApply" and the reason goes under
		// "reason". It shares code 43, so both responses take the same branch in refresh.
		final DialogOwnerCancelApply dialog = new DialogOwnerCancelApply(OwnerCheckActivity.this);
		dialog.setOkOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerCancelApply dialog = (DialogOwnerCancelApply) v.getTag();
				String reason = dialog.getContent();
				if (TextUtils.isEmpty(reason)) {
					OwnerCheckActivity.this.showToast("请选择取消原因");
				} else {
					dialog.dismiss();
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("applyId", applyId);
					map.put("tag", "ownCancelApply");
					map.put("reason", reason);
					OwnerCheckActivity.this.getData(map, 43, 1);
				}
			}
		});
		dialog.setCancleOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerCancelApply dialog = (DialogOwnerCancelApply) v.getTag();
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/******************************** 接口 end *******************************************************/

	public void updateFailedView(boolean state) {
	}

	/**
	 * TCAgent.onResume and onPause are called in pairs around this screen's visible period.
	 */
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

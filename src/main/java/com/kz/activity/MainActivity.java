/*
 * Hosts the main screen. It is a sliding menu with a LeftFragment in the left pane and a
 * TenantFragment in the center, and the activity passes events between them. Asynchronous results
 * come back through refresh(operType, payload) and are sent by operation code to the center
 * fragment or shown as toasts. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy pushes message counts and credit values into both fragments. In onResume, the static
 * RUSH_DATA flag and the "source" extra on the current intent decide whether the house list is
 * reloaded.
 */
package com.kz.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.android.pushservice.PushManager;
import com.kz.dto.OwnerStepDto;
import com.kz.dto.UserDto;
import com.kz.fragment.LeftFragment;
import com.kz.fragment.TenantFragment;
import com.kz.util.IChangeFragment;
import com.kz.util.LogUtil;
import com.kz.view.SlidingMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements IChangeFragment {
	/**
	 * Volatile so writes are seen across threads; onResume consumes it by resetting it to false,
	 * but only once a center fragment exists to reload.
	 */
	public static volatile boolean RUSH_DATA = false;// 闹钟是否抢房
	public static final String COM_PUSH_INFO = "com.kz.push.info";// 消息通知
	public static final String COM_PUSH_INTEGRAL = "com.kz.push.integral";// 更新积分
	private SlidingMenu mSlidingMenu;
	private TenantFragment houseFragment;
	private LeftFragment leftFragment;
	private BroadcastReceiver mainInfoReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		// Order matters: initView creates mSlidingMenu and houseFragment, which initListener and
		// the receiver callbacks then use.
		initData();
		initView();
		initRegisterReceiver();
		initListener(houseFragment);
		initPushTags();

	}

	private void initData() {
		LogUtil.e(db.getConfigItem("cityName") + "| " + db.getConfigItem("cityCode"));
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.layout_main_left_frame, null));
		mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.layout_main_right_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.layout_center_frame, null));
		// Opening the left menu switches the center list's state off through
		// changeListViewState(false), and closing the menu switches it back on.
		mSlidingMenu.setShowLeftListener(new SlidingMenu.ShowLeftListener() {

			@Override
			public void openLeft() {
				if (houseFragment != null) {
					LogUtil.e("showLeft false");
					houseFragment.changeListViewState(false);
				}
			}

			@Override
			public void colseLeft() {
				if (houseFragment != null) {
					LogUtil.e("showLeft true");
					houseFragment.changeListViewState(true);
				}
			}
		});
		// Both panes are filled in one transaction. The left fragment gets this activity as its
		// IChangeFragment, so menu selections come back through changeFragment.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		leftFragment = new LeftFragment(mContext, getSupportFragmentManager(), db);
		leftFragment.setChangeFragmentListener(this);
		t.replace(R.id.left_frame, leftFragment);
		houseFragment = new TenantFragment(this);
		t.replace(R.id.center_frame, houseFragment);
		t.commit();
	}

	private void initListener(final TenantFragment fragment) {
		// Only the sliding flags are applied here, the same ones updateSliding(true) sets; the
		// fragment argument takes no part.
		mSlidingMenu.setCanSliding(true, false);
	}

	private void initRegisterReceiver() {
		mainInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// infoCount is parsed with Integer.parseInt, so a non-numeric value throws inside
				// onReceive. Download-complete broadcasts match neither branch and cause no
				// update.
				if (action.equals(COM_PUSH_INFO)) {
					String infoCount = intent.getStringExtra("infoCount");
					if (infoCount != null) {
						if (houseFragment != null)  houseFragment.updateCountView(Integer.parseInt(infoCount));
						if (leftFragment != null) leftFragment.updateMsgTv(Integer.parseInt(infoCount));
					}
				} else if (action.equals(COM_PUSH_INTEGRAL)) {
					String userCredit = intent.getStringExtra("userCredit");
					if (userCredit != null) {
						if (leftFragment != null) leftFragment.updateUserCreditTv(userCredit);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(COM_PUSH_INFO);
		filter.addAction(COM_PUSH_INTEGRAL);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered once in onCreate and removed in onDestroy, so it is active for the whole
		// activity lifetime, including while paused.
		this.registerReceiver(mainInfoReceiver, filter);
	}

	private void unregisterReceiver() {
		this.unregisterReceiver(mainInfoReceiver);
	}

	@Override
	protected void onResume() {
		// Reads the intent installed by onNewIntent, so bringing this activity back with source
		// "11" reloads the owner's houses.
		String source = this.getIntent().getStringExtra("source");
		if (("11".equals(source) || RUSH_DATA) && houseFragment != null) {
			RUSH_DATA = false;
			houseFragment.refreshData(db.getConfigItem("owner"));
		}
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent runs before onResume, so replacing the stored intent here lets onResume see
		// the new "source" extra instead of the launch one.
		setIntent(intent);
		this.getIntent().putExtras(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void changeFragment(int position) {
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = houseFragment = new TenantFragment(this);
			initListener((TenantFragment) fragment);
			break;
		}
		t.replace(R.id.center_frame, fragment);
		t.commit();
		showLeft();
	}

	/**
	 * Clears the center fragment's message badge to 0 before opening the menu.
	 */
	public void showLeft() {
		LogUtil.e("showLeft");// 打开菜单 重置消息条数
		if (houseFragment != null) houseFragment.updateCountView(0);
		mSlidingMenu.showLeftView();
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
			case 2:// 刷新
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				if (obj != null) {
					@SuppressWarnings({"unchecked", "rawtypes"})
					List list = (List) obj;
					if (houseFragment != null) houseFragment.refreshHouseList(list);
				} else if (houseFragment != null) houseFragment.refreshHouseList(null);
				break;

			case 3: // 加载更多
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				if (obj != null) {
					@SuppressWarnings({"unchecked", "rawtypes"})
					List list = (List) obj;
					if (houseFragment != null) houseFragment.addMoreHouseList(list);
				} else if (houseFragment != null) houseFragment.addMoreHouseList(null);
				break;

			case 27:
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				if (obj != null) {
					@SuppressWarnings({"unchecked", "rawtypes"})
					List list = (List) obj;
					if (houseFragment != null) houseFragment.refreshHouseList(list);
				} else if (houseFragment != null) houseFragment.refreshHouseList(null);
				break;
			case 28:// 加载更多
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				if (obj != null) {
					@SuppressWarnings({"unchecked", "rawtypes"})
					List list = (List) obj;
					if (houseFragment != null) houseFragment.addMoreHouseList(list);
				} else if (houseFragment != null) houseFragment.addMoreHouseList(null);
				break;
			case 38:// 删除房源
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {
						showToast("删除房源成功");
						if (houseFragment != null) houseFragment.refreshData(db.getConfigItem("owner"));
					} else showToast(dto.message);
				} else showToast("网络连接异常,请检查网络");
				break;
			case 39:// 重新定价
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {
						showToast("修改价格成功");
						if (houseFragment != null) houseFragment.refreshData(db.getConfigItem("owner"));
					} else showToast(dto.message);
				} else showToast("网络连接异常,请检查网络");
				break;
			case 40:// 重新出租
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					if ("1".equals(dto.result)) {
						showToast("重新出租成功");
						if (houseFragment != null) houseFragment.refreshData(db.getConfigItem("owner"));
					} else showToast(dto.message);
				} else showToast("网络连接异常,请检查网络");
				break;
			// On success the OwnerStepDto is handed on to OwnerEntryActivity together with source
			// "1".
			case 52:// 打开房源录入页
				if (obj != null) {
					OwnerStepDto dto = (OwnerStepDto) obj;
					if ("1".equals(dto.result)) {
						LogUtil.e("dto --- >" + dto);
						Intent it = new Intent(this, OwnerEntryActivity.class);
						it.putExtra("source", "1");
						it.putExtra("dto", dto);
						this.startActivity(it);
					} else showToast(dto.message);
				} else showToast("网络连接异常,请检查网络");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPushTags() {
		// Exactly one tag is registered with Baidu push: "9999" when uid is "0", else the stored
		// user's groupid.
		String uid = db.getConfigItem("uid");
		List<String> tags = new ArrayList<String>();
		if ("0".equals(uid)) {
			tags.add("9999");// 未登录为一组
		} else {
			UserDto dto = db.selectOneUserDto(uid);
			tags.add(dto.groupid);// 按用户组来分
		}
		PushManager.setTags(mContext, tags);
	}

	public void updateSliding(boolean state) {
		mSlidingMenu.setCanSliding(state, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result code 1 or 2 reloads with operation code 27, the code refresh
		// handles by replacing the list.
		if (requestCode == 1 && resultCode == 1) {
			if (houseFragment != null) houseFragment.getOwnerHouse(27, 1, 0);
		}else if (requestCode == 1 && resultCode == 2) {
			if (houseFragment != null) houseFragment.getOwnerHouse(27, 1, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void  refreshInfoByCity(){
		if(houseFragment != null) houseFragment.refreshInfoByCity();
	}

	@Override
	public void onBackPressed() {
		// Back is consumed while the center fragment's drawer is open; next, closeLeftView
		// returning true consumes it; only otherwise does the default back handling run.
		if (houseFragment != null && houseFragment.isDrawerOpen()) return;
		if (mSlidingMenu.closeLeftView()) return;
		super.onBackPressed();
	}
	
	/**
	 * Returns the result of closeLeftView, the same call onBackPressed uses to decide whether back
	 * was consumed.
	 */
	public boolean isCanSilding(){
		return mSlidingMenu.closeLeftView();
	}
	
	public void refreshFragment1(String owner){
		if(houseFragment != null){
			houseFragment.refreshFragment(owner);
		}
	}
}

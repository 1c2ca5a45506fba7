/*
 * Shows the signed-in user's picture and name, sends taps on the menu rows to other screens, and
 * checks for a newer app build. onCreate asks for version data with operation type 13. refresh
 * stores the reply in versionDto and shows or hides the new-version marker, and goUpgrad reuses
 * that same object when the user taps the upgrade row. A confirmed upgrade starts a
 * DownloadManager download, and the receiver registered in onCreate and removed in onDestroy
 * checks its status when it completes. Coming back from the profile editor with result 2 reloads
 * the header and broadcasts the change a second later.
 */
package com.kz.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.kz.dto.VersionDto;
import com.kz.fragment.LeftFragment;
import com.kz.util.AppUtils;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;

/**
 * 个人中心
 */
public class Left1UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView userImg;
	private ImageView iv_back_left;
	private TextView userTv;
	private UserDto userInfo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Last bitmap delivered by the image loader, kept so onDestroy can recycle it; the view is
	 * given the result of AppUtils.toRoundCorner on it.
	 */
	private Bitmap userBmp;
	private Handler handler;
	private SharedPreferences prefs;
	/**
	 * Preference key passed to both AppUtils.downLoad and AppUtils.queryDownloadStatus, so
	 * starting a download and checking its completion use the same entry.
	 */
	public static final String DL_ID = "downloadId";
	private DownloadManager downloadManager;
	/**
	 * Null until refresh handles type 13; while it is null, goUpgrad shows the lookup-failed
	 * toast.
	 */
	private VersionDto versionDto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left1_usercenter);
		userImg = (ImageView) findViewById(R.id.left1_layout0_user_img);
		iv_back_left = (ImageView) findViewById(R.id.iv_back_left);
		userTv = (TextView) findViewById(R.id.left1_layout0_user_name);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton that must be configured before loadImage is used, which
		// updateUserInfo below relies on.
		if (!imageLoader.isInited()) {
			Options
					.initImageLoaderConfiguration(ImageLoader
							.getInstance(), mContext);
		}
		options = Options.getListOptions3();
		findViewById(R.id.left1_layout0_update_tv).setOnClickListener(this);
		findViewById(R.id.left1_layout1).setOnClickListener(this);
		findViewById(R.id.left1_layout2).setOnClickListener(this);
		findViewById(R.id.left1_layout3).setOnClickListener(this);
		findViewById(R.id.left1_layout4).setOnClickListener(this);
		findViewById(R.id.left1_layout5).setOnClickListener(this);
		findViewById(R.id.left1_layout6).setOnClickListener(this);
		handler = new Handler();
		// Runs before prefs and downloadManager are set; it only needs the views and the image
		// loader prepared above.
		updateUserInfo();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		// 查询版本信息
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("flag", "1");
		getData(map, 13, 0);
		overridePendingTransition(R.anim.enter_righttoleft,R.anim.noanim);
	}
	
	@Override
	protected void onDestroy() {
		if (userBmp != null) {
			LogUtil.e("userBmp.recycle()");
			userBmp.recycle();
		}
		if(receiver != null)
		{
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.left1_layout1:
				goConfig();
				break;
			case R.id.left1_layout2:
				goShareUser();
				break;
			case R.id.iv_back_left:
				Intent intent1 = new Intent(mContext, LeftFragment.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.left1_layout0_update_tv:
				goUpdateUser();
				break;
				
			case R.id.left1_layout3:
				goUpgrad();
				break;
				
			case R.id.left1_layout5:
				goAbout();
				break;
				
			case R.id.left1_layout4:
				goFeedBack();
				break;
				
			case R.id.left1_layout6:
				goExit();
				break;
		}
	}
	
	private void goUpdateUser()
	{
		Intent it = new Intent(mContext, Left1UpdateUserActivity.class);
		startActivityForResult(it, 1);
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one goUpdateUser uses, and only result code 2 triggers a reload.
		if (requestCode == 1 && resultCode ==  2)
		{
			showToast("修改用户信息成功");
			updateUserInfo();
			// The broadcast goes out one second after the header has been refreshed.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sendBroadcast(new Intent("com.kz.update.user"));
				}
			}, 1000L);
		}
	}
	
	private void goConfig()
	{
		Intent it = new Intent(mContext, Left1ConfigActivity.class);
		startActivity(it);
	}
	private void goShareUser()
	{
		Intent it = new Intent(mContext, Left1ShareUserActivity.class);
		startActivity(it);
	}
	
	private void goUpgrad()
	{
		// Uses the reply cached by refresh, so a lookup that failed or has not arrived yet ends in
		// the failure toast.
		if (versionDto != null && "1".equals(versionDto.result)) {
			if (!TextUtils.isEmpty(versionDto.version)) {
				// Versions are compared as integers with the dots removed. For example, local
				// 1.2.3 becomes 123 and server 1.3.0 becomes 130; since 130 > 123, the dialog
				// opens. If the server text does not parse, -1 remains and the up-to-date toast is
				// shown.
				int myVersion = Integer.parseInt(AppUtils.getVerName(Constant.PACKAGE, this).replace(".", ""));
				int severVersion = -1;
				try {
					severVersion = Integer.parseInt(versionDto.version.replace(".", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (severVersion != -1 && severVersion > myVersion) {
					StringBuffer sb = new StringBuffer();
					sb.append("发现新版本V");
					sb.append(versionDto.version);
					sb.append(", 是否更新?");
					StringUtil.showDialog3(this, sb.toString(), versionDto.content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("doNewVersionUpdate:", "doNewVersionUpdate");
									// The dialog helper stores the dialog in the clicked view's
									// tag, which is how both listeners reach it to dismiss it.
									DialogCommon dialog = (DialogCommon) v.getTag();
									dialog.dismiss();

									// The download starts only when external storage is present
									// and AppUtils.getSDFreeSize reports at least 30.
									if (!AppUtils.ExistSDCard()) {
										showToast("sd卡不可用");
									} else if (AppUtils.getSDFreeSize() < 30) {
										showToast("sd卡容量不足");
									} else {
										AppUtils.downLoad(versionDto.url, downloadManager, prefs, DL_ID, mContext);
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogCommon dialog = (DialogCommon) v.getTag();
									dialog.dismiss();
								}
							}

					);
				} else {
					showToast("已是最新版本");
				}
			}
		} else {
			showToast("获取版本信息失败");
		}
		
		
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The download id in the extra is only logged; the status lookup is given the DL_ID
			// key instead.
			LogUtil.e("intent:" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			AppUtils.queryDownloadStatus(downloadManager, prefs, DL_ID, mContext);
		}
	};
	
	private void goFeedBack()
	{
		Intent it = new Intent(mContext, Left1FeedBackActivity.class);
		startActivity(it);
	}
	
	private void goAbout()
	{
		Intent it = new Intent(mContext, Left1AboutActivity.class);
		startActivity(it);
	}
	
	private void goExit()
	{
		showUserExit();
	}

	@Override
	public void init() {

	}

	private void updateUserInfo() {
		userInfo = getcurrentUser();
		if (userInfo != null) {
			// The picture loads asynchronously; the callback keeps the bitmap for onDestroy and
			// shows a rounded version. Without a picture URL, the image view is left as it is.
			if (!StringUtil.isEmpty(userInfo.userPic)) {
				imageLoader.loadImage(userInfo.userPic, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
								userBmp = bmp;
								if (userBmp != null) {
									userImg.setImageBitmap(AppUtils.toRoundCorner(userBmp, 720));
								}
							}
						});
			}
			// Falls back to the phone number when no nickname is set.
			if (!TextUtils.isEmpty(userInfo.nickname)) {
				userTv.setText(userInfo.nickname);
			} else {
				userTv.setText(userInfo.phoneNumber);
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// Any showing progress dialog is closed, whatever the reply type.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (operType) {
				case 13:
					if (obj != null) {
						versionDto = (VersionDto) obj;
						
						// The marker shows only for result 1 with a non-empty version whose digits
						// form a larger number than the installed one, and every other case hides
						// it. A server version that fails to parse throws into the catch below and
						// leaves the marker unchanged.
						if ("1".equals(versionDto.result)) {
							if (TextUtils.isEmpty(versionDto.version)) {
								findViewById(R.id.device_setting_version_img2).setVisibility(View.INVISIBLE);
							} else {
								int myVersion = Integer.parseInt(AppUtils.getVerName(Constant.PACKAGE, this).replace(".", ""));
								int severVersion = Integer.parseInt(versionDto.version.replace(".", ""));
								if (severVersion > myVersion) {
									findViewById(R.id.device_setting_version_img2).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.device_setting_version_img2).setVisibility(View.INVISIBLE);
								}
							}
						} else {
							findViewById(R.id.device_setting_version_img2).setVisibility(View.INVISIBLE);
						}

					} else {
						// A null reply for type 13 is treated as a network failure, and versionDto
						// keeps its previous value.
						showToast("网络连接异常,请检查网络");
					}
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause in onPause, so the analytics agent sees when this screen is
		// visible.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}

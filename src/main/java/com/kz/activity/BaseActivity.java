/*
 * Base for the app's screens. onCreate sets up a database service, loading dialog and toast and
 * calls the subclass's init hook. getData wraps a request map in a Task for MainService, usually
 * showing the loading dialog, and subclasses override refresh to take the results. Back handling
 * is shared: MainActivity needs two back presses within two seconds to exit,
 * Fragment1OrderPayReslut2Activity returns to MainActivity, and other screens finish. Login state
 * is kept in the config item "uid", where "0" means no user.
 */
package com.kz.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.kz.KzApplication;
import com.kz.dto.UserDto;
import com.kz.service.DbSqliteService;
import com.kz.service.MainService;
import com.kz.service.Task;
import com.kz.util.StringUtil;
import com.kz.util.ToastUtil;
import com.kz.view.DialogCommon;
import com.kz.view.Loadingdialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by all instances; the first back press on MainActivity sets it and a
	 * timer resets it after 2000 ms.
	 */
	private static Boolean isExit = false; // 用来判断是否退出
	public DbSqliteService db;
	public Loadingdialog dialog;
	public Context mContext;
	public Toast toast;
	/**
	 * Empty defaults for subclasses; Coupons_Activity overrides refresh to receive an operation id
	 * followed by a result object.
	 */
	public void init() {}
	public void refresh(Object... param) {}
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so MainService.addActivity receives the activity before the
		// framework's own creation step.
		MainService.addActivity(this);
		super.onCreate(savedInstanceState);
		// The application context, not this activity, backs db, the toast and ToastUtil calls.
		mContext = KzApplication.getContext();
		db = new DbSqliteService(mContext);
		
		// Called after db and mContext are set but before dialog and toast exist, so init
		// overrides must not use those two.
		init();
		dialog = new Loadingdialog(this);
		toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}
	@Override
	protected void onStop() {
		// Dismisses the loading dialog whenever the screen stops so it is not left over a hidden
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onStop();
	}

	// 获取请求数据新接口
	public void getData(LinkedHashMap map, int TaskId, int source) {
		if (source != 0) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		Log.e("devtag", ""+map);
		Task task = new Task(TaskId, map);
		MainService.newTask(task);
	}

	// 公共获取数据
	public void getData(LinkedHashMap map, int TaskId) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Task task = new Task(TaskId, map);
		MainService.newTask(task);
	}

	/**
	 * 公共提示信息
	 */
	public void showToast(int msg) {
		ToastUtil.showMessage(mContext,msg,Toast.LENGTH_SHORT);
	}
	
	public void showToast(String msg) {
		ToastUtil.showMessage(mContext,msg,Toast.LENGTH_SHORT);
	}
	
	// 标题栏左按钮的点击返回事件
	public void onclickBack(View v) {
		if(this instanceof Fragment1OrderPayReslut2Activity){
			goSimilarHouse();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Every back key is routed to onBackPressed, and the method returns false for all keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if(this instanceof MainActivity){
			exitBy2Click(); // 调用双击退出函数
		}else{
			if(this instanceof Fragment1OrderPayReslut2Activity){
				goSimilarHouse();
			}else{
				this.finish();
			}
		}
	}
	/**
	 * 用户注销
	 */
	public void showUserExit() {
		StringUtil.showDialog2(BaseActivity.this, "确定要注销吗?", new View.OnClickListener() {
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon) v.getTag();
						dialog.dismiss();
						int uid=Integer.parseInt(db.getConfigItem("uid"));
						db.DeleteUserDtoById(uid);//删除用户表内的用户信息
						db.modifyConfigItem("uid", "0");
						Intent intent = new Intent("com.kz.update.user");
						BaseActivity.this.sendBroadcast(intent);
						finish();
						showToast("注销成功");
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon) v.getTag();
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 用户登录
	 */
	public void showUserLogin() {
		StringUtil.showDialog2(BaseActivity.this, "您还没登录，前去登录?",
				new View.OnClickListener() {
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon) v.getTag();
						dialog.dismiss();
						startActivity(new Intent(mContext,UserLoginActivity.class).putExtra("flag", 0));
					}	
				}, new View.OnClickListener() {
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon) v.getTag();
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 公共关闭加载框
	 */
	public void colseDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns null when "uid" is "0", the value showUserExit stores on logout; otherwise looks the
	 * user up by that id.
	 */
	public UserDto getcurrentUser(){
		String uid=db.getConfigItem("uid");
		if(!"0".equals(uid)){
			return db.selectOneUserDto(uid);
		}
		return null;
	}
	
	private void goSimilarHouse(){
		Intent it=new Intent(mContext,MainActivity.class);
		startActivity(it);
		finish();
	}
	
	/**
	 * First press arms isExit, shows a hint and starts a one-shot Timer that disarms it after 2000
	 * ms. A second press while it is armed finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exitBy2Click() {
		final Timer tExit;
		if (isExit == false) {
			isExit = true; // 准备退出
			showToast("再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				
				public void run() {
					// Runs on the Timer thread, not the main thread; the Timer's thread ends after it.
					isExit = false; // 取消退出
					tExit.cancel();
				}

			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}

	}
	@Override
	public void finish() {
		// Every finish, including those in subclasses and in goSimilarHouse, plays the exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.noanim, R.anim.exit_leftttoight);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause of each screen are reported to TCAgent.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}


}

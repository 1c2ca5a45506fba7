/*
 * Splash screen that fades the logo in over three seconds and then routes to the guide, the city
 * picker or the main screen, based on config items in db. If a city is already stored, init()
 * queues task 31 on MainService with that cityCode, and refresh() saves the string reply as the
 * config item area. refresh() also accepts operations 26 and 37, which only log. onCreate
 * registers the activity with MainService before calling super.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.kz.IBaseCallBack;
import com.kz.dto.UserDto;
import com.kz.service.MainService;
import com.kz.service.Task;
import com.kz.util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * 启动界面
 *
 */
public class LoadingActivity extends BaseActivity implements IBaseCallBack{

	public Context mContext;
	private UserDto dto;
	@Override
	public void init() {
		// 已选城市时请求该城市的区域数据
		if (!"0".equals(db.getConfigItem("cityCode"))) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityCode", db.getConfigItem("cityCode"));
			Task task = new Task(31, map);
			MainService.newTask(task);
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
			case 31:
				if (obj != null) {
					LogUtil.e("LoadingArea");
					// A null reply leaves the stored area unchanged.
					db.modifyConfigItem("area", (String)obj);
				}
				break;
			case 26:
				Log.e("LoadingActivity", "发送userid成功");
				break;
			case 37:
				// A null reply leaves dto as it was, so the log below may print null.
				if (obj != null) {
					// 保存用户信息
					dto = (UserDto) obj;
				}
				Log.e("dto111",""+dto);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainService.addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);

		//让logo界面动起来
		ImageView logobackground = (ImageView)findViewById(R.id.load_imageview);
		
		// Opacity goes from 0.6 to fully opaque over 3000 ms, and the listener below navigates
		// when it ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.f);
		alphaAnimation.setDuration(3000);
		logobackground.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				Intent it;
				// isFirst "0" sends the user to GuideActivity first. Otherwise a missing city
				// (cityCode "0") opens Left2AddCity, and MainActivity opens only when both are
				// set.
				if("0".equals(db.getConfigItem("isFirst"))){
					
					it = new Intent(LoadingActivity.this,GuideActivity.class);
					
					it.putExtra("source", "0");
						
				}else{
					Log.e("luoming", "db.getConfigItem(Constant.CITY_CODE):"+db.getConfigItem("cityCode"));
					
					if ("0".equals(db.getConfigItem("cityCode"))) {
						it = new Intent(LoadingActivity.this, Left2AddCity.class);
						
						it.putExtra("source", "0");
						
					}else{
						it = new Intent(LoadingActivity.this, MainActivity.class);
						
					}
				}
				startActivity(it);
		        // finish() removes the splash from the back stack, so Back does not return to it.
		        finish();
			}
		});
	}
	//保存定位的city
	public void saveAreaContent(String str){  
		// Writes to a separate preferences file named area, not to the db config item of the same
		// name that refresh() updates.
		SharedPreferences sharedPreferences = getSharedPreferences("area", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("area", str);
		editor.commit();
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

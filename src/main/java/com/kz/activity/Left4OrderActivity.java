/*
 * Shows the user's rental applications in a pull-to-refresh list and sends the actions that change
 * an application. The list is loaded with code 17, cancelling sends code 19 and confirming sends
 * code 20, and every reply comes back through refresh. After a cancel or confirm succeeds, the
 * list is fetched again. Payment starts with request code 1, and onActivityResult shows a success
 * dialog when that screen returns 1.
 */
package com.kz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.adapter.MyOrderListAdapter;
import com.kz.dto.HouseDto;
import com.kz.dto.UserDto;
import com.kz.util.LogUtil;
import com.kz.util.StringUtil;
import com.kz.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Left4OrderActivity extends BaseActivity implements View.OnClickListener{
	private String uid;
	private MyOrderListAdapter adapter;// 自定义适配器
	private List<HouseDto> list;
	private XListView listview;
	private ImageView error_img;
	private int source;
	/**
	 * Used only to delay the pull-refresh reload by 500 ms.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left4);
		mHandler=new Handler();
		((TextView) findViewById(R.id.head_layout_text)).setText("我的租房申请");
		error_img = (ImageView) findViewById(R.id.error_img);
		source=getIntent().getIntExtra("source", -1);
		uid=db.getConfigItem("uid");
		listview = (XListView) findViewById(R.id.listView);
		list = new ArrayList<HouseDto>();
		// The adapter is given this activity as well as the list. canleRequest, conOrder and
		// goSelectPay are public so they can be called from outside this class.
		adapter = new MyOrderListAdapter(mContext,this, list);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				// Position 0 is skipped and pos - 1 indexes the list. Source 3 is passed along
				// with the house fields.
				if (pos != 0) {
					Intent it = new Intent(mContext,Fragment1ContentActivity.class);
					it.putExtra("houseName",list.get(pos - 1).houseName);
					it.putExtra("houseId",list.get(pos - 1).houseId);
					it.putExtra("price",list.get(pos - 1).price);
					it.putExtra("housePic",list.get(pos - 1).housePic);
					it.putExtra("regionName",list.get(pos - 1).regionName);
					it.putExtra("source",3);
					startActivity(it);
				}
			}
		});

		listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// A pull-refresh reloads with isDialog false, so getData receives 0.
						getOrderInfo(false);
					}
				}, 500);
			}
			@Override
			public void onLoadMore() {
			}
		});
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		getOrderInfo(true);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void init() {

	}
	/**
	 * Always asks for page "1". getData receives 1 when isDialog is true and 0 otherwise.
	 */
	private void getOrderInfo(boolean isDialog){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", uid);
		map.put("page", "1");
		getData(map, 17,isDialog?1:0);
	}
	
	//取消申请
	public void canleRequest(String applyId){
		// Sends applyId with tag "cancelApply" under code 19; the reply is handled in refresh.
		LogUtil.e("applyId:"+applyId);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("applyId", applyId);
		map.put("tag", "cancelApply");
		getData(map, 19,1);
	}
	public void payServer(){
	
	}
	//确认成交
	public void conOrder(String applyId){
		// Sends applyId with tag "completeApply" under code 20.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("applyId", applyId);
		map.put("tag", "completeApply");
		getData(map, 20,1);
		
	}
	
	
	//在线支付
	public void goSelectPay(String applyId,String houseName,String price){
		// Request code 1 must match the check in onActivityResult.
		Intent it = new Intent(mContext,Fragment1OrderPaySelectActivity.class);
		it.putExtra("source", "1");
		it.putExtra("name", "房源定金");
		it.putExtra("content",houseName);
		it.putExtra("price",price);
		it.putExtra("applyId",applyId);
		it.putExtra("houseName", houseName);
		startActivityForResult(it,1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The service fee screen, started by the adapter, answers 800 once the deal is confirmed.
		adapter.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 shows the payment-success dialog, and tapping it
		// just closes the dialog.
		if(requestCode==1&&resultCode==1){
			StringUtil.showDialog2(this, "支付成功", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];	
			switch (operType) {
			case 17:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// An empty list (a reply that could not be read) is shown as a network failure.
				if (obj != null && !((List<HouseDto>) obj).isEmpty()) {
					List<HouseDto> li = (List<HouseDto>) obj;
					if ("1".equals(li.get(0).result)) {
						listview.stopRefresh();
						listview.setRefreshTime("刚刚");
						list.clear();
						list.addAll(li);
						adapter.notifyDataSetChanged();
					} else {
						// A rejection clears the rows, hides the list and shows the wu3 image with
						// the server's message.
						listview.stopRefresh();
						listview.setRefreshTime("刚刚");
						list.clear();
						adapter.notifyDataSetChanged();
						listview.setVisibility(View.GONE);
						error_img.setVisibility(View.VISIBLE);
						error_img.setImageResource(R.drawable.wu3);
						showToast(li.get(0).message);
					}
				} else {
					listview.stopRefresh();
					listview.setRefreshTime("刚刚");
					listview.setVisibility(View.GONE);
					error_img.setVisibility(View.VISIBLE);
					error_img.setImageResource(R.drawable.wu2);
					showToast("网络连接异常,请检查网络");
				}
				break;
				
			case 19:
				if (obj != null) {
					UserDto dto = (UserDto) obj;
					// A result of "1" means success and triggers the list reload.
					if ("1".equals(dto.result)) {
						listview.stopRefresh();
						listview.setRefreshTime("刚刚");
						getOrderInfo(true);
						showToast("取消成功");
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						listview.stopRefresh();
						listview.setRefreshTime("刚刚");
						showToast(dto.message);
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					listview.stopRefresh();
					listview.setRefreshTime("刚刚");
					showToast("网络连接异常,请检查网络");
				}
				break;
				case 20:
					if (obj != null) {
						UserDto dto = (UserDto) obj;
						if ("1".equals(dto.result)) {
							listview.stopRefresh();
							listview.setRefreshTime("刚刚");
							getOrderInfo(true);
							showToast("确认成功");
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							listview.stopRefresh();
							listview.setRefreshTime("刚刚");
							showToast(dto.message);
						}
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						listview.stopRefresh();
						listview.setRefreshTime("刚刚");
						showToast("网络连接异常,请检查网络");
					}
					break;
			}
		} catch (Exception e) {
			// Any exception thrown in this method is printed and swallowed.
			e.printStackTrace();
		}
	}
	
	 @Override
	 protected void onResume() {
	 super.onResume();
	 // Reports resume and pause to TCAgent, with the two calls kept in pairs.
	 TCAgent.onResume(this);
	 }
	 @Override
	 protected void onPause() {
	 super.onPause();
	 TCAgent.onPause(this);
	 }
}

/*
 * Lists the houses saved for comparison in the local db and lets the user tick entries, then
 * compare exactly two, add another, or delete the ticked ones. The ticked state lives in each
 * HouseDto's tag field, where 1 means ticked and 0 means not. It is set so only the first entry
 * starts ticked, flipped when an item is tapped, and carried over by houseId when the list is
 * reloaded after an add. goCompare sends the first two ticked ids to the content screen.
 * deleteHouse removes every ticked id after confirmation and reloads the list from the db.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.adapter.CompareListAdapter;
import com.kz.dto.HouseDto;
import com.kz.util.LogUtil;
import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 新对比-》房源对比
 */
public class Fragment1CompareActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;
	private List<HouseDto> list;
	private CompareListAdapter adapter;
	private String houseId;
	private String id1,id2;
	
	/**
	 * Request code for the login screen started from goLogin.
	 */
	private static final int REQUEST_LOGIN=3;
	public static final int RESPONE_LOGIN=4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_compare);

		((TextView) findViewById(R.id.head_layout_text)).setText("房屋对比");
		((TextView) findViewById(R.id.head_layout_more_tv)).setText("删除");
		((TextView) findViewById(R.id.head_layout_more_tv))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_layout_more_tv))
				.setOnClickListener(this);
		
		// The "id" extra is forwarded to the add screen as houseId.
		houseId = getIntent().getStringExtra("id");
		LogUtil.e("houseId:"+houseId);

		listview = (ListView) findViewById(R.id.listView);
		list = db.selectCompareList();
		// Only the first entry starts ticked; all the others are cleared.
		for(int i=0;i<list.size();i++){
			if(i==0){
				list.get(i).tag=1;
			}
			else{
				list.get(i).tag=0;
			}
		}
		adapter = new CompareListAdapter(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				LogUtil.e("list.get(pos):" + list.get(pos).houseName);
				LogUtil.e("list.get(pos):" + list.get(pos).tag);
				
				// A tap flips the tag and enables or disables tv1 on the tapped row view directly,
				// without notifying the adapter.
				if (list.get(pos).tag == 0) {
					view.findViewById(R.id.tv1).setEnabled(true);
					list.get(pos).tag = 1;
				} else {
					view.findViewById(R.id.tv1).setEnabled(false);
					list.get(pos).tag = 0;
				}
			}
		});
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn1) {
			addCompareHouse();
		} else if (id == R.id.btn2) {
			goCompare();
		}else if(id==R.id.head_layout_more_tv){
			deleteHouse();
		}
	}

	/**
	 * 添加房屋到新对比中
	 */
	private void addCompareHouse() {
		Intent it = new Intent(mContext, Fragment1CompareAddActivity.class);
		it.putExtra("houseId", houseId);
		it.putExtra("houseName", "未知");// 默认的房源名字
		startActivityForResult(it, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Result 2 from the add screen reloads from the db. A fresh entry is ticked if a ticked
		// old entry had the same houseId; any other entry keeps the tag the db query returned.
		if (requestCode == 1 && resultCode == 2) {
			if (list == null)
				return;
			List<HouseDto> newList = db.selectCompareList();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).tag == 1) {
					// This local houseId shadows the field of the same name.
					String houseId = list.get(i).houseId;
					for (int j = 0; j < newList.size(); j++) {
						if (houseId.equals(newList.get(j).houseId)) {
							newList.get(j).tag = 1;
						}
					}
				}
			}
			list.clear();
			list.addAll(newList);
			adapter.notifyDataSetChanged();
		} 
	}

	/**
	 * 比较两个房源
	 */
	private void goCompare() {
		// Walks the list in order, so id1 and id2 are the first two ticked houses. If three are
		// ticked, count ends at 3 and the toast is shown instead.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if(1 == list.get(i).tag){
				if(count==0){
					id1=list.get(i).houseId;
				}else if(count==1){
					id2=list.get(i).houseId;
				}
				count++;
			}
		}
		LogUtil.e("count："+count);
		if(count!=2){
			showToast("请选择2个房源进行比较");
			return;
		}else{
			Intent it=new Intent(mContext,Fragment1CompareContentActivity.class);
			it.putExtra("id1", id1);
			it.putExtra("id2", id2);
			startActivity(it);
		}
	}
	
	private void goLogin(){
		StringUtil.showDialog2(this, "您当前还未登陆，请先登陆后使用此功能", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogCommon dialog=(DialogCommon)v.getTag();
				dialog.dismiss();
				startActivityForResult(new Intent(mContext,UserLoginActivity.class).putExtra("flag", 1),REQUEST_LOGIN);
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogCommon dialog=(DialogCommon)v.getTag();
				dialog.dismiss();
			}
		});
	}

	private void deleteHouse(){
		int count=0;
		for(int i=0;i<list.size();i++){
			if(1==list.get(i).tag){
				count++;
			}
		}
		// Nothing ticked means there is nothing to delete, so no confirmation dialog is shown.
		if(count==0){
			showToast("请选择要删除的房源");
			return;
		}
		StringUtil.showDialog2(this, "您确认删除房屋?", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogCommon dialog=(DialogCommon)v.getTag();
				dialog.dismiss();
				for(int i=0;i<list.size();i++){
					if(1==list.get(i).tag){
						// houseId must parse as an int to be passed to deletCompareById.
						db.deletCompareById(Integer.parseInt(list.get(i).houseId));
					}
				}
				// After deletion the list is replaced with a fresh db read, whose tags come from
				// the query rather than the earlier ticks.
				list.clear();
				list.addAll(db.selectCompareList());
				adapter.notifyDataSetChanged();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogCommon dialog=(DialogCommon)v.getTag();
				dialog.dismiss();
			}
		});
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

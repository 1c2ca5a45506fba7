/*
 * Searches communities as the user types and returns the one picked. Every text change that leaves
 * non-empty text sends the keyword and the cached city code as operation 50. Reply 50 replaces the
 * list shown through the adapter. Tapping a row puts its houseName and houseId in the result as
 * "name" and "id" with RESULT_OK and finishes. The other exit finishes without setting a result.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.kz.adapter.OwnerSearchCommunityAdapter;
import com.kz.dto.HouseDto;
import com.kz.util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OwnerSelectCommunityActivity extends BaseActivity {
	private EditText communityEt;
	private InputMethodManager inputMethodManager;
	private Timer timer;
	private ListView listview;
	/**
	 * Backing list shared with the adapter; it is changed only in refresh, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<HouseDto> list;
	private OwnerSearchCommunityAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_select_community);
		
		communityEt = (EditText) findViewById(R.id.owner_title_et);
		communityEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.e("beforeTextChanged:");
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.e("onTextChanged:");
			}
			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.e("afterTextChanged:");
				// Runs on every edit, so each keystroke can send its own request.
				getCommunityInfo();
			}
		}); 
		
		findViewById(R.id.owner_title_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// inputMethodManager is assigned further down in onCreate; this handler
						// only runs after onCreate returns, so the field is set by then.
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					}
				});

		listview = (ListView) findViewById(R.id.listView);
		list = new ArrayList<HouseDto>();
		adapter = new OwnerSearchCommunityAdapter(list, this.mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent it = new Intent();
				// pos indexes the same list the adapter shows, so the row tapped and the values
				// returned match.
				it.putExtra("name", list.get(pos).houseName);
				it.putExtra("id", list.get(pos).houseId);
				setResult(RESULT_OK, it);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}		
		});
		
		communityEt.requestFocus();
		// One-shot timer: 250 ms after creation it shows the keyboard for the search box, then
		// cancels itself.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.showSoftInput(communityEt, 0);
				timer.cancel();
			}
		}, 250);
		
		String comunityName = getIntent().getStringExtra("comunityName");
		if (!TextUtils.isEmpty(comunityName)) {
			// setText fires afterTextChanged, so a name passed in starts a search at once. The
			// cursor is then moved to the end of the text.
			communityEt.setText(comunityName);
			communityEt.setSelection(comunityName.length());
		}
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void getCommunityInfo() {
		String keyWord = String.valueOf(communityEt.getText());
		LogUtil.e("getCommunityInfo:" + keyWord);
		// Clearing the box sends nothing, so the previous results stay in the list.
		if (!TextUtils.isEmpty(keyWord)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("keyWord", keyWord);
			map.put("cityCode", db.getConfigItem("cityCode"));
			getData(map, 50, 0);
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			if (dialog.isShowing())
				dialog.dismiss();
			switch (operType) {
			case 50:
				if (obj != null) {
					List<HouseDto> li = (List<HouseDto>) obj;
					// The result flag is read from the first element only. An empty list or a
					// result other than "1" (no community for this keyword) empties the list, with
					// no toast, so no earlier keyword's community can be picked.
					if (!li.isEmpty() && "1".equals(li.get(0).result)) {
						list.clear();
						list.addAll(li);
						adapter.notifyDataSetChanged();
					} else {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				} else
					showToast(R.string.http_no_net_tip);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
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

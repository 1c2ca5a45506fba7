/*
 * Lets the user pick a community by typing: each edit of the search box reruns a local database
 * query on the keyword and the stored city, and the matches refill the list. Picking a row returns
 * its name and id to the caller with RESULT_OK and closes the screen. The title text closes the
 * screen without a result. A name passed as "comunityName" is put in the box at start, which fires
 * the same watcher and shows matches at once.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.kz.adapter.SearchCommunityAdapter;
import com.kz.dto.HouseDto;
import com.kz.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 搜索页
 */
public class SerchPageActivity extends BaseActivity {

	private EditText communityEt;

	private InputMethodManager inputMethodManager;

	private ListView listview;

	private List<HouseDto> list;

	private SearchCommunityAdapter adapter;

	private ImageView ivDeleteText;

	private Intent it;

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_select_community_name);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		communityEt = (EditText) findViewById(R.id.owner_title_et);

		communityEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.e("onTextChanged:");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.e("beforeTextChanged:");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText in onCreate and the clear from the
				// delete icon. An empty box hides the icon and the list, and other text shows
				// both. Either way the query reruns, so emptying the box also empties the list.
				LogUtil.e("afterTextChanged:");
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					listview.setVisibility(View.INVISIBLE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);

					// A new listener is attached on each non-empty edit and replaces the last one,
					// so only one clear action is bound at a time.
					ivDeleteText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							communityEt.setText("");
						}
					});
				}
				getCommunityInfo();
			}
		});
		findViewById(R.id.owner_title_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputMethodManager.hideSoftInputFromWindow(
								SerchPageActivity.this.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					}
				});

		// 搜索列表
		listview = (ListView) findViewById(R.id.listView);
		list = new ArrayList<HouseDto>();
		// The adapter is built on this field's list object, so refresh must clear and refill it in
		// place rather than assign a new list.
		adapter = new SearchCommunityAdapter(list, mContext);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The caller receives the chosen row's name and id in these extras.
				Intent it = new Intent();
				it.putExtra("name", list.get(pos).houseName);
				it.putExtra("id", list.get(pos).houseId);
				setResult(RESULT_OK, it);
				inputMethodManager.hideSoftInputFromWindow(
						SerchPageActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		// 一进入页面显示键盘
		communityEt.requestFocus();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		timer = new Timer();
		// One-shot task that runs on the Timer's own thread 250 ms after onCreate; the keyboard is
		// shown on the main thread, and the Timer's thread ends after this task.
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						inputMethodManager.showSoftInput(communityEt, 0);
					}
				});
				timer.cancel();
			}

		}, 250);

		String comunityName = getIntent().getStringExtra("comunityName");
		if (!TextUtils.isEmpty(comunityName)) {
			communityEt.setText(comunityName);
			communityEt.setSelection(comunityName.length());
		}

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	/**
	 * Queries by the box text plus the "cityName" setting. An empty box skips the query, so
	 * refresh gets null and clears the list. The local list here shadows the field and is only
	 * handed on to refresh.
	 */
	private void getCommunityInfo() {
		List<HouseDto> list = null;
		String keyWord = String.valueOf(communityEt.getText());
		if (keyWord != null && !"".equals(keyWord)) {
			String city = db.getConfigItem("cityName");
			list = db.selectDistrict(keyWord, city);
		}
		refresh(list);
	}

	@Override
	public void refresh(Object... param) {
		try {
			Object obj = param[0];
			if (dialog.isShowing())
				dialog.dismiss();
			// Both branches end with notifyDataSetChanged so the ListView redraws from the
			// refilled field list.
			if (obj != null) {
				List<HouseDto> li = (List<HouseDto>) obj;
				list.clear();
				list.addAll(li);
				adapter.notifyDataSetChanged();
			} else {
				list.clear();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

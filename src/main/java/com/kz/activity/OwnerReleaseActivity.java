/*
 * Offers two entries: layout1 leads to self-entry through goEntry, and layout2 leads to
 * OwnerSavePhoneActivity. When the "flag" extra is true, layout1 first shows a two-button dialog,
 * and only its confirm button goes on. Both paths finish this screen after starting the next one,
 * so back does not return here.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;

/**
 * 发布房源: 自己发布 (OwnerEntryActivity) 或预留电话 (OwnerSavePhoneActivity).
 * flag 为 true 时房东有未完成的房源, 自己发布前先提示.
 */
public class OwnerReleaseActivity extends BaseActivity implements View.OnClickListener {

	private boolean flag;
	private View layout1, layout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_main);
		((TextView) findViewById(R.id.head_layout_text)).setText("发布房源");
		// Defaults to false when the caller passes no "flag" extra, and then no warning is shown.
		flag = getIntent().getBooleanExtra("flag", false);
		layout1 = findViewById(R.id.owner_layout1);
		layout2 = findViewById(R.id.owner_layout2);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		if (v == layout1) {
			if (flag) {
				StringUtil.showDialog2(OwnerReleaseActivity.this, "您还有未完成的房源, 可在房源列表中继续发布。确定要发布新房源吗?",
						new View.OnClickListener() {
							public void onClick(View v) {
								// The dialog reaches each handler as the clicked view's tag, and
								// each handler dismisses it before acting.
								DialogCommon dialog = (DialogCommon) v.getTag();
								dialog.dismiss();
								goEntry();
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								DialogCommon dialog = (DialogCommon) v.getTag();
								dialog.dismiss();
							}
						});
			} else {
				goEntry();
			}
		} else if (v == layout2) {
			startActivity(new Intent(mContext, OwnerSavePhoneActivity.class));
			finish();
		}
	}

	/**
	 * 自己发布: 新房源, 录入从第一步开始
	 */
	private void goEntry() {
		Intent it = new Intent(mContext, OwnerEntryActivity.class);
		it.putExtra("source", "0");
		startActivity(it);
		finish();
	}
}

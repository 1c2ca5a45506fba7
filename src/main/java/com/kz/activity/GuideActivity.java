/*
 * Builds one pager page per image in pics and keeps the dot indicators in step with the selected
 * page. The button on the last page stores isFirst as "1" and opens city selection. setDot runs
 * once at start and then from onPageSelected.
 */
package com.kz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kz.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 首次启动时显示, 看完后记下 isFirst 并进入城市选择
 */
public class GuideActivity extends BaseActivity {

	// 每页的图片
	private static final int[] pics = { R.drawable.page00, R.drawable.page01, R.drawable.page02 };

	private ViewPager viewPager;
	private List<View> views;
	/**
	 * dots always holds three views, matching pics; setDot loops over dots, so a page past the
	 * third would leave every dot off.
	 */
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		for (int i = 0; i < pics.length; i++) {
			View view = inflater.inflate(R.layout.layout_guide_view, null);
			((ImageView) view.findViewById(R.id.image)).setImageResource(pics[i]);
			Button btn = (Button) view.findViewById(R.id.btn);
			// 只有最后一页显示进入按钮
			if (i == pics.length - 1) {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goCity();
					}
				});
			} else {
				btn.setVisibility(View.GONE);
			}
			views.add(view);
		}

		dots = new ImageView[] { (ImageView) findViewById(R.id.dot_0),
				(ImageView) findViewById(R.id.dot_1),
				(ImageView) findViewById(R.id.dot_2) };
		// Page 0 is marked here because onPageSelected does not fire for the initial page.
		setDot(0);

		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setAdapter(new ViewPageAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setDot(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void setDot(int pos) {
		for (int i = 0; i < dots.length; i++) {
			// Exactly one dot gets page_on: for pos 2, dots 0 and 1 are turned off and dot 2 on.
			dots[i].setImageResource(i == pos ? R.drawable.page_on : R.drawable.page_off);
		}
	}

	/**
	 * 引导只显示一次, 然后选择城市
	 */
	private void goCity() {
		// isFirst is written before leaving, and finish removes the guide, so back from city
		// selection does not return here.
		db.modifyConfigItem("isFirst", "1");
		Intent it = new Intent(GuideActivity.this, Left2AddCity.class);
		it.putExtra("source", "0");
		startActivity(it);
		finish();
	}

	@Override
	public void init() {

	}
}

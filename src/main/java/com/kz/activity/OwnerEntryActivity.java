/*
 * Runs a four-page house-publishing flow in a ViewPager, where each of the four fragments is built
 * with a reference to this activity. Server replies arrive in refresh, keyed by an operation
 * number. A successful reply either moves the pager to a later page or hands control to the
 * fragment on screen; a failed reply shows a toast. The activity holds the state the pages build
 * up: a house id and four structure counts. In edit mode these come from the passed OwnerStepDto,
 * whose step value picks the start page and, for the third page, its inner position.
 */
package com.kz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.KzApplication;
import com.kz.adapter.MyFragmentPagerAdapter;
import com.kz.dto.HouseDto;
import com.kz.dto.OwnerStepDto;
import com.kz.dto.UserDto;
import com.kz.fragment.OwnerFragment1;
import com.kz.fragment.OwnerFragment2;
import com.kz.fragment.OwnerFragment3;
import com.kz.fragment.OwnerFragment4;
import com.kz.view.NoScrollViewPager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * Four-step wizard for publishing a house. Only the top label of the current page is selected.
 * Starting the activity with "source" = "1" and an OwnerStepDto under "dto" opens it in edit mode
 * at the saved step.
 */
public class OwnerEntryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The only view registered with this activity as its click listener; tapping it starts an
	 * ACTION_CALL intent.
	 */
	private ImageView topImg;
	/**
	 * Step labels above the pager. Only one of them should be selected at a time, either by
	 * onPageSelected or by the start-page code in initView.
	 */
	private TextView topTv1, topTv2, topTv3, topTv4;
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	private OwnerFragment1 fragment1;
	private OwnerFragment2 fragment2;
	private OwnerFragment3 fragment3;
	private OwnerFragment4 fragment4;
	/**
	 * houseId is set from the edited OwnerStepDto or from a successful reply 45. The structure
	 * counts are parsed from the edited OwnerStepDto or from reply 46.
	 */
	public String houseId;
	public int structureRoom, structureHall, structureCookroom,
			structureToilet;
	/**
	 * Non-null only when source is "1" and the intent carries a dto; initView reads it once to
	 * choose the start page.
	 */
	private OwnerStepDto hDto;
	private String source;// 1:编辑房源

	/**
	 * These are resolved once, when the class is initialized, through the application context, so
	 * KzApplication.getContext() must already return a context by then.
	 */
	public static final int color1 = KzApplication.getContext()
			.getResources().getColor(R.color.app_line_color2);// 进度条颜色
	public static final int color2 = KzApplication.getContext()
			.getResources().getColor(R.color.app_text_color2);
	public static final int color3 = KzApplication.getContext()
			.getResources().getColor(R.color.white);// 滑块下面文字颜色
	public static final int color4 = KzApplication.getContext()
			.getResources().getColor(R.color.transparent);
	public static final int color5 = KzApplication.getContext()
			.getResources().getColor(R.color.app_text_color);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_owner_entry);
		Intent it = getIntent();
		source = it.getStringExtra("source");
		// Any other source leaves hDto null, so the flow starts empty on the first page.
		if ("1".equals(source))
			hDto = (OwnerStepDto) it.getSerializableExtra("dto");
		// Must run after hDto is read, because initView picks the start page from it.
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_text)).setText("发布房源");
		topTv1 = (TextView) findViewById(R.id.layout1_tv1);
		topTv2 = (TextView) findViewById(R.id.layout1_tv2);
		topTv3 = (TextView) findViewById(R.id.layout1_tv3);
		topTv4 = (TextView) findViewById(R.id.layout1_tv4);
		topImg = (ImageView) findViewById(R.id.layout2_img1);
		topImg.setOnClickListener(this);

		mViewPager = (NoScrollViewPager) findViewById(R.id.layout2_viewPager);
		fragmentList = new ArrayList<Fragment>();
		fragment1 = new OwnerFragment1(this);
		fragment2 = new OwnerFragment2(this);
		fragment3 = new OwnerFragment3(this);
		fragment4 = new OwnerFragment4(this);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fragmentList.add(fragment4);
		// Asks the pager to keep one page on each side of the current one.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Keeps the four labels in step with the pager, so each page change leaves only its own
		// label selected.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				if (pos == 0) {
					topTv1.setSelected(true);
					topTv2.setSelected(false);
					topTv3.setSelected(false);
					topTv4.setSelected(false);
				} else if (pos == 1) {
					topTv1.setSelected(false);
					topTv2.setSelected(true);
					topTv3.setSelected(false);
					topTv4.setSelected(false);
				} else if (pos == 2) {
					topTv1.setSelected(false);
					topTv2.setSelected(false);
					topTv3.setSelected(true);
					topTv4.setSelected(false);
				} else if (pos == 3) {
					topTv1.setSelected(false);
					topTv2.setSelected(false);
					topTv3.setSelected(false);
					topTv4.setSelected(true);
				}
			}
		});

		// Selecting page 0 while the pager is already on page 0 fires no onPageSelected, so the
		// label is selected directly here.
		if (hDto == null) {
			topTv1.setSelected(true);
			mViewPager.setCurrentItem(0);
		} else {
			// 编辑传递进来的OwnerStepDto
			houseId = hDto.houseId;

			structureRoom= Integer.parseInt(hDto.structureRoom);
			structureHall= Integer.parseInt(hDto.structureHall);
			structureCookroom= Integer.parseInt(hDto.structureCookroom);
			structureToilet= Integer.parseInt(hDto.structureToilet);
			// The step maps to a page as follows. With 2 rooms, 1 hall, 1 cookroom and 1 toilet,
			// total is 2+4+1+1+1 = 9. Step 0 opens page 1, step 1 opens page 2, step 8 (total-1)
			// opens page 4, and any other step, such as 5, opens page 3.
			int total = structureRoom+4+structureHall+structureCookroom+structureToilet;
			
			if (hDto.step == 0) {
				topTv1.setSelected(true);
				mViewPager.setCurrentItem(0);
			} else if (hDto.step == 1) {
				topTv2.setSelected(true);
				mViewPager.setCurrentItem(1);
			} else if (hDto.step == total-1) {
				topTv4.setSelected(true);
				mViewPager.setCurrentItem(3);
			} else {
				// Step 2 maps to inner position 0, so step 5 becomes position 3. The position is
				// set before the pager switches to the page.
				if (null != fragment3)
					fragment3.updatePagePos(hDto.step-2);
				topTv3.setSelected(true);
				mViewPager.setCurrentItem(2);
			}
		}
	}

	@Override
	protected void onStop() {
		// Raises MainActivity's static RUSH_DATA flag each time this screen stops, including when
		// it finishes.
		MainActivity.RUSH_DATA = true;
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		if (view == topImg) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:400-0000-000")));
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
			case 45:	
				UserDto dto = (UserDto) obj;
				if (dto != null) {
					if ("1".equals(dto.result)) {
						houseId = dto.id;
						// Index 1 is the second page; the new house id must be stored first so
						// later steps can send it.
						mViewPager.setCurrentItem(1);					
					} else showToast(dto.message);
				} else showToast(R.string.http_no_net_tip);
				break;
			case 46:
				OwnerStepDto oDto = (OwnerStepDto) obj;
				if (oDto != null) {
					if ("1".equals(oDto.result)) {
						// The server's room counts replace any values parsed from the edited
						// OwnerStepDto.
						structureRoom= Integer.parseInt(oDto.structureRoom);
						structureHall= Integer.parseInt(oDto.structureHall);
						structureCookroom= Integer.parseInt(oDto.structureCookroom);
						structureToilet= Integer.parseInt(oDto.structureToilet);
						// If any count fails to parse, the exception skips this line and the pager
						// stays on page 2.
						mViewPager.setCurrentItem(2);
					} else showToast(oDto.message);
				} else  showToast(R.string.http_no_net_tip);
				break;
			case 47:
				UserDto dto3 = (UserDto) obj;
				if (dto3 != null) {
					if ("1".equals(dto3.result)) {
						if (null != fragment3)
							fragment3.goNext();
					} else showToast(dto3.message);
				} else showToast(R.string.http_no_net_tip);
				break;
			case 48:
				// This local hDto hides the field, so the edited OwnerStepDto is not replaced.
				HouseDto hDto = (HouseDto) obj;
				if (hDto != null) {
					if ("1".equals(hDto.result)) {
						if (null != fragment4)
							fragment4.goNext(hDto);
					} else showToast(hDto.message);
				} else showToast(R.string.http_no_net_tip);
				break;
			case 49:
				UserDto userDto = (UserDto) obj;
				if (userDto != null) {
					// Upload replies go to whichever page is on screen: index 0 to fragment1 and
					// index 2 to fragment3. On any other page the reply is dropped.
					int page = mViewPager.getCurrentItem();
					if ("1".equals(userDto.result)) {
						if (page == 0)
							fragment1.addUpLoadPic(userDto.nickname, userDto.userPic);
						else if (page == 2)
							fragment3.addUpLoadPic(userDto.nickname, userDto.userPic);
					} else {
						// On failure the same nickname is passed with "failed" in place of the
						// picture value.
						if (page == 0)
							fragment1.addUpLoadPic(userDto.nickname, "failed");
						else if (page == 2)
							fragment3.addUpLoadPic(userDto.nickname, "failed");
					}
				} else showToast(R.string.http_no_net_tip);
				break;
			case 51:
				UserDto dUserDto = (UserDto) obj;
				if (dUserDto != null) {
					if ("1".equals(dUserDto.result)) {
						if (null != fragment3)
							fragment3.goNext();
					} else showToast(dUserDto.message);
				} else showToast(R.string.http_no_net_tip);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the fragments, which hold this activity, move the pager to any index.
	 */
	public void showFragment(int pos) {
		mViewPager.setCurrentItem(pos);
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

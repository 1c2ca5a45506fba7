/*
 * Drives a paged form that collects per-room details and then general house details, sending each
 * page to the server through the hosting OwnerEntryActivity. lazyLoad builds one page entry per
 * bedroom, hall, kitchen and toilet from the activity's structure counts, and one extra page past
 * the end holds floors, merits, defects and rental rules. currentPagePos selects the page:
 * changeState clears the container and inflates the matching template, and goNext advances it
 * after a submission. Each room page shares the area, orientation and facility fields and a photo
 * grid backed by slot 0 of the static Bimp lists. Photos upload one by one, and the returned paths
 * are matched back through addUpLoadPic.
 */
package com.kz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.KzApplication;
import com.kz.activity.OwnerEntryActivity;
import com.kz.activity.R;
import com.kz.adapter.OwnerGridAdapter;
import com.kz.dto.HouseFacilitieDto;
import com.kz.dto.OwnerItemDto;
import com.kz.dto.OwnerModelDto;
import com.kz.service.DbSqliteService;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.view.DialogOwnerFloor;
import com.kz.view.MyScrollView;
import com.photo.ImageGridActivity;
import com.photo.PhotoActivity;
import com.photo.util.Bimp;
import com.photo.util.FileUtils;
import com.photo.util.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class OwnerFragment3 extends BaseFragment {
	private OwnerEntryActivity act;
	private View modelParementView;
	private LinearLayout layout;
	private boolean isPrepared;
	/**
	 * Page kinds. Each value indexes Constant.ownerTypeArray for the page title, and is sent to
	 * the server plus one as roomType.
	 */
	public final int TYPE_ROOM1 = 0;
	public final int TYPE_ROOM2 = 1;
	public final int TYPE_HALL = 2;
	public final int TYPE_KITCHEN = 3;
	public final int RYPE_TOILET = 4;

	private TextView areaTv;
	private RangeBar rangeBar;
	/**
	 * Area in square metres from the range bar. It is reset to 0 on each room page, and 0 blocks
	 * submission.
	 */
	private int areaValue;
	private List<TextView> cXTvList;
	/**
	 * Orientation choice from 1 to 4, matching the tapped option's position plus one. It defaults
	 * to 1 on each page.
	 */
	private int cXModel;
	private LinearLayout ssItemLayout;
	private List<TextView> sSTvList;
	/**
	 * Facility choices for the current room page, in the same order as sSTvList. Index i in one
	 * list matches index i in the other.
	 */
	private List<OwnerItemDto> ssDataList;
	private Handler handler;

	private GridView noScrollgridview;
	@SuppressWarnings("rawtypes")
	private OwnerGridAdapter gridViewAdapter;
	private static final int TAKE_PICTURE = 0x000001;
	private LinearLayout ll_popup;
	private PopupWindow pop;
	private final int OWNER_AREA_BAR_INTERVAL = 1;
	private final int picPos = 0;
	private TextView lCTv1;
	private TextView lCTv2;

	private List<OwnerItemDto> yDDataList;
	private List<TextView> yDTvList;
	private LinearLayout yDItemLayout;

	private List<OwnerItemDto> qDDataList;
	private List<TextView> qDTvList;
	private LinearLayout qDItemLayout;

	private List<OwnerItemDto> yQDataList;
	private List<TextView> yQTvList;
	private LinearLayout yQItemLayout;
	private List<OwnerModelDto> ownerModelList;
	/**
	 * Index into ownerModelList. A value equal to the list size means the final general-details
	 * page.
	 */
	private volatile int currentPagePos = 0;// 当前显示的房屋仔细编辑模板
	private EditText yQEt;
	public List<HouseFacilitieDto> list_room; // 卧室
	public List<HouseFacilitieDto> list_hall;// 客厅
	public List<HouseFacilitieDto> list_cook;// 厨房
	public List<HouseFacilitieDto> list_toilet;// 卫生间
	public Context mContext;
	public DbSqliteService db;
	
	public OwnerFragment3() {
		handler = new Handler();
	}

	/**
	 * Keeps the passed activity, but onCreateView replaces act with getActivity() whenever the
	 * view is created.
	 */
	public OwnerFragment3(OwnerEntryActivity act) {
		this.act = act;
		handler = new Handler();
	}

	private void initFragmentData() {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Facility lists are reloaded from the database on every call, even when the cached root
		// view is reused.
		act = (OwnerEntryActivity) getActivity();
		// Loads the facility choices for each room type from the local database before the page
		// is built. initsSView reads these four lists when it builds a room page.
		mContext = KzApplication.getContext();
		db = new DbSqliteService(mContext);
		list_room = db.selectFacilities("house_hold_room");
		list_hall = db.selectFacilities("house_hold_hall");
		list_cook = db.selectFacilities("house_hold_cook");
		list_toilet = db.selectFacilities("house_hold_toilet");
		
		// The root view is inflated only once and then reused. isPrepared is set before lazyLoad,
		// which also needs the base class's isVisible flag before it builds anything.
		if (modelParementView == null) {
			modelParementView = inflater.inflate(
					R.layout.layout_owner_entry_item2, null);
			isPrepared = true;
			lazyLoad();
		}

		return modelParementView;
	}

	@Override
	protected void lazyLoad() {
		// Both the view and visibility must be ready. Otherwise nothing is built, and a later call
		// from the base class will retry.
		if (!isPrepared || !isVisible) {
			return;
		}

		// The page list is built only once. Example: counts 2 rooms, 1 hall, 1 kitchen and 1
		// toilet give ids 0 to 4, named 主卧, 卧室2, 客厅1, 厨房1 and 卫生间1, with the final page at
		// position 5.
		if (ownerModelList == null) {
			ownerModelList = new ArrayList<OwnerModelDto>();
			int id = 0;
			for (int i = 0; i < act.structureRoom; i++) {
				ownerModelList.add(new OwnerModelDto(id++, i == 0 ? "主卧"
						: String.format("卧室%d", i + 1), i == 0 ? TYPE_ROOM1
						: TYPE_ROOM2));
			}

			for (int i = 0; i < act.structureHall; i++) {
				ownerModelList.add(new OwnerModelDto(id++, String.format(
						"客厅%d", i + 1), TYPE_HALL));
			}
			for (int i = 0; i < act.structureCookroom; i++) {
				ownerModelList.add(new OwnerModelDto(id++, String.format(
						"厨房%d", i + 1), TYPE_KITCHEN));
			}
			for (int i = 0; i < act.structureToilet; i++) {
				ownerModelList.add(new OwnerModelDto(id++, String.format(
						"卫生间%d", i + 1), RYPE_TOILET));
			}
		}
		modelParementView.findViewById(R.id.btn1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						LogUtil.e("currentPagePos:" + currentPagePos);
						// On the page past the last room, the floor and feature data are sent.
						// Every other page sends the current room's details.
						if (currentPagePos == ownerModelList.size()) {
							commitHouseInfo2();
						} else {
							commitHouseInfo();
						}
					}
				});

		scrollView = (MyScrollView) modelParementView
				.findViewById(R.id.scrollView);

		layout = (LinearLayout) modelParementView.findViewById(R.id.p_layout);

		changeState();
	}

	@SuppressWarnings("unchecked")
	private void changeState() {
		LogUtil.e("OwnerFragment3  -->   changeState:");

		// Bimp.close() runs before each page is built, so the photo grid for the new page is set
		// up after it.
		Bimp.close();
		if (layout != null) {
			layout.removeAllViews();
		}

		// Bedrooms of both kinds share template 1, and each other kind has its own template.
		// Position size picks template 5.
		if (currentPagePos < ownerModelList.size()) {
			OwnerModelDto oDto = ownerModelList.get(currentPagePos);
			if (oDto.type == TYPE_ROOM1 || oDto.type == TYPE_ROOM2) {
				layout.addView(getModel1View());
			} else if (oDto.type == TYPE_HALL) {
				layout.addView(getModel2View());
			} else if (oDto.type == TYPE_KITCHEN) {
				layout.addView(getModel3View());
			} else if (oDto.type == RYPE_TOILET) {
				layout.addView(getModel4View());
			}
		} else {
			layout.addView(getModel5View());
		}

		// The scroll reset is posted so that it runs after the new content is added and laid out,
		// which brings each new page back to the top.
		handler.post(new Runnable() {
			public void run() {
				LogUtil.e("scrollView  -->   ScrollView:"
						+ String.valueOf(scrollView));
				if (scrollView != null)
					scrollView.scrollTo(0, 0);
			}
		});
	}

	public void onResume() {
		/**
		 * 有新的图片加入时，循环添加图片到上传队列
		 * */
		if (Bimp.selectBitmap.size() > 0) {
			for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
				if (TextUtils
						.isEmpty(Bimp.selectBitmap.get(0).get(i).upLoadPath)) {
					upLoadPic(Bimp.selectBitmap.get(0).get(i)
							.getImagePath());
				}
			}
		}
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	private MyScrollView scrollView;

	// 模板1
	private View getModel1View() {
		// Room template: title and sibling tabs, area, orientation, facilities from list_room,
		// then photos. TYPE_ROOM1 is always passed, so both bedroom kinds use the bedroom facility
		// list.
		View view = LayoutInflater.from(act).inflate(
				R.layout.layout_owner_entry_item2_model1, null);
		initTypeView(view);
		initAreaBar(view);
		initCXView(view);
		initsSView(view, TYPE_ROOM1);
		initPicView(view);
		return view;
	}

	// 模板2
	private View getModel2View() {
		View view = LayoutInflater.from(act).inflate(
				R.layout.layout_owner_entry_item2_model2, null);
		initTypeView(view);
		initAreaBar(view);
		initCXView(view);
		initsSView(view, TYPE_HALL);
		initPicView(view);
		return view;
	}

	// 模板3
	private View getModel3View() {
		View view = LayoutInflater.from(act).inflate(
				R.layout.layout_owner_entry_item2_model3, null);
		initTypeView(view);
		initAreaBar(view);
		initCXView(view);
		initsSView(view, TYPE_KITCHEN);
		initPicView(view);
		return view;
	}

	// 模板4
	private View getModel4View() {
		View view = LayoutInflater.from(act).inflate(
				R.layout.layout_owner_entry_item2_model4, null);
		initTypeView(view);
		initAreaBar(view);
		initCXView(view);
		initsSView(view, RYPE_TOILET);
		initPicView(view);
		return view;
	}

	// 模板5
	private View getModel5View() {
		View view = LayoutInflater.from(act).inflate(
				R.layout.layout_owner_entry_item2_model5, null);
		initModel5View(view);
		return view;
	}

	private void initTypeView(View view) {
		LogUtil.e("currentPagePos:" + currentPagePos);
		// Shows the title for this page's kind, then adds one tab for every page of the same kind.
		// Both bedroom types count as one kind, so 主卧 and 卧室2 appear side by side. The tab whose
		// id matches the current page is highlighted, and the rest are transparent.
		OwnerModelDto oDto = ownerModelList.get(currentPagePos);
		if (oDto != null) {
			((TextView) view.findViewById(R.id.layout1_tv1))
					.setText(Constant.ownerTypeArray[oDto.type]);
			LinearLayout pLayout = (LinearLayout) view
					.findViewById(R.id.layout1_layout1);

			for (int i = 0; i < ownerModelList.size(); i++) {
				final OwnerModelDto o = ownerModelList.get(i);
				LogUtil.e("o:" + o);
				if (o.type == oDto.type
						|| ((oDto.type == TYPE_ROOM1 || oDto.type == TYPE_ROOM2) && (o.type == TYPE_ROOM1 || o.type == TYPE_ROOM2))) {
					View v = LayoutInflater.from(act).inflate(
							R.layout.layout_owner_entry_item2_item1_item, null);
					((TextView) v.findViewById(R.id.layout1_layout1_tv))
							.setText(o.name);
					if (o.id == oDto.id) {
						((TextView) v.findViewById(R.id.layout1_layout1_tv))
								.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
						((TextView) v.findViewById(R.id.layout1_layout1_tv))
								.setTextColor(OwnerEntryActivity.color2);
					} else {
						((TextView) v.findViewById(R.id.layout1_layout1_tv))
								.setBackgroundResource(R.color.transparent);
						((TextView) v.findViewById(R.id.layout1_layout1_tv))
								.setTextColor(OwnerEntryActivity.color5);
					}

					pLayout.addView(v);
				}
			}
		}
	}

	/**
	 * The area resets to 0 on every page, and commitHouseInfo rejects 0. The bar runs from 0 to
	 * 200 in steps of OWNER_AREA_BAR_INTERVAL ㎡.
	 */
	private void initAreaBar(View view) {
		areaValue = 0;
		areaTv = (TextView) view.findViewById(R.id.layout2_tv1);
		rangeBar = (RangeBar) view.findViewById(R.id.bar);
		rangeBar.setRangeBarEnabled(!rangeBar.isRangeBar());
		rangeBar.setTickStart(0);
		rangeBar.setTickEnd(200);
		rangeBar.setTickInterval(OWNER_AREA_BAR_INTERVAL);// 单位
		rangeBar.setBarWeight(6);
		rangeBar.setConnectingLineWeight(4);
		rangeBar.setPinRadius(getResources().getDimension(
				R.dimen.rangerbar_text_size));
		rangeBar.setBarColor(OwnerEntryActivity.color1);
		rangeBar.setConnectingLineColor(OwnerEntryActivity.color2);
		rangeBar.setPinTextColor(OwnerEntryActivity.color3);
		rangeBar.setPinColor(OwnerEntryActivity.color2);
		rangeBar.setTickColor(OwnerEntryActivity.color4);
		rangeBar.setSelectorColor(OwnerEntryActivity.color2);
		rangeBar.setRangePinsByIndices(0, 0);

		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
				// Only the right pin is read, so the area is its index times the interval.
				// Example: index 35 with an interval of 1 gives 35㎡.
				areaValue = rangeBar.getRightIndex()
						* OWNER_AREA_BAR_INTERVAL;
				areaTv.setText(String.format("房屋面积(%d㎡)", areaValue));
			}
		});

		// Shows the initial 0㎡ before the user touches the bar.
		areaTv.setText(String.format("房屋面积(%d㎡)", areaValue));

	}

	private void initCXView(View view) {
		// The list is reused across pages and cleared, so only the four option views of the
		// current page stay in it.
		if (cXTvList == null) {
			cXTvList = new ArrayList<TextView>();
		} else {
			cXTvList.clear();
		}
		cXModel = 1;
		cXTvList.add((TextView) view.findViewById(R.id.layout3_tv1));
		cXTvList.add((TextView) view.findViewById(R.id.layout3_tv2));
		cXTvList.add((TextView) view.findViewById(R.id.layout3_tv3));
		cXTvList.add((TextView) view.findViewById(R.id.layout3_tv4));

		for (int i = 0; i < cXTvList.size(); i++) {
			final int pos = i;
			cXTvList.get(pos).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Single choice: the tapped option is highlighted and sets cXModel, and all
					// other options are reset.
					for (int j = 0; j < cXTvList.size(); j++) {
						if (j == pos) {
							cXModel = pos + 1;
							cXTvList.get(j).setBackgroundResource(
									R.drawable.fragment1_order_text_bg_normal);
							cXTvList.get(j).setTextColor(
									OwnerEntryActivity.color2);
						} else {
							cXTvList.get(j).setBackgroundResource(
									R.color.transparent);
							cXTvList.get(j).setTextColor(
									OwnerEntryActivity.color5);
						}
					}
				}
			});
		}
	}

	private void initsSView(View view, int roomType) {
		// Rebuilt for each page from the database list that matches roomType, with each entry's
		// value as the id and its text as the label. A roomType without a matching branch leaves
		// the list empty.
		if (ssDataList == null) {
			ssDataList = new ArrayList<OwnerItemDto>();
		} else {
			ssDataList.clear();
		}
		
		if(roomType == TYPE_ROOM1) {
			for (int i = 0; i < list_room.size(); i++) {
				ssDataList.add(new OwnerItemDto(list_room.get(i).getValue(), list_room.get(i).getText()));
			}
		}else if(roomType == TYPE_HALL) {
			for (int i = 0; i < list_hall.size(); i++) {
				ssDataList.add(new OwnerItemDto(list_hall.get(i).getValue(), list_hall.get(i).getText()));
			}
		}else if(roomType == TYPE_KITCHEN) {
			for (int i = 0; i < list_cook.size(); i++) {
				ssDataList.add(new OwnerItemDto(list_cook.get(i).getValue(), list_cook.get(i).getText()));
			}
		}else if(roomType == RYPE_TOILET) {
			for (int i = 0; i < list_toilet.size(); i++) {
				ssDataList.add(new OwnerItemDto(list_toilet.get(i).getValue(), list_toilet.get(i).getText()));
			}
		}

		if (sSTvList == null) {
			sSTvList = new ArrayList<TextView>();
		} else {
			sSTvList.clear();
		}
		ssItemLayout = (LinearLayout) view.findViewById(R.id.layout4_layout1);
		View itemView = null;
		for (int i = 0; i < ssDataList.size(); i++) {
			// Lays out four facilities per row. Each index divisible by 4 inflates a new row, and
			// the next three fill tv2 to tv4 of that row. Example: 6 facilities give one full row
			// and a second row with tv1 and tv2 filled.
			switch (i % 4) {
			case 0:
				itemView = LayoutInflater
						.from(act)
						.inflate(
								R.layout.layout_owner_entry_item1_item5_item,
								null);
				((TextView) itemView.findViewById(R.id.tv1))
						.setText(ssDataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv1))
						.setVisibility(View.VISIBLE);
				sSTvList.add((TextView) itemView.findViewById(R.id.tv1));
				ssItemLayout.addView(itemView);
				break;
			case 1:
				((TextView) itemView.findViewById(R.id.tv2))
						.setText(ssDataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv2))
						.setVisibility(View.VISIBLE);
				sSTvList.add((TextView) itemView.findViewById(R.id.tv2));
				break;
			case 2:
				((TextView) itemView.findViewById(R.id.tv3))
						.setText(ssDataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv3))
						.setVisibility(View.VISIBLE);
				sSTvList.add((TextView) itemView.findViewById(R.id.tv3));
				break;
			case 3:
				((TextView) itemView.findViewById(R.id.tv4))
						.setText(ssDataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv4))
						.setVisibility(View.VISIBLE);
				sSTvList.add((TextView) itemView.findViewById(R.id.tv4));
				break;
			}
		}

		// Each facility toggles independently, and its state is kept in the view's tag.
		// commitHouseInfo reads the tags later.
		for (int i = 0; i < sSTvList.size(); i++) {
			final int pos = i;
			sSTvList.get(pos).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sSChangeSate(sSTvList, pos);
				}
			});
		}
	}

	private void sSChangeSate(List<TextView> list, int pos) {
		// A tag of "0" turns the item on, selected with tag "1". Any other tag, including none,
		// turns it off with tag "0".
		TextView view = list.get(pos);
		if ("0".equals(view.getTag())) {
			view.setSelected(true);
			view.setTag("1");
		} else {
			view.setSelected(false);
			view.setTag("0");
		}
	}

	private void initPicView(View view) {
		// Builds a new bottom popup on each room page, with camera, gallery and cancel actions.
		// Tapping the outer area or any action dismisses it and stops the panel animation.
		pop = new PopupWindow(act);
		View popView = act.getLayoutInflater().inflate(
				R.layout.layout_popupwindows, null);
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery picker for slot 0, the same slot that the grid and uploads
				// use.
				Intent intent = new Intent(act, ImageGridActivity.class);
				intent.putExtra("pos", 0);
				startActivity(intent);
				act.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Appends a new slot to each static Bimp list. The grid, picker, camera result and uploads
		// in this code all use slot 0.
		Bimp.max.add(0);
		Bimp.selectBitmap.add(new ArrayList<ImageItem>());
		Bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());
		noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new OwnerGridAdapter(act, 0);
		noScrollgridview.setAdapter(gridViewAdapter);
		gridViewAdapter.update();
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							final View itemView, final int position, long id) {
						// A position equal to the number of selected photos, which is one past the
						// last photo, opens the add-photo popup. Any other position opens that
						// photo in PhotoActivity.
						if (position == Bimp.selectBitmap.get(0).size()) {
							ll_popup.startAnimation(AnimationUtils.loadAnimation(act,
									R.anim.activity_translate_in));
							pop.showAtLocation(view, Gravity.BOTTOM,
									0, 0);
						} else {
							Intent intent = new Intent(act,PhotoActivity.class);
							intent.putExtra("pos", 0);
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});
	}

	public void onDestroy() {
		Bimp.close();
		super.onDestroy();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The result is handled by onActivityResult under TAKE_PICTURE.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is kept only when fewer than 8 are already selected and resultCode is
			// Activity.RESULT_OK. The bitmap comes from the intent's "data" extra and is saved
			// under the current time in milliseconds.
			if (Bimp.selectBitmap.get(0).size() < 8 && resultCode == Activity.RESULT_OK) {
				// The timestamp serves as the file name, so each capture gets its own file. The
				// new item has no upLoadPath, so the next onResume uploads it.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(path);
				Bimp.selectBitmap.get(0).add(takePhoto);
			}
			break;
		}
	}

	/*
	 * 上传文件
	 */
	public void upLoadPic(String path) {
		// A null path is ignored. The request is handed to the activity, and its result is
		// expected to come back through addUpLoadPic.
		if (path != null) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("upFile", path);
			act.getData(map, 49, 0);
		}
	}

	/**
	 * 将上传图片的URL存起来
	 * 
	 * @param localPath
	 * @param upLoadPath
	 */
	public void addUpLoadPic(String localPath, String upLoadPath) {
		// Matches by local path, so each selected item with that path gets the server path. A
		// value of "failed" is stored the same way, and commitHouseInfo then skips it.
		for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
			if (Bimp.selectBitmap.get(0).get(i).getImagePath()
					.equals(localPath)) {
				Bimp.selectBitmap.get(0).get(i).upLoadPath = upLoadPath;
			}
		}
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
	}

	private void initModel5View(View view) {
		// Both floor fields open the same picker dialog, which writes the chosen value into
		// whichever field was tapped.
		lCTv1 = (TextView) view.findViewById(R.id.layout5_tv1);
		lCTv2 = (TextView) view.findViewById(R.id.layout5_tv2);

		lCTv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFloor(lCTv1);
			}
		});

		lCTv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFloor(lCTv2);
			}
		});

		// Fixed option lists, each with a server id and a label. The ids are not in display order,
		// so a selection is sent by id and not by position.
		yDDataList = new ArrayList<OwnerItemDto>();
		yDDataList.add(new OwnerItemDto("1", "小区内免费停车"));
		yDDataList.add(new OwnerItemDto("8", "卫生间有窗"));
		yDDataList.add(new OwnerItemDto("2", "全新家电"));
		yDDataList.add(new OwnerItemDto("3", "有门禁或有保安"));
		yDDataList.add(new OwnerItemDto("4", "首次出租"));
		yDDataList.add(new OwnerItemDto("5", "步行500m内有大型超市"));
		yDDataList.add(new OwnerItemDto("6", "步行500m内有菜市场"));
		yDDataList.add(new OwnerItemDto("7", "步行500m内有地铁"));
		yDTvList = new ArrayList<TextView>();
		yDItemLayout = (LinearLayout) view.findViewById(R.id.layout1_item);
		addModle5View(yDDataList, yDTvList, yDItemLayout);

		qDDataList = new ArrayList<OwnerItemDto>();
		qDDataList.add(new OwnerItemDto("3", "房屋临街"));
		qDDataList.add(new OwnerItemDto("4", "商水商电"));
		qDDataList.add(new OwnerItemDto("2", "15年以上老小区"));
		qDDataList.add(new OwnerItemDto("1", "无电梯"));
		qDDataList.add(new OwnerItemDto("5", "厅无窗"));
		qDTvList = new ArrayList<TextView>();
		qDItemLayout = (LinearLayout) view.findViewById(R.id.layout2_item);
		addModle5View(qDDataList, qDTvList, qDItemLayout);

		yQDataList = new ArrayList<OwnerItemDto>();
		yQDataList.add(new OwnerItemDto("4", "要爱护房间 "));
		yQDataList.add(new OwnerItemDto("3", "不允许养大型宠物"));
		yQDataList.add(new OwnerItemDto("2", "仅限女性"));
		yQDataList.add(new OwnerItemDto("1", "仅限男性"));
		yQDataList.add(new OwnerItemDto("5", "不许办公"));
		yQDataList.add(new OwnerItemDto("6", "不许合租"));

		yQTvList = new ArrayList<TextView>();
		yQItemLayout = (LinearLayout) view.findViewById(R.id.layout3_item);
		addModle5View(yQDataList, yQTvList, yQItemLayout);

		yQEt = (EditText) view.findViewById(R.id.layout4_et1);
		yQEt.clearFocus();
	}

	private void addModle5View(List<OwnerItemDto> dataList,
			final List<TextView> tvList, LinearLayout pView) {
		// Lays out three options per row. Example: 8 merits give rows of 3, 3 and 2. Each option
		// toggles through sSChangeSate like the facilities do.
		View itemView = null;
		for (int i = 0; i < dataList.size(); i++) {
			switch (i % 3) {
			case 0:
				itemView = LayoutInflater
						.from(act)
						.inflate(
								R.layout.layout_owner_entry_item2_model5_item_item,
								null);
				((TextView) itemView.findViewById(R.id.tv1))
						.setText(dataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv1))
						.setVisibility(View.VISIBLE);
				tvList.add((TextView) itemView.findViewById(R.id.tv1));
				pView.addView(itemView);
				break;
			case 1:
				((TextView) itemView.findViewById(R.id.tv2))
						.setText(dataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv2))
						.setVisibility(View.VISIBLE);
				tvList.add((TextView) itemView.findViewById(R.id.tv2));
				break;
			case 2:
				((TextView) itemView.findViewById(R.id.tv3))
						.setText(dataList.get(i).name);
				((TextView) itemView.findViewById(R.id.tv3))
						.setVisibility(View.VISIBLE);
				tvList.add((TextView) itemView.findViewById(R.id.tv3));
				break;
			}
		}

		for (int i = 0; i < tvList.size(); i++) {
			final int pos = i;
			tvList.get(pos).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sSChangeSate(tvList, pos);
				}
			});
		}
	}

	/**
	 * Validates and sends the current room page. A zero area stops with a toast. If
	 * Bimp.selectBitmap has no slots, nothing is sent and no toast is shown.
	 */
	private void commitHouseInfo() {

		if (areaValue == 0) {
			act.showToast("房间面积不能为0");
		} else if (Bimp.selectBitmap.size() != 0) {
			List<String> upLoadList = new ArrayList<String>();
			for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
				String path = Bimp.selectBitmap.get(0).get(i).upLoadPath;
				// Any photo without a server path is still uploading, so submission waits. Photos
				// marked "failed" are dropped, and at least one photo must remain.
				if (TextUtils.isEmpty(path)) {
					act.showToast("请稍后，还有图片未上传成功");
					return;
				} else {
					if (!"failed".equals(path)) {
						upLoadList.add(path);
					}
				}
			}
			if (upLoadList.size() == 0) {
				act.showToast("图片不能为空");
				return;
			}

			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("houseId", act.houseId);
			map.put("area", String.valueOf(areaValue));
			map.put("towards", String.valueOf(cXModel));
			map.put("roomType",
					String.valueOf(ownerModelList.get(currentPagePos).type + 1));
			map.put("name", ownerModelList.get(currentPagePos).name);
			String houseHold = "";
			// Joins the ids of the toggled-on facilities with commas in list order. Example: the
			// first and third items on, with ids "3" and "7", give "3,7". An empty selection sends
			// "".
			for (int i = 0; i < sSTvList.size(); i++) {
				if ("1".equals(sSTvList.get(i).getTag())) {
					if (TextUtils.isEmpty(houseHold)) {
						houseHold += ssDataList.get(i).id;
					} else {
						houseHold += "," + ssDataList.get(i).id;
					}
				}
			}
			LogUtil.e("houseHold:" + houseHold);
			System.out.println("====设施的数据====" + houseHold);
			map.put("houseHold", houseHold);
			// One entry per uploaded photo, all with seq 0. Only the first photo is marked as the
			// cover.
			JSONArray ja = new JSONArray();
			for (int i = 0; i < upLoadList.size(); i++) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("src", upLoadList.get(i));
					jo.put("seq", 0);
					jo.put("cover", i == 0 ? 1 : 0);
					jo.put("desc", "");
					jo.put("link", "");
					ja.put(i, jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The first replacement removes every backslash from the JSON text, including escapes
			// the encoder adds inside the path strings.
			map.put("housePic",
					ja.toString().replaceAll("\\\\", "").replaceAll("\\\\\"",
							"\""));
			act.getData(map, 47, 1);
		}
	}

	private void commitHouseInfo2() {
		String lc1 = lCTv1.getText().toString();
		String lc2 = lCTv2.getText().toString();
		// Both floors must be filled in. The first value is the one sent as topFloor and must not
		// exceed the second, which is sent as houseFloor.
		if (TextUtils.isEmpty(lc1) || TextUtils.isEmpty(lc2)) {
			act.showToast("楼层信息不能为空");
		} else if (Integer.parseInt(lc1) > Integer.parseInt(lc2)) {
			act.showToast("当前层数不能大于楼层总数");
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

			map.put("houseId", act.houseId);
			map.put("topFloor", lc1);
			map.put("houseFloor", lc2);
			String yDStr = "";
			// Each of the three groups is sent as a comma-separated list of the ids of its
			// toggled-on options, in display order, with "" when none are on.
			for (int i = 0; i < yDTvList.size(); i++) {
				if ("1".equals(yDTvList.get(i).getTag())) {
					if (TextUtils.isEmpty(yDStr)) {
						yDStr += yDDataList.get(i).id;
					} else {
						yDStr += "," + yDDataList.get(i).id;
					}
				}
			}

			String qDStr = "";
			for (int i = 0; i < qDTvList.size(); i++) {
				if ("1".equals(qDTvList.get(i).getTag())) {
					if (TextUtils.isEmpty(qDStr)) {
						qDStr += qDDataList.get(i).id;
					} else {
						qDStr += "," + qDDataList.get(i).id;
					}
				}
			}

			String yQStr = "";
			for (int i = 0; i < yQTvList.size(); i++) {
				if ("1".equals(yQTvList.get(i).getTag())) {
					if (TextUtils.isEmpty(yQStr)) {
						yQStr += yQDataList.get(i).id;
					} else {
						yQStr += "," + yQDataList.get(i).id;
					}
				}
			}

			LogUtil.e("houseMerit --> " + yDStr);
			LogUtil.e("houseDefect --> " + qDStr);
			LogUtil.e("houseOwnerLet --> " + yQStr);

			map.put("houseMerit", yDStr);
			map.put("houseDefect", qDStr);
			map.put("houseOwnerLet", yQStr);

			String mSStr = yQEt.getText().toString();
			// An empty description is sent as an empty string.
			if (TextUtils.isEmpty(mSStr)) {
				map.put("houseDesc", "");
			} else {
				map.put("houseDesc", mSStr);
			}

			act.getData(map, 51, 1);
		}
	}

	/**
	 * On the final page it switches the activity to another fragment. Otherwise it moves one page
	 * on and rebuilds, which also resets the area, orientation and facility state.
	 */
	public void goNext() {
		if (currentPagePos == ownerModelList.size()) {
			act.showFragment(3);
		} else {
			currentPagePos++;
			changeState();
		}
	}

	/**
	 * Only sets the index. The page shown does not change until changeState runs again, for
	 * example through goNext.
	 */
	public void updatePagePos(int pos) {
		currentPagePos = pos;
	}

	private void selectFloor(final TextView view) {
		DialogOwnerFloor dialog = new DialogOwnerFloor(act);
		// The dialog is read back from the clicked view's tag, and its content is copied into the
		// floor field that opened it.
		dialog.setOkOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerFloor dialog = (DialogOwnerFloor) v.getTag();
				view.setText(dialog.getContent());
				dialog.dismiss();
			}
		});

		dialog.setCancleOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerFloor dialog = (DialogOwnerFloor) v.getTag();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

/*
 * Lets a house owner enter a listing: an optional title, a community chosen in another activity,
 * and photos taken with the camera or picked from a gallery grid. Photos live in the shared static
 * Bimp lists at index 0, which the adapter, the picker activities and this fragment all read and
 * write. Each photo without an upload result is uploaded through the host activity's getData, and
 * the activity's answer comes back through addUpLoadPic. commitHouseInfo checks the form, builds a
 * JSON array of the uploaded paths and hands the request to the activity.
 */
package com.kz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kz.activity.OwnerEntryActivity;
import com.kz.activity.OwnerSelectCommunityActivity;
import com.kz.activity.R;
import com.kz.adapter.OwnerGridAdapter;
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

/**
 * 房主录入
 */
@SuppressLint("ValidFragment")
public class OwnerFragment1 extends BaseFragment {

	/**
	 * Request codes let onActivityResult tell the camera result apart from the community picker
	 * result.
	 */
	private final int TAKE_PICTURE = 1;
	/**
	 * 选择小区
	 */
	private final int SELECT_COMMUNITY = 2;

	private View modelParementView;
	private OwnerEntryActivity act;
	private boolean isPrepared;

	private EditText modle1Et1;
	private View modle1View1;
	private View modle1View3;
	private TextView modle3Tv1;

	public OwnerFragment1() {
	}

	/**
	 * The activity passed here is replaced in onCreateView by getActivity(), so both constructors
	 * end up with the same host.
	 */
	public OwnerFragment1(OwnerEntryActivity act) {
		this.act = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = (OwnerEntryActivity) getActivity();

		// The inflated view is cached across calls, so only the first call inflates and runs
		// lazyLoad; later calls return the same view.
		if (modelParementView == null) {
			modelParementView = inflater.inflate(R.layout.layout_owner_entry_item0, null);

			isPrepared = true;
			lazyLoad();
		}
		return modelParementView;
	}

	@Override
	protected void lazyLoad() {
		// Setup needs both the inflated view (isPrepared) and visibility from BaseFragment; if the
		// fragment is not yet visible, nothing here binds the widgets.
		if (!isPrepared || !isVisible) {
			return;
		}
		initCommunityNameView(modelParementView);
		initCommunityInfoView(modelParementView);
		initPicView(modelParementView);

	}

	/**
	 * 初始化房源标题
	 * 
	 * @param view
	 */
	private void initCommunityNameView(View view) {
		modle1View1 = view.findViewById(R.id.layout2);
		modle1Et1 = (EditText) view.findViewById(R.id.layout2_et1);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked hides the title row; commitHouseInfo reads that visibility to choose the
				// isAutoTitle flag.
				if (isChecked) {
					modle1Et1.clearFocus();
					modle1View1.setVisibility(View.GONE);
				} else {
					modle1Et1.requestFocus();
					modle1View1.setVisibility(View.VISIBLE);
				}
			}
		});

		view.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commitHouseInfo();
			}
		});
	}

	private OwnerGridAdapter gridViewAdapter;
	private LinearLayout ll_popup;
	private PopupWindow pop;
	private GridView noScrollgridview;
	private final int picPos = 0;

	/**
	 * 初始化小区信息
	 * 
	 * @param view
	 */
	private void initCommunityInfoView(View view) {
		modle1View3 = view.findViewById(R.id.layout3);
		modle1View3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modle1Et1.clearFocus();// 清除焦点
				Intent it = new Intent(act, OwnerSelectCommunityActivity.class);
				// The current name is passed along only when one was already chosen, so the first
				// visit to the picker gets no extra.
				if (!TextUtils.isEmpty(comunityName)) {
					it.putExtra("comunityName", comunityName);
				}
				startActivityForResult(it, SELECT_COMMUNITY);
			}
		});
		modle3Tv1 = (TextView) view.findViewById(R.id.layout3_tv2);

	}

	/**
	 * 初始化房源照片
	 * 
	 * @param view
	 */
	private void initPicView(View view) {
		pop = new PopupWindow(act);

		View popView = act.getLayoutInflater().inflate(R.layout.layout_popupwindows, null);

		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);

		// A non-null background lets the popup close on outside touches together with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ImageGridActivity.class);
				intent.putExtra("pos", picPos);
				startActivity(intent);
				act.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Registers one entry in each shared Bimp list; this fragment then always reads its photos
		// at index 0.
		Bimp.max.add(0);
		Bimp.selectBitmap.add(new ArrayList<ImageItem>());
		Bimp.tempSelectBitmap.add(new ArrayList<ImageItem>());
		noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new OwnerGridAdapter(act, 0);
		noScrollgridview.setAdapter(gridViewAdapter);
		gridViewAdapter.update();
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				modle1Et1.clearFocus();
				if (position == Bimp.selectBitmap.get(0).size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(act, R.anim.activity_translate_in));
					pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				} else if (!TextUtils.isEmpty(Bimp.selectBitmap.get(0).get(position).upLoadPath)) {
					Intent intent = new Intent(act, PhotoActivity.class);
					intent.putExtra("pos", 0);
					intent.putExtra("ID", position);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Photos added by the camera or the gallery grid while away come back here; each one that
		// still has no upload result is sent again on every resume.
		if (Bimp.selectBitmap.size() != 0) {
			for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
				if (TextUtils.isEmpty(Bimp.selectBitmap.get(0).get(i).upLoadPath)) {
					upLoadPic(Bimp.selectBitmap.get(0).get(i).getImagePath());
				}
			}
			if (gridViewAdapter != null) {
				gridViewAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroy() {
		// Clears the shared Bimp state through Bimp.close when this fragment is destroyed.
		Bimp.close();
		super.onDestroy();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:// 拍照后上传
			// The camera's "data" extra is a thumbnail Bitmap, which
			// is saved under the current time in milliseconds. Once 8 images are held, new shots
			// are dropped.
			if (Bimp.selectBitmap.get(0).size() < 8 && resultCode == Activity.RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(path);
				Bimp.selectBitmap.get(0).add(takePhoto);
			}
			break;
		case SELECT_COMMUNITY:

			if (resultCode == Activity.RESULT_OK) {
				if (null != data) {
					// The id is stored even when the picker returns none, which makes
					// commitHouseInfo ask for a community again.
					comunityId = data.getStringExtra("id");
					comunityName = data.getStringExtra("name");
					if (!TextUtils.isEmpty(comunityName)) {
						modle3Tv1.setText(data.getStringExtra("name"));
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private String comunityId;

	private String comunityName;

	/**
	 * A null path sends nothing; otherwise the local file path is handed to the activity under the
	 * key upFile.
	 */
	public void upLoadPic(String path) {
		if (path != null) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("upFile", path);
			act.getData(map, 49, 0);
		}
	}

	/**
	 * 
	 * @param localPath
	 *            图片地址
	 * @param upLoadPath
	 *            上传成功的地址
	 */
	public void addUpLoadPic(String localPath, String upLoadPath) {
		// Every item whose local path matches gets the server path, so duplicate entries of the
		// same file are all marked.
		for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
			if (Bimp.selectBitmap.get(0).get(i).getImagePath().equals(localPath)) {
				Bimp.selectBitmap.get(0).get(i).upLoadPath = upLoadPath;
			}
		}
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 提交房源信息
	 */
	private void commitHouseInfo() {
		String houseName = modle1Et1.getText().toString();
		String isAutoTitle;
		// A visible title row means the owner types the title, giving flag "2"; when hidden, flag
		// "1" is sent with no houseName.
		if (modle1View1.getVisibility() == View.VISIBLE) {
			isAutoTitle = "2";
		} else {
			isAutoTitle = "1";
		}

		if ("2".equals(isAutoTitle) && TextUtils.isEmpty(houseName)) {
			act.showToast("房源标题不能为空");
			return;
		}
		// Checks run in order: title, then community, then photos, and the first failure shows its
		// toast and stops.
		if (comunityId == null) {
			act.showToast("请选择所在小区");
			return;
		}

		// With no Bimp entries registered, the method returns without any message or request.
		if (Bimp.selectBitmap.size() != 0) {
			List<String> upLoadList = new ArrayList<String>();
			for (int i = 0; i < Bimp.selectBitmap.get(0).size(); i++) {
				String path = Bimp.selectBitmap.get(0).get(i).upLoadPath;
				// An empty upLoadPath means that photo is still uploading, so submission waits; a
				// "failed" result is skipped instead.
				if (TextUtils.isEmpty(path)) {
					act.showToast("请稍后，还有图片未上传成功");
					return;
				}
				if ("failed".equals(path)) {
					// 判断是否上传失败
					continue;
				} else {
					upLoadList.add(path);
				}
			}
			// Fires when every photo failed or none was added: paths [failed, failed] leave an
			// empty list.
			if(upLoadList.size() ==0){
				act.showToast("小区图片不能为空");
				return;
			}
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("isAutoTitle", isAutoTitle);
			if ("2".equals(isAutoTitle)) {
				map.put("houseName", houseName);
			}
			map.put("ownUserId", act.db.getConfigItem("uid"));
			map.put("comunityId", comunityId);
			JSONArray ja = new JSONArray();
			for (int i = 0; i < upLoadList.size(); i++) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("src", upLoadList.get(i));
					jo.put("seq", 0);
					// Only the first kept photo is the cover: for paths [a, failed, b], a gets
					// cover 1 and b gets cover 0.
					jo.put("cover", i == 0 ? 1 : 0);
					jo.put("desc", "");
					jo.put("link", "");
					ja.put(i, jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Removes every backslash from the serialized array, so escaped slashes such as \/
			// become plain /.
			map.put("communityPic", ja.toString().replaceAll("\\\\", "").replaceAll("\\\\\"", "\""));
			System.out.println("====================" + map.get("communityPic"));
			System.out.println("====================" + map.toString());
			// The request goes to the host activity, which sends it and handles the reply.
			act.getData(map, 45, 1);
		}
	}
}

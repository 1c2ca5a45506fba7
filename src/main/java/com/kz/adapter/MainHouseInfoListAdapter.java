/*
 * Binds HouseDto rows for the home list in two modes, chosen per row by dto.isOwner. Tenant rows
 * show a favourite mark read from the local database and a cash-back label. Owner rows show the
 * pLayout1 action bar, which bindOwnerRow fills according to isComplete and isValid. Owner actions
 * either open another screen with the dto as an extra or send request 38, 40 or 52 through
 * act.getData. Rows are recycled, so each branch resets the visibility and click listener of every
 * view it controls.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.Fragment1CommentActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.OwnerCheckActivity;
import com.kz.activity.OwnerUpdatePriceActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.service.DbSqliteService;
import com.kz.util.Constant;
import com.kz.util.Options;
import com.kz.view.DialogOwnerDelete;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首页房源列表
 * 租客模式: 房源信息和收藏标记, 点击由 TenantFragment 处理.
 * 房东模式 (isOwner): 自己发布的房源, 每行带操作: 修改价格, 下架(38), 重新出租(40),
 * 继续发布(52), 看房申请, 回复咨询. 操作结果由 MainActivity.refresh 处理.
 */
@SuppressLint("InflateParams")
public class MainHouseInfoListAdapter extends BaseAdapter {

	/**
	 * The owning activity, used both to start screens and to send requests, so this adapter only
	 * works inside MainActivity.
	 */
	private MainActivity act;
	private List<HouseDto> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Local database, read for favourite marks and for the uid sent with owner requests.
	 */
	private DbSqliteService db;

	public MainHouseInfoListAdapter(MainActivity act, Context context,
			List<HouseDto> list, ImageLoader imageLoader, DbSqliteService db) {
		this.act = act;
		this.list = list;
		this.imageLoader = imageLoader;
		this.db = db;
		inflater = LayoutInflater.from(context);
		// The loader given by the caller is configured only if nothing has configured it yet.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(imageLoader, context);
		}
		options = Options.getListOptions2();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_frame1_listview_item, null);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
			holder.pLayout1 = convertView.findViewById(R.id.p_layout1);
			holder.priceTv = (TextView) convertView.findViewById(R.id.layout1_tv1);
			holder.rentTv = (TextView) convertView.findViewById(R.id.layout2_tv1);
			holder.checkTv = (TextView) convertView.findViewById(R.id.layout3_tv1);
			holder.commentTv = (TextView) convertView.findViewById(R.id.layout4_tv1);
			holder.goOnTv = (TextView) convertView.findViewById(R.id.layout5_tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// final so the click listeners made below capture this row's house; a recycled row gets
		// new listeners on its next bind.
		final HouseDto dto = list.get(position);

		if (!TextUtils.isEmpty(dto.housePic)) {
			imageLoader.displayImage(dto.housePic, holder.img1, options);
		} else {
			holder.img1.setImageDrawable(null);
		}
		holder.tv1.setText(dto.houseName);
		// Owner rows show only the region; tenant rows add the community after two spaces when
		// there is one.
		if (!dto.isOwner && !TextUtils.isEmpty(dto.comunityName)) {
			holder.tv2.setText(dto.regionName + "  " + dto.comunityName);
		} else {
			holder.tv2.setText(dto.regionName);
		}

		// 整租  80㎡  2室1厅
		StringBuffer sb = new StringBuffer();
		// Each piece is added with a leading double space and the result is trimmed, so an unknown
		// rent type leaves no leading blanks. For example, an empty rentType and area "80" give
		// "80㎡". Room and hall are added only together: "2" and "1" give "2室1厅", and a room with
		// no hall adds nothing.
		sb.append(rentTypeText(dto.rentType));
		if (!TextUtils.isEmpty(dto.area)) {
			sb.append("  " + dto.area + "㎡");
		}
		if (!TextUtils.isEmpty(dto.structureRoom) && !TextUtils.isEmpty(dto.structureHall)) {
			sb.append("  " + dto.structureRoom + "室" + dto.structureHall + "厅");
		}
		holder.tv3.setText(sb.toString().trim());
		if (!TextUtils.isEmpty(dto.price)) {
			holder.tv4.setText(dto.price + "元/月");
		} else {
			holder.tv4.setText("");
		}

		if (dto.isOwner) {
			// Owner rows hide the favourite mark and the cash-back label, which belong to the
			// tenant view.
			holder.img2.setVisibility(View.GONE);
			holder.tv5.setVisibility(View.GONE);
			holder.pLayout1.setVisibility(View.VISIBLE);
			bindOwnerRow(holder, dto);
		} else {
			// Tenant rows hide the owner bar. The mark below is looked up in the local database on
			// every bind, one query per row shown.
			holder.pLayout1.setVisibility(View.GONE);
			// 收藏标记, 收藏或取消后 TenantFragment 收到 com.kz.change.collection 重绘
			if (!TextUtils.isEmpty(dto.houseId) && db.isExitHouseInfoById(dto.houseId)) {
				holder.img2.setVisibility(View.VISIBLE);
			} else {
				holder.img2.setVisibility(View.GONE);
			}
			// Empty or "0" hides the label; for example, "200" shows "返现200元".
			if (!TextUtils.isEmpty(dto.returnCash) && !"0".equals(dto.returnCash)) {
				holder.tv5.setVisibility(View.VISIBLE);
				holder.tv5.setText(String.format("返现%s元", dto.returnCash));
			} else {
				holder.tv5.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 房东行: isComplete "0" 为未发布完成的房源, 只能继续发布; isValid "1" 为出租中, 其余为已下架.
	 */
	private void bindOwnerRow(ViewHolder holder, final HouseDto dto) {
		// Shown as "浏览N次", where an empty viewCount counts as 0.
		holder.tv7.setText(String.format("浏览%s次", TextUtils.isEmpty(dto.viewCount) ? "0" : dto.viewCount));

		// Checked first: an incomplete house gets only the continue action whatever isValid says,
		// and the early return skips every listener below.
		if ("0".equals(dto.isComplete)) {
			holder.tv6.setText("未完成");
			// All four other actions are hidden so a recycled row from a complete house does not
			// keep them.
			holder.priceTv.setVisibility(View.GONE);
			holder.rentTv.setVisibility(View.GONE);
			holder.checkTv.setVisibility(View.GONE);
			holder.commentTv.setVisibility(View.GONE);
			holder.goOnTv.setVisibility(View.VISIBLE);
			holder.goOnTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goOnRelease(dto);
				}
			});
			return;
		}

		// Mirror of the incomplete branch: continue is hidden and the shared actions are shown,
		// while priceTv is set below according to isValid.
		holder.goOnTv.setVisibility(View.GONE);
		holder.checkTv.setVisibility(View.VISIBLE);
		holder.commentTv.setVisibility(View.VISIBLE);
		holder.rentTv.setVisibility(View.VISIBLE);
		// A count is added only when it is non-empty; for example, houseApplys "3" gives
		// "看房申请(3)".
		holder.checkTv.setText(TextUtils.isEmpty(dto.houseApplys) ? "看房申请"
				: String.format("看房申请(%s)", dto.houseApplys));
		holder.commentTv.setText(TextUtils.isEmpty(dto.commentCounts) ? "咨询"
				: String.format("咨询(%s)", dto.commentCounts));
		holder.checkTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(act, OwnerCheckActivity.class);
				// Opens OwnerCheckActivity with source "0" and the whole dto as an extra.
				it.putExtra("source", "0");
				it.putExtra("dto", dto);
				act.startActivity(it);
			}
		});
		holder.commentTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// source "2": 房东查看咨询, 未回复的可以回复
				Intent it = new Intent(act, Fragment1CommentActivity.class);
				it.putExtra("source", "2");
				it.putExtra("dto", dto);
				act.startActivity(it);
			}
		});

		// Any isValid other than "1", empty included, counts as off the market and offers 重新出租
		// instead of 下架.
		if ("1".equals(dto.isValid)) {
			holder.tv6.setText("出租中");
			holder.priceTv.setVisibility(View.VISIBLE);
			holder.priceTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 修改成功返回 2, MainActivity.onActivityResult(1, 2) 重新加载列表
					Intent it = new Intent(act, OwnerUpdatePriceActivity.class);
					it.putExtra("dto", dto);
					act.startActivityForResult(it, 1);
				}
			});
			holder.rentTv.setText("下架");
			holder.rentTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelRent(dto);
				}
			});
		} else {
			holder.tv6.setText("已下架");
			// The price change is hidden for off-market houses.
			holder.priceTv.setVisibility(View.GONE);
			holder.rentTv.setText("重新出租");
			holder.rentTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reRent(dto);
				}
			});
		}
	}

	/**
	 * 下架: 确认框里可以填写原因
	 */
	private void cancelRent(final HouseDto dto) {
		// A new dialog is made on every click; each button gets the dialog as its tag and uses it
		// to dismiss the dialog and read the typed reason.
		DialogOwnerDelete dialog = new DialogOwnerDelete(act);
		dialog.setOkOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerDelete dialog = (DialogOwnerDelete) v.getTag();
				dialog.dismiss();
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("houseId", dto.houseId);
				map.put("userId", db.getConfigItem("uid"));
				// The reason is whatever the owner typed, possibly empty.
				map.put("reason", dialog.getContent());
				// MainActivity.refresh 的 38 不关闭加载框, 故不显示
				act.getData(map, 38, 0);
			}
		});
		dialog.setCancleOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogOwnerDelete dialog = (DialogOwnerDelete) v.getTag();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 重新出租
	 */
	private void reRent(HouseDto dto) {
		// Unlike delisting, re-listing asks for no confirmation and sends only houseId and the uid
		// from the local config.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("houseId", dto.houseId);
		map.put("userId", db.getConfigItem("uid"));
		act.getData(map, 40, 0);
	}

	/**
	 * 继续发布: 取回房源的录入步骤, MainActivity.refresh(52) 打开录入页
	 */
	private void goOnRelease(HouseDto dto) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Request 52 sends the same two fields as request 40; the reply is handled in
		// MainActivity.
		map.put("houseId", dto.houseId);
		map.put("userId", db.getConfigItem("uid"));
		act.getData(map, 52, 0);
	}

	/**
	 * rentType 从 1 开始; 空或超出范围 (如未完成的房源) 不显示
	 */
	private String rentTypeText(String rentType) {
		// Example: "2" gives rentTypeArray[1], while "0", a value above the array length, "-1" or
		// "abc" all give "" instead of throwing.
		if (TextUtils.isEmpty(rentType) || !TextUtils.isDigitsOnly(rentType)) {
			return "";
		}
		int i = Integer.parseInt(rentType);
		if (i < 1 || i > Constant.rentTypeArray.length) {
			return "";
		}
		return Constant.rentTypeArray[i - 1];
	}

	/**
	 * Cached views of one inflated row; priceTv through goOnTv are the owner actions found by the
	 * layoutN_tv1 ids.
	 */
	static class ViewHolder {
		ImageView img1, img2;
		TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
		View pLayout1;
		TextView priceTv, rentTv, checkTv, commentTv, goOnTv;
	}

}

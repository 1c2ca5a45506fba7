/*
 * Binds one house's viewing applications (CheckDto) to rows for the owner, showing the applicant's
 * phone, avatar, time, party, deposit, order number and state text. The numeric state decides the
 * action buttons. States 0 and 1 show agree and refuse, state 2 shows only cancel, and any other
 * or unparsable state hides the button bar. Button clicks pass the row's applyId back to the
 * hosting OwnerCheckActivity. indexOf turns the numeric strings into bounded array indexes, so
 * out-of-range or non-numeric values yield blank text.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.OwnerCheckActivity;
import com.kz.activity.R;
import com.kz.dto.CheckDto;
import com.kz.util.Constant;
import com.kz.util.DateUtil;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 房东查看一套房源的看房申请 (OwnerCheckActivity)
 * state 为 Constant.stateArray 的下标: 0 待看房, 1 已付定金 可同意 (44) 或拒绝 (43);
 * 2 已同意待成交 可取消 (43); 其余只显示状态.
 */
@SuppressLint("InflateParams")
public class OwnerCheckListAdapter extends BaseAdapter {

	/** 看房人群, groupType 从 1 开始 */
	private static final String[] groupTypeArray = { "男生", "女生", "情侣", "家庭" };

	/**
	 * The click handlers cast this to OwnerCheckActivity, so the adapter must be given that
	 * activity.
	 */
	private Activity act;
	/**
	 * The same name is shown on every row.
	 */
	private String houseName;
	private List<CheckDto> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OwnerCheckListAdapter(Activity act, Context context, String houseName,
			List<CheckDto> list) {
		this.act = act;
		this.houseName = houseName;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}
		options = Options.getListOptions3();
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
			convertView = inflater.inflate(R.layout.layout_check_listview_item, null);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
			holder.pLayout1 = convertView.findViewById(R.id.p_layout1);
			holder.btn1 = convertView.findViewById(R.id.btn1);
			holder.btn2 = convertView.findViewById(R.id.btn2);
			holder.btn3 = convertView.findViewById(R.id.btn3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CheckDto dto = list.get(position);

		holder.tv1.setText(dto.phoneNumber);
		// operTime is formatted only when it is all digits; anything else leaves the time blank.
		if (!TextUtils.isEmpty(dto.operTime) && TextUtils.isDigitsOnly(dto.operTime)) {
			holder.tv2.setText(DateUtil.getTime(Long.parseLong(dto.operTime)));
		} else {
			holder.tv2.setText("");
		}
		holder.tv3.setText(houseName);

		// 2人  情侣
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(dto.counts)) {
			sb.append(dto.counts + "人");
		}
		// groupType is 1-based: "3" shows groupTypeArray[2] (情侣), and "0", values above 4 or
		// non-numeric text add nothing. With counts "2" and groupType "3", the line is "2人  情侣".
		int group = indexOf(dto.groupType, groupTypeArray.length);
		if (group > 0) {
			sb.append("  " + groupTypeArray[group - 1]);
		}
		holder.tv4.setText(sb.toString().trim());

		// Empty, the literal "null" and "0" all count as no deposit; cash "200" shows 定金:200元.
		if (!TextUtils.isEmpty(dto.cash) && !"null".equals(dto.cash) && !"0".equals(dto.cash)) {
			holder.tv5.setText(String.format("定金:%s元", dto.cash));
		} else {
			holder.tv5.setText("未付定金");
		}
		holder.tv6.setText(String.format("订单编号:%s", TextUtils.isEmpty(dto.orderId) ? "" : dto.orderId));

		// max is the last index of stateArray, so indexOf returns a usable index or -1, and -1
		// shows no state text.
		int state = indexOf(dto.state, Constant.stateArray.length - 1);
		holder.tv7.setText(state >= 0 ? Constant.stateArray[state] : "");

		if (!TextUtils.isEmpty(dto.userPic)) {
			imageLoader.displayImage(dto.userPic, holder.img1, options);
		} else {
			holder.img1.setImageDrawable(null);
		}

		// Listeners are set again on every bind because the view may be recycled from another
		// application. The final dto captured here ties each click to this row's applyId.
		if (state == 0 || state == 1) {
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.GONE);
			holder.btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OwnerCheckActivity) act).agreeApply(dto.applyId);
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OwnerCheckActivity) act).refuseApply(dto.applyId);
				}
			});
		} else if (state == 2) {
			holder.pLayout1.setVisibility(View.VISIBLE);
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.btn3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OwnerCheckActivity) act).ownCancelApply(dto.applyId);
				}
			});
		} else {
			// Hiding the bar also covers recycled rows that still had buttons visible from an
			// earlier state.
			holder.pLayout1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 数字字符串在 0..max 之内时返回其值, 否则 -1
	 */
	private int indexOf(String value, int max) {
		// Returns -1 for empty or non-digit strings. Digit-only strings cannot be negative, so any
		// index returned lies in 0..max.
		if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
			return -1;
		}
		int i = Integer.parseInt(value);
		return i <= max ? i : -1;
	}

	static class ViewHolder {
		ImageView img1;
		TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
		View pLayout1, btn1, btn2, btn3;
	}

}

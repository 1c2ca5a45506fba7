/*
 * Binds a list of MessageDto to message rows in two layouts. Rows whose rentType is non-null use
 * the house layout, which adds rent-type, area, region and price lines; all other rows use the
 * plain layout. getItemViewType picks the layout, and getView inflates it once per recycled row
 * and caches its views in a ViewHolder tag. Each row shows a picture loaded through the shared
 * ImageLoader, the house name, the content, a formatted time and an unread marker. The list is
 * held by reference, so the page changes it and calls notifyDataSetChanged to redraw.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.dto.MessageDto;
import com.kz.util.Constant;
import com.kz.util.DateUtil;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息通知 (Left3MessageActivity)
 * 订单消息和系统消息: 图片, 标题, 内容, 时间 (layout_left3_msg_listview_item1);
 * 咨询消息带房源信息 (rentType 等有值): layout_left3_msg_listview_item2.
 * img2 为未读标记: state 不是 "1" 时显示, 点击后由页面隐藏.
 */
@SuppressLint("InflateParams")
public class MessageListAdapter extends BaseAdapter {

	/**
	 * View type values returned by getItemViewType; they must stay within 0..getViewTypeCount()-1.
	 */
	private static final int TYPE_MSG = 0;
	private static final int TYPE_HOUSE = 1;

	private List<MessageDto> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MessageListAdapter(Context context, List<MessageDto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton must be configured before displayImage is used, so it is
		// initialised here only if no earlier screen did it.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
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
	public int getViewTypeCount() {
		// With two types the ListView hands back only a convertView of the same layout. That is
		// why tv4 and tv5 are looked up only for house rows and read only when type is TYPE_HOUSE.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 只有咨询消息解析了 rentType
		return list.get(position).rentType != null ? TYPE_HOUSE : TYPE_MSG;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_HOUSE) {
				convertView = inflater.inflate(R.layout.layout_left3_msg_listview_item2, null);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			} else {
				convertView = inflater.inflate(R.layout.layout_left3_msg_listview_item1, null);
			}
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageDto dto = list.get(position);
		holder.tv1.setText(dto.houseName);
		holder.tv2.setText(dto.content);
		holder.tv3.setText(timeText(dto.createTime));
		// Only state "1" hides the unread marker; null or any other value shows it.
		holder.img2.setVisibility("1".equals(dto.state) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(dto.housePic)) {
			imageLoader.displayImage(dto.housePic, holder.img1, options);
		} else {
			// Clearing the image keeps a recycled row from showing the previous item's picture.
			holder.img1.setImageDrawable(null);
		}

		if (type == TYPE_HOUSE) {
			// 整租  80㎡  朝阳区
			StringBuffer sb = new StringBuffer();
			// rentType is 1-based, so "1" picks rentTypeArray[0], and non-numeric or out-of-range
			// values add nothing. For rentType "1", area "80" and region "朝阳区", the line is the
			// first rent type followed by "  80㎡  朝阳区".
			if (!TextUtils.isEmpty(dto.rentType) && TextUtils.isDigitsOnly(dto.rentType)) {
				int i = Integer.parseInt(dto.rentType);
				if (i >= 1 && i <= Constant.rentTypeArray.length) {
					sb.append(Constant.rentTypeArray[i - 1]);
				}
			}
			if (!TextUtils.isEmpty(dto.area)) {
				sb.append("  " + dto.area + "㎡");
			}
			if (!TextUtils.isEmpty(dto.regionName)) {
				sb.append("  " + dto.regionName);
			}
			// trim drops the leading two spaces when the rent-type part is empty; for example,
			// only area and region give "80㎡  朝阳区".
			holder.tv4.setText(sb.toString().trim());
			holder.tv5.setText(TextUtils.isEmpty(dto.price) ? "" : dto.price + "元/月");
		}
		return convertView;
	}

	/**
	 * oper_time 为毫秒数
	 */
	private String timeText(String time) {
		// Empty or non-numeric times give an empty string instead of being parsed.
		if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
			return "";
		}
		return DateUtil.getTime(Long.parseLong(time));
	}

	static class ViewHolder {
		ImageView img1, img2;
		TextView tv1, tv2, tv3, tv4, tv5;
	}

}

/*
 * Binds a list of CommentDto entries to comment rows in a ListView, and reuses inflated rows
 * through a ViewHolder kept in each row's tag. Each row shows a formatted post time, a display
 * name, the question and the reply. The type given to the constructor decides whether a row shows
 * its reply area or a reply button. Tapping the button starts Fragment1CommentForCommitActivity
 * for a result from the stored Activity and passes it the row's CommentDto.
 */
package com.kz.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kz.activity.Fragment1CommentForCommitActivity;
import com.kz.activity.R;
import com.kz.dto.CommentDto;
import com.kz.util.DateUtil;
import com.kz.util.StringUtil;

import java.util.List;

/**
 * Suppresses the lint warning about inflating rows with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class CommentListAdapter extends BaseAdapter {

	private List<CommentDto> list;
	private LayoutInflater inflater;
	/**
	 * With 0, every row shows its reply area. With 1, only rows that have a reply show it, and the
	 * other rows get a reply button instead.
	 */
	private int type;
	private Activity act;

	/**
	 * The context is used only to get the inflater. The Activity is kept so that
	 * startActivityForResult delivers its result back to that Activity.
	 */
	public CommentListAdapter(Activity act, Context context,
			List<CommentDto> list, int type) {
		this.act = act;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The findViewById lookups run once per newly inflated row. A recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_comment_item, null);
			holder = new ViewHolder();
			holder.layout1 = convertView.findViewById(R.id.layout1);
			holder.btn1 = convertView.findViewById(R.id.btn1);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 =  (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 =  (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentDto dto = list.get(position);
		
		// A non-empty post_time must be a numeric string, because Long.parseLong throws
		// NumberFormatException otherwise. The text is cleared when post_time is empty so that a
		// recycled row does not keep the previous comment's time.
		if (!TextUtils.isEmpty(dto.post_time)) {
			holder.tv1.setText(DateUtil.getTime(Long.parseLong(dto.post_time)));
		} else {
			holder.tv1.setText("");
		}
		// The display name falls back in order: nickname, then phoneNumber, then a fixed
		// placeholder label.
		if (!StringUtil.isEmpty(dto.nickname)) {
			holder.tv2.setText(dto.nickname);
		} else {
			if (!StringUtil.isEmpty(dto.phoneNumber)) {
				holder.tv2.setText(dto.phoneNumber);
			} else {
				holder.tv2.setText("游客");
			}
		}
		
		holder.tv3.setText(dto.question);
		holder.tv4.setText(dto.replyContent);
		
		if (type == 0) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.btn1.setVisibility(View.GONE);
		} else if (type == 1) {
			// The button's listener is set again on every bind, so a recycled button always acts
			// on the dto of the row it now shows.
			if (TextUtils.isEmpty(dto.replyContent)) {
				holder.layout1.setVisibility(View.GONE);
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(act, Fragment1CommentForCommitActivity.class);
						it.putExtra("source", "1");
						it.putExtra("houseId", dto.house_id);
						it.putExtra("dto", dto);
						act.startActivityForResult(it, 1);
					}
				});
			} else {
				holder.layout1.setVisibility(View.VISIBLE);
				holder.btn1.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4;
		View layout1, btn1;
	}

}

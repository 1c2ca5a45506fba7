// Stand-in for the ImageGridActivity of the photo-picker library the app bundled (com.photo): lists
// the device's pictures (MediaStore) in a grid; the user ticks some and confirms, and the ticked
// pictures are added to Bimp.selectBitmap slot "pos" (at most 8 per slot in all).
package com.photo;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.kz.activity.R;
import com.photo.util.Bimp;
import com.photo.util.ImageItem;

public class ImageGridActivity extends Activity {

	/** 每组最多图片数 */
	private static final int MAX_COUNT = 8;

	private int pos;
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private List<ImageItem> temp;
	private GridView gridView;
	private Button okBtn;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_image_grid);
		pos = getIntent().getIntExtra("pos", 0);
		temp = Bimp.tempSelectBitmap.get(pos);
		temp.clear();
		loadImages();

		gridView = (GridView) findViewById(R.id.gridview);
		okBtn = (Button) findViewById(R.id.btn);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (temp.contains(item)) {
					temp.remove(item);
				} else if (Bimp.selectBitmap.get(pos).size() + temp.size() >= MAX_COUNT) {
					Toast.makeText(ImageGridActivity.this, "最多选择" + MAX_COUNT + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					temp.add(item);
				}
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<ImageItem> selected = Bimp.selectBitmap.get(pos);
				for (ImageItem item : temp) {
					if (!containsPath(selected, item.getImagePath())) {
						selected.add(item);
					}
				}
				temp.clear();
				Bimp.max.set(pos, selected.size());
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				temp.clear();
				finish();
			}
		});
		updateOkButton();
	}

	/** 查询相册中的图片，最新的在前 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				images.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	private static boolean containsPath(List<ImageItem> list, String path) {
		for (ImageItem item : list) {
			if (path.equals(item.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	private void updateOkButton() {
		okBtn.setText("完成(" + temp.size() + "/"
				+ (MAX_COUNT - Bimp.selectBitmap.get(pos).size()) + ")");
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_image_grid, parent, false);
			}
			ImageItem item = images.get(position);
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(item.getBitmap());
			convertView.findViewById(R.id.isselected).setVisibility(
					temp.contains(item) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}

// Stand-in for the PhotoActivity of the photo-picker library the app bundled (com.photo): shows
// one chosen picture (extras "pos" = Bimp slot, "ID" = index in that slot) with buttons to go
// back or to remove the picture from the slot.
package com.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kz.activity.R;
import com.photo.util.Bimp;
import com.photo.util.ImageItem;

public class PhotoActivity extends Activity {

	private int pos;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo);
		pos = getIntent().getIntExtra("pos", 0);
		id = getIntent().getIntExtra("ID", 0);

		ImageItem item = Bimp.selectBitmap.get(pos).get(id);
		Bitmap bm = null;
		if (item.getImagePath() != null) {
			bm = Bimp.decodeFile(item.getImagePath(),
					getResources().getDisplayMetrics().widthPixels);
		}
		if (bm == null) {
			bm = item.getBitmap();
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(bm);

		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bimp.selectBitmap.get(pos).remove(id);
				Bimp.max.set(pos, Bimp.selectBitmap.get(pos).size());
				finish();
			}
		});
	}
}

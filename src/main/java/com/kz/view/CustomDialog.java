/*
 * Shows a font-size picker with four choices, each a tappable frame with an indicator image, and
 * keeps the choice in the "size" config item of DbSqliteService. The constructor reads the stored
 * size to light the matching indicator and wires each frame to setOnClick with its index.
 * setOnClick swaps the indicator images, writes the size label into the caller's TextView, saves
 * the index as a string and closes the dialog.
 */
package com.kz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.activity.R;
import com.kz.service.DbSqliteService;

/**
 * @description：修改字体对话框
 * 
 */
public class CustomDialog extends Dialog {
	/**
	 * Created per dialog from the given context; only the "size" item is read and written here.
	 */
	private DbSqliteService db;
	private FrameLayout layout1;
	private FrameLayout layout2;
	private FrameLayout layout3;
	private FrameLayout layout4;
	private TextView layout5;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	/**
	 * Caller-owned TextView that receives the chosen size's label.
	 */
	private TextView view;
	private Context context;

	public CustomDialog(Context context, TextView view) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_right_config_font_dialog);
		this.context = context;
		this.view = view;
		db = new DbSqliteService(context);
		layout1 = (FrameLayout) findViewById(R.id.layout1);
		layout2 = (FrameLayout) findViewById(R.id.layout2);
		layout3 = (FrameLayout) findViewById(R.id.layout3);
		layout4 = (FrameLayout) findViewById(R.id.layout4);
		layout5 = (TextView) findViewById(R.id.layout5);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);

		// Only stored values "0" to "3" light an indicator; any other value, or none, leaves all
		// four images as the layout defines them.
		if ("0".equals(db.getConfigItem("size"))) {
			img1.setImageResource(R.drawable.fontset_on);
		} else if ("1".equals(db.getConfigItem("size"))) {
			img2.setImageResource(R.drawable.fontset_on);
		} else if ("2".equals(db.getConfigItem("size"))) {
			img3.setImageResource(R.drawable.fontset_on);
		} else if ("3".equals(db.getConfigItem("size"))) {
			img4.setImageResource(R.drawable.fontset_on);
		}

		layout1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick(0);
			}
		});

		layout2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick(1);
			}
		});

		layout3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick(2);
			}
		});

		layout4.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick(3);
			}
		});

		// The fifth view passes 4, which setOnClick handles by only dismissing, so it acts as a
		// close button that leaves the setting unchanged.
		layout5.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick(4);
			}
		});

	}

	/**
	 * Maps pos 0 to 3 onto one size: e.g. pos 2 turns img3 on and the other three off, sets the
	 * label "大" and stores "2". Any other pos changes nothing but still dismisses.
	 */
	public void setOnClick(int pos) {
		switch (pos) {
		case 0:
			img1.setImageResource(R.drawable.fontset_on);
			img2.setImageResource(R.drawable.fontset_off);
			img3.setImageResource(R.drawable.fontset_off);
			img4.setImageResource(R.drawable.fontset_off);
			view.setText("小");
			db.modifyConfigItem("size", 0 + "");
			break;
		case 1:
			img2.setImageResource(R.drawable.fontset_on);
			img1.setImageResource(R.drawable.fontset_off);
			img3.setImageResource(R.drawable.fontset_off);
			img4.setImageResource(R.drawable.fontset_off);
			view.setText("中");
			db.modifyConfigItem("size", 1 + "");
			break;
		case 2:
			img3.setImageResource(R.drawable.fontset_on);
			img2.setImageResource(R.drawable.fontset_off);
			img1.setImageResource(R.drawable.fontset_off);
			img4.setImageResource(R.drawable.fontset_off);
			view.setText("大");
			db.modifyConfigItem("size", 2 + "");
			break;
		case 3:
			img4.setImageResource(R.drawable.fontset_on);
			img2.setImageResource(R.drawable.fontset_off);
			img3.setImageResource(R.drawable.fontset_off);
			img1.setImageResource(R.drawable.fontset_off);
			view.setText("超大");
			db.modifyConfigItem("size", 3 + "");
			break;
		default:
			break;
		}
		CustomDialog.this.dismiss();

	}

}

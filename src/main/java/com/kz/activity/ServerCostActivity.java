/*
 * Shows the service-charge payment screen for one house application and passes the amount on to a
 * payment chooser. onCreate copies house and order fields from the launching intent into the views
 * and requests coupon data, whose reply reaches refresh as operType 88. The reply is kept in dto
 * for the coupon screen and also stored in SharedPreferences as Base64 of its Java serialization.
 * A chosen coupon (result 300) lowers sum, which the pay button sends onward. A payment reply
 * (result 400) with key 1 confirms the order on the order-list screen and closes this one with
 * result 800.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kz.dto.CouponsDto;
import com.kz.service.DbSqliteService;
import com.kz.service.MainService;
import com.kz.util.Constant;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ServerCostActivity extends BaseActivity {

	/**
	 * Coupon amount returned by the coupon screen. It is read only in onActivityResult, after
	 * being overwritten there, so the starting 10 never reaches sum.
	 */
	public int coupons = 10;

	public DbSqliteService db;

	/**
	 * The service charge less the chosen coupons (result code 300). The pay button sends this
	 * value as "price".
	 */
	public int sum = 0;

	public SharedPreferences sp;

	private TextView tv1, tv2, tv3, tv4, tv5, tv_1, tv_2, tv_3, tv_4, tv_5,
			tv_6, tv_7;

	private RelativeLayout rl_coupon;

	private ImageView img1;

	private Button btn1;

	private String housePic, area, price, rentType, regionName, houseName,
			comunityName, houseId, promotionEndDate, ownUserId, orderId,
			applyId, deposit, serviceCharge, ownPhone;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * Coupon data from the operType 88 reply. It stays null until that reply arrives and is passed
	 * as-is to the coupon screen.
	 */
	private CouponsDto dto;

	/**
	 * The "key" extra of a result 400 reply: 1 goes on to confirm the order, and any other value
	 * shows a failure toast.
	 */
	private int key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_server_cost);
		db = new DbSqliteService(mContext);
		// Private preferences file in which refresh stores the serialized coupon object under
		// "coupon_dto".
		sp = mContext.getSharedPreferences("serchinfo_coupons",
				Context.MODE_PRIVATE);
		((TextView) this.findViewById(R.id.head_layout_text)).setText("服务费支付");
		tv_1 = (TextView) this.findViewById(R.id.tv_1);
		tv_2 = (TextView) this.findViewById(R.id.tv_2);
		tv_3 = (TextView) this.findViewById(R.id.tv_3);
		tv_4 = (TextView) this.findViewById(R.id.tv_4);
		tv_5 = (TextView) this.findViewById(R.id.tv_5);
		tv_6 = (TextView) this.findViewById(R.id.tv_6);
		tv_7 = (TextView) this.findViewById(R.id.tv_7);
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv2 = (TextView) this.findViewById(R.id.tv2);
		tv3 = (TextView) this.findViewById(R.id.tv3);
		tv4 = (TextView) this.findViewById(R.id.tv4);
		tv5 = (TextView) this.findViewById(R.id.tv5);
		rl_coupon = (RelativeLayout) this.findViewById(R.id.rl_coupon);
		img1 = (ImageView) this.findViewById(R.id.img1);
		btn1 = (Button) this.findViewById(R.id.btn1);
		
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// 携带参数
		map.put("userId", db.getConfigItem("uid"));
		System.out.println("uid====d======"+db.getConfigItem("uid"));
		// 发起http请求
		getData(map, 88,1);
		
		Intent it = getIntent();
		housePic = it.getStringExtra("housePic");
		area = it.getStringExtra("area");
		price = it.getStringExtra("price");
		rentType = it.getStringExtra("rentType");
		regionName = it.getStringExtra("regionName");
		houseName = it.getStringExtra("houseName");
		comunityName = it.getStringExtra("comunityName");
		houseId = it.getStringExtra("houseId");
		promotionEndDate = it.getStringExtra("promotionEndDate");
		ownUserId = it.getStringExtra("ownUserId");
		orderId = it.getStringExtra("orderId");
		applyId = it.getStringExtra("applyId");
		deposit = it.getStringExtra("deposit");
		serviceCharge = it.getStringExtra("serviceCharge");
		ownPhone = it.getStringExtra("ownPhone");
		options = Options.getListOptions2();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),
					mContext);
		}
		// 显示图片
		imageLoader.displayImage(housePic, img1, options);

		tv1.setText(comunityName);
		// rentType is 1-based: "1" maps to rentTypeArray[0].
		tv2.setText(Constant.rentTypeArray[Integer.parseInt(rentType) - 1]);
		tv4.setText(area + "㎡");
		tv5.setText(price + "元/月");

		tv_1.setText(orderId);
		tv_2.setText(deposit);
		tv_3.setText(ownPhone);
		tv_4.setText(regionName + comunityName);
		tv_5.setText("+" + "¥" + serviceCharge);
		// serviceCharge must be a whole-number string, or parseInt throws here. onActivityResult
		// parses it again to rebuild sum.
		sum = Integer.parseInt(serviceCharge);

		tv_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ ownPhone));
				startActivity(intent);
			}
		});
		// 使用优惠券跳转到优惠券列表一面
		rl_coupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, Coupons_Activity.class);
				it.putExtra("source", "0");
				// If the coupon reply has not arrived yet, dto is null and the extra is sent as
				// null.
				it.putExtra("dto", dto);
				startActivityForResult(it, 200);
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						Fragment1OrderPaySelectActivity.class);
				it.putExtra("source", "6");
				it.putExtra("name", "服务费");
				it.putExtra("content", houseName);
				// Sent as a string. With no coupon chosen, this is the full service charge.
				it.putExtra("price", sum + "");
				it.putExtra("applyId", applyId);
				it.putExtra("houseName", houseName);
				startActivityForResult(it, 6);
			}
		});
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Dispatches on resultCode only, so a 300 or 400 from any request code lands here. Example
		// for 300: serviceCharge "200" and coupons 50 give sum 150, shown as "-¥50" and "+¥150".
		if (resultCode == 300) {
			coupons = intent.getIntExtra("coupons", 0);
			System.out.println("coupons---------------"+coupons);
			sum = Integer.parseInt(serviceCharge) - coupons;
			tv_6.setText("-" + "¥" + coupons);
			tv_7.setText("+" + "¥" + sum);
		} else if (resultCode == 400) {
			key = intent.getIntExtra("key", 0);
			if (key == 1) {
				// Looks up the order-list screen by name through MainService and calls its
				// conOrder with applyId before this screen returns 800 and closes.
				Left4OrderActivity left4OrderActivity = (Left4OrderActivity) MainService.getActivityByName("Left4OrderActivity");
				left4OrderActivity.conOrder(applyId);
				setResult(800);
				finish();
			} else {
				showToast("支付失败了");
			}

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
			case 88:
				if (obj != null) {
					// dto is assigned before serializing, so it stays set even if writeObject
					// throws, which it does when CouponsDto is not Serializable; the catch below
					// only prints the trace.
					dto = (CouponsDto) obj;
					
					 ByteArrayOutputStream baos= new ByteArrayOutputStream();
					 ObjectOutputStream oos = new ObjectOutputStream(baos);
					 //将对象放到OutputStream中
					 oos.writeObject(dto);
					 //将对象转换成byte数组，并将其进行base64编码
					 String newStr = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));

					 // Base64.DEFAULT output may contain line breaks. A reader must Base64-decode
					 // the string and read it with an ObjectInputStream to get the object back.
					 // commit writes synchronously on this thread.
					 SharedPreferences.Editor edit = sp.edit();
					 edit.putString("coupon_dto", newStr);
					 edit.commit();
					 oos.close();
					
					System.out.println("优惠券----======="+dto.toString());
				} else {
					showToast("网络连接异常,请检查网络");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Page views are reported to TCAgent through the matching onResume and onPause calls.
	 */
	@Override
    protected void onResume()
    {
        super.onResume();
        TCAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        TCAgent.onPause(this);
    }
}

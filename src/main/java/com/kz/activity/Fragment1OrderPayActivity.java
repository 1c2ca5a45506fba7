/*
 * Shows a created viewing order together with its house, and routes the user to payment. onCreate
 * reads the "OrderDto" and "HouseDto" extras set by Fragment1OrderActivity, fills the views, and
 * decides from orderDto.cash whether a deposit is due. The button finishes the screen when no
 * deposit is due; otherwise it opens Fragment1OrderPaySelectActivity with the order's price and
 * applyId. refresh only closes the loading dialog.
 */
package com.kz.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.dto.HouseDto;
import com.kz.dto.OrderDto;
import com.kz.util.Constant;
import com.kz.util.DateUtil;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

/**
 * 订单详情
 */
@TargetApi(11)
public class Fragment1OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, topTv;
    private ImageView img1;
    private Button btn1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int source;
    private HouseDto houseDto;
    private OrderDto orderDto;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame1_order_pay);
        
        TextView headTv = ((TextView) findViewById(R.id.head_layout_text));
        headTv.setText("支付订单");
        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        
        Intent it = getIntent();
        // Both extras must be present, because every later line dereferences them without a null
        // check.
        orderDto = (OrderDto) it.getSerializableExtra("OrderDto");
        houseDto = (HouseDto) it.getSerializableExtra("HouseDto");
        LogUtil.e("orderDto:" + orderDto);
        
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        img1 = (ImageView) findViewById(R.id.img1);
        topTv = (TextView) findViewById(R.id.top_tv);
        
        tv1.setText(houseDto.houseName);
        
        if (TextUtils.isEmpty(houseDto.regionName) && TextUtils.isEmpty(houseDto.comunityName)) {
            if (TextUtils.isEmpty(houseDto.houseAddr) || "null".equals(houseDto.houseAddr)) {
                tv2.setText("未知");
            } else {
                tv2.setText(houseDto.houseAddr);
            }
        } else {
            tv2.setText(houseDto.regionName + " " + houseDto.comunityName);
        }
        // rentType is 1-based, as on the form screen, so "2" shows element 1. A non-numeric value
        // throws, and onCreate has no catch.
        if (!TextUtils.isEmpty(houseDto.rentType)) {
            tv3.setText(Constant.rentTypeArray[Integer.parseInt(houseDto.rentType) - 1]);
        } else {
            tv3.setText("未知");
        }
        tv4.setText(houseDto.area + "㎡");
        tv5.setText(houseDto.price + "元/月");
        // createDate must parse as a long, which DateUtil then formats; an empty value shows "未知"
        // instead.
        if (!TextUtils.isEmpty(orderDto.createDate)) {
            tv6.setText(DateUtil.getTime(Long.parseLong(orderDto.createDate)));
        } else {
            tv6.setText("未知");
        }
        tv7.setText(orderDto.orderId);
        tv8.setText(orderDto.cash + "元");
        // Only the exact strings "0" and "null" mean no deposit is due: the top notice hides and
        // the button reads "完成". Any other value, such as "100", shows the notice and "立即支付".
        // onClick repeats this test, so the two checks must stay in step.
        if ("0".equals(orderDto.cash) || "null".equals(orderDto.cash)) {
            topTv.setVisibility(View.GONE);
            btn1.setText("完成");
        } else {
            topTv.setVisibility(View.VISIBLE);
            btn1.setText("立即支付");
        }
        
        options = Options.getListOptions2();
        imageLoader = ImageLoader.getInstance();
        // The loader is configured on first use, before displayImage is called.
        if (!imageLoader.isInited()) {
            Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
        }
        LogUtil.e("houseDto.housePic:" + houseDto.housePic);
        if (!TextUtils.isEmpty(houseDto.housePic)) {
            imageLoader.displayImage(houseDto.housePic, img1, options);
        }
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }
    
    @Override
    public void init() {
        
    }
    
    @Override
    public void onClick(View v) {
        if (v == btn1) {
            // Same test as in onCreate: with no deposit due the screen finishes, otherwise the
            // payment chooser opens.
            if ("0".equals(orderDto.cash) || "null".equals(orderDto.cash)) {
                backToContentActivity();
            } else {
                goSelectPay();
            }
        }
    }
    
    private void backToContentActivity() {
        finish();
    }
    
    private void goSelectPay() {
        // Source "0" and the fixed name label this as a house deposit. The price is the cash
        // string exactly as received, and applyId identifies the application. This screen stays
        // open under the chooser, so pressing back returns here.
        Intent it = new Intent(mContext, Fragment1OrderPaySelectActivity.class);
        it.putExtra("source", "0");
        it.putExtra("name", "房源定金");
        it.putExtra("content", houseDto.houseName);
        it.putExtra("price", orderDto.cash);
        it.putExtra("applyId", orderDto.applyId);
        it.putExtra("houseName", houseDto.houseName);
        startActivity(it);
    }
    
    @Override
    public void refresh(Object... param) {
        // Only closes the loading dialog; bad parameters are caught and printed.
        try {
            int operType = (Integer) param[0];
            Object obj = param[1];
            
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * TalkingData统计
     */
    @Override
    protected void onResume() {
        // TCAgent calls are paired with the lifecycle: onResume here and onPause below.
        super.onResume();
        TCAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
    
}

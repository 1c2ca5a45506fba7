/*
 * Shows a house from the "dto" extra and collects a viewing application: the viewer count, the
 * group type, and a deposit picked on a single-pin RangeBar. onCreate fills the views and calls
 * getData for operation 99; the reply reaches refresh and decides how the deposit hint is shown.
 * The submit button runs goPay. If the stored uid is "0" it shows the login dialog, a zero deposit
 * is confirmed in a dialog first, and otherwise it calls sendPayRequest. A login started here
 * re-enters sendPayRequest through onActivityResult, and refresh handles the operation 5 reply by
 * opening Fragment1OrderPayActivity with both DTOs and finishing.
 */
package com.kz.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.dto.HouseDto;
import com.kz.dto.OrderDto;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashMap;

/**
 * 新房源申请看房（成功后有支付预定金界面）
 */
@TargetApi(11)
public class Fragment1OrderActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the login screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_LOGIN = 0x01;
    /**
     * Result code that onActivityResult requires from the login screen before it submits the
     * application.
     */
    public static final int RESPONE_LOGIN = 0x02;
    
    private TextView tv1, tv2, tv3, tv4, tv5, tv_strickout, tv_strickout_too;
    private ImageView img1;
    private LinearLayout ll_tishi;
    
    private TextView pTv1, pTv2, pTv3, pTv4;// 看房人
    private TextView sTv1, sTv2, sTv3, sTv4;// 看房人性别
    private TextView layout4Tv3;
    private Button btn1;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String source;
    private String uid;
    /**
     * House shown and submitted, read from the "dto" extra in onCreate; every later step
     * dereferences it without a null check, so the extra must be present.
     */
    private HouseDto dto;
    
    private RangeBar rangebar;
    /**
     * Viewer-count choice, 1 to 4 for pTv1 to pTv4, sent as "counts".
     */
    private int personModel = 1;
    /**
     * Group-type choice, 1 to 4 for sTv1 to sTv4, sent as "groupType".
     */
    private int sexModel = 1;
    // 刻度间隔
    private final int interval = 100;
    /**
     * Deposit in yuan, sent as "cash". It starts at 100 although both pins start at index 0, and
     * changes only when the bar listener fires or reply 99 sets it to 1.
     */
    private int cash = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_frame1_order);
        
        // Operation 99 is sent with an empty map; its reply arrives in refresh case 99, which
        // either sets cash or hides the deposit hint.
        getData(new LinkedHashMap<String, String>(), 99, 1);
        TextView headTv = ((TextView) findViewById(R.id.head_layout_text));
        headTv.setText("申请看房");
        Intent it = getIntent();
        source = it.getStringExtra("source");
        dto = (HouseDto) it.getSerializableExtra("dto");
        
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv_strickout = (TextView) findViewById(R.id.tv_strickout);
        tv_strickout_too = (TextView) findViewById(R.id.tv_strickout_too);
        img1 = (ImageView) findViewById(R.id.img1);
        ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
        
        // color1 to color3 style the bar below. color2 and color4 load the same resource, so in
        // onClick only the background drawable marks the chosen option.
        color1 = getResources().getColor(R.color.app_line_color2);
        color2 = getResources().getColor(R.color.app_text_color);
        color3 = getResources().getColor(R.color.white);
        color4 = getResources().getColor(R.color.app_text_color);
        layout4Tv3 = (TextView) findViewById(R.id.layout4_tv3);
        rangebar = (RangeBar) findViewById(R.id.bar);
        // Flips range mode, so a bar that starts as a range becomes a single pin; only the right
        // index is read afterwards.
        rangebar.setRangeBarEnabled(!rangebar.isRangeBar());
        rangebar.setTickStart(0);
        // Ticks run from 0 to 500 in steps of 100, which gives indices 0 to 5.
        rangebar.setTickEnd(interval * 5);
        rangebar.setTickInterval(interval);
        rangebar.setBarWeight(6);
        rangebar.setConnectingLineWeight(4);
        rangebar.setPinRadius(getResources().getDimension(R.dimen.rangerbar_text_size));
        rangebar.setBarColor(color1);
        rangebar.setConnectingLineColor(color2);
        rangebar.setPinTextColor(color3);
        rangebar.setPinColor(color2);
        rangebar.setTickColor(getResources().getColor(R.color.transparent));
        rangebar.setSelectorColor(color2);
        // Both pins start at index 0, the zero-deposit position.
        rangebar.setRangePinsByIndices(0, 0);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                    int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The deposit is the right pin index times interval. For example, index 3 gives 3
                // × 100 = 300, and the label shows the same value.
                cash = (rangebar.getRightIndex()) * interval;
                layout4Tv3.setText(String.format("预付定金(%d)元", cash));
            }
        });
        
        tv1.setText(dto.houseName);
        LogUtil.e("dto.houseAddr:" + dto.houseAddr);
        LogUtil.e("dto.regionName:" + dto.regionName);
        LogUtil.e("dto.comunityName:" + dto.comunityName);
        // Region and community are shown together whenever either one is non-empty. houseAddr is
        // used only when both are empty, and a literal "null" string counts as missing.
        if (TextUtils.isEmpty(dto.regionName) && TextUtils.isEmpty(dto.comunityName)) {
            if (TextUtils.isEmpty(dto.houseAddr) || "null".equals(dto.houseAddr)) {
                tv2.setText("未知");
            } else {
                tv2.setText(dto.houseAddr);
            }
        } else {
            tv2.setText(dto.regionName + " " + dto.comunityName);
        }
        if (!TextUtils.isEmpty(dto.rentType)) {
            // rentType is 1-based, so "1" picks element 0. A non-numeric value, or one outside the
            // array, throws here, and onCreate has no catch.
            tv3.setText(Constant.rentTypeArray[Integer.parseInt(dto.rentType) - 1]);
        } else {
            tv3.setText("未知");
        }
        tv4.setText(dto.area + "㎡");
        tv5.setText(dto.price + "元/月");
        
        // The strikethrough span covers the whole "￥100" text, so it appears as a crossed-out
        // price.
        SpannableString ss = new SpannableString("￥100");
        StrikethroughSpan span = new StrikethroughSpan();
        
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_strickout.setText(ss);
        
        options = Options.getListOptions2();
        imageLoader = ImageLoader.getInstance();
        // The loader is configured on first use, before displayImage is called.
        if (!imageLoader.isInited()) {
            Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
        }
        LogUtil.e("houseDto.housePic:" + dto.housePic);
        if (!TextUtils.isEmpty(dto.housePic)) {
            imageLoader.displayImage(dto.housePic, img1, options);
        }
        btn1 = (Button) findViewById(R.id.btn1);
        pTv1 = (TextView) findViewById(R.id.person_tv1);
        pTv2 = (TextView) findViewById(R.id.person_tv2);
        pTv3 = (TextView) findViewById(R.id.person_tv3);
        pTv4 = (TextView) findViewById(R.id.person_tv4);
        
        sTv1 = (TextView) findViewById(R.id.sex_tv1);
        sTv2 = (TextView) findViewById(R.id.sex_tv2);
        sTv3 = (TextView) findViewById(R.id.sex_tv3);
        sTv4 = (TextView) findViewById(R.id.sex_tv4);
        
        // One listener serves the button and all eight option views; onClick tells them apart by
        // reference identity.
        btn1.setOnClickListener(this);
        
        pTv1.setOnClickListener(this);
        pTv2.setOnClickListener(this);
        pTv3.setOnClickListener(this);
        pTv4.setOnClickListener(this);
        
        sTv1.setOnClickListener(this);
        sTv2.setOnClickListener(this);
        sTv3.setOnClickListener(this);
        sTv4.setOnClickListener(this);
        
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_LOGIN returning RESPONE_LOGIN submits the application; any other pair does
        // nothing here beyond the superclass call.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESPONE_LOGIN) {
                    // 登录成功后发送申请
                    sendPayRequest();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void init() {
        
    }
    
    private int color1, color2, color3, color4;
    
    /**
     * Each option group acts like a radio group. The tapped view gets the highlight drawable and
     * color2, the other three go transparent with color4, and the matching model field takes the
     * value 1 to 4.
     */
    @Override
    public void onClick(View v) {
        if (v == btn1) {
            goPay();
        } else if (v == pTv1) {
            personModel = 1;
            pTv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            pTv2.setBackgroundResource(R.color.transparent);
            pTv3.setBackgroundResource(R.color.transparent);
            pTv4.setBackgroundResource(R.color.transparent);
            pTv1.setTextColor(color2);
            pTv2.setTextColor(color4);
            pTv3.setTextColor(color4);
            pTv4.setTextColor(color4);
        } else if (v == pTv2) {
            personModel = 2;
            pTv1.setBackgroundResource(R.color.transparent);
            pTv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            pTv3.setBackgroundResource(R.color.transparent);
            pTv4.setBackgroundResource(R.color.transparent);
            pTv1.setTextColor(color4);
            pTv2.setTextColor(color2);
            pTv3.setTextColor(color4);
            pTv4.setTextColor(color4);
        } else if (v == pTv3) {
            personModel = 3;
            pTv1.setBackgroundResource(R.color.transparent);
            pTv2.setBackgroundResource(R.color.transparent);
            pTv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            pTv4.setBackgroundResource(R.color.transparent);
            pTv1.setTextColor(color4);
            pTv2.setTextColor(color4);
            pTv3.setTextColor(color2);
            pTv4.setTextColor(color4);
        } else if (v == pTv4) {
            personModel = 4;
            pTv1.setBackgroundResource(R.color.transparent);
            pTv2.setBackgroundResource(R.color.transparent);
            pTv3.setBackgroundResource(R.color.transparent);
            pTv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            pTv1.setTextColor(color4);
            pTv2.setTextColor(color4);
            pTv3.setTextColor(color4);
            pTv4.setTextColor(color2);
        } else if (v == sTv1) {
            sexModel = 1;
            sTv1.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            sTv2.setBackgroundResource(R.color.transparent);
            sTv3.setBackgroundResource(R.color.transparent);
            sTv4.setBackgroundResource(R.color.transparent);
            sTv1.setTextColor(color2);
            sTv2.setTextColor(color4);
            sTv3.setTextColor(color4);
            sTv4.setTextColor(color4);
        } else if (v == sTv2) {
            sexModel = 2;
            sTv1.setBackgroundResource(R.color.transparent);
            sTv2.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            sTv3.setBackgroundResource(R.color.transparent);
            sTv4.setBackgroundResource(R.color.transparent);
            sTv1.setTextColor(color4);
            sTv2.setTextColor(color2);
            sTv3.setTextColor(color4);
            sTv4.setTextColor(color4);
        } else if (v == sTv3) {
            sexModel = 3;
            sTv1.setBackgroundResource(R.color.transparent);
            sTv2.setBackgroundResource(R.color.transparent);
            sTv3.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            sTv4.setBackgroundResource(R.color.transparent);
            sTv1.setTextColor(color4);
            sTv2.setTextColor(color4);
            sTv3.setTextColor(color2);
            sTv4.setTextColor(color4);
        } else if (v == sTv4) {
            sexModel = 4;
            sTv1.setBackgroundResource(R.color.transparent);
            sTv2.setBackgroundResource(R.color.transparent);
            sTv3.setBackgroundResource(R.color.transparent);
            sTv4.setBackgroundResource(R.drawable.fragment1_order_text_bg_normal);
            sTv1.setTextColor(color4);
            sTv2.setTextColor(color4);
            sTv3.setTextColor(color4);
            sTv4.setTextColor(color2);
        }
    }
    
    private void goPay() {
        // A stored uid of "0" is treated as logged out, so the user is sent to log in instead of
        // submitting.
        if ("0".equals(db.getConfigItem("uid"))) {
            goLogin();
        } else {
            LogUtil.e("cash:" + cash);
            // Any nonzero deposit, including the 1 that reply 99 may set, is submitted at once; a
            // zero deposit asks first.
            if (cash != 0) {
                sendPayRequest();
            } else {
                DialogCommon d = new DialogCommon(this);
                d.setTitle("温馨提示");
                d.setContent("房源真实保障，预付定金不仅可以获得优先的租凭机会," + "现场发现房源信息如有不符将获得双倍赔偿，是否要预付订金？");
                d.setCancleContent("直接申请");
                d.setOkContent("去付定金");
                TextView contentTV = d.getcontentLayout();
                contentTV.setTextColor(getResources().getColor(R.color.app_text_color_d));
                contentTV.setTextSize(13);
                d.setCancelable(true);
                // Choosing to pay only closes the dialog, which leaves the user on this screen to
                // move the bar.
                d.setOkOnClick(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        DialogCommon dialog = (DialogCommon) v.getTag();
                        dialog.dismiss();
                    }
                });
                // Choosing to apply directly submits the application with cash 0.
                d.setCancleOnClick(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        DialogCommon dialog = (DialogCommon) v.getTag();
                        dialog.dismiss();
                        // 发送0元订单申请
                        sendPayRequest();
                    }
                });
                d.show();
                
            }
        }
    }
    
    private void goLogin() {
        StringUtil.showDialog2(this, "您当前还未登陆，请先登陆后使用此功能", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DialogCommon dialog = (DialogCommon) v.getTag();
                dialog.dismiss();
                // Flag 1 and REQUEST_LOGIN route the login result back to onActivityResult, which
                // submits on RESPONE_LOGIN.
                startActivityForResult((new Intent(mContext, UserLoginActivity.class)).putExtra(
                        "flag", 1), REQUEST_LOGIN);
            }
        }, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DialogCommon dialog = (DialogCommon) v.getTag();
                dialog.dismiss();
            }
        });
    }
    
    // 发送申请看房请求
    private void sendPayRequest() {
        
        // LinkedHashMap keeps insertion order, so the fields reach getData in this order. Values
        // come from the DTO, the stored uid and the current selections, and the reply is handled
        // in refresh case 5.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        LogUtil.e("houseOwnId:" + dto.ownUserId);
        map.put("houseId", dto.houseId);
        map.put("houseOwnId", dto.ownUserId);
        map.put("userId", db.getConfigItem("uid"));
        map.put("counts", String.valueOf(personModel));
        map.put("groupType", String.valueOf(sexModel));
        map.put("cash", String.valueOf(cash));
        getData(map, 5, 1);
    }
    
    @Override
    public void refresh(Object... param) {
        try {
            // param[0] is the operation code and param[1] its payload. A wrong type or a short
            // array throws, and the catch below only prints it.
            int operType = (Integer) param[0];
            Object obj = param[1];
            
            // The loading dialog is closed for every reply before the reply is dispatched.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (operType) {
                case 99:
                    // String.valueOf turns a null payload into "null", so the string comparison
                    // below is what detects a missing reply; the != null test never fails.
                    String DepositMarketInfo = String.valueOf(param[1]);
                    if (DepositMarketInfo != null && !"null".equals(DepositMarketInfo)) {
                        // A reply sets the deposit to 1 and keeps the hint. No reply hides the
                        // hint and the struck price, and shows "￥100" without strikethrough.
                        cash = 1;
                    } else {
                        ll_tishi.setVisibility(View.GONE);
                        tv_strickout.setVisibility(View.GONE);
                        tv_strickout_too.setText("￥100");
                    }
                    break;
                // 发送申请看房
                case 5:
                    OrderDto orderDto = (OrderDto) obj;
                    if (orderDto != null) {
                        // Only result "1" counts as success; any other result shows the server's
                        // message.
                        if ("1".equals(orderDto.result)) {
                            //申请看房成功-发送通知
                            sendBroadcast(new Intent("com.kz.order.success"));
                            // Two broadcasts tell other screens that a new order exists.
                            sendBroadcast(new Intent(Fragment1ContentPicActivity.COM_ORDER));
                            // 进入支付界面
                            Intent it = new Intent(mContext, Fragment1OrderPayActivity.class);
                            it.putExtra("HouseDto", dto);
                            it.putExtra("OrderDto", orderDto);
                            startActivity(it);
                            // Finishing removes this form from the back stack, so pressing back on
                            // the payment screen does not return to it.
                            finish();
                        } else {
                            showToast(orderDto.message);
                        }
                    } else {
                        // A null OrderDto is reported to the user as a network failure.
                        showToast("网络连接异常,请检查网络");
                    }
                    break;
                default:
                    break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * TalkingData统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // TCAgent calls are paired with the lifecycle: onResume here and onPause below.
        TCAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}

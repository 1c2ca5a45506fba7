/*
 * Shows the detail page of one rental house. onCreate reads the house id and listing fields from
 * the launching Intent, binds the views, registers a broadcast receiver and sends the detail
 * request; refresh then receives the HouseDto and fills the page through initData. onClick routes
 * each click to one action: favourite toggling in the local db, ordering (which needs a login),
 * comparison, the comment, map and photo screens, a retry, or a furniture dialog built from the
 * room, toilet, hall and kitchen infos. The loaded dto is state shared by initData, the click
 * handlers and the receiver. The share button builds a ShareSDK one-key share from the title,
 * price and house link.
 */
package com.kz.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.kz.KzApplication;
import com.kz.activity.R;
import com.kz.dto.CommentDto;
import com.kz.dto.HouseDto;
import com.kz.dto.HouseFacilitieDto;
import com.kz.dto.UserDto;
import com.kz.service.DbSqliteService;
import com.kz.util.Constant;
import com.kz.util.DateUtil;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;
import com.kz.view.DialogFurniture;
import com.kz.view.ScrollImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@TargetApi(11)
public class Fragment1ContentActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * House identifier from the Intent. A null value stops onCreate before any view is bound. It
	 * is sent as the houseId request parameter and appended to the share link.
	 */
	private String houseId;
	private String houseName;//=============房屋标题
	private String regionName;//============区域名称
	/**
	 * Recognised values of source. getHouseContent sends its request only when source equals one
	 * of these four. onCreate stops early when the extra is missing and source keeps the default
	 * -1.
	 */
	public static final int IN_FRAGMENT=0;
	public static final int IN_MAP=1;
	public static final int IN_HOUSE=2;
	public static final int IN_ORDER=3;
	/**
	 * Request code passed to startActivityForResult when goLogin opens the login screen.
	 */
	private static final int REQUEST_LOGIN = 3;
	private int source;//=========0：从列表页跳进；1：从地图页跳进

	/**
	 * Broadcast actions handled by the receiver from initRegisterReceiver: an order marks the
	 * house as applied, and a comment is put at the front of the comment list.
	 */
	public static final String COM_ORDER="com.kz.order.success";
	public static final String COM_COMMENT="com.kz.comment.success";
	
	private DisplayImageOptions options;	
	private ImageLoader imageLoader;
	private String userId;
	private ImageView collectionImg;
	private ScrollImage img1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10;	
	private TextView tv11;
	private TextView tv12;	
	private TextView tv13;
	private TextView tv14;
	private View failedView;
	private View failedBtn;
	/**
	 * True until the first request. getHouseContent passes 1 as the third argument of getData on
	 * that call, and 0 on every retry from the failure button.
	 */
	private boolean isFirst=true;
	/**
	 * House returned by the request and stored in refresh; it stays null until the first response
	 * arrives. initData, the click handlers and the receiver all read it.
	 */
	private HouseDto dto;
	private RelativeLayout layout;
	private ImageView shareImg;
	private String price;
	private String housePic;
	//分享的基础标题
	private  String title ="我在房快租发现这套房不错，你觉得怎么样!!!";
	//房屋的分享链接地址
	private  String url="http://203.0.113.10:8081/fastRental/w/house/detail/";
	private String text;
	//地址 房屋基础配置 房屋配置
	private View bascisView,addressView;
	private TextView addressTv1;
	//图片 
	private ImageView picImg1;
	private View picView;
	private View commentView;
	//租客自述：mself 
	private ImageView bas_iv7;
	private LinearLayout selfLayout1,selfLayout2,meritLayout1,meritLayout2,ownerLayout1,ownerLayout2,holdLayout;
	private static final int RESULT_ONE = 0X0065;
	/**
	 * Section rows and their item containers inside the furniture dialog; they are looked up again
	 * in each new DialogFurniture when bas_iv7 is clicked.
	 */
	LinearLayout rl_oneline,rl_tooline,rl4_layout,rl5_layout,rl6_layout,rl7_layout,rl8_layout;
	LinearLayout rl4,rl5,rl6,rl7,rl8;
	private Button btn1,btn2,btn3;
	private LinearLayout commentLayout;
	/**
	 * Icons and labels for the six main appliances on the page. refresh greys out and strikes
	 * through each one whose code is absent from houseInfo.houseHold.
	 */
	ImageView xyj_iv ,rsq_iv,kd_iv,bx_iv,nq_iv,fdm_iv;
	TextView xyj_tv,rsq_tv,kd_tv,bx_tv,nq_tv,fdm_tv;
	/**
	 * Scratch array reused by each room section of the furniture dialog; it holds the split
	 * facility codes of the section being built.
	 */
	private String[] holdArray;
	/**
	 * Current two-column row in the dialog loops: an even index inflates a new row here, and the
	 * next odd index fills its second column.
	 */
	private View view;
	/**
	 * Facility lists per category, filled by the background thread started in onCreate.
	 */
	public List<HouseFacilitieDto> list_room;
	public List<HouseFacilitieDto> list_hall;
	public List<HouseFacilitieDto> list_cook;
	public List<HouseFacilitieDto> list_toilet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frame1_content);
		// The four facility queries run on a separate thread, so these database reads stay off the
		// main thread during onCreate; nothing waits for them to finish.
		new Thread(new Runnable() {

			@Override
			public void run() {
				list_room=db.selectFacilities("house_hold_room");
				list_hall=db.selectFacilities("house_hold_hall");
				list_cook=db.selectFacilities("house_hold_cook");
				list_toilet=db.selectFacilities("house_hold_toilet");
			}
		}).start();
		
		// Listing fields passed by the caller. houseName goes into the header at once, before the
		// detail request returns.
		Intent it=getIntent();
		((TextView) findViewById(R.id.head_layout_text)).setText(it.getStringExtra("houseName"));
		housePic=it.getStringExtra("housePic");
		regionName=it.getStringExtra("regionName");
		source=it.getIntExtra("source", -1);
		houseId=it.getStringExtra("houseId");
		houseName=it.getStringExtra("houseName");
		price = it.getStringExtra("price");
		// Share body, e.g. region 'A', name 'B' and price '2000' give 'AB   2000 元/月 ' followed by
		// a newline; showShare later appends the link.
		text = regionName+ houseName +"   "+price +" 元/月 \n";
		url = url+houseId+"?typeList=all";   
		LogUtil.e("houseId:"+houseId);
		// Without a valid source or house id, no view is bound, no receiver is registered and no
		// request is sent; only the toast appears.
		if(-1==source||null==houseId){
			showToast("参数异常");
		}else{
			initViews();
			collectionImg=(ImageView) findViewById(R.id.head_layout_more_img);
			// Stored user id, read once here; getHouseContent adds it to the request unless it is
			// null or '0'.
			userId=db.getConfigItem("uid");
			layout=(RelativeLayout)findViewById(R.id.p_layout1);
			img1=(ScrollImage) findViewById(R.id.simage);
			tv2=(TextView) findViewById(R.id.tv2);
			tv3=(TextView) findViewById(R.id.tv3);
			tv4=(TextView) findViewById(R.id.tv4);
			tv5=(TextView) findViewById(R.id.tv5);
			tv6=(TextView) findViewById(R.id.tv6);
			tv7=(TextView) findViewById(R.id.tv7);
			tv8=(TextView) findViewById(R.id.tv8);
			tv9=(TextView) findViewById(R.id.tv9);
			
			tv10=(TextView) findViewById(R.id.fragment1_com_tv1);
			tv11=(TextView) findViewById(R.id.fragment1_com_tv2);
			tv12=(TextView) findViewById(R.id.fragment1_com_tv3);
			tv13=(TextView) findViewById(R.id.fragment1_com_tv4);
			tv14=(TextView) findViewById(R.id.fragment1_com_tv5);
			holdLayout=(LinearLayout) findViewById(R.id.hold_layout);
			rl_oneline=(LinearLayout) findViewById(R.id.rl_oneline);
			rl_tooline=(LinearLayout) findViewById(R.id.rl_tooline);
			
			xyj_iv=(ImageView) findViewById(R.id.xyj_iv);
			rsq_iv=(ImageView) findViewById(R.id.rsq_iv);
			kd_iv=(ImageView) findViewById(R.id.kd_iv);
			bx_iv=(ImageView) findViewById(R.id.bx_iv);
			nq_iv=(ImageView) findViewById(R.id.nq_iv);
			fdm_iv=(ImageView) findViewById(R.id.fdm_iv);
			
			xyj_tv=(TextView) findViewById(R.id.xyj_tv);
			rsq_tv=(TextView) findViewById(R.id.rsq_tv);
			kd_tv=(TextView) findViewById(R.id.kd_tv);
			bx_tv=(TextView) findViewById(R.id.bx_tv);
			nq_tv=(TextView) findViewById(R.id.nq_tv);
			fdm_tv=(TextView) findViewById(R.id.fdm_tv);
			
			//地址 房屋基础信息 房屋配置
			addressView=findViewById(R.id.address_layout);
			bascisView=findViewById(R.id.bascis_layout);
			bas_iv7=(ImageView)bascisView.findViewById(R.id.bas_iv77);
			bas_iv7.setOnClickListener(this);
			addressTv1=(TextView) findViewById(R.id.fragment1_com_address_tv2);
			addressView.setOnClickListener(this);
			
			//房屋图片
			picView=findViewById(R.id.pic_layout);
			picView.setOnClickListener(this);
			picImg1=(ImageView)findViewById(R.id.fragment1_com_pic_img2);
			
			//租客自述：mself，房屋优缺点：merit，owner：houseOwner
			selfLayout1=(LinearLayout) findViewById(R.id.mself_layout1);
			selfLayout2=(LinearLayout) findViewById(R.id.mself_layout2);
			meritLayout1=(LinearLayout) findViewById(R.id.merit_layout1);
			meritLayout2=(LinearLayout) findViewById(R.id.merit_layout2);
			ownerLayout1=(LinearLayout) findViewById(R.id.owner_layout1);
			ownerLayout2=(LinearLayout) findViewById(R.id.owner_layout2);
			//房屋评论
			commentView=findViewById(R.id.comment_layout);
			commentLayout=(LinearLayout) findViewById(R.id.fragment1_com_layout1);
			commentView.setOnClickListener(this);
			
			btn1=(Button) findViewById(R.id.btn1);
			btn2=(Button) findViewById(R.id.btn2);
			btn3=(Button) findViewById(R.id.btn3);
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
			btn3.setOnClickListener(this);
			
			// ImageLoader must be configured before initData calls displayImage and loadImage, so
			// it is configured here when it has not been set up yet.
			options=Options.getListOptions2();
			imageLoader=ImageLoader.getInstance();
			if(!imageLoader.isInited()){
				Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
			}
			failedView=findViewById(R.id.result_layout);
			failedBtn=findViewById(R.id.failed_btn);
			failedBtn.setOnClickListener(this);
			//==========初始化广播==================
			initRegisterReceiver();
			// Sends the detail request; the HouseDto comes back through refresh.
			getHouseContent();			
			shareImg = (ImageView)findViewById(R.id.head_layout_share_img);
			shareImg.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					showShare();
					
				}
			});
			
			overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		}
	}

	/**
	 * Builds a one-key share sheet from the fields prepared in onCreate: the fixed title, the
	 * picture URL from the Intent, the text with the link appended, and the detail link in every
	 * link slot. initSDK runs before the Weibo platform is fetched and SSO is switched on for it;
	 * the share object then disables SSO during authorisation.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		//先固定设置 平台值
		ShareSDK.getPlatform(this,SinaWeibo.NAME).SSOSetting(true);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题，微信、QQ空间等平台使用
		oks.setTitle(title);
		// 分享图片地址
		oks.setImageUrl(housePic);
		
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text+url);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}

	private void initViews(){
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Starts the analytics session; TCAgent.onPause in onPause ends it.
        TCAgent.onResume(this);
	}

	/**
	 * 请求房源详情，首次请求时 getData 的第三个参数为1
	 */
	private void getHouseContent(){
		// An insertion-ordered map keeps the request parameters in the order houseId, then userId.
		LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
		// Only the four known sources trigger a request, and any other value leaves the page
		// empty. The code 4 passed to getData is the operation that refresh switches on to handle
		// the HouseDto.
		if(source==IN_FRAGMENT||source==IN_MAP||source==IN_HOUSE||source==IN_ORDER){
			map.put("houseId", houseId);
			if(null!=userId&&!"0".equals(userId)) map.put("userId", userId);
			// isFirst is cleared after the call, so a retry from failedBtn passes 0.
			getData(map, 4, !isFirst?0:1);
			isFirst=false;
		}
		
	}

	/**
	 * Handles every click registered in onCreate and initData. Order and compare first require a
	 * loaded dto whose result is '1'. The comment, map and photo branches pass dto on as it is.
	 */
	@Override
	public void onClick(View v) {
		if(v==collectionImg){
			// The tag holds the favourite state: '0' means not saved and '1' means saved, and
			// initData sets it from the stored collection list. Each change broadcasts
			// 'com.kz.change.collection' so other screens can update.
			if("0".equals(collectionImg.getTag())){//无收藏
				db.insertCollectionDto(dto);
				collectionImg.setImageResource(R.drawable.left_fragment_icon3);
				collectionImg.setTag("1");
				sendBroadcast(new Intent("com.kz.change.collection"));
				showToast("收藏成功");
			}else{
				// Removal reports success through the returned boolean; on failure the icon and
				// tag keep their previous values.
				if(db.deleteCollectionDto(dto.houseId)){
					collectionImg.setImageResource(R.drawable.left_fragment_icon2);
					showToast("取消成功");
					collectionImg.setTag("0");
					sendBroadcast(new Intent("com.kz.change.collection"));
				}else showToast("取消失败");
			}
		}else if(v==btn1){
			// A stored uid of '0' means the user is not signed in, so the login prompt appears
			// instead of the order screen. The uid is read again here rather than taken from
			// userId, so a login made after onCreate counts.
			if("0".equals(db.getConfigItem("uid"))) goLogin();
			else if(null!=dto&&"1".equals(dto.result)){
				Intent it=new Intent(mContext,Fragment1OrderActivity.class);
				it.putExtra("source", "0");
				it.putExtra("dto",dto);
				startActivity(it);
			}else showToast("服务器数据异常...");
		}else if(v==btn2){
			// The first compare click only swaps btn2 for btn3; the compare entry is saved when
			// btn3 is clicked.
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
		}else if(v==btn3){
			if(null!=dto&&"1".equals(dto.result)){
				// Stores the house in the local compare table, then opens the compare screen with
				// the house id.
				db.insertCompareInfo(dto);
				startActivity(new Intent(mContext,Fragment1CompareActivity.class).putExtra("id", dto.houseId));
			}else showToast("服务器数据异常...");
			
		}else if(v==commentView){
			Intent it=new Intent(mContext,Fragment1CommentActivity.class);
			it.putExtra("source", "0");
			it.putExtra("dto",dto);
			startActivity(it);
		}else if(v== addressView){
			Intent it=new Intent(mContext,Fragment1ContentLocationActivity.class);
			it.putExtra("source", "0");
			it.putExtra("dto",dto);
			startActivity(it);
		}else if(v==picView){
			Intent it=new Intent(mContext,Fragment1ContentPicActivity.class);
			it.putExtra("source", "0");
			it.putExtra("dto",dto);
			System.out.println("======++++++========"+dto);
			startActivity(it);
			
		}else if(v==failedBtn){
			// Retry after a failed load; because isFirst is now false, getData receives 0.
			getHouseContent();
		}else if(v==bas_iv7){
			// A fresh dialog is built on every click, so item rows are added once per dialog and
			// never pile up across openings.
			final DialogFurniture dialog=new DialogFurniture(this);
			rl4=(LinearLayout) dialog.findViewById(R.id.rl4);
			rl5=(LinearLayout) dialog.findViewById(R.id.rl5);
			rl6=(LinearLayout) dialog.findViewById(R.id.rl6);
			rl7=(LinearLayout) dialog.findViewById(R.id.rl7);
			rl8=(LinearLayout) dialog.findViewById(R.id.rl8);
			rl4_layout=(LinearLayout) dialog.findViewById(R.id.rl4_layout);
			rl5_layout=(LinearLayout) dialog.findViewById(R.id.rl5_layout);
			rl6_layout=(LinearLayout) dialog.findViewById(R.id.rl6_layout);
			rl7_layout=(LinearLayout) dialog.findViewById(R.id.rl7_layout);
			rl8_layout=(LinearLayout) dialog.findViewById(R.id.rl8_layout);
			// Same appliance check as in refresh, applied to the dialog's own copies of the icons
			// and labels.
			if(!TextUtils.isEmpty(dto.houseInfo.houseHold)){
			
				ImageView bas_iv1=(ImageView) dialog.findViewById(R.id.bas_iv1);//洗衣机
				TextView bas_tv1=(TextView)dialog.findViewById(R.id.bas_tv1);
				ImageView bas_iv2=(ImageView) dialog.findViewById(R.id.bas_iv2);//热水器
				TextView bas_tv2=(TextView)dialog.findViewById(R.id.bas_tv2);
				ImageView bas_iv3=(ImageView) dialog.findViewById(R.id.bas_iv3);//宽带
				TextView bas_tv3=(TextView)dialog.findViewById(R.id.bas_tv3);
				ImageView bas_iv4=(ImageView) dialog.findViewById(R.id.bas_iv4);//冰箱
				TextView bas_tv4=(TextView)dialog.findViewById(R.id.bas_tv4);
				ImageView bas_iv5=(ImageView) dialog.findViewById(R.id.bas_iv5);//暖气
				TextView bas_tv5=(TextView)dialog.findViewById(R.id.bas_tv5);
				ImageView bas_iv6=(ImageView) dialog.findViewById(R.id.bas_iv6);//防盗门
				TextView bas_tv6=(TextView)dialog.findViewById(R.id.bas_tv6);
				String basStr=dto.houseInfo.houseHold;
				// A comma is put in front so a code matches only at an item boundary, e.g. ',3,'
				// is not found in ',13,'. A missing appliance gets the grey icon and a
				// struck-through label.
				if(!(","+basStr).contains(",3,")){
					bas_iv4.setBackgroundResource(R.drawable.bingxiang2);
					SpannableString ss = new SpannableString(
							"冰箱"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv4.setText(ss);
					bas_tv4.setTextColor(getResources().getColor(R.color.bas_color));
				}
				if(!(","+basStr).contains(",4,")){
					bas_iv1.setBackgroundResource(R.drawable.xiyiji2);
					SpannableString ss = new SpannableString(
							"洗衣机"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv1.setText(ss);
					bas_tv1.setTextColor(getResources().getColor(R.color.bas_color));
				}
				if(!(","+basStr).contains(",6,")){
					bas_iv2.setBackgroundResource(R.drawable.reshuqi2);
					SpannableString ss = new SpannableString(
							"热水器"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv2.setText(ss);
					bas_tv2.setTextColor(getResources().getColor(R.color.bas_color));
				}
				
				if(!(","+basStr).contains(",8,")){
					bas_iv5.setBackgroundResource(R.drawable.nuanqi2);
					SpannableString ss = new SpannableString(
							"暖气"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv5.setText(ss);
					bas_tv5.setTextColor(getResources().getColor(R.color.bas_color));
				}
				if(!(","+basStr).contains(",14,")){
					bas_iv6.setBackgroundResource(R.drawable.fangdaomen2);
					SpannableString ss = new SpannableString(
							"防盗门"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv6.setText(ss);
					bas_tv6.setTextColor(getResources().getColor(R.color.bas_color));
				}
				if(!(","+basStr).contains(",25,")){
					bas_iv3.setBackgroundResource(R.drawable.kuangdai2);
					SpannableString ss = new SpannableString(
							"宽带"); // 设置中划线
					ss.setSpan(new StrikethroughSpan(), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bas_tv3.setText(ss);
					bas_tv3.setTextColor(getResources().getColor(R.color.bas_color));
				}
				
			}
			
			if(!TextUtils.isEmpty(dto.roomInfo.houseName)&&!TextUtils.isEmpty(dto.roomInfo.area)){
				TextView tv_basice2=(TextView)dialog.findViewById(R.id.tv_basice2);
				TextView tv_basice3=(TextView)dialog.findViewById(R.id.tv_basice3);
				TextView tv_basice4=(TextView)dialog.findViewById(R.id.tv_basice4);
				tv_basice2.setText(dto.roomInfo.houseName);
				tv_basice3.setText(dto.roomInfo.area+"㎡");
				// towards is a 1-based code, so value 1 maps to towardsArray2[0]. An empty value
				// shows '未知'.
				if(!TextUtils.isEmpty(dto.roomInfo.towards)) tv_basice4.setText(Constant.towardsArray2[Integer.parseInt(dto.roomInfo.towards)-1]);
				else tv_basice4.setText("未知");
				
				if(!TextUtils.isEmpty(dto.roomInfo.houseHold)){
					System.out.println("======卧室====="+"  "+dto.roomInfo.houseHold);
					// Codes are split on commas and laid out two per row. For '2,7,9', row one
					// shows contentArray[1] and contentArray[6], and row two shows only
					// contentArray[8], leaving its second column as inflated. More than 28 codes
					// hides the whole list.
					holdArray=dto.roomInfo.houseHold.split(",");
					if(holdArray.length<=28){
						for(int i=0;i<holdArray.length;i++){
							int pos=i%2;
							if(pos==0){
								view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_bascis_item, null);
								((TextView) view.findViewById(R.id.tv1)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								rl4_layout.addView(view);
							}else if(pos==1){
								((TextView) view.findViewById(R.id.tv2)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
							}
						}
						rl4_layout.setVisibility(View.VISIBLE);
					}else {
						rl4_layout.setVisibility(View.GONE);
					}
				}else{
					rl4_layout.setVisibility(View.GONE);
				}
			}else{
				// Without both a name and an area, the entire bedroom section is hidden, not just
				// its item list.
				rl4.setVisibility(View.GONE);
			}
			
			// Toilet section, built the same way as the bedroom and filling rl6_layout.
			if(!TextUtils.isEmpty(dto.toiletInfo.houseName)&&!TextUtils.isEmpty(dto.toiletInfo.area)){
				TextView tv_basice10=(TextView)dialog.findViewById(R.id.tv_basice10);
				TextView tv_basice11=(TextView)dialog.findViewById(R.id.tv_basice11);
				TextView tv_basice12=(TextView)dialog.findViewById(R.id.tv_basice12);
				tv_basice10.setText(dto.toiletInfo.houseName);
				tv_basice11.setText(dto.toiletInfo.area+"㎡");
				if(!TextUtils.isEmpty(dto.toiletInfo.towards)) tv_basice12.setText(Constant.towardsArray2[Integer.parseInt(dto.toiletInfo.towards)-1]);
				else tv_basice12.setText("未知");
				if(!TextUtils.isEmpty(dto.toiletInfo.houseHold)){
					holdArray=dto.toiletInfo.houseHold.split(",");
					System.out.println("======卫生间====="+"  "+dto.toiletInfo.houseHold);
					if(holdArray.length<=28){
						for(int i=0;i<holdArray.length;i++){
							int pos=i%2;
							if(pos==0){
								view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_bascis_item, null);
								((TextView) view.findViewById(R.id.tv1)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								rl6_layout.addView(view);
							}else if(pos==1){
								((TextView) view.findViewById(R.id.tv2)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
							}
						}
						rl6_layout.setVisibility(View.VISIBLE);
					}else{
						rl6_layout.setVisibility(View.GONE);
					}
				}else{
					rl6_layout.setVisibility(View.GONE);
				}
			}else{
				rl6.setVisibility(View.GONE);
			}
		
			// Hall section, filling rl7_layout. The inner name check repeats the outer condition,
			// so the name is always set here.
			if(!TextUtils.isEmpty(dto.hallInfo.houseName)&&!TextUtils.isEmpty(dto.hallInfo.area)){
				TextView rl7_basice1=(TextView)dialog.findViewById(R.id.rl7_basice1);	
				TextView rl7_basice2=(TextView)dialog.findViewById(R.id.rl7_basice2);
				TextView rl7_basice3=(TextView)dialog.findViewById(R.id.rl7_basice3);
				if(!TextUtils.isEmpty(dto.hallInfo.houseName)) rl7_basice1.setText(dto.hallInfo.houseName);
				rl7_basice2.setText(dto.hallInfo.area+"㎡");
				if(!TextUtils.isEmpty(dto.hallInfo.towards)) rl7_basice3.setText(Constant.towardsArray2[Integer.parseInt(dto.hallInfo.towards)-1]);
				else rl7_basice3.setText("未知");
				if(!TextUtils.isEmpty(dto.hallInfo.houseHold)){
					System.out.println("======客厅dd====="+"  "+dto.hallInfo.houseHold);
					holdArray=dto.hallInfo.houseHold.split(",");
					if(holdArray.length<=28){
						for(int i=0;i<holdArray.length;i++){
							int pos=i%2;
							if(pos==0){
								view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_bascis_item, null);
								((TextView) view.findViewById(R.id.tv1)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								rl7_layout.addView(view);
							}else if(pos==1){
								((TextView) view.findViewById(R.id.tv2)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
							}
						}
						rl7_layout.setVisibility(View.VISIBLE);
					}else{
						rl7_layout.setVisibility(View.GONE);
					}
				}else{
					rl7_layout.setVisibility(View.GONE);
				}
			}else{
				rl7.setVisibility(View.GONE);
			}
			
			// Kitchen section, filling rl8_layout with the same two-per-row scheme.
			if(!TextUtils.isEmpty(dto.kitchenInfo.houseName)&&!TextUtils.isEmpty(dto.kitchenInfo.area)){
				TextView rl8_basice2=(TextView)dialog.findViewById(R.id.rl8_basice2);
				TextView rl8_basice3=(TextView)dialog.findViewById(R.id.rl8_basice3);
				TextView rl8_basice4=(TextView)dialog.findViewById(R.id.rl8_basice4);
				rl8_basice2.setText(dto.kitchenInfo.houseName);
				rl8_basice3.setText(dto.kitchenInfo.area+"㎡");
				if(!TextUtils.isEmpty(dto.kitchenInfo.towards)) rl8_basice4.setText(Constant.towardsArray2[Integer.parseInt(dto.kitchenInfo.towards)-1]);
				else rl8_basice4.setText("未知");
				if(!TextUtils.isEmpty(dto.kitchenInfo.houseHold)){
					System.out.println("======厨房====="+"  "+dto.kitchenInfo.houseHold);
					holdArray=dto.kitchenInfo.houseHold.split(",");
					if(holdArray.length<=28){
						for(int i=0;i<holdArray.length;i++){
							int pos=i%2;
							if(pos==0){
								view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_bascis_item, null);
								((TextView) view.findViewById(R.id.tv1)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								rl8_layout.addView(view);
							}else if(pos==1){
								((TextView) view.findViewById(R.id.tv2)).setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
								view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
							}
						}
						rl8_layout.setVisibility(View.VISIBLE);
					}else{
						rl8_layout.setVisibility(View.GONE);
					}
				}else{
					rl8_layout.setVisibility(View.GONE);
				}
			}else{
				rl8.setVisibility(View.GONE);
			}
			

			// The dialog's cancel control only dismisses it; nothing from the dialog is written
			// back.
			dialog.setCancleOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Receives results by operation code: param[0] is the code and param[1] the payload. Any
	 * showing loading dialog is dismissed first. Every exception, including number parsing inside
	 * initData, is caught and printed, so a failure partway leaves the remaining views unchanged.
	 */
	@Override
	public void refresh(Object... param) {
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (operType) {
				case 4:
					dto=(HouseDto) obj;
					// A null payload counts as a network failure and shows the retry view.
					if(null==dto){
						updateFailedView(true);
						showToast("网络连接异常,请检查网络");
					}else{
						
						// Result '1' means success. Any other value shows the retry view and the
						// server's message.
						if("1".equals(dto.result)){
							updateFailedView(false);
							initData();
							// 第一次先判断是否存在设施
							if (!TextUtils.isEmpty(dto.houseInfo.houseHold)) {
								// Greys out each of the six main appliances missing from
								// houseInfo.houseHold, using the same boundary check as the
								// dialog. An empty houseHold leaves every icon in its default
								// state.
								String basStr1 = dto.houseInfo.houseHold;
								// 逐个判断
								if (!(","+basStr1).contains(",3,")) {
									bx_iv.setBackgroundResource(R.drawable.bingxiang2);
									SpannableString ss = new SpannableString(
											"冰箱"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 2,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									bx_tv.setText(ss);
									bx_tv.setTextColor(getResources().getColor(R.color.bas_color));

								}
								if (!(","+basStr1).contains(",4,")) {
									xyj_iv.setBackgroundResource(R.drawable.xiyiji2);
									SpannableString ss = new SpannableString(
											"洗衣机"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 3,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									xyj_tv.setText(ss);
									xyj_tv.setTextColor(getResources().getColor(R.color.bas_color));

								}
								
								if (!(","+basStr1).contains(",6,")) {
									rsq_iv.setBackgroundResource(R.drawable.reshuqi2);
									SpannableString ss = new SpannableString(
											"热水器"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 3,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									rsq_tv.setText(ss);
									rsq_tv.setTextColor(getResources().getColor(R.color.bas_color));
								}
								
								if (!(","+basStr1).contains(",8,")) {
									nq_iv.setBackgroundResource(R.drawable.nuanqi2);
									SpannableString ss = new SpannableString(
											"暖气"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 2,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									nq_tv.setText(ss);
									nq_tv.setTextColor(getResources().getColor(R.color.bas_color));
								}
								
								if (!(","+basStr1).contains(",14,")) {
									fdm_iv.setBackgroundResource(R.drawable.fangdaomen2);
									SpannableString ss = new SpannableString(
											"防盗门"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 3,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									fdm_tv.setText(ss);
									fdm_tv.setTextColor(getResources().getColor(R.color.bas_color));
								}
								
								if (!(","+basStr1).contains(",25,")) {
									kd_iv.setBackgroundResource(R.drawable.kuangdai2);
									SpannableString ss = new SpannableString(
											"宽带"); // 设置中划线
									ss.setSpan(new StrikethroughSpan(), 0, 2,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									kd_tv.setText(ss);
									kd_tv.setTextColor(getResources().getColor(R.color.bas_color));
								}
							}
						}else {
							updateFailedView(true);
							showToast(dto.message);
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 将bitmap保存到sd卡中
	 * 
	 * @param bmp
	 */
	private File saveWaterMarkBitmap(Bitmap bmp) {
		// 建立个文件,暂时判断不存在后建立,存在后直接写入
		File file=null;
		// 判断sd卡是否可用
		if (!ExistSDCard()) {
			// Writing needs mounted external storage with at least 10 MB free; otherwise a toast
			// is shown and null is returned.
			showToast("sd卡不可用！");
		} else if (getSDFreeSize() < 10) {
			showToast("sd卡空间不足!");
		} else {
			// 获取路径
			file = new File(android.os.Environment.getExternalStorageDirectory()+"/扫描二维码添加快租公众账号.jpg");
			FileOutputStream fos = null;
			try {
				// Every picture uses the same fixed file name, so each call overwrites the
				// previous image. Compression runs as JPEG at quality 100.
				if(!file.exists()) file.createNewFile();
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// flush and close run in finally, so the stream is released even when compress
				// throws; an error on close is ignored.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
						fos = null;
					} catch (IOException e) {
						fos = null;
					}
				}
			}
		}
		// Non-null whenever the storage checks passed, even if writing threw, because exceptions
		// are only printed.
		return file;
	}
	
	/**
	 * 判断是否有外部存储设备sdcard
	 * 
	 * @return true | false
	 */
	private boolean ExistSDCard() {
		// True only for MEDIA_MOUNTED; any other storage state counts as unavailable.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * SD卡 剩余内存
	 * 
	 * @return
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = android.os.Environment.getExternalStorageDirectory();
		// Free space in whole megabytes, rounded down. For example, 5120 free blocks of 4096 bytes
		// give 20971520 bytes, which is 20 MB. Both factors are longs, so the product does not
		// overflow int.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}
	
	/**
	 * 跳到登录页面
	 */
	private void goLogin() {
		// Shows a two-button prompt whose buttons carry the DialogCommon in their tag, so each
		// listener can close it. Confirm opens the login screen with flag 1 and REQUEST_LOGIN.
		StringUtil.showDialog2(this, "您当前还未登录，请先登录后使用此功能",
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon)v.getTag();
						dialog.dismiss();
						startActivityForResult(new Intent(mContext,UserLoginActivity.class).putExtra("flag", 1), REQUEST_LOGIN);
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogCommon dialog=(DialogCommon)v.getTag();
						dialog.dismiss();
					}
				});
	}

	//=============初始化数据==============
	private void initData(){
		//房屋图片信息
		img1.setUrlList(dto.housePics, imageLoader, options);
		// initData runs only from refresh after a successful load, so dto and all its nested infos
		// and lists are expected to be present.
		img1.start(600000);
		//单击事件：跳转到详情页面
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,Fragment1ContentPicActivity.class);
				it.putExtra("source", "0");
				it.putExtra("dto",dto);
				System.out.println("======++++++========"+String.valueOf(dto));
				startActivity(it);
			}
		});
		//租金
		tv2.setText(dto.price+"元/月");
		//浏览次数
		tv3.setText(dto.viewCount+"次");
		
		//属性结构
		String structureContent="";
		// Builds the layout label, e.g. structureRoom '2', structureHall '1' and an empty
		// structureToilet give '2室1厅0卫'; parseInt drops leading zeros, so '02' shows as 2. The
		// decoration, rent type and pay type codes below are 1-based indexes into their Constant
		// arrays, and decoration also treats the text 'null' as missing.
		if(!TextUtils.isEmpty(dto.structureRoom)){
			structureContent += Integer.parseInt(dto.structureRoom)+"室";
		}else structureContent += "0室";
		if(!TextUtils.isEmpty(dto.structureHall)){
			structureContent += Integer.parseInt(dto.structureHall)+"厅";
		}else structureContent += "0厅";
		if(!TextUtils.isEmpty(dto.structureToilet)){
			structureContent += Integer.parseInt(dto.structureToilet)+"卫";
		}else structureContent += "0卫";
		tv4.setText(structureContent);
		
		//面积
		tv5.setText(dto.area+"㎡");
		
		//装修程度
		if(!TextUtils.isEmpty(dto.decoration)&&!"null".equals(dto.decoration)) tv6.setText(Constant.decorationArray[Integer.parseInt(dto.decoration)-1]);
		else tv6.setText("未知");
		
		//租赁类型
		if(!TextUtils.isEmpty(dto.rentType)) tv7.setText(Constant.rentTypeArray[Integer.parseInt(dto.rentType)-1]);
		else tv7.setText("未知");
		
		//楼层
		tv8.setText(String.format("%s/%s层",dto.topFloor,dto.houseFloor));
		
		//付款方式
		if(!TextUtils.isEmpty(dto.payType)) tv9.setText(String.format("（%s）",Constant.payTypeArray[Integer.parseInt(dto.payType)-1]));
		else tv9.setText("未知");
		
		//地址
		LogUtil.e("dto.regionName --> "+dto.regionName);
		LogUtil.e("dto.comunityName --> "+dto.comunityName);
		// Address line made of region and community, separated by a space.
		addressTv1.setText(dto.regionName+" "+dto.comunityName);
		
		//图片
		String picAdress = null;
		
		// The preview photo is the first picture of the first non-empty list, checked in the order
		// house, room, hall, kitchen, toilet. If all lists are empty, no photo is shown.
		if(dto.houseInfo.housePics.size()>0){
			picAdress = dto.houseInfo.housePics.get(0);
		}else if(dto.roomInfo.housePics.size()>0){
			picAdress = dto.roomInfo.housePics.get(0);
		}else if(dto.hallInfo.housePics.size()>0){
			picAdress = dto.hallInfo.housePics.get(0);
		}else if(dto.kitchenInfo.housePics.size()>0){
			picAdress = dto.kitchenInfo.housePics.get(0);
		}else if(dto.toiletInfo.housePics.size()>0){
			picAdress = dto.toiletInfo.housePics.get(0);
		}
		if(!TextUtils.isEmpty(picAdress)){
			imageLoader.displayImage(picAdress, picImg1, options);
			// The same picture is also loaded as a bitmap; once it arrives, saveWaterMarkBitmap
			// writes it to external storage. The returned file is not used.
			imageLoader.loadImage(picAdress, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, final View view, Bitmap bmp) {
                	if(bmp!=null){
                		saveWaterMarkBitmap(bmp);
                	}
                }
			});
		}
		//房租自述
		if(!TextUtils.isEmpty(dto.selfCost)){
			// Self-described cost codes go four per row: i%4 picks the column, and 0 inflates a
			// new row. Codes are 1-based indexes into Constant.selfArray.
			View view=null;
			String[] selfArray=dto.selfCost.split(",");
			for(int i=0;i<selfArray.length;i++){
				int pos=i%4;
				if(pos==0){
					view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_content_self_item, null);
					((TextView) view.findViewById(R.id.tv1)).setText(Constant.selfArray[Integer.parseInt(selfArray[i])-1]);
					view.findViewById(R.id.tv1).setVisibility(View.VISIBLE);
					selfLayout2.addView(view);
				}else if(pos==1){
					((TextView) view.findViewById(R.id.tv2)).setText(Constant.selfArray[Integer.parseInt(selfArray[i])-1]);
					view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
				}else if(pos==2){
					((TextView) view.findViewById(R.id.tv3)).setText(Constant.selfArray[Integer.parseInt(selfArray[i])-1]);
					view.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
				}else if(pos==3){
					((TextView) view.findViewById(R.id.tv4)).setText(Constant.selfArray[Integer.parseInt(selfArray[i])-1]);
					view.findViewById(R.id.tv4).setVisibility(View.VISIBLE);
				}
			}
			selfLayout1.setVisibility(View.VISIBLE);
		}else{
			selfLayout1.setVisibility(View.GONE);
		}
		
		//房间优点 ：dto.houseMerit，缺点：dto.houseDefect
		if(dto.houseMerit.size()!=0||dto.houseDefect.size()!=0){
			View view=null;
			List<UserDto> list=new ArrayList<UserDto>();
			for (String str: dto.houseMerit) {
				UserDto uDto=new UserDto();
				uDto.message=str;
				uDto.result="0";
				list.add(uDto);
			}
			for (String str: dto.houseDefect) {
				UserDto uDto=new UserDto();
				uDto.message=str;
				uDto.result="1";
				list.add(uDto);
			}
			for(int i=0;i<list.size();i++){
				int pos=i%3;
				UserDto uDto=list.get(i);
				if(pos==0){
					view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_content_merit_item, null);
					((TextView) view.findViewById(R.id.tv1)).setText(uDto.message);
					if("0".equals(uDto.result)) ((TextView) view.findViewById(R.id.tv1)).setBackgroundResource(R.drawable.fragment1_content_text_bg);
					else ((TextView) view.findViewById(R.id.tv1)).setBackgroundResource(R.drawable.fragment1_content_text_bg3);
					view.findViewById(R.id.tv1).setVisibility(View.VISIBLE);
					meritLayout2.addView(view);
				}else if(pos==1){
					((TextView) view.findViewById(R.id.tv2)).setText(uDto.message);
					if("0".equals(uDto.result)) ((TextView) view.findViewById(R.id.tv2)).setBackgroundResource(R.drawable.fragment1_content_text_bg);
					else ((TextView) view.findViewById(R.id.tv2)).setBackgroundResource(R.drawable.fragment1_content_text_bg3);
					view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
				}else if(pos==2){
					((TextView) view.findViewById(R.id.tv3)).setText(uDto.message);
					if("0".equals(uDto.result)) ((TextView) view.findViewById(R.id.tv3)).setBackgroundResource(R.drawable.fragment1_content_text_bg);
					else ((TextView) view.findViewById(R.id.tv3)).setBackgroundResource(R.drawable.fragment1_content_text_bg3);
					view.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
				}
			}
			meritLayout1.setVisibility(View.VISIBLE);
		}else{
			meritLayout1.setVisibility(View.GONE);
		}

		
		//dto.houseOwner 列表
		if(dto.houseOwner.size()!=0){
			View view=null;
			for(int i=0;i<dto.houseOwner.size();i++){
				int pos=i%2;
				String c=dto.houseOwner.get(i);
				if(pos==0){
					view=LayoutInflater.from(mContext).inflate(R.layout.layout_frame1_content_owner_item, null);
					((TextView) view.findViewById(R.id.tv1)).setText(c);
					view.findViewById(R.id.tv1).setVisibility(View.VISIBLE);
					ownerLayout2.addView(view);
				}else if(pos==1){
					((TextView) view.findViewById(R.id.tv2)).setText(c);
					view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
				}
			}
			ownerLayout1.setVisibility(View.VISIBLE);
		}else{
			ownerLayout1.setVisibility(View.GONE);
		}
		
		//房间评论
		updateCommentView();
		layout.setVisibility(View.VISIBLE);
		// The icon starts as not saved and switches to saved if any stored collection entry has
		// the same house id.
		collectionImg.setImageResource(R.drawable.left_fragment_icon2);
		collectionImg.setTag("0");
		collectionImg.setVisibility(View.VISIBLE);
		collectionImg.setOnClickListener(this);
		List<HouseDto> in = db.selectCollectionList();
		for (HouseDto house2 : in) {
			if(house2.houseId.equals(houseId)){//已收藏
				collectionImg.setImageResource(R.drawable.left_fragment_icon3);
				collectionImg.setTag("1");
			}
		}
		
		LogUtil.e("dto.isApply:"+dto.isApply);
		// Applying is blocked when the user has already applied or when isValid is '2': the button
		// turns transparent, gets a new label and stops taking clicks. Otherwise btn1 keeps its
		// layout state.
		if(dto.isApply){
			btn1.setBackgroundResource(R.color.touming);
			btn1.setText("您已申请");
			btn1.setClickable(false);
		}else if(dto.isValid.equals("2")){
			btn1.setBackgroundResource(R.color.touming);
			btn1.setText("已出租");
			btn1.setClickable(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning activity result first checks dto; a null dto shows a data-error toast.
		if(null==dto){
			showToast("数据异常");
		}else{
			if(null!=data&&!StringUtil.isEmpty(data.getStringExtra("result"))){
			}
		}
	}
	
	/**
	 * Shows the failure view with its retry button when state is true, and hides it otherwise.
	 */
	public void updateFailedView(boolean state) {
		failedView.setVisibility(state?View.VISIBLE:View.GONE);
	}
	
	private void updateCommentView(){
		// The header shows the total count, but only the first comment in the list is previewed;
		// after COM_COMMENT that is the newest one. post_time is parsed as a long for
		// DateUtil.getTime, and the phone number stands in when there is no nickname.
		LogUtil.e("dto.commentList.size():"+dto.commentList.size());
		tv10.setText(String.format("租房咨询  (%s)",dto.commentList.size()));
		if(dto.commentList.size()>0){
			CommentDto cDto=dto.commentList.get(0);
			LogUtil.e("cDto:"+cDto);
			if(!TextUtils.isEmpty(cDto.post_time)) tv11.setText(DateUtil.getTime(Long.parseLong(cDto.post_time)));
			if(!StringUtil.isEmpty(cDto.nickname)){
				tv12.setText(cDto.nickname);
			}else{
				tv12.setText(cDto.phoneNumber);
			}
			tv13.setText(cDto.question);
			tv14.setText(cDto.replyContent);
			commentLayout.setVisibility(View.VISIBLE);
		}else commentLayout.setVisibility(View.GONE);
	}
	
	//=========创建广播接收==========
	private BroadcastReceiver mainInfoReceiver;
	
	/**
	 * Keeps the page current after the order or comment screens finish, by updating it in place
	 * without a new request.
	 */
	private void initRegisterReceiver() {
		mainInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals(COM_ORDER)){
					LogUtil.e("COM_ORDER");
					// Set just before the check, so the button is always disabled on this action.
					dto.isApply=true;
					if(dto.isApply){
						btn1.setBackgroundResource(R.color.touming);
						btn1.setText("您已申请");
						btn1.setClickable(false);
					}
				}else if(action.equals(COM_COMMENT)){
					CommentDto   cDto = (CommentDto) intent.getSerializableExtra("dto");
					// Putting the comment first makes it the one updateCommentView previews, and
					// raises the shown count by one.
					dto.commentList.add(0, cDto);
					updateCommentView();
				}
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(COM_ORDER);
		filter.addAction(COM_COMMENT);
		registerReceiver(mainInfoReceiver, filter);
	}
	//=========销毁广播==========
	private void unregisterReceiver(){
		// The null check covers the early exit in onCreate, where the receiver is never
		// registered.
		if(mainInfoReceiver!=null) this.unregisterReceiver(mainInfoReceiver);
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before super.onDestroy, so no broadcast reaches this page while
		// it is being torn down.
		unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // Ends the analytics session opened in onResume.
        TCAgent.onPause(this);
	}
}

/*
 * Shows the detail page of one house listing from a HouseDto passed in the launching Intent.
 * initViews binds the views and prepares the shared image loader, and initData then fills the
 * sections: house photos, four room sections with name, area, orientation, an amenity grid in rows
 * of four and photos, and an HTML description parsed on a worker thread. The buttons lead to the
 * application screen or to the comparison list. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy marks the listing as applied while the page is open, and onResume and
 * onPause forward to TCAgent.
 */
package com.kz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kz.dto.HouseDto;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.XMLReader;

/**
 * 图集
 *
 */

public class Fragment1ContentPicActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Section containers: 1 holds the house photos, 2 to 5 hold the bedroom, living room, kitchen
     * and toilet, and 6 holds the description. initData hides 1 to 5 with GONE when their data is
     * missing, but hides 6 with INVISIBLE, which keeps its space.
     */
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6;
    
    /**
     * pLayout is the page root and is shown only at the end of initData. view holds the item
     * inflated last; the amenity loops depend on it surviving between iterations, because cells 2
     * to 4 of a row are written into the row inflated at the previous multiple of four.
     */
    private View pLayout,view;
    
    /**
     * btn1 opens the application screen, btn2 only swaps itself for btn3, and btn3 adds the
     * listing to the comparison list.
     */
    private Button btn1,btn2,btn3;
    
    /**
     * Read once in initData. Every section, onClick and the receiver read it, and the receiver
     * also sets its isApply flag.
     */
    private HouseDto dto;
    private String source;
    
    private ImageViewTouch img1;
    private TextView layout1Tv1;
    
    private LinearLayout layout1PicLayout;//房间
    
    /**
     * For each room section, Tv1 shows the name, Tv2 the area with a square-metre suffix, Tv3 the
     * orientation text, HoldLayout receives the amenity rows and PicLayout receives one image item
     * per photo URL.
     */
    private TextView layout2Tv1,layout2Tv2,layout2Tv3;
    private LinearLayout layout2HoldLayout,layout2PicLayout;
    
    private TextView layout3Tv1,layout3Tv2,layout3Tv3;
    private LinearLayout layout3HoldLayout,layout3PicLayout;
    
    private TextView layout4Tv1,layout4Tv2,layout4Tv3;
    private LinearLayout layout4HoldLayout,layout4PicLayout;
    
    private TextView layout5Tv1,layout5Tv2,layout5Tv3;
    private LinearLayout layout5HoldLayout,layout5PicLayout;
    
    /**
     * Receives the parsed description, which is set from the worker thread via runOnUiThread.
     */
    private TextView layout6Tv2;
    
    /**
     * 广播Action
     */
    public static final String COM_ORDER = "com.kz.order.success.pic";
    
    /**
     * The loader is a process-wide singleton; options is passed to every displayImage call in this
     * class.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame1_content_pic);
        // Views and the loader must exist before initData writes into them, and the receiver is
        // registered only after dto has been loaded, because onReceive dereferences it.
        initViews();
        initData();
        initRegisterReceiver();
        // Slides the page in from the right while the previous page stays still.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }
    
    private void initViews(){
        
        pLayout = findViewById(R.id.p_layout1);
        //子布局
        layout1 = (LinearLayout)findViewById(R.id.layout1);
        layout2 = (LinearLayout)findViewById(R.id.layout2);
        layout3 = (LinearLayout)findViewById(R.id.layout3);
        layout4 = (LinearLayout)findViewById(R.id.layout4);
        layout5 = (LinearLayout)findViewById(R.id.layout5);
        layout6 = (LinearLayout)findViewById(R.id.layout6);
      
        //房间信息
        layout1Tv1 = (TextView)findViewById(R.id.layout1_tv1);
        layout1PicLayout = (LinearLayout)findViewById(R.id.layout1_pic_layout);
     
        
        //卧室
        layout2Tv1 = (TextView)findViewById(R.id.layout2_tv1);
        layout2Tv2 = (TextView)findViewById(R.id.layout2_tv2);
        layout2Tv3 = (TextView)findViewById(R.id.layout2_tv3);
        layout2HoldLayout = (LinearLayout)findViewById(R.id.layout2_hold_layout);
        layout2PicLayout = (LinearLayout)findViewById(R.id.layout2_pic_layout);
     
      
        //客厅
        layout3Tv1 = (TextView)findViewById(R.id.layout3_tv1);
        layout3Tv2 = (TextView)findViewById(R.id.layout3_tv2);
        layout3Tv3 = (TextView)findViewById(R.id.layout3_tv3);
        layout3HoldLayout = (LinearLayout)findViewById(R.id.layout3_hold_layout);
        layout3PicLayout = (LinearLayout)findViewById(R.id.layout3_pic_layout);
       
        
        //厨房
        layout4Tv1 = (TextView)findViewById(R.id.layout4_tv1);
        layout4Tv2 = (TextView)findViewById(R.id.layout4_tv2);
        layout4Tv3 = (TextView)findViewById(R.id.layout4_tv3);
        layout4HoldLayout = (LinearLayout)findViewById(R.id.layout4_hold_layout);
        layout4PicLayout = (LinearLayout)findViewById(R.id.layout4_pic_layout);
       
        
        //洗手间
        layout5Tv1 = (TextView)findViewById(R.id.layout5_tv1);
        layout5Tv2 = (TextView)findViewById(R.id.layout5_tv2);
        layout5Tv3 = (TextView)findViewById(R.id.layout5_tv3);
        layout5HoldLayout = (LinearLayout)findViewById(R.id.layout5_hold_layout);
        layout5PicLayout = (LinearLayout)findViewById(R.id.layout5_pic_layout);
      
       
        layout6Tv2 = (TextView)findViewById(R.id.layout6_tv2);
        
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        
        
        options = Options.getListOptions1();
        imageLoader = ImageLoader.getInstance();
        // Configures the singleton only on its first use in the process, so a loader that is
        // already configured is left as it is; this must happen before initData calls
        // displayImage.
        if(!imageLoader.isInited()){
            Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
        }
        
    }
    
    /**
     * Shared by all four room sections; each section overwrites it before building its own grid.
     */
    private String[] holdArray;
    
    private void initData(){
        
        //获取传入数据
        Intent it = getIntent();
        source = it.getStringExtra("source");
        // The dto extra is required: dto, its houseInfo, roomInfo, hallInfo, kitchenInfo and
        // toiletInfo, and each housePics list are dereferenced without null checks.
        dto = (HouseDto)it.getSerializableExtra("dto");

        //标题
        TextView tvHeadTitle = (TextView)findViewById(R.id.head_layout_text);
        tvHeadTitle.setText(dto.houseName);   
     
        //房间
        if(dto.houseInfo.housePics.size()!=0){
            for (int i = 0; i < dto.houseInfo.housePics.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_frame1_content_item_img, null);
                
                ImageView img = (ImageView)view.findViewById(R.id.img);
                imageLoader.displayImage(dto.houseInfo.housePics.get(i), img, options);
                layout1PicLayout.addView(view);
              
            }
            layout1.setVisibility(View.VISIBLE);
        }else{
            layout1.setVisibility(View.GONE);
        }
       
        //卧室
        if(TextUtils.isEmpty(dto.roomInfo.houseName)|| TextUtils.isEmpty(dto.roomInfo.area)){
            layout2.setVisibility(View.GONE);
        }else{
            layout2Tv1.setText(dto.roomInfo.houseName);
            layout2Tv2.setText(dto.roomInfo.area+"㎡");
            
            if(!TextUtils.isEmpty(dto.roomInfo.towards)){
                // towards is a 1-based index, so "1" shows towardsArray2[0]. A non-numeric value
                // throws NumberFormatException and a value outside the array throws
                // ArrayIndexOutOfBoundsException, both uncaught here.
                layout2Tv3.setText(Constant.towardsArray2[Integer.parseInt(dto.roomInfo.towards)-1]);
            }else{
                layout2Tv3.setText("未知");
            }
            
            if(!TextUtils.isEmpty(dto.roomInfo.houseHold)){
                System.out.println("======卧室====="+"  "+dto.roomInfo.houseHold);
                // houseHold is a comma-separated list of 1-based indexes into
                // Constant.contentArray, for example "3,5" shows contentArray[2] and
                // contentArray[4].
                holdArray = dto.roomInfo.houseHold.split(",");
                // At most 28 ids, that is seven full rows of four, are drawn; a longer list hides
                // the whole grid instead of truncating it.
                if(holdArray.length<=28){
                    for (int i = 0; i < holdArray.length; i++) {
                        // The position in the row comes from i mod 4. For "3,5,7,9,2": i=0
                        // inflates row one and fills tv1 with contentArray[2], i=1 to 3 fill tv2
                        // to tv4 of that same row, and i=4 inflates row two and fills its tv1 with
                        // contentArray[1].
                        int index = i%4;
                        if(index==0){
                            view = LayoutInflater.from(mContext).inflate(
                                    R.layout.layout_frame1_content_item, null);
                           
                            TextView tv = (TextView)view.findViewById(R.id.tv1);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            // Only cells that receive an id are made visible here, so a last row
                            // with fewer than four ids shows only those cells.
                            view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            layout2HoldLayout.addView(view);
                        }else if(index==1){
                            TextView tv = (TextView)view.findViewById(R.id.tv2);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                        }else if(index==2){
                            TextView tv = (TextView)view.findViewById(R.id.tv3);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                        }else if(index==3){
                            TextView tv = (TextView)view.findViewById(R.id.tv4);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                        }
            
                    }
                    layout2HoldLayout.setVisibility(View.VISIBLE);
                }else{
                    layout2HoldLayout.setVisibility(View.GONE);
                }
            }else{
                layout2HoldLayout.setVisibility(View.GONE);
            }
           
            // Room photos are added whether or not the amenity grid is shown; an empty list adds
            // nothing and leaves the container empty.
            for (int i = 0; i < dto.roomInfo.housePics.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_frame1_content_item_img, null);
                
                ImageView img = (ImageView)view.findViewById(R.id.img);
                imageLoader.displayImage(dto.roomInfo.housePics.get(i), img, options);
                LogUtil.e("url:"+dto.roomInfo.housePics.get(i));
                layout2PicLayout.addView(view);
              
            }

        }
     
        //客厅
        if(TextUtils.isEmpty(dto.hallInfo.houseName)|| TextUtils.isEmpty(dto.hallInfo.area)){
            layout3.setVisibility(View.GONE);
        }else{
        	if(!TextUtils.isEmpty(dto.hallInfo.houseName)){
        		   layout3Tv1.setText(dto.hallInfo.houseName);
        	}
       
            // The area is shown as given with a square-metre suffix appended, for example "15"
            // becomes 15㎡.
            layout3Tv2.setText(dto.hallInfo.area+"㎡");
            if(!TextUtils.isEmpty(dto.hallInfo.towards)){
                layout3Tv3.setText(Constant.towardsArray2[Integer.parseInt(dto.hallInfo.towards)-1]);
            }else{
                layout3Tv3.setText("未知");
            }
            if(!TextUtils.isEmpty(dto.hallInfo.houseHold)){
                System.out.println("======客厅dd====="+"  "+dto.hallInfo.houseHold);
                holdArray = dto.hallInfo.houseHold.split(",");
                if(holdArray.length<=28){
                    for (int i = 0; i < holdArray.length; i++) {
                        // Same row-of-four layout as the bedroom grid, added to layout3HoldLayout.
                        int index = i%4;
                        if(index==0){
                            view = LayoutInflater.from(mContext).inflate(
                                    R.layout.layout_frame1_content_item, null);
                           
                            TextView tv = (TextView)view.findViewById(R.id.tv1);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            layout3HoldLayout.addView(view);
                        }else if(index==1){
                            TextView tv = (TextView)view.findViewById(R.id.tv2);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                        }else if(index==2){
                            TextView tv = (TextView)view.findViewById(R.id.tv3);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                        }else if(index==3){
                            TextView tv = (TextView)view.findViewById(R.id.tv4);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                        }
                    }
                    layout3HoldLayout.setVisibility(View.VISIBLE);
                }else{
                    layout3HoldLayout.setVisibility(View.GONE);
                }
            }else{
                layout3HoldLayout.setVisibility(View.GONE);
            }
         
            // Living room photos are added even when the amenity grid is hidden.
            for (int i = 0; i < dto.hallInfo.housePics.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_frame1_content_item_img, null);
                ImageView img = (ImageView)view.findViewById(R.id.img);
                LogUtil.e("url:"+dto.hallInfo.housePics.get(i));
                imageLoader.displayImage(dto.hallInfo.housePics.get(i), img, options);
                layout3PicLayout.addView(view);
              
            }
            
        }
        
        //厨房
        if(TextUtils.isEmpty(dto.kitchenInfo.houseName)|| TextUtils.isEmpty(dto.kitchenInfo.area)){
            layout4.setVisibility(View.GONE);
        }else{
            layout4Tv1.setText(dto.kitchenInfo.houseName);
            layout4Tv2.setText(dto.kitchenInfo.area+"㎡");
            if(!TextUtils.isEmpty(dto.kitchenInfo.towards)){
                layout4Tv3.setText(Constant.towardsArray2[Integer.parseInt(dto.kitchenInfo.towards)-1]);
            }else{
                layout4Tv3.setText("未知");
            }
            if(!TextUtils.isEmpty(dto.kitchenInfo.houseHold)){
                System.out.println("======厨房====="+"  "+dto.kitchenInfo.houseHold);
                holdArray = dto.kitchenInfo.houseHold.split(",");
                if(holdArray.length<=28){
                    for (int i = 0; i < holdArray.length; i++) {
                        // Same row-of-four layout, added to layout4HoldLayout.
                        int index = i%4;
                        if(index==0){
                            view = LayoutInflater.from(mContext).inflate(
                                    R.layout.layout_frame1_content_item, null);
                           
                            TextView tv = (TextView)view.findViewById(R.id.tv1);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            layout4HoldLayout.addView(view);
                        }else if(index==1){
                            TextView tv = (TextView)view.findViewById(R.id.tv2);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                        }else if(index==2){
                            TextView tv = (TextView)view.findViewById(R.id.tv3);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                        }else if(index==3){
                            TextView tv = (TextView)view.findViewById(R.id.tv4);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                        }
                    }
                    layout4HoldLayout.setVisibility(View.VISIBLE);
                }else{
                    layout4HoldLayout.setVisibility(View.GONE);
                }
            }else{
                layout4HoldLayout.setVisibility(View.GONE);
            }
           
            // Kitchen photos, one inflated image item per URL.
            for (int i = 0; i < dto.kitchenInfo.housePics.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_frame1_content_item_img, null);
                ImageView img = (ImageView)view.findViewById(R.id.img);
                LogUtil.e("url:"+dto.kitchenInfo.housePics.get(i));
                imageLoader.displayImage(dto.kitchenInfo.housePics.get(i), img, options);
                layout4PicLayout.addView(view);
            }
        }
        
        //洗手间
        if(TextUtils.isEmpty(dto.toiletInfo.houseName)|| TextUtils.isEmpty(dto.toiletInfo.area)){
            layout5.setVisibility(View.GONE);
        }else{
            layout5Tv1.setText(dto.toiletInfo.houseName);
            layout5Tv2.setText(dto.toiletInfo.area+"㎡");
            System.out.println("dfdfdfdf========================="+dto.toiletInfo.towards);
            if(!TextUtils.isEmpty(dto.toiletInfo.towards)){
                layout5Tv3.setText(Constant.towardsArray2[Integer.parseInt(dto.toiletInfo.towards)-1]);
            }else{
                layout5Tv3.setText("未知");
            }
            if(!TextUtils.isEmpty(dto.toiletInfo.houseHold)){
                holdArray = dto.toiletInfo.houseHold.split(",");
                if(holdArray.length<=28){
                    for (int i = 0; i < holdArray.length; i++) {
                        // Same row-of-four layout, added to layout5HoldLayout.
                        int index = i%4;
                        if(index==0){
                            view = LayoutInflater.from(mContext).inflate(
                                    R.layout.layout_frame1_content_item, null);
                           
                            TextView tv = (TextView)view.findViewById(R.id.tv1);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            layout5HoldLayout.addView(view);
                        }else if(index==1){
                            TextView tv = (TextView)view.findViewById(R.id.tv2);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                        }else if(index==2){
                            TextView tv = (TextView)view.findViewById(R.id.tv3);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                        }else if(index==3){
                            TextView tv = (TextView)view.findViewById(R.id.tv4);
                            tv.setText(Constant.contentArray[Integer.parseInt(holdArray[i])-1]);
                            view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                        }
                    }
                    layout5HoldLayout.setVisibility(View.VISIBLE);
                }else{
                    layout5HoldLayout.setVisibility(View.GONE);
                }
            }else{
                layout5HoldLayout.setVisibility(View.GONE);
            }
           
            // Toilet photos, one inflated image item per URL.
            for (int i = 0; i < dto.toiletInfo.housePics.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_frame1_content_item_img, null);
                
                ImageView img = (ImageView)view.findViewById(R.id.img);
                LogUtil.e("url:"+dto.toiletInfo.housePics.get(i));
                imageLoader.displayImage(dto.toiletInfo.housePics.get(i), img, options);
                layout5PicLayout.addView(view);
            }
        }

        //其他
        if(TextUtils.isEmpty(dto.houseDesc)||"null".equals(dto.houseDesc)){
            layout6.setVisibility(View.INVISIBLE);
        }else{
            // The description's images are fetched over the network, so it is parsed on its own
            // thread and shown on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks until every image in the description has been downloaded, which is
                    // why this runs off the main thread.
                    final CharSequence str = html2String(dto.houseDesc);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty parse result, such as markup that yields no text, shows 暂无
                            // instead of a blank area.
                            if(TextUtils.isEmpty(str)){
                                layout6Tv2.setText("暂无");
                            }else{
                                layout6Tv2.setText(str);
                            }
                        }
                    });
                }
            }).start();
            // The section becomes visible at once, and its text appears when the worker thread
            // posts it.
            layout6.setVisibility(View.VISIBLE);
        }
        
        // isApply takes precedence: an applied listing always shows 您已申请, and a non-applied one
        // with isValid "2" shows 已出租. Either way btn1 turns transparent and stops taking clicks.
        // isValid must be non-null whenever isApply is false.
        if(dto.isApply){
            btn1.setBackgroundResource(R.color.touming);
            btn1.setText("您已申请");
            btn1.setClickable(false);
        }else if(dto.isValid.equals("2")){
            btn1.setBackgroundResource(R.color.touming);
            btn1.setText("已出租");
            btn1.setClickable(false);
        }
        
        // The root appears only after all sections have been filled, except the description text,
        // which arrives later.
        pLayout.setVisibility(View.VISIBLE);
        
        
        
    }

    @Override
    public void onClick(View v) {
        
        LogUtil.e("dto.result:"+dto.result);
        
        if(v==btn1){//申请
            if(dto!=null){
                // The order screen receives the whole dto as a Serializable extra together with
                // source "0".
                Intent it = new Intent(mContext, Fragment1OrderActivity.class);
                it.putExtra("source", "0");
                it.putExtra("dto", dto);
                startActivity(it);
            }else{
                showToast("服务器数据异常...");
            }
        }else if(v==btn2){//显示比较按钮
            // Comparing takes two taps: the first only reveals btn3, and the second performs the
            // add.
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.VISIBLE);
        }else if(v==btn3){//加入比较
            if (dto == null) {
                showToast("服务器数据异常...");
                return;
            }
            // db comes from BaseActivity. The listing is stored first, and the comparison screen
            // is then opened with its houseId.
            db.insertCompareInfo(dto);
            startActivity(new Intent(mContext, Fragment1CompareActivity.class)
                    .putExtra("id", dto.houseId));
        }
        
    }
    
   //接受的广播
    private BroadcastReceiver mainInfoReceiver;
    
    private void initRegisterReceiver(){
        // On a COM_ORDER broadcast the listing is marked applied and btn1 gets the same look as in
        // initData, so the page reflects an application without reloading.
        mainInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                String action = i.getAction();
                if (action.equals(COM_ORDER)) {
                    dto.isApply = true;
                    if(dto.isApply){
                        btn1.setBackgroundResource(R.color.touming);
                        btn1.setText("您已申请");
                        btn1.setClickable(false);
                    }
                }
            }
        };
        IntentFilter i = new IntentFilter();
        i.addAction(COM_ORDER);
        // Registered for the whole life of the activity, so broadcasts arrive even while it is in
        // the background; the matching unregister is in onDestroy.
        registerReceiver(mainInfoReceiver, i);
    }
    
    /**
     * A no-argument overload that delegates to Activity.unregisterReceiver(BroadcastReceiver). It
     * must run exactly once per registration, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterReceiver(){
        unregisterReceiver(mainInfoReceiver);
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no broadcast reaches a destroyed page.
        unregisterReceiver();
        super.onDestroy();
    }
    
    
    /**
     * Converts the description HTML to styled text. img tags are resolved by downloading each
     * image over HTTP, and text inside mytag elements is coloured green.
     */
    private CharSequence html2String(String html){
        
        Html.TagHandler tagHandler = new Html.TagHandler() {
            // Offset in the output where the most recent mytag opened; a nested mytag would
            // overwrite it before the outer one closes.
            int contentIndex = 0;
            
            @Override
            public void handleTag(boolean opening, String tag,
                                  Editable output, XMLReader xmlReader) {
                if ("mytag".equals(tag)) {
                    if (opening) {
                        // Remembers where the tagged text starts, since the handler is called once
                        // at the opening tag and once at the closing tag.
                        contentIndex = output.length();
                        try {
                            String xmlColor = (String) xmlReader
                                    .getProperty("color");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The tagged text spans from contentIndex to the current end. If the
                        // output was "ab" at the opening tag and "abcd" at the closing tag, "cd"
                        // is replaced by a green copy of itself.
                        int endIndex = output.length();
                        String str = output
                                .subSequence(contentIndex, endIndex).toString();
                        final SpannableString spanStr = new SpannableString(str);
                        spanStr.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
                                str.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        output.replace(contentIndex, endIndex, spanStr);
                    }
                }
                // Logs every tag the parser hands over, not only mytag.
                System.out.println("opening:" + opening + ",tag:" + tag
                        + ",output:" + output.toString());
            }
        };
        
        // Html.fromHtml calls this synchronously for each img tag, passing its src value as
        // source.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;
                // Each image gets its own client, which the finally block shuts down whether or
                // not the download succeeded.
                HttpClient client = new DefaultHttpClient();
                try {
                    
                    HttpGet httpGet = new HttpGet(source);
                    
                    HttpResponse response = client.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    d = new BitmapDrawable(bm);
                    // Every image is drawn at a fixed 200 by 300 pixel size, whatever the size of
                    // the downloaded bitmap.
                    d.setBounds(0, 0, 200, 300);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the connection and its stream.
                    client.getConnectionManager().shutdown();
                }
                
                // Any exception during the request or decoding leaves d null, and null is what
                // gets returned for that image.
                return d;
            }
        };
        // Parses the description with network images and green mytag spans. Every img tag makes a
        // blocking HTTP request inside this call, so it must not run on the main thread.
        return Html.fromHtml(html, imageGetter, tagHandler);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // The TCAgent calls stay paired with the activity lifecycle: onResume here, and onPause in
        // onPause below.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPause(this);
    }
}

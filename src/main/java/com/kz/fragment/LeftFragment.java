/*
 * Builds the side menu of the main screen. It shows the user's avatar, name, unread message count
 * and credit, the chosen city, and an owner checkbox, and it turns taps on the menu rows into
 * activity launches. State is read from the config items "uid", "owner" and "cityName" through the
 * DbSqliteService taken from MainActivity. A "uid" of "0" sends most taps to login, and "owner"
 * decides which rows are visible. onCreateView must run before the public update methods, because
 * it assigns every view and registers the COM_UPDATE_USER receiver that onDestroyView unregisters.
 */
package com.kz.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kz.activity.CouponActivity;
import com.kz.activity.Coupons_Activity;
import com.kz.activity.Fragment1CompareActivity;
import com.kz.activity.Left1UserCenterActivity;
import com.kz.activity.Left2AddCity;
import com.kz.activity.Left3MessageActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.Left5HouseActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;
import com.kz.activity.WebViewActivity;
import com.kz.dto.CouponsDto;
import com.kz.dto.UserDto;
import com.kz.service.DbSqliteService;
import com.kz.util.AppUtils;
import com.kz.util.IChangeFragment;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.util.StringUtil;
import com.kz.view.DialogCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

@SuppressLint("ValidFragment")
public class LeftFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * Broadcast action that makes the menu rebind user data; initRegisterReceiver listens for it
     * on mContext for as long as the view exists.
     */
    public static final String COM_UPDATE_USER = "com.kz.update.user";
    Handler handler = null;

    private View layout1,layout2,layout3,layout4,layout5,layout6,layout7,layout8,layout9,layout10;
    private TextView citytv,userTv;
    private TextView msgCountTv;
    private DbSqliteService db;

    private BroadcastReceiver mainInfoReceiver;

    /**
     * Request codes sent with startActivityForResult; onActivityResult pairs each one with the
     * RESPONE_* result codes below.
     */
    private static final int REQUEST_CIYT = 1;
    private static final int REQUEST_LOGIN = 3;

    /**
     * RESPONE_CITY also reopens the menu and refreshes city-based data on the main screen, while
     * RESPONE_CITY_OWNER only updates the city label.
     */
    public static final int RESPONE_CITY = 2;  //选择城市
    public static final int RESPONE_LOGIN = 4;  //用户登陆
    public static final int RESPONE_CITY_OWNER = 5;

    private IChangeFragment iChangeFragment;

    private String city;
    private UserDto userInfo;
    private ImageView userImg;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private SharedPreferences sp;

    /**
     * Last coupon read from preferences by the layout10 handler; it is passed on to
     * Coupons_Activity.
     */
    private CouponsDto dto;

    private Context mContext;
    private FragmentManager mFragmentManager;
    private TextView creditTv;
    private CheckBox cb1;

    public LeftFragment(){

    }

    /**
     * onCreateView takes mContext and db from the main screen again, as the system re-creates the
     * fragment through the empty constructor.
     */
    public LeftFragment(Context mContext,FragmentManager mFragmentManager,DbSqliteService db) {
        this.mContext = mContext;
        this.db = db;
        this.mFragmentManager = mFragmentManager;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both values come from the hosting activity, so the fragment must be attached to
        // MainActivity, or the cast throws ClassCastException.
        mContext = ((MainActivity) getActivity()).mContext;
        db = ((MainActivity) getActivity()).db;
        // Preference file whose "coupon_dto" entry the layout10 handler reads and, on a read
        // failure, removes.
        sp = mContext.getSharedPreferences("serchinfo_coupons", mContext.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.layout_main_left_listview, null);
        userImg = (ImageView) view.findViewById(R.id.left_frame_layout1_img);
        userTv = (TextView) view.findViewById(R.id.left_frame_layout1_tv);
        citytv = (TextView) view.findViewById(R.id.left_frame_layout2_tv);
        msgCountTv = (TextView) view.findViewById(R.id.left_frame_layout3_tv);
        creditTv = (TextView) view.findViewById(R.id.left_frame_layout6_tv);
        layout1 = view.findViewById(R.id.left_frame_layout1);
        layout2 = view.findViewById(R.id.left_frame_layout2);
        layout3 = view.findViewById(R.id.left_frame_layout3);
        layout4 = view.findViewById(R.id.left_frame_layout4);
        layout5 = view.findViewById(R.id.left_frame_layout5);
        layout6 = view.findViewById(R.id.left_frame_layout6);
        layout7 = view.findViewById(R.id.left_frame_layout7);
        layout8 = view.findViewById(R.id.left_frame_layout8);
        layout9 = view.findViewById(R.id.left_frame_layout9);
        layout10 = view.findViewById(R.id.left_frame_layout10);
        // The compare and coupon rows have their own listeners and skip the login check that
        // onClick applies.
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, Fragment1CompareActivity.class));
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "coupon_dto" holds a Base64 string of a serialized CouponsDto. If it is present,
                // Coupons_Activity opens with source "1". If it is absent, CouponActivity opens
                // with a toast. A value that cannot be read is dropped and taken as absent.
                String coupon_dto = sp.getString("coupon_dto", null);
                if (null != coupon_dto) {
                    try {
                        byte[] couponBytes = Base64.decode(coupon_dto.getBytes(), Base64.DEFAULT);
                        // 字节数组输入流
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                                couponBytes);
                        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                        dto = (CouponsDto) objectInputStream.readObject();
                        Intent it = new Intent(mContext, Coupons_Activity.class);
                        it.putExtra("source", "1");
                        it.putExtra("dto",dto);
                        startActivity(it);
                        objectInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sp.edit().remove("coupon_dto").commit();
                        startActivity(new Intent(mContext, CouponActivity.class));
                        Toast.makeText(mContext,"您还没有优惠券",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent it = new Intent(mContext, CouponActivity.class);
                    startActivity(it);
                    Toast.makeText(mContext,"您还没有优惠券",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The avatar and rows 2 to 8 share onClick, which tells them apart by reference and checks
        // login state.
        userImg.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);


        cb1 = (CheckBox) view.findViewById(R.id.cb1);
        // The initial state is set before the listener is attached, so restoring it does not write
        // to the config or refresh the main screen.
        cb1.setChecked(db.getConfigItem("owner").equals("1"));
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a login, turning owner mode off is refused. The box is re-checked and a
                // login prompt is shown. Because setChecked(true) changes the state, this listener
                // runs again with true and stores owner "1".
                if ("0".equals(db.getConfigItem("uid")) && !isChecked) {
                    LeftFragment.this.cb1.setChecked(true);
                    goLogin(false);
                } else {
                    // Stores the flag as "1" or "0", then reads it back so that this menu and the
                    // main screen's first page switch views from the same stored value.
                    LeftFragment.this.db.modifyConfigItem("owner", isChecked ? "1" : "0");
                    refreshUI(db.getConfigItem("owner"));
                    ((MainActivity) getActivity()).refreshFragment1(db.getConfigItem("owner"));
                }
            }
        });

        //--图片加载
        imageLoader = ImageLoader.getInstance();
        // The loader is configured only once per process; later menus reuse the shared instance.
        if(!imageLoader.isInited())
            Options.initImageLoaderConfiguration(ImageLoader.getInstance(), mContext);
        options = Options.getListOptions3();

        // Fills the city label from the stored "cityName" before any selection happens in this
        // session.
        updateCityInfo();

         Handler h = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateUserInfo();
            }
        };


        // First binding of user data; onResume and the COM_UPDATE_USER broadcast bind it again
        // later.
        updateUserInfo();

        // Must be paired with unregisterReceiver in onDestroyView, since a new receiver is
        // registered on each view creation.
        initRegisterReceiver();

        // Applies the stored owner flag to row visibility; values other than "0" or "1" leave the
        // layout as inflated.
        refreshUI(db.getConfigItem("owner"));

        return view;
    }

    @Override
    public void onResume() {

        updateUserInfo();

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.e("onCreateView");
        super.onActivityCreated(savedInstanceState);
    }

    public void setChangeFragmentListener(IChangeFragment listener){
        iChangeFragment = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Order matters: city and contact work for everyone, then a "uid" of "0" catches every
        // other tap before any per-row branch runs.
        if (v == layout2) {         //选择城市;

            goChooseCity();

        }else if(v == layout8){ //联系我们
            goPhone();
        }else if ("0".equals(db.getConfigItem("uid"))) {
            // A tap on the avatar opens login directly; any other row first asks for confirmation
            // (see goLogin).
            goLogin(v == userImg ? true:false);

        }else if(v == userImg){ //点击头像
            goUserCenter();

        }else if (v == layout3) {   //消息中心
            // Clears the badge before opening the message list; for example, updateMsgTv(0) hides
            // it because 0 is not greater than 0.
            updateMsgTv(0); //清除红点
            goMessageCenter();

        } else if (v == layout4) {  //我的订单

            goOrder();

        } else if (v == layout5) {  //我的房源

            goHouse();

        } else if (v == layout6) {  //积分

            goIntegral();

        }
    }

    private void goUserCenter(){
        Intent it = new Intent(mContext, Left1UserCenterActivity.class);
        startActivity(it);
    }

    private void goChooseCity(){
        Intent it = new Intent(mContext, Left2AddCity.class);
        // The picker gets source "3" for non-owners and "1" otherwise. The RESPONE_CITY /
        // RESPONE_CITY_OWNER result decides how much is refreshed when it returns.
        if("0".equals(db.getConfigItem("owner"))) {
            it.putExtra("source", "3");
        }else{
            it.putExtra("source", "1");
        }

        startActivityForResult(it, REQUEST_CIYT);
    }

    private void goMessageCenter(){
        Intent it = new Intent(mContext, Left3MessageActivity.class);
        it.putExtra("source", 0);
        startActivity(it);
    }

    /**
     * 我的订单
     */
    private void goOrder(){
        Intent it = new Intent(mContext, Left4OrderActivity.class);
        it.putExtra("source", 0);
        startActivity(it);
    }

    /**
     * 我的房源
     */
    private void goHouse(){
        Intent it = new Intent(mContext, Left5HouseActivity.class);
        it.putExtra("source", 0);
        startActivity(it);
    }

    /**
     * 我的积分
     */
    private void goIntegral(){
        Intent it = new Intent(mContext, WebViewActivity.class);
        it.putExtra("title", "我的积分");
        // The credit page address is built by appending the stored uid as the userId query
        // parameter, so the page is tied to the current login.
        it.putExtra("url", "http://203.0.113.10:8080/fastRental/app/user/toMyCredit?userId=" + db.getConfigItem("uid"));
        startActivity(it);
    }

    private void goPhone(){
        DialogCommon d = new DialogCommon(getActivity());
        d.setTitle("咨询投诉可拨打电话");
        d.setContent("400-0000-000");
        TextView contentTV = d.getcontentLayout();
        contentTV.setTextColor(getResources().getColor(R.color.app_text_color_d));
        contentTV.setTextSize(32.0F);  //设置大小
        d.setCancelable(true);
        d.setOkOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog buttons carry their DialogCommon in the view tag; both handlers
                // dismiss through it rather than through the local variable.
                DialogCommon dialog = (DialogCommon)v.getTag();
                dialog.dismiss();

                // ACTION_CALL dials immediately instead of opening the dialer, which needs the
                // CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000")));
            }
        });
        d.setCancleOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogCommon dialog = (DialogCommon)v.getTag();
                dialog.dismiss();
            }
        });
        d.show();
    }

    private void goLogin(boolean flag){
        // Both paths start UserLoginActivity with flag 0 under REQUEST_LOGIN, so a RESPONE_LOGIN
        // result rebinds the user data in onActivityResult.
        if (flag) {
            startActivityForResult(new Intent(mContext, UserLoginActivity.class).putExtra("flag", 0), REQUEST_LOGIN);
        } else {
            StringUtil.showDialog2(getActivity(), "您还没登录，前去登录?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogCommon dialog = (DialogCommon) v.getTag();
                    dialog.dismiss();
                    startActivityForResult(new Intent(mContext, UserLoginActivity.class).putExtra("flag", 0), REQUEST_LOGIN);

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogCommon dialog = (DialogCommon) v.getTag();

                    dialog.dismiss();
                }
            });
        }

    }

    //--页面回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results with any other code pair, such as a cancelled picker, change nothing here.
        if(requestCode == REQUEST_CIYT && resultCode == RESPONE_CITY){   //回调城市选择结果
            updateCityInfo();   //变更ui信息

            ((MainActivity) getActivity()).showLeft();
            ((MainActivity) getActivity()).refreshInfoByCity();

        }else if(requestCode == REQUEST_LOGIN  && resultCode == RESPONE_LOGIN){ //回调登录结果
            updateUserInfo();
        }else if(requestCode == REQUEST_CIYT && resultCode == RESPONE_CITY_OWNER){   //回调城市选择结果
            updateCityInfo();   //变更ui信息
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //--private function
    //绑定城市数据
    private void updateCityInfo(){
        // An empty stored name keeps whatever text the label already shows.
        city = db.getConfigItem("cityName");    //记录上次selectCity
        if(!TextUtils.isEmpty(city)){
            citytv.setText(city);
        }
    }

    //绑定用户数据
    private void updateUserInfo(){
        // A null user means no one is logged in, and the else branch restores the placeholder
        // avatar, the login prompt and hidden badges.
        userInfo = ((MainActivity)getActivity()).getcurrentUser();

        if(userInfo != null){
            LogUtil.e("userInfo.userPic:"+userInfo.userPic);
            // Loads asynchronously. Once loaded, the bitmap is rounded with radius 720 and set on
            // the avatar; a null bitmap keeps the current image.
            imageLoader.loadImage(userInfo.userPic, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap bmp) {
                    if(bmp != null)
                        userImg.setImageBitmap(AppUtils.toRoundCorner(bmp,720)/*使图画圆角*/);
                }
            });

            // Falls back to the phone number when there is no nickname.
            if(!TextUtils.isEmpty(userInfo.nickname)){
                userTv.setText(userInfo.nickname);
            }else{
                userTv.setText(userInfo.phoneNumber);
            }

            // Both an empty count and the string "0" hide the badge; for example, "3" shows "3".
            if(!TextUtils.isEmpty(userInfo.msgCount) && !"0".equals(userInfo.msgCount)){
                msgCountTv.setText(userInfo.msgCount);
                msgCountTv.setVisibility(View.VISIBLE);
            }else{
                msgCountTv.setVisibility(View.INVISIBLE);
            }

            // An empty credit leaves the label as it was, neither updated nor hidden.
            if(!TextUtils.isEmpty(userInfo.userCredit)){
                creditTv.setText(String.format("(余额%s)", userInfo.userCredit));
                creditTv.setVisibility(View.VISIBLE);
            }
        }else{
            userImg.setImageResource(R.drawable.left_head);
            userTv.setText("点击登录");
            msgCountTv.setVisibility(View.INVISIBLE);
            creditTv.setVisibility(View.INVISIBLE);
        }
        // Keeps the checkbox in line with the stored flag. If the state actually changes, the
        // listener attached in onCreateView runs.
        cb1.setChecked(db.getConfigItem("owner").equals("1"));

    }

    /**
     * 更新信息
     */
    public void updateMsgTv(int count){

        // Zero and negative counts both hide the badge instead of showing a number.
        if(count > 0){
            msgCountTv.setText(String.valueOf(count));
            msgCountTv.setVisibility(View.VISIBLE);
        }else{
            msgCountTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新用户积分
     */
    public void updateUserCreditTv(String userCredit){

        // Same format as in updateUserInfo; for example, "12" becomes "(余额12)". An empty value
        // keeps the old label.
        if(!TextUtils.isEmpty(userCredit)){
            creditTv.setText(String.format("(余额%s)", userCredit));
            creditTv.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUI(String owner) {
        // Rows 4 to 6 become INVISIBLE and keep their space, while rows 9 and 10 become GONE and
        // collapse, so the rows below move up.
        if ("0".equals(owner)) {
            layout4.setVisibility(View.INVISIBLE);
            layout5.setVisibility(View.INVISIBLE);
            layout6.setVisibility(View.INVISIBLE);

            layout9.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
        } else if ("1".equals(owner)) {
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.VISIBLE);
            layout10.setVisibility(View.VISIBLE);
        }
    }

    private void initRegisterReceiver(){
        mainInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Only the registered action reaches here, but the check keeps the receiver
                // limited to that one action.
                if(i.getAction().equals(COM_UPDATE_USER)){
                    updateUserInfo();
                }
            }
        };
        IntentFilter i = new IntentFilter();
        i.addAction(COM_UPDATE_USER);
        mContext.registerReceiver(mainInfoReceiver, i);
    }

    private void unregisterReceiver(){
        mContext.unregisterReceiver(mainInfoReceiver);

    }

    @Override
    public void onDestroyView() {

        // Unregisters the receiver created in onCreateView, so each view creation and destruction
        // registers and removes exactly one receiver.
        unregisterReceiver();
        super.onDestroyView();
    }
}

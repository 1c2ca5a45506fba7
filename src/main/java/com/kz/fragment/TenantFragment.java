/*
 * Shows a paged list of rental houses inside MainActivity in one of two modes, chosen by the
 * "owner" config item from DbSqliteService. With "0" it lists the user's own houses through
 * getOwnerHouse, and with "1" it lists the filtered public houses through getHouseInfoList.
 * Neither method fetches anything itself: each builds an ordered parameter map with page and
 * pagesize and passes it to MainActivity.getData with a task code, 27 or 2 for a first page and 28
 * or 3 for a further page. refreshHouseList replaces the rows with a first page and
 * addMoreHouseList appends one, and the shared page field tracks the last page shown. Search and
 * filter results come back through onActivityResult, and a broadcast receiver keeps rows in step
 * with collection and comment events for as long as the view exists.
 */
package com.kz.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.KzApplication;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.OwnerReleaseActivity;
import com.kz.activity.R;
import com.kz.activity.RightPoiSearch;
import com.kz.activity.SerchPageActivity;
import com.kz.activity.SerchPageItemActivity;
import com.kz.adapter.MainHouseInfoListAdapter;
import com.kz.dto.HouseDto;
import com.kz.service.DbSqliteService;
import com.kz.util.Constant;
import com.kz.util.LogUtil;
import com.kz.util.Options;
import com.kz.view.MultiDirectionSlidingDrawer;
import com.kz.view.XListView;
import com.kz.view.wheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 租房信息列表
 */
@SuppressLint("ValidFragment")
public class TenantFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Config store read for "owner", "cityName", "cityCode" and "uid"; each request and each click
     * check reads it again, so a mode change takes effect without rebuilding the fragment.
     */
    private DbSqliteService db;
    public static final int MIN_PRICE = 0;
    /**
     * Acts as "no upper limit": getHouseInfoList omits maxPrice when the filter equals 20000, and
     * updateTitleContent only shows a price range when a bound differs from 0 or 20000.
     */
    public static final int MAX_PRICE = 20000;

    private BroadcastReceiver mainInfoReceiver;
    /**
     * The three actions the receiver's IntentFilter subscribes to in initRegisterReceiver.
     */
    public static final String COM_CHANGE_CITY = "com.kz.search.info.success";
    public static final String COM_COLLECTION = "com.kz.change.collection";
    public static final String COM_OWNER_COMMENT = "com.kz.owner.commit.success";

    /** 返回码或错误码 */
    public static final int HTTP_REQUEST_SUCCESS = -1;
    public static final int HTTP_REQUEST_ERROR = 0;
    /**
     * Application context, so the receiver registered through it outlives this view and must be
     * unregistered in onDestroyView.
     */
    private Context mContext;

    public XListView listView;
    private View failedView;
    private ImageView error_mainimg1;
    private View failedBtn;
    private View showLeft;
    // 每页房源个数
    private final int pageSize = 20;
    // 当前页码
    private int page = 1;
    // 房源信息列表
    private List<HouseDto> list;

    // drawer
    private MultiDirectionSlidingDrawer mDrawer;
    private ImageView drawerImg;

    // fragment handler
    private Handler mHandler;

    // 筛选条件
    public static String rentType = "0";
    /**
     * Static filter state shared by every instance, read by updateTitleContent; "0" for the string
     * filters means no choice, and any other value is parsed as an index into the matching
     * Constant array.
     */
    public static int minPrice = MIN_PRICE;
    public static int maxPrice = MAX_PRICE;
    public static String decoration = "0";
    public static String room = "0";
    public static String sort = "0";// 发布时间
    private TextView mTopTitleView;
    private ImageView mTitleCountImg;

    // title
    private RelativeLayout mapBtn;

    private volatile boolean showTopView = false;

    private ImageLoader imageLoader;

    private MainHouseInfoListAdapter mAdapter;
    /**
     * Filter values returned as "mapData" by the filter page; getHouseInfoList reads indices 0 to
     * 6 as rentType, region, minPrice, maxPrice, decoration, room and sort, so it needs at least
     * seven entries.
     */
    private ArrayList<String> str_info;

    private Button searchBtn1;
    private ImageView ivDeleteText;
    private TextView tv_fram1;
    private RelativeLayout rl_Serch_Title;
    /**
     * House-name filter from the search page, sent as "houseName" when not empty; onRefresh sets
     * it to null once the search box shows the placeholder again.
     */
    private String name;

    private MainActivity act;

    /**
     * Needed so the framework can recreate the fragment; act is then filled in by onCreateView.
     */
    public TenantFragment() {
    }

    /**
     * Stores the activity, though onCreateView replaces act with getActivity() anyway.
     */
    public TenantFragment(MainActivity activity) {

        this.act = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = KzApplication.getContext();
        db = new DbSqliteService(mContext);
        mHandler = new Handler();
        imageLoader = ImageLoader.getInstance();

        // The image loader is a process-wide singleton, so it is configured only the first time
        // any screen needs it.
        if (!imageLoader.isInited()) {
            Options.initImageLoaderConfiguration(ImageLoader.getInstance(),
                    mContext);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        act = (MainActivity) getActivity();
        View mView = inflater.inflate(R.layout.layout_frame1_main, null);
        View contentLayout = mView.findViewById(R.id.content_layout);
        rl_Serch_Title = (RelativeLayout) mView
                .findViewById(R.id.head_serch_layout);
        error_mainimg1 = (ImageView) mView.findViewById(R.id.error_mainimg1);
        Button but_serch = (Button) rl_Serch_Title.findViewById(R.id.t_but);
        ivDeleteText = (ImageView) rl_Serch_Title
                .findViewById(R.id.ivDeleteText);
        tv_fram1 = (TextView) rl_Serch_Title.findViewById(R.id.t_tvSearch);
        tv_fram1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent it = new Intent(act, SerchPageActivity.class);
                // The placeholder text is not sent as a community name, so the search page opens
                // empty until a real term has been chosen.
                if (!tv_fram1.getText().equals("请输入您想居住的地址")) {
                    it.putExtra("comunityName", tv_fram1.getText());
                }

                // Request code 2 is handled in onActivityResult as a house-name search.
                startActivityForResult(it, 2);

            }
        });

        but_serch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(mContext, SerchPageItemActivity.class);
                // Uses the requestCode field (200), which onActivityResult treats as a filter
                // result carrying "mapData".
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_leftttoight);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showLeft();
            }
        });

        showLeft = mView.findViewById(R.id.head_layout_showLeft);
        mTitleCountImg = (ImageView) mView.findViewById(R.id.head_img_point);
        mTopTitleView = (TextView) mView.findViewById(R.id.head_layout_tv);
        mapBtn = (RelativeLayout) mView.findViewById(R.id.right_btn);
        mapBtn.setOnClickListener(this);

        // Sets the title before the mode is known; refreshUI sets it again once refreshFragment
        // runs.
        updateTitleContent();
        failedView = mView.findViewById(R.id.result_layout);
        failedBtn = mView.findViewById(R.id.failed_btn);
        failedBtn.setOnClickListener(this);

        listView = (XListView) mView.findViewById(R.id.mListView);
        list = new ArrayList<HouseDto>();
        mAdapter = new MainHouseInfoListAdapter((MainActivity)getActivity(), mContext, list, imageLoader,
                db);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Load-more stays off until a successful first page of at least pageSize rows turns it on.
        listView.setPullLoadEnable(false);

        initSearchView(mView);

        // fz
        ownerBtnLayout = mView.findViewById(R.id.fz_layout1);
        ownerBtn1 = mView.findViewById(R.id.fz_btn1);
        ownerBtn1.setOnClickListener(this);

        // register receiver
        initRegisterReceiver();

        // Must run after initSearchView and the fz views are found, because refreshUI touches
        // mDrawer and ownerBtnLayout.
        refreshFragment(db.getConfigItem("owner"));

        return mView;
    }

    /**
     * 外部刷新调用方法
     */
    public void refreshFragment(String owner) {
        // UI first, then data: refreshUI only toggles visibility, while refreshData clears the
        // rows and sends the request.
        refreshUI(owner);
        refreshData(owner);
    }

    /**
     * 刷新UI
     * 
     * @param owner
     */
    public void refreshUI(String owner) {

        // Owner mode hides the map button and drawer and shows the release button; mode "1" does
        // the reverse. Any other value leaves the views as they are.
        if ("0".equals(owner)) {
            updateTitleContent();
            mapBtn.setVisibility(View.GONE);
            mDrawer.setVisibility(View.GONE);
            ownerBtnLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(owner)) {
            updateTitleContent();
            mapBtn.setVisibility(View.VISIBLE);
            mDrawer.setVisibility(View.VISIBLE);
            ownerBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     * 
     * @param owner
     */
    public void refreshData(String owner) {
        // Old rows are cleared and page reset before the request so the reply starts a new list;
        // with any mode other than "0" or "1" no request is sent.
        if (list != null) {
            list.clear();
        }
        page = 1;
        if ("0".equals(owner)) {
            getOwnerHouse(27, 1, 0);
            rl_Serch_Title.setVisibility(View.GONE);
        } else if ("1".equals(owner)) {
            getHouseInfoList(2, 1, 0);
            rl_Serch_Title.setVisibility(View.VISIBLE);

        }

    }

    int requestCode = 200;

    /**
     * 处理搜索页和筛选页返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the opened page returns without data, changes nothing; otherwise
        // the next load starts from page 1.
        if (data != null) {
            page = 1;
            switch (requestCode) {
            case 200:
                str_info = data.getStringArrayListExtra("mapData");
                // showDialog 1 shows a dialog while the filtered first page loads; the title is
                // not rebuilt here, only in updateTitleContent.
                getHouseInfoList(2, 1, 0);
                break;

            case 2:
                name = data.getStringExtra("name");
                System.out.println("-----------------" + name);
                // An empty name leaves the search text and any earlier name filter as they were;
                // onRefresh below still reloads after 500 ms.
                if (TextUtils.isEmpty(name)) {

                } else {
                    tv_fram1.setText(data.getStringExtra("name"));

                    getHouseInfoList(2, 1, 0);
                    

                }
                // onRefresh reads tv_fram1 when its delayed task runs, so it sees the text set
                // just above.
                onRefresh();

                // The text is set to the placeholder right away, while onRefresh runs 500 ms
                // later, so its task sees the placeholder, hides this button, clears name and
                // reloads unfiltered.
                ivDeleteText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRefresh();
                        tv_fram1.setText("请输入您想居住的地址");
                        
                    }
                });
            }
        }

    }

    /**
     * Wires the drawer handle image and tells MainActivity whether its sliding menu may move: it
     * is allowed while the drawer is closed and blocked while it is open.
     */
    private void initSearchView(View mView) {
        // drawer
        mDrawer = (MultiDirectionSlidingDrawer) mView.findViewById(R.id.drawer);
        drawerImg = (ImageView) mView.findViewById(R.id.handle_img);
        drawerImg.setBackgroundResource(R.drawable.map_tap_down);
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                drawerImg.setBackgroundResource(R.drawable.map_tap_down);
                ((MainActivity) getActivity()).updateSliding(true);
            }
        });
        mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                drawerImg.setBackgroundResource(R.drawable.map_tap_up);
                ((MainActivity) getActivity()).updateSliding(false);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onCreateView, since MainActivity only exists once the
        // activity is created; it opens the left menu.
        showLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showLeft();
            }
        });
    }

    @Override
    public void onResume() {
        // Rebuilds the title on every resume so filter or city changes made in other screens show
        // up.
        updateTitleContent();
        super.onResume();
    }


    @Override
    public void onClick(View v) {

        if (v == mapBtn) {
            startActivity(new Intent(mContext, RightPoiSearch.class));
        } else if (v == failedBtn) {
            // Retry reloads the first page for whichever mode is stored now.
            refreshData(db.getConfigItem("owner"));
        } else if (v == ownerBtn1) {
            // The release page is told whether any listed house has isComplete equal to "0"; with
            // an empty list the flag is false.
            boolean flag = false;
            for (HouseDto dto : list) {
                if ("0".equals(dto.isComplete)) {
                    flag = true;
                }
            }
            startActivity(new Intent(mContext, OwnerReleaseActivity.class)
                    .putExtra("flag", flag));
        } else if (v == layout2layout) {
            // 隐藏软键盘
            View view = this.getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (mAreaDatas == null || mAreaDatas.length == 0) {
                return;
            }

            if (layout7.getVisibility() == View.VISIBLE) {
                layout7.setVisibility(View.GONE);
            } else {
                layout7.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // While MainActivity reports that sliding is allowed, row taps are ignored, so a swipe
        // meant for the menu does not open a house.
        if (((MainActivity) getActivity()).isCanSilding()) {
            return;
        }

        // Rows in owner mode do not open a detail page.
        if ("0".equals(db.getConfigItem("owner"))) {// 房东列表点击无效
            return;
        }

        switch (pos) {
        // Position 0 is the XListView pull-to-refresh header, so data rows start at 1.
        case 0:// 头部
            return;
        }

        // Without the extra top row, list index is pos - 1 (pos 3 opens list.get(2)); with it,
        // position 1 is that row and the index is pos - 2.
        if (showTopView) {
            if (pos == 1) {
                return;
            }
            // The bound check keeps a tap on the load-more footer, whose position is list.size() +
            // 2 here, from reading past the end of the list.
            if (pos - 2 < list.size()) {
                Intent it = new Intent(mContext, Fragment1ContentActivity.class);
                System.out.println("dfdfdfdf----------000------------"
                        + list.get(pos - 2).toString());
                it.putExtra("houseName", list.get(pos - 2).houseName);
                it.putExtra("houseId", list.get(pos - 2).houseId);
                it.putExtra("price", list.get(pos - 2).price);
                it.putExtra("housePic", list.get(pos - 2).housePic);
                it.putExtra("regionName", list.get(pos - 2).regionName);
                it.putExtra("source", 0);
                startActivity(it);
            }
        } else {
            // Footer position here is list.size() + 1, so pos - 1 equal to the size is skipped.
            if (pos - 1 < list.size()) {
                System.out.println("dfdfdfdf---------------111-------"
                        + list.get(pos - 1).toString());
                Intent it = new Intent(mContext, Fragment1ContentActivity.class);
                it.putExtra("houseName", list.get(pos - 1).houseName);
                it.putExtra("houseId", list.get(pos - 1).houseId);
                it.putExtra("price", list.get(pos - 1).price);
                it.putExtra("housePic", list.get(pos - 1).housePic);
                it.putExtra("regionName", list.get(pos - 1).regionName);
                it.putExtra("source", 0);
                startActivity(it);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The owner mode is read when the task runs, 500 ms after the pull, so a mode change in
        // that window is respected.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String owner = db.getConfigItem("owner");
                page = 1;
                if ("0".equals(owner)) {
                    // Owner refresh asks for page 1 with no dialog, since page was just reset.
                    getOwnerHouse(27, 0, 0);
                } else if ("1".equals(owner)) {
                    // The placeholder text means no search term. In that case the name filter is
                    // cleared and the list is requested with the dialog shown. Any other text
                    // shows the clear button and keeps the name filter.
                    if (!tv_fram1.getText().equals("请输入您想居住的地址")) {
                        getHouseInfoList(2, 0, 0);
                        ivDeleteText.setVisibility(View.VISIBLE);
                    }
                    if (tv_fram1.getText().equals("请输入您想居住的地址")) {
                        ivDeleteText.setVisibility(View.GONE);
                        name = null;
                        getHouseInfoList(2, 1, 0);
                    }
                    
                }

            }
        }, 500);

    }

    @Override
    public void onLoadMore() {

        // Model 1 makes the request ask for page + 1; page itself only moves in addMoreHouseList,
        // so a failed load can be retried for the same page.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String owner = db.getConfigItem("owner");
                if ("0".equals(owner)) {
                    getOwnerHouse(28, 0, 1);
                } else if ("1".equals(owner)) {
                    getHouseInfoList(3, 0, 1);
                }

            }
        }, 500);

    }

    /**
     * Builds the public-list query: each filter from str_info is added only when it differs from
     * its default, then houseName, city, page and pagesize. For example, str_info
     * ["0","R","0","20000","2","0","0"] adds region R and decoration 2 only. Index 1 (region) is
     * always sent, and indices 2 and 3 must parse as integers.
     */
    public void getHouseInfoList(int task, int showDialog, int model) {
        LogUtil.e("getHouseInfoList:page|" + page);
        // LinkedHashMap keeps the parameters in insertion order for getData.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        if (str_info != null) {
            if (!"0".equals(str_info.get(0))) {
                map.put("rentType", str_info.get(0));
            }
            map.put("region", str_info.get(1));
            if (Integer.parseInt(str_info.get(2)) != 0) {
                map.put("minPrice", String.valueOf(str_info.get(2)));
            }
            if (MAX_PRICE != Integer.parseInt(str_info.get(3))) {
                map.put("maxPrice", String.valueOf(str_info.get(3)));
            }
            // decoration
            if (!"0".equals(str_info.get(4))) {
                map.put("decoration", str_info.get(4));
            }
            if (!"0".equals(str_info.get(5))) {
                map.put("room", str_info.get(5));
            }
            if (!"0".equals(str_info.get(6))) {
                map.put("sort", str_info.get(6));
            }

        }
        if (name != null && !"".equals(name)) {
            map.put("houseName", name);
        }

        map.put("cityName", db.getConfigItem("cityName"));
        map.put("cityCode", db.getConfigItem("cityCode"));

        // 其他参数
        map.put("page", String.valueOf(model == 1 ? page + 1 : page));
        map.put("pagesize", String.valueOf(pageSize));
        ((MainActivity) getActivity()).getData(map, task, showDialog);
    }

    /**
     * Owner query sends only the user id and paging, with no filters or city; the model rule for
     * page is the same as in getHouseInfoList.
     */
    public void getOwnerHouse(int task, int showDialog, int model) {
        LogUtil.e("getOwnerHouse|" + page);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("userId", db.getConfigItem("uid"));
        // 其他参数
        map.put("page", String.valueOf(model == 1 ? page + 1 : page));
        map.put("pagesize", String.valueOf(pageSize));

        ((MainActivity) getActivity()).getData(map, task, showDialog);
    }

    /**
     * Handles a first-page reply. The first element's result field carries the status: "1" is
     * success, "9999" means no data, and anything else shows that element's message. A non-null
     * reply must not be empty, because li.get(0) is read before any size check.
     */
    public void refreshHouseList(List<HouseDto> li) {
        LogUtil.e("refreshHouseList:" + (li == null ? 0 : li.size()));
        listView.stopRefresh();
        listView.setRefreshTime("刚刚");

        // A null reply stands for a network failure; the failed view is only shown when no rows
        // are on screen, so existing rows stay visible.
        if (li == null) {
            if (list.size() == 0) {
                updateFailedView(true);
            }
            ((MainActivity) getActivity())
                    .showToast("请您检查网络,网路连接异常");
        } else if (!"1".equals(li.get(0).result)) {
            // "No data" empties the list, resets page to 1, turns load-more off and shows the
            // empty image.
            if ("9999".equals(li.get(0).result)) {// 没有更多数据了
                listView.setPullRefreshEnable(true);
                listView.setPullLoadEnable(false);
                list.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                ((MainActivity) getActivity()).showToast(li.get(0).message);
                error_mainimg1.setVisibility(View.VISIBLE);
                error_mainimg1.setImageResource(R.drawable.wu6);
            } else {// 其他则提示
                if (list.size() == 0) {
                    updateFailedView(true);
                }
                ((MainActivity) getActivity()).showToast(li.get(0).message);
            }
        } else {
            error_mainimg1.setVisibility(View.GONE);
            updateFailedView(false);
            // With 20 rows load-more is turned on and with 12 it is turned off, since a short page
            // is taken as the last one.
            if (li != null && li.size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // A successful but empty reply keeps the previous rows; otherwise the rows are
            // replaced and the list is on page 1 again.
            if (li != null && li.size() > 0) {
                list.clear();
                list.addAll(li);
                mAdapter.notifyDataSetChanged();
                // 更新当前页码
                page = 1;
            }
        }
    }

    /**
     * Handles a load-more reply with the same status rules as refreshHouseList; the failed view is
     * hidden first, since rows are already on screen.
     */
    public void addMoreHouseList(List<HouseDto> li) {
        LogUtil.e("addMoreHouseList:" + (li == null ? 0 : li.size()));
        updateFailedView(false);
        listView.stopLoadMore();
        if (li == null) {
            ((MainActivity) getActivity()).showToast("请您检查网络,网路连接异常");
        } else if (!"1".equals(li.get(0).result)) {
            // "9999" here only reports that no more houses exist and keeps the loaded rows, unlike
            // refreshHouseList, which clears them.
            if ("9999".equals(li.get(0).result)) {
                ((MainActivity) getActivity()).showToast("没有更多房源信息了");
                error_mainimg1.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).showToast(li.get(0).message);
            }
        } else {
            if (li != null && li.size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            if (li != null && li.size() > 0) {
                // 更新当前页码
                list.addAll(li);
                mAdapter.notifyDataSetChanged();
                // Advances only after appending rows: page 1 plus 20 rows becomes page 2, so the
                // next load-more asks for page 3.
                page++;
                LogUtil.e("addMoreHouseList:page|" + page);
            }
        }
    }

    /**
     * Empties the rows at once so houses from the previous city are not shown while the new first
     * page loads with a dialog.
     */
    public void refreshInfoByCity() {
        listView.setPullLoadEnable(false);
        // refresh data by home page
        page = 1;
        list.clear();
        mAdapter.notifyDataSetChanged();
        getHouseInfoList(2, 1, 0);
    }

    public void updateCountView(int count) {
        // The title badge shows for any count above zero.
        if (count > 0) {
            mTitleCountImg.setVisibility(View.VISIBLE);
        } else {
            mTitleCountImg.setVisibility(View.GONE);
        }
    }

    public void updateFailedView(boolean state) {
        failedView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Owner mode shows a fixed title. Otherwise the title joins the city name and each non-default
     * filter label, each followed by three spaces, then the price range if either bound moved.
     * With room "2", minPrice 1000 and maxPrice 20000 it reads "city   " + roomArray2[2] + "
     * 1000 ~ 20000".
     */
    public void updateTitleContent() {
        if ("0".equals(db.getConfigItem("owner"))) {// 快租
            mTopTitleView.setText("快租");
        } else {// 普租
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(db.getConfigItem("cityName"))) {
                sb.append(db.getConfigItem("cityName") + "   ");
            }
            if (!"0".equals(rentType)) {
                sb.append(Constant.rentTypeArray2[Integer.parseInt(rentType)]
                        + "   ");
            }
            if (!"0".equals(decoration)) {
                sb.append(Constant.decorationArray2[Integer
                        .parseInt(decoration)] + "   ");
            }
            if (!"0".equals(room)) {
                sb.append(Constant.roomArray2[Integer.parseInt(room)] + "   ");
            }
            if (!"0".equals(sort)) {
                sb.append(Constant.sortArray2[Integer.parseInt(sort)] + "   ");
            }
            if (MIN_PRICE != minPrice || MAX_PRICE != maxPrice) {
                sb.append(String.format("%d ~ %d", minPrice, maxPrice));
            }
            mTopTitleView.setText(sb.toString());
        }
    }

    private void initRegisterReceiver() {
        mainInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent i) {

                String action = i.getAction();
                if (action.equals(COM_COLLECTION)) {
                    // 收藏成功|取消成功
                    LogUtil.e("COM_COLLECTION");
                    mAdapter.notifyDataSetChanged();
                } else if (action.equals(COM_OWNER_COMMENT)) {
                    // 评论成功
                    String houseId = i.getStringExtra("houseId");
                    // Every row whose houseId matches is updated, not just the first.
                    for (HouseDto dto : list) {
                        if (dto.houseId.equals(houseId)) {
                            dto.commentCounts = String.valueOf(Integer
                                    .parseInt(dto.commentCounts) - 1);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (action.equals(COM_CHANGE_CITY)) {

                }
            }
        };
        IntentFilter i = new IntentFilter();
        i.addAction(COM_COLLECTION);
        i.addAction(COM_OWNER_COMMENT);
        i.addAction(COM_CHANGE_CITY);
        // Each onCreateView registers a new receiver, so the unregister in onDestroyView must stay
        // paired with it.
        mContext.registerReceiver(mainInfoReceiver, i);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mainInfoReceiver);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, matching the registration made in onCreateView.
        unregisterReceiver();
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Closes the drawer as a side effect and returns whether it was open.
     */
    public boolean isDrawerOpen() {
        if (mDrawer.isOpened()) {
            mDrawer.animateClose();
            return true;
        }
        return false;
    }

    /**
     * Turns row taps and list interaction on or off together.
     */
    public void changeListViewState(boolean canSilding) {
        listView.setEnabled(canSilding);
        listView.setClickable(canSilding);
    }

    protected String[] mAreaDatas;
    protected Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    protected String mCurrentZipCode = "0";
    protected String mCurrentAreaName;
    protected String mCurrentDistrictName;

    private RangeBar rangeBar;
    private View layout2layout;
    private View layout7;

    private WheelView layout7District;
    private WheelView layout7Area;

    private View ownerBtnLayout;
    private View ownerBtn1;

    private final int interval = 200;

}

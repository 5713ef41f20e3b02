/*
 * Shows a Baidu map screen whose behaviour depends on a mode string passed in the startAddress
 * extra. It tracks the device location, lets the user pick a point by tapping the map or by
 * searching an address, and shows the distance from a start marker. It then either returns a
 * chosen address to the caller or hands it to another screen. Location fixes and map taps both
 * feed calculate and locationName, and the reverse geocode result arrives in
 * onGetReverseGeoCodeResult, which builds the address text and posts Handler messages that update
 * the views. The fields num, changeNum and currentPt decide which views a result fills, whether
 * automatic fixes still drive updates, and whether a list of nearby places is built. In the
 * sign-in and sign-out modes the map is hidden; instead the screen collects camera photos, cropped
 * to 300 px squares and kept in index-aligned lists, before posting the record through another
 * screen's instance.
 */
package com.daldetor.gongxiao.httpdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDoubleClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.collarTask.PhotoActivity;
import com.daldetor.gongxiao.page.patrolShopManage.OfficeManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewCustomerItem;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeam_leadComment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class MapBaiDus extends BaseActivity implements OnGetGeoCoderResultListener {

    private LocationClient mLocClient;
    /**
     * Registered with the LocationClient in gprs; each fix it receives updates the current
     * coordinates and, until a point is picked, the distance and address.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * The search marker and the tapped-point marker use the same drawable; icon_warehouse marks
     * the start point placed by initOverlay.
     */
    BitmapDescriptor search_icon = BitmapDescriptorFactory.fromResource(R.drawable.un_08);
    BitmapDescriptor currentIcon = BitmapDescriptorFactory.fromResource(R.drawable.un_08);
    BitmapDescriptor icon_warehouse = BitmapDescriptorFactory.fromResource(R.drawable.icon_warehouse);
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private ImageView map_again;
    private TextView map_origin, map_destination, map_distance, map_findWorker_address,
            map_findWorker_address_s, map_findWorker_confirm, map_officeManageTime, map_officeManageAddress,
            map_officeManagecancle, map_officeManageConfirm, map_officeManageEditClick2, map_officeManageTitle;
    private EditText map_officeManageEdit;
    private LinearLayout map_headleft, map_findWorker, map_officeManageLayout, map_officeManageEditLayout,
            map_addressList,map_office_imgLayout;
    private ScrollView map_addressList_sv;
    private String startAddress;
    private CustomGridView uploadPhotoGridview;
    private GridAdaptero imgAdapter;
    /**
     * True until the first fix arrives, so the camera zooms to the device only once and later
     * fixes do not pull the view away from where the user panned.
     */
    boolean isFirstLoc = true;
    private MyLocationData locData;
    private float mCurrentAccracy;
    /**
     * 0.0 means no fix has arrived yet; the relocate button checks mCurrentLat <= 0.0 to decide
     * between restarting location and recentring.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Chooses which Handler message a reverse geocode result sends: 0 fills only the origin text,
     * 1 fills the destination and address views. It starts at 0 and becomes 1 once a fix or a map
     * tap triggers a lookup.
     */
    private int num = 0;
    private String loctionName = "", address = "";
    private double startLat = 0.0, startLon = 0.0;
    private TextView map_next;
    private String distanceKm = "";
    public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
    private List<Map<String, Object>> imgNameList = new ArrayList<Map<String, Object>>();
    private String imgName, imagePath, imgUrlpath;
    private String c_province, c_city, c_district;
    /**
     * The point the user picked on the map. While it is non-null, incoming location fixes no
     * longer recalculate distance or start reverse geocodes.
     */
    private LatLng currentPt;
    /**
     * loction1 is the start point set in initOverlay and loction2 the latest end point; calculate
     * measures between them.
     */
    private LatLng loction1, loction2;
    /**
     * Gates building the nearby-place list. User actions set it to 1, and each fix raises 0 to 1
     * or 1 to 2, so a list is built for the first automatic fix and for each user pick, but not
     * for later fixes. For example, the first fix moves it from 0 to 1, so its lookup builds the
     * list; the second fix moves it to 2, so its lookup does not.
     */
    private int changeNum = 0;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    map_origin.setText(loctionName);
                    break;

                case 1:
                    map_destination.setText(loctionName);
                    map_findWorker_address_s.setText(loctionName);
                    map_findWorker_address.setText(loctionName);
                    map_officeManageAddress.setText(loctionName);
                    // For the two mode strings checked here, the address and current coordinates
                    // go to another screen's static instance and this screen closes, so one
                    // reverse geocode result ends the flow.
                    if (startAddress.equals("巡店获取位置")) {
                        PatrolShopManageDetails.instance.onLocationReceived(loctionName, mCurrentLat, mCurrentLon);
                        finish();
                    }
                    if (startAddress.equals("巡店检核点评")) {
                        Distribution_NewTeam_leadComment.instance.teamLeadCommentAddress(loctionName, mCurrentLat, mCurrentLon);
                        finish();
                    }
                    break;

                case 2:
                    map_distance.setText(distanceKm + "km");
                    break;
            }

        }
    };

    /**
     * Counts taps on the title; see mapTitle.
     */
    private int isShowLat = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapbd);
        AppClose.getInstance().addActivity(this);
        // init must run first: it binds the views and reads the mode, and the visibility check
        // below depends on what it set.
        init();


        mBaiduMap = mMapView.getMap();
        // mSearch is created after init, which is fine because init only registers click handlers;
        // nothing calls locationName until the user acts or a fix arrives.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);


        // Map tap listeners are only installed when the sign-in/out panel is hidden, so in those
        // modes tapping the map picks nothing.
        if (map_officeManageLayout.getVisibility() == View.GONE) {
            initListener();
        }

        // initOverlay needs mBaiduMap, so it runs after getMap; it must also run before the first
        // fix, because calculate measures from the loction1 it sets.
        initOverlay();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // Starts location updates last, once the map, geocoder and start marker exist for the
        // listener to use.
        gprs();
    }

    private GeoCoder mSearch = null;

    /**
     * Forward-geocodes the text in the search box with an empty city; the result comes back
     * asynchronously in onGetGeoCodeResult.
     */
    public void mapSearchClick(View v) {
        AutoCompleteTextView mapSearchTV = (AutoCompleteTextView) findViewById(R.id.mapSearchTV);
        mSearch.setOnGetGeoCodeResultListener(this);
        mSearch.geocode(new GeoCodeOption().city("").address(mapSearchTV.getText().toString()));
    }

    /**
     * Every fifth tap shows the current coordinates in a toast and resets the counter, so taps 5,
     * 10, 15 each show it.
     */
    public void mapTitle(View v) {
        isShowLat = isShowLat + 1;
        if (isShowLat == 5) {
            isShowLat = 0;
            Toast.makeText(MapBaiDus.this, mCurrentLat + ">>>" + mCurrentLon, Toast.LENGTH_LONG).show();

        }
    }

    public void mapBack(View v) {
        finish();
    }

    /**
     * Binds the views, reads the mode from the startAddress extra and shows only the panels that
     * mode needs, then wires the relocate and confirm buttons.
     */
    private void init() {
        TextView mapTitle_s = (TextView) findViewById(R.id.mapTitle_s);
        mMapView = (MapView) findViewById(R.id.bmapView);
        map_again = (ImageView) findViewById(R.id.map_again);
        map_origin = (TextView) findViewById(R.id.map_origin);
        map_destination = (TextView) findViewById(R.id.map_destination);
        map_distance = (TextView) findViewById(R.id.map_distance);
        map_next = (TextView) findViewById(R.id.map_next);
        map_headleft = (LinearLayout) findViewById(R.id.map_headleft);
        map_findWorker = (LinearLayout) findViewById(R.id.map_findWorker);
        map_findWorker_address = (TextView) findViewById(R.id.map_findWorker_address);
        map_findWorker_address_s = (TextView) findViewById(R.id.map_findWorker_address_s);
        map_findWorker_confirm = (TextView) findViewById(R.id.map_findWorker_confirm);
        map_officeManageLayout = (LinearLayout) findViewById(R.id.map_officeManageLayout);
        map_officeManageEditLayout = (LinearLayout) findViewById(R.id.map_officeManageEditLayout);
        map_officeManageTitle = (TextView) findViewById(R.id.map_officeManageTitle);
        map_officeManageTime = (TextView) findViewById(R.id.map_officeManageTime);
        map_officeManageAddress = (TextView) findViewById(R.id.map_officeManageAddress);
        map_officeManagecancle = (TextView) findViewById(R.id.map_officeManagecancle);
        map_officeManageConfirm = (TextView) findViewById(R.id.map_officeManageConfirm);
        map_officeManageEdit = (EditText) findViewById(R.id.map_officeManageEdit);
        uploadPhotoGridview = (CustomGridView) findViewById(R.id.map_uploadPhotoGridview);

        map_office_imgLayout = (LinearLayout) findViewById(R.id.map_office_imgLayout);

        map_addressList_sv = (ScrollView) findViewById(R.id.map_addressList_sv);
        map_addressList = (LinearLayout) findViewById(R.id.map_addressList);
        LinearLayout mapSearch = (LinearLayout) findViewById(R.id.mapSearch);


        Intent in = getIntent();
        startAddress = in.getStringExtra("startAddress");
        String singtime = in.getStringExtra("singtime");
        // Modes are tested in order, and the branch containing the field-work substring catches
        // both sign-in and sign-out plus the customer-profile mode, which is split out inside it.
        if (startAddress.equals("找师傅定位")) {
            map_findWorker.setVisibility(View.VISIBLE);
        } else if (startAddress.equals("巡店获取位置")) {
            Toast.makeText(MapBaiDus.this, "获取位置信息", Toast.LENGTH_LONG).show();
        } else if (startAddress.equals("巡店检核点评")) {
            Toast.makeText(MapBaiDus.this, "获取位置信息", Toast.LENGTH_LONG).show();
        } else if (startAddress.contains("外勤")) {
            map_officeManageLayout.setVisibility(View.VISIBLE);

            if (startAddress.equals("客户资料定位-借用外勤定位界面")) {
                map_officeManageTitle.setVisibility(View.GONE);
                map_officeManageTime.setVisibility(View.GONE);
                map_officeManagecancle.setText("取消定位");
                map_officeManageConfirm.setText("直接定位");
            } else {
                mapSearch.setVisibility(View.GONE);
                LinearLayout map_uploadPhotoGridview_ll = (LinearLayout) findViewById(R.id.map_uploadPhotoGridview_ll);
                map_uploadPhotoGridview_ll.setVisibility(View.VISIBLE);
                uploadPhotoGridview.setVisibility(View.VISIBLE);
                map_officeManageEditLayout.setVisibility(View.VISIBLE);
                map_again.setVisibility(View.GONE);
                mMapView.setVisibility(View.GONE);
                gridInit();


                // Both times are parsed with the same HH:mm pattern, so they fall on the same base
                // day and the comparison below is by time of day only. For example, a sign-in at
                // 08:55 against 09:00 counts as on time, and a sign-out at 17:40 against 18:00 is
                // flagged.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String datenows = formatter.format(curDate);
                long datenow = 0, date = 0;
                // If parsing fails the exception is printed, and the value that failed stays 0 for
                // the comparisons below.
                try {
                    datenow = new SimpleDateFormat("HH:mm").parse(datenows).getTime();
                    date = new SimpleDateFormat("HH:mm").parse(singtime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startAddress.equals("外勤签到")) {
                    mapTitle_s.setText("签到");
                    if (datenow < date) {
                        map_officeManageTime.setText("打卡时间正常");
                    } else {
                        map_officeManageTime.setText("打卡时间异常");
                    }
                    map_officeManageTitle.setText("签到");
                }
                if (startAddress.equals("外勤签退")) {
                    mapTitle_s.setText("签退");
                    if (datenow > date) {
                        map_officeManageTime.setText("打卡时间正常");
                    } else {
                        map_officeManageTime.setText("打卡时间异常");
                    }
                    map_officeManageTitle.setText("签退");
                }
            }
        } else if (startAddress.contains("终端客户位置")
                || startAddress.contains("注册客户地址")
                || startAddress.contains("首页地址")
                ) {
            map_addressList_sv.setVisibility(View.VISIBLE);
        } else {
            map_headleft.setVisibility(View.VISIBLE);
            // Only this fallback mode reads start coordinates; every other mode leaves startLat
            // and startLon at 0.0, so the start marker and distance are measured from (0, 0).
            startLat = Double.parseDouble(in.getStringExtra("startLat"));
            startLon = Double.parseDouble(in.getStringExtra("startLon"));
        }
        map_origin.setText(startAddress);

        map_again.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing currentPt lets fixes drive updates again, and changeNum 1 lets the next
                // reverse geocode rebuild the nearby-place list.
                changeNum = 1;
                currentPt = null;
                // No fix yet, so location is restarted; otherwise the map recentres on the last
                // fix at zoom 18 and looks up its address.
                if (mCurrentLat <= 0.0) {
                    gprs();
                } else {
                    LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    locationName(mCurrentLat, mCurrentLon);
                }
            }
        });

        map_findWorker_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address text is "()" when loctionName was built from an empty address and an
                // empty description, so that value is treated as no position.
                if (!map_findWorker_address.getText().toString().equals("()")) {
                    finish();
                } else {
                    Toast.makeText(MapBaiDus.this, "提示：未确定地理位置,请返回，重新选择！", 500).show();
                }
            }
        });

        map_officeManagecancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        map_officeManageConfirm.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {

                // The address sent is whatever the address view shows, which the last reverse
                // geocode filled through Handler message 1.
                String addr = map_officeManageAddress.getText().toString();


                if (startAddress.equals("客户资料定位-借用外勤定位界面")) {
                    Distribution_NewCustomerItem.instance.getCustomeLocation(
                            addr, mCurrentLat + "", mCurrentLon + "");
                } else {
                    // The sign flag is "0" for sign-in and "1" for any other field mode reaching
                    // here. Photo names are joined with commas; for example, names a.jpg and b.jpg
                    // give "a.jpg,b.jpg".
                    if (!startAddress.equals("巡店获取位置")) {

                        String sing = null;
                        if (startAddress.equals("外勤签到")) {
                            sing = "0";
                        } else {
                            sing = "1";
                        }
                        StringBuilder stimg = new StringBuilder();
                        if (imgNameList.size() != 0) {
                            for (int i = 0; i < imgNameList.size(); i++) {
                                if (i != 0) {
                                    stimg.append(",");
                                }
                                stimg.append(imgNameList.get(i).get("idname"));
                            }
                        } else {
                            // At least one photo is required; returning here keeps the screen open
                            // so the user can take one.
                            Toast.makeText(MapBaiDus.this, "请拍照后重新提交！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String stt = map_officeManageEdit.getText().toString();
                        OfficeManage.instance.singPostData(sing, addr, mCurrentLat + "", mCurrentLon + "",
                                stimg.toString(), stt);
                    } else {
                        PatrolShopManageDetails.instance.onLocationReceived(loctionName, mCurrentLat, mCurrentLon);
                    }
                }
                finish();
            }
        });
    }

    /**
     * Asks for camera permission and then launches the camera right away; the capture result is
     * handled in onActivityResult.
     */
    public void singReasonClick(View view) {

        requestCameraPermission(this);
        doPhoto();
        map_office_imgLayout.setVisibility(View.GONE);
    }

    public void singOutReasonClick(View view) {
        map_office_imgLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list of nearby places with one row per POI: name, grey address and a 2 px
     * divider. Tapping a row returns that place, with the province, city and district from the
     * same lookup and stadd (the lookup's address), to the caller.
     */
    private void addressList(List<PoiInfo> list, final String stadd) {
        map_addressList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            LinearLayout lay = new LinearLayout(MapBaiDus.this);
            lay.setOrientation(LinearLayout.VERTICAL);

            final TextView tv = new TextView(MapBaiDus.this);
            tv.setText(list.get(i).name);
            tv.setTag(i);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(15);

            tv.setPadding(0, 10, 0, 0);

            TextView tv3 = new TextView(MapBaiDus.this);
            tv3.setText(list.get(i).address);
            tv3.setTag(i);
            tv3.setTextColor(Color.parseColor("#cccccc"));
            tv3.setTextSize(13);

            tv3.setPadding(0, 10, 0, 0);

            TextView tv2 = new TextView(MapBaiDus.this);
            tv2.setBackgroundColor(Color.parseColor("#dddddd"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 2);
            params.setMargins(0, 20, 0, 20);
            lay.addView(tv);
            lay.addView(tv3);
            lay.addView(tv2, params);

            map_addressList.addView(lay);
            lay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's tag holds its index into list, which is used to fetch the chosen
                    // POI. Coordinates go back as strings.
                    int position = (int) tv.getTag();
                    System.out.println(position + ">>>>");
                    // This lookup's own result arrives after finish, and onGetReverseGeoCodeResult
                    // ignores it once onDestroy has set map_addressList_sv to null.
                    locationName(list.get(position).location.latitude,
                            list.get(position).location.longitude);
                    Intent in = new Intent();
                    in.putExtra("c_lat", list.get(position).location.latitude + "");
                    in.putExtra("c_lng", list.get(position).location.longitude + "");
                    in.putExtra("c_address", list.get(position).address);
                    in.putExtra("c_province", c_province);
                    in.putExtra("c_city", c_city);
                    in.putExtra("c_district", c_district);
                    in.putExtra("stadd", stadd);

                    MapBaiDus.this.setResult(RESULT_OK, in);
                    finish();
                }
            });
        }

    }

    /**
     * Asynchronous: the address arrives later in onGetReverseGeoCodeResult, where num and
     * changeNum at that moment decide what it updates.
     */
    private void locationName(double lat, double lng) {
        LatLng la = new LatLng(lat, lng);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(la));
    }

    /**
     * Places the start marker at startLat/startLon. It is called again after every mBaiduMap.clear
     * in updateMapState, because clear removes all overlays.
     */
    public void initOverlay() {

        loction1 = new LatLng(startLat, startLon);
        OverlayOptions oob = new MarkerOptions().position(loction1)
                .icon(icon_warehouse);
        mBaiduMap.addOverlay(oob);

    }




    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving after onDestroy has set mMapView to null are dropped here.
            if (location == null || mMapView == null)
                return;

            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            System.out.println(">自动定位>>>>>>>>>");
            // Stops at 2, so only the first fix, or the first after a user action, leaves
            // changeNum at 1 for its reverse geocode.
            if (changeNum == 0 || changeNum == 1) {
                changeNum++;
            }
            if (currentPt == null) {
                calculate(mCurrentLat, mCurrentLon);
                num = 1;
                locationName(mCurrentLat, mCurrentLon);
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onConnectHotSpotMessage(String message, int status) {

        }
    }

    /**
     * Stops any earlier client before making a new one, so relocate does not leave two clients
     * delivering fixes to the same listener. bd09ll is the coordinate type the map and
     * DistanceUtil work in.
     */
    private void gprs() {
        mBaiduMap.setMyLocationEnabled(true);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setNeedDeviceDirect(true);

        // With a 10000 ms scan span, fixes keep arriving about every 10 s. Until the user taps a
        // point on the map, each one recalculates the distance and starts a new reverse geocode.
        option.setScanSpan(10000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setLocationNotify(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Map taps and POI taps set currentPt and changeNum 1 and redraw. Double tap sets currentPt
     * without a marker or lookup. The touch, long-click and status-change hooks do nothing.
     */
    private void initListener() {

        mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
            }
        });

        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                changeNum = 1;
                currentPt = point;
                updateMapState();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                changeNum = 1;
                currentPt = poi.getPosition();
                updateMapState();
                // Returning false leaves the map's own POI click handling in place.
                return false;
            }
        });

        mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {
            public void onMapLongClick(LatLng point) {
            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new OnMapDoubleClickListener() {
            public void onMapDoubleClick(LatLng point) {
                currentPt = point;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }

            public void onMapStatusChangeFinish(MapStatus status) {
            }

            public void onMapStatusChange(MapStatus status) {
            }
        });
    }

    /**
     * The null branch only logs a hint. Otherwise the map is cleared, a marker is put at the
     * picked point, and the distance and address are recomputed for it.
     */
    private void updateMapState() {
        String state = "";
        if (currentPt == null) {
            state = "点击、长按、双击地图以获取经纬度和地图状态";
        } else {
            state = "当前纬度：" + currentPt.latitude + "当前经度："
                    + currentPt.longitude;

            OverlayOptions ooA = new MarkerOptions().position(currentPt)
                    .icon(currentIcon);
            mBaiduMap.clear();
            mBaiduMap.addOverlay(ooA);
            double lat = currentPt.latitude;
            double lng = currentPt.longitude;
            calculate(lat, lng);
            num = 1;
            locationName(lat, lng);
        }
        // Re-adds the start marker that clear removed.
        initOverlay();
        mBaiduMap.getMapStatus();
        System.out.println("操作结果：" + state);
    }

    /**
     * DistanceUtil returns metres, so the value is divided by 1000 before halfInS formats it; for
     * example, 2350 m becomes 2.35 before formatting. Display goes through Handler message 2.
     */
    private void calculate(double lat, double lug) {
        loction2 = new LatLng(lat, lug);

        double dos = DistanceUtil.getDistance(loction1, loction2);
        System.out.println("两点间距离：" + dos);

        distanceKm = halfInS(dos / 1000);
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.a);
        // Drops pending messages before the views are set to null, so handleMessage does not run
        // against them.
        mHandler.removeCallbacksAndMessages(null);
        // Location is stopped before the map view is destroyed, and mMapView is set to null so any
        // late fix returns early in the listener.
        if (mMapView != null && mLocClient != null) {
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
        }


        // Releases the geocoder; later lookups are not possible after this.
        mSearch.destroy();


        // Closes the photo viewer if it is still open, since it shows bitmaps from this screen's
        // lists.
        if (PhotoActivity.instance != null) {
            PhotoActivity.instance.close();
        }


        map_officeManageLayout.setVisibility(View.VISIBLE);
        map_officeManageEditLayout.setVisibility(View.VISIBLE);
        map_officeManagecancle.setOnClickListener(null);
        map_officeManageConfirm.setOnClickListener(null);
        uploadPhotoGridview.setOnItemClickListener(null);
        uploadPhotoGridview.setAdapter(null);
        // The bitmap list is cleared but not recycled here; the same bitmap objects are also held
        // in PhotoActivity.bitmap3.
        imgListBitmap.clear();
        imgNameList.clear();
        imgListBitmap = null;
        imgNameList = null;
        imgAdapter = null;
        uploadPhotoGridview = null;
        map_addressList_sv = null;
        map_addressList = null;
        map_officeManageLayout = null;
        map_officeManageEditLayout = null;
        map_officeManageTime = null;
        map_officeManageTitle = null;
        map_officeManageAddress = null;
        map_officeManagecancle = null;
        map_officeManageConfirm = null;
        map_officeManageEdit = null;
        map_findWorker_confirm = null;
        map_findWorker_address_s = null;
        map_findWorker_address = null;
        map_origin = null;
        map_destination = null;
        map_distance = null;
        if (map_next != null) {
            map_next.setOnClickListener(null);
            map_next = null;
        }
        if (map_again != null) {
            map_again.setOnClickListener(null);
            map_again = null;
        }
        map_findWorker.setVisibility(View.VISIBLE);
        map_headleft.setVisibility(View.VISIBLE);
        map_findWorker = null;
        map_headleft = null;

        startAddress = null;

        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The Baidu MapView must follow the activity lifecycle, so resume and pause are forwarded
        // to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Null and not-found show a toast; other error codes fall through both checks and change
        // nothing.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            System.out.println("》》》》》》》暂无");
            Toast.makeText(MapBaiDus.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng ll = new LatLng(result.getLocation().latitude,
                    result.getLocation().longitude);
            OverlayOptions oob = new MarkerOptions().position(ll)
                    .icon(search_icon);
            mBaiduMap.clear();
            mBaiduMap.addOverlay(oob);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // changeNum 1 lets the reverse geocode of the searched point rebuild the nearby-place
            // list in the list modes.
            changeNum = 1;
            locationName(result.getLocation().latitude, result.getLocation().longitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        System.out.println(num + ">>>位置信息描述>>>>>>>");
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            System.out.println(">>>>>>>>>>>抱歉，未能找到结果>>>>>>>");
            Toast.makeText(MapBaiDus.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
        } else {
            // A null list view means onDestroy has run, so late results are ignored.
            if (map_addressList_sv != null) {

                String st = result.getAddress();
                String st1 = result.getSematicDescription();
                // The address and its semantic description are combined as address(description);
                // for example, "A Road" and "near B" give "A Road(near B)".
                loctionName = st + "(" + st1 + ")";
                if (num == 0) {
                    mHandler.sendEmptyMessage(0);
                } else if (num == 1) {
                    mHandler.sendEmptyMessage(1);
                }
                System.out.println(">>>位置:" + st + ">" + st1);
                // Only the three list modes build the nearby-place list, and only while changeNum
                // is 1. The province, city and district are stored after the rows are made, but
                // before any row can be tapped, so a tap sends this lookup's values.
                if (changeNum == 1 && startAddress != null
                        && (startAddress.contains("终端客户位置")
                        || startAddress.contains("注册客户地址")
                        || startAddress.contains("首页地址"))) {
                    addressList(result.getPoiList(), st);
                    c_province = result.getAddressDetail().province;
                    c_city = result.getAddressDetail().city;
                    c_district = result.getAddressDetail().district;
                }
            }
        }
    }

    /**
     * Builds a fresh adapter each time, so after an add or delete every cell's captured position
     * matches the current lists. The grid uses 4 columns of 80 dp.
     */
    private void gridInit() {

        imgAdapter = new GridAdaptero(this);
        imgAdapter.setSelectedPosition(0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
        uploadPhotoGridview.setLayoutParams(params);
        uploadPhotoGridview.setColumnWidth((int) (80 * density));
        uploadPhotoGridview.setNumColumns(4);
        uploadPhotoGridview.setAdapter(imgAdapter);
        uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last cell is the add button; it opens the photo choice panel only when
                // external storage is mounted. Other cells open PhotoActivity on that photo's
                // index.
                if (position == imgListBitmap.size()) {
                    String sdcardState = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {

                        map_office_imgLayout.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(MapBaiDus.this.getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(MapBaiDus.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("sID", 3);
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    public class GridAdaptero extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private boolean shape;

        public GridAdaptero(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        @Override
        public int getCount() {

            // The extra cell is the add button, so an empty list still shows one cell.
            return imgListBitmap.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHoldero holder;
            final int sign = position;
            // Reuses the inflated view and its holder when the grid passes one back, so each
            // visible cell inflates at most once.
            if (convertView == null) {
                holder = new ViewHoldero();
                convertView = inflater.inflate(R.layout.item_published_grida, null);

                holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHoldero) convertView.getTag();
            }
            // The add cell hides the delete button; photo cells bind a delete handler that removes
            // that index.
            if (position == imgListBitmap.size()) {
                holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic));
                holder.bto.setVisibility(View.GONE);
            } else {
                holder.imageo.setImageBitmap(imgListBitmap.get(position));
                holder.bto.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // PhotoActivity.bitmap3, imgListBitmap and imgNameList are parallel lists and
                        // must stay index-aligned. A delete removes the same index from all three.
                        // The bitmap is recycled first, so it must not be drawn again, and
                        // gridInit rebuilds the grid so that positions and captured sign values
                        // match the shortened list.
                        PhotoActivity.bitmap3.remove(sign);
                        imgListBitmap.get(sign).recycle();
                        imgListBitmap.remove(sign);
                        imgNameList.remove(sign);

                        gridInit();
                    }
                });
            }
            return convertView;
        }
    }

    public class ViewHoldero {
        public ImageView imageo;
        public Button bto;
    }

    /**
     * Writes the capture to a timestamped .JPEG under templmg on external storage and remembers
     * the path in imagePath. If storage is not mounted, no camera is started.
     */
    private void doPhoto() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            File file = null;
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                imagePath = sdcardPathDir + System.currentTimeMillis() + ".JPEG";
                file = new File(imagePath);
            }
            if (file != null) {
                Uri photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

                // Request code 1 is the camera capture started in doPhoto. A cancelled capture
                // adds nothing.
                if (requestCode == 1 && resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, null);
                    getImg(bitmap);
                }
    }

    /**
     * Names the photo from the capture time (pattern yyyyMMddHHmmss) plus "menu". The photo is
     * cropped to a 300 px square and appended, in this order, to PhotoActivity.bitmap3,
     * imgListBitmap and imgNameList so their indexes line up. It is then saved under that name
     * with .jpg, the grid is redrawn, and the file is uploaded. A null decode adds nothing.
     */
    private void getImg(Bitmap photo) {

        if (photo != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            imgName = formatter.format(curDate);
            imgName = imgName + "menu";
            int wh = 300;
            int pw = photo.getWidth();
            int ph = photo.getHeight();
            Bitmap bt = null;
            boolean xFlag = false;
            boolean yFlag = false;
            double rem = 0;
            if (pw > ph) {
                if (ph > wh) {
                    rem = (double) wh / ph;
                    xFlag = true;
                } else {
                    if (pw > wh) {
                        rem = (double) wh / pw;
                        yFlag = true;
                    }
                }
            } else {
                if (pw > wh) {
                    rem = (double) wh / pw;
                    yFlag = true;
                } else {
                    if (ph > wh) {
                        rem = (double) wh / ph;
                        xFlag = true;
                    }
                }
            }
            bt = centerSquareScaleBitmap(photo, 300);
            PhotoActivity.bitmap3.add(bt);
            imgListBitmap.add(bt);
            imgUrlpath = FileUtils.saveFile(this, imgName + ".jpg", bt);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("idname", imgName + ".jpg");
            imgNameList.add(map);
            gridInit();
            upLoadService(this, imgUrlpath, "officeimg");


        }
    }

    /**
     * Scales the shorter side down to edgeLength and crops the centre square. For example,
     * 4000x3000 with 300 gives longerEdge 300*4000/3000 = 400, a 400x300 scaled bitmap, offset x
     * 50 and y 0, and a 300x300 crop. If either side is already no larger than edgeLength, the
     * input is returned as is, so it may not be square. A null input, a non-positive edge or a
     * failed scale or crop returns null.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // createBitmap can return the source itself when the crop covers it exactly, so
                // the scaled bitmap is recycled only when a new one was made.
                if (result != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

}

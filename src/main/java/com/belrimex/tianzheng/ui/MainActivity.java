/*
 * Runs the home screen, a map of companies around a chosen centre point, with a drawer fragment, a
 * bottom fragment and a sliding address bar. onCreate configures the map and starts a one-shot
 * location fix. onLocationChanged stores the fix in BaseConstants, judgeCenter picks the centre,
 * and getCompanys redraws every marker and requests nearby companies for that centre. A map tap
 * instead sets the centre to the tapped point, drops a search marker and starts a reverse-geocode
 * whose result slides in the address bar. The latitude/longitude fields and the firstSearch flag
 * carry state between these steps; the static typeList, isVip and mapY are shared beyond this
 * activity.
 */
package com.belrimex.tianzheng.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyInfo;
import com.belrimex.bean.TypeInfo;
import com.belrimex.receiver.ApkInstallReceiver;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.tianzheng.ui.personal.MyCenterFragment;
import com.belrimex.util.LocalData;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * Activity of home
 */
public class MainActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener {
    /**
     * Time in ms of the last back press that showed the exit toast; onKeyUp exits when the next
     * press comes within 2000 ms of it.
     */
    private long firstTime = 0;
    /**
     * Decoded once in setUpMap and reused: bd for company markers, dtz for the tapped search
     * point, and mybit for the company whose ID matches the logged-in user.
     */
    private BitmapDescriptor bd, dtz, mybit;
    /**
     * Centre used for the camera and the nearby-company request; judgeCenter or onMapClick
     * overwrite it, and onResume may use these starting values before any location fix arrives.
     */
    private double latitude = 31.68256, longitude = 119.973023;
    /**
     * Static list filled by getTypes; an empty list is the signal for the network receiver and the
     * right button to fetch it again.
     */
    public static ArrayList<TypeInfo> typeList = new ArrayList<TypeInfo>();
    private AMap aMap;
    private AMapLocationClient mlocationClient = null;
    @BindView(R.id.main_map)
    MapView mMapView;
    @BindView(R.id.dl_main)
    DrawerLayout dlMain;
    private AMapLocationClientOption mLocationOption = null;
    private ArrayList<CompanyInfo> plantInfoList;
    /**
     * showLoading is passed to each company request and reset to true afterwards; firstSearch
     * chooses between zooming and marking the point in getCompanys; firstGetLocation limits the
     * location-settings prompt to one showing until the user visits the settings.
     */
    private boolean showLoading = true, firstSearch = true, firstGetLocation = true;
    /**
     * Lets the camera be moved to the centre only once, on the first onResume or the first
     * getCompanys call made while resumed.
     */
    private boolean firstOnTable = true;
    /**
     * True between onResume and onPause; getCompanys moves the camera only while it is true.
     */
    private boolean isResumed = false;
    private GeocodeSearch geocoderSearch;// 显示地图上坐标对应的地址(名称)
    /**
     * Holds the most recent search-point marker; aMap.clear in getCompanys removes it from the map
     * along with all other markers.
     */
    private Marker searchPointMarker;
    /**
     * Static flag that other code can set; onRestart consumes it once, recentring and reloading
     * the companies.
     */
    public static boolean statusChange = false;
    @BindView(R.id.tv_main_searchinfo)
    TextView searchinfo;
    /**
     * textviewY is the address bar's rest translation read in setView, and moveY is the dp_36
     * offset it slides to when an address is shown.
     */
    private float textviewY, moveY;
    private BroadcastReceiver bReceiver;
    private ApkInstallReceiver apkInstallReceiver = new ApkInstallReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind must run before setView, which reads the bound views,
        // and mMapView.onCreate must run before setUpMap calls getMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        ButterKnife.bind(this);
        setView();
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        setUpMap();
        getTypes();
        // An event posted from MyCenterFragment starts a new location fix; because
        // onLocationChanged stops the client after every result, each event yields one fresh fix
        // and reload.
        initRxbus(MyCenterFragment.class, new Action1<MyCenterFragment>() {
            @Override
            public void call(MyCenterFragment myCenterFragment) {
                if (mlocationClient != null) mlocationClient.startLocation();
            }
        });

        setVersionCode();
        // The connectivity receiver registered here is unregistered in onDestroy.
        setNetReceiver();
    }

    /**
     * 获取版本号
     */
    private void setVersionCode() {
        try {
            // Stores the versionCode as a string under "versioncode" in the "tianzheng"
            // preferences; a lookup failure is only logged.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            PreferencesUtils.setStringPreferences("tianzheng", "versioncode", pi.versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Map view's Y position captured once after the first layout; moveMapUp and moveMapDown
     * position the map relative to it, and it stays 0 until that layout pass runs.
     */
    public static float mapY;

    private void setView() {
        // isVip is recomputed only when a token exists, as a string comparison of the VIP value
        // with "1"; without a token the static keeps whatever value it already had.
        if (LocalData.getInstance().getUserInfo().getToken() != null) {
            isVip = LocalData.getInstance().getUserInfo().getVip().equals("1");
        }
        Log.d("isVip", isVip + "");
        if (BaseApplication.isTheme()) {
            // The theme image loads asynchronously; when ready it becomes the title bar background
            // and the bar height is set to the status bar height plus the height of the child
            // view.
            Glide.with(this).load(BaseApplication.result.getTop()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    findViewById(R.id.titlebar).setBackground(resource);
                    int h = ScreenUtils.getStatusHeight(MainActivity.this) + findViewById(R.id.child).getHeight();
                    findViewById(R.id.titlebar).getLayoutParams().height = h;
                }
            });
        }
        // Both fragments are placed in one transaction; the "my" tag is what onActivityResult
        // later uses to forward results.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_fragment, new MyCenterFragment(), "my");
        fragmentTransaction.replace(R.id.fl_main_bottom, new BottomFragment(), "bottom");
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();

        textviewY = searchinfo.getTranslationY();
        moveY = getResources().getDimensionPixelSize(R.dimen.dp_36);

        // The listener removes itself on the first layout pass so mapY is captured once, after the
        // map view has a real position; reading getY in onCreate would give a value from before
        // layout.
        ViewTreeObserver vto = mMapView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mapY = mMapView.getY();
            }
        });
    }

    /**
     * 定位
     */
    private void setUpMap() {

        // Decoded once here so each marker reuses the same descriptor instead of decoding the
        // resource again.
        bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.location_icon));// 公司图标
        dtz = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.dtz));// 搜索图标
        mybit = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.zuobiao));// 标记图标
        // 地图点击事件
        aMap = mMapView.getMap();
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Reverse-geocode results arrive in onRegeocodeSearched, which drives the address bar.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(1);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        // Starts the first fix; its result arrives in onLocationChanged.
        startLocation();
    }

    /**
     * Creates the location client and its high-accuracy options lazily on the first call and
     * reuses them afterwards; every call starts a new fix, which onLocationChanged stops after one
     * result.
     */
    private void startLocation() {
        // 初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();

    }

    /**
     * Fetches the type list without a loading indicator; a null result leaves the previous list
     * unchanged, so an empty list means no successful fetch yet.
     */
    private void getTypes() {
        HashMap<String, String> param = new HashMap<>();
        param.put("PrivateKey", ApiConfig.PrivateKey);
        Type type = new TypeToken<DataResult<ArrayList<TypeInfo>>>() {
        }.getType();
        new CommonTasks(false, this, "UpType", type, param)
                .setCallBack(new CommonTasks.MyCallBack() {
                    @Override
                    public void onGetData(Object data, String totleCount) {
                        if (data != null) {
                            typeList = (ArrayList<TypeInfo>) data;
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Redraws the map from scratch: clear removes every marker, so the own-position marker is
     * added again on each call, and the company markers are added only when the response arrives.
     */
    private void getCompanys() {
        aMap.clear();
        setMyLocation();
        if (isResumed) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                    latitude, longitude)));
            firstOnTable = false;
        }
        Log.e("Gps-movecenter", "true");
        // After judgeCenter or the right button (firstSearch true) the camera only zooms to level
        // 13; otherwise, as after a map tap, the point gets a search marker and a reverse-geocode
        // query with a 200 metre radius.
        if (firstSearch) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
            firstSearch = false;
        } else {
            MarkerOptions mo = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(dtz)
                    .zIndex(10f).draggable(false);
            searchPointMarker = aMap.addMarker(mo);
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
                    longitude), 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
        // Coordinates are sent as decimal strings built by concatenation, for example 119.973023
        // becomes "119.973023"; a logged-in user also sends an empty Addr, ResID and Token.
        String method = "GetDistanceType";
        HashMap<String, String> param = new HashMap<>();
        param.put("Lng", "" + longitude);
        param.put("Lat", "" + latitude);
        if (LocalData.getInstance().getUserInfo().getToken() != null) {
            param.put("Addr", "");
            param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
            param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        }
        Type type = new TypeToken<DataResult<ArrayList<CompanyInfo>>>() {
        }.getType();
        // The request uses the current showLoading value, which is then reset to true for the next
        // call.
        new CommonTasks(showLoading, this, method, type, param)
                .setCallBack(new CommonTasks.MyCallBack() {
                    @Override
                    public void onGetData(Object data, String totleCount) {
                        if (data != null) {
                            // The response replaces plantInfoList; with an empty list nothing is
                            // drawn, leaving the map with only the markers added before the
                            // request.
                            plantInfoList = (ArrayList<CompanyInfo>) data;
                            if (plantInfoList.size() > 0)
                                addMarkers(plantInfoList);
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showLoading = true;
    }

    // 地图上添加自己的位置
    private void setMyLocation() {
        // Uses the last successful fix stored in BaseConstants, so the own-position marker can lag
        // behind the camera centre after a map tap.
        MarkerOptions mylocOption = new MarkerOptions()
                .position(new LatLng(BaseConstants.myLat, BaseConstants.myLng))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.my_pot)));
        aMap.addMarker(mylocOption);
    }

    /**
     * 地图上添加marker
     */
    public void addMarkers(ArrayList<CompanyInfo> plantInfo) {
        // Each company marker carries its name as title and its ID as snippet; a non-null snippet
        // is how getInfoWindow and onInfoWindowClick recognise company markers. Lat and Lng
        // strings are parsed, so a non-numeric value throws NumberFormatException.
        for (int i = 0; i < plantInfo.size(); i++) {
            String title = plantInfoList.get(i).getCompany();
            MarkerOptions markerOption = new MarkerOptions()
                    .position(
                            new LatLng(Double.parseDouble(plantInfo.get(i)
                                    .getLat()), Double.parseDouble(plantInfo
                                    .get(i).getLng()))).icon(bd)
                    .title(title).snippet(plantInfoList.get(i).getID())
                    .zIndex(i).draggable(false);
            // The user's own company gets mybit and a zIndex equal to the list size, above every
            // other marker; with 5 companies the others use 0 to 4 and the own one uses 5.
            if (plantInfo.get(i).getID().equals(
                    LocalData.getInstance().getUserInfo().getID())) {
                markerOption.icon(mybit).zIndex(plantInfo.size());
            }
            aMap.addMarker(markerOption);

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Each click cancels the previous hide timer and schedules a new one, so only the latest
        // marker's window is hidden 4000 ms later.
        marker.showInfoWindow();
        mMapView.removeCallbacks(rbHide);
        rbHide = new Runnable() {

            @Override
            public void run() {
                marker.hideInfoWindow();

            }
        };
        mMapView.postDelayed(rbHide, 4000);
        // Returning true consumes the click, so the map's default marker-click handling does not
        // run.
        return true;
    }

    @Override
    public void onMapClick(LatLng latlng) {
        // A tap recentres on the tapped point; since getCompanys leaves firstSearch false, the tap
        // normally gets a search marker and a reverse-geocode lookup.
        longitude = latlng.longitude;
        latitude = latlng.latitude;

        getCompanys();

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the whole window to getInfoWindow.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The inflated layout root is used as a TextView; company markers (snippet set) get the
        // infowin background with white text, and others get a grey style.
        View infoWindow = getLayoutInflater().inflate(R.layout.infowindow_sel, null);

        if (marker.getSnippet() != null) {
            infoWindow.setBackgroundResource(R.drawable.infowin);
            ((TextView) infoWindow).setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            infoWindow.setBackgroundResource(R.drawable.infowindow);
            ((TextView) infoWindow).setTextColor(getResources().getColor(R.color.text_grey));
        }

        String title = marker.getTitle();
        Log.d("isVip", isVip + "");
        // Non-VIP users see only the first two characters plus the company suffix. For example,
        // "ABCDEF" becomes "AB" plus the suffix, and a title of 2 characters or fewer shows the
        // suffix alone. The own-position and search markers have no title and show none.
        if (!isVip && title != null) {
            title = (title.length() > 2 ? title.substring(0, 2) : "")
                    + getResources().getString(R.string.company);
        }
        ((TextView) infoWindow).setText(title);

        return infoWindow;
    }

    public static boolean isVip;

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only company markers open the detail screen, passing the ID from the snippet with
        // request code 30; onActivityResult forwards that result to the "my" fragment.
        if (marker.getSnippet() != null) {
            Intent intent = new Intent(this, CompanyDetailActivity.class);
            intent.putExtra("ID", marker.getSnippet());
            startActivityForResult(intent, 30);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is a successful fix: the address and coordinates are stored globally, then
        // the centre is chosen and companies reloaded. For codes 12 and 13 the first failure opens
        // initGPS and later ones are silent; any other code shows a toast with the code.
        if (amapLocation != null) {
            Log.e("Gps-code", amapLocation.getErrorCode() + "");
            if (amapLocation.getErrorCode() == 0) {
                BaseConstants.myAdrs = amapLocation.getAddress();
                BaseConstants.myLat = amapLocation.getLatitude();
                BaseConstants.myLng = amapLocation.getLongitude();
                Log.d("lat--->", amapLocation.getLatitude() + "");
                Log.d("lng--->", amapLocation.getLongitude() + "");
                judgeCenter();
                getCompanys();
            } else {
                if (firstGetLocation
                        && (amapLocation.getErrorCode() == 13 || amapLocation
                        .getErrorCode() == 12)) {
                    initGPS();
                    firstGetLocation = false;
                } else if (amapLocation.getErrorCode() != 13
                        && amapLocation.getErrorCode() != 12) {
                    ToastCompat.show("定位失败" + amapLocation.getErrorCode());

                }

            }
            // The client is stopped after every non-null result, so updates do not continue; a new
            // fix needs startLocation again.
            mlocationClient.stopLocation();
        }

    }

    /**
     * When the GPS provider is off, a non-cancelable dialog either opens location settings with
     * request code 3, re-arming the prompt and restarting location in onActivityResult, or loads
     * companies around the fallback centre. When GPS is on, companies load directly and any
     * exception is only logged.
     */
    private void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d("gps", gpsOpen + "-" + netOpen);
        if (!gpsOpen) {
            new AlertDialog.Builder(this)
                    .setMessage("请打开位置信息提高定位准确性").setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 3);
                            firstGetLocation = true;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            judgeCenter();
                            getCompanys();
                        }
                    }).show();
        } else {
            try {
                judgeCenter();
                getCompanys();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 17 results are only logged; neither outcome triggers further work here.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                Log.i("CMCC", "权限被允许");
            } else {//拒绝
                Log.i("CMCC", "权限被拒绝");
            }
        }
    }

    /**
     * Sets firstSearch so the next getCompanys zooms instead of marking the point. A logged-in
     * user with a non-empty company is centred on that company's stored coordinates; everyone else
     * on the last device fix.
     */
    private void judgeCenter() {
        firstSearch = true;
        if (LocalData.getInstance().getUserInfo().getToken() != null
                && LocalData.getInstance().getUserInfo().getCompany().length() > 0) {

            longitude = Double.parseDouble(LocalData.getInstance().getUserInfo()
                    .getLng());
            latitude = Double.parseDouble(LocalData.getInstance().getUserInfo()
                    .getLat());
        } else {
            longitude = BaseConstants.myLng;
            latitude = BaseConstants.myLat;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise two presses within 2000 ms exit: presses at
        // 10000 and 11500 ms differ by 1500 and exit, while a gap of 3000 ms shows the toast
        // again. firstTime starts at 0, so the first press shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dlMain.isDrawerOpen(Gravity.LEFT)) {
                dlMain.closeDrawer(Gravity.LEFT);
                return true;
            } else {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    ToastCompat.show("再按一次就退出数字工场");
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {
                    BaseApplication.getInstance().exit();
                    super.finish();
                }
            }
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Posted by onRegeocodeSearched; removed before each new post so a newer address restarts the
     * 5 second timer.
     */
    Runnable hideSearchInfo = new Runnable() {

        @Override
        public void run() {
            searchInfoHide();
        }
    };
    /**
     * Latest hide task scheduled by onMarkerClick; replaced on each marker click.
     */
    private Runnable rbHide;

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the search service's success code; a failed lookup has no address to show.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) return;
        searchinfo.removeCallbacks(hideSearchInfo);
        searchinfo.setText(result.getRegeocodeAddress().getFormatAddress()
                + "附近");
        searchinfo.setSelected(true);
        // Slide the address bar from its rest offset to moveY over 500 ms; hideSearchInfo slides it
        // back after 5 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchinfo,
                "translationY", textviewY, moveY);
        animator.setDuration(500);
        animator.start();
        searchinfo.postDelayed(hideSearchInfo, 5000);
    }

    /**
     * Slides the bar back only when it is away from its rest offset, always animating from moveY
     * to textviewY over 500 ms.
     */
    protected void searchInfoHide() {
        if (searchinfo.getTranslationY() != textviewY) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchinfo,
                    "translationY", moveY, textviewY);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void setNetReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // With no network a toast is shown; when connectivity returns and no types have loaded
        // yet, the type list is fetched again.
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastCompat.show("无网络连接");
                } else if (typeList.size() == 0) {
                    getTypes();
                }
            }
        };
        registerReceiver(bReceiver, filter);
    }

    @OnClick({R.id.tv_main_my, R.id.tv_main_name, R.id.tv_main_right, R.id.iv_loc})
    public void onViewClicked(View view) {
        // tv_main_my opens the drawer and tv_main_name opens search. tv_main_right does a full
        // refresh: it hides the address bar, refetches types if empty, recentres and reloads.
        // iv_loc only pans to the last fix without reloading.
        switch (view.getId()) {
            case R.id.tv_main_my:
                dlMain.openDrawer(Gravity.LEFT);
                break;
            case R.id.tv_main_name:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_main_right:
                firstSearch = true;
                searchInfoHide();
                if (typeList.size() == 0)
                    getTypes();
                judgeCenter();
                getCompanys();
                break;
            case R.id.iv_loc:
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(BaseConstants.myLat, BaseConstants.myLng)));
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        isResumed = true;
        // The camera is moved only on the first resume and only when both coordinates are
        // non-negative; isResumed also lets getCompanys move it.
        if (firstOnTable && latitude >= 0
                && longitude >= 0) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                    latitude, longitude)));
            firstOnTable = false;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so a single change triggers one reload.
        if (statusChange) {
            statusChange = false;
            judgeCenter();
            getCompanys();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isResumed stops getCompanys from moving the camera while the activity is
        // paused.
        mMapView.onPause();
        isResumed = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Releases the map view, the location client if one was created, and the connectivity
        // receiver registered in onCreate.
        super.onDestroy();
        mMapView.onDestroy();
        if (mlocationClient != null)
            mlocationClient.onDestroy();
        if (bReceiver != null) unregisterReceiver(bReceiver);
    }

    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
    }

    /**
     * Shifts the map relative to its current position, so calls add up: from Y 200, moving by 50
     * gives 150 and a second call gives 100.
     */
    public void setMapY(int moveY) {
        mMapView.setY(mMapView.getY() - moveY);
    }

    /**
     * Positions are absolute from mapY: up places the map dp_40 above it and down restores it,
     * whatever setMapY did before.
     */
    public void moveMapUp() {
        mMapView.setY(mapY - getResources().getDimensionPixelSize(R.dimen.dp_40));
    }

    public void moveMapDown() {
        mMapView.setY(mapY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 returns from the location settings opened by initGPS and restarts the
        // fix; every other result goes to the fragment tagged "my" in setView.
        if (requestCode == 3) {
            if (mlocationClient != null) mlocationClient.startLocation();
        } else
            getSupportFragmentManager().findFragmentByTag("my").onActivityResult(requestCode, resultCode, data);
    }
}

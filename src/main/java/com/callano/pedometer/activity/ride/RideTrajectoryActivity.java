/*
 * Shows one recorded ride on a map together with its stats, for the ride id passed in the intent.
 * initView sets up the map and the line style, then setupRecord looks the ride up in the local
 * database and, if it is not there, fetches it from the server and stores a local copy. Both paths
 * fill the shared pathRecord and then call upDataUI, which writes the text fields and passes the
 * points to addOriginTrace to draw the line and the start and end markers and to fit the camera.
 * The MapView gets the activity's lifecycle calls, and the database helper is closed in onDestroy.
 */
package com.callano.pedometer.activity.ride;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.CircleImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.PathRecord;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.FootRecordResp;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.utils.foot.PathSmoothTool;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RideTrajectoryActivity extends AbsTemplateActivity {
    public static final String ROUTE_ID= "ROUTE_ID";
    @BindView(R.id.act_foot_trajectory_map)
    MapView mapView;
    @BindView(R.id.act_foot_trajectory_iv_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.act_foot_trajectory_tv_name)
    TextView tvName;
    @BindView(R.id.act_foot_trajectory_tv_number)
    TextView tvNumber;
    @BindView(R.id.act_foot_trajectory_tv_time)
    TextView tvTime;
    @BindView(R.id.act_foot_trajectory_tv_km)
    TextView tvKm;
    @BindView(R.id.act_foot_trajectory_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.act_foot_trajectory_tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.act_foot_trajectory_tv_speed)
    TextView tvSpeed;
    private AMap aMap;
    /**
     * Null until a ride loads, and set back to null when loading fails; upDataUI reads it, so it
     * is called only after this has been set.
     */
    private PathRecord pathRecord = null;//轨迹记录类
    private PathSmoothTool mpathSmoothTool = null;//路线纠偏
    private DataManager dataManager = null;
    /**
     * Formats distances with two decimals; for example 3456 m becomes 3.456 km, shown as "3.46".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private Marker mOriginEndMarker;
    private Marker mOriginStartMarker;
    private Polyline mOriginPolyline;
    /**
     * The points used for the camera bounds in addOriginTrace; upDataUI sets it before it draws
     * the trace.
     */
    private List<LatLng> mOriginLatLngList;
    /**
     * Built once in initPolyline and filled with points in addOriginTrace.
     */
    private PolylineOptions polylineOptions;
    /**
     * The ride id read from the intent. It is the local lookup key, it is parsed to a long for the
     * server request, and it is passed on when sharing.
     */
    private String trajectoryTag = "";

    public static void startActivity(Context context, String routeId){
        Intent intent=new Intent(context, RideTrajectoryActivity.class);
        // The id is stored under "trajectoryTag", which is the key initView reads back.
        intent.putExtra("trajectoryTag",routeId);
        context.startActivity(intent);
    }

    @OnClick({R.id.act_foot_trajectory_iv_share, R.id.act_foot_trajectory_iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_foot_trajectory_iv_back:
                finish();
                break;
            case R.id.act_foot_trajectory_iv_share:
                // Opens the share screen for the same ride id.
                ShareRideTrajectoryActivity.startActivity(mContext,trajectoryTag);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the ride from the local database first and from the server second. The loading dialog
     * opens at the start and closes on every outcome: a local hit, a server success, a server
     * error or a caught exception.
     */
    private void setupRecord() {
        try {
            showLoadDialog();
            // Looks up a record of type 1 for the current user with this id; a server-fetched ride
            // is stored with the same type, master and dateTag.
            SportTrajectoryRecord sportTrajectoryRecord = dataManager
                    .queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id,1,trajectoryTag);
            if (sportTrajectoryRecord != null) {
                //获取到结果，解析数据
                pathRecord = new PathRecord();
                // On a local hit the stored calorie and speed are copied as they are, and the UI
                // is updated right away in this thread.
                pathRecord.setId(sportTrajectoryRecord.getId());
                pathRecord.setDistance(sportTrajectoryRecord.getDistance());
                pathRecord.setDuration(sportTrajectoryRecord.getDuration());
                pathRecord.setPathline(MapUtils.parseLatLngLocations(sportTrajectoryRecord.getPathLine()));
                pathRecord.setStartpoint(MapUtils.parseLatLngLocation(sportTrajectoryRecord.getStratPoint()));
                pathRecord.setEndpoint(MapUtils.parseLatLngLocation(sportTrajectoryRecord.getEndPoint()));
                pathRecord.setStartTime(sportTrajectoryRecord.getmStartTime());
                pathRecord.setEndTime(sportTrajectoryRecord.getmEndTime());
                pathRecord.setCalorie(sportTrajectoryRecord.getCalorie());
                pathRecord.setSpeed(sportTrajectoryRecord.getSpeed());
                pathRecord.setDistribution(sportTrajectoryRecord.getDistribution());
                pathRecord.setDateTag(sportTrajectoryRecord.getDateTag());
                pathRecord.setFootNumber(sportTrajectoryRecord.getFootNumber());

                upDataUI();
                hideLoadDialog();
            } else {
                // A null or non-numeric id makes Long.parseLong throw NumberFormatException, which
                // the outer catch turns into the failure toast. The subscription is kept in
                // mSubscriptions.
                mSubscriptions.add(
                        EnpcryptionRetrofitWrapper.getInstance().getFootRecordById(Long.parseLong(trajectoryTag))
                                .subscribe(new Consumer<FootRecordResp>() {
                                    @Override
                                    public void accept(FootRecordResp footRecordResp) throws Exception {
                                        //获取到结果，解析数据
                                        pathRecord = new PathRecord();
                                        // The server path builds pathRecord from the response, but
                                        // the calorie is worked out again from the distance
                                        // instead of taken from the response.
                                        pathRecord.setDistance(footRecordResp.distance);
                                        pathRecord.setDuration(footRecordResp.duration);
                                        pathRecord.setPathline(MapUtils.parseLatLngLocations(footRecordResp.pathLine));
                                        pathRecord.setStartpoint(MapUtils.parseLatLngLocation(footRecordResp.startPoint));
                                        pathRecord.setEndpoint(MapUtils.parseLatLngLocation(footRecordResp.endPoint));
                                        pathRecord.setStartTime(footRecordResp.startTime);
                                        pathRecord.setEndTime(footRecordResp.endTime);
                                        // For example, a distance of 5200 m gives 5.2 km.
                                        double kilometer = footRecordResp.distance / 1000.0;// 公里
                                        pathRecord.setCalorie(MapUtils.calculationCalorie(60d, kilometer));
                                        pathRecord.setSpeed(footRecordResp.speed);
                                        pathRecord.setDistribution(footRecordResp.distribution);
                                        // The server id, as a string, becomes the dateTag, the
                                        // same value later used as the ride id.
                                        pathRecord.setDateTag(String.valueOf(footRecordResp.id));
                                        pathRecord.setFootNumber(footRecordResp.footNumber);

                                        // Builds a local copy so the ride can be read from the
                                        // database next time.
                                        SportTrajectoryRecord record = new SportTrajectoryRecord();

                                        List<LatLng> pathLatLngList = pathRecord.getPathline();
                                        // Start and end are taken from the first and last points
                                        // of the parsed path line, not from the response's start
                                        // and end points; with a single point they are the same.
                                        LatLng sLatlng = pathLatLngList.get(0);
                                        LatLng eLatlng = pathLatLngList.get(pathLatLngList.size() - 1);

                                        // The local row id is the current time in milliseconds.
                                        record.setId(System.currentTimeMillis());
                                        record.setMaster(UserDataCacheManager.getInstance().getUserInfo().id);
                                        // Type 1 is the value setupRecord's local query asks for.
                                        record.setType(1);
                                        record.setDistance(pathRecord.getDistance());
                                        record.setDuration(pathRecord.getDuration());
                                        record.setmStartTime(pathRecord.getStartTime());
                                        record.setmEndTime(pathRecord.getEndTime());
                                        record.setStratPoint(MapUtils.amapLocationToString(sLatlng));
                                        record.setEndPoint(MapUtils.amapLocationToString(eLatlng));
                                        record.setPathLine(MapUtils.getLatLngPathLineString(pathLatLngList));
                                        record.setCalorie(MapUtils.calculationCalorie(60d, kilometer));
                                        // Speed is worked out here instead of copied: 5.2 km over
                                        // a duration of 1800 gives 5.2 / 0.5 = 10.4. Because this
                                        // is double division, a duration of 0 gives Infinity, or
                                        // NaN when the distance is also 0, and does not throw.
                                        record.setSpeed(kilometer / (pathRecord.getDuration() / 3600.0));
                                        record.setDistribution(pathRecord.getDistribution());
                                        record.setExtra("");
                                        record.setThumbnail(pathRecord.getThumbnail());
                                        record.setDateTag(String.valueOf(footRecordResp.id));
                                        record.setFootNumber(footRecordResp.footNumber);

                                        // The record is stored before the UI is drawn.
                                        dataManager.insertSportRecord(record);

                                        upDataUI();
                                        hideLoadDialog();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On a request error the record is cleared, the dialog is
                                        // closed and a failure toast is shown.
                                        throwable.printStackTrace();
                                        hideLoadDialog();
                                        pathRecord = null;
                                        CustomerToast.showToast(mContext, "获取运动数据失败!",false);
                                    }
                                })
                );

            }
        } catch (Exception e) {
            // Catches errors from the local query, from parsing the id and from drawing on the
            // local path, and reports them the same way as a server error.
            e.printStackTrace();
            hideLoadDialog();
            pathRecord = null;
            CustomerToast.showToast(mContext, "获取运动数据失败!",false);
        }

    }

    /**
     * Must run before any call to upDataUI, because addOriginTrace adds points to polylineOptions;
     * initView calls it before setupRecord.
     */
    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        // A 10-pixel line in the 57D7FF color resource, with gradient on.
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10);
        polylineOptions.useGradient(true);
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
    }

    /**
     * 设置定位样式和地图控件
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // An alpha of 0 makes the location circle's border and fill fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示（false按钮不显示）
        aMap.getUiSettings().setScaleControlsEnabled(false);// 控制比例尺控件是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮不显示
        aMap.getUiSettings().setCompassEnabled(false);// 指南针不显示
        aMap.getUiSettings().setLogoBottomMargin(-200);// 隐藏logo
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }


    /**
     * 更新UI
     */
    private void upDataUI() {

        // The stored distance is in meters, so for example 2500 gives 2.5 km, shown as "2.50".
        double kilometer = pathRecord.getDistance() / 1000.0;// 公里

        Date date = new Date();
        // The end time is used as epoch milliseconds, because that is what Date.setTime takes, and
        // it is shown in the device's time zone.
        date.setTime(pathRecord.getEndTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvTime.setText(formatter.format(date));
        tvKm.setText(decimalFormat.format(kilometer));
        // The shown calorie is worked out again from the distance, with the same fixed first
        // argument of 60 that the server path uses.
        tvKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60d, kilometer)));
        DecimalFormat df = new DecimalFormat("0.00");
        // Shows the speed as loaded: the stored value on a local hit, or the response's speed on
        // the server path.
        tvSpeed.setText(df.format(pathRecord.getSpeed()));
        tvTotalTime.setText(MapUtils.formatseconds(pathRecord.getDuration()));
        tvName.setText(UserDataCacheManager.getInstance().getUserInfo().nickname);
        // Shows the ride's count number; for example, a footNumber of 3 gives "第3次骑行".
        tvNumber.setText("第" + pathRecord.getFootNumber() + "次骑行");
        // A null or empty avatar URL shows the default head image directly; otherwise the default
        // image is the placeholder and the error fallback.
        if(!TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)){
            CommonImageLoader.getInstance().load(UserDataCacheManager.getInstance().getUserInfo().avatarUrl).error(R.mipmap.icon_defaut_head).placeholder(R.mipmap.icon_defaut_head).into(ivHeadImg);
        }else{
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }

        List<LatLng> pathLatLngList = pathRecord.getPathline();
        LatLng sLatlng = pathRecord.getStartpoint();
        LatLng eLatlng = pathRecord.getEndpoint();

        // The trace is drawn only when the path and both end points were parsed; otherwise only
        // the text fields are filled.
        if (pathLatLngList != null && sLatlng != null && eLatlng != null) {
            mOriginLatLngList = pathLatLngList;
            addOriginTrace(sLatlng, eLatlng, pathLatLngList);
        }

    }


    /**
     * 显示运动轨迹
     */
    private void addOriginTrace(LatLng sLatlng, LatLng eLatlng, List<LatLng> originlist) {
        // Adds the points to the shared options, so each call adds more points to the same line.
        polylineOptions.addAll(originlist);

        mOriginPolyline = aMap.addPolyline(polylineOptions);

        // 绘制起点、终点Marker
        mOriginStartMarker = aMap.addMarker(new MarkerOptions()
                .position(sLatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
        mOriginEndMarker = aMap.addMarker(new MarkerOptions()
                .position(eLatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));
        try {
            // Fits all points into view with 50dp padding, then zooms out one level and shifts the
            // view 120dp vertically. Any exception from these camera moves is printed and ignored,
            // so the line and markers stay drawn.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mOriginLatLngList), DensityUtil.dp2px(50));
            aMap.moveCamera(update);
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
            aMap.moveCamera(CameraUpdateFactory.scrollBy(DensityUtil.dp2px(0), DensityUtil.dp2px(120)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
        // The MapView has to get onCreate with the saved state before getMap is called below.
        mapView.onCreate(savedInstanceState);
        // Null if the activity was started without the extra; setupRecord then fails at the id
        // parse and shows the toast.
        trajectoryTag = getIntent().getStringExtra("trajectoryTag");
        // The Realm-backed data manager lives as long as the activity and is closed in onDestroy.
        dataManager = new DataManager(new RealmHelper());

        initPolyline();

        if (aMap == null) {
            // The map is fetched only once, so a later call to initView reuses it.
            aMap = mapView.getMap();
        }
        setUpMap();

        // Runs last because it needs the map, polylineOptions and dataManager to be ready.
        setupRecord();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the map and unregisters from RxBus; the Realm is closed only if it was created.
        mapView.onDestroy();
        RxBus.get().unregister(this);
        if (dataManager != null) {
            dataManager.closeRealm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs resume and pause forwarded to it so the map rendering follows the
        // screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both overloads end here, so the map state is always forwarded.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // Returns no presenter, and getIView returns null as well; the data is loaded directly in
        // setupRecord.
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_foot_trajectory;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}

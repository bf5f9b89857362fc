/*
 * Shows one finished run on an AMap map together with its stats. initView reads the record tag,
 * route id and medal id from the intent, prepares the line style and the map, then calls
 * setupRecord. setupRecord loads the run from the local Realm store when a type 2 record for the
 * current user matches the tag. Otherwise it loads it from the server and writes the result to the
 * store. Both paths fill pathRecord, ask the server through runRoute whether the route's medal is
 * earned, and call upDataUI, which fills the text views and draws the trace with start and end
 * markers.
 */
package com.callano.pedometer.activity.run;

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
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.ConstantBooleanResp;
import com.callano.pedometer.net.resp.FootRecordResp;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.utils.foot.PathSmoothTool;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 跑步轨迹
 */
public class RunTrajectoryActivity extends AbsTemplateActivity {

    public static final String ROUTE_ID = "ROUTE_ID";

    @BindView(R.id.act_run_trajectory_map)
    MapView mapView;
    //时间
    @BindView(R.id.act_run_trajectory_tv_time)
    TextView tvTime;
    //公里
    @BindView(R.id.act_run_trajectory_tv_km)
    TextView tvKm;
    //头像
    @BindView(R.id.act_run_trajectory_iv_headImg)
    CircleImageView ivHeadImg;
    //姓名
    @BindView(R.id.act_run_trajectory_tv_name)
    TextView tvName;
    //编号
    @BindView(R.id.act_run_trajectory_tv_number)
    TextView tvNumber;
    //速度
    @BindView(R.id.act_run_trajectory_tv_speed)
    TextView tvSpeed;
    //总时长
    @BindView(R.id.act_run_trajectory_tv_total_time)
    TextView tvTotalTime;
    //千卡
    @BindView(R.id.act_run_trajectory_tv_kaluli)
    TextView tvKaluli;

    /**
     * 高德地图对象
     */
    private AMap aMap;

    //起点或者终点图标
    private Marker mOriginStartMarker;
    //起点或者终点图标
    private Marker mOriginEndMarker;
    //轨迹坐标点
    private List<LatLng> mOriginLatLngList;
    //画笔
    private PolylineOptions polylineOptions;
    //绘制线
    private Polyline mOriginPolyline;


    //跑步记录
    private PathRecord pathRecord = null;
    private PathSmoothTool mpathSmoothTool = null;
    /**
     * Realm-backed store created in initView and closed in onDestroy; setupRecord reads and writes
     * run records through it.
     */
    private DataManager dataManager = null;
    /**
     * Formats kilometres with exactly two decimals, e.g. 5 km becomes "5.00".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Key of the run to show. setupRecord matches it against local records and, when none matches,
     * parses it as a long server id; it is also passed on to the share screen.
     */
    private String trajectoryTag = "";
    /**
     * Route and medal ids from the intent; an empty or null roadId makes runRoute skip the medal
     * check.
     */
    private String roadId = "";
    private String medalId = "";

    /**
     * Writes the three ids under the extra keys that initView reads back, so those key strings
     * must stay in step on both sides.
     */
    public static void startActivity(Context context, String trajectoryTag, String roadId, String medalId) {
        Intent intent = new Intent(context, RunTrajectoryActivity.class);
        intent.putExtra("trajectoryTag", trajectoryTag);
        intent.putExtra("roadId", roadId);
        intent.putExtra("medalId", medalId);
        context.startActivity(intent);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        RxBus.get().register(this);

        FStatusBarUtil.setTransparentForImageView(this, null);

        // The MapView must receive onCreate before getMap is called below; passing the saved state
        // lets it restore itself.
        mapView.onCreate(savedInstanceState);
        // getStringExtra returns null for a missing extra, which replaces the "" defaults of these
        // fields.
        trajectoryTag = getIntent().getStringExtra("trajectoryTag");
        roadId = getIntent().getStringExtra("roadId");
        medalId = getIntent().getStringExtra("medalId");

        // Must exist before setupRecord, which queries it immediately.
        dataManager = new DataManager(new RealmHelper());
        //路线设置
        initPolyline();
        //地图设置
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();

        // On the cached path setupRecord calls upDataUI synchronously, so the line options and the
        // map must already be set up by the steps above.
        setupRecord();
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_trajectory;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map, the bus registration and the Realm store opened in initView.
        mapView.onDestroy();
        RxBus.get().unregister(this);
        if (dataManager != null) {
            dataManager.closeRealm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Android calls this overload only for activities that persist across reboots; it ends in the
     * single-argument override below, which forwards to the map.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The map's own state goes into the same bundle that initView later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @OnClick({R.id.act_run_trajectory_iv_back, R.id.act_run_trajectory_iv_share})
    public void onViewClicked(View view) {
        // Back closes the screen; share opens the share screen for the same record tag.
        switch (view.getId()) {
            case R.id.act_run_trajectory_iv_back://返回
                finish();
                break;
            case R.id.act_run_trajectory_iv_share://分享
                ShareRunTrajectoryActivity.startActivity(mContext, trajectoryTag);
                break;
        }
    }

    //显示轨迹
    private void setupRecord() {
        // The try covers only synchronous failures, such as null user info or a non-numeric tag in
        // Long.parseLong. Failures of the server call reach its error consumer instead.
        try {
            showLoadDialog();
            //查询数据库数据
            SportTrajectoryRecord sportTrajectoryRecord = dataManager.queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id, 2, trajectoryTag);
            // Cached path: every field, including the stored calorie and speed values, is copied
            // from the local record.
            if (sportTrajectoryRecord != null) {
                pathRecord = new PathRecord();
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
                pathRecord.setDateTag(sportTrajectoryRecord.getDateTag());//轨迹ID
                pathRecord.setFootNumber(sportTrajectoryRecord.getFootNumber());

                // The medal check result arrives later through its own callback, independent of
                // the UI update that follows.
                runRoute(roadId, String.valueOf(sportTrajectoryRecord.getDistance()));
                upDataUI();
                hideLoadDialog();
            } else {
                //获取数据
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                        .getRunRecordById(Long.parseLong(trajectoryTag))
                        .subscribe(new Consumer<FootRecordResp>() {
                            @Override
                            public void accept(FootRecordResp resp) throws Exception {
                                pathRecord = new PathRecord();
                                pathRecord.setDistance(resp.distance);
                                pathRecord.setDuration(resp.duration);
                                pathRecord.setPathline(MapUtils.parseLatLngLocations(resp.pathLine));
                                pathRecord.setStartpoint(MapUtils.parseLatLngLocation(resp.startPoint));
                                pathRecord.setEndpoint(MapUtils.parseLatLngLocation(resp.endPoint));
                                pathRecord.setStartTime(resp.startTime);
                                pathRecord.setEndTime(resp.endTime);
                                // Distance is in metres here: 5000 becomes 5.0 km, which feeds the
                                // calorie calculation for both the shown record and the cached
                                // one.
                                double kilometer = resp.distance / 1000.0;
                                pathRecord.setCalorie(MapUtils.calculationCalorie(60, kilometer));
                                pathRecord.setSpeed(resp.speed);
                                pathRecord.setDistribution(resp.distribution);
                                // The server id becomes the date tag, the same value the cached
                                // record stores below.
                                pathRecord.setDateTag(String.valueOf(resp.id));
                                pathRecord.setFootNumber(resp.footNumber);
                                runRoute(roadId, String.valueOf(resp.distance));
                                //插入数据库
                                SportTrajectoryRecord sportRecord = new SportTrajectoryRecord();
                                List<LatLng> locationList = pathRecord.getPathline();
                                // Start and end points are taken from the first and last path
                                // points. An empty path line makes get(0) throw, and RxJava 2
                                // hands that throw to the error consumer below, which shows the
                                // failure toast.
                                LatLng sPoint = locationList.get(0);
                                LatLng ePoint = locationList.get(locationList.size() - 1);
                                long timestamp = System.currentTimeMillis();
                                // The local id is the current time in milliseconds; the server id
                                // is kept separately in the date tag.
                                sportRecord.setId(timestamp);
                                sportRecord.setType(2);
                                sportRecord.setMaster(UserDataCacheManager.getInstance().getUserInfo().id);
                                sportRecord.setDistance(pathRecord.getDistance());
                                sportRecord.setDuration(pathRecord.getDuration());
                                sportRecord.setmStartTime(pathRecord.getStartTime());
                                sportRecord.setmEndTime(pathRecord.getEndTime());
                                sportRecord.setStratPoint(MapUtils.amapLocationToString(sPoint));
                                sportRecord.setEndPoint(MapUtils.amapLocationToString(ePoint));
                                sportRecord.setPathLine(MapUtils.getLatLngPathLineString(locationList));
                                sportRecord.setCalorie(MapUtils.calculationCalorie(60, kilometer));
                                double time = pathRecord.getDuration();
                                //速度：公里/小时
                                sportRecord.setSpeed(kilometer / (time / 3600));
                                sportRecord.setDistribution(pathRecord.getDistribution());
                                sportRecord.setExtra("");
                                sportRecord.setThumbnail(pathRecord.getThumbnail());
                                sportRecord.setDateTag(String.valueOf(resp.id));//记录轨迹ID
                                sportRecord.setFootNumber(resp.footNumber);

                                // Stored with type 2 and this user as master, which is exactly
                                // what the local query at the top matches.
                                dataManager.insertSportRecord(sportRecord);

                                upDataUI();
                                hideLoadDialog();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                hideLoadDialog();
                                // Clearing pathRecord leaves the screen without stats or trace.
                                pathRecord = null;
                                CustomerToast.showToast(mContext, "获取运动数据失败!", false);
                            }
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
            pathRecord = null;
            CustomerToast.showToast(mContext, "获取运动数据失败!", false);
        }

    }

    /**
     * 勋章
     *
     * @param roadId   路线id
     * @param mileage：获取的里程（行走里程）
     */
    public void runRoute(String roadId, String mileage) {
        // No route, no medal check.
        if (TextUtils.isEmpty(roadId))
            return;

        // The mileage is the record's raw distance as text.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .runRoute(roadId, mileage)
                .subscribe(new Consumer<ConstantBooleanResp>() {
                    @Override
                    public void accept(ConstantBooleanResp resp) throws Exception {
                        // The server answers whether the mileage meets the route's condition. Only
                        // true shows the medal popup, built from medalId and roadId.
                        if (resp.aBoolean) {//达到条件了
                            NMedalDialogView centerPopupView = new NMedalDialogView(mContext, medalId, roadId);
                            centerPopupView.setOnClickListener(new NMedalDialogView.ClickListener() {
                                @Override
                                public void onGet() {
                                }
                            });
                            new XPopup.Builder(getContext()).asCustom(centerPopupView).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Also hides the load dialog. It shows the API message when the error
                        // carries one, and otherwise the throwable's own message.
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * 获取勋章
     */
    private void getNRouteMedal() {
        // Asks the server to grant the medal for this route and on success shows the same medal
        // popup as runRoute; errors only show a toast.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getNRouteMedal(roadId, medalId)
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem response) throws Exception {
                        //勋章获取
                        //勋章获取弹框
                        NMedalDialogView centerPopupView = new NMedalDialogView(mContext, medalId, roadId);
                        centerPopupView.setOnClickListener(new NMedalDialogView.ClickListener() {
                            @Override
                            public void onGet() {
                            }
                        });
                        new XPopup.Builder(getContext()).asCustom(centerPopupView).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    private void initPolyline() {
        // One shared options object. addOriginTrace appends points to it, so each call adds to any
        // points already there.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10);
        polylineOptions.useGradient(true);
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //自定义locationstyle
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //精度圈边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // Together with strokeColor(Color.TRANSPARENT) above, this makes the accuracy circle fully
        // transparent.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //精度圈的边线的宽度
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);
        //不显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //地图自带的缩放比例尺是否显示，true为显示，false为不显示
        aMap.getUiSettings().setScaleControlsEnabled(false);
        //去掉放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //地图自带指南针是否显示，true为显示，false为不显示
        aMap.getUiSettings().setCompassEnabled(false);
        //设置高德地图自带的logo距离底部边距
        aMap.getUiSettings().setLogoBottomMargin(-200);
        //设置定位显示
        aMap.setMyLocationEnabled(false);
    }


    /**
     * 更新UI
     */
    private void upDataUI() {
        // Metres to kilometres, e.g. 5000 gives 5.0, shown as "5.00".
        double kili = pathRecord.getDistance() / 1000.0;
        //时间转换
        Date curDate = new Date();
        // The end time is epoch milliseconds, formatted in the device's time zone.
        curDate.setTime(pathRecord.getEndTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(curDate);
        tvTime.setText(dateStr);
        tvKm.setText(decimalFormat.format(kili));
        // Calories are recomputed from distance with the same call used when caching, not read
        // from pathRecord.
        tvKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, kili)));
        tvSpeed.setText(new DecimalFormat("0.00").format(pathRecord.getSpeed()));
        tvTotalTime.setText(MapUtils.formatseconds(pathRecord.getDuration()));
        tvName.setText(UserDataCacheManager.getInstance().getUserInfo().nickname);
        tvNumber.setText("第" + pathRecord.getFootNumber() + "次跑步");
        // Without an avatar URL the default head image is set directly. With one, the loader shows
        // the default while loading and on error.
        if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)) {
            CommonImageLoader.getInstance()
                    .load(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHeadImg);
        } else {
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }

        List<LatLng> pathPointLatLngs = pathRecord.getPathline();
        LatLng sPoint = pathRecord.getStartpoint();
        LatLng ePoint = pathRecord.getEndpoint();
        // The trace is drawn only when the path and both end points parsed; otherwise only the
        // text fields change.
        if (pathPointLatLngs != null && sPoint != null && ePoint != null) {
            // Must be set first, because addOriginTrace computes the camera bounds from this
            // field.
            mOriginLatLngList = pathPointLatLngs;
            addOriginTrace(sPoint, ePoint, pathPointLatLngs);
        }
    }

    private void addOriginTrace(LatLng sPoint, LatLng ePoint, List<LatLng> locationList) {
        polylineOptions.addAll(locationList);
        mOriginPolyline = aMap.addPolyline(polylineOptions);
        mOriginStartMarker = aMap.addMarker(new MarkerOptions().position(sPoint).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
        mOriginEndMarker = aMap.addMarker(new MarkerOptions().position(ePoint).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));
        // Any camera failure is only printed, and the line and markers stay on the map.
        try {
            // Fits all points with 50 dp padding, then zooms out one level and scrolls the view by
            // 120 dp vertically.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mOriginLatLngList), DensityUtil.dp2px(50));
            aMap.moveCamera(cu);
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
            aMap.moveCamera(CameraUpdateFactory.scrollBy(DensityUtil.dp2px(0), DensityUtil.dp2px(120)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

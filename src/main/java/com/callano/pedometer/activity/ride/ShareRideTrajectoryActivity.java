/*
 * Shows one finished ride on a fixed, gesture-free map with its stats, then builds a poster image
 * that can be sent to a WeChat chat or moments, or saved to the gallery. initView forwards the map
 * lifecycle, prepares the line style and map settings, then setupRecord loads the record from the
 * local Realm store and falls back to a network fetch by id. Either source fills a PathRecord and
 * calls upDataUI, which fills the texts, draws the trace and markers, and frames the camera. It
 * then sets the avatar and takes an asynchronous map screenshot that getMapAndViewScreenShot
 * merges with the poster layout into posterBitmap. The share and download buttons do nothing while
 * posterBitmap is still null.
 */
package com.callano.pedometer.activity.ride;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.pedometer.MApp;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareRideTrajectoryActivity extends AbsTemplateActivity {
    public static final String ROUTE_ID = "ROUTE_ID";

    /**
     * The id travels under the extra key "trajectoryTag", which initView reads back, so both
     * strings must stay equal.
     */
    public static void startActivity(Context context, String trajectoryRecordId) {
        Intent intent = new Intent(context, ShareRideTrajectoryActivity.class);
        intent.putExtra("trajectoryTag", trajectoryRecordId);
        context.startActivity(intent);
    }

    @BindView(R.id.act_share_foot_trajectory_map)
    MapView mapView;
    @BindView(R.id.act_share_foot_trajectory_tv_time)
    TextView tvTime;
    @BindView(R.id.act_share_foot_trajectory_tv_km)
    TextView tvKm;
    @BindView(R.id.act_share_foot_trajectory_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.act_share_foot_trajectory_tv_speed)
    TextView tvSpeed;
    @BindView(R.id.act_share_foot_trajectory_tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.act_share_foot_trajectory_tv_name)
    TextView tvName;
    @BindView(R.id.act_share_foot_trajectory_tv_number)
    TextView tvNumber;
    @BindView(R.id.act_share_foot_trajectory_iv_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.act_share_foot_trajectory_fl_sharePoster)
    FrameLayout flSharePoster;
    @BindView(R.id.act_share_foot_trajectory_ll_container)
    LinearLayout llContainer;

    /**
     * Taken from mapView in initView; every map call later in the screen goes through this
     * reference.
     */
    private AMap aMap;
    /**
     * Stays null until a record is loaded, and is reset to null when loading fails.
     */
    private PathRecord pathRecord = null;
    private Marker mOriginStartMarker;
    private Marker mOriginEndMarker;
    private Polyline mOriginPolyline;
    /**
     * Kept so the camera bounds in addOriginTrace use the same points as the drawn line.
     */
    private List<LatLng> mOriginLatLngList;
    private PathSmoothTool mpathSmoothTool = null;
    /**
     * Built once in initPolyline; addOriginTrace appends the track points to it, so it must exist
     * before any record is shown.
     */
    private PolylineOptions polylineOptions;
    private DataManager dataManager = null;
    /**
     * Two fixed decimals, e.g. 3500 m gives 3.5 km and is shown as "3.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Written from the map screenshot callback, so it is set some time after upDataUI returns; all
     * three output buttons check it for null.
     */
    private Bitmap posterBitmap;//生成分享的海报

    private String trajectoryTag = "";

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_foot_trajectory;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);

        // MapView needs its lifecycle forwarded from onCreate on before the map is used.
        mapView.onCreate(savedInstanceState);
        trajectoryTag = getIntent().getStringExtra("trajectoryTag");
        dataManager = new DataManager(new RealmHelper());
        // The order matters: the line style and map settings must be ready before setupRecord,
        // because a local hit draws the trace straight away.
        initPolyline();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();
        setupRecord();
    }

    private void setupRecord() {
        try {
            // A null user info or any other exception thrown here ends in the catch below, which
            // shows the failure toast.
            SportTrajectoryRecord record = dataManager.queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id, 1,
                    trajectoryTag);
            // Local hit: calorie comes from the stored record, and the screen is filled at once
            // with no dialog.
            if (record != null) {
                pathRecord = new PathRecord();
                pathRecord.setId(record.getId());
                pathRecord.setDistance(record.getDistance());
                pathRecord.setDuration(record.getDuration());
                pathRecord.setPathline(MapUtils.parseLatLngLocations(record.getPathLine()));
                pathRecord.setStartpoint(MapUtils.parseLatLngLocation(record.getStratPoint()));
                pathRecord.setEndpoint(MapUtils.parseLatLngLocation(record.getEndPoint()));
                pathRecord.setStartTime(record.getmStartTime());
                pathRecord.setEndTime(record.getmEndTime());
                pathRecord.setCalorie(record.getCalorie());
                pathRecord.setSpeed(record.getSpeed());
                pathRecord.setDistribution(record.getDistribution());
                pathRecord.setDateTag(record.getDateTag());
                pathRecord.setFootNumber(record.getFootNumber());
                upDataUI();
            } else {
                showLoadDialog();
                // Local miss: the tag is parsed as a long record id, so a null or non-numeric tag
                // throws here and lands in the outer catch.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                        .getFootRecordById(Long.parseLong(trajectoryTag))
                        .subscribe(new Consumer<FootRecordResp>() {
                            @Override
                            public void accept(FootRecordResp footRecordResp) throws Exception {
                                hideLoadDialog();
                                pathRecord = new PathRecord();
                                pathRecord.setDistance(footRecordResp.distance);
                                pathRecord.setDuration(footRecordResp.duration);
                                pathRecord.setPathline(MapUtils.parseLatLngLocations(footRecordResp.pathLine));
                                pathRecord.setStartpoint(MapUtils.parseLatLngLocation(footRecordResp.startPoint));
                                pathRecord.setEndpoint(MapUtils.parseLatLngLocation(footRecordResp.endPoint));
                                pathRecord.setStartTime(footRecordResp.startTime);
                                pathRecord.setEndTime(footRecordResp.endTime);
                                // Calorie is recomputed from distance, e.g. 5000 m is passed as
                                // 5.0 km with 60 as the first argument.
                                pathRecord.setCalorie(MapUtils.calculationCalorie(60, footRecordResp.distance / 1000.0));
                                pathRecord.setSpeed(footRecordResp.speed);
                                pathRecord.setDistribution(footRecordResp.distribution);
                                // The response id, turned into a string, fills the date tag.
                                pathRecord.setDateTag(footRecordResp.id + "");
                                pathRecord.setFootNumber(footRecordResp.footNumber);
                                upDataUI();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a network error upDataUI never runs, so no trace is drawn and
                                // posterBitmap stays null.
                                throwable.printStackTrace();
                                hideLoadDialog();
                                pathRecord = null;
                                CustomerToast.showToast(mContext, "获取运动数据失败!", false);
                            }
                        }));
            }
        } catch (Exception e) {
            // Also reached on the local path where no dialog was shown.
            hideLoadDialog();
            pathRecord = null;
            ToastUtil.showMidleToast("获取运动数据失败！");
        }

    }


    // 初始化线
    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10);//设置宽
        // Gradient drawing is turned on for the route line.
        polylineOptions.useGradient(true);//设置是否使用渐变色
        mpathSmoothTool = new PathSmoothTool();
        // The smoothing tool is given intensity 4 here.
        mpathSmoothTool.setIntensity(4);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The location dot is drawn invisible and location is disabled, so only the recorded route
        // shows on the map.
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        // With every gesture off the camera stays where addOriginTrace puts it, so the screenshot
        // matches the framed route.
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);//禁止地图滑动
        aMap.getUiSettings().setTiltGesturesEnabled(false);//禁止倾斜手势
        aMap.getUiSettings().setAllGesturesEnabled(false);//禁止所有手势
        aMap.getUiSettings().setLogoBottomMargin(-200);//隐藏logo,通过调整让logo在地图外
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

    }

    private void upDataUI() {
        // Distance is stored in metres; dividing by 1000.0 keeps the fraction, e.g. 1500 gives
        // 1.5.
        double kilometer = pathRecord.getDistance() / 1000.0;
        Date datet = new Date();
        // The end time is read as epoch milliseconds, which is the unit Date.setTime expects.
        datet.setTime(pathRecord.getEndTime());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        tvTime.setText(sdf.format(datet));
        tvKm.setText(decimalFormat.format(kilometer));
        // Calorie is computed again from distance rather than read from pathRecord, and
        // String.valueOf shows it without rounding.
        double keluli = MapUtils.calculationCalorie(60, kilometer);
        tvKaluli.setText(String.valueOf(keluli));
        // This local formatter hides the field of the same name but uses the same pattern.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tvSpeed.setText(decimalFormat.format(pathRecord.getSpeed()));
        tvTotalTime.setText(MapUtils.formatseconds(pathRecord.getDuration()));
        tvName.setText(UserDataCacheManager.getInstance().getUserInfo().nickname);
        tvNumber.setText("第" + pathRecord.getFootNumber() + "次骑行");


        List<LatLng> pathline = pathRecord.getPathline();
        LatLng startpoint = pathRecord.getStartpoint();
        LatLng endpoint = pathRecord.getEndpoint();
        // If any part of the path is missing the method returns after the texts, so no trace, no
        // screenshot and no poster is made.
        if (pathline == null || startpoint == null ||
                endpoint == null) {
            return;
        }
        mOriginLatLngList = pathline;
        addOriginTrace(startpoint, endpoint, mOriginLatLngList);
    }

    private void addOriginTrace(LatLng starPoint, LatLng endPoint, List<LatLng> list) {
        // The points are appended to the options built in initPolyline, so the line gets the
        // colour, width and gradient set there.
        polylineOptions.addAll(list);
        mOriginPolyline = aMap.addPolyline(polylineOptions);
        mOriginStartMarker =  aMap.addMarker(new MarkerOptions().position(starPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));

        mOriginEndMarker =  aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));

        try {
            // The route's bounds are fitted with 50 dp padding, then zoomed out one step and
            // scrolled 140 dp vertically; a failure in any of these is only logged, and the line
            // and markers stay on the map.
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(MapUtils.getBounds(mOriginLatLngList), DensityUtil.dp2px(50));
            aMap.moveCamera(cameraUpdate);
            aMap.moveCamera(CameraUpdateFactory.zoomOut());//扩大视距
            aMap.moveCamera(CameraUpdateFactory.scrollBy(DensityUtil.dp2px(0), DensityUtil.dp2px(140)));//向下移动视距
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With an avatar URL, the screenshot is taken only after the image is placed in ivHeadImg,
        // so the poster includes the avatar.
        if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ivHeadImg.setImageBitmap(resource);
                            // The screenshot arrives in a callback; only the overload that takes a
                            // status int builds the poster, and the one-argument overload is left
                            // empty.
                            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                                @Override
                                public void onMapScreenShot(Bitmap bitmap) {
                                }

                                @Override
                                public void onMapScreenShot(Bitmap bitmap, int i) {
                                    posterBitmap = getMapAndViewScreenShot(bitmap, flSharePoster, mapView, llContainer);
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // The default head takes the avatar's place.
                            onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_defaut_head), null);
                        }
                    });
        } else {
            // Without an avatar URL the default head is set first, then the same screenshot and
            // merge run as in the loaded case.
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                    posterBitmap = getMapAndViewScreenShot(bitmap, flSharePoster, mapView, llContainer);
                }
            });
        }
    }


    private void getPosterPic() {
        // The drawing cache is built now, and the bitmap is read in a posted runnable with zero
        // delay, so it runs on a later pass of the main looper.
        flSharePoster.setDrawingCacheEnabled(true);
        flSharePoster.buildDrawingCache();
        flSharePoster.postDelayed(new Runnable() {
            @Override
            public void run() {

                posterBitmap = flSharePoster.getDrawingCache();
            }
        }, 0);
    }

    @OnClick({R.id.act_share_foot_trajectory_tv_cancel, R.id.act_share_foot_trajectory_iv_wxFriend, R.id.act_share_foot_trajectory_iv_wxCircle, R.id.act_share_foot_trajectory_iv_download})
    public void onViewClicked(View view) {
        // Cancel closes the screen; the two WeChat cases differ only in scene, a chat session or
        // the timeline.
        switch (view.getId()) {
            case R.id.act_share_foot_trajectory_tv_cancel:
                finish();
                break;
            case R.id.act_share_foot_trajectory_iv_wxFriend: {
                if (posterBitmap != null) {
                    WXImageObject imageObject = new WXImageObject(posterBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction string is "img" followed by the current millisecond count,
                    // so each request gets its own tag.
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    MApp.getInstance().getWxapi().sendReq(req);
                }
            }
            break;
            case R.id.act_share_foot_trajectory_iv_wxCircle: {
                if (posterBitmap != null) {
                    WXImageObject imageObject = new WXImageObject(posterBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    // The request goes through the WeChat API object held by MApp.
                    MApp.getInstance().getWxapi().sendReq(req);
                }
            }
            break;

            case R.id.act_share_foot_trajectory_iv_download:
                if (posterBitmap != null) {
                    saveLocal();
                }
                break;
        }
    }


    private void saveLocal() {
        // mContext is cast to Activity, so it has to be this activity for the permission request
        // to work.
        RxPermissions rxPermissions = new RxPermissions(((Activity) mContext));
        rxPermissions.setLogging(true);
        // RxPermissions emits a single Boolean, true only when every requested permission is
        // granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // uptimeMillis in the name, e.g. foot_trajectory123456.jpg, gives each save a
                    // new file name.
                    savePicture(posterBitmap, "foot_trajectory" + SystemClock.uptimeMillis() + ".jpg");
                } else {
                    CustomerToast.showToast(mContext, "需要存储权限才能保存哦！", false);
                }
            }
        });
    }

    //保存截图到本地文件
    public void savePicture(Bitmap bm, String fileName) {
        if (bm == null) {
            return;
        }
        File foder;
        String brand = Build.BRAND;
        // Devices whose brand string is exactly "Xiaomi" save under DCIM/Camera; all others save
        // under DCIM.
        if (brand.equals("Xiaomi")) { // 小米手机
            foder = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        } else {  // 其他手机
            foder = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/");
        }

        if (!foder.exists()) {
            foder.mkdirs();
        }

        File myCaptureFile = new File(foder, fileName);
        try {
            // An existing file with the same name is written over by the stream below.
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                // Written as JPEG at quality 60; try-with-resources closes the stream even when
                // compress or flush throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error it returns here, so a missing or partial file is never added to the
            // gallery.
            return;
        }
        savePictureToGallery(myCaptureFile.getPath());
    }

    // 保存图片到相册
    public void savePictureToGallery(String path) {
        // A null or empty path is ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {//把文件插入到系统图库
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            // The DATA column points the new MediaStore row at the file already written by
            // savePicture.
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The success toast shows only when insert returns without throwing.
            CustomerToast.showToast(mContext, "保存相册成功!", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public String buildTransaction(final String type) {
        // A null or empty type gives just the millisecond digits; otherwise the type is the
        // prefix.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed and the Realm behind dataManager is closed when the activity
        // ends.
        mapView.onDestroy();
        RxBus.get().unregister(this);
        if (dataManager != null) {
            dataManager.closeRealm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive resume and pause in step with the activity.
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
    public void initData() {

    }


    /**
     * 拼图
     *
     * @param map     地图Bitmap
     * @param v       需要拼图的View容器view
     * @param mapView 地图控件，决定地图的绘制位置
     * @param view    需要绘制到地图上的View
     * @return 拼好的Bitmap
     */
    public static Bitmap getMapAndViewScreenShot(Bitmap map, ViewGroup v, MapView mapView, View... view) {
        // The output takes the container's size, and createBitmap throws if that width or height
        // is zero, so the call must come after layout. Each piece is drawn at its own getLeft and
        // getTop, which are relative to its direct parent, so the positions line up only when
        // mapView and each view are direct children of v.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 绘制 地图
        canvas.drawBitmap(map, mapView.getLeft(), mapView.getTop(), null);
        // 绘制 图标
        for (View childView : view) {
            // The drawing cache must be enabled before getDrawingCache returns the view's current
            // drawing.
            childView.setDrawingCacheEnabled(true);
            canvas.drawBitmap(childView.getDrawingCache(), childView.getLeft(), childView.getTop(), null);
        }
        return bitmap;
    }
}

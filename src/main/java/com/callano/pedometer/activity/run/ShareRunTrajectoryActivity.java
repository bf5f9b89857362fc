/*
 * Shows one finished run as a share poster: run stats and the route drawn on a map that does not
 * respond to touch. The poster is then exported as a bitmap that can be saved to the gallery or
 * sent through the WX SDK. initView sets up the polyline style and the map, then setupRecord loads
 * the run from the local database or, failing that, from the server. upDataUI fills the texts and
 * hands the route to addOriginTrace. That method draws the route, frames the camera, sets the
 * avatar and then requests a map screenshot. getMapAndViewScreenShot merges that screenshot with
 * the overlaid views into posterBitmap, and the save and share buttons act only once posterBitmap
 * exists.
 */
package com.callano.pedometer.activity.run;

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

public class ShareRunTrajectoryActivity extends AbsTemplateActivity {

    public static final String ROUTE_ID = "ROUTE_ID";

    @BindView(R.id.act_share_run_trajectory_map)
    MapView mapView;
    @BindView(R.id.act_share_run_trajectory_tv_time)
    TextView tvTime;
    @BindView(R.id.act_share_run_trajectory_tv_km)
    TextView tvKm;
    @BindView(R.id.act_share_run_trajectory_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.act_share_run_trajectory_tv_speed)
    TextView tvSpeed;
    @BindView(R.id.act_share_run_trajectory_tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.act_share_run_trajectory_tv_name)
    TextView tvName;
    @BindView(R.id.act_share_run_trajectory_tv_number)
    TextView tvNumber;
    @BindView(R.id.act_share_run_trajectory_iv_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.act_share_run_trajectory_fl_sharePoster)
    FrameLayout flSharePoster;
    @BindView(R.id.act_share_run_trajectory_ll_container)
    LinearLayout llContainer;

    /**
     * Map controller taken from mapView in initView; setUpMap and addOriginTrace both require it
     * to be non-null.
     */
    private AMap aMap;
    /**
     * Route points kept for computing the camera bounds in addOriginTrace.
     */
    private List<LatLng> mOriginLatLngList;
    private Polyline mOriginPolyline;
    private Marker mOriginStartMarker;
    private Marker mOriginEndMarker;
    private PathRecord pathRecord = null;
    /**
     * Built once in initPolyline; addOriginTrace appends the route points to it before adding the
     * polyline to the map.
     */
    private PolylineOptions polylineOptions;
    private PathSmoothTool mpathSmoothTool = null;
    private DataManager dataManager = null;
    /**
     * Formats kilometres with exactly two decimals; for example, 4.2 becomes "4.20".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Stays null until the two-argument map screenshot callback composes it, so every save and
     * share action is a no-op before that.
     */
    private Bitmap posterBitmap;
    /**
     * Read from the launch intent; it is used as the local record tag and parsed as a long id for
     * the server request.
     */
    private String trajectoryTag = "";

    /**
     * Puts the tag under the key "trajectoryTag", the same key that initView reads back.
     */
    public static void startActivity(Context context, String trajectoryTag) {
        Intent intent = new Intent(context, ShareRunTrajectoryActivity.class);
        intent.putExtra("trajectoryTag", trajectoryTag);
        context.startActivity(intent);
    }

    /**
     * No presenter is used; the record loading and map work run directly in this activity.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_run_trajectory;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @OnClick({R.id.act_share_run_trajectory_iv_download, R.id.act_share_run_trajectory_iv_wxCircle, R.id.act_share_run_trajectory_iv_wxFriend, R.id.act_share_run_trajectory_tv_cancel})
    public void onViewClicked(View view) {
        // Cancel is the only action that works before the poster is ready; the other three check
        // posterBitmap first.
        switch (view.getId()) {
            case R.id.act_share_run_trajectory_iv_download:
                if (posterBitmap != null)
                    saveLocal();
                break;
            case R.id.act_share_run_trajectory_iv_wxCircle:
                if (posterBitmap != null) {
                    // The two share branches are identical except for req.scene: WXSceneTimeline
                    // here and WXSceneSession below.
                    WXImageObject imageObject = new WXImageObject(posterBitmap);
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = imageObject;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction string is "img" plus the current millis, so each request
                    // gets a distinct id.
                    req.transaction = buildTransaction("img");
                    req.message = message;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    MApp.getInstance().getWxapi().sendReq(req);
                }
                break;
            case R.id.act_share_run_trajectory_iv_wxFriend:
                if (posterBitmap != null) {
                    WXImageObject imageObject = new WXImageObject(posterBitmap);
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = imageObject;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = message;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    MApp.getInstance().getWxapi().sendReq(req);
                }
                break;
            case R.id.act_share_run_trajectory_tv_cancel:
                finish();
                break;
        }
    }

    private void saveLocal() {
        // Asks for both storage permissions at once; RxPermissions.request emits a single true
        // only when every requested permission is granted.
        RxPermissions permissions = new RxPermissions((Activity) mContext);
        permissions.setLogging(true);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // uptimeMillis makes the name unique per save; at 123456 ms it gives
                            // "foot_trajectory123456.jpg".
                            savePicture(posterBitmap, "foot_trajectory" + SystemClock.uptimeMillis() + ".jpg");
                        } else {
                            CustomerToast.showToast(mContext, "需要存储权限才能保存哦！", false);
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into a DCIM folder under external storage, then
     * registers the file with the gallery. A null bitmap returns before any file is created.
     */
    public void savePicture(Bitmap bmSave, String strFileName) {

        if (null == bmSave) {

            return;
        }

        File folder = null;
        // The folder depends on the device brand string: the matching brand writes into
        // DCIM/Camera, all others into DCIM itself.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            folder = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        } else {
            folder = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/");
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File pictureFile = new File(folder, strFileName);
        // On an IOException the method returns early, so a partly written file is never registered
        // in the gallery.
        try {
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            // try-with-resources closes the stream even if compress throws, and the flush pushes
            // buffered bytes out before the close.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile))) {

                bmSave.compress(Bitmap.CompressFormat.JPEG, 60, bos);

                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        savePictureToGallery(pictureFile.getPath());
    }

    /**
     * Inserts a MediaStore row that points at the file path, then broadcasts a media-scan request
     * for the same file. An empty path returns before either step.
     */
    public void savePictureToGallery(String path) {
        if (TextUtils.isEmpty(path))
            return;
        // 把文件插入到系统图库
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.MediaColumns.DATA, path);
            mContext.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The success toast appears only when insert returns without throwing; a thrown
            // exception is printed and skips it.
            CustomerToast.showToast(mContext, "保存相册成功!", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Appends the current millis to the type; type "img" at 12345 ms gives "img12345", and an
     * empty type gives just the millis.
     */
    public String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Fills pathRecord from the local record when one exists and calls upDataUI at once. Otherwise
     * it shows the loading dialog and fetches the run from the server, calling upDataUI in the
     * success callback. Exceptions thrown while setting up are caught by the outer catch, which
     * clears pathRecord and shows a toast. These include missing user info and a tag that
     * Long.parseLong rejects.
     */
    private void setupRecord() {
        try {
            //先从本地数据库查找记录，没有再从服务端获取
            SportTrajectoryRecord record = dataManager.queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id, 2, trajectoryTag);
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
                // trajectoryTag must be numeric here; "abc" makes parseLong throw, which lands in
                // the outer catch rather than the error consumer.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRunRecordById(Long.parseLong(trajectoryTag))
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
                                // The server path recomputes calorie from 60.0 and distance in km,
                                // for example 5000 m becomes 5.0; the local path copies the stored
                                // value instead.
                                pathRecord.setCalorie(MapUtils.calculationCalorie(60.0, footRecordResp.distance / 1000.0));
                                pathRecord.setSpeed(footRecordResp.speed);
                                pathRecord.setDistribution(footRecordResp.distribution);
                                pathRecord.setDateTag(String.valueOf(footRecordResp.id));
                                pathRecord.setFootNumber(footRecordResp.footNumber);
                                upDataUI();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                hideLoadDialog();
                                // On failure upDataUI is never called, so no route is drawn and
                                // posterBitmap stays null.
                                pathRecord = null;
                                CustomerToast.showToast(mContext, "获取运动数据失败!", false);
                            }
                        }));
            }
        } catch (Exception e) {
            hideLoadDialog();
            pathRecord = null;
            ToastUtil.showMidleToast("获取运动数据失败！");
        }
    }

    /**
     * 初始化轨迹线样式，并开启渐变色
     */
    private void initPolyline() {
        // Must run before setupRecord, because the local branch reaches addOriginTrace
        // synchronously and uses polylineOptions there.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10f);
        polylineOptions.useGradient(true);
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //设置定位蓝点显示样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A transparent stroke and fill hide the location accuracy circle.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 是否显示比例尺
        aMap.getUiSettings().setScaleControlsEnabled(false);
        // 是否显示地图中缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 是否显示地图中指南针控件
        aMap.getUiSettings().setCompassEnabled(false);
        //是否允许手势缩放 默认true
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        //是否允许拖拽手势。默认true。
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        //是否允许倾斜手势。默认true。
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //设置是否响应地图上的手势事件
        aMap.getUiSettings().setAllGesturesEnabled(false);

        //将高德地图Logo向下移出200像素
        aMap.getUiSettings().setLogoBottomMargin(-200);

        aMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层
    }

    /**
     * Fills the stat texts from pathRecord. It draws the route only when the path, start and end
     * points are all present. If any of them is null the texts still show, but no route or
     * screenshot is made and posterBitmap stays null.
     */
    private void upDataUI() {
        // Distance is stored in metres; for example, 4230 becomes 4.23 km, which shows as "4.23".
        double distance = pathRecord.getDistance() / 1000.0;
        Date date = new Date();
        // The shown time is the run's end time, read as epoch milliseconds.
        date.setTime(pathRecord.getEndTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvTime.setText(format.format(date));
        tvKm.setText(decimalFormat.format(distance));
        // The calorie text is recomputed from distance with the same constant 60, not read from
        // pathRecord.
        tvKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, distance)));
        tvSpeed.setText(new DecimalFormat("0.00").format(pathRecord.getSpeed()));
        tvTotalTime.setText(MapUtils.formatseconds(pathRecord.getDuration()));
        tvName.setText(UserDataCacheManager.getInstance().getUserInfo().nickname);
        // Builds the run-count line from footNumber, for example "第3次跑步" for 3.
        tvNumber.setText("第" + pathRecord.getFootNumber() + "次跑步");
        List<LatLng> pathlist = pathRecord.getPathline();
        LatLng startpoint = pathRecord.getStartpoint();
        LatLng endpoint = pathRecord.getEndpoint();
        if (null == pathlist || null == startpoint || null == endpoint) {
            return;
        }
        mOriginLatLngList = pathlist;
        addOriginTrace(startpoint, endpoint, pathlist);
    }

    /**
     * 地图上添加原始轨迹线路、起点、终点，调整地图视野
     */
    private void addOriginTrace(LatLng slatlng, LatLng endlatlng, List<LatLng> originlist) {
        polylineOptions.addAll(originlist);
        mOriginPolyline = aMap.addPolyline(polylineOptions);
        mOriginStartMarker = aMap.addMarker(new MarkerOptions()
                .position(slatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
        mOriginEndMarker = aMap.addMarker(new MarkerOptions()
                .position(endlatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));
        //调整视野
        try {
            // Fits the route bounds with 50 dp padding, zooms out one level and scrolls the view
            // 140 dp along y. Any exception here is printed and the flow still continues on to the
            // screenshot.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mOriginLatLngList), DensityUtil.dp2px(50));
            aMap.moveCamera(cu);
            aMap.moveCamera(CameraUpdateFactory.zoomOut());//地图缩小一个级别
            aMap.moveCamera(CameraUpdateFactory.scrollBy(DensityUtil.dp2px(0), DensityUtil.dp2px(140)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar is set before the map screenshot is requested, so the header shows in the
        // poster. If the avatar load fails, the default head takes its place.
        if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)) {
            Glide.with(mContext).asBitmap().load(UserDataCacheManager.getInstance().getUserInfo().avatarUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    ivHeadImg.setImageBitmap(resource);
                    // Only the two-argument screenshot callback composes the poster; the
                    // one-argument overload does nothing.
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int i) {
                            // The poster takes flSharePoster's size, with the map image drawn
                            // first and llContainer drawn on top of it.
                            posterBitmap = getMapAndViewScreenShot(bitmap, flSharePoster, mapView, llContainer);
                        }
                    });
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Passes a null transition, which onResourceReady ignores.
                    onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_defaut_head), null);
                }
            });
        } else {
            // With no avatar URL, the default head is set synchronously and the screenshot is
            // requested at once.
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

    /**
     * 海报布局截图
     */
    private void getPosterPic() {
        flSharePoster.setDrawingCacheEnabled(true);
        flSharePoster.buildDrawingCache();
        flSharePoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                posterBitmap = flSharePoster.getDrawingCache();
            }
        }, 0);
    }

    @Override
    public void initData() {

    }

    /**
     * The order matters here. mapView.onCreate runs before getMap, and trajectoryTag, dataManager
     * and polylineOptions are all set before setupRecord uses them.
     */
    @Override
    protected void initView(Bundle mSavedInstanceState) {
        RxBus.get().register(ShareRunTrajectoryActivity.this);
        FStatusBarUtil.setTransparentForImageView(this, null);
        mapView.onCreate(mSavedInstanceState);
        Intent intent = getIntent();
        trajectoryTag = intent.getStringExtra("trajectoryTag");
        dataManager = new DataManager(new RealmHelper());
        initPolyline();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();
        setupRecord();
    }

    /**
     * Creates an ARGB_8888 bitmap sized to viewGroup and draws the map bitmap at the MapView's
     * offset. It then draws each child's drawing cache at its own offset, so later children cover
     * earlier ones. Offsets come from getLeft and getTop, which are relative to each view's
     * parent, so the layers line up only when the views are direct children of viewGroup. A zero
     * width or height makes createBitmap throw.
     */
    public static Bitmap getMapAndViewScreenShot(Bitmap mapBitmap, ViewGroup viewGroup, MapView mapView, View... childViews) {
        Bitmap scBit = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scBit);
        canvas.drawBitmap(mapBitmap, mapView.getLeft(), mapView.getTop(), null);
        for (View childView : childViews) {
            childView.setDrawingCacheEnabled(true);
            Bitmap childBitmap = childView.getDrawingCache();
            canvas.drawBitmap(childBitmap, childView.getLeft(), childView.getTop(), null);
        }
        return scBit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        RxBus.get().unregister(ShareRunTrajectoryActivity.this);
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

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both overloads end here, so the MapView state is always forwarded.
        mapView.onSaveInstanceState(outState);
    }
}

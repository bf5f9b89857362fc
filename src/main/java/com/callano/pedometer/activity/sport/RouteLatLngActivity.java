/*
 * Shows one sport route on an AMap map and lets the user join it or advance along it with spare
 * steps. initView prepares the map and its custom style, then initData reads the route id and
 * calls getRouteDetail. A successful load stores sportRouteItem, refreshes the header through
 * showRouteInfo, and draws the route through drawRoute, which then builds the participant cluster
 * overlay and fits the camera. The go button either joins the route (doAddRoute) or posts a move
 * (doGoRoute). A move plays a marker animation in doRunAnimate, then clears the map and reloads
 * everything. The route points, the start, center and end points, and the current user's
 * participant entry are shared fields that these steps fill in and read in this order.
 */
package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.SystemBarHelper;
import cn.frank.androidlib.widget.CircleImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.RouteGoResp;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteLatLng;
import com.callano.pedometer.entity.SportRouteUserInfo;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.map.ClusterClickListener;
import com.callano.pedometer.map.ClusterItem;
import com.callano.pedometer.map.ClusterItemClickListener;
import com.callano.pedometer.map.ClusterOverlay;
import com.callano.pedometer.map.LocationBean;
import com.callano.pedometer.map.RegionItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.dialog.RouteAchievementDialogView;
import com.callano.pedometer.widget.dialog.RouteRankingDialogView;
import com.callano.pedometer.widget.dialog.RouteToLikePeopleDialogView;
import com.callano.pedometer.widget.dialog.SwitchRouteDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.daivd.chart.utils.DensityUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RouteLatLngActivity extends AbsTemplateActivity {
    /**
     * Intent extra key for the route id; startActivity writes it and initData reads it back.
     */
    public static final String ROUTE_ID = "ROUTE_ID";

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_route;
    }

    /**
     * No new-task flag is added, so the context should be an Activity; a plain application context
     * cannot start an activity this way on Android.
     */
    public static void startActivity(final Context context, String routeId) {
        Intent intent = new Intent(context, RouteLatLngActivity.class);
        intent.putExtra(ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    /**
     * Views from act_run_route; clicks on five of them are routed through onViewClicked.
     */
    @BindView(R.id.act_run_route_tv_back)
    TextView tvTitleBack;
    @BindView(R.id.act_run_route_tv_go)
    ImageView ivGo;
    @BindView(R.id.act_run_route_tv_go_next)
    ImageView ivNext;
    @BindView(R.id.act_run_route_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_run_route_tv_mileage)
    TextView tvMileage;
    @BindView(R.id.act_run_route_tv_route)
    TextView tvRoute;
    @BindView(R.id.act_run_route_tv_partner)
    TextView tvPartner;
    @BindView(R.id.act_run_route_ll_canGo)
    FrameLayout llCanGo;
    @BindView(R.id.act_run_route_tv_canGo)
    TextView tvCanGo;
    @BindView(R.id.act_run_route_map)
    MapView mapView;

    /**
     * Taken from mapView in initView; every drawing, camera and style call below goes through this
     * instance.
     */
    private AMap aMap;
    private MarkerOptions minMarkerOptions;
    /**
     * Full route as map points, rebuilt by drawRoute on each successful load; doRunAnimate cuts
     * the animation path from it, so it stays null until a route with at least one point has been
     * drawn.
     */
    private List<LatLng> routeLatLng;
    private boolean showDoNext = false;

    /**
     * Single click dispatcher; the partner and go branches do nothing until getRouteDetail has
     * stored sportRouteItem.
     */
    @OnClick({R.id.act_run_route_tv_route, R.id.act_run_route_tv_back, R.id.act_run_route_tv_partner, R.id.act_run_route_tv_go, R.id.act_run_route_tv_go_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_run_route_tv_back:
                finish();
                break;
            case R.id.act_run_route_tv_partner:
                if (sportRouteItem == null) {
                    return;
                }
                // The ranking dialog needs the route title, which only exists after the detail has
                // loaded.
                RouteRankingDialogView routeRankingDialogView = new RouteRankingDialogView(mContext, sportRouteItem.title, routeId);
                new XPopup.Builder(getContext())
                        .asCustom(routeRankingDialogView)
                        .show();
                break;
            case R.id.act_run_route_tv_go:
                if (sportRouteItem == null) {
                    return;
                }
                // Only a route whose isDelete is 0 can be joined or advanced; any other value
                // offers to switch to another route instead.
                if (sportRouteItem.isDelete == 0) {
                    if (showDoNext) {
                        RouteListActivity.startActivity(mContext, 0);
                    }
                    // A lockStatus of 2 posts a move, but only with at least 100 spare steps; for
                    // example stepNumber 5230 minus consumeStepNumber 5150 gives 80, so the branch
                    // breaks without any message. If the step info has not loaded yet, nothing
                    // happens either.
                    if (sportRouteItem.lockStatus == 2) {
                        if (MApp.getInstance().getTodayStepInfo() != null) {
                            int canStep = MApp.getInstance().getTodayStepInfo().stepNumber - MApp.getInstance().getTodayStepInfo().consumeStepNumber;
                            if (canStep < 100) {
                                break;
                            }
                            doGoRoute();
                        }
                    } else if (sportRouteItem.lockStatus != 0) {
                        doAddRoute();
                    }
                } else {
                    // Confirming the switch dialog opens the route list with argument 1 and closes
                    // this screen; cancelling keeps the user here.
                    SwitchRouteDialogView switchRouteDialogView = new SwitchRouteDialogView(mContext);
                    switchRouteDialogView.setOnClickSubmitListener(new SwitchRouteDialogView.SubmitListener() {
                        @Override
                        public void onClickSubmit() {
                            RouteListActivity.startActivity(mContext, 1);
                            finish();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    new XPopup.Builder(getContext())
                            .asCustom(switchRouteDialogView)
                            .show();
                }
                break;
            case R.id.act_run_route_tv_route:
                // Opens the route list with argument 0 and keeps this screen on the back stack,
                // unlike the next button below, which finishes it.
                RouteListActivity.startActivity(mContext, 0);
                break;
            case R.id.act_run_route_tv_go_next:
                RouteListActivity.startActivity(mContext, 1);
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        // Replaces the empty-string default; it becomes null when the extra is missing, and that
        // null is then passed to every request.
        routeId = getIntent().getStringExtra(ROUTE_ID);
        getRouteDetail();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Makes the status bar immersive with zero alpha, so the map is drawn under it.
        SystemBarHelper.immersiveStatusBar1(getWindow(), 0f);
        // setCompoundDrawables uses only bounds that are set explicitly, so each icon gets a 20dp
        // square before it is placed above its label.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_run_route_route);
        drawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvRoute.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.mipmap.icon_run_route_partner);
        drawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvPartner.setCompoundDrawables(null, drawable, null, null);

        // The MapView must receive onCreate before getMap is called and before any style is
        // applied.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        loadCustomerMap();
    }

    /**
     * Reads the two style assets into byte arrays, applies them as the custom map style, then
     * hides the zoom controls and moves the logo. It runs again after aMap.clear() in
     * doRunAnimate. If opening or reading throws, the error is printed and any array not yet
     * allocated is passed on as null.
     */
    private void loadCustomerMap() {
        if (aMap == null) {
            return;
        }
        byte[] style = null;
        byte[] styleExtra = null;
        InputStream styleInputStream = null;
        InputStream styleExtraInputStream = null;
        try {
            styleInputStream = getAssets().open("style.data");
            // Each array is sized from available(), and a single read call then fills it.
            style = new byte[styleInputStream.available()];
            styleInputStream.read(style);

            styleExtraInputStream = getAssets().open("style_extra.data");
            styleExtra = new byte[styleExtraInputStream.available()];
            styleExtraInputStream.read(styleExtra);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, whether or not reading succeeded; a stream that
            // was never opened is still null and is skipped.
            try {
                if (styleInputStream != null) {
                    styleInputStream.close();
                }

                if (styleExtraInputStream != null) {
                    styleExtraInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setStyleData(style);
        customMapStyleOptions.setStyleExtraData(styleExtra);
        aMap.setCustomMapStyle(customMapStyleOptions);
        // Zoom controls are hidden, and a bottom margin of -100 shifts the AMap logo down.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
    }

    /**
     * The cluster overlay exists only once a route with points has been drawn, hence the null
     * check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mClusterOver != null) {
            mClusterOver.onDestroy();
        }
    }

    /**
     * The AMap MapView must be told about resume, pause, save and destroy so it can manage its
     * rendering and state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Finishes directly instead of calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Set by drawRoute from the first, middle and last route points; initMapData may replace
     * centerPoint with the current user's position.
     */
    private LatLng startPoint = null, centerPoint = null, endPoint = null;
    private Bitmap minResource = null;
    /**
     * Empty until initData overwrites it from the intent.
     */
    private String routeId = "";
    private String title = "";

    /**
     * Fetches the route detail for routeId. On success it stores the item first, because
     * showRouteInfo and drawRoute both read the field. Errors show the API message when there is
     * one, otherwise the exception message. It is called on start and again after each move.
     */
    private void getRouteDetail() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getLatLng(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem sportRouteItemResp) throws Exception {
                        hideLoadDialog();
                        sportRouteItem = sportRouteItemResp;
                        showRouteInfo(sportRouteItemResp);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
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
     * Shows the route, partner and steps controls only when lockStatus is 2, and hides them
     * otherwise, with the steps box taking no space. It also sets the go icon, the title and the
     * mileage. It also starts a fresh step-info request, so the spare-step label follows each
     * detail load or join. The mileage is read from the sportRouteItem field, which every caller
     * has already set to the same object.
     */
    private void showRouteInfo(SportRouteItem sportRouteItemResp) {
        if (sportRouteItemResp.lockStatus == 2) {
            tvRoute.setVisibility(View.VISIBLE);
            tvPartner.setVisibility(View.VISIBLE);
            llCanGo.setVisibility(View.VISIBLE);
        } else {
            tvRoute.setVisibility(View.INVISIBLE);
            tvPartner.setVisibility(View.INVISIBLE);
            llCanGo.setVisibility(View.GONE);
        }
        ivGo.setImageResource(getGoResource(sportRouteItemResp));
        tvTitle.setText(sportRouteItemResp.title);
        // Shows the text "全程" followed by the mileage and "KM", for example 全程12KM for a mileage
        // of 12.
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        getTodayStepInfo();
        // With lockStatus 2 the back label reads "我的路线" (my route); otherwise it shows the route
        // title.
        tvTitleBack.setText(sportRouteItemResp.lockStatus == 2 ? "我的路线" : sportRouteItemResp.title);
    }

    /**
     * Returns the go icon only for lockStatus 2 and the add icon for every other value, matching
     * the join or move choice in onViewClicked.
     */
    private int getGoResource(SportRouteItem sportRouteItemResp) {
        if (sportRouteItemResp.lockStatus != 2) {
            return R.mipmap.icon_run_route_add;
        }
        return R.mipmap.icon_run_route_go;
    }

    /**
     * The last loaded route detail. Click handling, the dialogs and the map drawing all read it,
     * and doAddRoute updates its lockStatus in place.
     */
    private SportRouteItem sportRouteItem;

    /**
     * Converts the route points in one pass, draws a 3dp polyline with start and end markers, and
     * centers at zoom 13 on the middle point. It then builds the cluster overlay and adds the
     * participants. The middle index is size / 2: with 5 points, start is index 0, center is index
     * 2 and end is index 4. With a single point, all three are that point. It does nothing when
     * the item has no points.
     */
    private void drawRoute() {
        if (sportRouteItem != null && (sportRouteItem.latLngList != null && sportRouteItem.latLngList.size() > 0)) {
            routeLatLng = new ArrayList<>();
            for (int i = 0; i < sportRouteItem.latLngList.size(); i++) {
                SportRouteLatLng latLngResp = sportRouteItem.latLngList.get(i);
                routeLatLng.add(new LatLng(latLngResp.latitude, latLngResp.longitude));
                if (i == 0) {
                    startPoint = new LatLng(latLngResp.latitude, latLngResp.longitude);
                }
                if (i == sportRouteItem.latLngList.size() - 1) {
                    endPoint = new LatLng(latLngResp.latitude, latLngResp.longitude);
                }
                if (i == sportRouteItem.latLngList.size() / 2) {
                    centerPoint = new LatLng(latLngResp.latitude, latLngResp.longitude);
                }
            }
            aMap.addPolyline(new PolylineOptions()
                    .addAll(routeLatLng)
                    .width(DensityUtils.dp2px(mContext, 3))
                    .color(Color.argb(255, 65, 210, 252)));
            // This first camera move is replaced once initMapBounds animates to fit all
            // participants and both ends.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, 13, 0, 0)));

            List<MarkerOptions> markerOptionlst = new ArrayList<>();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(startPoint);
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(),
                            R.mipmap.icon_route_start)));
            // Start and end markers are separate from the cluster overlay, so aMap.clear() is what
            // removes them before the next redraw.
            aMap.addMarker(markerOptions);

            markerOptions = new MarkerOptions();
            markerOptions.position(endPoint);
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(),
                            R.mipmap.icon_route_end)));
            aMap.addMarker(markerOptions);
            markerOptionlst.add(markerOptions);
            // The overlay has to exist before initMapData passes it the participant items.
            initClusterOver();
            initMapData();
        }
    }

    private ClusterOverlay mClusterOver;
    private List<ClusterItem> mClusterItems;

    /**
     * Rebuilds the cluster items from the participant list, reusing the same list object across
     * reloads. Each item carries the avatar URL and a "nickname|customerId" string. When a
     * participant's id matches the logged-in user, that entry becomes mineSportRouteUserInfo and
     * its position becomes centerPoint. doRunAnimate later uses that entry as the starting point
     * of the moving marker.
     */
    private void initMapData() {
        if (mClusterItems == null) {
            mClusterItems = new ArrayList<>();
        }
        mClusterItems.clear();
        if (sportRouteItem.sportRouteUserInfos != null && sportRouteItem.sportRouteUserInfos.size() > 0) {
            for (int i = 0; i < sportRouteItem.sportRouteUserInfos.size(); i++) {
                SportRouteUserInfo sportRouteUserInfo = sportRouteItem.sportRouteUserInfos.get(i);
                mClusterItems.add(new RegionItem(new LatLng(sportRouteUserInfo.nowLatitude, sportRouteUserInfo.nowLongitude), new LocationBean(sportRouteUserInfo.avatarUrl, sportRouteUserInfo.nickname + "|" + sportRouteUserInfo.customerId)));
                if (UserDataCacheManager.getInstance().getUserInfo() != null && sportRouteUserInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id) {
                    centerPoint = new LatLng(sportRouteUserInfo.nowLatitude, sportRouteUserInfo.nowLongitude);
                    mineSportRouteUserInfo = sportRouteUserInfo;
                }
            }
        }
        mClusterOver.setMorePoint(mClusterItems);
        initMapBounds();
    }

    /**
     * Fits the camera to every participant plus the route's start and end, with 100dp of padding.
     * startPoint and endPoint are always set here, because this runs only from drawRoute after a
     * non-empty point list.
     */
    private void initMapBounds() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : mClusterItems) {
            builder.include(clusterItem.getPosition());
        }
        builder.include(startPoint);
        builder.include(endPoint);

        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, DensityUtils.dp2px(mContext, 100)));
    }

    /**
     * 添加数组成员点
     */
    private void initClusterOver() {
        // A fresh overlay is made on every drawRoute, with a 100dp value converted to pixels for
        // this context.
        mClusterOver = new ClusterOverlay(aMap, DensityUtils.dp2px(mContext, 100), mContext);
        // Clicking a cluster zooms to the box around its members; this padding is a raw 100
        // pixels, unlike the dp-based padding in initMapBounds.
        mClusterOver.setOnClusterClickListener(new ClusterClickListener() {
            @Override
            public void onClick(Marker marker, List<ClusterItem> clusterItems) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ClusterItem clusterItem :
                        clusterItems) {
                    builder.include(clusterItem.getPosition());
                }

                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        });

        mClusterOver.setOnClusterItemClickListener(new ClusterItemClickListener() {
            @Override
            public void onClick(Marker marker, ClusterItem clusterItem) {
                // Clicking a single participant opens its info window and pans to it without
                // changing the zoom.
                marker.showInfoWindow();
                aMap.animateCamera(CameraUpdateFactory.newLatLng(clusterItem.getPosition()));
            }
        });
    }

    /**
     * The current user's participant entry, set by initMapData or rebuilt by doAddRoute;
     * doRunAnimate reads its position as the marker's starting point.
     */
    private SportRouteUserInfo mineSportRouteUserInfo;

    /***
     * 加入路线
     */
    private void doAddRoute() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doAddRoute(routeId)
                .subscribe(new Consumer<RouteGoResp>() {
                    @Override
                    public void accept(RouteGoResp routeGoResp) throws Exception {
                        hideLoadDialog();
                        sportRouteItem.lockStatus = 2;
                        showRouteInfo(sportRouteItem);
                        if (UserDataCacheManager.getInstance().getUserInfo() != null) {
                            mineSportRouteUserInfo = new SportRouteUserInfo();
                            mineSportRouteUserInfo.customerId = UserDataCacheManager.getInstance().getUserInfo().id;
                            mineSportRouteUserInfo.avatarUrl = UserDataCacheManager.getInstance().getUserInfo().avatarUrl;
                            mineSportRouteUserInfo.gender = UserDataCacheManager.getInstance().getUserInfo().gender;
                            mineSportRouteUserInfo.nickname = UserDataCacheManager.getInstance().getUserInfo().nickname;
                            mineSportRouteUserInfo.nowLatitude = routeGoResp.nowLatitude;
                            mineSportRouteUserInfo.nowLongitude = routeGoResp.nowLongitude;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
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
     * Posts one move for the route; on success, doRunAnimate plays the movement using the returned
     * position.
     */
    private void doGoRoute() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doGoRoute(routeId)
                .subscribe(new Consumer<RouteGoResp>() {
                    @Override
                    public void accept(RouteGoResp routeGoResp) throws Exception {
                        hideLoadDialog();
                        doRunAnimate(routeGoResp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Builds the view that is turned into the moving marker icon. The avatar comes from
     * minResource if that is set, otherwise from the avatar URL through the image loader with a
     * default-head placeholder and error image, otherwise from the default head. The label reads
     * "我自己" (myself) for the logged-in user and the nickname for anyone else.
     */
    public View getMarkerUserView(SportRouteUserInfo sportRouteUserInfo) {
        View view = getLayoutInflater().inflate(R.layout.layout_user_marker, null);
        CircleImageView civ_img = view.findViewById(R.id.layout_user_marker_civ_img);
        TextView tv_userName = view.findViewById(R.id.layout_user_marker_tv_userName);
        if (minResource != null) {
            civ_img.setImageBitmap(minResource);
        } else if (!TextUtils.isEmpty(sportRouteUserInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(sportRouteUserInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(civ_img);
        } else {
            civ_img.setImageResource(R.mipmap.icon_defaut_head);
        }
        String userName = sportRouteUserInfo.nickname;
        tv_userName.setText((UserDataCacheManager.getInstance().getUserInfo() != null && sportRouteUserInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id) ? "我自己" : userName);
        return view;
    }

    /**
     * Animates the user's marker from the old position to the new one along the route. The path
     * runs from the route start up to the first point whose latitude and longitude exactly equal
     * the new position, or the whole route if none match. The point on that path nearest the old
     * position is replaced by the old position itself, and the marker moves from there to the end
     * over 4 seconds. For example, with route A B C D E and the new position D, the path is A B C
     * D; if the old position is nearest B, index 1, the marker moves from the old position through
     * C to D.
     */
    private void doRunAnimate(RouteGoResp routeGoResp) {
        List<LatLng> list = new ArrayList<>();
        for (LatLng latLng :
                routeLatLng) {
            if (latLng.latitude == routeGoResp.nowLatitude && latLng.longitude == routeGoResp.nowLongitude) {
                list.add(latLng);
                break;
            } else {
                list.add(latLng);
            }
        }

        LatLng nowLatLng = new LatLng(mineSportRouteUserInfo.nowLatitude, mineSportRouteUserInfo.nowLongitude);
        LatLng lastLatLng = new LatLng(routeGoResp.nowLatitude, routeGoResp.nowLongitude);
        // Frames just the old and new positions, with 50 pixels of padding, so the move fills the
        // view.
        LatLngBounds bounds = new LatLngBounds.Builder().include(nowLatLng).include(lastLatLng).build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromView(getMarkerUserView(mineSportRouteUserInfo)));
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(list, nowLatLng);
        list.set(pair.first, nowLatLng);
        smoothMarker.setPoints(list.subList(pair.first, list.size()));
        smoothMarker.setTotalDuration(4);
        smoothMarker.startSmoothMove();

        // Waits 4500 ms, longer than the 4-second move, so the marker finishes before the map is
        // cleared and reloaded.
        Observable.timer(4500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked in mSubscriptions alongside the request subscriptions.
                        mSubscriptions.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // clear() removes the polyline, markers and moving marker. The style is
                        // applied again and the route detail reloaded, which redraws everything
                        // from fresh server data.
                        aMap.removecache();
                        aMap.clear();
                        getTodayStepInfo();
                        loadCustomerMap();
                        getRouteDetail();
                        // A joinStatus of 3 swaps the go button for the next button, then shows
                        // the like dialog. Closing it opens the achievement dialog, whose continue
                        // action opens the route list with argument 1 and finishes this screen.
                        if (routeGoResp.joinStatus == 3) {
                            ivGo.setVisibility(View.GONE);
                            ivNext.setVisibility(View.VISIBLE);
                            RouteToLikePeopleDialogView routeToLikePeopleDialogView = new RouteToLikePeopleDialogView(mContext, routeId, sportRouteItem.title);
                            routeToLikePeopleDialogView.setOnClickListener(new RouteToLikePeopleDialogView.ClickListener() {
                                @Override
                                public void onClose() {
                                    RouteAchievementDialogView routeAchievementDialogView = new RouteAchievementDialogView(mContext, sportRouteItem, routeId);
                                    routeAchievementDialogView.setOnClickListener(new RouteAchievementDialogView.ClickListener() {
                                        @Override
                                        public void onContinue() {
                                            RouteListActivity.startActivity(mContext, 1);
                                            finish();
                                        }

                                        @Override
                                        public void onShare() {

                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    });
                                    new XPopup.Builder(getContext())
                                            .asCustom(routeAchievementDialogView)
                                            .show();
                                }
                            });
                            new XPopup.Builder(getContext())
                                    .asCustom(routeToLikePeopleDialogView)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /***
     * 获取可走步数
     */
    private void getTodayStepInfo() {
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepInfo()
                .subscribe(new Consumer<TodayStepInfo>() {
                    @Override
                    public void accept(TodayStepInfo todayStepInfo) throws Exception {
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                        if (MApp.getInstance().getTodayStepInfo() != null) {
                            int canStep = MApp.getInstance().getTodayStepInfo().stepNumber - MApp.getInstance().getTodayStepInfo().consumeStepNumber;
                            StringBuffer stringBuffer = new StringBuffer();
                            if (canStep < 100) {
                                stringBuffer.append("还差").append(100 - canStep).append("步可Go");
                            } else {
                                stringBuffer.append(canStep).append("步");
                            }
                            tvCanGo.setText(stringBuffer.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Also hides the load dialog, since this request can be in flight
                        // alongside getRouteDetail.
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
     * No presenter or view interface is used; all requests are made directly from this activity.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}

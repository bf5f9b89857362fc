/*
 * Shows one walking route on a map and lets the signed-in user join it, then spend unspent steps
 * to move along it. initData starts the route detail request, which reuses a locally cached point
 * list per route id when there is one, and drawRoute then draws the full line, start and end
 * markers, clustered companion markers and the user's walked part, and frames the camera. A
 * successful go request makes doRunAnimate slide the user's marker over the new stretch, and 2.5
 * seconds later the map is cleared and redrawn from a fresh detail load. Finishing a route leads
 * through medal, coin prize and like/share dialogs, and the daily task of type 10 is advanced or
 * claimed with a coin dialog and a sound. Callbacks fill the fields sportRouteItem, routeLatLng,
 * mineSportRouteUserInfo, taskItem and routePrizeStatusResp, and later steps read them, so their
 * order matters.
 */
package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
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
import cn.frank.androidlib.widget.CircleImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedaOperationlItem;
import com.callano.pedometer.entity.MessageItem;
import com.callano.pedometer.entity.RouteGoResp;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteLatLng;
import com.callano.pedometer.entity.SportRouteUserInfo;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.coin.TaskItem;
import com.callano.pedometer.entity.coin.UserCoinInfo;
import com.callano.pedometer.entity.coin.UserCoinTaskProgress;
import com.callano.pedometer.entity.coin.UserCoinTaskStatus;
import com.callano.pedometer.entity.route.RoutePrizeResp;
import com.callano.pedometer.entity.route.RoutePrizeStatusResp;
import com.callano.pedometer.map.ClusterClickListener;
import com.callano.pedometer.map.ClusterItem;
import com.callano.pedometer.map.ClusterItemClickListener;
import com.callano.pedometer.map.ClusterOverlay;
import com.callano.pedometer.map.LocationBean;
import com.callano.pedometer.map.RegionItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.coin.SignInSuccessDialogView;
import com.callano.pedometer.widget.dialog.MedalDialogView;
import com.callano.pedometer.widget.dialog.RouteAchievementDialogView;
import com.callano.pedometer.widget.dialog.RouteRankingDialogView;
import com.callano.pedometer.widget.dialog.RouteToLikePeopleDialogView;
import com.callano.pedometer.widget.dialog.SwitchRouteDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.daivd.chart.utils.DensityUtils;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.xujiaji.dmlib2.widget.DMSurfaceView;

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

/***我的路线******/
public class RunRouteActivity extends AbsTemplateActivity {
    /**
     * Intent extra key for the route id; startActivity writes it and initData reads it back.
     */
    public static final String ROUTE_ID = "ROUTE_ID";
    @BindView(R.id.act_run_route_map)
    MapView mapView;

    @BindView(R.id.act_run_route_iv_map)
    ImageView ivMap;

    @BindView(R.id.act_run_route_tv_go)
    ImageView ivGo;

    private final boolean showDoNext = false;

    @BindView(R.id.act_run_route_tv_mileage)
    TextView tvMileage;

    @BindView(R.id.item_route_list_tv_prizeCoins)
    TextView tvPrizeCoins;

    @BindView(R.id.act_run_route_tv_title)
    TextView tvTitle;

    @BindView(R.id.act_run_route_dmView)
    DMSurfaceView dmSurfaceView;

    @BindView(R.id.act_run_route_tv_partner)
    TextView tvPartner;

    @BindView(R.id.act_run_route_ll_canGo)
    FrameLayout llCanGo;

    @BindView(R.id.act_run_route_tv_go_next)
    ImageView ivNext;

    /**
     * 聚合点数据源
     */
    private List<ClusterItem> mClusterItems;
    /**
     * 聚合管理器，负责对海量点的管理
     */
    private ClusterOverlay mClusterOver;


    @BindView(R.id.act_run_route_tv_back)
    TextView tvTitleBack;

    @BindView(R.id.act_run_route_tv_canGo)
    TextView tvCanGo;
    /**
     * 高德地图的管理工具类
     */
    private AMap aMap;

    private final String title = "";

    /**
     * Route id as a string taken from the intent. The cache lookups pass it through
     * Integer.parseInt, so it must hold a number, while the network calls send the string
     * unchanged.
     */
    private String routeId = "";

    /**
     * Opens this screen for one route. A null or empty id returns without starting anything, and
     * that is the only check made on the id before it is parsed as an integer.
     */
    public static void startActivity(Context context, String routeId) {
        if (TextUtils.isEmpty(routeId)) return;
        Intent intent = new Intent(context, RunRouteActivity.class);
        intent.putExtra(ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    /**
     * Returns null here and in createPresenter: this screen has no MVP view or presenter, and
     * every request below goes straight through EnpcryptionRetrofitWrapper.
     */
    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_route;
    }

    @BindView(R.id.act_run_route_tv_route)
    TextView tvRoute;


    /**
     * One handler for six buttons. Every action except back first requires CommonBizUtils.isLogin
     * and returns quietly otherwise. Share, partner and go also need sportRouteItem, which stays
     * null until the first detail response arrives, so early taps do nothing.
     */
    @OnClick({R.id.act_run_route_iv_share, R.id.act_run_route_tv_back, R.id.act_run_route_tv_go, R.id.act_run_route_tv_go_next, R.id.act_run_route_tv_partner, R.id.act_run_route_tv_route})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_run_route_iv_share:
                if(!CommonBizUtils.isLogin(mContext))return;
                if (sportRouteItem != null)
                    ShareRouteActivity.startActivity(mContext, sportRouteItem);
                break;
            case R.id.act_run_route_tv_back:
                finish();
                break;
            case R.id.act_run_route_tv_route://整条路线
                if(!CommonBizUtils.isLogin(mContext))return;
                // Opens the route list with argument 0; the next button and the switch dialog pass
                // 1 instead.
                RouteListActivity.startActivity(mContext, 0);
                break;
            case R.id.act_run_route_tv_partner://同行人
                if(!CommonBizUtils.isLogin(mContext))return;
                if (sportRouteItem == null) return;
                // The ranking dialog gets the route title and the route id as received in the
                // intent.
                RouteRankingDialogView routeRankingDialogView = new RouteRankingDialogView(mContext, sportRouteItem.title, routeId);
                new XPopup.Builder(getContext()).asCustom(routeRankingDialogView).show();
                break;

            case R.id.act_run_route_tv_go://徒步
                if(!CommonBizUtils.isLogin(mContext))return;
                if (sportRouteItem == null) return;
                // A nonzero isDelete stops the go flow here. The dialog's submit opens the route
                // list with argument 1 and closes this screen, cancel does nothing, and no request
                // is sent either way.
                if (sportRouteItem.isDelete != 0) {
                    SwitchRouteDialogView dialogView = new SwitchRouteDialogView(mContext);
                    dialogView.setOnClickSubmitListener(new SwitchRouteDialogView.SubmitListener() {
                        @Override
                        public void onClickSubmit() {
                            RouteListActivity.startActivity(mContext, 1);
                            finish();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    new XPopup.Builder(getContext()).asCustom(dialogView).show();
                    return;
                }
                // lockStatus 2 is the state showRouteInfo treats as joined. Going needs at least
                // 100 unspent steps, computed as stepNumber minus consumeStepNumber: with 350 and
                // 280 the result is 70, so the tap is dropped without a message. With no cached
                // step info nothing happens either.
                if (sportRouteItem.lockStatus == 2) {
                    if (MApp.getInstance().getTodayStepInfo() != null) {
                        int canStep = MApp.getInstance().getTodayStepInfo().stepNumber - MApp.getInstance().getTodayStepInfo().consumeStepNumber;
                        if (canStep < 100) return;
                        doGoRoute();
                    }
                }else if(sportRouteItem.lockStatus != 0){
                    doAddRoute();
                }

                break;

            case R.id.act_run_route_tv_go_next://下一条
                if(!CommonBizUtils.isLogin(mContext))return;
                // Finishing after opening the list means back from the list does not return to
                // this route.
                RouteListActivity.startActivity(mContext, 1);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * The signed-in user's avatar as a bitmap, set by getMineHead once Glide delivers it. While it
     * is null, getMarkerUserView loads the avatar URL of the info it is given instead.
     */
    private Bitmap minResource = null;

    /****自己走过的点******/
    private List<LatLng> mineRouteLatLng;
    /****自己的信息******/
    private SportRouteUserInfo mineSportRouteUserInfo = null;
    /****起点******/
    private LatLng startPoint = null;
    /****中点******/
    private LatLng centerPoint = null;
    private MarkerOptions minMarkerOptions;
    /****终点******/
    private LatLng endPoint = null;

    /**
     * Today's tasks from the last getTodayTaskSettings response. The list is cleared and refilled
     * on each response, and only its type 10 entry is kept in taskItem.
     */
    private final List<TaskItem> taskItems = new ArrayList<>();

    /**
     * Order of start-up work: read the id, then start the detail load, the avatar download, the
     * sound preparation and the task fetch. All four run asynchronously, so none of them can rely
     * on another having finished. The share button is hidden when MApp reports isCanAd as false.
     */
    @Override
    public void initData() {
        routeId = getIntent().getStringExtra(ROUTE_ID);
        getRouteDetail();
        getMineHead();
        initAddBaoMedia();
        getTodayTaskSettings();
        if (!MApp.getInstance().isCanAd())
            tvshare.setVisibility(View.GONE);

    }

    /**
     * Does nothing when no user info is cached. A failed load leaves minResource null, and the
     * marker view then falls back to the avatar URL.
     */
    private void getMineHead() {
        if (UserDataCacheManager.getInstance().getUserInfo() != null) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(UserDataCacheManager.getInstance().getUserInfo().avatarUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            minResource = resource;

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }
                    });
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        // Compound drawables need explicit bounds before setCompoundDrawables; both icons get a
        // 20dp square and are placed above their text.
        Drawable routeDrawable = getResources().getDrawable(R.mipmap.icon_run_route_route);
        routeDrawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvRoute.setCompoundDrawables(null, routeDrawable, null, null);

        Drawable partnerDrawable = getResources().getDrawable(R.mipmap.icon_run_route_partner);
        partnerDrawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvPartner.setCompoundDrawables(null, partnerDrawable, null, null);

        /****先展示地图******自定义地图样式********/
        mapView.onCreate(savedInstanceState);
        // getMap is used only after mapView.onCreate. aMap is the handle that every later drawing,
        // camera and clear call goes through.
        aMap = mapView.getMap();
        loadCustomerMap();
    }

    //加载自定义地图样式
    private void loadCustomerMap() {
        // Guards against the map handle being missing; nothing below is applied in that case.
        if (aMap == null) return;
        //自定义地图样式
        CustomMapStyleOptions mapStyleOptions = new CustomMapStyleOptions();
        InputStream styleIs = null;
        InputStream styleExtraIs = null;
        byte[] style = null;
        byte[] styleExtra = null;
        // Each style asset is read with a single read call into an array sized by available(). If
        // an open throws, the arrays not yet filled stay null and are still handed to the style
        // options further down.
        try {
            styleIs = this.getAssets().open("style.data");
            style = new byte[styleIs.available()];
            styleIs.read(style);

            styleExtraIs = this.getAssets().open("style_extra.data");
            styleExtra = new byte[styleExtraIs.available()];
            styleExtraIs.read(styleExtra);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Both streams are closed whether reading succeeded or not, but an exception while
            // closing the first one skips closing the second.
            try {
                if (null != styleIs) {
                    styleIs.close();
                }
                if (null != styleExtraIs) {
                    styleExtraIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mapStyleOptions.setStyleData(style);
        mapStyleOptions.setStyleExtraData(styleExtra);
        aMap.setCustomMapStyle(mapStyleOptions);
        aMap.getUiSettings().setZoomControlsEnabled(false);//不显示能够缩放的图标
        // A negative bottom margin pushes the map logo below the visible area.
        aMap.getUiSettings().setLogoBottomMargin(-100);//不显示logo
        //设置最低缩放级别
        aMap.setMinZoomLevel(8);
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Pins the map's center to the middle of the screen in pixels, for example 540, 1170 on a
        // 1080 x 2340 display; the next line makes pinch zoom scale around that same center.
        aMap.setPointToCenter(screenWidth / 2, screenHeight / 2);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        //关闭手势旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);

    }

    /**
     * mapView.onDestroy pairs with the onCreate in initView. The cluster overlay is released if it
     * was ever built, and the sound player is stopped, released and nulled so nothing later
     * touches a released player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mClusterOver != null)
            mClusterOver.onDestroy();
        if (addBaoMediaPlayer != null) {
            addBaoMediaPlayer.stop();//停止
            addBaoMediaPlayer.release();//释放
            addBaoMediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // One second after each resume, the newest cached message, the last in the list, is shown
        // as a single barrage item. The timer's disposable goes into mSubscriptions along with the
        // network subscriptions.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscriptions.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (UserDataCacheManager.getInstance().getMessages() != null && UserDataCacheManager.getInstance().getMessages().size() > 0) {
                            MessageItem messageItem = UserDataCacheManager.getInstance().getMessages().get(UserDataCacheManager.getInstance().getMessages().size() - 1);
                            addDM(messageItem.nickname, messageItem.content, messageItem.avatarUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * The barrage item is added only once the avatar has loaded, so a message whose avatar fails
     * to load is never shown. The surface and its controller are checked again because the
     * callback arrives after the view may have gone.
     */
    private void addDM(String name, String msg, String avatarUrl) {
        Glide.with(this).load(avatarUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (dmSurfaceView != null && dmSurfaceView.getController() != null) {
                    // Inflated without a parent; the barrage controller takes the bare view, and
                    // ViewHolder only looks up its three children.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.barrage, null);
                    ViewHolder holder = new ViewHolder(view);
                    holder.tvBarrageName.setText(name);
                    holder.tvBarrageMsg.setText(msg);
                    holder.imgBarrageHead.setImageDrawable(resource);
                    dmSurfaceView.getController().add(view);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map and the barrage controller; the map is resumed in onResume.
        if (mapView != null) mapView.onPause();
        if (dmSurfaceView != null && dmSurfaceView.getController() != null) {
            dmSurfaceView.getController().pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state inside the activity's bundle, alongside the onCreate
        // call in initView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back always just finishes, whatever the base activity would do.
        finish();
    }

    /**
     * Picks between two requests. When at least one point is cached for this route id, only the
     * base detail is fetched and the cached points are reused; otherwise the full detail with all
     * points is fetched and cached. Each request's callback hides the loading dialog.
     */
    private void getRouteDetail() {
        showLoadDialog();
        List<SportRouteLatLng> routeLatLngs = UserDataCacheManager.getInstance().getRouteLatLng(Integer.parseInt(routeId));
        if (routeLatLngs != null && routeLatLngs.size() >= 1) {
            getRouteDetailBase();
        } else {
            getRouteDetailAll();
        }
    }

    /****首次进入，缓存的latLng 为空，需要加载完整数据******/
    private void getRouteDetailAll() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getRouteDetail(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem resp) throws Exception {
                        hideLoadDialog();
                        sportRouteItem = resp;
                        // Caches the points under the roadId from the response and appends that id
                        // to the cached route list, so the next visit takes the base-only path.
                        UserDataCacheManager.getInstance().saveRouteLatLng(sportRouteItem.roadId, sportRouteItem.latLngList);
                        List<String> routeList = UserDataCacheManager.getInstance().getRouteList();
                        routeList.add(String.valueOf(sportRouteItem.roadId));
                        UserDataCacheManager.getInstance().saveRouteList(routeList);
                        showRouteInfo(sportRouteItem);
                        drawRoute();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // API errors show the server's message; any other throwable shows its own
                        // message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException eApiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, eApiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));

    }

    /****缓存的latLng 不为空，无需加载完整数据******/
    private void getRouteDetailBase() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getRouteDetailBase(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem resp) throws Exception {
                        hideLoadDialog();
                        // The base response has no point list, so the cached one is attached. The
                        // cast expects the cache to return an ArrayList, which is the type of
                        // latLngList.
                        resp.latLngList = (ArrayList<SportRouteLatLng>) UserDataCacheManager.getInstance().getRouteLatLng(Integer.parseInt(routeId));
                        sportRouteItem = resp;
                        showRouteInfo(sportRouteItem);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException eApiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, eApiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * lockStatus 2 shows the whole-route and partner buttons and the step counter; any other
     * status hides the buttons, keeping their space, and removes the counter. The go icon and
     * back-title text switch on the same status.
     */
    private void showRouteInfo(SportRouteItem sportRouteItem) {
        if (sportRouteItem.lockStatus == 2) {
            tvRoute.setVisibility(View.VISIBLE);
            tvPartner.setVisibility(View.VISIBLE);
            llCanGo.setVisibility(View.VISIBLE);
        } else {
            tvRoute.setVisibility(View.INVISIBLE);
            tvPartner.setVisibility(View.INVISIBLE);
            llCanGo.setVisibility(View.GONE);
        }

        ivGo.setImageResource(getGoResource(sportRouteItem));
        tvTitle.setText(sportRouteItem.title);
        // Reads this.sportRouteItem rather than the parameter; every caller passes that same
        // field, so both name one object.
        tvMileage.setText("全程" + this.sportRouteItem.mileage + "KM");
        tvPrizeCoins.setText(String.valueOf(this.sportRouteItem.bonusGold));
        // Refreshes the step counter and the prize status. getTodayStepInfo reads
        // sportRouteItem.roadId, so this may only run once the field is set.
        getTodayStepInfo();
        tvTitleBack.setText(sportRouteItem.lockStatus == 2 ? "我的路线" : sportRouteItem.title);
    }

    private int getGoResource(SportRouteItem sportRouteItem) {
        // Joined routes show the go icon; every other status shows the add icon, matching the join
        // branch in onViewClicked.
        return sportRouteItem.lockStatus == 2 ? R.mipmap.icon_run_route_go : R.mipmap.icon_run_route_add;
    }


    /****详情数据******/
    private SportRouteItem sportRouteItem = null;
    /****所有的点******/
    private List<LatLng> routeLatLng = null;

    /**
     * Typed ImageView despite the tv prefix; initData hides it when ads are off.
     */
    @BindView(R.id.act_run_route_iv_share)
    ImageView tvshare;

    /**
     * Does nothing without a detail or with an empty point list, which also guarantees that
     * routeLatLng is non-empty for initMapBounds and doRunAnimate.
     */
    private void drawRoute() {
        if (sportRouteItem == null || sportRouteItem.latLngList == null || sportRouteItem.latLngList.size() == 0)
            return;
        if (!TextUtils.isEmpty(sportRouteItem.thumbnail)) {
            CommonImageLoader.getInstance().load(sportRouteItem.thumbnail).error(R.mipmap.bg_foot_step_index).placeholder(R.mipmap.bg_foot_step_index).into(ivMap);
        }
        // Converts every point and records three of them by index. With 5 points, start is index
        // 0, end is index 4 and center is index 2 (5 / 2); with 4 points, center is index 2, the
        // third point. A single point serves as start, end and center at once.
        routeLatLng = new ArrayList<>();
        for (int i = 0; i < sportRouteItem.latLngList.size(); i++) {
            SportRouteLatLng sportRouteLatLng = sportRouteItem.latLngList.get(i);
            routeLatLng.add(new LatLng(sportRouteLatLng.latitude, sportRouteLatLng.longitude));
            if (i == 0) {
                startPoint = new LatLng(sportRouteLatLng.latitude, sportRouteLatLng.longitude);
            }
            if (i == sportRouteItem.latLngList.size() - 1) {
                endPoint = new LatLng(sportRouteLatLng.latitude, sportRouteLatLng.longitude);
            }
            if (i == (sportRouteItem.latLngList.size() / 2)) {
                centerPoint = new LatLng(sportRouteLatLng.latitude, sportRouteLatLng.longitude);
            }
        }
        // The full route is drawn as a 3dp light-blue line. The darker walked line added later in
        // initMapData covers its first points.
        aMap.addPolyline(new PolylineOptions().addAll(routeLatLng).width(DensityUtils.dp2px(mContext, 3)).color(Color.argb(255, 65, 210, 252)));
        // Centers on the middle point at zoom 12 first; initMapBounds replaces this camera once
        // the cluster data is in.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, 12f, 0, 0)));

        //画起点
        final List<LatLng> markerOptionlst = new ArrayList<>();
        MarkerOptions startMarkerOption = new MarkerOptions();
        startMarkerOption.position(startPoint);
        // Both route markers use bitmap icons decoded from resources each time drawRoute runs.
        startMarkerOption.draggable(true);
        startMarkerOption.icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(),
                                R.mipmap.icon_route_start)));
        aMap.addMarker(startMarkerOption);

        MarkerOptions endMarkerOptions = new MarkerOptions();
        endMarkerOptions.position(endPoint);
        endMarkerOptions.draggable(true);
        endMarkerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(),
                                R.mipmap.icon_route_end)));
        aMap.addMarker(endMarkerOptions);
        // The overlay must exist before initMapData calls setMorePoint on it, so this order is
        // required.
        initClusterOver();
        initMapData();

    }

    private void initMapData() {
        // The list is created on first use and then reused; it is cleared so a redraw after a go
        // does not duplicate companions.
        if (mClusterItems == null) {
            mClusterItems = new ArrayList<ClusterItem>();
        }
        mClusterItems.clear();
        // This user's info is taken afresh from each load.
        mineSportRouteUserInfo = null;
        //加上所有同行人的点
        if (sportRouteItem.sportRouteUserInfos != null && sportRouteItem.sportRouteUserInfos.size() > 0) {
            for (int i = 0; i < sportRouteItem.sportRouteUserInfos.size(); i++) {
                SportRouteUserInfo sruInfo = sportRouteItem.sportRouteUserInfos.get(i);
                // One cluster item per companion at their current position. The info text is the
                // nickname and the customerId joined by a vertical bar, for example Ann|42.
                mClusterItems.add(new RegionItem(new LatLng(sruInfo.nowLatitude, sruInfo.nowLongitude), new LocationBean(sruInfo.avatarUrl, sruInfo.nickname + "|" + sruInfo.customerId)));
                // The signed-in user is found by matching customerId with the cached user id; when
                // there is no cached user, no entry can match.
                if (UserDataCacheManager.getInstance().getUserInfo() != null && sruInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id) {
                    /****初始时中点为自己的点******/
                    centerPoint = new LatLng(sruInfo.nowLatitude, sruInfo.nowLongitude);
                    mineSportRouteUserInfo = sruInfo;

                }
            }
        }
        // Falls back to the route's own userInfo only when no companion entry matched.
        if (mineSportRouteUserInfo == null && sportRouteItem.userInfo != null) {
            /****初始时中点为自己的点******/
            centerPoint = new LatLng(sportRouteItem.userInfo.nowLatitude, sportRouteItem.userInfo.nowLongitude);
            mineSportRouteUserInfo = sportRouteItem.userInfo;
        }
        if (mineSportRouteUserInfo != null) {
            mineRouteLatLng = new ArrayList<>();
            // Keeps the leading route points the user has already covered. With point distances 0,
            // 500, 1000, 1500 and a user distance of 1200, the loop stops at 1500 and keeps the
            // first three points. A user at 0 keeps only points whose distance is 0.
            for (int i = 0; i < sportRouteItem.latLngList.size(); i++) {
                SportRouteLatLng tempLatLng = sportRouteItem.latLngList.get(i);
                if (tempLatLng.cumulateDistance > mineSportRouteUserInfo.cumulateDistance)
                    break;
                mineRouteLatLng.add(new LatLng(tempLatLng.latitude, tempLatLng.longitude));
            }
            // Walked part is drawn 3dp wide in a darker blue than the full route line.
            aMap.addPolyline(new PolylineOptions().addAll(mineRouteLatLng).width(DensityUtils.dp2px(mContext, 3)).color(Color.argb(255, 34, 125, 238)));
        }

        // Hands all companion items to the overlay, then frames the camera on the whole route.
        mClusterOver.setMorePoint(mClusterItems);
        initMapBounds();
    }

    /***设置地图边界 ，页面初始化加载后可移动焦点视角显示自定义范围内多个量点*****/
    private void initMapBounds() {
        // Frames every route point with 80dp padding. The tilt and zoom are then written straight
        // onto the update's delegate before it is applied, so the camera uses zoom 10 and tilt -15
        // rather than values fitted to the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final LatLng latLng : routeLatLng) {
            builder.include(latLng);
        }
        LatLngBounds latLngBounds = builder.build();
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, DensityUtil.dp2px(80));
        update.getCameraUpdateFactoryDelegate().tilt = -15;
        update.getCameraUpdateFactoryDelegate().zoom = 10;
        aMap.moveCamera(update);
    }

    /**
     * 将高德地图标记点以聚合管理形式放入地图中
     */
    private void initClusterOver() {
        // 创建 ClusterOverlay
        mClusterOver = new ClusterOverlay(aMap, DensityUtils.dp2px(mContext, 100), mContext);
        // A fresh overlay is built on each drawRoute call with a 100dp value converted to pixels,
        // and it replaces the field. Tapping a cluster zooms the map to fit all of that cluster's
        // items; tapping a single item opens its info window and centers the map on it.
        mClusterOver.setOnClusterClickListener(new ClusterClickListener() {
            @Override
            public void onClick(Marker marker, List<ClusterItem> clusterItems) {
                // 点击聚合点，改变视角，将所有点至于可视区域
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ClusterItem clusterItem : clusterItems) {
                    builder.include(clusterItem.getPosition());
                }
                LatLngBounds latLngBounds = builder.build();
                // This padding of 80 is passed as raw pixels, unlike the dp-converted padding in
                // initMapBounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 80));
            }
        });
        mClusterOver.setOnClusterItemClickListener(new ClusterItemClickListener() {
            @Override
            public void onClick(Marker marker, ClusterItem clusterItem) {
                // 默认只显示一个marker
                marker.showInfoWindow();
                // 修改地图视角，将当前位置置于可视区域中心
                aMap.animateCamera(CameraUpdateFactory.newLatLng(clusterItem.getPosition()));
            }
        });

    }


    /**
     * 加入路线
     */
    private void doAddRoute() {
        // Joins the route. On success the detail is marked joined locally and the UI is refreshed
        // without reloading or redrawing the map.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .doAddRoute(routeId)
                .subscribe(new Consumer<RouteGoResp>() {
                    @Override
                    public void accept(RouteGoResp routeGoResp) throws Exception {
                        hideLoadDialog();
                        // Setting lockStatus to 2 by hand switches the icons and buttons at once;
                        // the server's own value arrives only with the next detail load.
                        sportRouteItem.lockStatus = 2;
                        showRouteInfo(sportRouteItem);
                        if (UserDataCacheManager.getInstance().getUserInfo() != null) {
                            // Builds the user's own info from the cached profile, with the start
                            // position from the response and a distance of 0. doRunAnimate needs
                            // this info to animate the first go; with no cached profile, the
                            // earlier value stays.
                            mineSportRouteUserInfo = new SportRouteUserInfo();
                            mineSportRouteUserInfo.customerId = UserDataCacheManager.getInstance().getUserInfo().id;
                            mineSportRouteUserInfo.avatarUrl = UserDataCacheManager.getInstance().getUserInfo().avatarUrl;
                            mineSportRouteUserInfo.gender = UserDataCacheManager.getInstance().getUserInfo().gender;
                            mineSportRouteUserInfo.nickname = UserDataCacheManager.getInstance().getUserInfo().nickname;
                            mineSportRouteUserInfo.nowLatitude = routeGoResp.nowLatitude;
                            mineSportRouteUserInfo.nowLongitude = routeGoResp.nowLongitude;
                            mineSportRouteUserInfo.cumulateDistance = 0;
                        }
                        // Posts UPDATE_CUR_ROUTE on RxBus with an empty payload for any
                        // subscribers elsewhere in the app.
                        RxBus.get().post("UPDATE_CUR_ROUTE", "");

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException eApiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, eApiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * 徒步
     */
    private void doGoRoute() {
        // Spends steps on this route. Success goes straight to the marker animation and the
        // redraw; errors show a toast and print the trace.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .doGoRoute(routeId)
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
                            ESRetrofitUtil.APIException eApiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, eApiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                        throwable.printStackTrace();
                    }
                }));

    }

    /*
    自定义 MarkerOption, 修改 Marker 点图标及样式
     */
    public View getMarkerUserView(SportRouteUserInfo sportRouteUserInfo) {
        // Builds the view for the moving user marker. The avatar comes from minResource when that
        // bitmap has loaded, and in that case it is used whatever info is passed; otherwise the
        // URL is loaded, or the default head is used when the URL is empty.
        View view = getLayoutInflater().inflate(R.layout.layout_user_marker, null);
        CircleImageView imgHead = view.findViewById(R.id.layout_user_marker_civ_img);
        TextView tvName = view.findViewById(R.id.layout_user_marker_tv_userName);

        if (minResource != null)
            imgHead.setImageBitmap(minResource);
        else {
            if (!TextUtils.isEmpty(sportRouteUserInfo.avatarUrl))
                CommonImageLoader.getInstance().load(sportRouteUserInfo.avatarUrl).error(R.mipmap.icon_defaut_head).placeholder(R.mipmap.icon_defaut_head).into(imgHead);
            else//设置默认图片
                imgHead.setImageResource(R.mipmap.icon_defaut_head);
        }


        //显示名称
        String name = sportRouteUserInfo.nickname;
        // The signed-in user's own entry is labelled 我自己 instead of the nickname.
        if (UserDataCacheManager.getInstance().getUserInfo() != null && sportRouteUserInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id)
            name = "我自己";
        // Names longer than four characters are cut to four plus an ellipsis: Alexander becomes
        // Alex..., while a four-character name is left as is.
        if (!TextUtils.isEmpty(name) && name.length() > 4) {
            StringBuffer stringBuffer = new StringBuffer();
            name = stringBuffer.append(name.substring(0, 4)).append("...").toString();
        }
        tvName.setText(name);

        return view;
    }

    /**
     * Like initMapBounds, but over the points of one go, with 50dp padding and tilt -180 written
     * onto the delegate.
     */
    private void goMapBounds(List<LatLng> list) {
        /***设置地图边界 ，页面初始化加载后可移动焦点视角显示自定义范围内多个量点*****/
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final LatLng latLng : list) {
            builder.include(latLng);
        }
        LatLngBounds latLngBounds = builder.build();
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, DensityUtil.dp2px(50));
        update.getCameraUpdateFactoryDelegate().tilt = -180;
        update.getCameraUpdateFactoryDelegate().zoom = 10;
        aMap.moveCamera(update);
    }

    /*
    执行动画
     */
    private void doRunAnimate(RouteGoResp routeGoResp) {
        // Needs the user's own info as the start point; without it, no animation runs and no
        // redraw is scheduled.
        if (mineSportRouteUserInfo == null) return;

        boolean isHere = false;
        List<LatLng> goLatLng = new ArrayList<>();
        /****判断是否包含起点 终点 ******/
        for (LatLng latLng : routeLatLng) {
            if (latLng.latitude == mineSportRouteUserInfo.nowLatitude && latLng.longitude == mineSportRouteUserInfo.nowLongitude) {
                isHere = true;
            }
            if (latLng.latitude == routeGoResp.nowLatitude && latLng.longitude == routeGoResp.nowLongitude) {
                goLatLng.add(latLng);
                break;
            } else if (isHere) {
                goLatLng.add(latLng);
            }
        }
        LatLng startP = new LatLng(mineSportRouteUserInfo.nowLatitude, mineSportRouteUserInfo.nowLongitude);
        LatLng endP = new LatLng(routeGoResp.nowLatitude, routeGoResp.nowLongitude);

        goMapBounds(goLatLng);
        SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromView(getMarkerUserView(mineSportRouteUserInfo)));
        // Finds the collected point nearest to the current position, swaps it for that exact
        // position, and animates from that index to the end. For B, C, D with the user at B the
        // index is 0, so all three points are used.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(goLatLng, startP);
        goLatLng.set(pair.first, startP);
        smoothMoveMarker.setPoints(goLatLng.subList(pair.first, goLatLng.size()));
        // The slide lasts 2 seconds, and the 2500 ms timer below clears the map only after it has
        // ended.
        smoothMoveMarker.setTotalDuration(2);
        smoothMoveMarker.startSmoothMove();

        Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSubscriptions.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Clears all overlays, then restores the custom style, refreshes steps and
                        // reloads the detail, which draws the route, markers and clusters again
                        // through drawRoute.
                        aMap.removecache();
                        aMap.clear();
                        getTodayStepInfo();
                        loadCustomerMap();
                        getRouteDetail();
                        // joinStatus 3 ends the route: the go button is swapped for next,
                        // UPDATE_CUR_ROUTE is posted, and the medal and prize flow starts.
                        if (routeGoResp.joinStatus == 3) {
                            RxBus.get().post("UPDATE_CUR_ROUTE", "");
                            ivGo.setVisibility(View.GONE);
                            ivNext.setVisibility(View.VISIBLE);
                            /****获取勋章******/
                            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                                    .checkHasReceivedMedal(String.valueOf(sportRouteItem.medalId))
                                    .subscribe(new Consumer<MedaOperationlItem>() {
                                        @Override
                                        public void accept(MedaOperationlItem item) throws Exception {
                                            if (!item.isReceived) {
                                                MedalDialogView dialogView = new MedalDialogView(mContext, String.valueOf(sportRouteItem.medalId), routeId, sportRouteItem.bonusGold);
                                                dialogView.setOnClickListener(new MedalDialogView.ClickListener() {
                                                    @Override
                                                    public void onGet() {
                                                        getRoutePrize();
                                                    }
                                                });
                                                new XPopup.Builder(getContext()).asCustom(dialogView).show();
                                            } else getRoutePrize();

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            getRoutePrize();
                                        }
                                    }));
                        } else if (taskItem != null && taskItem.status == 0) {
                            updateTodayTaskProgress();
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

    /**
     * Shows the like dialog. Closing it opens the achievement dialog, whose continue opens the
     * route list with argument 1 and finishes, whose share opens the share screen, and whose close
     * does nothing.
     */
    private void showLikeOrShare() {
        RouteToLikePeopleDialogView dialogView = new RouteToLikePeopleDialogView(mContext, routeId, sportRouteItem.title);
        dialogView.setOnClickListener(new RouteToLikePeopleDialogView.ClickListener() {
            @Override
            public void onClose() {
                RouteAchievementDialogView dialogView = new RouteAchievementDialogView(mContext, sportRouteItem, routeId);
                dialogView.setOnClickListener(new RouteAchievementDialogView.ClickListener() {
                    @Override
                    public void onContinue() {
                        RouteListActivity.startActivity(mContext, 1);
                        finish();
                    }

                    @Override
                    public void onShare() {
                        ShareRouteActivity.startActivity(mContext, sportRouteItem);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                new XPopup.Builder(getContext()).asCustom(dialogView).show();
            }
        });
        new XPopup.Builder(getContext()).asCustom(dialogView).show();
    }

    /**
     * Claims the route's coin prize only when the last known prize status is 0; a missing status
     * or any other value skips straight to the like/share dialogs. Every branch below also ends at
     * showLikeOrShare.
     */
    private void getRoutePrize() {
        if (routePrizeStatusResp == null || routePrizeStatusResp.status != 0) {
            showLikeOrShare();
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getRoutePrize(String.valueOf(sportRouteItem.roadId))
                .subscribe(new Consumer<RoutePrizeResp>() {
                    @Override
                    public void accept(RoutePrizeResp resp) throws Exception {
                        // Adds the coins to the cached coin info, for example 120 plus 30 giving
                        // 150, refreshes the task list and plays the sound. The like/share dialogs
                        // follow once the coin dialog is closed; a zero payout goes to them at
                        // once.
                        if (resp.coins > 0) {
                            UserCoinInfo userCoinInfo = MApp.getInstance().getUserCoinInfo();
                            userCoinInfo.goldCoins = userCoinInfo.goldCoins + resp.coins;
                            MApp.getInstance().setUserCoinInfo(userCoinInfo);
                            getTodayTaskSettings();
                            playerGetBaoMusics();
                            SignInSuccessDialogView dialogView = new SignInSuccessDialogView(mContext, resp.coins);
                            dialogView.setOnClickFinishListener(new SignInSuccessDialogView.FinishListener() {
                                @Override
                                public void onClose() {
                                    showLikeOrShare();
                                }
                            });
                            new XPopup.Builder(getContext()).asCustom(dialogView).show();
                        } else showLikeOrShare();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showLikeOrShare();
                    }
                }));
    }

    /**
     * Does nothing when logged out. Otherwise it sends two requests: today's step info, which
     * updates the counter text, and the prize status of the current route. It needs sportRouteItem
     * to be set because it reads roadId.
     */
    private void getTodayStepInfo() {
        if (!UserDataCacheManager.getInstance().isLogin()) return;
        mSubscriptions.add(
                EnpcryptionRetrofitWrapper
                        .getInstance()
                        .getTodayStepInfo()
                        .subscribe(new Consumer<TodayStepInfo>() {
                            @Override
                            public void accept(TodayStepInfo data) throws Exception {
                                // Step info is stored in MApp first; the go handler in
                                // onViewClicked reads it from there for its 100-step check.
                                MApp.getInstance().setTodayStepInfo(data);
                                if (MApp.getInstance().getTodayStepInfo() != null) {
                                    int canStep = MApp.getInstance().getTodayStepInfo().stepNumber - MApp.getInstance().getTodayStepInfo().consumeStepNumber;
                                    StringBuffer stringBuffer = new StringBuffer();
                                    // Below 100 steps the counter shows how many are missing: 70
                                    // unspent steps give 还差30步可Go. From 100 upward it shows the
                                    // unspent count, such as 250步.
                                    if (canStep < 100) {
                                        stringBuffer.append("还差");
                                        stringBuffer.append((100 - canStep));
                                        stringBuffer.append("步可Go");
                                    } else {
                                        stringBuffer.append(canStep);
                                        stringBuffer.append("步");
                                    }
                                    tvCanGo.setText(stringBuffer.toString());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Hides the loading dialog and shows the error as a toast.
                                hideLoadDialog();
                                if (throwable instanceof ESRetrofitUtil.APIException) {
                                    ESRetrofitUtil.APIException eApiException = (ESRetrofitUtil.APIException) throwable;
                                    CustomerToast.showToast(mContext, eApiException.message, false);
                                } else {
                                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                                }
                            }
                        })

        );
        // Stores the latest prize status for getRoutePrize. Errors are ignored, leaving the
        // previous value or null.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getRoutePrizeStatus(String.valueOf(sportRouteItem.roadId))
                .subscribe(new Consumer<RoutePrizeStatusResp>() {
                    @Override
                    public void accept(RoutePrizeStatusResp resp) throws Exception {
                        routePrizeStatusResp = resp;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * Plays the coin sound; created once by initAddBaoMedia and released in onDestroy.
     */
    private MediaPlayer addBaoMediaPlayer;

    /**
     * Creates and prepares the player only when none exists, so repeated calls reuse it. Any
     * exception is only printed, which can leave a player that was created but never got its data
     * source.
     */
    private void initAddBaoMedia() {
        try {
            if (addBaoMediaPlayer == null) {
                // 设置自己需要播放的音乐
                addBaoMediaPlayer = new MediaPlayer();
                addBaoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor afd = mContext.getAssets().openFd("bao_add.mp3");
                addBaoMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepareAsync returns before the player is ready. The descriptor can be closed
                // right after setDataSource because the player has already taken its source.
                addBaoMediaPlayer.prepareAsync();
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures the player exists, then starts it; each coin award in this screen calls this.
     */
    private void playerGetBaoMusics() {
        initAddBaoMedia();
        if (addBaoMediaPlayer != null)
            addBaoMediaPlayer.start();//使音频开始播放
    }

    /**
     * Holds the three child views of one inflated barrage item so addDM can fill them.
     */
    private static class ViewHolder {

        TextView tvBarrageName;

        TextView tvBarrageMsg;

        ImageView imgBarrageHead;


        ViewHolder(View view) {
            tvBarrageName = view.findViewById(R.id.tvBarrageName);
            tvBarrageMsg = view.findViewById(R.id.tvBarrageMsg);
            imgBarrageHead = view.findViewById(R.id.imgBarrageHead);
        }
    }

    /**
     * Refreshes today's tasks and picks the type 10 entry. When that entry's status is 1, its
     * prize is claimed at once. A response without such an entry leaves taskItem as it was, since
     * the field is not cleared first.
     */
    private void getTodayTaskSettings() {
        showLoadDialog();
        mSubscriptions.add(
                EnpcryptionRetrofitWrapper
                        .getInstance()
                        .getTodayTaskSettings()
                        .subscribe(new Consumer<ArrayList<TaskItem>>() {
                            @Override
                            public void accept(ArrayList<TaskItem> resp) throws Exception {
                                hideLoadDialog();
                                taskItems.clear();
                                taskItems.addAll(resp);
                                // When several entries have type 10, the loop keeps overwriting,
                                // so the last one wins.
                                for (TaskItem taskItem : taskItems) {
                                    if (taskItem.type == 10)
                                        RunRouteActivity.this.taskItem = taskItem;
                                }
                                if (taskItem == null) return;
                                // Status 1 means ready to claim; getTodayTaskPrize marks it 2
                                // locally, and updateTodayTaskProgress only runs while it is 0.
                                if (taskItem.type == 10 && taskItem.status == 1) {
                                    getTodayTaskPrize(RunRouteActivity.this.taskItem.taskSettingId, RunRouteActivity.this.taskItem.type);
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                            }


                        })

        );
    }

    /**
     * The daily type 10 task, null until a task response contains one. It is read after each go
     * and updated by the claim and progress callbacks.
     */
    private TaskItem taskItem = null;

    /**
     * Claims a daily task prize. On success the kept task is marked status 2 locally and
     * UPDATE_COIN_TASK_SHARE_STEP is posted on RxBus; errors only hide the loading dialog.
     */
    private void getTodayTaskPrize(long taskSettingId, int type) {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getTodayTaskPrize(taskSettingId, type)
                .subscribe(new Consumer<UserCoinTaskStatus>() {
                    @Override
                    public void accept(UserCoinTaskStatus resp) throws Exception {
                        hideLoadDialog();
                        // Only the kept type 10 item is marked 2, not whichever task the ids
                        // passed in name.
                        if (taskItem != null)
                            taskItem.status = 2;
                        RxBus.get().post("UPDATE_COIN_TASK_SHARE_STEP", "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();

                    }
                }));
    }

    /**
     * Reports one more completed go for the daily task, only while it is still in status 0.
     */
    private void updateTodayTaskProgress() {
        if (taskItem == null || taskItem.status != 0) return;
        showLoadDialog();
        // Sends the next count rather than the current one: with curTimes 2, the request carries
        // 3.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .updateTodayTaskProgress(taskItem.curTimes + 1, taskItem.taskSettingId, taskItem.type)
                .subscribe(new Consumer<UserCoinTaskProgress>() {
                    @Override
                    public void accept(UserCoinTaskProgress resp) throws Exception {
                        hideLoadDialog();
                        // The count sent is now the task's own, so the next go sends one more.
                        taskItem.curTimes = taskItem.curTimes + 1;
                        // Status 1 in the response pays out coins: they are added to the cached
                        // coin info, the task list is refetched, the sound plays and a coin dialog
                        // opens whose close does nothing more.
                        if (resp.status == 1) {
                            UserCoinInfo userCoinInfo = MApp.getInstance().getUserCoinInfo();
                            userCoinInfo.goldCoins = userCoinInfo.goldCoins + resp.coin;
                            MApp.getInstance().setUserCoinInfo(userCoinInfo);
                            getTodayTaskSettings();
                            playerGetBaoMusics();
                            SignInSuccessDialogView dialogView = new SignInSuccessDialogView(mContext, resp.coin);
                            dialogView.setOnClickFinishListener(new SignInSuccessDialogView.FinishListener() {
                                @Override
                                public void onClose() {

                                }
                            });
                            new XPopup.Builder(getContext()).asCustom(dialogView).show();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                    }
                }));
    }

    /**
     * Last prize status for this route, set by getTodayStepInfo; null until that response arrives,
     * and getRoutePrize treats null as nothing to claim.
     */
    private RoutePrizeStatusResp routePrizeStatusResp;
}

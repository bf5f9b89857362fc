/*
 * Shows one running route, chosen by the id it is launched with. It loads the route detail and
 * shows its title, mileage, progress, bonus and today's usable steps, then lets the user join the
 * route or spend steps to move along it. After each move it refreshes that data; when the server
 * reports the route finished, it chains the medal check, the prize claim and a like-or-share
 * dialog. It also claims or advances the user's daily coin task of type 10 and plays a reward
 * sound for coins. While the screen is resumed, the newest cached message is floated over the map
 * as a barrage. The fields sportRouteItem, taskItem and routePrizeStatusResp carry state between
 * these asynchronous callbacks, and most actions need sportRouteItem to be loaded first.
 */
package com.callano.pedometer.activity.active.nroute;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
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
import com.callano.pedometer.activity.sport.RouteListActivity;
import com.callano.pedometer.activity.sport.ShareRouteActivity;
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
import com.callano.pedometer.widget.dialog.RRouteRankingDialogView;
import com.callano.pedometer.widget.dialog.RRouteToLikePeopleDialogView;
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

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class RunRouteActivity extends AbsTemplateActivity {

    /**
     * Intent extra key: startActivity writes the route id under it and initData reads it back. The
     * id is later passed to Integer.parseInt, so it must be a decimal integer string.
     */
    public static final String ROUTE_ID = "ROUTE_ID";

    @BindView(R.id.act_run_route_map)
    MapView mapView;

    @BindView(R.id.act_run_route_tv_back)
    TextView tvTitleBack;

    @BindView(R.id.act_run_route_tv_title)
    TextView tvTitle;

    @BindView(R.id.act_run_route_iv_share)
    ImageView tvshare;

    @BindView(R.id.act_run_route_tv_mileage)
    TextView tvMileage;

    @BindView(R.id.act_run_route_tv_progress)
    TextView tvProgress;

    @BindView(R.id.act_run_route_tv_route)
    TextView tvRoute;

    @BindView(R.id.act_run_route_tv_partner)
    TextView tvPartner;

    @BindView(R.id.act_run_route_tv_go)
    ImageView ivGo;

    @BindView(R.id.act_run_route_tv_go_next)
    ImageView ivNext;

    @BindView(R.id.act_run_route_tv_canGo)
    TextView tvCanGo;

    @BindView(R.id.act_run_route_pb_step)
    ZzHorizontalProgressBar pbStep;

    @BindView(R.id.item_route_list_tv_prizeCoins)
    TextView tvPrizeCoins;

    @BindView(R.id.act_run_route_ll_canGo)
    FrameLayout llCanGo;

    @BindView(R.id.act_run_route_iv_map)
    ImageView ivMap;

    private final boolean showDoNext = false;

    @BindView(R.id.act_run_route_dmView)
    DMSurfaceView dmSurfaceView;

    /**
     * Stays empty until initData copies the launch extra; every route request below sends this
     * value as the route key.
     */
    private String routeId = "";

    /**
     * Null until a route detail response arrives. The click handler returns early while it is
     * null, and doAddRoute changes its lockStatus in place after a join instead of refetching.
     */
    private SportRouteItem sportRouteItem;

    private MarkerOptions minMarkerOptions;
    private final String title = "";

    //地图类
    private AMap aMap;
    //路线坐标集合
    private List<LatLng> routeLatLng;
    //自己的路线坐标集合
    private List<LatLng> mineRouteLatLng;
    //自己在路线上的用户信息
    private SportRouteUserInfo mineSportRouteUserInfo;
    //开始点 终点 中心点
    private LatLng startPoint = null;
    private LatLng centerPoint = null;
    private LatLng endPoint = null;
    /**
     * Own avatar bitmap, filled asynchronously by getMineHead. When present, getMarkerUserView
     * uses it for the marker image; while it is null, markers load each user's avatar URL instead.
     */
    private Bitmap minResource = null;
    /**
     * Created lazily by initAddBaoMedia and started by playerGetBaoMusics after a coin reward.
     * onDestroy stops, releases and nulls it, so any later call builds a fresh player.
     */
    private MediaPlayer addBaoMediaPlayer;
    /**
     * The daily task of type 10 picked by getTodayTaskSettings. If a new list has no such task,
     * the old value stays. Its status steers the flow: 1 triggers a prize claim, 0 lets runResut
     * report progress, and getTodayTaskPrize sets 2 locally.
     */
    private TaskItem taskItem = null;
    /**
     * Replaced wholesale by each settings response; it is only scanned to find taskItem.
     */
    private final List<TaskItem> taskItems = new ArrayList<>();
    private View adSignInView;
    /**
     * Prize status of the route, refreshed by every getTodayStepInfo call. getRoutePrize requests
     * a prize only when this is present and has status 0; a null value counts as not claimable.
     */
    private RoutePrizeStatusResp routePrizeStatusResp;

    /**
     * Holds the name, message and avatar views of one inflated R.layout.barrage item, so addDM can
     * fill them once the avatar has loaded.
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
     * No presenter or view interface is supplied. Every request below is made directly through
     * EnpcryptionRetrofitWrapper, and its subscription is added to mSubscriptions.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_route;
    }

    /**
     * Opens the route screen for the given id. A null or empty id starts nothing, and the id
     * travels as the ROUTE_ID extra.
     */
    public static void startActivity(Context context, String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        Intent intent = new Intent(context, RunRouteActivity.class);
        intent.putExtra(ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    @OnClick({R.id.act_run_route_tv_back, R.id.act_run_route_iv_share,
            R.id.act_run_route_tv_route, R.id.act_run_route_tv_partner,
            R.id.act_run_route_tv_go, R.id.act_run_route_tv_go_next})
    public void onViewClicked(View view) {
        // Every button except back first needs CommonBizUtils.isLogin to pass, and buttons that
        // use route data also need a loaded sportRouteItem. Returning early and breaking have the
        // same effect here.
        switch (view.getId()) {
            case R.id.act_run_route_tv_back:
                finish();
                break;
            case R.id.act_run_route_iv_share:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (sportRouteItem != null) {
                    ShareRouteActivity.startActivity(mContext, sportRouteItem);
                }
                break;
            case R.id.act_run_route_tv_route:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                MoreRouteListActivity.startActivity(mContext);
                break;
            case R.id.act_run_route_tv_partner:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (sportRouteItem == null) {
                    return;
                }
                // Opens the ranking dialog for this route, using its title and the route id.
                RRouteRankingDialogView rRouteRankingDialogView = new RRouteRankingDialogView(mContext, sportRouteItem.title, routeId);
                new XPopup.Builder(getContext()).asCustom(rRouteRankingDialogView).show();
                break;
            case R.id.act_run_route_tv_go:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (sportRouteItem == null) {
                    return;
                }
                // A route whose isDelete is not 0 cannot be run. The dialog can open
                // RouteListActivity with argument 1 and close this screen; cancelling does
                // nothing.
                if (sportRouteItem.isDelete == 0) {
                    // For isDelete 0: lockStatus 2 moves along the route, lockStatus 0 ignores the
                    // tap, and any other status joins the route first through doAddRoute.
                    if (sportRouteItem.lockStatus == 2) {
                        if (MApp.getInstance().getTodayStepInfo() != null) {
                            // A move needs at least 100 unspent steps today. With 5,000 steps and
                            // 4,950 consumed, only 50 are left, so nothing happens. A tap before
                            // the step info has been fetched is also ignored.
                            if (MApp.getInstance().getTodayStepInfo().stepNumber - MApp.getInstance().getTodayStepInfo().consumeStepNumber < 100) {
                                return;
                            }
                            doGoRoute();
                        }
                    } else if (sportRouteItem.lockStatus != 0) {
                        doAddRoute();
                    }
                } else {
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
                    new XPopup.Builder(getContext()).asCustom(switchRouteDialogView).show();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // getRouteDetail needs routeId set first. The avatar, sound and task requests are
        // independent of it and may finish in any order.
        routeId = getIntent().getStringExtra(ROUTE_ID);
        getRouteDetail();
        getMineHead();
        initAddBaoMedia();
        getTodayTaskSettings();
        // Hides the share button whenever MApp reports isCanAd as false.
        if (!MApp.getInstance().isCanAd()) {
            tvshare.setVisibility(View.GONE);
        }
    }

    private void initAddBaoMedia() {
        try {
            // Builds the player only once. The asset descriptor is closed right after
            // setDataSource, because MediaPlayer may release the caller's descriptor once that
            // call returns. prepareAsync loads the file off the main thread. Any exception is
            // printed and swallowed.
            if (addBaoMediaPlayer == null) {
                addBaoMediaPlayer = new MediaPlayer();
                addBaoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor afd = mContext.getAssets().openFd("bao_add.mp3");
                addBaoMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                addBaoMediaPlayer.prepareAsync();
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playerGetBaoMusics() {
        // Calls initAddBaoMedia again, so a player exists even after onDestroy released the last
        // one, then starts playback.
        initAddBaoMedia();
        if (addBaoMediaPlayer != null) {
            addBaoMediaPlayer.start();
        }
    }

    /**
     * 获取每日任务设置
     */
    private void getTodayTaskSettings() {
        // Shows the loading dialog; the success and error callbacks both hide it again.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayTaskSettings()
                .subscribe(new Consumer<ArrayList<TaskItem>>() {
                    @Override
                    public void accept(ArrayList<TaskItem> taskList) throws Exception {
                        hideLoadDialog();
                        taskItems.clear();
                        taskItems.addAll(taskList);
                        // The loop has no break, so the last type-10 item overwrites earlier ones.
                        // For example, types [3, 10, 10] leave taskItem on the third item.
                        for (int i = 0; i < taskItems.size(); i++) {
                            TaskItem taskItem = taskItems.get(i);
                            if (taskItem.type == 10) {
                                RunRouteActivity.this.taskItem = taskItem;
                            }
                        }
                        if (RunRouteActivity.this.taskItem != null) {
                            // Status 1 claims the reward at once. Any other status leaves the task
                            // for updateTodayTaskProgress to advance after a move.
                            if (RunRouteActivity.this.taskItem.type == 10 && RunRouteActivity.this.taskItem.status == 1) {
                                getTodayTaskPrize(RunRouteActivity.this.taskItem.taskSettingId, RunRouteActivity.this.taskItem.type);
                            }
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
     * 领取每日任务
     */
    private void getTodayTaskPrize(long taskSettingId, int type) {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayTaskPrize(taskSettingId, type)
                .subscribe(new Consumer<UserCoinTaskStatus>() {
                    @Override
                    public void accept(UserCoinTaskStatus userCoinTaskStatus) throws Exception {
                        hideLoadDialog();
                        if (taskItem != null) {
                            // Marks the task claimed locally, so the status-0 checks in runResut
                            // and updateTodayTaskProgress stop reporting progress for it.
                            taskItem.status = 2;
                        }
                        // Tells RxBus subscribers of the UPDATE_COIN_TASK_SHARE_STEP tag that the
                        // coin task changed; the payload is an empty string.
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
     * 更新每日任务接口
     */
    private void updateTodayTaskProgress() {
        // Does nothing unless a type-10 task exists with status 0. The count sent is curTimes + 1,
        // so after two recorded moves it sends 3.
        if (taskItem != null) {
            if (taskItem.status == 0) {
                showLoadDialog();
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                        .updateTodayTaskProgress((taskItem.curTimes + 1), taskItem.taskSettingId, taskItem.type)
                        .subscribe(new Consumer<UserCoinTaskProgress>() {
                            @Override
                            public void accept(UserCoinTaskProgress coinTaskProgressRes) throws Exception {
                                hideLoadDialog();
                                // The count sent is now the task's own, so the next go sends one more.
                                taskItem.curTimes = taskItem.curTimes + 1;
                                // A response status of 1 means coins were granted. The coins are
                                // added to the cached coin info, the task list is refetched so the
                                // new status takes effect, the reward sound plays and the success
                                // dialog shows. Any other status only advances the local count.
                                if (coinTaskProgressRes.status == 1) {
                                    UserCoinInfo userCoinInfo = MApp.getInstance().getUserCoinInfo();
                                    userCoinInfo.goldCoins += coinTaskProgressRes.coin;
                                    MApp.getInstance().setUserCoinInfo(userCoinInfo);
                                    getTodayTaskSettings();
                                    playerGetBaoMusics();
                                    SignInSuccessDialogView signInSuccessDialogView = new SignInSuccessDialogView(mContext, coinTaskProgressRes.coin);
                                    signInSuccessDialogView.setOnClickFinishListener(new SignInSuccessDialogView.FinishListener() {
                                        @Override
                                        public void onClose() {

                                        }
                                    });
                                    new XPopup.Builder(getContext()).asCustom(signInSuccessDialogView).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                            }
                        }));
            }
        }
    }

    /**
     * 获取自己头像
     */
    private void getMineHead() {
        // Loads the logged-in user's avatar as a bitmap into minResource. Without cached user
        // info, or if the load fails, minResource stays null.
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
        // setCompoundDrawables uses the bounds already set on each drawable, so both icons get
        // explicit 20dp squares before being placed above their text.
        Drawable routeDrawable = getResources().getDrawable(R.mipmap.icon_run_route_route);
        routeDrawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvRoute.setCompoundDrawables(null, routeDrawable, null, null);

        Drawable partnerDrawable = getResources().getDrawable(R.mipmap.icon_run_route_partner);
        partnerDrawable.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        tvPartner.setCompoundDrawables(null, partnerDrawable, null, null);
        // The MapView must receive onCreate with the saved state before its map is read. onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle to it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        loadCustomerMap();
    }

    /**
     * 自定义风格地图
     */
    private void loadCustomerMap() {
        // Skipped while the map is not available; runResut calls this again after each move.
        if (aMap == null) {
            return;
        }
        InputStream styleInputStream = null;
        byte[] style = null;
        InputStream styleExtraInputStream = null;
        byte[] styleExtra = null;
        try {
            // Each asset is read into a buffer sized by available(). An IOException is printed and
            // leaves any array not yet read as null.
            styleInputStream = getAssets().open("style.data");
            style = new byte[styleInputStream.available()];
            styleInputStream.read(style);
            styleExtraInputStream = getAssets().open("style_extra.data");
            styleExtra = new byte[styleExtraInputStream.available()];
            styleExtraInputStream.read(styleExtra);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether reading succeeded or not; a failure while closing is
            // only printed.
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
        //设置每次加载前，先从本地读取样式配置数据
        aMap.setCustomMapStyle(customMapStyleOptions);
        // Hides the zoom buttons, gives the logo a negative bottom margin and stops the camera
        // from zooming out past level 8.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
        aMap.setMinZoomLevel(8f);


        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Anchors the map's center at the middle of the whole display, in pixels. On a 1080x2340
        // screen that is (540, 1170). Pinch zoom then keeps this center fixed, and rotation
        // gestures are turned off.
        aMap.setPointToCenter(width / 2, height / 2);

        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map, the cluster overlay if one was built, and the sound player. The
        // player reference is nulled so that a later playerGetBaoMusics call would rebuild it.
        mapView.onDestroy();
        if (mClusterOver != null) {
            mClusterOver.onDestroy();
        }
        if (addBaoMediaPlayer != null) {
            addBaoMediaPlayer.stop();
            addBaoMediaPlayer.release();
            addBaoMediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // One second after each resume, shows the newest cached message, which is the last entry
        // of the list, as a barrage. The timer's disposable joins mSubscriptions. Because this
        // runs on every resume, the same message can appear again after the user returns to the
        // screen.
        Observable
                .timer(1000, TimeUnit.MILLISECONDS)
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

    private void addDM(String nickName, String content, String avatarUrl) {
        // The barrage is added only after the avatar loads; if the image fails, nothing appears.
        // The null checks cover a view or controller that is gone by the time the load finishes.
        Glide.with(this)
                .load(avatarUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // 头像加载成功后添加弹幕
                        if (dmSurfaceView == null || dmSurfaceView.getController() == null) {
                            return;
                        }
                        View view = LayoutInflater.from(mContext).inflate(R.layout.barrage, null);
                        ViewHolder holder = new ViewHolder(view);
                        holder.tvBarrageName.setText(nickName);
                        holder.tvBarrageMsg.setText(content);
                        holder.imgBarrageHead.setImageDrawable(resource);
                        dmSurfaceView.getController().add(view);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            // Forwards the pause to the map and pauses the barrage view when its controller
            // exists.
            mapView.onPause();
        }
        if (dmSurfaceView != null && dmSurfaceView.getController() != null) {
            dmSurfaceView.getController().pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state next to the activity's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen, exactly like the on-screen back button.
        finish();
    }

    /**
     * 获取路线详情
     */
    private void getRouteDetail() {
        // The loading dialog stays up until one of the two requests' callbacks hides it. routeId
        // must parse as an int here, or Integer.parseInt throws before any request starts.
        showLoadDialog();
        List<SportRouteLatLng> latLngs = UserDataCacheManager.getInstance().getRRouteLatLng(Integer.parseInt(routeId));
        // Coordinates are cached per route. A missing or empty cache triggers the full request,
        // which also fills the cache. Otherwise only the base detail is fetched and the cached
        // points are attached to it.
        if (latLngs == null || latLngs.size() < 1) {
            getRouteDetailAll();
        } else {
            getRouteDetailBase();
        }
    }

    /**
     * 获取路线详情
     */
    private void getRouteDetailAll() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRRouteDetail(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem sportRouteItemRes) throws Exception {
                        hideLoadDialog();
                        sportRouteItem = sportRouteItemRes;
                        // Caches the coordinates under roadId so the next visit takes the base
                        // path. The id is appended to the cached route list without checking
                        // whether it is already there.
                        UserDataCacheManager.getInstance().saveRRouteLatLng(sportRouteItem.roadId, sportRouteItem.latLngList);
                        List<String> routes = UserDataCacheManager.getInstance().getRouteList();
                        routes.add(String.valueOf(sportRouteItem.roadId));
                        UserDataCacheManager.getInstance().saveRouteList(routes);
                        // showRouteInfo reads mileage and bonus from the field, so sportRouteItem
                        // has to be assigned before this call.
                        showRouteInfo(sportRouteItemRes);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // An API error shows its own message; any other throwable shows
                        // getMessage().
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * 获取路线详情
     */
    private void getRouteDetailBase() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRRouteDetailBase(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem sportRouteItemRes) throws Exception {
                        hideLoadDialog();
                        // The base response carries no coordinates, so the list cached by
                        // getRouteDetailAll is attached before the item is stored in the field.
                        sportRouteItemRes.latLngList = (ArrayList<SportRouteLatLng>) UserDataCacheManager.getInstance().getRRouteLatLng(Integer.parseInt(routeId));
                        sportRouteItem = sportRouteItemRes;
                        showRouteInfo(sportRouteItemRes);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }


    private void showRouteInfo(SportRouteItem sportRouteItemRes) {
        // lockStatus 2 shows the route, partner and step area; every other status hides them.
        // Status 3 also replaces the go button with the next button.
        if (sportRouteItemRes.lockStatus == 2) {
            tvRoute.setVisibility(View.VISIBLE);
            tvPartner.setVisibility(View.VISIBLE);
            llCanGo.setVisibility(View.VISIBLE);
        } else {
            tvRoute.setVisibility(View.INVISIBLE);
            tvPartner.setVisibility(View.INVISIBLE);
            llCanGo.setVisibility(View.GONE);
        }
        if (sportRouteItemRes.lockStatus == 3) {
            ivGo.setVisibility(View.GONE);
            llCanGo.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        }
        // getGoResource picks the go icon for lockStatus 2 and the add icon for any other status.
        ivGo.setImageResource(getGoResource(sportRouteItemRes));
        tvTitle.setText(sportRouteItemRes.title);
        // Mileage and bonus come from the field rather than the parameter; every caller passes
        // that same object.
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        tvPrizeCoins.setText(String.valueOf(sportRouteItem.bonusGold));
        // Each time the route info is shown, the step label and the route's prize status are
        // refreshed as well.
        getTodayStepInfo();
        // The back label reads 我的路线 for lockStatus 2 and shows the route title otherwise.
        tvTitleBack.setText(sportRouteItemRes.lockStatus == 2 ? "我的路线" : sportRouteItemRes.title);
    }

    private int getGoResource(SportRouteItem sportRouteItemRes) {
        int resId;
        if (sportRouteItemRes.lockStatus == 2) {
            resId = R.mipmap.icon_run_route_go;
        } else {
            resId = R.mipmap.icon_run_route_add;
        }
        return resId;
    }

    /**
     * 画路线
     */
    private void drawRoute() {
        if (sportRouteItem == null && sportRouteItem.latLngList == null && sportRouteItem.latLngList.size() > 0) {
            return;
        }
        // The progress bar and its text appear only for lockStatus 2.
        if (sportRouteItem.lockStatus != 2) {
            pbStep.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        } else {
            tvProgress.setVisibility(View.VISIBLE);
            pbStep.setVisibility(View.VISIBLE);
            pbStep.setMax(100);
            // Share of the route covered: total mileage minus the remaining mileage, divided by
            // the total and scaled to the 0–100 range that setMax(100) sets.
            String progressText = String.valueOf(Math.round((((sportRouteItem.mileage - sportRouteItem.surplusMileage) / sportRouteItem.mileage) * 100.0)));
            int progress = Integer.parseInt(progressText);
            pbStep.setProgress(progress);
            // Turns the horizontal bar clockwise to 270 degrees, with the animator's default
            // duration. It ends upright, with its start at the bottom, so the bar fills upward.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(pbStep, "rotation", 0, 270);
            rotation.start();
        }
        // A route without a thumbnail keeps whatever the map image view already shows. Otherwise
        // bg_foot_step_index is shown while loading and on error.
        if (!TextUtils.isEmpty(sportRouteItem.thumbnail)) {
            CommonImageLoader.getInstance()
                    .load(sportRouteItem.thumbnail)
                    .error(R.mipmap.bg_foot_step_index)
                    .placeholder(R.mipmap.bg_foot_step_index)
                    .into(ivMap);
        }
    }

    private void initMapData() {
        if (mClusterItems == null) {
            mClusterItems = new ArrayList<>();
        }
        // The list is reused and cleared, so each call rebuilds the markers from the current user
        // list.
        mClusterItems.clear();

        if (sportRouteItem.sportRouteUserInfos != null && sportRouteItem.sportRouteUserInfos.size() > 0) {
            for (int i = 0; i < sportRouteItem.sportRouteUserInfos.size(); i++) {
                SportRouteUserInfo sportRouteUserInfo = sportRouteItem.sportRouteUserInfos.get(i);
                mClusterItems.add(new RegionItem(new LatLng(sportRouteUserInfo.nowLatitude, sportRouteUserInfo.nowLongitude),
                        new LocationBean(sportRouteUserInfo.avatarUrl, sportRouteUserInfo.nickname + "|" + sportRouteUserInfo.customerId)));

                // The entry whose customerId equals the cached user id becomes the user's own
                // position and info.
                if (UserDataCacheManager.getInstance().getUserInfo() != null && sportRouteUserInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id) {
                    centerPoint = new LatLng(sportRouteUserInfo.nowLatitude, sportRouteUserInfo.nowLongitude);
                    mineSportRouteUserInfo = sportRouteUserInfo;
                }
            }
        }
        // If the own user is not in the list, the route's userInfo is used instead.
        if (mineSportRouteUserInfo == null && sportRouteItem.userInfo != null) {
            centerPoint = new LatLng(sportRouteItem.userInfo.nowLatitude, sportRouteItem.userInfo.nowLongitude);
            mineSportRouteUserInfo = sportRouteItem.userInfo;
        }

        if (mineSportRouteUserInfo != null) {

            mineRouteLatLng = new ArrayList<>();
            for (int i = 0; i < sportRouteItem.latLngList.size(); i++) {
                SportRouteLatLng sportRouteLatLng = sportRouteItem.latLngList.get(i);
                // Keeps route points up to the user's cumulative distance. With point distances 0,
                // 500 and 1200 and a user at 800, the first two points form the blue line already
                // walked.
                if (sportRouteLatLng.cumulateDistance > mineSportRouteUserInfo.cumulateDistance) {
                    break;
                }
                mineRouteLatLng.add(new LatLng(sportRouteLatLng.latitude, sportRouteLatLng.longitude));
            }

            aMap.addPolyline(new PolylineOptions()
                    .addAll(mineRouteLatLng)
                    .width(DensityUtils.dp2px(mContext, 3))
                    .color(Color.argb(255, 34, 125, 238)));
        }

        mClusterOver.setMorePoint(mClusterItems);
        initMapBounds();
    }

    private void initMapBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : routeLatLng) {
            builder.include(latLng);
        }
        // Fits the route points with 80dp of padding, then overrides tilt and zoom on the update's
        // delegate before moving the camera.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtil.dp2px(80));
        update.getCameraUpdateFactoryDelegate().tilt = -15;
        update.getCameraUpdateFactoryDelegate().zoom = 10;
        aMap.moveCamera(update);
    }

    /**
     * Null until initClusterOver runs; onDestroy checks for that before destroying it.
     */
    private ClusterOverlay mClusterOver;
    private List<ClusterItem> mClusterItems;

    private void initClusterOver() {
        // Builds the overlay on this map with a value of 100dp and the activity context.
        mClusterOver = new ClusterOverlay(aMap, DensityUtils.dp2px(mContext, 100), mContext);
        mClusterOver.setOnClusterClickListener(new ClusterClickListener() {
            @Override
            public void onClick(Marker marker, List<ClusterItem> clusterItems) {

                // Tapping a cluster animates the camera to fit all its members, with 80 pixels of
                // padding.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ClusterItem clusterItem :
                        clusterItems) {
                    builder.include(clusterItem.getPosition());
                }
                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            }
        });
        mClusterOver.setOnClusterItemClickListener(new ClusterItemClickListener() {
            @Override
            public void onClick(Marker marker, ClusterItem clusterItem) {
                // Tapping a single item opens its info window and pans the camera to it.
                marker.showInfoWindow();
                aMap.animateCamera(CameraUpdateFactory.newLatLng(clusterItem.getPosition()));
            }
        });
    }

    private void doAddRoute() {
        // Joins the route. On success the screen switches to the moving layout at once, without
        // refetching the detail.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doRAddRoute(routeId)
                .subscribe(new Consumer<RouteGoResp>() {
                    @Override
                    public void accept(RouteGoResp goResp) throws Exception {
                        hideLoadDialog();
                        // Sets the route to joined locally so showRouteInfo shows the go layout
                        // and the step area.
                        sportRouteItem.lockStatus = 2;
                        showRouteInfo(sportRouteItem);
                        if (UserDataCacheManager.getInstance().getUserInfo() != null) {
                            // Builds the user's own route entry from cached profile data. It
                            // starts at the position the server returned, with a cumulative
                            // distance of 0.
                            mineSportRouteUserInfo = new SportRouteUserInfo();
                            mineSportRouteUserInfo.customerId = UserDataCacheManager.getInstance().getUserInfo().id;
                            mineSportRouteUserInfo.avatarUrl = UserDataCacheManager.getInstance().getUserInfo().avatarUrl;
                            mineSportRouteUserInfo.gender = UserDataCacheManager.getInstance().getUserInfo().gender;
                            mineSportRouteUserInfo.nickname = UserDataCacheManager.getInstance().getUserInfo().nickname;
                            mineSportRouteUserInfo.nowLatitude = goResp.nowLatitude;
                            mineSportRouteUserInfo.nowLongitude = goResp.nowLongitude;
                            mineSportRouteUserInfo.cumulateDistance = 0;
                        }
                        // Tells RxBus subscribers of UPDATE_CUR_ROUTE that the current route
                        // changed.
                        RxBus.get().post("UPDATE_CUR_ROUTE", "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    private void doGoRoute() {
        showLoadDialog();
        // Spends steps to move along the route. The response goes straight to runResut; errors
        // show a toast and print the stack trace.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doRGoRoute(routeId)
                .subscribe(new Consumer<RouteGoResp>() {
                    @Override
                    public void accept(RouteGoResp goResp) throws Exception {
                        hideLoadDialog();
                        runResut(goResp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                        throwable.printStackTrace();
                    }
                }));
    }

    public View getMarkerUserView(SportRouteUserInfo sportRouteUserInfo) {
        // Inflates a marker view with an avatar and a short name. minResource, when loaded, takes
        // priority over the user's avatar URL; an empty URL falls back to the default head icon.
        View markerView = this.getLayoutInflater().inflate(R.layout.layout_user_marker, null);
        CircleImageView imageView = markerView.findViewById(R.id.layout_user_marker_civ_img);
        TextView tvName = markerView.findViewById(R.id.layout_user_marker_tv_userName);

        if (minResource != null) {
            imageView.setImageBitmap(minResource);
        } else {
            if (!TextUtils.isEmpty(sportRouteUserInfo.avatarUrl)) {
                CommonImageLoader.getInstance()
                        .load(sportRouteUserInfo.avatarUrl)
                        .error(R.mipmap.icon_defaut_head)
                        .placeholder(R.mipmap.icon_defaut_head)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.mipmap.icon_defaut_head);
            }
        }
        String nickName = sportRouteUserInfo.nickname;

        if (UserDataCacheManager.getInstance().getUserInfo() != null && sportRouteUserInfo.customerId == UserDataCacheManager.getInstance().getUserInfo().id) {
            // The current user's own marker shows the fixed label 我自己 instead of their nickname.
            nickName = "我自己";
        }
        // Names longer than 4 chars are cut to 4 plus an ellipsis. For example, Runner123 becomes
        // Runn...; a name of 4 chars or fewer, or an empty one, is left as is.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 4) {
            StringBuffer buffer = new StringBuffer();
            nickName = buffer.append(nickName.substring(0, 4)).append("...").toString();
        }
        tvName.setText(nickName);
        return markerView;
    }

    private void goMapBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            builder.include(latLng);
        }
        // Fits the given points with 50dp of padding, then sets tilt and zoom directly on the
        // update's delegate.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtil.dp2px(50));
        update.getCameraUpdateFactoryDelegate().tilt = -180;
        update.getCameraUpdateFactoryDelegate().zoom = 10;
        aMap.moveCamera(update);
    }

    /**
     * 跑步动画
     */
    private void doRunAnimate(RouteGoResp routeGoResp) {
        if (mineSportRouteUserInfo == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        boolean isHere = false;
        for (LatLng latLng : routeLatLng) {
            if (latLng.latitude == mineSportRouteUserInfo.nowLatitude && latLng.longitude == mineSportRouteUserInfo.nowLongitude) {
                isHere = true;
            }
            if (latLng.latitude == routeGoResp.nowLatitude && latLng.longitude == routeGoResp.nowLongitude) {
                points.add(latLng);
                break;
            } else if (isHere) {
                points.add(latLng);
            }
        }
        LatLng startPoint = new LatLng(mineSportRouteUserInfo.nowLatitude, mineSportRouteUserInfo.nowLongitude);
        LatLng endPoint = new LatLng(routeGoResp.nowLatitude, routeGoResp.nowLongitude);
        goMapBounds(points);
        SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
        View view = getMarkerUserView(mineSportRouteUserInfo);
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromView(view));
        Pair<Integer, LatLng> pair = SpatialRelationUtil
                .calShortestDistancePoint(points, startPoint);
        points.set(pair.first, startPoint);
        smoothMoveMarker.setPoints(points.subList(pair.first, points.size()));
        smoothMoveMarker.setTotalDuration(2);
        smoothMoveMarker.startSmoothMove();
        Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mSubscriptions.add(disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        aMap.removecache();
                        aMap.clear();
                        runResut(routeGoResp);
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

    private void runResut(RouteGoResp routeGoResp) {
        // Refreshes the step count, reapplies the map style and reloads the route detail. The
        // reload is asynchronous, so the rest of this method still reads the sportRouteItem that
        // was loaded before the move.
        getTodayStepInfo();
        loadCustomerMap();
        getRouteDetail();
        // joinStatus 3 means the route is finished. The screen shows the next button instead of go
        // and starts the medal, prize and like-or-share chain; any other status instead advances
        // the daily task.
        if (routeGoResp.joinStatus == 3) {
            RxBus.get().post("UPDATE_CUR_ROUTE", "");
            ivGo.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);

            // medalId is read when the request is built. Every branch of this request ends in
            // getRoutePrize: after the medal dialog's get button when the medal is unclaimed, at
            // once when it was already received, and on error.
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkHasReceivedMedal(String.valueOf(sportRouteItem.medalId))
                    .subscribe(new Consumer<MedaOperationlItem>() {
                        @Override
                        public void accept(MedaOperationlItem medaOperationlItem) throws Exception {
                            if (!medaOperationlItem.isReceived) {
                                MedalDialogView medalDialogView = new MedalDialogView(mContext, String.valueOf(sportRouteItem.medalId), routeId, sportRouteItem.bonusGold);
                                medalDialogView.setOnClickListener(new MedalDialogView.ClickListener() {
                                    @Override
                                    public void onGet() {
                                        getRoutePrize();
                                    }
                                });
                                new XPopup.Builder(getContext()).asCustom(medalDialogView).show();
                            } else {
                                getRoutePrize();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getRoutePrize();
                        }
                    }));
        } else {
            // Only a type-10 task still at status 0 has progress reported; updateTodayTaskProgress
            // checks that status once more.
            if (taskItem != null) {
                if (taskItem.status == 0) {
                    updateTodayTaskProgress();
                }
            }
        }
    }

    private void showLikeOrShare() {
        // Last step of the completion chain; closing the dialog does nothing further.
        RRouteToLikePeopleDialogView rRouteToLikePeopleDialogView = new RRouteToLikePeopleDialogView(mContext, routeId, sportRouteItem.title);
        rRouteToLikePeopleDialogView.setOnClickListener(new RRouteToLikePeopleDialogView.ClickListener() {
            @Override
            public void onClose() {

            }
        });
        new XPopup.Builder(getContext()).asCustom(rRouteToLikePeopleDialogView).show();
    }

    private void getRoutePrize() {
        // Without a fetched prize status, or with a status other than 0, no prize is requested and
        // the like-or-share dialog shows directly.
        if (routePrizeStatusResp == null || routePrizeStatusResp.status != 0) {
            showLikeOrShare();
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRRoutePrize(String.valueOf(sportRouteItem.roadId))
                .subscribe(new Consumer<RoutePrizeResp>() {
                    @Override
                    public void accept(RoutePrizeResp routePrizeResp) throws Exception {
                        // Adds a positive coin amount to the cached coin info, refetches the daily
                        // tasks, plays the reward sound, and opens the like-or-share dialog only
                        // when the coin dialog closes. Zero coins or an error skip straight to
                        // that dialog.
                        if (routePrizeResp.coins > 0) {
                            UserCoinInfo userCoinInfo = MApp.getInstance().getUserCoinInfo();
                            userCoinInfo.goldCoins += routePrizeResp.coins;
                            MApp.getInstance().setUserCoinInfo(userCoinInfo);
                            getTodayTaskSettings();
                            playerGetBaoMusics();
                            SignInSuccessDialogView signInSuccessDialogView = new SignInSuccessDialogView(mContext, routePrizeResp.coins);
                            signInSuccessDialogView.setOnClickFinishListener(new SignInSuccessDialogView.FinishListener() {
                                @Override
                                public void onClose() {
                                    showLikeOrShare();
                                }
                            });
                            new XPopup.Builder(getContext()).asCustom(signInSuccessDialogView).show();
                        } else {
                            showLikeOrShare();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showLikeOrShare();
                    }
                }));
    }

    private void getTodayStepInfo() {
        // Without a login nothing is fetched, so the step label and prize status keep their
        // previous values.
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepInfo()
                .subscribe(new Consumer<TodayStepInfo>() {
                    @Override
                    public void accept(TodayStepInfo todayStepInfo) throws Exception {
                        MApp.getInstance().setTodayStepInfo(todayStepInfo);
                        if (MApp.getInstance().getTodayStepInfo() != null) {
                            int stepNumber = MApp.getInstance().getTodayStepInfo().stepNumber;
                            if (sportRouteItem != null && sportRouteItem.userInfo != null) {
                                // With route data loaded, steps already used on this route today
                                // are subtracted; otherwise the label uses the full count.
                                stepNumber = MApp.getInstance().getTodayStepInfo().stepNumber - sportRouteItem.userInfo.todayRunStep;
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            // Below 100 the label shows the shortfall. For example, 4,980 steps
                            // with 4,900 run today gives 80, so it reads 还差20步可Go; at 100 or more
                            // it shows the usable count.
                            if (stepNumber < 100) {
                                stringBuilder.append("还差");
                                stringBuilder.append((100 - stepNumber));
                                stringBuilder.append("步可Go");
                            } else {
                                stringBuilder.append(stepNumber);
                                stringBuilder.append("步");
                            }
                            tvCanGo.setText(stringBuilder.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ESRetrofitUtil.APIException apiException = (ESRetrofitUtil.APIException) throwable;
                            CustomerToast.showToast(mContext, apiException.message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
        // Uses sportRouteItem.roadId, which every caller has loaded before calling this. A failed
        // request is ignored and leaves the previous status in place for getRoutePrize.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRRoutePrizeStatus(String.valueOf(sportRouteItem.roadId))
                .subscribe(new Consumer<RoutePrizeStatusResp>() {
                    @Override
                    public void accept(RoutePrizeStatusResp routePrizeStatusResp) throws Exception {
                        RunRouteActivity.this.routePrizeStatusResp = routePrizeStatusResp;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}

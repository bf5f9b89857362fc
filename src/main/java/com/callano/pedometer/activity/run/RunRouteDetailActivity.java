/*
 * Shows the detail screen for one running route: it reads a route id from the launching intent,
 * fetches the route from the server and fills in title, total distance, coin reward, progress and
 * images. initData calls getRouteDetail, which checks the local cache of route points. With no
 * cached points, getRouteDetailAll fetches the full detail and caches the points and the id.
 * Otherwise getRouteDetailBase fetches only the basic detail. Either success path stores the
 * result in sportRouteItem, then calls showRouteInfo and drawRoute, and the share and ranking
 * clicks open their screens only once that item is set.
 */
package com.callano.pedometer.activity.run;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.sport.ShareRouteActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteLatLng;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class RunRouteDetailActivity extends AbsTemplateActivity {

    @BindView(R.id.act_run_route_detail_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_run_route_detail_tv_mileage)
    TextView tvMileage;
    @BindView(R.id.item_route_list_tv_prizeCoins)
    TextView tvPrizeCoins; //奖励的运动币
    @BindView(R.id.act_run_route_detail_tv_progress)
    TextView tvProgress;   //已经完成的进度
    @BindView(R.id.act_run_route_detail_iv_share)
    ImageView tvshare;  //分享
    @BindView(R.id.act_run_route_detail_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_run_route_detail_iv_map)
    ImageView ivMap;
    @BindView(R.id.act_run_route_detail_pb_step)
    ZzHorizontalProgressBar pbStep;

    /**
     * Intent extra key for the route id: startActivity writes it and initData reads it back.
     */
    public static final String ROUTE_ID = "ROUTE_ID";
    private final String title = "";
    /**
     * Route id as text; it has to parse as an int, because getRouteDetail passes
     * Integer.parseInt(routeId) to the cache lookup.
     */
    private String routeId = "";
    /**
     * Null until a success callback runs, and still null after a failed request; while null,
     * drawRoute returns early and the share and ranking clicks open nothing.
     */
    private SportRouteItem sportRouteItem;

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter: requests are made straight from this activity, and their subscriptions go
        // into the inherited mSubscriptions.
        return null;
    }

    /**
     * A null or empty id starts nothing, so the screen never opens without an id for
     * getRouteDetail to parse.
     */
    public static void startActivity(Context mContext, String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        Intent intent = new Intent(mContext, RunRouteDetailActivity.class);
        intent.putExtra(ROUTE_ID, routeId);
        mContext.startActivity(intent);
    }

    /**
     * Back just finishes. Share and ranking need a logged-in user and a loaded route; a click
     * before the response arrives, or after it failed, opens nothing.
     */
    @OnClick({R.id.act_run_route_detail_tv_back, R.id.act_run_route_detail_iv_share, R.id.act_run_route_detail_tv_ranking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_run_route_detail_tv_back:
                finish();
                break;
            case R.id.act_run_route_detail_iv_share:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (sportRouteItem != null) {
                    ShareRouteActivity.startActivity(mContext, sportRouteItem);
                }
                break;
            case R.id.act_run_route_detail_tv_ranking:
                if (!CommonBizUtils.isLogin(mContext)) {
                    return;
                }
                if (sportRouteItem != null) {
                    RunRouteCircleRankingActivity.startActivity(mContext, sportRouteItem);
                }
                break;
        }
    }

    @Override
    public void initData() {
        // Must be read before getRouteDetail, which looks up the cache and builds both requests
        // from routeId.
        routeId = getIntent().getStringExtra(ROUTE_ID);
        getRouteDetail();

        // Hides share when ads are off. drawRoute runs later and keeps it hidden then, whatever the
        // lockStatus.
        if (!MApp.getInstance().isCanAd()){
            tvshare.setVisibility(View.GONE);
        }
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(RunRouteDetailActivity.this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getChildContentLayoutRes() {
        // Layout shown by the base template; it must contain every id named in the BindView and
        // OnClick annotations, since the binding looks each one up as required.
        return R.layout.act_run_route_detail;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Calls finish without super, so system back behaves the same as the back view.
        finish();
    }

    private void getRouteDetail() {
        // The dialog opened here is closed by the success or error callback of whichever request
        // is chosen below.
        showLoadDialog();
        // Route points already cached: only the basic detail is needed
        List<SportRouteLatLng> sportRouteLatLngList = UserDataCacheManager.getInstance().getRRouteLatLng(Integer.parseInt(routeId));
        // A null or empty cache means no points for this route yet, so the full detail, which
        // carries latLngList, is fetched.
        if (sportRouteLatLngList == null || sportRouteLatLngList.size() < 1) {
            getRouteDetailAll();
        } else {
            getRouteDetailBase();
        }
    }

    private void getRouteDetailAll() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRRouteDetail(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem routeItem) throws Exception {
                        hideLoadDialog();
                        sportRouteItem = routeItem;
                        // Caches the points under roadId and appends that id to the cached route
                        // list; if roadId equals the parsed routeId, a later open of the same
                        // route finds these points and takes the basic request instead.
                        UserDataCacheManager.getInstance().saveRRouteLatLng(sportRouteItem.roadId, sportRouteItem.latLngList);
                        List<String> sportRouteIdList = UserDataCacheManager.getInstance().getRouteList();
                        sportRouteIdList.add(String.valueOf(sportRouteItem.roadId));
                        UserDataCacheManager.getInstance().saveRouteList(sportRouteIdList);
                        showRouteInfo(routeItem);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // API errors carry their own message field; any other failure shows
                        // getMessage().
                        if(throwable instanceof ESRetrofitUtil.APIException){
                            CustomerToast.showToast(mContext,((ESRetrofitUtil.APIException) throwable).message,false);
                        }else {
                            CustomerToast.showToast(mContext,throwable.getMessage(),false);
                        }
                    }
                }));
    }

    private void getRouteDetailBase() {
        // Handled the same way as getRouteDetailAll, but with the basic request and nothing
        // written to the cache.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().runRouteDetail(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem routeItem) throws Exception {
                        hideLoadDialog();
                        sportRouteItem = routeItem;
                        showRouteInfo(routeItem);
                        drawRoute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        if(throwable instanceof ESRetrofitUtil.APIException){
                            CustomerToast.showToast(mContext,((ESRetrofitUtil.APIException) throwable).message,false);
                        }else {
                            CustomerToast.showToast(mContext,throwable.getMessage(),false);
                        }
                    }
                }));
    }

    /**
     * Mileage and bonus are read from the sportRouteItem field, not from the parameter, so the
     * field has to be assigned first, as both success callbacks do.
     */
    private void showRouteInfo(SportRouteItem routeItem) {
        tvTitle.setText(routeItem.title);
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        tvPrizeCoins.setText(String.valueOf(sportRouteItem.bonusGold));
    }

    private void drawRoute() {
        if (sportRouteItem == null) {
            return;
        }
        // Any lockStatus other than 2 hides the progress bar, the progress text and share; only 2
        // shows them and fills the bar.
        if (sportRouteItem.lockStatus != 2) {
            pbStep.setVisibility(View.GONE);
            tvshare.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        } else {
            // Rotates the bar from 0 to 270 degrees on every call, leaving the horizontal bar
            // standing vertically.
            ObjectAnimator.ofFloat(pbStep, "rotation", 0f, 270f).start();
            tvProgress.setVisibility(View.VISIBLE);
            pbStep.setVisibility(View.VISIBLE);
            tvshare.setVisibility(MApp.getInstance().isCanAd() ? View.VISIBLE : View.GONE);
            // A max of 100 makes the progress value a percentage.
            pbStep.setMax(100);
            // Percent of the route covered, where covered distance is mileage minus
            // surplusMileage: a surplusMileage of 0 gives 100, and one equal to mileage gives 0.
            // The rounded value becomes an int through its string form.
            int progress = Integer.parseInt(String.valueOf(Math.round(
                    (sportRouteItem.mileage - sportRouteItem.surplusMileage) / sportRouteItem.mileage * 100.0
            )));
            pbStep.setProgress(progress);
        }
        // An empty image field skips loading and leaves the view as the layout set it. Otherwise
        // the loading image shows while fetching and stays on error; thumbnail goes to ivMap and
        // img to ivImg.
        if (!TextUtils.isEmpty(sportRouteItem.thumbnail)) {
            CommonImageLoader.getInstance().load(sportRouteItem.thumbnail).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivMap);
        }
        if (!TextUtils.isEmpty(sportRouteItem.img)) {
            CommonImageLoader.getInstance().load(sportRouteItem.img).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivImg);
        }
    }

}

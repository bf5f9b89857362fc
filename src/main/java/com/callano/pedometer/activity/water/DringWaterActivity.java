/*
 * Shows today's water intake against the daily target and lets a logged-in user log drinks in
 * whole cups. On start it fetches the water info and checks for a newly earned medal. Each
 * successful fetch or upload stores the result both here and in MApp, and showDrinkInfo redraws
 * the labels and the ring from it. The cup counter beiNumber, multiplied by the per-cup volume
 * from UserDataCacheManager, sets how many millilitres a submit uploads. That upload starts only
 * from the ad callback's onClose. The record, settings and share screens open only once water info
 * is loaded.
 */
package com.callano.pedometer.activity.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.ADCallBack;
import com.callano.pedometer.utils.ADCallBackUtils;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.circleprogress.CircleProgress;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.lxj.xpopup.XPopup;

import io.reactivex.functions.Consumer;

public class DringWaterActivity extends AbsTemplateActivity {

    @BindView(R.id.act_dring_water_tv_targetWater)
    TextView tvTargetWater;
    @BindView(R.id.act_dring_water_tv_water)
    TextView tvWater;
    @BindView(R.id.act_dring_water_cp_water)
    CircleProgress cpWater;
    @BindView(R.id.act_dring_water_tv_waterRongLiang)
    TextView tvWaterRongLiang;

    private DringWaterInfo dringWaterInfo;
    private CommonTitleBarHelp mCommonTitleBarHelp;

    /**
     * Number of cups for the next submit. It starts at 1; the minus button keeps it at 1 or more,
     * and the plus button has no upper limit.
     */
    private int beiNumber = 1;//几倍一杯

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DringWaterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected IView getIView() {
        // No IView or presenter is supplied; this screen calls EnpcryptionRetrofitWrapper directly
        // from its own methods.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_dring_water;
    }

    @Override
    protected void initTitleBar() {
        // The title bar is hidden only when the base class's helper is a CommonTitleBarHelp; any
        // other helper leaves it as it is.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp){
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
        // Both requests are skipped for a logged-out user, so the screen then shows only what MApp
        // already held when onResume ran.
        if (UserDataCacheManager.getInstance().isLogin()){
            getDrinkWaterInfo();
            checkWaterMedal();
        }
    }

    /**
     * Sends the millilitres drunk and replaces the cached info with the server's reply, so the
     * ring and labels show the new total without a separate fetch. On failure the old values stay
     * on screen.
     */
    private void uploadDrinkRecord(Long waterNumber) {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().uploadDrinkRecord(waterNumber)
                .subscribe(new Consumer<DringWaterInfo>() {
                    @Override
                    public void accept(DringWaterInfo data) throws Exception {
                        hideLoadDialog();
                        dringWaterInfo = data;
                        // Storing the reply in MApp as well is what lets onResume redraw from it
                        // later.
                        MApp.getInstance().setDringWaterInfo(dringWaterInfo);
                        showDrinkInfo();
                        CustomerToast.showToast(mContext, "提交喝水信息成功", true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("ddddd",String.valueOf(throwable.getMessage()));
                        hideLoadDialog();
                        throwable.printStackTrace();
                        CustomerToast.showToast(mContext, "提交喝水信息失败", false);
                    }
                }));
    }

    /**
     * Loads today's target and intake once per initData call. showLoadDialog and hideLoadDialog
     * bracket the request on both the success and the error path.
     */
    private void getDrinkWaterInfo(){
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getDrinkWaterInfo()
                .subscribe(new Consumer<DringWaterInfo>() {
                    @Override
                    public void accept(DringWaterInfo data) throws Exception {
                        Log.i("ddddd",data.toString());
                        hideLoadDialog();
                        dringWaterInfo = data;
                        MApp.getInstance().setDringWaterInfo(dringWaterInfo);
                        showDrinkInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("ddddd",String.valueOf(throwable.getMessage()));
                        hideLoadDialog();
                        throwable.printStackTrace();
                        CustomerToast.showToast(mContext, "获取喝水信息失败", false);
                    }
                }));
    }

    private void showDrinkInfo(){
        // Stays null until a fetch or upload has succeeded or MApp held a value, so earlier calls
        // leave the views untouched.
        if (dringWaterInfo == null){
            return;
        }
        // Values arrive in millilitres and are shown in litres: a target of 2500 becomes 2.5
        // before CalcUtils.getTwoPoint formats it.
        tvTargetWater.setText(CalcUtils.getTwoPoint(dringWaterInfo.todayTarget / 1000.0)+" L");
        tvWater.setText(CalcUtils.getTwoPoint(dringWaterInfo.todayCapacity / 1000.0));
        // The ring is fed millilitres directly rather than litres, so its max and value stay in
        // the same units as the stored info.
        cpWater.setMaxValue(dringWaterInfo.todayTarget.longValue());
        cpWater.setValue(dringWaterInfo.todayCapacity.longValue());
        // This is the same label the plus and minus buttons rebuild: with a per-cup volume of 250
        // and beiNumber 2 it reads "2杯 = 500ml".
        tvWaterRongLiang.setText(new StringBuffer().append(beiNumber).append("杯 = ").append(UserDataCacheManager.getInstance().getWaterBeiRongLiang()*beiNumber).append("ml"));
    }

    @OnClick({R.id.activity_dring_water_iv_back, R.id.act_dring_water_tv_waterRanking, R.id.act_dring_water_tv_waterRecord, R.id.act_dring_water_tv_waterJian, R.id.act_dring_water_tv_waterJia, R.id.act_dring_water_tv_submit,R.id.activity_dring_water_iv_setting,R.id.act_dring_water_ivShare})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_dring_water_iv_back:
                finish();
                break;
            case R.id.act_dring_water_tv_waterRecord:
                if (!CommonBizUtils.isLogin(mContext)){
                    return;
                }
                // Record, settings and share need loaded info, so a tap before the first
                // successful load does nothing.
                if (dringWaterInfo != null){
                    DringWaterTodayRecordActivity.startActivity(DringWaterActivity.this.mContext);
                }
                break;
            case R.id.act_dring_water_tv_waterJian:
                // This guard keeps beiNumber at 1 or more: at 1, a tap only shows a toast and
                // leaves the label unchanged.
                if (beiNumber <= 1){
                    ToastUtil.showMidleToast("至少1杯！");
                    return;
                }
                beiNumber = beiNumber - 1;
                tvWaterRongLiang.setText(new StringBuffer().append(beiNumber).append("杯 = ").append(UserDataCacheManager.getInstance().getWaterBeiRongLiang()*beiNumber).append("ml"));
                break;
            case R.id.act_dring_water_tv_waterJia:
                beiNumber = beiNumber +1;
                tvWaterRongLiang.setText(new StringBuffer().append(beiNumber).append("杯 = ").append(UserDataCacheManager.getInstance().getWaterBeiRongLiang()*beiNumber).append("ml"));
                break;
            case R.id.act_dring_water_tv_submit:
                if (!CommonBizUtils.isLogin(mContext)){
                    return;
                }
                // The upload is started only from onClose, and the ad's onClick is empty, so the
                // record is sent once the ad is dismissed. beiNumber is read at that moment, not
                // at the tap.
                ADCallBackUtils.loadCSJInteractionCSJAdFull(mContext, "AD_CODE_PLACEHOLDER", 0L, new ADCallBack() {
                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onClose() {
                        // The amount is cups times the per-cup volume: 3 cups of 200 ml gives 600,
                        // which passes through its string form into Long.parseLong.
                        uploadDrinkRecord(Long.parseLong(String.valueOf(beiNumber*UserDataCacheManager.getInstance().getWaterBeiRongLiang())));
                    }
                },false);

                break;
            // The ranking screen needs a login but not loaded info.
            case R.id.act_dring_water_tv_waterRanking:
                if (!CommonBizUtils.isLogin(mContext)){
                    return;
                }
                //排行榜
                WaterRankingActivity.startActivity(mContext);
                break;
            case R.id.activity_dring_water_iv_setting:
                if (!CommonBizUtils.isLogin(mContext)){
                    return;
                }
                if (dringWaterInfo != null){
                    WaterSettingActivity.startActivity(DringWaterActivity.this.mContext, dringWaterInfo);
                }
                break;
            case R.id.act_dring_water_ivShare:
                if (!CommonBizUtils.isLogin(mContext)){
                    return;
                }
                if (dringWaterInfo != null){
                    ShareDringWaterActivity.startActivity(mContext, dringWaterInfo);
                }
                break;
        }
    }

    /**
     * onBackPressed, onPause and onDestroy only defer to the base class and add nothing of their
     * own.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks the server whether a water medal was earned. Any emitted item opens a medal dialog
     * through XPopup with the item's id, and errors are ignored so the screen works without this
     * check.
     */
    private void checkWaterMedal(){
        if (!UserDataCacheManager.getInstance().isLogin()){
            return;
        }
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkWaterMedal()
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem data) throws Exception {
                        NMedalDialogView customerDialog = new NMedalDialogView(mContext, String.valueOf(data.id),"");
                        // The onGet callback set here does nothing on this screen.
                        customerDialog.setOnClickListener(new NMedalDialogView.ClickListener() {
                            @Override
                            public void onGet() {

                            }
                        });
                        new XPopup.Builder(getContext())
                                .asCustom(customerDialog)
                                .show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //do nothing
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from MApp's water info, which the settings screen updates, without a new request;
        // it returns early until the first response has arrived.
        dringWaterInfo = MApp.getInstance().getDringWaterInfo();
        showDrinkInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

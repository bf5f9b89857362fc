/*
 * Settings screen for the daily water target and the beiRongLiang value. initView reads the
 * DringWaterInfo passed in the "INFO" extra, and initData shows it through showInfo. Each of the
 * two setting rows opens an XPopup dialog whose submit callback updates the stored string and its
 * label. A new target is also sent to the server. When the server replies, showInfo refreshes the
 * labels, stores the info on MApp and posts "UPDATE_DRING_WATER_INFO" on RxBus. A new beiRongLiang
 * is saved only in UserDataCacheManager.
 */
package com.callano.pedometer.activity.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.dialog.WaterBeiRongLiangDialogView;
import com.callano.pedometer.widget.dialog.WaterTargetDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;

import io.reactivex.functions.Consumer;

public class WaterSettingActivity extends AbsTemplateActivity{

    @BindView(R.id.act_water_set_tv_dringTarget)
    TextView tvDringTarget;
    @BindView(R.id.act_water_set_tv_beiRongLiang)
    TextView tvBeiRongLiang;

    /**
     * This field is set from the intent in initView and replaced by each successful server reply.
     * It is null when the screen starts without the extra, and in that case showInfo does nothing.
     */
    private DringWaterInfo dringWaterInfo;
    private static final int REQUEST_CODE_PHOTOCHOOSE = 23;

    /**
     * These hold bare digits with no unit; "ml" is appended only when a value is written to a
     * label.
     */
    private String todayDringTarget = "2000";
    private String beiRongLiang = "200";

    public static void startActivity(Context context, DringWaterInfo dringWaterInfo) {
        Intent intent = new Intent(context, WaterSettingActivity.class);
        // The info travels as a Serializable extra under key "INFO", which initView reads back
        // with getSerializableExtra.
        intent.putExtra("INFO", dringWaterInfo);
        context.startActivity(intent);
    }

    private CommonTitleBarHelp mCommonTitleBarHelp;

    @Override
    protected void initTitleBar() {
        // If the base title helper is not a CommonTitleBarHelp, mCommonTitleBarHelp stays null and
        // the method returns without configuring anything.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp == null) {
            return;
        }
        // The shared title bar is hidden, but it is still given a title and a close action. The
        // layout's own back image also closes the screen, through onViewClicked.
        mCommonTitleBarHelp.hiddenTitleBar();
        mCommonTitleBarHelp.setTitle("设置");
        mCommonTitleBarHelp.setLeftImageVisibility(View.VISIBLE);
        mCommonTitleBarHelp.setOnLeftClickListener(new CommonTitleBarHelp.LeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.act_water_set_ll_dringTarget, R.id.act_water_set_ll_beiRongLiang, R.id.act_water_set_ll_timeTip, R.id.act_water_set_ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_water_set_ivBack:
                finish();
                break;
            case R.id.act_water_set_ll_dringTarget:
                WaterTargetDialogView dialogView = new WaterTargetDialogView(mContext);
                dialogView.setOnClickSubmitListener(new WaterTargetDialogView.SubmitListener() {
                    @Override
                    public void onSubmit(String value) {
                        // For example, submitting "2500" sets the label to "2500ml" and sends 2500
                        // to the server. The value must parse as a long, otherwise Long.parseLong
                        // throws inside this callback. The label changes before the server
                        // replies, and a failed request does not change it back.
                        todayDringTarget = value;
                        tvDringTarget.setText(new StringBuffer().append(todayDringTarget).append("ml"));
                        updateUserDrinkTarget(Long.parseLong(todayDringTarget));
                    }
                });
                new XPopup.Builder(getContext()).asCustom(dialogView).show();
                break;
            case R.id.act_water_set_ll_beiRongLiang:
                WaterBeiRongLiangDialogView beiRongLiangDialogView = new WaterBeiRongLiangDialogView(mContext);
                beiRongLiangDialogView.setOnClickSubmitListener(new WaterBeiRongLiangDialogView.SubmitListener() {
                    @Override
                    public void onSubmit(String value) {
                        beiRongLiang = value;
                        // The value must parse as an int. It is written to the local cache right
                        // away and no request is made. showInfo later reads it back from this
                        // cache.
                        UserDataCacheManager.getInstance().setWaterBeiRongLiang(Integer.parseInt(beiRongLiang));
                        tvBeiRongLiang.setText(new StringBuffer().append(beiRongLiang).append("ml"));
                    }
                });
                new XPopup.Builder(getContext()).asCustom(beiRongLiangDialogView).show();
                break;
            case R.id.act_water_set_ll_timeTip:
                DringWaterTipsSettingActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }

    private void updateUserDrinkTarget(Long userDrinkTarget){
        // Both the success and the error consumer hide the loading dialog, so it closes whichever
        // way the request ends.
        showLoadDialog();
        // The subscription is kept in the base class's mSubscriptions.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateUserDrinkTarget(userDrinkTarget)
                .subscribe(new Consumer<DringWaterInfo>() {
                    @Override
                    public void accept(DringWaterInfo dringWaterInfo) throws Exception {
                        hideLoadDialog();
                        // The server's reply replaces the launch info, and showInfo then takes the
                        // target from it.
                        WaterSettingActivity.this.dringWaterInfo = dringWaterInfo;
                        showInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        throwable.printStackTrace();
                        CustomerToast.showToast(mContext, "更新信息失败", false);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    public void initData() {
        showInfo();
    }

    private void showInfo(){
        // Nothing is shown or broadcast until some DringWaterInfo is available.
        if (dringWaterInfo != null){
            todayDringTarget = String.valueOf(dringWaterInfo.todayTarget);
            // The target comes from the info object, but beiRongLiang comes from the cache, so a
            // value saved at submit time is shown here.
            beiRongLiang = String.valueOf(UserDataCacheManager.getInstance().getWaterBeiRongLiang());

            tvBeiRongLiang.setText(new StringBuffer().append(beiRongLiang).append("ml"));
            tvDringTarget.setText(new StringBuffer().append(todayDringTarget).append("ml"));

            // The info is stored app-wide on MApp before the bus event is posted, so screens that
            // react to the event can read it.
            MApp.getInstance().setDringWaterInfo(dringWaterInfo);
            // Subscribers must use the tag "UPDATE_DRING_WATER_INFO"; the payload is an empty
            // string and carries no data.
            RxBus.get().post("UPDATE_DRING_WATER_INFO","");
        }
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        // If the screen was started without the "INFO" extra, this is null and showInfo leaves the
        // labels as the layout defines them.
        dringWaterInfo = (DringWaterInfo)getIntent().getSerializableExtra("INFO");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_water_set;
    }
}

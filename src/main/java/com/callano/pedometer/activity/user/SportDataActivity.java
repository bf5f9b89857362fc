/*
 * Shows the user's combined exercise totals and body figures, and opens the detail screens.
 * initData starts three requests that are zipped into a single SportData. On success it is stored,
 * and showUserData combines it with the cached UserInfo to fill the text views. Tapping a row
 * opens SportRecordActivity with index 0 to 3, or opens the body-data screen.
 */
package com.callano.pedometer.activity.user;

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
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.SportData;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.fitness.FitnessInfoItem;
import com.callano.pedometer.entity.foot.FootInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

public class SportDataActivity extends AbsTemplateActivity {
    public static void startAct(Context context) {
        context.startActivity(new Intent(context, SportDataActivity.class));
    }

    private CommonTitleBarHelp mCommonTitleBarHelp;

    @BindView(R.id.act_sport_data_tvCumulativeDay)
    TextView tvCumulativeDa;
    @BindView(R.id.act_sport_data_tvDays)
    TextView tvDays;
    @BindView(R.id.act_sport_data_tvTotalKm)
    TextView tvTotalKm;
    @BindView(R.id.act_sport_data_tvCalories)
    TextView tvCalories;
    @BindView(R.id.act_run_map_tv_total_stepKM)
    TextView tvTotalStepKM;
    @BindView(R.id.act_run_map_tv_total_runKM)
    TextView tvTotalRunKM;
    @BindView(R.id.act_run_map_tv_total_rideKM)
    TextView tvTotalRideKM;
    @BindView(R.id.act_run_map_tv_total_fitnessTime)
    TextView tvTotalFitnessTime;
    @BindView(R.id.act_sport_data_tvWeight)
    TextView tvWeight;
    @BindView(R.id.act_sport_data_tvHeight)
    TextView tvHeight;
    @BindView(R.id.act_sport_data_tvBMI)
    TextView tvBMI;

    /**
     * Stays null until the zipped request succeeds; until then showUserData returns without
     * touching any view.
     */
    private SportData sportData;

    @Override
    protected void initData() {
        getData();
    }

    /**
     * zip emits only once all three requests have answered. If any one of them fails, the whole
     * call fails with a single toast, and the dialog is closed in either case.
     */
    private void getData() {
        showLoadDialog();
        mSubscriptions.add(
                Observable.zip(EnpcryptionRetrofitWrapper.getInstance().getFootInfo(), EnpcryptionRetrofitWrapper.getInstance().getRunInfo(), EnpcryptionRetrofitWrapper.getInstance().getFitnessInfo(), new Function3<FootInfo, FootInfo, FitnessInfoItem, SportData>() {
                    @Override
                    public SportData apply(FootInfo footInfo, FootInfo runInfo, FitnessInfoItem fitnessInfoItem) throws Exception {
                        // The arguments are passed as runInfo, footInfo, fitnessInfoItem, which is
                        // not the order of the zip sources above.
                        return new SportData(runInfo, footInfo, fitnessInfoItem);
                    }
                }).subscribe(new Consumer<SportData>() {
                    @Override
                    public void accept(SportData sportData) throws Exception {
                        hideLoadDialog();
                        SportDataActivity.this.sportData = sportData;
                        showUserData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        CustomerToast.showToast(mContext, throwable.getMessage(), false);
                    }
                })

        );
    }

    private void showUserData() {
        // UserInfo is read from the cache before the null check and then used field by field.
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (sportData == null) return;
        tvCumulativeDa.setText(String.valueOf(userInfo.totalExerciseDays));
        tvDays.setText(String.valueOf(userInfo.totalExerciseDays));
        // The step kilometre string is parsed and added to the ride and run totals, each divided
        // by 1000. For example, "3.5", 2000 and 1500 give 3.5 + 2.0 + 1.5 = 7.0 before formatting.
        // A total kilometre string that is not a number throws here.
        tvTotalKm.setText(CalcUtils.getTwoPoint(Double.parseDouble(userInfo.totalKilometre)
                + sportData.rideInfo.totalKm / 1000.0
                + sportData.runInfo.totalKm / 1000.0));
        // Stored calories plus MapUtils.calculationCalorie, given 60.0 and the combined ride and
        // run total divided by 1000.
        tvCalories.setText(CalcUtils.getTwoPoint(Double.parseDouble(userInfo.totalCalorie) + MapUtils.calculationCalorie(60.0, (sportData.rideInfo.totalKm + sportData.runInfo.totalKm) / 1000.0)));
        // The step distance is shown as the raw stored text, without two-point formatting.
        tvTotalStepKM.setText(String.valueOf(userInfo.totalKilometre));
        tvTotalRunKM.setText(CalcUtils.getTwoPoint(sportData.runInfo.totalKm / 1000.0));
        tvTotalRideKM.setText(CalcUtils.getTwoPoint(sportData.rideInfo.totalKm / 1000.0));
        // The value is divided by 60; if the field is an integer, 150 gives 2 and the remainder is
        // dropped.
        tvTotalFitnessTime.setText(String.valueOf(sportData.fitnessInfoItem.totalFitnessTime / 60));
        tvWeight.setText(String.valueOf(userInfo.weight));
        tvHeight.setText(String.valueOf(userInfo.height));
        // BMI is weight divided by the square of height over 100. For example, 70 and 175 give 70
        // / 3.0625 ≈ 22.86. The divisor is a double, so a height of 0 yields Infinity or NaN
        // instead of throwing.
        tvBMI.setText(CalcUtils.getTwoPoint(userInfo.weight / (userInfo.height / 100d * userInfo.height / 100d)));
    }

    /**
     * Only the status bar is set here; the data is loaded in initData.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);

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
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return null;
    }

    /**
     * Hides the base title bar; the layout has its own back button.
     */
    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }

        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();

        }

    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_sport_data;
    }

    /**
     * The step, run, ride and fitness rows open SportRecordActivity with 0, 1, 2 and 3
     * respectively.
     */
    @OnClick({R.id.act_sport_data_ivBack, R.id.act_sport_data_tvBodyData, R.id.act_sport_data_llStep, R.id.act_sport_data_llRun, R.id.act_sport_data_llRide, R.id.act_sport_data_llFitness})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_sport_data_ivBack:
                finish();
                break;
            case R.id.act_sport_data_tvBodyData:
                BodyDataActivity.startActivity(mContext);
                break;
            case R.id.act_sport_data_llStep:
                SportRecordActivity.startAct(mContext, 0);
                break;
            case R.id.act_sport_data_llRun:
                SportRecordActivity.startAct(mContext, 1);
                break;
            case R.id.act_sport_data_llRide:
                SportRecordActivity.startAct(mContext, 2);
                break;
            case R.id.act_sport_data_llFitness:
                SportRecordActivity.startAct(mContext, 3);
                break;

            default:
                break;
        }
    }


}

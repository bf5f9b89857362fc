/*
 * Shows today's totals from the water info cached in MApp, together with the user's cup size. It
 * then fetches today's drink list from the server and renders one inflated row per record. Both
 * steps are redone in every onResume, so returning to the screen picks up a changed cache and a
 * fresh list. The date is set only once, in initData.
 */
package com.callano.pedometer.activity.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.entity.water.DringWaterRecord;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

/**
 * Today's drinking as the app last loaded it (MApp's water info): amount, target, the amount in
 * cups of the user's cup size, and what is left to the target; below, one row per stored drink.
 */
public class DringWaterTodayRecordActivity extends AbsTemplateActivity {

    @BindView(R.id.act_dring_water_today_record_tv_date)
    TextView tvDate;
    @BindView(R.id.act_dring_water_today_record_tv_capacity)
    TextView tvCapacity;
    @BindView(R.id.act_dring_water_today_record_tv_target)
    TextView tvTarget;
    @BindView(R.id.act_dring_water_today_record_tv_cups)
    TextView tvCups;
    @BindView(R.id.act_dring_water_today_record_tv_tips)
    TextView tvTips;
    @BindView(R.id.act_dring_water_today_record_ll_list)
    LinearLayout llList;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DringWaterTodayRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_dring_water_today_record;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
        tvDate.setText(DateUtils.getCurTodayDateStr());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The totals come from the local cache and show at once; the list waits for the network
        // reply.
        showRecord();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayDrinkRecordList()
                .subscribe(new Consumer<ArrayList<DringWaterRecord>>() {
                    @Override
                    public void accept(ArrayList<DringWaterRecord> records) throws Exception {
                        // Cleared inside the success callback, so each resume replaces the rows
                        // instead of adding a second copy. A failed request leaves the previous
                        // rows on screen.
                        llList.removeAllViews();
                        for (DringWaterRecord record : records) {
                            // Inflated against llList without attaching, so the row gets the
                            // parent's layout params before addView adds it.
                            View row = LayoutInflater.from(mContext).inflate(R.layout.item_dring_water_record, llList, false);
                            ((TextView) row.findViewById(R.id.item_dring_water_record_tv_time)).setText(record.time);
                            ((TextView) row.findViewById(R.id.item_dring_water_record_tv_value)).setText(record.capacity + "ml");
                            llList.addView(row);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a toast; the totals above are still shown from the cache.
                        CustomerToast.showToast(mContext, "获取喝水记录失败", false);
                    }
                }));
    }

    private void showRecord() {
        DringWaterInfo info = MApp.getInstance().getDringWaterInfo();
        // A missing info object or a null field counts as 0, so with nothing cached the screen
        // shows 0 of 0.
        long capacity = info == null || info.todayCapacity == null ? 0 : info.todayCapacity;
        long target = info == null || info.todayTarget == null ? 0 : info.todayTarget;
        // Cup size is in ml. Cups are whole: 600 ml in 250 ml cups shows 2. A size of 0 or less
        // shows 0 instead of being divided by.
        int cupMl = UserDataCacheManager.getInstance().getWaterBeiRongLiang();
        tvCapacity.setText(String.valueOf(capacity));
        tvTarget.setText(String.valueOf(target));
        // 750 ml in 250 ml cups is 3 cups.
        tvCups.setText(String.valueOf(cupMl > 0 ? capacity / cupMl : 0));
        // A target of 0 counts as met, so with no cached info the done message shows. Otherwise
        // the gap is target minus amount: 1500 of 2000 ml reads "距离目标还差500ml".
        if (capacity >= target) {
            tvTips.setText("今天的喝水目标已完成");
        } else {
            tvTips.setText(new StringBuffer().append("距离目标还差").append(target - capacity).append("ml"));
        }
    }

    @OnClick({R.id.act_dring_water_today_record_iv_back})
    public void onViewClicked(View view) {
        finish();
    }
}

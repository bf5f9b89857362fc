/*
 * An info screen built on the template activity base: it inflates its own layout, hides the base
 * title bar and makes the status bar transparent, then waits for taps. Three click targets bound
 * through ButterKnife's @OnClick close the screen or open the drinking screen or the reminder
 * settings screen. No data is loaded and no presenter is used.
 */
package com.callano.pedometer.activity.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * Drinking tips from the step home, with the way on to the drinking screen and to the reminder
 * settings.
 */
public class WaterTipsActivity extends AbsTemplateActivity {

    /**
     * No extras are put on the intent, and the screen reads none.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WaterTipsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_water_tips;
    }

    @Override
    protected IView getIView() {
        // The screen has no presenter, so it supplies no view interface for one either.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is hidden, and the layout's own back image takes its place through
        // onViewClicked.
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.act_water_tips_iv_back, R.id.act_water_tips_tv_dring, R.id.act_water_tips_tv_setting})
    public void onViewClicked(View view) {
        // The back view ends this screen. The other two start a new screen on top and leave this
        // one on the back stack.
        switch (view.getId()) {
            case R.id.act_water_tips_iv_back:
                finish();
                break;
            case R.id.act_water_tips_tv_dring:
                DringWaterActivity.startActivity(mContext);
                break;
            case R.id.act_water_tips_tv_setting:
                DringWaterTipsSettingActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }
}

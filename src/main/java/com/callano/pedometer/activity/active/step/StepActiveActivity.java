/*
 * Screen shell titled "行走活动" that shows the activity_step_active layout with no presenter. Its
 * initView and initData are empty, so nothing is loaded or bound here.
 */
package com.callano.pedometer.activity.active.step;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * The step (walking) activity, opened from a type 0 item on the find tab.
 */
public class StepActiveActivity extends AbsTemplateActivity {

    /**
     * The intent carries no extras, so the screen is told nothing about the item that opened it.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, StepActiveActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("行走活动");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_step_active;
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
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }
}

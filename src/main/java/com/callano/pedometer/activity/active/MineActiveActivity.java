package com.callano.pedometer.activity.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * The activities the user has joined, opened from the find and mine tabs.
 */
public class MineActiveActivity extends AbsTemplateActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MineActiveActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("我的活动");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_mine_active;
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

package com.callano.pedometer.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * The user's messages, opened from the mine tab's message entry.
 */
public class MessageActivity extends AbsTemplateActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("消息");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_message;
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

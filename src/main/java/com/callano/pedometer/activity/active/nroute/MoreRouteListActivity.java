/*
 * Screen shell titled "更多路线" that shows the act_more_route_list layout with no presenter. Its
 * initView and initData are empty, so nothing is loaded or bound here beyond the layout.
 */
package com.callano.pedometer.activity.active.nroute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * The list of more run routes, opened from a run route's route button. Takes no extras.
 */
public class MoreRouteListActivity extends AbsTemplateActivity {

    /**
     * The intent holds only the target class, so a caller needs nothing but a context.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MoreRouteListActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("更多路线");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_more_route_list;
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

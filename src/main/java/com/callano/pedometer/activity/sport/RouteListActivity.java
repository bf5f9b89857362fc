package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * The list of step routes. Extra TYPE: 0 when opened to look at the routes, 1 when the user has to
 * pick a new route (the current one is finished or no longer offered).
 */
public class RouteListActivity extends AbsTemplateActivity {

    public static final String TYPE = "type";

    @BindView(R.id.act_route_list_tv_type)
    TextView tvType;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, RouteListActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("路线列表");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_route_list;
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
        int type = getIntent().getIntExtra(TYPE, 0);
        tvType.setText(type == 1 ? "请选择新的路线" : "全部路线");
    }
}

package com.callano.pedometer.activity.user;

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
 * Another user's page, opened by tapping an avatar in the team and ranking lists.
 */
public class UserInfoActivity extends AbsTemplateActivity {
    public static final String USER_ID = "userId";

    @BindView(R.id.activity_user_info_tv_id)
    TextView tvId;

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("个人主页");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_user_info;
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
        tvId.setText("ID: " + getIntent().getStringExtra(USER_ID));
    }

    @Override
    protected void initData() {
    }
}

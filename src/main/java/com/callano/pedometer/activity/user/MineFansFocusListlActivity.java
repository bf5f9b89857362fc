/*
 * Lists users as rows of avatar, nickname and an "ID province city" line. The int extra under TYPE
 * picks both the title and the list that getFansFocusList is asked for, so the two always agree.
 * Rows are added once the server replies; a failure only shows the error message.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;

/**
 * The user's fans (type 1) or the people the user follows (type 0), opened from the mine tab.
 */
public class MineFansFocusListlActivity extends AbsTemplateActivity {
    public static final String TYPE = "type";

    @BindView(R.id.activity_user_list_ll)
    LinearLayout llList;

    /**
     * type is 1 for fans and anything else for followed users; the activity reads a missing extra
     * as 0.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, MineFansFocusListlActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions(getIntent().getIntExtra(TYPE, 0) == 1 ? "我的粉丝" : "我的关注");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_user_list;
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
        // Rows are appended to llList without clearing it first, one per user in the order the
        // server sends them; an empty list leaves the screen blank.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFansFocusList(getIntent().getIntExtra(TYPE, 0)).subscribe(users -> {
            for (UserInfo u : users) {
                CommonBizUtils.addUserRow(llList, u.avatarUrl, u.nickname, UserInfoActivity.place(u));
            }
        }, e -> ToastUtil.showMidleToast(e.getMessage())));
    }
}

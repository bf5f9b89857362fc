/*
 * Loads one user by the id in the USER_ID extra and shows them as a single row in the shared
 * user-list layout. The row has the avatar, the nickname, the place line, and a second line of
 * fan, like and follow counts. A failed request only shows the error message and leaves the list
 * empty.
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
 * Another user's card, opened by tapping an avatar in the team and ranking lists.
 */
public class UserInfoActivity extends AbsTemplateActivity {
    public static final String USER_ID = "userId";

    @BindView(R.id.activity_user_list_ll)
    LinearLayout llList;

    /**
     * userId is passed as a string. Without the extra, getStringExtra yields null, and that null
     * is what getUserInfoById receives.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    /** "ID: id province city", as the mine tab shows it. */
    static String place(UserInfo u) {
        // Also used by MineFansFocusListlActivity for its rows. For id 1024 in Guangdong, Shenzhen
        // it gives "ID: 1024 Guangdong Shenzhen", with fields joined by single spaces.
        return "ID: " + u.id + " " + u.province + " " + u.city;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("个人主页");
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
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getUserInfoById(getIntent().getStringExtra(USER_ID)).subscribe(u ->
                CommonBizUtils.addUserRow(llList, u.avatarUrl, u.nickname, place(u) + "\n粉丝 " + u.fansCount + "  获赞 " + u.likeCount + "  关注 " + u.focusCount),
                e -> ToastUtil.showMidleToast(e.getMessage())));
    }
}

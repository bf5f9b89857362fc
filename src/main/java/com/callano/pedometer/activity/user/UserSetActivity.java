package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.UserInfo;

/**
 * The signed-in user's profile settings, showing the cached profile: avatar, nickname, id, gender
 * and region.
 */
public class UserSetActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_user_set_iv_head)
    CircleImageView ivHead;
    @BindView(R.id.activity_user_set_tv_nickname)
    TextView tvNickname;
    @BindView(R.id.activity_user_set_tv_id)
    TextView tvId;
    @BindView(R.id.activity_user_set_tv_gender)
    TextView tvGender;
    @BindView(R.id.activity_user_set_tv_city)
    TextView tvCity;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserSetActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("个人资料");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_user_set;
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
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHead);
        }
        tvNickname.setText(userInfo.nickname);
        tvId.setText(String.valueOf(userInfo.id));
        tvGender.setText(userInfo.gender);
        String province = userInfo.province == null ? "" : userInfo.province;
        String city = userInfo.city == null ? "" : userInfo.city;
        tvCity.setText((province + " " + city).trim());
    }

    @Override
    protected void initData() {
    }
}
